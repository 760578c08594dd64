package com.elsadex.xapp.ui.liveview;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.ModalType;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.model.common.ErrorCode;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.repository.liveview.LiveviewRepository;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;

/**
 * Live view screen for shooting with and controlling the connected camera.
 */
public class CameraControlActivity extends BaseAppCompatActivity implements
        Handler.Callback,
        View.OnClickListener,
        LiveviewPresenterOutput,
        ScreenTitleViewDelegate,
        CustomModalDelegate {

    //view modes of the shooting screen
    public enum VIEW_MODE {
        STILL_WAIT,
        STILL_ON,
        STILL_PREVIEW,
        MOVE_WAIT,
        MOVE_ON,
        TIMER_WAIT,
        TIMER_ON,
        ZOOMING,
        DESABLED,
        ENABLED,
        LONG_SHOOT,
        AF_EXEC,
        IMAGE_VIEW
    }

    //Dialog Exec mode
    public enum DIALOG_EXEC_MODE {
        LIVEVIEW_CONTINUE,
        LIVEVIEW_END,
        WLAN_ERROR,
        DISCONNECT_CLOSE,
        DISCONNECT_SYSTEM_ERROR
    }

    private ImageView mBackBtn;
    private ScreenTitleView mScreenTitle;

    private FrameLayout mFinderLayout;
    private LiveviewPresenter presenter;
    private ControlerFragment mFgmControler;
    private CustomModal mAlertDialog;

    private CustomIndicator indicator;

    private float getOrientation(float pitch, float roll) {
        float rotation = presenter.getRotation();

        // Pitch and roll arrive in radians and are turned into degrees; roll keeps its sign to
        // tell left from right tilt.
        float absPitch = (float) Math.abs(pitch * (180 / Math.PI));
        roll = (float) (roll * (180 / Math.PI));
        float absRoll = Math.abs(roll);
        // Folds roll past 90 degrees back, so 150 and 30 degrees are treated alike.
        if (absRoll > 90) {
            absRoll = 180 - absRoll;
        }

        // A steep pitch (device facing up or down) forces rotation 0; if no rule matches, the
        // current rotation is kept, so tilts between the thresholds do not flip the UI.
        if (absPitch >= 45) {
            rotation = 0;
        } else if (absRoll >= 45 && roll >= 45) {
            rotation = -90;
        } else if (absRoll >= 45 && roll <= -45) {
            rotation = 90;
        }

        return rotation;
    }

    /**
     * カメラのプロトコルバージョンが古い場合のエラーハンドラ。
     */
    @Override
    public void showVersionError() {
        String METHOD_NAME = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start.");

        // The init semaphore is released here too, so a waiter is not left blocked when the
        // protocol check fails.
        presenter.getInitSemaphore().release();
        loggingCameraConnectErrorEvent(ErrorCode.ERROR_OLD_PROTOCOL_VERSION_FOR_LIVE_VIEW_PHOTOGRAPH);
        presenter.setAnalyticsScreenID(ScreenKind.LiveViewProtocolVerErr);
        presenter.setAnalyticsButtonID(ButtonKind.LiveView.ProtocolVerError.protocolVerOK.getId());
        presenter.setDialogExecMode(DIALOG_EXEC_MODE.DISCONNECT_CLOSE);
        mAlertDialog = findViewById(R.id.alertDialog);
        mAlertDialog.setType(ModalType.BlackButton1);
        mAlertDialog.setTitle(getString(R.string._12_10_001, getString(R.string._Glossary_006), getString(R.string._Glossary_006)));
        mAlertDialog.setDelegate(this);
        mAlertDialog.setOrientation(presenter.getRotation());
        // Finishing is marked before the dialog appears, so the OK button closes the connection
        // instead of continuing live view.
        presenter.setFinish(true);

        //show the dialog on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                indicator.setVisibility(View.GONE);
                mScreenTitle.bwuSwitchLiveview.setEnabled(true);

                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog.setVisibility(View.VISIBLE);

                loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewProtocolVerErr, true);
            }
        });
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end.");
    }

    /**
     * デバイスプロパティ一覧を取得して画面を制御する
     */
    @Override
    public void getDevicePropDescAll() {
        String METHOD_NAME = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start.");

        presenter.setFFIRSDKHandler(new Handler(Looper.getMainLooper(), this));
        presenter.setControlFFIR(ControlFFIR.GetInstance());
        presenter.getControlFFIR().setIsSupportSDHotSwap(
                presenter.isSupportSDHotSwap(
                        presenter.getCameraProductName(),
                        presenter.getCameraFWVersion()
                )
        );

        // When the SDK is already closed, the handler and ControlFFIR instance are set but the
        // activity, service flag and handler are not passed to the SDK.
        if (ControlFFIR.isClosedFlg()) {
            LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "SDK is closed");
            return;
        }

        //データをクリアする
        ControlFFIR.mSDKCommunication = false;
        presenter.getControlFFIR().SetActivity(this);
        presenter.getControlFFIR().SetServiceOnly(false);
        presenter.getControlFFIR().SetHandler(presenter.getFFIRSDKHandler());
        presenter.getControlFFIR().clearIsFinishedSetFunctionModeFlg();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("CameraViewBack")) {
                presenter.setBackCameraView(extras.getBoolean("CameraViewBack"));
            }
            if (extras.containsKey(PhotoGateUtil.IntentKey.IS_PHOTO_VIEW_MODE.toString())) {
                presenter.setPhotoViewerMode(extras.getBoolean(PhotoGateUtil.IntentKey.IS_PHOTO_VIEW_MODE.toString()));
                if (presenter.getPhotoViewerMode()) {
                    setBlindViewVisibility(View.VISIBLE);
                }
            }
        }

        presenter.setDriveMode(false);
        presenter.setExecutingSetDriveMode(false);
        presenter.setSlideSwitch(SlideSwitch.SHOOTING_MODE.STILL);
        long rc = getDevicePropAll(false, true);
        // The init semaphore is released whether or not the first property read succeeded, so
        // anything waiting on it is never left blocked by an early return.
        presenter.getInitSemaphore().release();
        int executeCnt = 0;
        // When the first property read fails, no capture is started and no dialog is shown from
        // this method.
        if (rc != 0) {
            return;
        }

        final int RETRY_NUM = 5;    //InitiateOpenCapture()のリトライ回数
        long ocResult;

        // At most five attempts with 100 ms between them, so a busy camera gets about half a
        // second before the start is treated as failed.
        for (int i = 0; i < RETRY_NUM; i++) {
            ocResult = presenter.getControlFFIR().InitiateOpenCapture(!presenter.getBackCameraView());
            rc = ocResult;
            executeCnt++;
            // A success only counts as a retry success when it needed more than one attempt; the
            // number reported is the count of extra attempts, e.g. success on the third call
            // reports 2.
            if ((ocResult == 0) && (executeCnt > 1)) {
                AnalyticsDataCollector.INSTANCE.successRetry(executeCnt -1, RetryProcessName.DoStartRemoteInitialCommand.Entrance.InitiateOpenCapture.getValue());
            }
//--------------------------------------------------------------------------------------------------------------------------------
            if (ocResult != 0x00001006) {
                //InitiateOpenCaptureのリトライ対象のエラーコードで無い
                break;
            } else {
                try {
                    // An interrupt during the wait is ignored and the next attempt runs straight
                    // away.
                    Thread.sleep(100);  // リトライ対象のエラーコードの場合は100ms待って再試行
                } catch (InterruptedException e) {
                }
            }
        }
//--------------------------------------------------------------------------------------------------------------------------------

        if (rc == 0) {
            //finderの解像度に合わせてviewの高さを調節する
            presenter.setFinder(findViewById(R.id.finderView));

            mFinderLayout = findViewById(R.id.latFinder);
            ViewGroup.LayoutParams flp = mFinderLayout.getLayoutParams();
            flp.width = mFinderLayout.getWidth();
            // Height is a quarter of the width times three, giving a 4:3 finder; integer division
            // truncates first, so a 1080 px width gives 270 * 3 = 810 px.
            flp.height = (mFinderLayout.getWidth() / 4) * 3;
            LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "latFinder width:" + flp.width + " latFinder height:" + flp.height);

            mFinderLayout.setLayoutParams(flp);

            presenter.getFinder().init(presenter.getFFIRSDKHandler());
            rc = getDevicePropAll(true, false);
            if (rc != 0) {
                LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "failed to get device properties");
                return;
            }
        } else {
            // When checkErrorCode() returns false the method returns without the disconnection
            // dialog or starting the finder.
            if (!checkErrorCode()) {
                LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "failed to start capture");
                return;
            }
        }

        // Reached with a non-zero rc only when checkErrorCode() returned true; the disconnection
        // dialog is shown and the screen is marked to finish.
        if (rc != 0) {
            LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start capture");
            if (indicator.getVisibility() == View.VISIBLE) {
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
            presenter.getClosePermitConfirmState().setValue(true);
            presenter.setFinish(true);
        }

        // The finder is only set after a successful capture start, so on failure this step is
        // skipped.
        if (presenter.getFinder() != null) {
            presenter.getFinder().setVisibility(View.VISIBLE);
            presenter.getFinder().startThrough();
        }

        setRotation();
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end.");
    }

    @Override
    public void onPause() {
        super.onPause();

        String METHOD_NAME = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start.");
        presenter.setPause(true);
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end.");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String METHOD_NAME = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start.");
        setSystemNavigationAreaHeight(R.id.viewSystemNavigationArea);
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end.");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        String METHOD_NAME = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start. hasFocus[" + hasFocus + "]");

        if (hasFocus) {
            // When the SDK was closed while the screen was in the background, message 7 is sent to
            // the SDK handler instead of restoring the view mode.
            if (ControlFFIR.isClosedFlg()) {
                //Message を発行
                Message msg = Message.obtain();
                msg.what = 7;
                presenter.getFFIRSDKHandler().sendMessage(msg);
                LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "SDK is closed");
                return;
            }

            // Zooming mode is left as is, so regaining focus does not reset a zoom in progress;
            // mBackBtn being null means the views are not set up yet.
            if (hasFocus && mBackBtn != null && presenter.getViewMode() != VIEW_MODE.ZOOMING) {
                setViewMode(presenter.getViewMode(), 0);
            }
        }

        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end.");
    }

    @Override
    public void onResume() {
        super.onResume();

        String METHOD_NAME = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start. isRemoteMovie[" + ControlFFIR.isRemoteMovie + "]");

        // A movie session still running in the camera puts the controls back into movie mode, with
        // the shooting state chosen by getMovieShooting().
        if (ControlFFIR.isRemoteMovie && mFgmControler != null) {
            presenter.setMovie(true);
            mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.MOVE);
            if (presenter.getMovieShooting()) {
                setScreenTitleState(false);
                setViewMode(VIEW_MODE.MOVE_ON, 1);
            } else {
                setViewMode(VIEW_MODE.MOVE_WAIT, 0);
            }
            presenter.setSlideSwitch(SlideSwitch.SHOOTING_MODE.MOVE);
        }

        if (presenter.getFinder() != null && presenter.getStartDrow()) {
            presenter.getFinder().startThrough();
        }

        presenter.setPause(false);

        // A device change received while paused is replayed as message 41 through this activity's
        // own handler, then the flag is cleared so it is handled once.
        if (presenter.getReceiveDeviceChanged()) {
            final int DEVICE_CHANGED = 41;
            Message msg = Message.obtain();
            msg.what = DEVICE_CHANGED;
            new Handler(Looper.getMainLooper(), this).sendMessage(msg);
            presenter.setReceiveDeviceChanged(false);
        }

        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end." );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String METHOD_NAME = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start." );

        if(mBackBtn != null) mBackBtn.setOnClickListener(null);

        // Clears the live view flag and the close-permit state so other screens no longer see live
        // view as running.
        LiveviewRepository.INSTANCE.setLiveviewExec(false);
        presenter.getClosePermitConfirmState().setValue(false);
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end." );
    }
}
