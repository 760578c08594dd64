package com.elsadex.xapp.ui.liveview;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.ModalType;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * コントロール画面
 *
 */
public class CameraControlActivity extends BaseAppCompatActivity
        implements Handler.Callback, View.OnClickListener,
        LiveviewPresenterOutput, ScreenTitleViewDelegate, CustomModalDelegate {
    /** 表示画面 */
    public enum VIEW_MODE {
        /** 静止画撮影準備中待機 */
        STILL_WAIT,
        /** 静止画表示中 */
        STILL_ON,
        /** 静止画撮影中 */
        STILL_PREVIEW,
        /** 動画撮影準備中待機 */
        MOVE_WAIT,
        /** 動画表示中 */
        MOVE_ON,
        /** タイマー動作中待機 */
        TIMER_WAIT,
        /** タイマー動作中 */
        TIMER_ON,
        /** ズーミング */
        ZOOMING,
        /** 操作無効状態 */
        DESABLED,
        /** 操作有効状態 */
        ENABLED,
        /** 長秒モード */
        LONG_SHOOT,
        /** AF実行中 */
        AF_EXEC,
        /** イメージビュー表示中 */
        IMAGE_VIEW
    }

    /** 表示フラグメント */
    public enum VIEW_FRAGMENT {
        /** コントロール画面 */
        CONTROL,
        /** リング操作画面 */
        RING,
        /** ショートカット画面 */
        SHORTCUT,
        /** 設定項目画面 */
        SETTING,
        /** 設定項目値選択画面 */
        VALUE
    }

    /** 本体バージョン情報 */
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
         * Maps the raw version number back to its constant; any value outside 0 to 3 returns null,
         * so callers must handle null.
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
            }
            return null;
        }
    }

    /** 設定項目保持クラス */
    public class PropertysProperty {
        /**
         * -1 marks a value not yet received from the camera.
         */
        public long currentValue =  -1;
        public long[] valueList;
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

    /** ショートカットボタン登録状態 */
    public enum HISTORY_MODE {
        NONE,       // 未登録
        FLASH,      // フラッシュ
        TIMER,      //セルフタイマー
        ISO,        // ISO
        FILM,       // フィルムシュミレーション
        WB,         // ホワイトバランス
        MACRO,      // マクロ
        MOVIE_ISO,  // 動画ISO
    }
    /** 終了ダイアログの表示モード */
    public enum DIALOG_EXEC_MODE{
        LIVEVIEW_CONTINUE,  // 継続
        LIVEVIEW_END,       // 終了
        WLAN_ERROR,
        DISCONNECT_CLOSE,
        DISCONNECT_SYSTEM_ERROR
    }

    private ControlerFragment mFgmControler;
    private CameraSettingValueFragment mFgmSettingValue;
    private CameraSettingRingValueFragment mFgmSettingRingValue;
    private ImageView mPostView;
    private LiveviewPresenter presenter;
    private CustomModal m_EndDialog;

    /**
     * 設定項目選択処理
     *
     * @param   target  設定項目
     * @param   title   タイトル
     */
    public void onClickSettingItem(PropertysProperty target, String title) {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "設定項目選択：" + target.propertyCode);

        // S1ロック実行フラグを解除
        presenter.getFinder().isExecS1Lock = false;

        System.gc();
        // ３、設定項目を選択
        FragmentTransaction transaction;

        // 設定項目値選択画面
        /**
         * 設定項目のリストを保存しているのPropertyList（mDevicePorpertysList）にプロパティが存在しない可能性がある。
         * ユーザー操作による設定項目の変更（フォーカスフレームを夜空、撮影メニューの変更）によって、アプリが把握するプロパティが片寄る、これらをすり合わせるために、プロパティの返却チェックを実行する。
         */
        if (chkSettingPropertyExists() == false) {
            LogUtil.INSTANCE.log(classNm, methodNm, "メニュー表示に必要なプロパティが存在しない");
            getDevicePropAll(true, false);
            if (chkSettingPropertyExists() == false) {
                LogUtil.INSTANCE.log(classNm, methodNm, "DescAll再取得後にもメニュー表示に必要なプロパティが存在しないため切断");

            }
        }

        // A new value fragment is built for each selection so it always shows the target passed
        // in.
        mFgmSettingValue = new CameraSettingValueFragment();
        mFgmSettingValue.setProperty(target);
        mFgmSettingValue.setTitle(title);
        transaction = getSupportFragmentManager().beginTransaction();
        // The four animators give enter and exit for the forward move and the reverse pair used
        // when the back stack is popped.
        transaction.setCustomAnimations(
                R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_right_exit);
        transaction.replace(R.id.frmControler, mFgmSettingValue);
        // Adding to the back stack lets onHistoryBack return to the settings list with
        // popBackStack.
        transaction.addToBackStack(null);
        transaction.commit();
        presenter.setViewFragment(VIEW_FRAGMENT.VALUE);
        // 戻るボタンを表示するか非表示にするかを設定する
        presenter.setExitBtnDisplay(false);

        // ShortCutボタンのアイコン設定
        switch (target.propertyCode) {
            // Only these property codes change the shortcut history; any other code leaves the
            // last registered entry in place.
            case 20485:
                presenter.setHistory(HISTORY_MODE.WB);
                break;
            case 53249:
                presenter.setHistory(HISTORY_MODE.FILM);
                break;
            case 53290:
                presenter.setHistory(HISTORY_MODE.ISO);
                break;
            case 53277:
                presenter.setHistory(HISTORY_MODE.MACRO);
                break;
            case 20492:
                presenter.setHistory(HISTORY_MODE.FLASH);
                break;
            case 20498:
                presenter.setHistory(HISTORY_MODE.TIMER);
                break;
            case 53291:
                presenter.setHistory(HISTORY_MODE.MOVIE_ISO);
                break;
        }
        // REMOTE00 has no shortcut button, so its icon is updated only on later versions.
        if(presenter.getVersion() != VERSION_MODE.REMOTE00) {
            mFgmControler.setShortcutBtnImage(presenter.getHistory());
        }
        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }

    /**
     * [機　　能]  コントロールセクション　サイズ取得
     * [引　　数]  なし
     * [戻 り 値]  int 高さ
     */
    public int getControlSectionHeight() {
        return presenter.getHeightPixel(this, 44);
    }

    /**
     * 設定項目値選択画面OKボタン処理
     */
    public void onClickSettingValueOK() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "設定項目値選択画面OKボタン押下");

        // 戻るボタンを２回押される。
        onHistoryBack();
        onHistoryBack();

        // Set after both pops so the final state is CONTROL whatever onHistoryBack chose on its
        // way down.
        presenter.setViewFragment(VIEW_FRAGMENT.CONTROL);
        if (presenter.getExecDevicePropDescAll() == true) {
            // A pending full property refresh is done only after the screens are unwound, and the
            // flag is cleared last so a failure inside does not lose the request.
            getDevicePropAll(true, false);
            // 一覧画面に戻す
            moveBack();
            presenter.setExecDevicePropDescAll(false);
        }
        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }

    /**
     * 画面復帰
     */
    public void onHistoryBack() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "start.");
        // The exit button flag tells which level is showing: when it is shown the user is leaving
        // settings for the control screen, otherwise the value screen returns to the settings list
        // and the button is shown again.
        if (presenter.getExitBtnDisplay() == true) {
            // 設定変更終了
            setScreenTitleVisibility(View.VISIBLE);
            presenter.setViewFragment(VIEW_FRAGMENT.CONTROL);
        } else {
            // 設定一覧画面へ戻る
            presenter.setExitBtnDisplay(true);
            presenter.setViewFragment(VIEW_FRAGMENT.SETTING);
        }

        /* バックスタックが存在する場合のみ戻す */
        FragmentManager fm = getSupportFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        // With an empty back stack nothing is popped, but the presenter state and the title state
        // above and below are still updated.
        if (backStackEntryCount > 0) {
            fm.popBackStack();
            if (presenter.getViewFragment() == VIEW_FRAGMENT.CONTROL) {
                // The value fragments are dropped only once back on the control screen, since the
                // settings list may still reopen them.
                if (mFgmSettingValue != null) {
                    mFgmSettingValue = null;
                }
                if (mFgmSettingRingValue != null) {
                    mFgmSettingRingValue = null;
                }
            }
            loggingScreenIDBeforeDisplayModal(true, true);
            setRotation();
        }
        setScreenTitleState(true);
        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }

    /**
     * 設定項目値選択画面:ＯＫボタン
     */
    public void setDevidePropValue(int deviceProp, int propDataType, long value) {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "設定項目値選択画面プロパティ値選択");

        // The pending sequence is checked before the new value is sent to the camera.
        checkSequenceExec(presenter.getExecSequence());
        long ffirResult = presenter.getControlFFIR().SetDevicePropValue(deviceProp, propDataType, value);
        // A result of 0 means the camera accepted the value; anything else is passed to the open
        // value fragment, which must not be null here.
        if (ffirResult == 0) {
            // 設定項目選択終了
            presenter.setSettingEnd(true);
        } else {
            // 設定失敗を画面に通知
            mFgmSettingValue.onSetProperty(false);
        }
        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }
    /**
     * ポーリング停止
     */
    public void stopPalling() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "ポーリング停止");
        long ffirResult = presenter.getControlFFIR().PausePolling();
        if (ffirResult != 0) {
            LogUtil.INSTANCE.log(classNm, methodNm, "ポーリング停止に失敗");
        }
        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }

    /**
     * ポーリング再開
     */
    public void redumePalling() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "ポーリング再開");
        long ffirResult = presenter.getControlFFIR().ResumePolling();
        if (ffirResult != 0) {
            // リジューム失敗
            LogUtil.INSTANCE.log(classNm, methodNm, "ポーリング再開に失敗");
        }
        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }

    /**
     * ポストビュー消去アニメーション
     */
    private void startPostViewAnimation() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "アニメーション：ポストビュー⇒スルー画");
        // アニメーション開始
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f); // alpha = 100% から 0% へ
        alpha.setDuration(500); // 0.5秒

        // Keeps the post view fully transparent after the fade until it is removed in
        // onAnimationEnd.
        alpha.setFillAfter(true);
        // The still-wait mode is set before the fade starts so controls leave the preview state at
        // once.
        setViewMode(VIEW_MODE.STILL_WAIT, 0);

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The post view may already be gone when the fade ends, so it is removed and
                // cleared only if still present.
                if(mPostView != null) {
                    ((ViewGroup) mPostView.getParent()).removeView(mPostView);
                    mPostView = null;
                }
            }
            @Override
            public void onAnimationStart(Animation animation) {
                // スルー画開始
                presenter.getFinder().resumeThrough();
            }
        });
        // With no post view the fade never runs, so the live view is not resumed from
        // onAnimationStart.
        if(mPostView != null) {
            mPostView.startAnimation(alpha);
        }

        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }
    /**
     * アクティビティ終了ダイアログ表示
     */
    private void connectEndDialog() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "start.");
        // Controler Button execute ?
        if (mFgmControler.isOnExec()) {
            // 他のボタンが動いているときは画面を戻す
            LogUtil.INSTANCE.log(classNm, methodNm, "Operating other button");
            setScreenTitleState(true);
            return;
        }
        if (!presenter.getBackFlg()) {
            presenter.setBackFlg(true);
        }
        new AlertDialog.Builder(this);
        String title = getResources().getString(R.string._11_01D_001);

        // The current screen ID is saved so it can be logged again when the modal closes.
        presenter.setScreenIDBeforeDisplayModal(presenter.getCurrentScreenID());
        loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewBack, true);

        // LIVEVIEW_END tells the modal delegate callbacks which action the buttons belong to.
        presenter.setDialogExecMode(DIALOG_EXEC_MODE.LIVEVIEW_END);
        findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
        m_EndDialog = findViewById(R.id.endDialog);
        m_EndDialog.setType(ModalType.WhiteButton1);
        m_EndDialog.setTitle(title);
        m_EndDialog.setRunBtnText(getResources().getString(R.string._11_01D_002));
        m_EndDialog.setCancelBtnText(getResources().getString(R.string._11_01D_003));
        m_EndDialog.setDelegate(this);
        m_EndDialog.setVisibility(View.VISIBLE);
        m_EndDialog.setOrientation(presenter.getRotation()); // 画面の向きを指定

        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }

    private void finishActivity(){
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "start.");
        // The activity and handler are detached from the SDK wrapper before finishing so no
        // callbacks reach a closed screen.
        presenter.getControlFFIR().SetActivity(null);
        presenter.getControlFFIR().SetHandler(null);
        presenter.setLiveviewExec(false);
        // Releases the init semaphore so a waiting starter can proceed once live view is over.
        presenter.getInitSemaphore().release();
        // Result 3 marks an end caused by a disconnect system error; every other end returns 2.
        if(presenter.getDialogExecMode() ==  DIALOG_EXEC_MODE.DISCONNECT_SYSTEM_ERROR){
            setResult(3);
        } else {
            setResult(2);
        }
        presenter.setMovieTransparentFrameInfo(null);
        finish();
        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }
    /**
     * 解放型長秒/長秒Bulb（AE）の表記時間の算出処理
     * @param shutterSpeed
     * @return
     */
    private String getLongShutterSpeed(int shutterSpeed) {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "start. shutterSpeed["+ shutterSpeed +"]");

        String shutterSpeedStr;
        // Splits whole seconds into HH:MM:SS with two-digit fields; for example 3725 gives
        // 01:02:05. Hours are not capped, so 360000 prints as 100:00:00. A negative input yields
        // negative fields such as -1 printing as 00:00:-1.
        int hour = shutterSpeed / 3600;
        int minute = shutterSpeed % 3600 / 60;
        int second = shutterSpeed % 60;

        shutterSpeedStr = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        LogUtil.INSTANCE.log(classNm, methodNm, "end. shutterSpeedStr["+ shutterSpeedStr +"]");
        return shutterSpeedStr;
    }

    /**
     * オートの長秒/長秒Bulb（AE）の表記時間の算出処理
     * @param shutterSpeed
     * @return
     */
    private String getLongShutterSpeed(float shutterSpeed) {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "start. shutterSpeed["+ shutterSpeed +"]");

        String shutterSpeedStr;
        // The fraction is dropped by truncation toward zero before splitting, so 59.9 shows
        // 00:00:59 and 3600.5 shows 01:00:00.
        int second    = (int) shutterSpeed;
        int hour   = second / 3600;
        int minute = second % 3600 / 60;
        second = second % 60;

        shutterSpeedStr = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        LogUtil.INSTANCE.log(classNm, methodNm, "end. shutterSpeedStr["+ shutterSpeedStr +"]");
        return shutterSpeedStr;
    }
    public void wlanErrorClick() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        Executor exec = ContextCompat.getMainExecutor(this);
        // Disconnect work runs on a background thread so the SDK close calls do not block the UI;
        // finishActivity is then posted back to the main thread.
        ScheduledExecutorService disconnectExecutor = Executors.newSingleThreadScheduledExecutor();
        Runnable runnabled = new Runnable() {
            @Override
            public void run() {
                LogUtil.INSTANCE.log(classNm, methodNm, "start.");
                presenter.setCameraStatus(0);
                // 画面描画スレッド停止
                if(presenter.getFinish()) {
                    LogUtil.INSTANCE.log(classNm, methodNm, "画面描画スレッド停止");
                    if (presenter.getFinder() != null) {
                        presenter.getFinder().stopThrough();
                    }

                    // スルー画像受信停止
                    if (!ControlFFIR.isClosedFlg() && !presenter.getNoTerminateOpenCapture()) {
                        LogUtil.INSTANCE.log(classNm, methodNm, "TerminateOpenCapture");
                        presenter.getControlFFIR().TerminateOpenCapture();
                    }

                    LogUtil.INSTANCE.log(classNm, methodNm, "SDK Close()");
                    // Close comes after stopping the finder and capture so no frames are requested
                    // from a closed session.
                    presenter.getControlFFIR().Close();
                    exec.execute(new Runnable(){
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    });

                }
                LogUtil.INSTANCE.log(classNm, methodNm, "end.");
            }
        };
        disconnectExecutor.execute(runnabled);
    }

    /**
     * 切断成功後処理
     */
    public void disconnectClick() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        // Camera status is reset even when getFinish is false.
        presenter.setCameraStatus(0);
        // 画面描画スレッド停止
        if(presenter.getFinish()) {
            LogUtil.INSTANCE.log(classNm, methodNm, "画面描画スレッド停止");
            if (presenter.getFinder() != null) {
                presenter.getFinder().stopThrough();
            }

            // スルー画像受信停止
            if (!ControlFFIR.isClosedFlg() && !presenter.getNoTerminateOpenCapture()) {
                LogUtil.INSTANCE.log(classNm, methodNm, "TerminateOpenCapture");
                presenter.getControlFFIR().TerminateOpenCapture();
            }

            LogUtil.INSTANCE.log(classNm, methodNm, "SDK Close()");
            presenter.getControlFFIR().Close();
            finishActivity();
        }

        // These run in every case, so after finishActivity the handlers are cleared and finish is
        // called a second time.
        presenter.getControlFFIR().SetActivity(null);
        presenter.getControlFFIR().SetHandler(null);
        finish();

        System.gc();
        LogUtil.INSTANCE.log(classNm, methodNm, "end.");
    }
    /**
     * リングモード取得
     * @return RINGMODE
     */
    public RingModeFragment.RING_MODE getRingMode() {
        return presenter.getRingMode();
    }
    /**
     * デュアルスロット 状態取得
     *
     * @return  デュアルスロット状態（取得失敗時は0）
     */
    private int getDualslotStatus() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log(classNm, methodNm, "start.");
        ArrayList<Long> dualslotstatus;
        dualslotstatus = presenter.getControlFFIR().GetDualSlotStatus();
        // Index 0 holds the result code and index 1 holds the status only when that code is 0; any
        // non-zero code returns 0 without touching the presenter's stored status.
        if (dualslotstatus.get(0).longValue() != 0) {
            // デュアルスロット状態取得失敗
            LogUtil.INSTANCE.log(classNm, methodNm, "failed to get dual slot status");
            return 0;
        }
        // デュアルスロット状態取得成功
        presenter.setDualSlotStatus(dualslotstatus.get(1).intValue());
        // The value is read back from the presenter rather than from the list, so the caller gets
        // whatever the presenter keeps after setDualSlotStatus.
        int returnVal = presenter.getDualSlotStatus();
        LogUtil.INSTANCE.log(classNm, methodNm, "end. dualSlotStatus[" + returnVal + "]");
        return returnVal;
    }
}
