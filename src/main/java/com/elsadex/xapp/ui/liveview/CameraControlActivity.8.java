package com.elsadex.xapp.ui.liveview;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.elsadex.xapp.ui.common.UiUtils;
import com.elsadex.xapp.ui.liveview.remoteAPI.RemoteAPICall;

public class CameraControlActivity extends BaseAppCompatActivity implements Handler.Callback, View.OnClickListener, LiveviewPresenterOutput, ScreenTitleViewDelegate, CustomModalDelegate {
    private LiveviewPresenter presenter;
    private ControlerFragment mFgmControler;
    private LinearLayout mLayoutFilmNum;
    private MovieTimeCountDownTimer mMovieCounter;
    private CustomModal mAlertDialog;
    private LongShootAfterTimeThread mShootTimer;
    private SetDriveModeErrorThread mDriveModeTimer;
    private Boolean isShootingTimerStart;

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

    /**
     * ドライブモード設定の待ち時間経過後、フラグを解除してSDKハンドラへメッセージ112を送る
     */
    private class SetDriveModeErrorThread extends XAppAsyncTask<Long, Long, Boolean> {
        final static long SETDRIVEMODE_WAIT_TIME = 2 * 1000;

        public SetDriveModeErrorThread() {

        }

        /**
         * Sleeps 2000 ms. An interrupt ends the wait early and still returns true.
         */
        protected Boolean doInBackground(final Long... longs) {
            try {
                Thread.sleep(SETDRIVEMODE_WAIT_TIME);
            } catch (InterruptedException e) {
                /* none */
            }
            return true;
        }

        /**
         * Runs on the UI thread after the fixed wait, whether the sleep finished or was
         * interrupted. It is posted to the front of the queue so the SDK handler sees message 112
         * before anything already queued.
         */
        protected void onPostExecute(final Boolean semaphoreAcquisition) {
            presenter.setExecutingSetDriveMode(false);

            Message msg = Message.obtain();
            msg.what = 112;
            presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(msg);
        }

    }


    public enum DIALOG_EXEC_MODE {
        LIVEVIEW_CONTINUE,
        LIVEVIEW_END,
        WLAN_ERROR,
        DISCONNECT_CLOSE,
        DISCONNECT_SYSTEM_ERROR,
    }

    /**
     * ムービー撮影開始・停止およびエラー時の復帰処理を実装します。
     *
     * @param error エラー復帰処理の場合true 撮影開始・停止処理の場合false
     */
    public void onClickMovieButton(boolean error) {
        // The anonymous class exists only to get this method's reflective name for logging.
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. isError[" + error + "]");

        if (error) {
            // on error
            setScreenTitleState(true);
            // The error path clears the release lock first, so a later button press is accepted
            // even if terminating the capture fails below.
            presenter.setOnRelease(false);
            // 動画撮影停止フラグを有効
            presenter.setMovieShooting(Boolean.valueOf(false));
            if (mMovieCounter != null) {
                mMovieCounter.cancel();
                mMovieCounter = null;
            }

            // Child 0 of the film-count layout is assumed to be the animated film image. Its level
            // resets only when an animation was running.
            ImageView film = (ImageView) mLayoutFilmNum.getChildAt(0);
            if (null != film) {
                if (null != film.getAnimation()) {
                    film.getAnimation().cancel();
                    film.setImageLevel(0);
                }
            }

            long ret = presenter.getControlFFIR().TerminateMovieCapture();
            // On failure the view mode stays as it was and the early return skips the end log.
            if (ret != 0L) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "failed to terminate movie capture.");
                return;
            }
            setViewMode(VIEW_MODE.MOVE_WAIT, 1);
        } else {
            // no error
            if (presenter.getOnRelease()) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "on release.");
                return;
            }

            setScreenTitleState(false);
            presenter.setOnRelease(true);
            // Sequence 3 marks recording for receivedError, which then calls back with error true
            // to roll back only if recording is active.
            presenter.setExecSequence(3);
            if (presenter.getCameraStatus() != 0) {
                isShootingTimerStart = true;
            } else {
                isShootingTimerStart = false;
            }


            // 動画撮影中
            if (presenter.getMovieShooting()) {

                loggingTappedEvent(getOrientationScreenID(ScreenKind.LiveViewMovieRec), ButtonKind.LiveView.StillShoot.movieRecStop.getId());

                // Both zoom buttons, selected by the first flag, are disabled while recording
                // stops.
                mFgmControler.changeZoomBtnEnable(true, false);
                mFgmControler.changeZoomBtnEnable(false, false);

                // 録画時間カウンタを停止
                if (mMovieCounter != null) {
                    mMovieCounter.cancel();
                    mMovieCounter = null;
                }

                long ret = presenter.getControlFFIR().TerminateMovieCapture();
                if (ret != 0L) {
                    // The release lock is cleared so the user can try stopping again. The
                    // recording flag stays true.
                    presenter.setOnRelease(false);
                    LogUtil.INSTANCE.log("CameraControlActivity", methodName, "failed to TerminateMovieCapture() ret[" + ret + "]");
                    return;
                }
                presenter.setMovieShooting(Boolean.valueOf(false));
            } else {

                // The flag is set before the remote start call, so an error arriving during the
                // call sees recording as active. The result comes back through handleMessage on
                // the main looper.
                presenter.setMovieShooting(Boolean.valueOf(true));

                loggingTappedEvent(getOrientationScreenID(ScreenKind.LiveViewMovieShoot), ButtonKind.LiveView.StillShoot.movieRecStart.getId());

                AnalyticsDataCollector.INSTANCE.tappedReleaseMovie();

                setViewMode(VIEW_MODE.MOVE_ON, 1);
                new RemoteAPICall(RemoteAPICall.METHOD.START_MOVE,
                        new Handler(Looper.getMainLooper(), this)).execute();

                // 画面ロギング(録画中画面)
                loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewMovieRec, true);
            }
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }


    /**
     * ポーリング処理の際にエラーが発生した際の処理を実装します。
     *
     * @param errorCode ポーリング結果
     * @param event     ポーリング種別
     * @param errorNo   SDKエラー番号
     */
    private void receivedError(final int errorCode, final String event, final int errorNo) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. errorCode[" + errorCode + "], event[" + event + "], errorNo[" + errorNo + "]");

        // The init semaphore is released before any early return, so whatever waits on it is
        // unblocked even when this error is ignored as a duplicate.
        presenter.getInitSemaphore().release();

        //エラー受信済みの場合は以下への遷移処理は行わない
        if (presenter.getException()) {
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "エラー受信 return");
            return;
        }

        //切断エラーの場合はエラー中フラグをtrueに更新
        if(CheckCameraStatusAlert.isShutdown(errorCode, presenter.getControlFFIR()) ){
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "切断系エラー受信：" + errorCode);
            presenter.setException(true);
        }

        // 汎用エラー処理
        String[] msg;
        if (event != null) {

            // 実行中の処理をキャンセルする必要あり（ズーム・AF・連写・動画撮影）
            if (presenter.getExecSequence() != 0) {

                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "execSequence[" + presenter.getExecSequence() + "]");

                switch (presenter.getExecSequence()) {
                    case 1: {
                        // AF
                        presenter.getControlFFIR().UnlockS1Lock();
                        // Releasing the S1 lock alone leaves the finder's focus flag set, so it is
                        // cleared here too.
                        presenter.getFinder().isForcus = false;
                        break;
                    }
                    case 2: {
                        // ズーム
                        onClickZoomStop();
                        break;
                    }
                    case 3: {
                        // 動画撮影
                        if (presenter.getMovieShooting()) {
                            onClickMovieButton(true);
                        }
                        break;
                    }
                    case 4: {
                        // 連写撮影
                        presenter.getControlFFIR().CancelInitiateCapture();
                    }
                }

                presenter.setExecSequence(0);
            }

            // Live view resumes for every non-null event, with or without an active operation.
            presenter.getFinder().resumeThrough();
        }

        // 撮影タイマーをキャンセル
        if (mShootTimer != null) {
            // Passing true lets the running shoot timer be interrupted, not only flagged, so its
            // post-execution step does not run after the error.
            boolean terminate = true;
            mShootTimer.cancel(terminate);
            mShootTimer = null;
        }
        //　タイマーもキャンセル
        if (presenter.getTimer()) {
            presenter.setTimer(false);
        }

        // 最後にエラーダイアログを表示した場合で、エラーが同じで、なおかつコマンド系のエラーダイアログでは無い場合
        if (presenter.getCameraStatus() == errorCode && !"Command".equals(event)) {
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "エラーダイアログ発報無し");
            return;
        }

		/*
		優先度が高い場合は、上書きはされない。
		ただしコマンド系で来た場合は上書きされる。
		切断系は常に上書きされる。
		 */
        if (presenter.getCameraStatus() != 0
                && CheckCameraStatusAlert.getPriority(presenter.getCameraStatus()) >= CheckCameraStatusAlert.getPriority(errorCode)
                && !"Command".equals(event)) {
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "優先度が高いポーリングエラー");
        } else if (presenter.getCameraStatus() != 0
                && CheckCameraStatusAlert.getPriority(presenter.getCameraStatus()) >= CheckCameraStatusAlert.getPriority(errorCode)) {
            // コマンド系のエラーはcamera Statusを上書きする
            presenter.setCameraStatus(errorCode);
        } else if (presenter.getCameraStatus() == 0) {
            // 今までがクリア状態だったらcamera Statusを上書きする
            presenter.setCameraStatus(errorCode);
        } else if (CheckCameraStatusAlert.isShutdown(errorCode, presenter.getControlFFIR())) {
            // 切断系エラーは上書きする
            presenter.setCameraStatus(errorCode);
        }

        // Message, analytics IDs and general error all read the stored status, not the incoming
        // errorCode, which may have been rejected above.
        msg = CheckCameraStatusAlert.getErrorMessage(presenter.getCameraStatus(), getResources(), presenter.getControlFFIR());
        presenter.setAnalyticsScreenID(CheckCameraStatusAlert.getErrorScreenID(presenter.getCameraStatus(), presenter.getControlFFIR()));
        presenter.setAnalyticsButtonID(CheckCameraStatusAlert.getErrorButtonID(presenter.getCameraStatus(), presenter.getControlFFIR()));
        setGeneralError(presenter.getCameraStatus(), presenter.getControlFFIR());

        // SDKのエラー番号を記録する
        presenter.setSDKErrorNo(errorNo);

        // SDKがクローズ済みの場合は何も処理しない（ダイアログも出ない）
        if (ControlFFIR.isClosedFlg()) {
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "SDK is closed");
            presenter.setException(false);
        } else if (!CheckCameraStatusAlert.isShutdown(presenter.getCameraStatus(), presenter.getControlFFIR()) && event != null && event.equals("Polling")) {
            /*
             * 引数eventがPollingで切断系エラーではない場合
             */
            if (presenter.getCameraStatus() == 17) {
                // Status 17 is only logged as a general error here and never opens the modal.
                loggingGeneralErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_STORAGE_DELETE_FOR_LIVE_VIEW_PHOTOGRAPH);
            } else if (mAlertDialog == null || mAlertDialog.getVisibility() != View.VISIBLE) {
                // 画面ロギング(モーダルビュー発報)
                loggingScreenEventWithMemoriseScreenID(presenter.getAnalyticsScreenID(), false);

                setDialogExecMode();
                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog = (CustomModal) findViewById(R.id.alertDialog);
                mAlertDialog.setType(ModalType.BlackButton3);
                mAlertDialog.setTitle(msg[0]);
                mAlertDialog.setMsg(BulletedLabels.BulletedType.WithoutBulleted, new String[]{msg[1]});
                mAlertDialog.setDelegate(this);
                mAlertDialog.setVisibility(View.VISIBLE);
                mAlertDialog.setOrientation(presenter.getRotation());

                //アプリケーション終了許可を行う
                presenter.getClosePermitConfirmState().setValue(true);

            }
            presenter.setException(false);
        } else if (CheckCameraStatusAlert.isShutdown(presenter.getCameraStatus(), presenter.getControlFFIR()) && event != null && event.equals("Polling")) {
            /*
             * 引数eventがPollingで切断系エラーの場合
             */
            if (presenter.getCameraStatus() == 12) {
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_BATTERY_END_FOR_LIVE_VIEW_PHOTOGRAPH);

                // 画面ロギング(電池切れ画面)
                loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewBatteryEnd, true);
                findViewById(R.id.imgBatteryAlert).setVisibility(View.VISIBLE);
            } else if (mAlertDialog == null || mAlertDialog.getVisibility() != View.VISIBLE) {
                // 画面ロギング(モーダルビュー発報)
                loggingScreenEventWithMemoriseScreenID(presenter.getAnalyticsScreenID(), false);

                setDialogExecMode();
                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog = (CustomModal) findViewById(R.id.alertDialog);
                mAlertDialog.setType(ModalType.BlackButton3);
                mAlertDialog.setTitle(msg[0]);
                mAlertDialog.setMsg(BulletedLabels.BulletedType.WithoutBulleted, new String[]{msg[1]});
                mAlertDialog.setDelegate(this);
                mAlertDialog.setVisibility(View.VISIBLE);
                mAlertDialog.setOrientation(presenter.getRotation());

                //アプリケーション終了許可を行う
                presenter.getClosePermitConfirmState().setValue(true);

                // 終了フラグを設定
                presenter.setFinish(true);
            }
        } else if (!CheckCameraStatusAlert.isShutdown(presenter.getCameraStatus(), presenter.getControlFFIR()) && event != null && event.equals("Command")) {

            // Command errors resume polling before anything is shown.
            redumePalling();

            // カメラビジーの場合はトーストを表示する
            if (presenter.getCameraStatus() == 4) {
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_BUSY_FOR_LIVE_VIEW_PHOTOGRAPH);

                AnalyticsDataCollector.INSTANCE.setCurrentScreenID(ScreenKind.LiveViewCameraBusy.getId());
                UiUtils.INSTANCE.showToast(this, findViewById(R.id.latRootLayout), msg[0], ScreenKind.ToastCommonID);
            }

            if (presenter.getCameraStatus() == 17) {
                loggingGeneralErrorEvent(ErrorCode.ERROR_FAIL_CAMERA_STORAGE_DELETE_FOR_LIVE_VIEW_PHOTOGRAPH);
            }

            // モーダルエラーを表示する
            if ((mAlertDialog == null || mAlertDialog.getVisibility() != View.VISIBLE)
                    && presenter.getCameraStatus() != 12
                    && presenter.getCameraStatus() != 4
                    && presenter.getCameraStatus() != 17
                    && (isShootingTimerStart
                    || (!isShootingTimerStart && presenter.getCameraStatus() != 7))) {
                // 画面ロギング(モーダルエラー)
                loggingScreenEventWithMemoriseScreenID(presenter.getAnalyticsScreenID(), false);

                setDialogExecMode();
                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog = (CustomModal) findViewById(R.id.alertDialog);
                mAlertDialog.setType(ModalType.BlackButton3);
                mAlertDialog.setTitle(msg[0]);
                mAlertDialog.setMsg(BulletedLabels.BulletedType.WithoutBulleted, new String[]{msg[1]});
                mAlertDialog.setDelegate(this);
                mAlertDialog.setVisibility(View.VISIBLE);
                mAlertDialog.setOrientation(presenter.getRotation());

                //アプリケーション終了許可を行う
                presenter.getClosePermitConfirmState().setValue(true);
            }


            // ドライブモード設定中のエラーだったらタイマー待ちしているので、キャンセルする。
            if (presenter.getExecutingSetDriveMode()) {
                if (mDriveModeTimer != null) {
                    boolean terminate = true;
                    mDriveModeTimer.cancel(terminate);
                    mDriveModeTimer = null;
                }
                presenter.setExecutingSetDriveMode(false);
                // ドライブモード設定中のエラーだったら、ドライブモードの表示を更新する。
                setDriveModeView();
            }

            // The view mode falls back to the waiting state of the current still or movie mode,
            // with 0 as the second argument.
            if (presenter.getMovie()) {
                setViewMode(VIEW_MODE.MOVE_WAIT, 0);
            } else {
                setViewMode(VIEW_MODE.STILL_WAIT, 0);
            }

            // エラーコード7の場合は画面遷移しない
            if (errorCode != 7) {
                moveBack();
            }
        } else if (CheckCameraStatusAlert.isShutdown(presenter.getCameraStatus(), presenter.getControlFFIR()) && event != null && event.equals("Command")) {
            /*
             * 引数eventがCommandで切断系エラーの場合
             */
            if (presenter.getCameraStatus() == 12) {
                // 画面ロギング(電池切れ画面)
                loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewBatteryEnd, true);

                findViewById(R.id.imgBatteryAlert).setVisibility(View.VISIBLE);
            } else {
                loggingScreenEventWithMemoriseScreenID(presenter.getAnalyticsScreenID(), false);

                setDialogExecMode();
                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog = (CustomModal) findViewById(R.id.alertDialog);
                mAlertDialog.setType(ModalType.BlackButton3);
                mAlertDialog.setTitle(msg[0]);
                mAlertDialog.setMsg(BulletedLabels.BulletedType.WithoutBulleted, new String[]{msg[1]});
                mAlertDialog.setDelegate(this);
                mAlertDialog.setVisibility(View.VISIBLE);
                mAlertDialog.setOrientation(presenter.getRotation());

                //アプリケーション終了許可を行う
                presenter.getClosePermitConfirmState().setValue(true);

                // 終了フラグを設定
                presenter.setFinish(true);
            }
        } else if (CheckCameraStatusAlert.isShutdown(presenter.getCameraStatus(), presenter.getControlFFIR()) && event == null) {
            if (presenter.getCameraStatus() == 12) {
                // 画面ロギング(電池切れ画面)
                loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewBatteryEnd, true);

                findViewById(R.id.imgBatteryAlert).setVisibility(View.VISIBLE);
            } else {
                loggingScreenEventWithMemoriseScreenID(presenter.getAnalyticsScreenID(), false);

                setDialogExecMode();
                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog = (CustomModal) findViewById(R.id.alertDialog);
                mAlertDialog.setType(ModalType.BlackButton3);
                mAlertDialog.setTitle(msg[0]);
                mAlertDialog.setMsg(BulletedLabels.BulletedType.WithoutBulleted, new String[]{msg[1]});
                mAlertDialog.setDelegate(this);
                mAlertDialog.setVisibility(View.VISIBLE);
                mAlertDialog.setOrientation(presenter.getRotation());

                //アプリケーション終了許可を行う
                presenter.getClosePermitConfirmState().setValue(true);

                // 終了フラグを設定
                presenter.setFinish(true);
                // Only the null-event disconnect path sets this flag, in addition to the finish
                // flag.
                presenter.setNoTerminateOpenCapture(true);
            }
        }

        // 再生ボタンの画像とポストビュー画像をクリアする
        if (presenter.getCameraStatus() == 10
                || presenter.getCameraStatus() == 11
                || presenter.getCameraStatus() == 15) {
            mFgmControler.mPlayImageButton.setImageBitmap(null);
            presenter.setPostViewImage(null);
        }

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * Chooses how the modal's dismissal treats live view. It must run before the dialog becomes
     * visible.
     */
    private void setDialogExecMode() {
        // モーダルエラーに関して、ライブビューを継続させるか否かのフラグを保持する
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        // Status 10 always continues live view.
        if (presenter.getCameraStatus() == 10) {
            presenter.setDialogExecMode(DIALOG_EXEC_MODE.LIVEVIEW_CONTINUE);
        } else if ((presenter.getCameraStatus() == 7
                || presenter.getCameraStatus() == 13
                || presenter.getCameraStatus() == 11
                || presenter.getCameraStatus() == 15) &&
                presenter.getControlFFIR().isSupportSDHotSwap()) {
            // SDホットスワップ対応機種では上記エラーでもライブビュー継続
            presenter.setException(false);
            presenter.setDialogExecMode(DIALOG_EXEC_MODE.LIVEVIEW_CONTINUE);
        } else {
            presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
        }

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }
}
