package com.elsadex.xapp.ui.liveview;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.ModalType;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.model.common.ErrorCode;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.BulletedLabels;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import java.util.Arrays;

public class CameraControlActivity extends BaseAppCompatActivity implements
        Handler.Callback, View.OnClickListener,
        LiveviewPresenterOutput, ScreenTitleViewDelegate, CustomModalDelegate {

    public enum DIALOG_EXEC_MODE {
        LIVEVIEW_CONTINUE,
        LIVEVIEW_END,

        WLAN_ERROR,

        DISCONNECT_CLOSE,
        DISCONNECT_SYSTEM_ERROR
    }

    // レイアウト
    private CustomIndicator indicator;
    private LinearLayout mLayoutFilmNum;

    // 各 Fragment
    private ControlerFragment mFgmControler;
    private CameraSettingValueFragment mFgmSettingValue;
    private CameraSettingRingValueFragment mFgmSettingRingValue;

    private ImageView mPostView;
    private ScreenTitleView mScreenTitle;

    private CustomModal m_EndDialog;

    private CustomModal mAlertDialog;

    private LiveviewPresenter presenter;

    // region エラーメッセージ
    //********************************************************************************
    // エラーメッセージ
    //********************************************************************************
    private void showErrorMessage(final String title, final String msg, final boolean disconnect) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        // On disconnect the presenter is marked to finish and the init semaphore is released so
        // that anything waiting on initialisation does not block forever.
        if (disconnect) {
            // 撮影画面を終了する。
            presenter.setDialogExecMode(DIALOG_EXEC_MODE.DISCONNECT_CLOSE);

            presenter.setFinish(true);

            //初期化の待ち合わせ解除
            presenter.getInitSemaphore().release();
        } else {
            // とりあえず撮影画面に留まる。
            presenter.setDialogExecMode(DIALOG_EXEC_MODE.LIVEVIEW_CONTINUE);
        }

        /** ScreenIDのメモリ化 */
        loggingScreenEventWithMemoriseScreenID(presenter.getAnalyticsScreenID(), false);

        mAlertDialog = findViewById(R.id.alertDialog);

        mAlertDialog.setType(ModalType.BlackButton3);
        mAlertDialog.setTitle(title);
        String[] msgs = {msg};
        mAlertDialog.setMsg(BulletedLabels.BulletedType.WithoutBulleted, msgs);
        mAlertDialog.setDelegate(this);
        mAlertDialog.setOrientation(presenter.getRotation());

        // The view changes are posted to the main looper so this method can be called from a
        // background thread; they run after this method returns, so the end log comes before the
        // dialog is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                indicator.setVisibility(View.GONE);
                mScreenTitle.bwuSwitchLiveview.setEnabled(true);

                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog.setVisibility(View.VISIBLE);

                // The close permit state is set only once the dialog is visible on the main
                // thread.
                presenter.getClosePermitConfirmState().setValue(true);

                //表示をクリアする
                mFgmControler.mPlayImageButton.setImageBitmap(null);
                presenter.setPostViewImage(null);
            }
        });

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }
    // endregion

    // region Analytics
    //==============================================
    //  Firebase Analytics Logging
    //==============================================
    /** 撮影モード用画面ID取得 */
    ScreenKind getReleaseModeScreenID() {
        if (presenter.getCurrentScreenID() == ScreenKind.LiveViewBatteryEnd) {
            // バッテリー切れ
            return ScreenKind.LiveViewBatteryEnd;
        } else if (!presenter.getMovie()) {
            // 静止画撮影
            return ScreenKind.LiveViewStillShoot;
        } else if (presenter.getMovieShooting()) {
            // 動画撮影中
            return ScreenKind.LiveViewMovieRec;
        } else {
            // 動画撮影待機
            return ScreenKind.LiveViewMovieShoot;
        }
    }


    String getOrientationScreenID(final ScreenKind screenID) {
        String retScreenID = screenID.getId();
        // Only exact rotations of 90 and -90 add an orientation suffix; any other value, including
        // 0 or 180, keeps the plain screen ID.
        if (presenter.getRotation() == 90f) {
            retScreenID = String.format("%s%s", screenID.getId(),
                    ScreenKind.LiveViewOrientationLeft.getId());
        } else if(presenter.getRotation() == -90f) {
            retScreenID = String.format("%s%s", screenID.getId(),
                    ScreenKind.LiveViewOrientationRight.getId());
        }
        return retScreenID;
    }

    // モーダル表示前の画面のスクリーンIDを返す
    ScreenKind getScreenIDBeforeDisplayModal() {
        return presenter.getScreenIDBeforeDisplayModal();
    }

    // モーダル表示する前画面のスクリーンIDをロギングする
    void loggingScreenIDBeforeDisplayModal(Boolean isMemoriseScreenID, Boolean isLinkingOrientationID) {
        ScreenKind screenID = presenter.getScreenIDBeforeDisplayModal();
        if (isMemoriseScreenID) {
            loggingScreenEventWithMemoriseScreenID(screenID, isLinkingOrientationID);
        } else {
            loggingScreenEvent(screenID, isLinkingOrientationID);
        }
    }

    // 画面IDをメモリして画面遷移をロギングする。
    void loggingScreenEventWithMemoriseScreenID(ScreenKind screenID, Boolean isLinkingOrientationID) {
        presenter.setCurrentScreenID(screenID);
        loggingScreenEvent(screenID, isLinkingOrientationID);
    }

    // 画面遷移をロギングする。
    void loggingScreenEvent(ScreenKind screenID, Boolean isLinkingOrientationID) {
        if (isLinkingOrientationID) {
            // 向き情報付き
            String screenIDOrientation = getOrientationScreenID(screenID);

            // A screen event is skipped when the ID matches the collector's current screen, so
            // repeated calls such as from setRotation do not log duplicates.
            if (screenIDOrientation.compareTo(AnalyticsDataCollector.INSTANCE.getCurrentScreenID()) == 0) {
                return;
            }

            AnalyticsDataCollector.INSTANCE.displayScreen(screenIDOrientation);
        } else {
            // 向き情報なし
            if (screenID.getId().compareTo(AnalyticsDataCollector.INSTANCE.getCurrentScreenID()) == 0) {
                return;
            }

            AnalyticsDataCollector.INSTANCE.displayScreen(screenID, true);
        }
    }

    // Tappedをロギングする。
    void loggingTappedEvent(String tappedScreenID, int targetID) {
        AnalyticsDataCollector.INSTANCE.tapped(tappedScreenID, targetID);
    }

    void loggingCameraConnectErrorEvent(ErrorCode errorCode) {
        AnalyticsDataCollector.INSTANCE.cameraConnectError(errorCode);
    }

    void loggingGeneralErrorEvent(ErrorCode errorCode) {
        AnalyticsDataCollector.INSTANCE.generalError(errorCode);
    }
    // endregion

    void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    void setLiveviewExec(boolean exec) {
        presenter.setLiveviewExec(exec);
    }

    void releaseInitSemaphore() {
        presenter.getInitSemaphore().release();
    }

    boolean checkStoragePermission() {
        return presenter.checkStoragePermission();
    }

    /**
     * 各 Fragment にて表示する内容を設定するためのメンバ変数・メソッド
     */
    public Boolean getMovieShooting() { return presenter.getMovieShooting(); }

    /**
     * 状態により表示内容を変更するためのモード値
     */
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
     * 状態により表示 Fragment を変更するための値
     */
    public enum VIEW_FRAGMENT{
        CONTROL,
        RING,
        SHORTCUT,
        SETTING,
        VALUE
    }

    public VIEW_MODE getViewMode() { return presenter.getViewMode(); }

    public void setExecDevicePropDescAll(Boolean execDevicePropDescAll) {
        presenter.setExecDevicePropDescAll(execDevicePropDescAll);
    }

    public boolean getBackFlg(){ return presenter.getBackFlg(); }
    public void setNotExecPropertyChange(boolean notExePropertyChange){
        presenter.setNotExecPropertyChange(notExePropertyChange);
    }

    public void setViewFragment(VIEW_FRAGMENT viewFragment) {
        presenter.setViewFragment(viewFragment);
    }

    public Float getRotation() {
        return presenter.getRotation();
    }

    public void setRotation() {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

                // The controller is turned only when no setting fragment is shown and it is not
                // executing; setting fragments are turned whenever they exist.
                if (mFgmControler != null) {
                    if (mFgmSettingValue == null
                            && mFgmSettingRingValue == null) {
                        if (!mFgmControler.isOnExec()) {
                            mFgmControler.setOrientation(presenter.getRotation());
                        }
                    }
                }
                if ( mFgmSettingValue != null ) {
                    mFgmSettingValue.setOrientation(presenter.getRotation());
                }
                if ( mFgmSettingRingValue != null ) {
                    mFgmSettingRingValue.setOrientation(presenter.getRotation());
                }

                if (m_EndDialog != null) {
                    m_EndDialog.setAnimateOrientation(presenter.getRotation());
                }
                if (mAlertDialog != null) {
                    mAlertDialog.setAnimateOrientation(presenter.getRotation());
                }

                // The screen is logged again with the orientation suffix after rotating; the
                // duplicate check suppresses it if unchanged.
                loggingScreenEvent(presenter.getCurrentScreenID(), true);

                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
            }
        });
    }

    /**
     * onCheck イベント
     */
    @Override
    public void onCheck(Object message, boolean onOff) {

    }

    /**
     * onBtnWhite イベント
     */
    @Override
    public void onBtnWhite(Object message) {

    }

    /**
     * onBtnPencil イベント
     */

    @Override
    public void onBtnPencil(View v) {

    }

    /**
     * onBtnComplete イベント
     */
    @Override
    public void onBtnComplete(View v) {

    }

    /**
     * onBtnClose イベント
     */
    @Override
    public void onBtnClose(View v) {

    }

    /**
     * onBtnProgress イベント
     */
    @Override
    public void onBtnProgress(Object message) {

    }

    /**
     * onBtnCancel イベント
     */
    @Override
    public void onBtnCancel(View v){

    }

    /**
     * onBtnInfo イベント
     */
    @Override
    public void onBtnInfo(View v){

    }

    private class PreviewThread extends XAppAsyncTask<Long, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Long... f) {
            // Stays false when the sleep is interrupted; onPostExecute ignores the result and runs
            // the same way in both cases.
            Boolean ret = false;
            // Only the first argument is read as the post view delay in milliseconds; calling with
            // no arguments throws.
            Long time = f[0];
            String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
            try{
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "ポストビュー表示タイマー開始");
                Thread.sleep(time);
                ret = true;
            }catch(InterruptedException ie){
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "ポストビュータイマー経過によりアニメーション実行");
            // The timer flag is set before the checks below, so it is true even when no animation
            // starts.
            presenter.setPostViewTimer(true);

            // The animation starts only when the capture is complete; a created post view with no
            // completed capture only logs.
            if (presenter.getCaptureComp() || mPostView != null) {
                if (presenter.getCaptureComp()) {
                    LogUtil.INSTANCE.log("CameraControlActivity", methodName, "撮影完了済みのため継続して処理を実行する");
                    cancel(true);
                    startPostViewAnimation();
                } else {
                    LogUtil.INSTANCE.log("CameraControlActivity", methodName, "撮影未完了 / PostView 作成済みのため処理を何も実行しない.");
                }
            } else {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "撮影未完了 / PostView 未作成のため処理を何も実行しない.");
            }
        }
    }

    /**
     * 撮影時のタイマー
     */
    private class MovieTimeCountDownTimer extends CountDownTimer {
        private final String ZERO_SECOND = "0s";
        private TextView mTxt = null;

        public MovieTimeCountDownTimer(long aMillisInFuture, long aCountDownInterval) {
            super(aMillisInFuture, aCountDownInterval);
            // The second child of the film count layout holds the remaining time text; the layout
            // must have at least two children or mTxt is null and the first tick fails.
            mTxt = (TextView) mLayoutFilmNum.getChildAt(1);
            // The cast binds before the division, so this is (int) of the milliseconds divided by
            // 1000; durations above about 24.8 days overflow the int before dividing. Example:
            // 65000 ms gives 65 seconds.
            presenter.setNowIntegerTime((int) aMillisInFuture / 1000);
        }

        @Override
        public void onFinish() {
            mTxt.setText(ZERO_SECOND);
        }

        @Override
        public void onTick(long l) {
            // Ticks are ignored while no movie is being recorded, so the text and the stored
            // seconds stay frozen until shooting starts.
            if (!presenter.getMovieShooting()) return;

            //文言の再作成
            int tmpTime = presenter.getNowIntegerTime() - 1;
            // tmpTime is one less than the stored seconds, so the tick that would show 0 or less
            // returns early and leaves the 0s text to onFinish; the stored count then stops
            // decreasing. Example: stored 3 shows 2 then 1, after which it stays at 1.
            if (tmpTime < 0 || tmpTime == 0) return;
            String parseTime = getRecTimerTextForRecodingWithSecond(tmpTime);
            mTxt.setText(parseTime);
            presenter.setNowIntegerTime(presenter.getNowIntegerTime() - 1);
        }
    }

    /**
     * ロングシュート用カウントダウンタイマー
     */
    private class LongShootCountDownTask extends CountDownTimer {
        private TextView mTxt = null;
        public LongShootCountDownTask(long millisInFuture, long countDownInterval) {
            //終了を1秒遅らせる
            super(millisInFuture+1000, countDownInterval);
            // millisInFuture / 1000 is long division and already drops the fraction, so floor does
            // not change it. Example: 2500 ms gives 2.
            presenter.setTotalTime((int)Math.floor(millisInFuture/1000));
            LinearLayout latLongShoot = (LinearLayout) findViewById(R.id.latLongShoot);


            // The first child of latLongShoot holds the long shutter countdown text.
            mTxt = (TextView) latLongShoot.getChildAt(0);
            mTxt.setText(getLongShutterSpeed(presenter.getTotalTime()));
        }
        @Override
        public void onFinish() {
            String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

            // The progress message goes to the front of the SDK handler queue only while the
            // capture is not yet complete; once complete, nothing is sent.
            if (!presenter.getCaptureComp()){
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "撮影時間タイマープログレス表示");
                Message msg = Message.obtain();
                msg.what = 106;
                presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(msg);
            }

            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            presenter.setTotalTime(presenter.getTotalTime()-1);
            // The count keeps dropping below zero on late ticks, but the text is only updated
            // while it is still zero or above.
            if (presenter.getTotalTime()>=0){
                mTxt.setText(getLongShutterSpeed(presenter.getTotalTime()));
            }
        }
    }

    /**
     * 一定時間待機後、ドライブモード設定中を解除してハンドラへ通知する Thread
     */
    private class SetDriveModeErrorThread extends XAppAsyncTask<Long, Long, Boolean> {

        static final long SETDRIVEMODE_WAIT_TIME = 2000L;

        public SetDriveModeErrorThread() {
        }

        @Override
        protected Boolean doInBackground(Long... f) {

            try {
                // Waits a fixed 2000 ms; an interrupt cuts the wait short and the result is still
                // true.
                Thread.sleep(SETDRIVEMODE_WAIT_TIME);
            }catch( InterruptedException ie ){}

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The drive mode flag is cleared before message 112 is queued, so the handler sees it
            // already cleared.
            presenter.setExecutingSetDriveMode(false);
            Message msg = Message.obtain();
            msg.what = 112;
            presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(msg);
        }
    }


    /** バージョンモード */
    public enum VERSION_MODE {
        REMOTE00(0),
        REMOTE01(1),
        REMOTE02(2),
        REMOTE03(3);

        private final int value;

        VERSION_MODE(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Values outside 0 to 3 return null, so callers must handle a missing mode.
         */
        public static VERSION_MODE findByValue(final int value) {
            switch (value) {
                case 0:
                    return REMOTE00;
                case 1:
                    return REMOTE01;
                case 2:
                    return REMOTE02;
                case 3:
                    return REMOTE03;
                default:
                    return null;
            }
        }
    }

    public class PropertysProperty {

        /**
         * -1 for the values and 0 for the codes are the starting values before any property data
         * is filled in.
         */
        public long currentValue = -1;
        /**
         * valueList starts as null; toString prints "null" for it.
         */
        public long valueList[];
        public long maxValue = -1;
        public long minValue = -1;
        public boolean isEnabled = false;
        public int propertyCode = 0;
        public int propertyType = 0;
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
}
