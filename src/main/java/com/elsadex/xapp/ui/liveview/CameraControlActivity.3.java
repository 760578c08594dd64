package com.elsadex.xapp.ui.liveview;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.ModalType;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.common.ffir.DeviceProp;
import com.elsadex.xapp.common.ffir.DevicePropBase;
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo;
import com.elsadex.xapp.model.common.ErrorCode;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.repository.importimage.ImportImageRepository;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import com.elsadex.xapp.ui.liveview.remoteAPI.RemoteAPICall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraControlActivity extends BaseAppCompatActivity
        implements Handler.Callback
        , View.OnClickListener
        , LiveviewPresenterOutput
        , ScreenTitleViewDelegate
        , CustomModalDelegate
{
    private CustomModal m_EndDialog;
    private LiveviewPresenter presenter;
    private ControlerFragment mFgmControler;
    private CameraSettingValueFragment mFgmSettingValue;
    private CameraSettingRingValueFragment mFgmSettingRingValue;
    private LinearLayout mStatasIconHeaderLeft;
    private LinearLayout mStatasIconHeaderRight;
    private LinearLayout mLayoutFilmNum;
    private LinearLayout mStatasIconFooterLeft;
    private LinearLayout mStatasIconFooterRight;
    private ScreenTitleView mScreenTitle;
    private CameraProperty mProperty;
    private MovieTimeCountDownTimer mMovieCounter;
    private LongShootCountDownTask mLongShootCounter;
    private CustomModal mAlertDialog;
    private ImageView mPostView;
    private LongShootAfterTimeThread mShootTimer;
    private SetDriveModeErrorThread mDriveModeTimer;
    private CustomIndicator indicator;
    private Boolean isShootingTimerStart;

    /** View状態 **/
    public enum VIEW_MODE {
        STILL_WAIT,         // 静止画待機
        STILL_ON,           // 静止画撮影中
        STILL_PREVIEW,      // プレビュー表示中
        MOVE_WAIT,          // 動画待機
        MOVE_ON,            // 動画撮影中
        TIMER_WAIT,         // タイマー待機
        TIMER_ON,           // タイマー撮影中
        ZOOMING,            // ズーム中
        DESABLED,           // スライド操作等不可
        ENABLED,            // スライド操作等可
        LONG_SHOOT,         // 長秒撮影
        AF_EXEC,            // AF実行中
        IMAGE_VIEW,         // 簡易画像ビュー
    }

    public enum VIEW_FRAGMENT {
        CONTROL,
        RING,
        SHORTCUT,
        SETTING,
        VALUE,
    }

    /** ドライブモード設定失敗時に一定時間待ってから再設定を要求する **/
    private class SetDriveModeErrorThread extends XAppAsyncTask<Long, Long, Boolean> {
        static final long SETDRIVEMODE_WAIT_TIME = 2000L;

        public SetDriveModeErrorThread() {
        }

        @Override
        protected Boolean doInBackground(Long... params) {
            try {
                Thread.sleep(SETDRIVEMODE_WAIT_TIME);
            } catch (InterruptedException e) {
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The executing flag is cleared before message 112 is queued, so the retried request
            // is not taken as still running.
            presenter.setExecutingSetDriveMode(false);
            Message message = Message.obtain();
            message.what = 112;
            presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(message);
        }
    }

    public class PropertysProperty {
        public long[] valueList;
        public long currentValue = -1L;
        public long maxValue = -1L;
        public long minValue = -1L;
        public boolean isEnabled = false;
        public int propertyCode = 0;
        public int propertyType = 0;
        public int sort = 0;
        public boolean isView = false;

        @Override
        public String toString() {
            return "PropertysProperty{currentValue=" + currentValue + ", valueList=" + Arrays.toString(valueList)
                    + ", maxValue=" + maxValue + ", minValue=" + minValue + ", isEnabled=" + isEnabled
                    + ", propertyCode=" + propertyCode + ", propertyType=" + propertyType + ", sort=" + sort
                    + ", isView=" + isView + "}";
        }
    }

    public enum EXEC_METHOD_MODE {
        CLOSE,
        TRANSITION_CAMERA_VIEW,
    }

    public enum DIALOG_EXEC_MODE {
        LIVEVIEW_CONTINUE,  // ライブビュー再開
        LIVEVIEW_END,       // ライブビュー終了
        WLAN_ERROR,         // Wi-Fi接続エラー
        DISCONNECT_CLOSE,
        DISCONNECT_SYSTEM_ERROR,
    }

    /**
     * 戻り値：false
     */
    @Override
    public boolean handleMessage(Message msg) {
        String ME = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());

        switch (msg.what){

            //////////////////////////////////////////////////////////////////
            // SDK dll通知
            //////////////////////////////////////////////////////////////////
            case 7: // SDK_EVENTTYPE_CAMERA_DISCONNECT
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_CAMERA_DISCONNECT]");
                if (null != mScreenTitle) {
                    setViewMode(VIEW_MODE.DESABLED, 0);
                }

                // The disconnect is ignored when shutdown has already run, unless camera status is
                // 12; status 12 still goes through the full teardown and dialog.
                // setException(true) marks shutdown as done, so a repeated disconnect event is
                // ignored.
                if ( presenter.getException() && presenter.getCameraStatus() != 12 ) {
                    LogUtil.INSTANCE.log("CameraControlActivity", ME , "SDK_EVENTTYPE_CAMERA_DISCONNECT : 終了処理済によりbreak");
                } else {
                    presenter.setException(true);

                    //スレッド停止
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "描画スレッド停止");
                    if (presenter.getFinder() != null) {
                        presenter.getFinder().stopThrough();
                    }

                    presenter.setSDKErrorNo(msg.arg1);
                    // Only sequence 3 (movie capture) needs undoing here: recording is stopped,
                    // the blinking recording icon is reset to level 0, and the countdown timer is
                    // dropped.
                    if (0 != presenter.getExecSequence()) {
                        switch (presenter.getExecSequence()) {
                            case 3:
                                LogUtil.INSTANCE.log("CameraControlActivity", ME ,"MovieCapture停止");
                                onClickMovieButton(true);

                                ImageView iv = (ImageView)mLayoutFilmNum.getChildAt(0);
                                if ( null != iv && null != iv.getAnimation() ) {
                                    iv.getAnimation().cancel();
                                    iv.setImageLevel(0);
                                }

                                if ( null != mMovieCounter ) {
                                    mMovieCounter.cancel();
                                    mMovieCounter = null;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    if ( indicator.getVisibility() == View.VISIBLE ) {
                        indicator.setVisibility(View.GONE);
                        mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                    }

                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
                    presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());
                    LogUtil.INSTANCE.log("CameraControlActivity", ME , "終了ダイアログ作成");
                    presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
                    findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                    mAlertDialog = findViewById(R.id.alertDialog);
                    mAlertDialog.setType(ModalType.BlackButton1);
                    mAlertDialog.setTitle(getString(R.string._12_11_001));
                    mAlertDialog.setDelegate(this);
                    mAlertDialog.setVisibility(View.VISIBLE);
                    mAlertDialog.setOrientation(presenter.getRotation());

                    // Setting close-permit and finish means the dialog's OK is treated as the end
                    // of the screen, not a return to live view.
                    presenter.getClosePermitConfirmState().setValue(true);
                    presenter.setFinish(true);
                }
                break;

            case 15: // SDK_EVENTTYPE_IMAGE_RECEIVE
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_IMAGE_RECEIVE]");
                break;

            case 17: // SDK_EVENTTYPE_REQUEST_REMOTE
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_REQUEST_REMOTE]");
                break;

            case 11: { // SDK_EVENTTYPE_GET_CAMERA_MODE
                LogUtil.INSTANCE.log("CameraControlActivity",ME,"受信イベント : [SDK_EVENTTYPE_GET_CAMERA_MODE]");
                ArrayList<Long> functionVersion = new ArrayList<>();
                functionVersion = presenter.getControlFFIR().GetFunctionVersion(57125);
                // GetFunctionVersion is indexed without a size check, so its result must hold at
                // least the remote and viewer versions at indices 0 and 1.
                long remote_version = functionVersion.get(0).longValue();
                long viewer_version = functionVersion.get(1).longValue();
                int dualslotStatus = 0;
                //デュアルスロット対応のRemoteFWかの判断を行う
                if ( viewer_version >= 2 ) {
                    dualslotStatus = getDualslotStatus();
                }

                //API実行の判断を入れる
                if ( !presenter.getControlFFIR().isSupportSDHotSwap() && 0 == presenter.getThumbnailCount() && 0 == dualslotStatus ) {

                    if ( null != m_EndDialog ) {
                        m_EndDialog = null;
                    }

                    if ( null != mAlertDialog ) {
                        mAlertDialog = null;
                    }

                    if ( indicator.getVisibility() == View.VISIBLE ) {
                        indicator.setVisibility(View.GONE);
                        mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                    }

                    if ( presenter.getPhotoViewerMode() ) {
                        presenter.setFinish(true);
                        setBlindViewVisibilityWithWaitMessage(View.VISIBLE,View.GONE);
                    } else {
                        setBlindViewVisibility(View.INVISIBLE);
                    }
                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
                    presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());
                    presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
                    findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                    mAlertDialog = findViewById(R.id.alertDialog);
                    mAlertDialog.setType(ModalType.BlackButton1);
                    mAlertDialog.setTitle(getString(R.string._12_11_001));
                    mAlertDialog.setDelegate(this);
                    mAlertDialog.setVisibility(View.VISIBLE);
                    mAlertDialog.setOrientation(presenter.getRotation());


                    presenter.getControlFFIR().SetFunctionMode(5);
                    int remote = RemoteShooterUtil.hasViewFunctionVersion(PhotoGateUtil.getChannelCameraProduct(),"versionRemote");
                    if (remote != 0 ) {
                        presenter.getControlFFIR().SetFunctionVersion(57124, remote);
                    } else {
                        // SDKのバージョンを指定。
                        presenter.getControlFFIR().SetFunctionVersion(57124, PhotoGateUtil.REMOTE_MODE_VERSION);
                    }
                    presenter.getControlFFIR().clearIsFinishedSetFunctionModeFlg();
                    // A zero return from getDevicePropAll allows the capture session to open; any
                    // other value closes the activity.
                    long ret = getDevicePropAll(true,false);
                    if ( ret == 0 ) {
                        // ビジー(4102)の間は100ms間隔で最大5回リトライ
                        for (int cnt = 0;cnt < 5; cnt++) {
                            ret = presenter.getControlFFIR().InitiateOpenCapture(false);
                            // A retry success is reported only when it took more than one attempt;
                            // cnt is the number of failed tries before success.
                            if(ret == 0 && cnt > 0){
                                AnalyticsDataCollector.INSTANCE.successRetry(cnt, RetryProcessName.DoStartRemoteInitialCommand.Entrance.InitiateOpenCapture.getValue());
                            }
                            if (ret != 4102L) {
                                break;
                            }
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                            }
                        }
                        if (ret != 0) {
                            if (!checkErrorCode()) {
                                return false;
                            }
                        }
                        if (presenter.getFinder() != null) {
                            presenter.getFinder().startThrough();
                        }
                        //ここの遅延は消すな
                        Message _msg = Message.obtain();
                        _msg.what = 109;

                        Handler zoomHandle = new Handler(Looper.getMainLooper(), this);
                        zoomHandle.sendMessageDelayed(_msg,500);
                        mFgmControler.setOnExec(false);

                    } else {
                        activityClose();
                    }
                } else {
                    if ( msg.arg1 == 6 ) {
                        ControlFFIR.isRemoteMovie = false;
                        presenter.getControlFFIR().SetHandler(ImportImageRepository.Companion.getInstance());
                        presenter.getControlFFIR().SetActivity(null);
                        setResult(RESULT_OK);
                        presenter.setMovieTransparentFrameInfo(null);

                        presenter.setExecMethodMode(null);
                        setResult(RESULT_FIRST_USER);
                        this.finish();
                    } else {
                        if ( null != m_EndDialog ) {
                            m_EndDialog = null;
                        }

                        if ( null != mAlertDialog ) {
                            mAlertDialog = null;
                        }

                        if ( indicator.getVisibility() == View.VISIBLE ) {
                            indicator.setVisibility(View.GONE);
                            mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                        }
                        loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
                        loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
                        presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
                        presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());
                        presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
                        findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                        mAlertDialog = findViewById(R.id.alertDialog);
                        mAlertDialog.setType(ModalType.BlackButton1);
                        mAlertDialog.setTitle(getString(R.string._12_11_001));
                        mAlertDialog.setDelegate(this);
                        mAlertDialog.setVisibility(View.VISIBLE);
                        mAlertDialog.setOrientation(presenter.getRotation());
                    }
                    mFgmControler.setOnExec(false);
                }
                break;
            }

            case 12: // SDK_EVENTTYPE_IMAGE_VIEW
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_IMAGE_VIEW]");
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "画像数：" + msg.arg1);
                presenter.setThumbnailCount(msg.arg1);
                break;

            case -1:
                // エラーチェック
                checkErrorCode();
                break;

            case 40: { // プロパティ変更通知
                int propertyCode = msg.arg1;
                int propertyValue = msg.arg2;
                String event = msg.getData().get("event").toString();
                if ( presenter.getComparisonProperty() != null ) {
                    int index = 0;
                    // Only the first entry with this code is taken out of the comparison list.
                    // Whatever stays in the list when case 45 runs has its icon hidden, so a
                    // property that reports a change keeps its icon. The loop breaks right after
                    // remove(), which avoids a concurrent modification error from the for-each
                    // iterator.
                    for ( PropertysProperty property : presenter.getComparisonProperty() ) {
                        if ( property.propertyCode == propertyCode ) {
                            presenter.getComparisonProperty().remove(index);
                            break;
                        }
                        index++;
                    }
                }
                // getProperty is dereferenced without a check, so a code missing from mProperty
                // would throw here.
                mProperty.getProperty(propertyCode).currentValue = propertyValue;
                if ( mProperty.getProperty(propertyCode).isEnabled ) {
                    mProperty.getProperty(propertyCode).isView = true;
                }
                if ( propertyCode == 53273 ) {
                    if ( propertyValue == 0 ) {
                        presenter.setMovieButton(false);
                    } else if ( propertyValue == 1 ) {
                        presenter.setMovieButton(true);
                    }
                }
                if ( presenter.getFinder() != null && propertyCode == 53628 ) {
                    presenter.getFinder().setS1Lock(true);
                    presenter.getFinder().setS1Value(propertyValue, -1);
                }
                if ( presenter.getFinder() != null && propertyCode == 53769 ) {
                    presenter.getFinder().setS1Lock(true);
                    presenter.getFinder().setForcusColor(propertyValue);
                    // A focus-colour value of 1 while focused, with no S1 lock held by the
                    // presenter, posts event 43 to the SDK handler to run the AF capture
                    // follow-up.
                    if ( presenter.getFinder().isForcus && !presenter.getS1Lock() && propertyValue == 1 ) {
                        Message _msg = Message.obtain();
                        _msg.what = 43;
                        presenter.getFFIRSDKHandler().sendMessage(_msg);
                    }
                }
                // Property 53787 carries an error value: a positive value is reported as an error,
                // and zero resets the camera status.
                if ( propertyCode == 53787 && propertyValue > 0 ) {
                    setScreenTitleState(true);
                    receivedError(propertyValue, event, msg.arg1);
                    presenter.setFakeSequenceExec(false);
                } else if ( propertyCode == 53787 && propertyValue == 0 ) {
                    presenter.setCameraStatus(0);
                }
                setControllButton();
                setViewFromProperty(propertyCode);
                break;
            }

            case 41: // SDK_EVENTTYPE_DEVICEINFOCHANGED
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_DEVICEINFOCHANGED]");
                // While paused, the device-info change is only recorded for later. While a
                // sequence is running, the full property reload is deferred by setting the flag,
                // and capture-complete, step-zoom or case 45 performs it.
                if( presenter.getPause() ){
                    presenter.setReceiveDeviceChanged(true);
                }else if(presenter.getExecSequence() == 0){
                    getDevicePropAll(true,false);
                    moveBack();
                    presenter.setExecDevicePropDescAll(false);
                    if(presenter.getDriveMode()){
                        Message _msg = Message.obtain();
                        _msg.what = 1121;
                        presenter.getFFIRSDKHandler().sendMessage(_msg);
                    }
                }else{
                    presenter.setExecDevicePropDescAll(true);
                }
                break;

            case 106:
            case 111:
                indicator.setVisibility(View.VISIBLE);
                break;

            case 107:
                if ( indicator.getVisibility() == View.VISIBLE ) {
                    indicator.setVisibility(View.GONE);
                    mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                }
                break;

            case 112:
                if ( indicator.getVisibility() == View.VISIBLE ) {
                    indicator.setVisibility(View.GONE);
                    mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                }
                setRotation();
                break;

            case 30: // SDK_EVENTTYPE_CAPTURE_START
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_CAPTURE_START]");
                if ( presenter.getMovie() ) {
                    ImageView iv = (ImageView)mLayoutFilmNum.getChildAt(0);
                    if ( null != iv && presenter.getMovieShooting() ) {
                        iv.setImageLevel(1);
                        iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
                    }
                    if ( presenter.isAppCountdownMovieRecordTimer() ) {
                        long currentValue = mProperty.getProperty(53802).currentValue;
                        // カウントダウンは最大1799秒
                        long seconds = 1799L < currentValue ? 1799L : currentValue;
                        mMovieCounter = new MovieTimeCountDownTimer(1000L * seconds, 1000L);
                        mMovieCounter.start();
                    }
                    presenter.setOnRelease(false);
                    mFgmControler.setOnExec(false);
                    // The movie capture start ends here; the still shutter animation and view mode
                    // below apply only to stills.
                    break;
                }
                setShutterOnAnimation(true);
                setViewMode(VIEW_MODE.STILL_ON, 0);
                if ( presenter.getLongShutter() ) {
                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewLongExpStillRec, true);
                    startLongShutter();
                }
                break;

            case 31: // SDK_EVENTTYPE_CAPTURE_COMPLETE
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_CAPTURE_COMPLETE]");
                setScreenTitleState(true);
                // When the connection has already closed and no alert is showing, the
                // capture-complete event is handled as a disconnect. The rest of the normal
                // completion is skipped.
                if (ControlFFIR.isClosedFlg() && mAlertDialog == null ) {

                    ImageView iv = (ImageView)mLayoutFilmNum.getChildAt(0);
                    if ( null != iv ) {
                        if ( null != iv.getAnimation() ) {
                            iv.getAnimation().cancel();
                            iv.setImageLevel(0);
                        }
                    }
                    if ( null != mMovieCounter ) {
                        mMovieCounter.cancel();
                        mMovieCounter = null;
                    }

                    loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
                    presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
                    presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());
                    presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
                    findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                    mAlertDialog = findViewById(R.id.alertDialog);
                    mAlertDialog.setType(ModalType.BlackButton1);
                    mAlertDialog.setTitle(getString(R.string._12_11_001));
                    mAlertDialog.setDelegate(this);
                    mAlertDialog.setVisibility(View.VISIBLE);
                    mAlertDialog.setOrientation(presenter.getRotation());

                    presenter.getClosePermitConfirmState().setValue(true);
                    presenter.setFinish(true);

                    break;
                }

                presenter.setExecSequence(0);

                // 動画モードでの撮影完了
                if ( presenter.getMovie() ) {

                    if ( presenter.getMovieShooting() ) {
                        presenter.setMovieShooting(false);
                        setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                        ControlFFIR.setmMoving(false);
                    }

                    ImageView iv = (ImageView)mLayoutFilmNum.getChildAt(0);
                    if ( null != iv ) {
                        if ( null != iv.getAnimation() ) {
                            iv.getAnimation().cancel();
                            iv.setImageLevel(0);
                        }
                    }
                    if ( null != mMovieCounter ) {
                        mMovieCounter.cancel();
                        mMovieCounter = null;
                    }
                    if ( indicator.getVisibility() == View.VISIBLE ) {
                        indicator.setVisibility(View.GONE);
                        mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                    }
                    presenter.setOnRelease(false);
                    mFgmControler.setOnExec(false);
                    setViewMode(VIEW_MODE.MOVE_WAIT, 1);
                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewMovieShoot, true);
                } else {
                    presenter.setCaptureComp(true);

                    if ( null != mShootTimer ) {
                        mShootTimer.cancel(true);
                        mShootTimer = null;
                    }
                    if ( !presenter.getGetPreview() ) {
                        setShutterOnAnimation(false);
                    }
                    // getFinder() is not null-checked on this path, unlike the disconnect case.
                    presenter.getFinder().resumeThrough();
                    if ( presenter.getPostViewTimer() && null != mPostView ) {
                        startPostViewAnimation();
                    }
                    presenter.setTimer(false);
                    presenter.setExecSequence(0);
                    if ( presenter.getLongShutter() ) {
                        if ( null != mLongShootCounter ) {
                            mLongShootCounter.cancel();
                            mLongShootCounter = null;
                        }
                    }
                    mFgmControler.setOnExec(false);
                    // With SD hot-swap, the view is put back from timer or still capture to still
                    // wait, and polling resumes, here, because case 109 does not do it.
                    if ( presenter.getControlFFIR().isSupportSDHotSwap() &&
                            ( getmViewMode() == VIEW_MODE.TIMER_ON || getmViewMode() == VIEW_MODE.STILL_ON ) ) {
                        setViewMode(VIEW_MODE.STILL_WAIT, 0);
                        redumePalling();

                    }

                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewStillShoot, true);
                }

                checkError();

                // This runs the property reload deferred by case 41 now that the sequence has
                // finished.
                if ( presenter.getExecDevicePropDescAll() ) {
                    getDevicePropAll(true, false);
                    moveBack();
                    redumePalling();
                    presenter.setExecDevicePropDescAll(false);
                }
                break;

            case 32: // SDK_EVENTTYPE_POSTVIEW_COMPLETE
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_POSTVIEW_COMPLETE]");
                // A negative arg2 means no preview is available, so no preview request is made.
                if ( msg.arg2 < 0 ) {
                    presenter.setGetPreview(false);
                    break;
                }
                presenter.setGetPreview(true);
                new RemoteAPICall(RemoteAPICall.METHOD.STILL_PREVIEW, new Handler(Looper.getMainLooper(), this)).execute();
                break;

            case 43: // SDK_EVENTTYPE_AFCAPTUER
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_AFCAPTUER]");
                setViewMode(VIEW_MODE.STILL_WAIT, 0);
                presenter.setS1Lock(true);
                presenter.getFinder().isExecS1Lock = true;
                break;

            case 44: // 比較用プロパティの保存
                if ( mProperty != null ) {
                    // The list is copied so that removals in case 40 do not change mProperty's own
                    // list.
                    presenter.setComparisonProperty(new ArrayList<>(mProperty.getList()));
                    break;
                }
                presenter.setComparisonProperty(null);
                break;

            case 45: { // 比較用プロパティに残った項目のアイコンを非表示にする
                String event = msg.getData().get("event").toString();
                if ( event.equals("Command") && presenter.getSettingEnd() ) {
                    if ( null != mFgmSettingValue ) {
                        mFgmSettingValue.onSetProperty(true);
                        presenter.setSettingEnd(false);
                    }
                }
                if ( event.equals("Command") && presenter.getLongClick() ) {
                    if ( null != mFgmSettingRingValue && !mFgmSettingRingValue.callBackZoomBtn() ) {
                        if ( presenter.getExecDevicePropDescAll() ) {
                            getDevicePropAll(true, false);
                            moveBack();
                            redumePalling();
                            presenter.setExecDevicePropDescAll(false);
                        }
                        presenter.setLongClick(false);
                    }
                    presenter.setFakeSequenceExec(false);
                    mFgmControler.setOnExec(false);
                }
                // Any code still in the comparison list had no change notice, so its status icon
                // (and paired sub-icon) is hidden. Its property is dropped only if it is also
                // disabled. The fixed child indexes depend on the status bar layout order.
                if ( presenter.getComparisonProperty() != null && presenter.getComparisonProperty().size() > 0 ) {
                    for ( PropertysProperty property : presenter.getComparisonProperty() ) {
                        View iconView;
                        View subView = null;
                        boolean isTarget = true;
                        switch ( property.propertyCode ) {
                            case 20481:
                            case 53826:
                                iconView = mStatasIconFooterRight.getChildAt(0);
                                break;
                            case 20485:
                                iconView = mStatasIconHeaderLeft.getChildAt(1);
                                break;
                            case 20487:
                                iconView = mStatasIconFooterLeft.getChildAt(7);
                                subView = mStatasIconFooterLeft.getChildAt(6);
                                break;
                            case 20490:
                                iconView = mStatasIconHeaderLeft.getChildAt(2);
                                break;
                            case 20492:
                                iconView = mStatasIconHeaderLeft.getChildAt(5);
                                break;
                            case 20494:
                                iconView = mStatasIconFooterLeft.getChildAt(1);
                                break;
                            case 20496:
                                iconView = mStatasIconFooterLeft.getChildAt(13);
                                subView = mStatasIconFooterLeft.getChildAt(12);
                                break;
                            case 20498:
                                iconView = mStatasIconHeaderLeft.getChildAt(3);
                                break;
                            case 53249:
                                iconView = mStatasIconHeaderLeft.getChildAt(0);
                                break;
                            case 53272:
                                iconView = mStatasIconHeaderRight.getChildAt(1);
                                subView = mStatasIconHeaderRight.getChildAt(3);
                                break;
                            case 53290:
                                iconView = mStatasIconFooterLeft.getChildAt(10);
                                subView = mStatasIconFooterLeft.getChildAt(9);
                                break;
                            case 53801:
                            case 53802:
                                iconView = mLayoutFilmNum.getChildAt(1);
                                break;
                            case 53824:
                                iconView = mStatasIconFooterLeft.getChildAt(4);
                                subView = mStatasIconFooterLeft.getChildAt(3);
                                break;
                            case 53825:
                                iconView = mStatasIconHeaderRight.getChildAt(2);
                                break;
                            case 53827:
                                iconView = mStatasIconHeaderLeft.getChildAt(4);
                                break;
                            default:
                                iconView = null;
                                isTarget = false;
                                break;
                        }
                        if ( isTarget ) {
                            mProperty.getProperty(property.propertyCode).isView = false;
                            // Clearing the shutter-speed property (53824) also turns off
                            // long-shutter mode.
                            if ( property.propertyCode == 53824 ) {
                                presenter.setLongShutter(false);
                            }
                            if ( !mProperty.getProperty(property.propertyCode).isEnabled ) {
                                mProperty.removeProperty(property.propertyCode);
                            }
                        }
                        if ( iconView != null ) {
                            iconView.setVisibility(View.INVISIBLE);
                        }
                        if ( subView != null ) {
                            subView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            }

            case 105: { // EVENTTYPE_COMPLEAT_PICTURE
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENTTYPE_COMPLEAT_PICTURE]");
                if ( ControlFFIR.isRemoteMovie ) {
                    if ( mFgmControler != null ) {
                        presenter.setMovie(true);
                        mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.MOVE);
                        if ( presenter.getMovieShooting() ) {
                            ImageView iv = (ImageView)mLayoutFilmNum.getChildAt(0);
                            if ( null != iv ) {
                                iv.setImageLevel(1);
                                iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
                            }
                            setViewMode(VIEW_MODE.MOVE_ON, 1);

                        } else {
                            setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                        }
                    }
                } else {
                    if ( presenter.getViewFragment() == VIEW_FRAGMENT.CONTROL && null != presenter.getFinder() ) {
                        setViewMode(VIEW_MODE.STILL_WAIT, 0);
                    }
                }

                // load current property
                if ( presenter.getDriveMode() ) {
                    DevicePropDescAllInfo descAllinfo;
                    if ( !presenter.getMovieShooting() ) {

                        descAllinfo = new DevicePropDescAllInfo();
                        long ret = 0;
                        // ビジー(4102)の間は100ms間隔で最大5回リトライ
                        for (int cnt = 0;cnt < 5; cnt++) {
                            ret = presenter.getControlFFIR().GetDevicePropDescAll(descAllinfo);
                            if(ret == 0 && cnt > 0){
                                AnalyticsDataCollector.INSTANCE.successRetry(cnt, RetryProcessName.DoGetDevicePropDescAll.Entrance.GetDevicePropDescAll.getValue());
                            }
                            if (ret != 4102L) {
                                break;
                            }
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                            }
                        }

                        if (ret != 0) {
                            if (!checkErrorCode()) {
                                return false;
                            }
                        }
                        presenter.setDevicePropDescAllInfo(descAllinfo);
                    } else {
                        descAllinfo = presenter.getDevicePropDescAllInfo();
                    }

                    List<DevicePropBase> dp = descAllinfo.getDevicePropList();
                    // If property 53830 is absent, the value stays -1 and the shooting mode is
                    // left unchanged. The value 0 selects still and 1 selects movie.
                    long autoDriveValue = -1;
                    for(int i=0; i<dp.size();i++)
                    {
                        if (dp.get(i).getDevicePropertyCode() == 53830)
                        {
                            autoDriveValue = ((DeviceProp)dp.get(i)).getCurrentValue();
                            break;
                        }
                    }
                    if ( autoDriveValue == 0L ) {
                        mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.STILL);
                        setViewMode(VIEW_MODE.STILL_WAIT, 0);
                        presenter.setMovie(false);
                        ControlFFIR.isRemoteMovie = false;
                        presenter.getFinder().isMovie = false;
                        presenter.setSlideSwitch(SlideSwitch.SHOOTING_MODE.STILL);
                    } else if ( autoDriveValue == 1L ) {
                        mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.MOVE);
                        if ( presenter.getMovieShooting() ) {
                            setViewMode(VIEW_MODE.MOVE_ON, 1);
                        } else {
                            setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                        }
                        presenter.setMovie(true);
                        ControlFFIR.isRemoteMovie = true;
                        presenter.getFinder().isMovie = true;
                        presenter.setSlideSwitch(SlideSwitch.SHOOTING_MODE.MOVE);
                    }
                }

                // フッター下端から画面下端(ナビゲーションバー除く)までをコントローラーの高さとする
                int height = getWindowManager().getCurrentWindowMetrics().getBounds().height();
                int[] location = new int[2];
                findViewById(R.id.latThroughFooterRight).getLocationOnScreen(location);
                presenter.setControlerHeight(height - (location[1] + findViewById(R.id.latThroughFooterRight).getHeight()) - getNavigationBarHeight());
                indicator.setVisibility(View.GONE);
                if ( mScreenTitle.bwuBack.isEnabled() ) {
                    mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                } else if ( !presenter.getMovie() ) {
                    mFgmControler.setViewMode(VIEW_MODE.DESABLED, 0);
                }
                if ( presenter.getPhotoViewerMode() ) {
                    mFgmControler.transitionCameraView();
                }
                break;
            }

            case 108: { // 静止画撮影
                if ( presenter.getCameraStatus() != 0 ) {
                    // A non-zero camera status at release marks this shot as timer-started.
                    isShootingTimerStart = true;
                } else {
                    isShootingTimerStart = false;
                }
                int shutterSpeed;
                if ( mProperty.chkPropertyExists(53824) ) {
                    shutterSpeed = (int) mProperty.getProperty(53824).currentValue;
                } else {
                    shutterSpeed = 0;
                }
                // 上位2ビットが10の場合は逆数で換算する
                long waitTime = shutterSpeed == -1 ? 0L
                        : (0xc0000000 & shutterSpeed) == Integer.MIN_VALUE
                        ? (long) (1.0F / ((shutterSpeed << 1 >> 1) / 1000.0F) * 1000.0F)
                        : shutterSpeed;
                // The stop-polling call, the capture request and the timer start run on a new
                // thread so the main looper is not blocked while the still capture is issued.
                // mShootTimer is assigned from that thread, so the capture-complete and
                // capture-failure cases may still find it null.
                new Thread(() -> {
                    stopPalling();
                    new RemoteAPICall(RemoteAPICall.METHOD.STILL_IMAGE, new Handler(Looper.getMainLooper(), this)).execute();
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "静止画撮影タイマー：" + waitTime);
                    mShootTimer = new LongShootAfterTimeThread(this);
                    mShootTimer.executeOnExecutor(XAppAsyncTask.THREAD_POOL_EXECUTOR, new Long[]{waitTime});
                    presenter.setOnRelease(false);
                }).start();
                // These two flags are cleared on the main thread right away, before the background
                // thread has necessarily sent the capture command.
                presenter.setCaptureComp(false);
                presenter.setPostViewTimer(false);
                break;
            }

            case 109:
                if ( presenter.getMovie() ) {
                    setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                    break;
                }
                setViewMode(VIEW_MODE.STILL_WAIT, 0);
                break;

            case 104: // EVENTTYPE_GET_THROUGH_ERROR
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENTTYPE_GET_THROUGH_ERROR]");
                setScreenTitleState(true);
                // ポーリングエラーを考慮して、Alertを表示
                receivedError(1,"Polling",0);
                break;

            case 1109: // EVENT_STOP_CAPTUER
                LogUtil.INSTANCE.log("CameraControlActivity", ME , "受信イベント : [EVENT_STOP_CAPTUER]");
                if( 0L == msg.getData().getLong("result") ){
                    if( presenter.getExecMethodMode() == EXEC_METHOD_MODE.CLOSE ){
                        finishActivity();
                    }else if( presenter.getExecMethodMode() == EXEC_METHOD_MODE.TRANSITION_CAMERA_VIEW ) {
                        // Switching the camera to function mode 6 is attempted after capture
                        // stops. On failure the connection is closed unless it is already closed,
                        // and message 7 sends the same flow through the disconnect handling.
                        if (0L != presenter.getControlFFIR().SetCameraFunctionMode(6)) {
                            if (!ControlFFIR.isClosedFlg()) {
                                LogUtil.INSTANCE.log("CameraControlActivity", ME , "【障害】カメラモード設定失敗");
                                presenter.getControlFFIR().Close();
                            }
                            presenter.getFFIRSDKHandler().sendEmptyMessage(7);
                        }
                    }
                }else{
                    LogUtil.INSTANCE.log("CameraControlActivity", ME , "キャプチャターミネイトに失敗");
                }
                break;

            case 1121: { // ドライブモード設定結果
                getDevicePropAll(false, false);
                long result = msg.getData().getLong("result");
                if ( result == 0L ) {
                    setDriveModeView();
                } else {
                    // A failed drive-mode set is retried: after 2 seconds, message 112 is put at
                    // the front of the SDK handler's queue.
                    mDriveModeTimer = new SetDriveModeErrorThread();
                    mDriveModeTimer.executeOnExecutor(XAppAsyncTask.THREAD_POOL_EXECUTOR, new Long[]{0L});
                }
                break;
            }

            case 1100: // EVENT_GET_ALL_PROPERTY
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_GET_ALL_PROPERTY]");
                if ( msg.getData().getLong("result") == 0L ) {
                    setDevicePropAll((DeviceProp[]) msg.getData().getSerializable("data"));
                }
                break;

            case 1101: // EVENT_EXEC_STEP_ZOOM
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_EXEC_STEP_ZOOM]");
                if ( mFgmControler != null ) {
                    if ( presenter.getMovieShooting() ) {
                        setViewMode(VIEW_MODE.MOVE_ON, 0);
                    } else if ( presenter.getMovie() ) {
                        setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                    } else {
                        setViewMode(VIEW_MODE.STILL_WAIT, 0);
                    }
                }
                // mFgmControler is used here even when the null check above failed.
                mFgmControler.setOnExec(false);
                if ( presenter.getExecDevicePropDescAll() ) {
                    getDevicePropAll(true, false);
                    moveBack();
                    presenter.setExecDevicePropDescAll(false);
                }
                break;

            case 1102: // EVENT_START_ZOOM
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_START_ZOOM]");
                presenter.setExecSequence(2);
                mFgmControler.onSetZoomStart(true);
                break;

            case 1103: // EVENT_STOP_ZOOM
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_STOP_ZOOM]");
                presenter.setExecSequence(0);
                mFgmControler.onSetZoomStop(true);
                if ( presenter.getMovieShooting() ) {
                    setViewMode(VIEW_MODE.MOVE_ON, 0);
                } else if ( presenter.getMovie() ) {
                    setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                } else {
                    setViewMode(VIEW_MODE.STILL_WAIT, 0);
                }
                if ( !presenter.getMovieShooting() ) {
                    redumePalling();
                }
                break;

            case 1104: // EVENT_GET_STILL_IMAGE
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_GET_STILL_IMAGE]");
                if ( msg.getData().getLong("result") != 0L ) {
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "静止画撮影コマンド送信失敗：" + msg.getData().getLong("result"));
                    setViewMode(VIEW_MODE.STILL_WAIT, 0);
                    redumePalling();
                    presenter.getFinder().resumeThrough();
                    presenter.getFinder().isExecS1Lock = true;
                    if ( null != mShootTimer ) {
                        mShootTimer.cancel(true);
                        mShootTimer = null;
                    }
                }
                break;

            case 1105: { // EVENT_GET_STILL_PREVIEW
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_GET_STILL_PREVIEW]");
                if ( msg.getData().getLong("result") != 0L ) {
                    setShutterOnAnimation(false);
                    setViewMode(VIEW_MODE.STILL_WAIT, 0);
                }
                // STILL_PREVIEW is set even after a failed result, replacing the STILL_WAIT set
                // just above. A failure only stops the animation and skips the image.
                setViewMode(VIEW_MODE.STILL_PREVIEW, 0);
                Bundle data = msg.getData();
                byte[] previewData = null;
                if ( data.getLong("result") == 0L ) {
                    if ( !(data.getSerializable("data") instanceof byte[]) ) {
                        LogUtil.INSTANCE.log("CameraControlActivity", ME, "プレビュー画像取得に失敗");
                        setScreenTitleState(true);
                        break;
                    }
                    previewData = (byte[]) data.getSerializable("data");
                }
                if ( previewData != null ) {
                    makePreview(previewData);
                }
                break;
            }

            case 1106: // EVENT_START_MOVE
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_START_MOVE]");
                if ( msg.getData().getLong("result") != 0L ) {
                    setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                    mFgmControler.setOnExec(false);
                }
                break;

            case 1115: // EVENT_STOP_TIMER
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_STOP_TIMER]");
                setViewMode(VIEW_MODE.TIMER_WAIT, 0);
                presenter.setExecSequence(0);
                redumePalling();
                break;

            case 1116: // EVENT_STOP_POLLING
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_STOP_POLLING]");
                break;
            case 1117: // EVENT_REDUME_POLLING
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_REDUME_POLLING]");
                break;

            case 1118: // EVENT_UNLOCK_S1
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_UNLOCK_S1]");
                if ( presenter.getViewMode() != VIEW_MODE.IMAGE_VIEW ) {
                    setViewMode(VIEW_MODE.STILL_WAIT, 0);
                }
                presenter.getFinder().mS1LockState = FinderView.S1_STATE.UNLOCK;
                presenter.getFinder().isForcus = false;
                presenter.setS1Lock(false);
                presenter.setExecSequence(0);
                // Outside the control fragment, S1 lock execution is disabled again after an
                // unlock.
                if ( presenter.getViewFragment() != VIEW_FRAGMENT.CONTROL ) {
                    presenter.getFinder().isExecS1Lock = false;
                }
                break;

            case 1119: // EVENT_LOCK_S1
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_LOCK_S1]");
                if ( msg.getData().getLong("result") == 0L ) {
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "S1Lock成功");
                    presenter.getFinder().mS1LockState = FinderView.S1_STATE.LOCK;
                    presenter.getFinder().isForcus = true;
                } else {
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "S1Lock失敗");
                    presenter.getFinder().mS1LockState = FinderView.S1_STATE.UNLOCK;
                    presenter.getFinder().isForcus = false;
                    presenter.getFinder().isExecS1Lock = true;
                }
                // Sequence 1 marks S1 as in use whether the lock succeeded or not, so close will
                // send an unlock.
                presenter.setExecSequence(1);
                break;

            case 103: // APP_EVENTTYPE_CLOSE
                LogUtil.INSTANCE.log("CameraControlActivity", ME,"受信イベント : [APP_EVENTTYPE_CLOSE]");
                if ( presenter.getControlFFIR() != null ) {
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "Close Start");
                    // Any running operation is undone by sequence number before capture is
                    // terminated: 1 unlocks S1, 2 stops zoom, 3 ends movie capture, and 4 cancels
                    // continuous shooting. This is skipped once the connection is closed.
                    if ( 0 != presenter.getExecSequence() && !ControlFFIR.isClosedFlg() ) {
                        switch (presenter.getExecSequence()) {
                            case 1:
                                //S1Lock
                                presenter.getControlFFIR().UnlockS1Lock();
                                presenter.getFinder().isForcus = false;
                                break;
                            case 2:
                                //Zoom
                                presenter.getControlFFIR().StopZoom();
                                break;
                            case 3:
                                //MovieCapture
                                presenter.getControlFFIR().TerminateMovieCapture();
                                break;
                            case 4:
                                //連写
                                presenter.getControlFFIR().CancelInitiateCapture();
                                break;
                            default:
                                break;
                        }
                    }
                    if ( presenter.getFinder() != null ) {
                        presenter.getFinder().stopThrough();
                    }
                    presenter.getControlFFIR().TerminateOpenCapture();
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "Close End");
                }
                LogUtil.INSTANCE.log("CameraControlActivity", ME,"アクティビティ終了処理");
                if (RemoteShooterUtil.m_TopMenuHandler != null) {
                    RemoteShooterUtil.m_TopMenuHandler.sendEmptyMessage(7);
                }
                finishActivity();
                break;

            default:
                break;
        }

        // Every path that reaches the end returns false. Only a failed error check after an
        // open-capture or property-description failure returns early, and that also returns false.
        return false;
    }

}
