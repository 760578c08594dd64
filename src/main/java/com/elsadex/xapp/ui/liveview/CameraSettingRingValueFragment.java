/*
 * Shows one camera setting (exposure correction, extended shutter speed or exposure) in a small
 * panel with an OK button and minus/plus buttons, and sends every step to the owning
 * CameraControlActivity. The activity hands in the property and title through setProperty and
 * setHeaderTitle; onCreateView shows the current value, and SetCurrentTextValue and
 * SetCurrentExposureCorrectionValue refresh it later. Pressing minus or plus starts a thread that
 * waits LONG_CLICK_TIME: a release before then steps once on ACTION_UP, while a held press turns
 * into a repeat whose first step goes through handleMessage and whose later steps come from
 * callBackZoomBtn. The isExec flag is a lock shared by onClick, onTouch and those threads,
 * setViewMode enables or dims the buttons, and setOrientation turns the panel to match the device
 * rotation.
 */
package com.elsadex.xapp.ui.liveview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;

import java.lang.ref.WeakReference;

/**
 * 1項目のみの設定フラグメント
 */
public class CameraSettingRingValueFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, Handler.Callback {

    private final static String LOG_TAG = "CameraSettingRingValueFragment";

    /**
     * Direction codes used only by callBackZoomBtn: ZOOM_WIDE (1) maps to the plus step value 1L
     * and ZOOM_TILT (0) maps to the minus step value 0L.
     */
    private final int ZOOM_WIDE = 1;
    private final int ZOOM_TILT = 0;

    /**
     * Alpha for the minus/plus buttons: fully opaque when usable, half transparent when disabled.
     */
    private final float BUTTON_ACTIVITY_RATE = 1.0f;
    private final float BUTTON_INACTIVITY_RATE = 0.5f;

    /**
     * Child indices in the activity's latThroughFooterLeft layout whose text setCurrentValue
     * copies for shutter speed and exposure.
     */
    private final int CURRENT_VALUE_INDEX_SHUTTER_SPEED_EX = 4;
    private final int CURRENT_VALUE_INDEX_PROPERTY_EXPOSURE = 7;

    /**
     * Property being edited, set by setProperty; the value setters and setViewMode return early
     * while it is null.
     */
    public CameraControlActivity.PropertysProperty mProperty = null;
    private String mTitle = null;

    /**
     * Host activity, captured in onCreate; every call to it goes through get().
     */
    private WeakReference<CameraControlActivity> mAct = null;

    // ヘッダテキストビュー
    private TextView mHeaderText = null;

    // OKボタンビュー
    private Button mBtnOK = null;

    // 現状値表示ビュー
    private TextView mCurrentValueText = null;

    // -/+ボタンビュー
    private ImageButton mRightSettingButton = null;
    private ImageButton mLeftSettingButton = null;

    // +/-ボタン押下時のハンドラ
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    // ボタン再有効化用のハンドラ
    private final Handler mEnableHandler = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds a touch thread waits before it treats a still-held press as a long press.
     */
    private static final int LONG_CLICK_TIME = 200;

    /**
     * Lock set by onClick and by a starting long press, cleared by onResume and at the end of
     * every minus/plus ACTION_UP or ACTION_CANCEL.
     */
    private boolean isExec = false;
    /**
     * True while a long press is repeating steps; read by callBackZoomBtn and cleared on release.
     */
    private boolean isZooming = false;
    /**
     * Set on ACTION_DOWN; whichever comes first, the thread's timeout or ACTION_UP, clears it and
     * so decides between long press and tap.
     */
    private boolean isTouchDown = false;
    /**
     * Direction of the latest long press: 201 for plus, 202 for minus.
     */
    private int isTouchZoom = 0;

    /**
     * Root view and its measured size; the size stays 0 until the first layout pass, and
     * setOrientation does nothing while either is 0.
     */
    private View mView = null;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Last requested rotation in degrees, kept even when it cannot yet be applied so the post in
     * onCreateView can apply it later.
     */
    private float rotation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a CameraControlActivity; any other host throws
        // ClassCastException here.
        mAct = new WeakReference<CameraControlActivity>((CameraControlActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        // Inflated without a parent; setOrientation later casts its layout params to
        // FrameLayout.LayoutParams, so the container that receives this view must be a
        // FrameLayout.
        v = View.inflate(getContext(), R.layout.fragment_camerasetting_ringvalue, null);
        mView = v;
        // ヘッダテキストビュー
        mHeaderText = (TextView) v.findViewById(R.id.txtValueHeader);
        // OKボタンビュー
        mBtnOK = (Button) v.findViewById(R.id.ibtnOK);
        // 現状値表示ビュー
        mCurrentValueText = (TextView) v.findViewById(R.id.txtCurrentValue);
        // -/+ボタンビュー
        mLeftSettingButton = (ImageButton) v.findViewById(R.id.btnLeftSetting);
        mRightSettingButton = (ImageButton) v.findViewById(R.id.btnRightSetting);

        // リスナー登録
        mBtnOK.setOnClickListener(this);

        // Minus/plus get both listeners: onTouch does the stepping and calls performClick on
        // release, which runs onClick.
        mLeftSettingButton.setOnClickListener(this);
        mLeftSettingButton.setOnTouchListener(this);

        mRightSettingButton.setOnClickListener(this);
        mRightSettingButton.setOnTouchListener(this);

        mHeaderText.setText(mTitle);
        // Needs mProperty to be set already; otherwise the value text stays empty.
        setCurrentValue();

        // Width and height are 0 before layout; posting runs after the first layout pass and then
        // applies any rotation stored earlier.
        v.post(() -> {
            mViewWidth = v.getWidth();
            mViewHeight = v.getHeight();
            setOrientation(rotation);
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 最初に決定モードは切っておく
        setOnExec(false);

        if (mTitle != null) {
            mHeaderText.setText(mTitle);
        }

        // 保留状態の解除
        mAct.get().releseControlLimit();
    }

    /**
     * Updates the text only when propetyCode matches the shown property; it is ignored before
     * setProperty or before the view exists.
     */
    public void SetCurrentTextValue(int propetyCode, String value) {
        if (mProperty == null) {
            return;
        }
        if (mCurrentValueText == null) {
            return;
        }

        // 現在の値を設定する
        if (mProperty.propertyCode == propetyCode) {
            mCurrentValueText.setText(value);
        }
    }

    /**
     * Same guards as SetCurrentTextValue, but the raw int is turned into display text with
     * createExposureCorrection.
     */
    public void SetCurrentExposureCorrectionValue(int propetyCode, int value) {
        if (mProperty == null) {
            return;
        }
        if (mCurrentValueText == null) {
            return;
        }

        // 現在の値を設定する
        if (mProperty.propertyCode == propetyCode) {
            String exposureTxt = createExposureCorrection(value);
            mCurrentValueText.setText(exposureTxt);
        }
    }

    /**
     * 現在の値ビュー設定する
     */
    private void setCurrentValue() {
        // Starts empty so that a null property or an unlisted property code leaves the value
        // blank.
        String strValue = "";
        mCurrentValueText.setText(strValue);

        if (mProperty == null) {
            return;
        }

        Long longCurrentValue = mProperty.currentValue;
        switch (mProperty.propertyCode) {
            case CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION:
                //EV
                strValue = createExposureCorrection((short) mProperty.currentValue);
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX:
                //SS
                FontFitTextView setVal = (FontFitTextView)
                        ((LinearLayout) mAct.get().findViewById(R.id.latThroughFooterLeft)).getChildAt(CURRENT_VALUE_INDEX_SHUTTER_SPEED_EX);
                strValue = setVal.getText().toString();
                break;
            case CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE:
                //露出
                FontFitTextView exposureVal = (FontFitTextView)
                        ((LinearLayout) mAct.get().findViewById(R.id.latThroughFooterLeft)).getChildAt(CURRENT_VALUE_INDEX_PROPERTY_EXPOSURE);
                // Adds the prefix string resource in front of the text of footer child 7.
                strValue = getString(R.string._12_01A_019) + exposureVal.getText();
                break;
            default:
                break;
        }
        mCurrentValueText.setText(strValue);
    }

    /**
     * -1 means no value and yields an empty string; any other value is looked up with its long key
     * in the table from PhotoGateUtil.
     */
    private String createExposureCorrection(int intValue) {
        if (intValue == -1) {
            return "";
        }

        return PhotoGateUtil.getExposureCompensationStr(mAct.get().getApplicationContext()).get((long) intValue);
    }

    @Override
    public void onClick(View v) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

        // Disables the tapped view for 500 ms to absorb repeated taps; setViewMode cancels the
        // pending re-enable when it sets the buttons itself.
        v.setEnabled(false);
        mEnableHandler.postDelayed(() -> v.setEnabled(true), 500);

        // A click arriving while the lock is held is dropped after the short disable.
        if (isExec) {
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "pushing any button");
            return;
        }

        // 決定モードへ移行
        setOnExec(true);

        // Logged for every accepted click, including minus/plus clicks fired through performClick.
        mAct.get().loggingTappedEvent(mAct.get().getOrientationScreenID(ScreenKind.LiveViewSettingButton), ButtonKind.LiveView.SettingButton.completion.getId());
        if (v.getId() == mBtnOK.getId()) {
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "OKボタン押下");

            mAct.get().onHistoryBack();
        }

        // Turns the activity's property-change check back on after onTouch or setViewMode turned
        // it off.
        mAct.get().setNotExecPropertyChange(false);
        mAct.get().setRotation();

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
    }

    /**
     * 呼出したプロパティをセット
     *
     * @param prop 呼出したプロパティ
     */
    public void setProperty(CameraControlActivity.PropertysProperty prop) {
        mProperty = prop;
    }

    /**
     * ヘッダータイトルを設定
     *
     * @param header ヘッダータイトル
     */
    public void setHeaderTitle(String header) {
        mTitle = header;
    }

    /**
     * 表示中プロパティコードを取得
     *
     * @return 表示中プロパティコード(-1: 取得できなかった)
     */
    public int GetPropertyCode() {
        int propertyCode = -1;

        if (mProperty != null) {
            propertyCode = mProperty.propertyCode;
        }
        return propertyCode;
    }

    /**
     * 排他制御フラグ(変更あり)
     */
    public synchronized void setOnExec(boolean value) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "ロック：" + value);
        isExec = value;
    }

    /**
     * 排他制御フラグ
     */
    public synchronized boolean isExec() {
        return isExec;
    }


    /****************************************************************************/
    /*																	        */
    /*  制御データ変更											     */
    /*																	        */
    /****************************************************************************/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The anonymous class gives access to the enclosing Method, whose name is used only for
        // logging.
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");
        boolean result = false;

        // プロパティ切替チェックを実行しない様にする
        mAct.get().setNotExecPropertyChange(true);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "onTouch Down");
            // ActionDown
            isTouchDown = true;

            if (v.getId() == mRightSettingButton.getId()) {
                // + の場合
                // 長押し判定タイマー処理
                new Thread() {

                    @Override
                    public void run() {
                        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

                        // A repeat still marked active at the start of a new press is treated as a
                        // state error: the flags and lock are reset and this press is abandoned.
                        if (isZooming) {
                            LogUtil.INSTANCE.log(LOG_TAG, methodName, "状態管理エラー");
                            isZooming = false;
                            isTouchDown = false;
                            setOnExec(false);
                            return;
                        }

                        try {
                            // An interrupt only shortens the wait; the check below still runs.
                            Thread.sleep(LONG_CLICK_TIME);
                        } catch (InterruptedException e) {
                        }

                        // Still down after 200 ms: clearing isTouchDown stops ACTION_UP from also
                        // stepping once, and message 101 makes the first plus step on the UI
                        // thread.
                        if (isTouchDown) {
                            // 一定時間経過後にタッチが継続されている場合は、長押しとして処理。
                            mAct.get().loggingTappedEvent(mAct.get().getOrientationScreenID(ScreenKind.LiveViewSettingButton), ButtonKind.LiveView.SettingButton.plusLongTapStart.getId());
                            isZooming = true;
                            isTouchDown = false;
                            isTouchZoom = 201;
                            // ActionDown 通知
                            Message msg = Message.obtain();
                            msg.what = 101;
                            mHandler.sendMessage(msg);

                            setOnExec(true);
                        } else {
                            // Already released: the single step was done by ACTION_UP, so only the
                            // tap is logged.
                            mAct.get().loggingTappedEvent(mAct.get().getOrientationScreenID(ScreenKind.LiveViewSettingButton), ButtonKind.LiveView.SettingButton.plus.getId());
                        }
                        isTouchDown = false;
                        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
                    }
                }.start();

            } else {
                if (v.getId() == mLeftSettingButton.getId()) {
                    // - の場合
                    // 長押し判定タイマー処理
                    new Thread() {
                        @Override
                        public void run() {
                            LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

                            if (isZooming) {
                                //イレギュラー
                                LogUtil.INSTANCE.log(LOG_TAG, methodName, "状態管理エラー");
                                isZooming = false;
                                isTouchDown = false;
                                setOnExec(false);
                                return;
                            }

                            try {
                                Thread.sleep(LONG_CLICK_TIME);
                            } catch (InterruptedException e) {
                            }

                            if (isTouchDown) {
                                // 一定時間経過後にタッチが継続されている場合は、長押しとして処理。
                                mAct.get().loggingTappedEvent(mAct.get().getOrientationScreenID(ScreenKind.LiveViewSettingButton), ButtonKind.LiveView.SettingButton.minusLongTapStart.getId());
                                isZooming = true;
                                isTouchDown = false;
                                isTouchZoom = 202;
                                // ActionDown 通知
                                Message msg = Message.obtain();
                                msg.what = 102;
                                mHandler.sendMessage(msg);

                                setOnExec(true);
                            } else {
                                mAct.get().loggingTappedEvent(mAct.get().getOrientationScreenID(ScreenKind.LiveViewSettingButton), ButtonKind.LiveView.SettingButton.minus.getId());
                            }
                            isTouchDown = false;
                            LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
                        }
                    }.start();
                }
            }
        } else {
            if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
                // onClick runs first, so the lock, logging and 500 ms disable happen before the
                // release is handled.
                v.performClick();
                // ActionUp)
                if (v.getId() == mLeftSettingButton.getId()) {
                    // -ボタン：ActionUp
                    result = true;
                    // Ending a long press returns the activity to the still-wait mode instead of
                    // stepping again.
                    if (isZooming) {
                        // ズーム中 ⇒ 操作待機状態に戻す
                        mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.STILL_WAIT, 0);
                    } else if (isTouchDown) {
                        // ズームでなければ 制御値を変更
                        isTouchDown = false;

                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // キャンセル時は制御値を変更しない
                        } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX) {
                            // 制御値変更を通知
                            mAct.get().onClickShutterSpeedButton(0L);
                        } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE) {
                            mAct.get().onClickExposureButton(0L);
                        } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION) {
                            mAct.get().onClickExposureCorrectionButton(0L);
                        }
                    } else {
                        setOnExec(false);
                    }
                    isZooming = false;
                    // Because true is returned for release, the button's own touch handling may
                    // not reset the pressed look, so it is reset here.
                    mLeftSettingButton.setPressed(false);
                    // The lock is cleared whatever the branch.
                    setOnExec(false);
                } else if (v.getId() == mRightSettingButton.getId()) {
                    // +ボタン：ActionUp
                    result = true;
                    // Same as the minus release, but a tap sends 1L.
                    if (isZooming) {
                        // ズーム中 ⇒ 操作待機状態に戻す
                        mAct.get().setViewMode(CameraControlActivity.VIEW_MODE.STILL_WAIT, 0);
                    } else if (isTouchDown) {
                        // ズームでなければ 制御値を変更
                        isTouchDown = false;

                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // キャンセル時は制御値を変更しない
                        } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX) {
                            // 制御値変更を通知
                            mAct.get().onClickShutterSpeedButton(1L);
                        } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE) {
                            mAct.get().onClickExposureButton(1L);
                        } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION) {
                            mAct.get().onClickExposureCorrectionButton(1L);
                        }
                    } else {
                        setOnExec(false);
                    }
                    isZooming = false;
                    mRightSettingButton.setPressed(false);
                    setOnExec(false);
                }
            }
        }

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end. result[" + result + "]");
        // True only for minus/plus release or cancel; ACTION_DOWN returns false so the button's
        // own handling still sees the press.
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 101 is the first plus step (1L) and 102 the first minus step (0L) of a long press; the
        // property code selects which activity method gets the step. It always returns false.
        switch (msg.what) {
            case 101:
                // +ボタンによるズーム : ActionDown
                if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX) {
                    // 制御値変更を通知
                    mAct.get().onClickShutterSpeedButton(1L);
                } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE) {
                    mAct.get().onClickExposureButton(1L);
                } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION) {
                    mAct.get().onClickExposureCorrectionButton(1L);
                }
                break;

            case 102:
                // -ボタンによるズーム : ActionDown
                if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX) {
                    // 制御値変更を通知
                    mAct.get().onClickShutterSpeedButton(0L);
                } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE) {
                    mAct.get().onClickExposureButton(0L);
                } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION) {
                    mAct.get().onClickExposureCorrectionButton(0L);
                }
                break;
        }

        return false;
    }

    /**
     * ズームボタン操作を通知する<BR>
     */
    public boolean callBackZoomBtn() {
        boolean ret = false;


        // 長押し中なら通知する
        int touchZoommd = -1;
        if (isTouchZoom == 202) {
            touchZoommd = ZOOM_TILT;
        } else {
            if (isTouchZoom == 201) {
                touchZoommd = ZOOM_WIDE;
            }
        }

        if (isZooming) {
            if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_SHUTTER_SPEED_EX) {
                if (touchZoommd == ZOOM_TILT) {
                    mAct.get().onClickShutterSpeedButton(0L);
                } else {
                    if (touchZoommd == ZOOM_WIDE) {
                        mAct.get().onClickShutterSpeedButton(1L);
                    }
                }
            } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE) {
                if (touchZoommd == ZOOM_TILT) {
                    mAct.get().onClickExposureButton(0L);
                } else {
                    if (touchZoommd == ZOOM_WIDE) {
                        mAct.get().onClickExposureButton(1L);
                    }
                }
            } else if (mProperty.propertyCode == CameraControlActivity.CameraProperty.PROPERTY_EXPOSURE_CORRECTION) {
                if (touchZoommd == ZOOM_TILT) {
                    mAct.get().onClickExposureCorrectionButton(0L);
                } else {
                    if (touchZoommd == ZOOM_WIDE) {
                        mAct.get().onClickExposureCorrectionButton(1L);
                    }
                }
            }

            ret = true;
        } else {
            if (mAct != null) {
                ret = mAct.get().doControlerFragmentCallBackZoomBtn();
            }
        }

        return ret;
    }

    /**************************************************************************/
    /**
     * メニューコントロール用ビューの表示モード設定<BR>
     */
    public void setViewMode(CameraControlActivity.VIEW_MODE mode, int proertyCode) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start. mode[" + mode + "]");
        if ((mAct != null) && (mProperty != null)) {
            mAct.get().setNotExecPropertyChange(true);

            // Each mode handled here sets every button itself, so a pending re-enable is dropped.
            switch (mode) {
                case ENABLED:
                    //入力可
                    mEnableHandler.removeCallbacksAndMessages(null);
                    setEnabledView(proertyCode);
                    break;
                case DESABLED:
                    //入力不可
                    mEnableHandler.removeCallbacksAndMessages(null);
                    setDeabledView(proertyCode);
                    break;
                case ZOOMING:
                    //ズーミング中
                    mEnableHandler.removeCallbacksAndMessages(null);
                    setZoomingView(proertyCode);
                    break;
                case MOVE_WAIT:
                case STILL_WAIT:
                    //操作待機状態
                    mEnableHandler.removeCallbacksAndMessages(null);
                    setStillWaitView();
                    break;
            }
            mAct.get().setNotExecPropertyChange(false);
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
        } else {
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "not exist activity or property.");
        }
    }

    private void setEnabledView(int proertyCode) {
        // OKボタン
        mBtnOK.setEnabled(true);

        // +ボタン
        mRightSettingButton.setEnabled(true);
        mRightSettingButton.setAlpha(BUTTON_ACTIVITY_RATE);
        // -ボタン
        mLeftSettingButton.setEnabled(true);
        mLeftSettingButton.setAlpha(BUTTON_ACTIVITY_RATE);
    }

    private void setDeabledView(int proertyCode) {
        // OKボタン
        mBtnOK.setEnabled(false);

        // +ボタン
        mRightSettingButton.setEnabled(false);
        mRightSettingButton.setAlpha(BUTTON_INACTIVITY_RATE);
        // -ボタン
        mLeftSettingButton.setEnabled(false);
        mLeftSettingButton.setAlpha(BUTTON_INACTIVITY_RATE);
    }

    /**
     * zoomingMode is the property code passed to setViewMode: 2 leaves only minus usable, 3 leaves
     * only plus usable, and any other value disables both; OK is always disabled.
     */
    private void setZoomingView(int zoomingMode) {
        // OKボタン
        mBtnOK.setEnabled(false);

        // -ボタン
        if (zoomingMode == 2) {
            mLeftSettingButton.setEnabled(true);
            mLeftSettingButton.setAlpha(BUTTON_ACTIVITY_RATE);
        } else {
            mLeftSettingButton.setEnabled(false);
            mLeftSettingButton.setAlpha(BUTTON_INACTIVITY_RATE);
        }
        // +ボタン
        if (zoomingMode == 3) {
            mRightSettingButton.setEnabled(true);
            mRightSettingButton.setAlpha(BUTTON_ACTIVITY_RATE);
        } else {
            mRightSettingButton.setEnabled(false);
            mRightSettingButton.setAlpha(BUTTON_INACTIVITY_RATE);
        }
    }

    /**
     * Same as the enabled view; MOVE_WAIT and STILL_WAIT both use it.
     */
    private void setStillWaitView() {

        // OK
        mBtnOK.setEnabled(true);
        // 左設定ボタン
        mLeftSettingButton.setEnabled(true);
        mLeftSettingButton.setAlpha(BUTTON_ACTIVITY_RATE);

        // 右設定ボタン
        mRightSettingButton.setEnabled(true);
        mRightSettingButton.setAlpha(BUTTON_ACTIVITY_RATE);
    }

    /**********************************************************************************************/
    /*																							  */
    /*  画面回転対応																			  */
    /*																							  */
    /**********************************************************************************************/

    /**
     * 画面の回転に合わせてビューのレイアウトを設定する
     *
     * @param newRotation 回転角度(Degree)
     */
    public void setOrientation(float newRotation) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log(LOG_TAG, methodName, "start. newRotation[" + newRotation + "]");
        // アクティビティ回転検知(Degree)
        rotation = newRotation;

        // Before the first layout pass the size is 0, so only the angle is stored and the post in
        // onCreateView applies it later.
        if (mViewHeight == 0 || mViewWidth == 0) {
            LogUtil.INSTANCE.log(LOG_TAG, methodName, "cannot get height or width");
            return;
        }
        FrameLayout.LayoutParams parameter =
                (FrameLayout.LayoutParams) mView.getLayoutParams();
        int x = mViewWidth;
        int y = mViewHeight;
        // Swapping width and height and shifting by half the difference keeps the centre in place:
        // for 600x200 the margin is 200, and a 200x600 box at left 200, top -200 is still centred
        // at (300, 100).
        int margin = (x - y) / 2;

        if (rotation == 90 || rotation == -90) {
            parameter.width = y;
            parameter.height = x;
            parameter.leftMargin = margin;
            parameter.topMargin = -margin;

            // 90 uses the left-corner shapes and -90 the right-corner shapes for the header and
            // the bottom view.
            if (rotation == 90) {
                Drawable shape = AppCompatResources.getDrawable(mView.getContext(),
                        R.drawable.shape_topleft_corner_round_liveview);
                mHeaderText.setBackground(shape);

                shape = AppCompatResources.getDrawable(mView.getContext(),
                        R.drawable.shape_bottomleft_corner_round_liveview);
                mView.findViewById(R.id.viewBottom).setBackground(shape);
            } else {

                Drawable shape = AppCompatResources.getDrawable(mView.getContext(),
                        R.drawable.shape_topright_corner_round_liveview);
                mHeaderText.setBackground(shape);

                shape = AppCompatResources.getDrawable(mView.getContext(),
                        R.drawable.shape_bottomright_corner_round_liveview);
                mView.findViewById(R.id.viewBottom).setBackground(shape);
            }
        } else {
            // Any other angle, including 180, keeps the measured size with no margins and a plain
            // bottom colour.
            parameter.width = x;
            parameter.height = y;
            parameter.leftMargin = 0;
            parameter.topMargin = 0;

            Drawable shape = AppCompatResources.getDrawable(mView.getContext(),
                    R.drawable.shape_top_corner_round_liveview);
            mHeaderText.setBackground(shape);

            int completionColor = mView.getContext().getColor(R.color.liveview_background_black3);
            mView.findViewById(R.id.viewBottom).setBackgroundColor(completionColor);
        }

        mView.setLayoutParams(parameter);
        // The view is rotated about its pivot, which is its centre by default, after the new size
        // has been applied.
        mView.setRotation(rotation);
        LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
    }
}
