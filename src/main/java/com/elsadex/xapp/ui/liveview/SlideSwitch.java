/*
 * Two-position slide switch for choosing still or movie shooting: the drawable is scaled to the
 * view height and shifted along X through the image matrix, resting at the left edge for STILL and
 * the right edge for MOVE. onLayout sets the scale and edge limits. onTouch drags the image and,
 * on release, snaps back or commits the other side, while setLevel shows the matching image level
 * and stores the mode. A set Handler hears of committed modes and of each touch event while
 * enabled.
 */
package com.elsadex.xapp.ui.liveview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SlideSwitch extends AppCompatImageView implements View.OnTouchListener {

    // 画像レベル
    private static final int STILL_ON = 0;
    /**
     * Levels within the LevelListDrawable: ON images are shown while enabled, OFF images while
     * disabled.
     */
    private static final int STILL_OFF = 1;
    private static final int MOVE_ON = 2;
    private static final int MOVE_OFF = 3;

    // メッセージコード
    public static final int EVENT_SEND_SHOOTING_MODE = 200;
    /**
     * Message codes posted to the handler; the first carries the chosen mode in its data bundle
     * under shootMode, the second carries no data.
     */
    public static final int EVENT_SEND_CHANGE_RLEASE = 201;

    public enum  SHOOTING_MODE{ STILL, MOVE }

    // 行列
    private Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken at touch down; every drag step and the release are computed from it
     * plus the finger's total X offset, not from the previous step.
     */
    private Matrix savedMatrix = new Matrix();
    private float mStartX = 0;
    private float mBaseScale = 1;
    private float mLimitLeftX = 0;
    /**
     * Horizontal translation range of the image: 0 for STILL, and view width minus scaled drawable
     * width for MOVE.
     */
    private float mLimitRightX = 0;
    /**
     * Percent of the slide range the image must pass toward the other side on release for the mode
     * to change.
     */
    private float mThresholdPercentage = 80.0f;
    private float mThresholdLeftX = 0;
    private float mThresholdRightX = 0;
    private boolean isEnabled = true;

    private SHOOTING_MODE viewMode = SHOOTING_MODE.STILL;

    private Handler mHandler = null;

    private boolean isReleaseBtn = true;

    ///////////////////////////////////////////////////////////////////////////
    //
    //  コンストラクタ
    //
    ///////////////////////////////////////////////////////////////////////////
    public SlideSwitch(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能： Viewレイアウト時の処理
    //
    ///////////////////////////////////////////////////////////////////////////
    private void layoutInit(int left, int right) {

        // 左端
        mLimitLeftX = 0;
        // 右端
        mLimitRightX = getWidth() - getDrawable().getBounds().width()*mBaseScale;

        // 有効タッチ地点
        mThresholdLeftX = mLimitRightX / 100 * (100.0f - mThresholdPercentage);
        // With the default 80 percent and a right limit of 200 px, the left threshold is
        // 200/100*20 = 40 and the right threshold 160, so a release must land past 160 to select
        // MOVE or below 40 to select STILL.
        mThresholdRightX = mLimitRightX / 100 * mThresholdPercentage;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能：画像位置調整
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        float height = bottom - top;
        if (getDrawable() == null) {
            return;
        }
        if (getDrawable().getBounds() == null) {
            return;
        }

        // Viewの高さに合わせてスケールを設定
        mBaseScale = height / getDrawable().getBounds().height();
        // E.g. a 100 px tall view and a 50 px tall drawable give a scale of 2, applied to both
        // axes so the aspect ratio is kept.
        matrix.setScale(mBaseScale, mBaseScale);
        this.setImageMatrix(matrix);

        // 初期化
        layoutInit(left, right);

        // 表示初期値を反映
        changeShootingMode(viewMode);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能：タッチイベント発生時の処理
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Stays false when disabled and when a move lands past an edge, so those events are not
        // consumed.
        boolean result = false;

        if (!isEnabled) {
            return result;
        }

        ///////////////////////////////////////////////////////////////////////
        // タッチ開始
        ///////////////////////////////////////////////////////////////////////
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            savedMatrix.set(this.matrix);

            mStartX = event.getX();
            isReleaseBtn = false;

            // イベント消費
            result = true;

            ///////////////////////////////////////////////////////////////////
            // タッチ移動
            ///////////////////////////////////////////////////////////////////
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // 保存した行列をコピー
            Matrix sampleMatrix = new Matrix(savedMatrix);

            float[] values = new float[9];
            sampleMatrix.getValues(values);
            // posX is where the image's left edge would be: the saved translation plus the
            // finger's total horizontal offset since touch down.
            float posX = values[Matrix.MTRANS_X];
            posX = posX + (event.getX() - mStartX);

            // 画像位置が有効域の場合：画像をドラッグ
            if ((mLimitLeftX <= posX) && (mLimitRightX >= posX)) {
                // Inside the limits the image follows the finger from the saved position; with
                // limits 0 to 200 and a saved X of 0, dragging 50 px right puts it at 50.
                this.matrix.set(savedMatrix);
                // タッチ開始点と異なる場合
                if (event.getX() - mStartX != 0) {
                    this.matrix.postTranslate(event.getX() - mStartX, 0);
                    this.setImageMatrix(this.matrix);
                }
                // イベント消費
                result = true;
                // スライド範囲外の場合：ドラッグ処理なし
            } else {
                // 端に達した場合のビュー変更処理
                SHOOTING_MODE currentMode = viewMode;
                // Past an edge the image stays where it last was, but its level already shows that
                // edge's mode; setLevel rewrites viewMode, so it is restored afterwards and the
                // mode only changes on release.
                if (mLimitLeftX >= posX) {
                    this.setLevel(SHOOTING_MODE.STILL, false);
                }
                if (mLimitRightX <= posX) {
                    this.setLevel(SHOOTING_MODE.MOVE, false);
                }
                viewMode = currentMode;
            }

            ///////////////////////////////////////////////////////////////////
            // タッチ終了
            ///////////////////////////////////////////////////////////////////
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP) {

            isReleaseBtn = true;

            // 行列リスト取得
            float values[] = new float[9];
            savedMatrix.getValues(values);

            // X座標取得
            float posX = values[Matrix.MTRANS_X];
            posX = posX + (event.getX() - mStartX);

            // Between the thresholds the image snaps back to the edge of the current mode and its
            // level is restored without notifying the handler; with thresholds 40 and 160, a
            // release at 100 while in STILL returns X to 0.
            if (posX <= mThresholdRightX && posX >= mThresholdLeftX) {
                this.matrix.set(savedMatrix);

                // MOVE表示中の場合：右端に戻す
                if (viewMode == SHOOTING_MODE.MOVE) {
                    values[Matrix.MTRANS_X] = mLimitRightX;
                    values[Matrix.MTRANS_Y] = 0;
                    this.matrix.setValues(values);
                    this.setImageMatrix(this.matrix);

                    // STILL表示中の場合：左端に戻す
                } else if (viewMode == SHOOTING_MODE.STILL) {
                    values[Matrix.MTRANS_X] = mLimitLeftX;
                    values[Matrix.MTRANS_Y] = 0;
                    this.matrix.setValues(values);
                    this.setImageMatrix(this.matrix);
                }
                this.setLevel(viewMode, false);

            } else {
                // Outside the thresholds the image snaps to the edge on that side and the mode is
                // committed with notification; a release at 170 sets X to the right limit and
                // sends MOVE, even if MOVE was already the mode.
                this.matrix.set(savedMatrix);

                // 画像位置が右側しきい値以上の場合：画像(MOVE)に変更
                if (mThresholdRightX <= posX) {
                    values[Matrix.MTRANS_X] = mLimitRightX;
                    values[Matrix.MTRANS_Y] = 0;
                    this.matrix.setValues(values);
                    this.setImageMatrix(this.matrix);
                    this.setLevel(SHOOTING_MODE.MOVE, true);
                }

                // 画像位置が左側しきい値以下の場合：画像(STILL)に変更
                if (mThresholdLeftX >= posX) {
                    values[Matrix.MTRANS_X] = mLimitLeftX;
                    values[Matrix.MTRANS_Y] = 0;
                    this.matrix.setValues(values);
                    this.setImageMatrix(this.matrix);
                    this.setLevel(SHOOTING_MODE.STILL, true);
                }
            }

            // タッチ終了
            result = true;
        }

        // リリース状態の変更を通知
        if (mHandler != null) {
            // Posted ahead of queued messages after every event handled while enabled, including
            // moves and events that were not consumed.
            Message msg = Message.obtain();
            msg.what = EVENT_SEND_CHANGE_RLEASE;
            mHandler.sendMessageAtFrontOfQueue(msg);
        }

        return result;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能：画像変更(ON,OFF)処理
    //
    ///////////////////////////////////////////////////////////////////////////
    private void setLevel(SHOOTING_MODE mode, boolean flg) {

        //画像(STILL)に変更
        LevelListDrawable levelListDrawable = (LevelListDrawable) getDrawable();
        // getDrawable is cast to LevelListDrawable, so any other drawable type throws
        // ClassCastException; the ON or OFF variant follows isEnabled.
        if (mode == SHOOTING_MODE.STILL) {
            if (isEnabled) {
                levelListDrawable.setLevel(STILL_ON);
            } else {
                levelListDrawable.setLevel(STILL_OFF);
            }

            //画像(MOVE)に変更
        } else if (mode == SHOOTING_MODE.MOVE) {
            if (isEnabled) {
                levelListDrawable.setLevel(MOVE_ON);
            } else {
                levelListDrawable.setLevel(MOVE_OFF);
            }
        }

        // ビュー状態を保持
        viewMode = mode;

        // コールバック
        if (mHandler != null && flg) {
            // Only calls with flg true reach the handler; the mode travels as a Serializable enum
            // under the key shootMode.
            Message msg = Message.obtain();
            msg.what = EVENT_SEND_SHOOTING_MODE;
            Bundle data = new Bundle();
            data.putSerializable("shootMode", mode);
            msg.setData(data);
            mHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能：コントロールの有効無効の切り替え
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Only the image level for the current mode is updated; the image position is left as it
        // is.
        this.isEnabled = enabled;

        // 画像更新
        LevelListDrawable levelListDrawable = (LevelListDrawable) getDrawable();
        if (enabled) {
            if (viewMode == SHOOTING_MODE.STILL) {
                levelListDrawable.setLevel(STILL_ON);
            } else {
                levelListDrawable.setLevel(MOVE_ON);
            }
        } else {
            if (viewMode == SHOOTING_MODE.STILL) {
                levelListDrawable.setLevel(STILL_OFF);
            } else {
                levelListDrawable.setLevel(MOVE_OFF);
            }
        }
    }

    public boolean getEnabled() {
        return this.isEnabled;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能：Handler設定
    //
    ///////////////////////////////////////////////////////////////////////////
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能：ビュー状態を変更
    //
    ///////////////////////////////////////////////////////////////////////////
    public void setViewMode(SHOOTING_MODE mode, boolean flg) {
        // ビュー状態を保持
        viewMode = mode;
        // フラグがtrueの場合、実際に画像を変更
        if (flg) {
            // With flg false only the stored mode changes; the image moves and switches when
            // changeShootingMode next runs, which onLayout does on every layout pass.
            changeShootingMode(mode);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  機能：ビューの状態を更新
    //
    ///////////////////////////////////////////////////////////////////////////
    private void changeShootingMode(SHOOTING_MODE mode) {
        // 未初期化の場合は端の位置を算出
        if (mLimitRightX == 0) {
            // A right limit of 0 is taken as not yet measured, so the limits are computed from the
            // current size first; a view exactly as wide as its scaled drawable also has a limit
            // of 0 and recomputes each time.
            layoutInit(getLeft(), getRight());
        }
        // 行列リスト取得
        float values[] = new float[9];
        this.matrix.getValues(values);

        // MOVEの場合：右端に移動して画像(MOVE)に変更
        if (mode == SHOOTING_MODE.MOVE) {
            values[Matrix.MTRANS_X] = mLimitRightX;
            values[Matrix.MTRANS_Y] = 0;
            this.matrix.setValues(values);
            this.setImageMatrix(this.matrix);
            // Passes false, so moving by code never sends EVENT_SEND_SHOOTING_MODE to the handler.
            this.setLevel(SHOOTING_MODE.MOVE, false);

            // STILLの場合：左端に移動して画像(STILL)に変更
        } else if (mode == SHOOTING_MODE.STILL) {
            values[Matrix.MTRANS_X] = mLimitLeftX;
            values[Matrix.MTRANS_Y] = 0;
            this.matrix.setValues(values);
            this.setImageMatrix(this.matrix);
            this.setLevel(SHOOTING_MODE.STILL, false);
        }
    }

    public boolean getReleaseBtn() {
        return isReleaseBtn;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
