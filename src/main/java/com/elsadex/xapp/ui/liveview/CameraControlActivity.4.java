package com.elsadex.xapp.ui.liveview;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.model.common.IndexNumber;
import com.elsadex.xapp.model.common.TransparentFrameInfo;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import java.util.Arrays;

public class CameraControlActivity
    extends BaseAppCompatActivity
    implements Handler.Callback, View.OnClickListener, LiveviewPresenterOutput, ScreenTitleViewDelegate, CustomModalDelegate {

    /**
 * ビューモード列挙 */
    public enum VIEW_MODE {
        STILL_WAIT,         // 静止画 シャッター待ち
        STILL_ON,           // 静止画 撮影中
        STILL_PREVIEW,      // 静止画 プレビュー中
        MOVE_WAIT,          // 動画 シャッター待ち
        MOVE_ON,            // 動画 撮影中
        TIMER_WAIT,         // セルフタイマー 待ち
        TIMER_ON,           // セルフタイマー 実行中
        ZOOMING,            // ズームパネルを操作している
        DESABLED,           // 操作無効状態
        ENABLED,            // 操作可能状態
        LONG_SHOOT,         // 長秒撮影中
        AF_EXEC,            // AFロック実行中
        IMAGE_VIEW          // 撮影画像参照中
    }

    /**
 * 現在のビュー列挙 */
    public enum VIEW_FRAGMENT {
        CONTROL, //!< 標準画面
        RING, //!< リングコントロール
        SHORTCUT, //!< ショートカットリスト選択
        SETTING, //!< 設定画面
        VALUE //!< 設定値
    }

    private CustomModal m_EndDialog = null; //!< 終了ダイアログ

    private LiveviewPresenter presenter = null;

    private ControlerFragment mFgmControler = null; //!< コントローラーフラグメント

    ////////////////////////////////////////////////////////////////////////////
    // ライブビュー・ヘッダ関連
    ////////////////////////////////////////////////////////////////////////////
    private LinearLayout                mStatasIconHeaderLeft;
    private LinearLayout                mStatasIconHeaderRight;
    private LinearLayout                mLayoutFilmNum;

    private CameraSettingValueFragment mFgmSettingValue = null; //!< 設定値フラグメント

    private CameraProperty mProperty = null; //!< プロパティオブジェクト

    private CustomModal mAlertDialog = null; //!< エラー情報ダイアログ

    private CustomIndicator indicator = null;

    private void updateMovieTransparentFrameInfo(String value) {
        LogUtil.INSTANCE.log("CameraControlActivity", "updateMovieTransparentFrameInfo", "Start. Value=" + value);

        String[] array = value.split(",");
        // At least five comma-separated fields are required; extra fields are ignored, and fewer
        // leaves the current frame info unchanged.
        if (array.length < 5) {
            return;
        }

        // Field positions come from IndexNumber, so "10,20,300,200,128" yields values only in the
        // order those indices define.
        long x = convertLongValue(array[IndexNumber.POSITION_X.getValue()]);
        long y = convertLongValue(array[IndexNumber.POSITION_Y.getValue()]);
        long width = convertLongValue(array[IndexNumber.SIZE_WIDTH.getValue()]);
        long height = convertLongValue(array[IndexNumber.SIZE_HEIGHT.getValue()]);
        long alpha = convertLongValue(array[IndexNumber.ALPHA.getValue()]);

        // 数値に変換できない値が含まれていれば更新しない
        if (Arrays.asList(x, y, width, height, alpha).contains((long) -1)) {
            return;
        }

        presenter.setMovieTransparentFrameInfo(new TransparentFrameInfo(x, y, width, height, alpha));
    }

    /**
     * Parses a decimal long and returns -1 on failure, including null or empty input and values
     * outside the long range; callers must treat -1 as "not a number".
     */
    private long convertLongValue(String s) {
        long result = -1;
        try {
            result = Long.parseLong(s);
        }
        catch (final Exception e) {
            LogUtil.INSTANCE.log("CameraControlActivity", "convertLongValue", "Error=" + e.getMessage());
        }

        return result;
    }

    /**
     * コントローラーフラグメントのズームボタン処理を呼び出す
     * @return コントローラーフラグメントの処理結果（フラグメントがなければfalse）
     */
    public boolean doControlerFragmentCallBackZoomBtn() {
        final String TAG = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", TAG, "start.");

        boolean result = false;

        if (mFgmControler != null) {
            result = mFgmControler.callBackZoomBtn();
        }

        LogUtil.INSTANCE.log("CameraControlActivity", TAG, "end. result[" + result + "]");

        return result;
    }

    private void onBackPressAction() {
        final String TAG = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", TAG, "バックボタン押下");

        // 下記条件下は、バック機能を抑制する。
        // ・インジケータが表示されている
        // ・動画撮影中
        // ・レリーズボタンが無効、またはレリーズ中
        if ((indicator.getVisibility() == View.VISIBLE) ||
                presenter.getMovieShooting() ||
                !mFgmControler.mReleaseButton.isEnabled() ||
                presenter.getOnRelease()){
            LogUtil.INSTANCE.log("CameraControlActivity", TAG, "show indicator or shoot a movie or shoot a still");
            return;
        }

        // エラー情報ダイアログが表示されている場合は、OKボタンが押下された事とする。
        if (mAlertDialog != null && mAlertDialog.getVisibility() == View.VISIBLE) {
            LogUtil.INSTANCE.log("CameraControlActivity", TAG, "show error modal");
            // The back flag is cleared before the OK action runs, so the OK handling does not act
            // on it as a pending back request.
            presenter.setBackFlg(false);
            // OKボタンが押下された事とする。
            onBtnBlack(null);
            return;
        }

        if ((m_EndDialog != null) && (m_EndDialog.getVisibility() == View.VISIBLE)) {
            // 終了ダイアログが表示されている場合は、Cancelボタンが押下された事とする。
            LogUtil.INSTANCE.log("CameraControlActivity", TAG, "show finish modal");
            onBtnWhiteCancel(null);
            return;
        }

        // Any view other than the shortcut list or the value screen is handled as a plain back
        // button press.
        if (presenter.getViewFragment() != CameraControlActivity.VIEW_FRAGMENT.SHORTCUT && presenter.getViewFragment() != CameraControlActivity.VIEW_FRAGMENT.VALUE) {
            onBtnBack(null);
            LogUtil.INSTANCE.log("CameraControlActivity", TAG, "end.");
            return;
        }

        LogUtil.INSTANCE.log("CameraControlActivity", TAG, "show any fragments");

        // ショートカットリストまたは設定値画面の表示中
        // 画面名を取得
        ScreenKind screenID = presenter.getCurrentScreenID();

        // The logged button differs by screen: cancel on the setting list, completion on every
        // other screen.
        if (screenID == ScreenKind.LiveViewSettingList) {
            loggingTappedEvent(getOrientationScreenID(screenID), ButtonKind.LiveView.SettingList.cancel.getId());
        }
        else {
            loggingTappedEvent(getOrientationScreenID(screenID), ButtonKind.LiveView.SettingButton.completion.getId());
        }

        // 設定値が変更されていれば、元の値に戻す
        if (mFgmSettingValue != null && (mFgmSettingValue.mNewValue != mFgmSettingValue.mOldValue)) {
            mFgmSettingValue.isCanceled = true;
            setDevidePropValue(mFgmSettingValue.mProperty.propertyCode, mFgmSettingValue.mProperty.propertyType, mFgmSettingValue.mOldValue);
        }
        else {
            // 設定メニューの戻るボタン
            onHistoryBack();
        }
    }

    /**
     *
     * Click イベント処理。ボタンを0.5秒間無効化
     * @param v View クリックされたView
     */
    @Override
    public void onClick(final View v) {
        // The view is disabled and re-enabled 500 ms later on the main looper, so a double tap
        // within that window is dropped. Overriding onClick without this call removes that guard.
        final Handler handler = new Handler(Looper.getMainLooper());

        v.setEnabled(false);

        handler.postDelayed(() -> v.setEnabled(true), 500);
    }

    /**
     * ヘッダアイコンを更新
     *
     * @param propCode 更新項目のプロパティコード（-1 は存在する全項目）
     */
    private void setHeaderIcon(int propCode) {
        // ヘッダ左 3番目のアイコン
        if (propCode == 20490 || (propCode == -1 && mProperty.chkPropertyExists(20490))) {
            // Header icons are found by child index, so reordering the header layout's children
            // changes which icon each block updates.
            ImageView continuous = (ImageView) mStatasIconHeaderLeft.getChildAt(2);
            if (continuous != null) {
                int value = (int) mProperty.getProperty(20490).currentValue;
                if (!presenter.getMovie() && value != -1) {
                    // During still preview the icon is not made visible, but its level is still
                    // updated so that it is correct once shown.
                    if (presenter.getViewMode() != VIEW_MODE.STILL_PREVIEW) {
                        continuous.setVisibility(View.VISIBLE);
                    }
                    continuous.setImageLevel(value);
                } else {
                    continuous.setVisibility(View.INVISIBLE);
                }
            }
        }

        // ヘッダ左 6番目のアイコン
        if (propCode == 20492 || (propCode == -1 && mProperty.chkPropertyExists(20492))) {
            ImageView slot = (ImageView) mStatasIconHeaderLeft.getChildAt(5);
            if (slot != null) {
                int value = (int) mProperty.getProperty(20492).currentValue;
                if (!presenter.getMovie() && value != -1) {
                    slot.setVisibility(View.VISIBLE);
                    slot.setImageLevel(value);
                } else {
                    slot.setVisibility(View.INVISIBLE);
                }
            }
        }

        // セルフタイマーアイコンを登録
        if (propCode == 20498 || (propCode == -1 && mProperty.chkPropertyExists(20498))) {
            ImageView cds_timer_time = (ImageView) mStatasIconHeaderLeft.getChildAt(3);
            if (cds_timer_time != null) {
                int value = (int) mProperty.getProperty(20498).currentValue;
                if (!presenter.getMovie()) {
                    cds_timer_time.setVisibility(View.VISIBLE);
                    // While the timer is running the level is set even when the value is -1, and
                    // the icon is tinted yellow. Otherwise a value of -1 keeps the previous level
                    // and tint.
                    if (presenter.getTimer()) {
                        cds_timer_time.setImageLevel(value);
                        cds_timer_time.setImageTintList(getColorStateList(R.color.liveview_icon_yellow));
                    } else {
                        if (value != -1) {
                            cds_timer_time.setImageLevel(value);
                            cds_timer_time.setImageTintList(getColorStateList(R.color.liveview_icon_color));
                        }
                    }
                } else {
                    cds_timer_time.setVisibility(View.INVISIBLE);
                }
            }
        }

        // ヘッダ左 2番目のアイコン
        if (propCode == 20485 || (propCode == -1 && mProperty.chkPropertyExists(20485))) {
            ImageView whiteBalance = (ImageView) mStatasIconHeaderLeft.getChildAt(1);
            if (whiteBalance != null) {
                int value = (int) mProperty.getProperty(20485).currentValue;
                // A value of -1 leaves the icon as it was; it is never hidden here.
                if (value != -1) {
                    whiteBalance.setVisibility(View.VISIBLE);
                    whiteBalance.setImageLevel(value);
                }
            }
        }

        // ヘッダ左 1番目のアイコン
        if (propCode == 53249 || (propCode == -1 && mProperty.chkPropertyExists(53249))) {
            ImageView focus = (ImageView) mStatasIconHeaderLeft.getChildAt(0);
            if (focus != null) {
                int value = (int) mProperty.getProperty(53249).currentValue;
                if (value != -1) {
                    focus.setVisibility(View.VISIBLE);
                    focus.setImageLevel(value);
                }
            }
        }

        // ヘッダ左 5番目のアイコン
        if (propCode == 53827) {
            ImageView film = (ImageView) mStatasIconHeaderLeft.getChildAt(4);
            if (film != null) {
                //シーンモードが動画にされている場合表示しない
                if (!presenter.getMovie()) {
                    int value = (int) mProperty.getProperty(53827).currentValue;
                    if (value != -1) {
                        film.setVisibility(View.VISIBLE);
                        film.setImageLevel(value);
                    }
                }
            }
        }

        // 動画の残り時間 / 静止画のコマ数の表示
        if ((propCode == 53802 || propCode == 53801) || (propCode == -1 && mProperty.chkPropertyExists(53802))
                || (propCode == -1 && mProperty.chkPropertyExists(53801))) {

            // 現在のモードに対応しない項目の更新は処理を行わない
            if ((presenter.getMovie() && (propCode == 53801)) ||
                    (!presenter.getMovie() && (propCode == 53802))) {
                return;
            }

            AppCompatTextView  fileNumber = (AppCompatTextView) mLayoutFilmNum.getChildAt(1);
            int value = (int) (presenter.getMovie() ? mProperty.getProperty(53802).currentValue : mProperty.getProperty(53801).currentValue);

            // 録画時間の表示
            if (presenter.getMovie() && (!presenter.getMovieShooting() || presenter.getControlFFIR().isSupportSDHotSwap())) {

                // While the indicator is visible, the counter is left untouched.
                if (indicator.getVisibility() != View.VISIBLE) {
                    if (value < 0) {
                        fileNumber.setVisibility(View.INVISIBLE);
                    } else {
                        String  time = "";
                        if (presenter.getMovieShooting()) {
                            // アプリ側のカウントダウンタイマーを使わない場合のみ、カメラからの値で録画時間を表示する
                            if (!presenter.isAppCountdownMovieRecordTimer()) {
                                time = getRecTimerTextForRecodingWithSecond(value);
                            }
                        }
                        else {
                            time = getRecTimerTextForStandbyWithSecond(value);
                        }

                        // Text is set only when it changes, which avoids redundant layout passes
                        // on frequent updates.
                        if (!time.isEmpty() && !time.equals(fileNumber.getText().toString())) {
                            fileNumber.setText(time);
                        }

                        fileNumber.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (!presenter.getMovieShooting()) {
                    if (presenter.getExecSequence() == 0)  // シーケンス実行中はテキストを更新しない。
                    {
                        // For example, value 120 with text "120" skips setText. A negative value
                        // hides the counter but keeps the old text.
                        if (!fileNumber.getText().toString().equals(String.valueOf(value))) {
                            if (value < 0) {
                                fileNumber.setVisibility(View.INVISIBLE);
                            } else {
                                fileNumber.setText(String.valueOf(value));
                            }
                        }
                        // This is outside the text-change check, so a counter hidden earlier
                        // becomes visible again when an unchanged value of 0 or more arrives.
                        if (value >= 0) {
                            fileNumber.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // ヘッダ右 2番目・4番目のアイコン更新
        if (propCode == 53272 || (propCode == -1 && mProperty.chkPropertyExists(53272))) {
            ImageView flash = (ImageView) mStatasIconHeaderRight.getChildAt(1);
            ImageView flashComp = (ImageView) mStatasIconHeaderRight.getChildAt(3);
            int value = (int) mProperty.getProperty(53272).currentValue;

            if (flash != null) {
                // In movie mode the flash icon is GONE, which frees its layout space. In still
                // mode with another value it is INVISIBLE, which keeps its space. Only values 1,
                // 4, 5 and 7 show it.
                if (!presenter.getMovie() && (value == 1 || value == 4 || value == 5
                            || value == 7)) {
                        if (presenter.getViewMode() != VIEW_MODE.STILL_PREVIEW) {
                            flash.setVisibility(View.VISIBLE);
                        }
                } else {
                    if (presenter.getMovie()) {
                        flash.setVisibility(View.GONE);
                    } else {
                        flash.setVisibility(View.INVISIBLE);
                    }
                }
            }

                if (flashComp != null) {
                    if (!presenter.getMovie()) {

                        int resId = -1;
                        // For example, 2 or 4 maps to level 1, 3 or 5 to level 2, and 6 or 7 to
                        // level 3. Any other value, including -1, maps to level 0.
                        switch (value) {
                            case 2:
                            case 4:
                                resId = 1;
                                break;

                            case 3:
                            case 5:
                                resId = 2;
                                break;

                            case 6:
                            case 7:
                                resId = 3;
                                break;

                            default:
                                resId = 0;
                                break;
                        }

                        flashComp.setImageLevel(resId);
                        flashComp.setVisibility(View.VISIBLE);
                    } else {
                        if (presenter.getMovie()) {
                            flashComp.setVisibility(View.GONE);
                        } else {
                            flashComp.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

        // ヘッダ右 3番目のアイコン更新
        if (propCode == 53825 || (propCode == -1 && mProperty.chkPropertyExists(53825))) {
            ImageView peaking = (ImageView) mStatasIconHeaderRight.getChildAt(2);
            int value = (int) mProperty.getProperty(53825).currentValue;
            if (peaking != null) {
                if (!presenter.getMovie()) {
                    peaking.setVisibility(View.VISIBLE);
                    // Each group of values maps to one level: 1 to 3 are listed groups, 35 to 37
                    // map to 5 to 7, and any unlisted value, including -1, maps to level 4.
                    switch (value) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 17:
                        case 18:
                        case 19:
                        case 29:
                        case 30:
                            peaking.setImageLevel(1);
                            break;

                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 20:
                        case 21:
                        case 22:
                        case 31:
                        case 32:
                            peaking.setImageLevel(2);
                            break;

                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 23:
                        case 24:
                        case 25:
                        case 33:
                        case 34:
                            peaking.setImageLevel(3);
                            break;

                        case 35:
                            peaking.setImageLevel(5);
                            break;

                        case 36:
                            peaking.setImageLevel(6);
                            break;

                        case 37:
                            peaking.setImageLevel(7);
                            break;
                        default:
                            peaking.setImageLevel(4);
                            break;
                    }
                } else {
                    if (presenter.getMovie()) {
                        peaking.setVisibility(View.GONE);
                    } else {
                        peaking.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
