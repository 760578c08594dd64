package com.elsadex.xapp.ui.liveview;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName;
import com.elsadex.xapp.common.ffir.DeviceProp;
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import com.elsadex.xapp.ui.liveview.remoteAPI.RemoteAPICall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraControlActivity extends BaseAppCompatActivity implements Handler.Callback ,View.OnClickListener, LiveviewPresenterOutput, ScreenTitleViewDelegate,CustomModalDelegate {

    private LiveviewPresenter presenter;

    /**
     * Camera操作を扱うフラグメント画面
     */
    private ControlerFragment mFgmControler = null;
    /**
     * 設定値を扱うフラグメント画面
     */
    private CameraSettingValueFragment mFgmSettingValue = null;
    /**
     * Ringを扱うフラグメント画面
     */
    private CameraSettingRingValueFragment mFgmSettingRingValue = null;

    /**
     * ステータスアイコン表示エリア(左上)
     */
    private LinearLayout mStatasIconHeaderLeft = null;
    /**
     * ステータスアイコン表示エリア(右上)
     */
    private LinearLayout mStatasIconHeaderRight = null;
    /**
     * ステータスアイコン表示エリア(フィルム番号)
     */
    private LinearLayout mLayoutFilmNum = null;
    /**
     * ステータスアイコン表示エリア(左下)
     */
    private LinearLayout mStatasIconFooterLeft = null;
    /**
     * ステータスアイコン表示エリア(右下)
     */
    private LinearLayout mStatasIconFooterRight = null;

    private CameraProperty mProperty;
    private LongShootCountDownTask mLongShootCounter;

    public static enum VIEW_FRAGMENT {/** Camera選択 */
        CONTROL, /** Ring設定 */
        RING, /** 撮影設定 */
        SHORTCUT, /** 詳細設定 */
        SETTING, /** 各詳細設定 */
        VALUE, }

    public enum VIEW_MODE { STILL_WAIT,/* 静止画モード（待機中） */
        STILL_ON,/* 静止画モード（撮影中）*/
        STILL_PREVIEW,/* 静止画モード（プレビュー中）*/
        MOVE_WAIT,/* 動画モード（待機中）*/
        MOVE_ON,/* 動画モード（撮影中）*/
        TIMER_WAIT,/* セルフタイマーモード（待機中）*/
        TIMER_ON,/* セルフタイマーモード（撮影中）*/
        ZOOMING,/* レンズ操作中（ズーム中）*/
        DESABLED,/* カメラ・アプリ間操作不可*/
        ENABLED,
        LONG_SHOOT,
        AF_EXEC,
        IMAGE_VIEW
    }


    /** プロトコルバージョン */
    public static enum VERSION_MODE {
        REMOTE00(0x0000),
        REMOTE01(0x0001),
        REMOTE02(0x0002),
        REMOTE03(0x0003);

        private final int value;

        VERSION_MODE(final int value) {
            this.value = value;
        }

        public int getValue() {return value;}

        public static VERSION_MODE findByValue(final int value) {
            switch (value) {
                case 0x0000: return REMOTE00;
                case 0x0001: return REMOTE01;

                case 0x0002: return REMOTE02;

                case 0x0003: return REMOTE03;

            }
            return null;
        }

    }

    /** カメラ設定値を扱う構造体 */
    public class PropertysProperty {
        public long currentValue;
        public long[] valueList;
        public long maxValue;
        public long minValue;
        public boolean isEnabled;
        public int propertyCode;
        public int propertyType;
        public int sort;
        public boolean isView;

        public PropertysProperty()  {
            currentValue = -1;
            valueList = null;
            maxValue = -1;
            minValue = -1;
            isEnabled = false;
            propertyCode = 0;
            propertyType = 0;
            sort = 0;
            isView = false;
        }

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

    public enum HISTORY_MODE {
        NONE,
        FLASH,
        TIMER,
        ISO,
        FILM,
        WB,
        MACRO,
        MOVIE_ISO
    }

    public void setDevicePropAll(DeviceProp[] propertys) {
        final String TAG = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", TAG,"DevicePropAll受信⇒実行");

        if (propertys == null){
            DevicePropDescAllInfo info = null;

            if (!presenter.getMovieShooting()) {
                info = new DevicePropDescAllInfo();

                long errCode = 0;
                // 取得できるまで最大5回リトライする
                for (int i = 0; i < 5; i++) {
                    errCode = presenter.getControlFFIR().GetDevicePropDescAll(info);
                    // The successful retry is reported only when a later attempt succeeds (i > 0).
                    // A success on the first call is not reported.
                    if (errCode == 0 && i > 0) {
                        AnalyticsDataCollector.INSTANCE.successRetry(i, RetryProcessName.DoGetDevicePropDescAll.Entrance.GetDevicePropDescAll.getValue());
                    }
                    if (errCode != 4102) { break; }
                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ignore) {}
                }
                // The fetched info is stored only on success or when checkErrorCode() allows it.
                // Otherwise the method returns before mProperty is replaced and before any icon is
                // hidden, so the screen keeps its previous state.
                if (errCode == 0 || checkErrorCode()) {
                    presenter.setDevicePropDescAllInfo(info);
                }
                else {
                    return;
                }
            }
            else {
                // While a movie is being shot, the camera is not queried. The info cached on the
                // presenter is reused. If nothing was cached before, info is null and the next
                // line fails.
                info = presenter.getDevicePropDescAllInfo();
            }
            // From here on, a null argument has been replaced by a list built from the descriptor
            // info. Both paths then share the same reset and rebuild steps.
            propertys = createDevicePropAllList(info.getDevicePropList());
        }
        // 各変数初期化
        mProperty = new CameraProperty();
        // Every status icon slot is hidden first. Only properties present in the new list make
        // their icons visible again later, in setViewFromProperty. The null checks let a layout
        // with fewer children than these indexes pass through.
        View child = mStatasIconHeaderLeft.getChildAt(2);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconHeaderLeft.getChildAt(5);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconHeaderLeft.getChildAt(3);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconHeaderLeft.getChildAt(1);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconHeaderLeft.getChildAt(0);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconHeaderLeft.getChildAt(4);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mLayoutFilmNum.getChildAt(1);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconHeaderRight.getChildAt(1);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconHeaderRight.getChildAt(3);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconHeaderRight.getChildAt(2);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(1);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(4);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(3);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(6);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(7);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(10);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(9);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(12);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterLeft.getChildAt(13);
        if (child != null) { child.setVisibility(View.INVISIBLE); }
        child = mStatasIconFooterRight.getChildAt(0);
        if (child != null) { child.setVisibility(View.INVISIBLE); }

        // Cleared here and set again only if property 53830 appears in the list below.
        presenter.setDriveMode(false);

        // 独自プロパティリスト作成
        if (propertys != null && propertys.length > 0) {
            List<PropertysProperty> dataPropertys = new ArrayList<PropertysProperty>();
            for (int index = 0; index < propertys.length; index++) {
                int code  = propertys[index].getDevicePropertyCode();
                // Code 0 is skipped, so it never creates or overwrites an entry in mProperty.
                if (code == 0) {
                    continue;
                }
                PropertysProperty property = mProperty.getProperty(code);
                property.propertyType = propertys[index].getDataType();
                property.currentValue = propertys[index].getCurrentValue();
                property.valueList = propertys[index].getValues();
                property.maxValue = propertys[index].getMaximumValue();
                property.minValue = propertys[index].getMinimumValue();
                property.isEnabled = true;
                property.isView = true;
                // Every property is stored in mProperty, but only codes in the presenter's sort
                // list go into the menu list.
                if(presenter.getPropertySortList().contains(property.propertyCode)){
                    dataPropertys.add(property);
                }
                if(code == 53273){
                    if(property.currentValue == 0){
                        presenter.setMovieButton(false);
                    }else if (property.currentValue == 1){
                        presenter.setMovieButton(true);
                    }
                    if (mFgmControler != null){
                        mFgmControler.setChangeBtnView(presenter.getMovieButton());
                    }
                }
                // This toggles the movie button state rather than setting it. Its result depends
                // on what code 53273 set earlier in the same pass, so it depends on list order.
                if(code == 20494){
                    if(presenter.getMovieButton()){
                        presenter.setMovieButton(false);
                    }else{
                        presenter.setMovieButton(true);
                    }
                }

                if(presenter.getFinder() != null && code == 53628){
                    presenter.getFinder().setS1Lock(true);
                    presenter.getFinder().setS1Value((int) propertys[index].getCurrentValue(),(int) propertys[index].getMaximumValue());
                }
                if(presenter.getFinder() != null && code == 53769){
                    presenter.getFinder().setS1Lock(true);
                    presenter.getFinder().setForcusColor((int) propertys[index].getCurrentValue());
                }

                // Unlike the two branches above, this one has no null check on getFinder().
                if(code == 53829){
                    presenter.getFinder().mAreaSelectMode = (int) propertys[index].getCurrentValue();
                }

                if(code == 53830){
                    presenter.setDriveMode(true);
                }
            }

            // 表示順に並べ替え
            List<PropertysProperty> sortPropertys = new ArrayList<PropertysProperty>();
            // Rebuilds the list in the order of the presenter's sort list. A code that appears
            // twice in that list adds the same property twice.
            for (int i = 0; i < presenter.getPropertySortList().size(); i++) {
                for (int j = 0; j < dataPropertys.size(); j++) {

                    PropertysProperty property = dataPropertys.get(j);
                    if ( presenter.getPropertySortList().get(i) == property.propertyCode) {
                        sortPropertys.add(property);
                    }
                }
            }
            mFgmControler.setProperty(sortPropertys);
            mFgmControler.setSlideMenuItem();

            mFgmControler.setZoomProperty(mProperty.chkPropertyExists(53616));
            mFgmControler.ShowZoomButton();
        }

        // -1 means "all properties". With -1 the zoom button update at the end of
        // setViewFromProperty is skipped.
        setViewFromProperty(-1);

        boolean bEnable = false;
        switch (presenter.getRingMode()) {
            case ZOOM:
                bEnable = mProperty.chkPropertyExists(53616);
                break;
            case SHUTTER_SPEED:
                bEnable = mProperty.chkPropertyExists(53824);
                break;
            case EXPOSURE:
                bEnable = mProperty.chkPropertyExists(20487);
                break;
            case EXPOSURE_CORRECTION:
                bEnable = mProperty.chkPropertyExists(20496);
                break;
        }
        // If the property behind the current ring mode is gone, the mode falls back to the first
        // available one, in the order zoom, shutter speed, exposure, exposure correction. If none
        // exists, the mode is left as it was and only a log line is written.
        if (!bEnable) {
            if (mProperty.chkPropertyExists(53616)) { presenter.setRingMode(RingModeFragment.RING_MODE.ZOOM); }
            else if (mProperty.chkPropertyExists(53824)) { presenter.setRingMode(RingModeFragment.RING_MODE.SHUTTER_SPEED); }
            else if (mProperty.chkPropertyExists(20487)) { presenter.setRingMode(RingModeFragment.RING_MODE.EXPOSURE); }
            else if (mProperty.chkPropertyExists(20496)) { presenter.setRingMode(RingModeFragment.RING_MODE.EXPOSURE_CORRECTION); }
            else { LogUtil.INSTANCE.log("CameraControlActivity", TAG, "存在しないリングモードが選択された"); }
        }

        // history処理
        if (presenter.getVersion() != VERSION_MODE.REMOTE00) {
            switch (presenter.getHistory()) {
                case ISO: bEnable = mProperty.chkPropertyExists(53290); break;
                case FLASH: bEnable = mProperty.chkPropertyExists(20492); break;
                case TIMER: bEnable = mProperty.chkPropertyExists(20498); break;
                case FILM: bEnable = mProperty.chkPropertyExists(53249); break;
                case WB: bEnable = mProperty.chkPropertyExists(20485); break;
                case MACRO: bEnable = mProperty.chkPropertyExists(53277); break;
                default: bEnable = true; break;
            }

            if (!bEnable) {
                // The fallback is ISO even when property 53290 itself is missing.
                presenter.setHistory(HISTORY_MODE.ISO);
                mFgmControler.setShortcutBtnImage(presenter.getHistory());
            }
        }
    }


    /**
     * 0 means nothing to do and returns false. 1 sends an S1 unlock, with the reply going to this
     * activity's handleMessage on the main thread. Any other value only asks for a refresh.
     */
    private boolean checkSequenceExec(int exeNum) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. execSequence[" + exeNum + "]");
        boolean refresh = false;
        switch (exeNum) {
            case 0:
                break;
            case 1:
                RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.UNLOCK_S1, new Handler(Looper.getMainLooper(), this));
                call.execute();
                refresh = true;
                break;
            default:
                refresh = true;
                break;
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end. result[" + refresh + "]");
        return refresh;
    }



    private void startLongShutter() {
        String methodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "長時間露光開始");
        LinearLayout longShoot = (LinearLayout) findViewById(R.id.latLongShoot);
        TextView minTime = (TextView) longShoot.getChildAt(0);
        // The shutter value is treated as milliseconds. For example, 30000 gives 30.0 for display.
        int time = (int) mProperty.getProperty(53824).currentValue;

        float time2 = (float) time / 1000;
        minTime.setText(getLongShutterSpeed(time2));

        FrameLayout parent = (FrameLayout) longShoot.getParent();
        // Removing the view and adding it again puts it last among the FrameLayout's children, so
        // it is drawn above the finder and the other overlays.
        parent.removeView(longShoot);
        parent.addView(longShoot);

        // Sized from the finder width. For a width of 800 this gives 400 wide and floor(800 / 8 *
        // 1.3) = 130 high.
        longShoot.getLayoutParams().width = presenter.getFinder().getWidth() / 2;
        longShoot.getLayoutParams().height = (int) Math.floor(presenter.getFinder().getWidth() / 8.0F * 1.3F);

        int fotterh = mStatasIconFooterLeft.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) longShoot.getLayoutParams();
        params.bottomMargin = fotterh / 2;

        setViewMode(VIEW_MODE.LONG_SHOOT, 0);

        ImageView exec = (ImageView) mStatasIconFooterLeft.getChildAt(0);
        exec.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        presenter.setLongShutter(true);
        // The countdown runs one second longer than the exposure and ticks every 1000 ms. For
        // example, 30000 ms counts down over 31000 ms.
        mLongShootCounter = new LongShootCountDownTask(time + 1000, 1000);
        mLongShootCounter.start();
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }


    /**
     * 設定画面を閉じてコントロール画面へ戻る
     */
    private void moveBack() {
        final String TAG = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", TAG,"start.");
        VIEW_FRAGMENT fragment = presenter.getViewFragment();
        if(fragment == VIEW_FRAGMENT.CONTROL){
            // コントロール画面表示中は何もしない
        }else{
            switch (fragment){
                case SHORTCUT:
                case VALUE:
                    // 変更された値を元に戻す
                    if(mFgmSettingValue.mNewValue != mFgmSettingValue.mOldValue){
                        mFgmSettingValue.isCanceled = true;
                        setDevidePropValue(mFgmSettingValue.mProperty.propertyCode,
                                mFgmSettingValue.mProperty.propertyType, mFgmSettingValue.mOldValue);
                    };
                default:
                    FragmentManager fgmMgr = getSupportFragmentManager();
                    if (fgmMgr.getBackStackEntryCount() > 0) {
                        // Pops everything up to and including the first back stack entry. This
                        // clears all stacked settings screens at once and returns straight to the
                        // control screen.
                        FragmentManager.BackStackEntry backStack = fgmMgr.getBackStackEntryAt(0);
                        //Pop Fragment
                        fgmMgr.popBackStack(backStack.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // Drops the references to the popped fragments so later calls do not reach
                        // detached screens.
                        if (mFgmSettingValue != null) {
                            mFgmSettingValue = null;
                        }
                        if (mFgmSettingRingValue != null) {
                            mFgmSettingRingValue = null;
                        }

                        setRotation();
                    }
                    presenter.setViewFragment(VIEW_FRAGMENT.CONTROL);
                    setScreenTitleVisibility(View.VISIBLE);
                    presenter.setExitBtnDisplay(true);
                    LogUtil.INSTANCE.log("CameraControlActivity", TAG, "end.");
                    break;
            }
        }
    }

    /**
     * Does nothing while the camera is disabled, during still capture or preview, during a long
     * exposure, or while a release is in progress.
     */
    private void setControllButton () {
        if(presenter.getViewMode() == VIEW_MODE.DESABLED){ return; }
        if (presenter.getViewMode() == VIEW_MODE.STILL_ON || presenter.getViewMode() == VIEW_MODE.STILL_PREVIEW
                || presenter.getViewMode() == VIEW_MODE.LONG_SHOOT ) { return; }
        if(presenter.getOnRelease()) { return; }

        // ズームボタン制御
        int propMaxvalue = (int)mProperty.getProperty(53616).maxValue;
        int propMinvalue = (int)mProperty.getProperty(53616).minValue;
        int propCurrentvalue =  (int)mProperty.getProperty(53616).currentValue;

        // At or above the maximum, only the button for true stays enabled. At or below the
        // minimum, only the button for false stays enabled. Between the two, both are enabled. The
        // (int) casts assume the zoom values fit in an int.
        if (propMaxvalue <= propCurrentvalue) {
            mFgmControler.changeZoomBtnEnable(false, false);
            mFgmControler.changeZoomBtnEnable(true, true);
        } else if (propMinvalue >= propCurrentvalue) {
            mFgmControler.changeZoomBtnEnable(false, true);
            mFgmControler.changeZoomBtnEnable(true, false);
        }
        else{
            mFgmControler.changeZoomBtnEnable(true, true);
            mFgmControler.changeZoomBtnEnable(false, true);
        }
    }


    /** 各アイコンの設定を行う */
    private void setViewFromProperty(int propCode) {
        // Icons are not refreshed while disabled, during still capture or preview, during a long
        // exposure, or while the presenter blocks property changes.
        if(presenter.getViewMode() == VIEW_MODE.DESABLED){ return; }
        if (presenter.getViewMode() == VIEW_MODE.STILL_ON || presenter.getViewMode() == VIEW_MODE.STILL_PREVIEW
                || presenter.getViewMode() == VIEW_MODE.LONG_SHOOT) { return; }

        if (presenter.getNotExecPropertyChange()) {
            return ;
        }
        setHeaderIcon(propCode);
        setFooterIcon(propCode);

        // The zoom buttons are updated only for a single property change, not for a full refresh
        // (-1), and only when the ring is in zoom mode.
        if (propCode != -1 && presenter.getRingMode() == RingModeFragment.RING_MODE.ZOOM) {
            setControllButton();
        }
    }
}
