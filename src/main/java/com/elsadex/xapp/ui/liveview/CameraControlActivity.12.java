package com.elsadex.xapp.ui.liveview;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.ModalType;
import com.elsadex.xapp.common.MovieTimeDisplay;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo;
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo;
import com.elsadex.xapp.model.common.ErrorCode;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import java.util.concurrent.TimeUnit;

/**
 * Live-view camera control screen. It routes the title-bar buttons, the custom modal buttons and
 * the camera SDK error checks through the LiveviewPresenter, which holds the dialog mode, the
 * analytics IDs, the finish flag and the init semaphore.
 */
public class CameraControlActivity extends BaseAppCompatActivity
    implements Handler.Callback, View.OnClickListener, LiveviewPresenterOutput, ScreenTitleViewDelegate, CustomModalDelegate {
    /**
     * The mode stored in the presenter before a modal is shown. onBtnBlack reads it to decide what
     * the OK button does. onBtnWhiteDo only acts on LIVEVIEW_END.
     */
    public enum DIALOG_EXEC_MODE{
        LIVEVIEW_CONTINUE,
        LIVEVIEW_END,
        WLAN_ERROR,
        DISCONNECT_CLOSE,
        DISCONNECT_SYSTEM_ERROR;
    }

    private ScreenTitleView mScreenTitle;

    private CustomModal mAlertDialog;
    private CustomModal m_EndDialog;
    private CameraSettingValueFragment mFgmSettingValue;
    private ControlerFragment mFgmControler;

    private CameraProperty mProperty;

    private LiveviewPresenter presenter;

    private CustomIndicator indicator;
    private Boolean isShootingTimerStart;

    /* タイトルエリア */
    /**
     * ScreenTitleView表示状態切り換え
     *
     * @param visibility is Visible
     */
    private void setScreenTitleVisibility(int visibility) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. visibility[" + visibility + "]");
        mScreenTitle.bwuBack.setVisibility(visibility);
        mScreenTitle.bwuSwitchLiveview.setVisibility(visibility);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * ScreenTitleView有効状態切り換え
     *
     * @param state true:有効、false:無効
     */
    void setScreenTitleState(boolean state) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. state[" + state + "]");
        mScreenTitle.bwuBack.setEnabled(state);
        mScreenTitle.bwuSwitchLiveview.setEnabled(state);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    @Override
    public void onBtnBack(View view) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "戻るボタン押下");

        loggingTappedEvent(getOrientationScreenID(getReleaseModeScreenID()), ButtonKind.LiveView.StillShoot.back.getId());

        // The title buttons stay disabled while the end dialog is open, so repeated taps are
        // ignored. onBtnWhiteCancel re-enables them.
        setScreenTitleState(false);

        connectEndDialog();

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    @Override
    public void onBtnSwitchFunction(View view) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "カメラ内閲覧押下");

        loggingTappedEvent(getOrientationScreenID(getReleaseModeScreenID()), ButtonKind.LiveView.StillShoot.importImage.getId());

        // If the setting fragment holds an uncommitted change, the change is marked canceled and
        // the camera is set back to the old value before leaving the screen.
        if(mFgmSettingValue != null && mFgmSettingValue.mNewValue != mFgmSettingValue.mOldValue) {
            mFgmSettingValue.isCanceled = true;
            setDevidePropValue(mFgmSettingValue.mProperty.propertyCode, mFgmSettingValue.mProperty.propertyType, mFgmSettingValue.mOldValue);
        }

        setScreenTitleState(false);
        setBlindViewVisibility(View.VISIBLE);
        this.mFgmControler.transitionCameraView();

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * Initスレッドの完了待機
     *
     * @return 完了フラグ
     */
    public boolean chackInitEnd() {
        boolean ret = false;
        try {
            // Blocks for up to 60 seconds waiting on the Init thread's permit. A timeout returns
            // false. An interrupt or other exception is swallowed and leaves ret false, so both
            // count as an init failure.
            ret = this.presenter.getInitSemaphore().tryAcquire(60L, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
        if (!ret) {
            //Initスレッドの完了確認エラー
            loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
            loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
            presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
            presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());
            presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
            // This method blocks on the semaphore, so the caller may be on a worker thread. All
            // view work, and the close-permit state update, is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog = findViewById(R.id.alertDialog);
                mAlertDialog.setType(ModalType.BlackButton1);
                mAlertDialog.setTitle(getString(R.string._12_11_001));
                mAlertDialog.setDelegate(this);
                mAlertDialog.setOrientation(presenter.getRotation());
                mAlertDialog.setVisibility(View.VISIBLE);
                presenter.getClosePermitConfirmState().setValue(true);
            });
            /* error */
            presenter.setFinish(true);
            // The permit is released even on failure. Another waiter on the same semaphore, such
            // as the exit thread started in onBtnWhiteDo, then gets through at once instead of
            // waiting out its own 60 seconds.
            presenter.getInitSemaphore().release();

            return false;
        }

        return true;
    }

    /**
     * ライブビューボタン
     *
     * @return 画像
     */
    public Bitmap GetPlayImageButtonImage() {
        return this.presenter.getPostViewImage();
    }

    /**
     * ブラインドビュー有効状態切り換え
     */
    public void setBlindViewVisibility(int visibility) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. visibility[" + visibility + "]");
        // The wait message is always passed as VISIBLE here; only the blind view's visibility
        // comes from the caller.
        setBlindViewVisibilityWithWaitMessage(visibility, View.VISIBLE);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * ブラインドビュー/告知メッセージ有効状態切り換え
     * (指定値に関わらず、どちらも非表示にする)
     * @param blindViewVisibility ブラインドビュー有効状態
     * @param waitMsgVisibility 告知メッセージ有効状態
     */
    private void setBlindViewVisibilityWithWaitMessage(int blindViewVisibility, int waitMsgVisibility) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. blindViewVisibility[" + blindViewVisibility + "], waitMsgVisibility[" + waitMsgVisibility + "]");
        findViewById(R.id.blindView).setVisibility(View.GONE);
        findViewById(R.id.waitMsg).setVisibility(View.GONE);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * タイマー表示
     * @param value 経過時間[s]
     * @return タイマー
     */
    private String getRecTimerTextForStandbyWithSecond(int value) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. value[" + value + "]");
        MovieTimeDisplay movieTimeDisplay = this.presenter.getMovieTimeDisplay();
        String text;
        if (movieTimeDisplay == MovieTimeDisplay.Type2) {
            // Hours and minutes only; leftover seconds are dropped. For 3725 s this gives 1 h and
            // (3725 - 3600) / 60 = 2 min. The subtraction equals value % 3600.
            text = getString(R.string._12_01A_026, value / 3600, (value - (value / 3600) * 3600) / 60);
        }
        else if(movieTimeDisplay == MovieTimeDisplay.Type3 || movieTimeDisplay == MovieTimeDisplay.Type4) {
            // Minutes are not wrapped at 60. For 3725 s this gives 62 min 5 s.
            text = getString(R.string._12_01A_027, value / 60, value % 60);
        }
        else {
            // Full hours, minutes and seconds. For 3725 s this gives 1, 2, 5.
            text = getString(R.string._12_01A_025, value / 3600, (value % 3600) / 60, value % 60);
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end. text[" + text + "]");
        return text;
    }

    /**
     * タイマー表示
     * @param value 経過時間[s]
     * @return タイマー
     */
    private String getRecTimerTextForRecodingWithSecond(int value) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. value[" + value + "]");
        MovieTimeDisplay movieTimeDisplay = this.presenter.getMovieTimeDisplay();
        String text;
        if (movieTimeDisplay == MovieTimeDisplay.Type2) {
            // Minutes and seconds with no hour part, so minutes can exceed 59. For 3725 s this
            // gives 62 and 5.
            text = getString(R.string._12_06_002, value / 60, value % 60);
        }
        else if (movieTimeDisplay == MovieTimeDisplay.Type3 || movieTimeDisplay == MovieTimeDisplay.Type4 ) {
            // Same split as Type2 but formatted with a different string resource.
            text = getString(R.string._12_06_003, value / 60, value % 60);
        }
        else {
            // For 3725 s this gives 1 h 2 min 5 s.
            text = getString(R.string._12_06_001, value / 3600, (value % 3600) / 60, value % 60);
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end. text[" + text + "]");
        return text;
    }

    /* エラーダイアログ OK ボタンクリック*/
    /**
     * カスタムモーダル OK/YES ボタン押下イベント
     *
     * @param sender 送信元
     */
    @Override
    public void onBtnBlack(Object sender) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. DialogExecMode[" + this.presenter.getDialogExecMode() + "]");

        loggingTappedEvent(getOrientationScreenID(presenter.getAnalyticsScreenID()), presenter.getAnalyticsButtonID());

        // Only WLAN_ERROR, DISCONNECT_CLOSE and LIVEVIEW_CONTINUE do work here. For any other mode
        // the button just closes the modal below.
        if(presenter.getDialogExecMode() == DIALOG_EXEC_MODE.WLAN_ERROR) {
            wlanErrorClick();
        } else if (presenter.getDialogExecMode() == DIALOG_EXEC_MODE.DISCONNECT_CLOSE) {
            disconnectClick();
        } else if(presenter.getDialogExecMode() == DIALOG_EXEC_MODE.LIVEVIEW_CONTINUE) {

            /* ライブビューの再開 */
            presenter.setException(false);
            presenter.setFinish(false);
            /* スレッドの再開 */
            redumePalling();
            presenter.getFinder().startThrough();
            presenter.getFinder().resumeThrough();

            loggingScreenIDBeforeDisplayModal(true, true);
        }
        // The modal is hidden in every mode, including the ones that disconnect.
        findViewById(R.id.customModalView).setVisibility(View.GONE);
        mAlertDialog.setVisibility(View.GONE);

        // The shooting timer flag is reset whichever button path was taken.
        isShootingTimerStart = false;

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }
    /* カスタムモーダル クローズ確認ダイアログボタンクリック */
    /**
     * カスタムモーダル OK/YES ボタン押下イベント
     *
     * @param sender 送信元
     */
    @Override
    public void onBtnWhiteDo(Object sender) {
        loggingTappedEvent(getOrientationScreenID(ScreenKind.LiveViewBack), ButtonKind.LiveView.ExitDialog.exitOK.getId());

        // The semaphore wait can take up to 60 seconds, so it runs on a new thread rather than the
        // UI thread.
        if(this.presenter.getDialogExecMode() == DIALOG_EXEC_MODE.LIVEVIEW_END) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ret = false;
                    try {
                        ret = presenter.getInitSemaphore().tryAcquire(60L, TimeUnit.SECONDS);
                    } catch (Exception e) {
                    }
                    // On timeout a permit is released anyway. Message 103 goes to the SDK handler
                    // whether or not the permit was acquired.
                    if (!ret) {
                        //Initスレッドの完了確認エラー
                        presenter.getInitSemaphore().release();
                    }
                    Message msg = Message.obtain();
                    msg.what = 103;
                    presenter.getFFIRSDKHandler().sendMessage(msg);
                }
            }).start();
        }
        // Rolls back an uncommitted setting change before the exit, the same way as in
        // onBtnSwitchFunction.
        if(mFgmSettingValue != null && mFgmSettingValue.mNewValue != mFgmSettingValue.mOldValue) {
            mFgmSettingValue.isCanceled = true;
            setDevidePropValue(mFgmSettingValue.mProperty.propertyCode, mFgmSettingValue.mProperty.propertyType, mFgmSettingValue.mOldValue);
        }

        findViewById(R.id.customModalView).setVisibility(View.GONE);
        m_EndDialog.setVisibility(View.GONE);
    }
    /* カスタムモーダル クローズ確認ダイアログキャンセルボタンクリック */

    /**
     * カスタムモーダル キャンセル ボタン押下イベント
     *
     * @param sender 送信元
     */
    @Override
    public void onBtnWhiteCancel(Object sender) {
        loggingTappedEvent(getOrientationScreenID(ScreenKind.LiveViewBack), ButtonKind.LiveView.ExitDialog.exitCancel.getId());

        findViewById(R.id.customModalView).setVisibility(View.GONE);
        m_EndDialog.setVisibility(View.GONE);
        /* 戻る処理中フラグをFalseへ */
        presenter.setBackFlg(false);
        /* タイトルボタンを活性化 */
        setScreenTitleState(true);

        // Restores the analytics screen ID that was remembered before the modal was shown.
        loggingScreenEventWithMemoriseScreenID(presenter.getScreenIDBeforeDisplayModal(), true);
    }

    /* エラーチェック */
    /**
     * エラーチェック
     * @return 結果
     *         true : エラーメッセージ表示
     *         false: 切断
     */
    @Override
    public boolean checkErrorCode() {
        String methodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        // The error number is read before the SDK detail query and logged. The switch works only
        // on this value.
        long errorCode = this.presenter.getControlFFIR().GetErrorNumber();
        SdkErrorNumberInfo sdkErrorCode = new SdkErrorNumberInfo();
        SdkAPINumberInfo sdkAPINumber = new SdkAPINumberInfo();
        this.presenter.getControlFFIR().GetSdkErrorNumber(sdkAPINumber, sdkErrorCode);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "errorCode[" + errorCode + "]");
        boolean ret = true;
        // The long is narrowed to int, so only its low 32 bits choose the case.
        switch ((int)errorCode) {
            // These codes skip any dialog. The init permit is released, the SDK handler is
            // detached, the screen disconnects directly, and false is returned.
            case 0x1006:
            case 0x3001: {
                this.presenter.getInitSemaphore().release();
                this.presenter.getControlFFIR().SetHandler(null);
                this.presenter.setDialogExecMode(CameraControlActivity.DIALOG_EXEC_MODE.DISCONNECT_SYSTEM_ERROR);

                this.presenter.setFinish(true);
                disconnectClick();
                ret = false;
                break;
            }
            // Only models without SD hot swap set remoteEnd. Supported models show the message and
            // keep the session.
            case 0x3003: {
                String errorMaggage = "";
                String title = "";
                boolean remoteEnd = false;
                if (this.presenter.getControlFFIR().isSupportSDHotSwap())
                {
                    /* SDホットスワップ対応モデル */
                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_NOT_MEDIA_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH);
                    title = getString(R.string._12_12E_001);
                    errorMaggage = getString(R.string._12_12E_002);

                    /* アナリティクスログ設定 */
                    presenter.setAnalyticsScreenID(ScreenKind.LiveViewErrorSDHotSwap);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Error.sdHotSwapOK.getId());

                }
                else
                {
                    /* SDホットスワップ未対応モデル */
                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_NOT_MEDIA_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH);
                    title = getString(R.string._12_12E_001);
                    errorMaggage = getString(R.string._12_12F_002);

                    /* アナリティクスログ設定 */
                    presenter.setAnalyticsScreenID(ScreenKind.ScreenId_ErrorNonSDHotSwap);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Error.nonSDHotSwapOK.getId());
                    remoteEnd = true;
                }
                // For this case, and the two below, true is returned: a message is shown rather
                // than a disconnect.
                showErrorMessage(title, errorMaggage, remoteEnd);
                break;
            }
            case 0x3002: {
                String errorMessage = "";
                String str = "";
                boolean remoteEnd = false;

                if (this.presenter.getControlFFIR().isSupportSDHotSwap())
                {
                    /* SDホットスワップ対応モデル */
                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_FULL_MEDIA_FULL_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH);
                    str = getString(R.string._12_12E_005);
                    errorMessage = getString(R.string._12_12E_006);

                    /* アナリティクスログ設定 */
                    presenter.setAnalyticsScreenID(ScreenKind.LiveViewErrorSDHotSwap);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Error.sdHotSwapOK.getId());

                }
                else
                {
                    /* SDホットスワップ未対応モデル */
                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_FULL_MEDIA_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH);
                    str = getString(R.string._12_12E_005);
                    errorMessage = getString(R.string._12_12F_006);

                    /* アナリティクスログ設定 */
                    presenter.setAnalyticsScreenID(ScreenKind.ScreenId_ErrorNonSDHotSwap);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Error.nonSDHotSwapOK.getId());
                    remoteEnd = true;

                }

                showErrorMessage(str, errorMessage, remoteEnd);
                break;
            }
            case 0x3005:
            {
                String errorMessage = "";
                String str = "";
                boolean remoteEnd = false;

                if (this.presenter.getControlFFIR().isSupportSDHotSwap())
                {
                    /* SDホットスワップ対応モデル */
                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_COMPRESSION_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH);
                    str = getString(R.string._12_12E_007);
                    errorMessage = getString(R.string._12_12E_008);

                    /* アナリティクスログ設定 */
                    presenter.setAnalyticsScreenID(ScreenKind.LiveViewErrorSDHotSwap);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Error.sdHotSwapOK.getId());
                }
                else
                {
                    /* SDホットスワップ未対応モデル */
                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_COMPRESSION_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH);
                    str = getString(R.string._12_12E_007);
                    errorMessage = getString(R.string._12_12F_008);

                    /* アナリティクスログ設定 */
                    presenter.setAnalyticsScreenID(ScreenKind.ScreenId_ErrorNonSDHotSwap);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Error.nonSDHotSwapOK.getId());
                    remoteEnd = true;

                }

                showErrorMessage(str, errorMessage, remoteEnd);
                break;
            }
            // Any unlisted code shows the disconnection modal in WLAN_ERROR mode, so its OK button
            // runs wlanErrorClick, and false is returned.
            default: {
                // その他のエラーは切断ダイアログを表示する
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
                loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
                presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
                presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());
                presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
                // The view updates are posted to the main looper, so the caller may be on any
                // thread. The indicator is hidden here as well, unlike in chackInitEnd.
                new Handler(Looper.getMainLooper()).post(() -> {
                    indicator.setVisibility(View.GONE);
                    findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                    mAlertDialog = findViewById(R.id.alertDialog);
                    mAlertDialog.setType(ModalType.BlackButton1);
                    mAlertDialog.setTitle(getString(R.string._12_11_001));
                    mAlertDialog.setDelegate(this);
                    mAlertDialog.setVisibility(View.VISIBLE);
                    mAlertDialog.setOrientation(presenter.getRotation());
                });
                presenter.getClosePermitConfirmState().setValue(true);
                /* error */
                presenter.setFinish(true);
                ret = false;
                break;
            }
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end. result[" + ret + "]");
        return ret;

    }

}
