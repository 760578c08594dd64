package com.elsadex.xapp.ui.liveview;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.ModalType;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.model.common.ErrorCode;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.BulletedLabels;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import com.elsadex.xapp.ui.liveview.remoteAPI.RemoteAPICall;
import java.util.Arrays;

public class CameraControlActivity extends
        BaseAppCompatActivity
        implements
        Handler.Callback,
        View.OnClickListener,
        LiveviewPresenterOutput,
        ScreenTitleViewDelegate,
        CustomModalDelegate {

    public enum VIEW_MODE {
        /** カメラ制御中 */
        STILL_WAIT,

        /** 静止画撮影中 */
        STILL_ON,

        /** 静止画プレビュー */
        STILL_PREVIEW,

        /** 動画撮影開始待ち */
        MOVE_WAIT,

        /** 動画撮影中 */
        MOVE_ON,

        /** セルフタイマー待ち */
        TIMER_WAIT,

        /** セルフタイマー撮影中 */
        TIMER_ON,

        /** ズーム中 */
        ZOOMING,

        /** カメラ制御 選択不可*/
        DESABLED,

        /** カメラ制御　選択可能 */
        ENABLED,

        /** 長秒露光待ち */
        LONG_SHOOT,

        /** AFBtnLock状態 */
        AF_EXEC,

        /** 画像表示状態 */
        IMAGE_VIEW
    }

    /**
     * プロパティ情報のデータクラス
     */
    public class PropertysProperty {
        /**
         * 現在値
         */
        public long currentValue = -1;

        /**
         * 設定可能値
         */
        public long[] valueList;

        /**
         * 最大値
         */
        public long maxValue = -1;

        /**
         * 最小値
         */
        public long minValue = -1;

        /**
         * 有効無効
         */
        public boolean isEnabled = false;

        /**
         * プロパティコード
         */
        public int propertyCode = 0x00;

        /**
         * プロパティタイプ
         */
        public int propertyType = 0x00;

        /**
         * ソート順
         */
        public int sort = 0;

        public boolean isView = false;

        @Override
        public String toString() {
            return "PropertysProperty{" +
                    "currentValue=" + currentValue +
                    ", valueList=" + Arrays.toString(valueList) +
                    ", maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", isEnabled=" + isEnabled +
                    ", propertyCode=" + propertyCode +
                    ", propertyType=" + propertyType +
                    ", sort=" + sort +
                    ", isView=" + isView +
                    '}';
        }
    }


    /**
     * ＤＩＡＬＯＧ実行種別
     */
    public enum DIALOG_EXEC_MODE {
        /**
         * ライブビューを継続する
         */
        LIVEVIEW_CONTINUE,

        /**
         * ライブビュー終了
         */
        LIVEVIEW_END,
        /**
         * ＷＬＡＮエラー
         */
        WLAN_ERROR,
        /**
         * 切断⇒ライブビュー終了
         */
        DISCONNECT_CLOSE,
        /**
         * 切断⇒システムエラー
         */
        DISCONNECT_SYSTEM_ERROR
    }

    private LiveviewPresenter presenter;

    private ControlerFragment mFgmControler;

    /**
     * 撮影設定時の数値
     */
    private CameraProperty mProperty;

    /**
     * Error用のアラートダイアログ
     */
    private CustomModal mAlertDialog;

    /**
     * エラーコードに応じたカメラ接続エラーイベントを記録
     */
    public void setGeneralError(int errorCode, ControlFFIR ffirSDK) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. errorCode[" + errorCode + "]");

        // This is assigned only in the hot swap branches; the other cases pass their constant
        // directly.
        ErrorCode eventID;

        // Status codes without a case, including 0, 4 and 12, log nothing. Codes 1 to 3, 8 and 9
        // all map to the same general live view error.
        switch (errorCode) {
            case 1:
            case 2:
            case 3:
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
                break;
            case 5:
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_ZOOM_FOR_LIVE_VIEW_PHOTOGRAPH);
                break;
            case 6:
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_FOCUS_FOR_LIVE_VIEW_PHOTOGRAPH);
                break;
            case 7:
                // For codes 7, 11, 13 and 15 the event depends on whether the camera supports SD
                // hot swap, so ffirSDK must not be null for these codes. Other codes never touch
                // it.
                if (ffirSDK.isSupportSDHotSwap()) {
                    eventID = ErrorCode.ERROR_FAIL_CAMERA_COMPRESSION_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH;
                } else {
                    eventID = ErrorCode.ERROR_FAIL_CAMERA_COMPRESSION_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH;
                }
                loggingCameraConnectErrorEvent(eventID);
                break;
            case 8:
            case 9:
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
                break;
            case 10:
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_INVALID_MEDIA_FOR_LIVE_VIEW_PHOTOGRAPH);
                break;
            case 11:
                if (ffirSDK.isSupportSDHotSwap()) {
                    eventID = ErrorCode.ERROR_FAIL_CAMERA_FULL_MEDIA_FULL_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH;
                } else {
                    eventID = ErrorCode.ERROR_FAIL_CAMERA_FULL_MEDIA_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH;
                }
                loggingCameraConnectErrorEvent(eventID);
                break;
            case 13:
                if (ffirSDK.isSupportSDHotSwap()) {
                    eventID = ErrorCode.ERROR_FAIL_CAMERA_CARD_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH;
                } else {
                    eventID = ErrorCode.ERROR_FAIL_CAMERA_CARD_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH;
                }
                loggingCameraConnectErrorEvent(eventID);
                break;
            case 14:
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_THERMAL_FOR_LIVE_VIEW_PHOTOGRAPH);
                break;
            case 15:
                if (ffirSDK.isSupportSDHotSwap()) {
                    eventID = ErrorCode.ERROR_FAIL_CAMERA_NOT_MEDIA_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH;
                } else {
                    eventID = ErrorCode.ERROR_FAIL_CAMERA_NOT_MEDIA_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH;
                }
                loggingCameraConnectErrorEvent(eventID);
                break;
            case 16:
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_NUMBER_OF_FRAMES_UPPER_LIMIT_FOR_LIVE_VIEW_PHOTOGRAPH);
                break;
            default:
                break;
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * Errorのチェック
     * <p>
     * カメラの状態異常チェック&エラー表示
     * FFIRから取得
     *
     * @return 状態異常の場合true、それ以外false
     */
    public boolean checkError() {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        boolean result = false;
        // Through output is resumed before the status is read, even when no error is found.
        presenter.getFinder().resumeThrough();
        // Any nonzero camera status counts as an error, and the method then always returns true,
        // even when no dialog is shown because one is already visible or the status is 12.
        if (presenter.getCameraStatus() != 0) {
            // 既にDIALOGが開いている場合、またはステータス12の場合は、ダイアログを表示しない
            if ((this.mAlertDialog == null || this.mAlertDialog.getVisibility() != View.VISIBLE)
                    && presenter.getCameraStatus() != 12) {
                //発生したエラーメッセージの取得
                String[] cameraError = CheckCameraStatusAlert.getErrorMessage(presenter.getCameraStatus(), getResources(), presenter.getControlFFIR());

                // エラーの画面IDを取得
                presenter.setAnalyticsScreenID(CheckCameraStatusAlert.getErrorScreenID(presenter.getCameraStatus(), presenter.getControlFFIR()));
                // エラーのボタンIDを取得
                presenter.setAnalyticsButtonID(CheckCameraStatusAlert.getErrorButtonID(presenter.getCameraStatus(), presenter.getControlFFIR()));

                setGeneralError(presenter.getCameraStatus(), presenter.getControlFFIR());
                loggingScreenEventWithMemoriseScreenID(presenter.getAnalyticsScreenID(), false);

                //alert表示
                presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);

                // The dialog is shown only after the analytics screen and button IDs are stored,
                // so the modal's delegate callbacks can read them from the presenter.
                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog = findViewById(R.id.alertDialog);
                mAlertDialog.setType(ModalType.BlackButton3);
                mAlertDialog.setTitle(cameraError[0]);
                mAlertDialog.setMsg(
                        BulletedLabels.BulletedType.WithoutBulleted,
                        new String[]{cameraError[1]}
                );

                mAlertDialog.setDelegate(this);
                mAlertDialog.setVisibility(View.VISIBLE);
                mAlertDialog.setOrientation(presenter.getRotation());

                // Marks that the user must confirm before the screen may close; activityClose sets
                // the same flag.
                presenter.getClosePermitConfirmState().setValue(true);
            }
            //ＯＫ押下系か、切断されたかの判断
            if (CheckCameraStatusAlert.isShutdown(presenter.getCameraStatus(), presenter.getControlFFIR()) && presenter.getCameraStatus() != 12) {//切断の場合
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "切断系エラー発生:" + presenter.getCameraStatus());
                presenter.setFinish(true);
                if (presenter.getFinder() != null) {// viewfinder 解放
                    // For status 6 the capture session is left open and no CLOSE request is sent,
                    // although the finish flag is still set.
                    if (presenter.getCameraStatus() != 6) {
                        // The capture is terminated before the CLOSE request is queued, so the
                        // close call runs after the SDK side has stopped capturing.
                        presenter.getControlFFIR().TerminateOpenCapture();
                        SDK_Close();
                    }
                }
            } else {//継続の場合
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "継続系エラー発生:" + presenter.getCameraStatus());
                presenter.setFinish(false);
                if (presenter.getMovie()) {//動画モード
                    if (presenter.getMovieShooting()) {//録画中
                        this.setViewMode(VIEW_MODE.MOVE_ON, 0);
                    } else {//プレビュー中
                        this.setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                    }
                } else {//静止画モード
                    this.setViewMode(VIEW_MODE.STILL_WAIT, 0);
                    presenter.setTimer(false);
                }
            }
            result = true;
        } else {// エラー無し
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "エラー無し");
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end. result[" + result + "]");
        return result;
    }

    /**********
     * 切断時の処理
     ***********/
    private void SDK_Close() {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");
        // The result of the CLOSE request is delivered to this activity's handleMessage on the
        // main looper.
        RemoteAPICall disconect = new RemoteAPICall(RemoteAPICall.METHOD.CLOSE,
                new Handler(Looper.getMainLooper(), this));
        disconect.execute(new String[0]);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    public void releseControlLimit() {
        // Clears the controller fragment's exec lock; this needs mFgmControler to be set.
        mFgmControler.setOnExec(false);
    }

    private void activityClose() {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");
        // The exception flag is set before the dialog and the close request, so handlers running
        // after this point see the disconnected state.
        presenter.setException(true);
        loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
        loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
        presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
        presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());
        //alert表示
        presenter.setDialogExecMode(DIALOG_EXEC_MODE.DISCONNECT_CLOSE);

        findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
        mAlertDialog = findViewById(R.id.alertDialog);
        mAlertDialog.setType(ModalType.BlackButton1);
        mAlertDialog.setTitle(getString(R.string._12_11_001));

        mAlertDialog.setDelegate(this);
        mAlertDialog.setVisibility(View.VISIBLE);
        mAlertDialog.setOrientation(presenter.getRotation());

        presenter.getClosePermitConfirmState().setValue(true);

        // Through is stopped only when a finder exists, but the capture termination and CLOSE
        // request below always run.
        if (presenter.getFinder() != null) {// viewfinder 解放
            presenter.getFinder().stopThrough();
        }
        presenter.getControlFFIR().TerminateOpenCapture();
        SDK_Close();
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * The view mode lives in the presenter, not in this activity.
     */
    public VIEW_MODE getmViewMode() {
        return presenter.getViewMode();
    }

    /**
     * The mode is stored in the presenter even before the controller fragment exists; the view is
     * updated only once the fragment is set.
     */
    public void setmViewMode(VIEW_MODE mode) {
        presenter.setViewMode(mode);
        if (mFgmControler != null) {
            setViewMode(mode, 0);
        }
    }

    public CameraProperty getProperty() {
        return mProperty;
    }

    /**
     * 登録可能な撮影設定プロパティが存在するかチェック
     *
     * @return true : 存在する false : 存在しない
     */
    private boolean chkSettingPropertyExists() {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        // ISO
        if (mProperty.chkPropertyExists(53290)) {
            // Each property is counted only when it is both enabled and has a value list. An
            // enabled property with a null list does not count.
            PropertysProperty isoProperty = mProperty.getProperty(53290);
            if (isoProperty.isEnabled && isoProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist ISO properties");
                return true;
            }
        }

        // film simulation
        if (mProperty.chkPropertyExists(53249)) {
            PropertysProperty fsProperty = mProperty.getProperty(53249);
            if (fsProperty.isEnabled && fsProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist Film Simulation properties");
                return true;
            }
        }

        // white balance
        if (mProperty.chkPropertyExists(20485)) {
            PropertysProperty wbProperty = mProperty.getProperty(20485);
            if (wbProperty.isEnabled && wbProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist White Balance properties");
                return true;
            }
        }

        // macro
        if (mProperty.chkPropertyExists(53277)) {
            PropertysProperty macroProperty = mProperty.getProperty(53277);
            if (macroProperty.isEnabled && macroProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist Macro properties");
                return true;
            }
        }

        // flash
        if (mProperty.chkPropertyExists(20492)) {
            PropertysProperty flashProperty = mProperty.getProperty(20492);
            if (flashProperty.isEnabled && flashProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist Flash properties");
                return true;
            }
        }

        // timer
        if (mProperty.chkPropertyExists(20498)) {
            PropertysProperty timerProperty = mProperty.getProperty(20498);
            if (timerProperty.isEnabled && timerProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist Timer properties");
                return true;
            }
        }

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
        // Reached only when none of the six properties qualifies, which includes the case where
        // none of them exists.
        return false;
    }

    /**
     * 静止画撮影ボタンの処理
     */
    public void onClickReleaseButton() {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        // 二重押下防止
        if (this.presenter.getOnRelease()) {
            // すでにRelease
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "already push release.");
            return;
        }
        // Header Footerまわりの操作をLockとする
        setScreenTitleState(false);

        AnalyticsDataCollector.INSTANCE.tappedReleaseStill();

        // カメラコントロール・制御区分のLockの為の処理
        presenter.setOnRelease(true);

        // Clears the finder's S1 lock before the release message is sent, so the release does not
        // run in the locked state.
        presenter.getFinder().isExecS1Lock = false;

        // FFIR SDKハンドラへ優先送信
        Message m = Message.obtain();
        m.what = 108;
        // Putting the message at the front of the queue makes it run before any SDK messages that
        // are already queued.
        presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(m);

        // 表示モードの切り替え
        if (mProperty.getProperty(20498).currentValue == 0) {
            // 通常（セルフタイマOFF）
            loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewStillRec, true);

            setViewMode(VIEW_MODE.STILL_ON, 0);
            presenter.setTimer(false);
            // Through is paused only for a normal shot. With the timer, the live view keeps
            // running while the sequence is set to 4.
            presenter.getFinder().pauseThrough();
        } else {
            // セルフタイマ
            loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewSetDelayTimer, true);
            setViewMode(VIEW_MODE.TIMER_ON, 0);
            presenter.setTimer(true);
            presenter.setExecSequence(4);
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * ステップズーム
     */
    public void onClickZoomButton(long zoomSpeed, long zoomDirection) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "ステップズーム");
        // Any pending sequence is handled before the zoom starts, so the zoom does not overlap a
        // running step.
        checkSequenceExec(presenter.getExecSequence());

        setViewMode(VIEW_MODE.ZOOMING, 0);

        //REST送受信処理起動
        RemoteAPICall zoom = new RemoteAPICall(RemoteAPICall.METHOD.STEP_ZOOM,
                new Handler(Looper.getMainLooper(), this));
        // Arguments are sent as direction, then speed, which is the reverse of this method's
        // parameter order.
        zoom.execute(String.valueOf(zoomDirection), String.valueOf(zoomSpeed));

        // Marks the press as handled by the zoom, so that a later release of the button can tell
        // it apart from a plain click.
        presenter.setLongClick(true);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * ズーム開始
     */
    public void onClickZoomStart(long zoomSpeed, long zoomDirection) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "連続ズーム開始");
        checkSequenceExec(presenter.getExecSequence());

        if (!presenter.getMovieShooting()) {//動画撮影中以外の場合
            // Polling is paused during a continuous zoom unless a movie is recording.
            // onClickZoomStop resumes it under the same condition.
            stopPalling();
        }

        //REST送受信処理起動
        RemoteAPICall zoom = new RemoteAPICall(RemoteAPICall.METHOD.START_ZOOM,
                new Handler(Looper.getMainLooper(), this));
        // No completion callback is requested for start, and none for stop either, so the view
        // mode is changed here rather than in handleMessage.
        zoom.setCallBack(false);
        zoom.execute(String.valueOf(zoomDirection), String.valueOf(zoomSpeed));
        //連続ズーム中表示
        int id = 0;
        if (zoomSpeed == 1 && zoomDirection == 0) {
            id = 4;
        } else if (zoomSpeed == 0 && zoomDirection == 0) {
            id = 3;
        } else if (zoomSpeed == 0 && zoomDirection == 1) {
            id = 2;
        } else if (zoomSpeed == 1 && zoomDirection == 1) {
            id = 1;
        }

        setViewMode(VIEW_MODE.ZOOMING, id);
        // Sequence 2 marks a continuous zoom in progress; onClickZoomStop resets it to 0.
        presenter.setExecSequence(2);

        //操作を禁止する(カメラコントロールLock)
        mFgmControler.onSetZoomStart(true);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * ズーム停止
     */
    public void onClickZoomStop() {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "連続ズーム停止");
        //REST送受信処理起動
        RemoteAPICall zoom = new RemoteAPICall(RemoteAPICall.METHOD.STOP_ZOOM,
                new Handler(Looper.getMainLooper(), this));
        zoom.setCallBack(false);
        zoom.execute(new String[0]);

        // Restores the mode from the current state: recording first, then movie preview, otherwise
        // still.
        if(presenter.getMovieShooting()){
            this.setViewMode(VIEW_MODE.MOVE_ON, 0);
        }else if(presenter.getMovie()){
            this.setViewMode(VIEW_MODE.MOVE_WAIT, 0);
        }else{
            this.setViewMode(VIEW_MODE.STILL_WAIT, 0);
        }

        presenter.setExecSequence(0);
        mFgmControler.onSetZoomStop(true);
        if (!presenter.getMovieShooting()) {//動画撮影中以外の場合
            redumePalling();
        }
        setControllButton();
        // A full property refresh that was deferred during the zoom runs now. The flag is cleared
        // afterwards so the refresh runs only once.
        if (presenter.getExecDevicePropDescAll()) {
            getDevicePropAll(true, false);//別thread、初回以外
            moveBack();
            // Polling may already have been resumed above, when no movie is recording; this call
            // runs again after moveBack regardless of recording.
            redumePalling();
            presenter.setExecDevicePropDescAll(false);
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }


}
