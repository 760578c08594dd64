package com.elsadex.xapp.ui.liveview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentTransaction;

import com.elsadex.xapp.R;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.common.ffir.DeviceProp;
import com.elsadex.xapp.common.ffir.DevicePropBase;
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo;
import com.elsadex.xapp.common.ffir.DevicePropStr;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import com.elsadex.xapp.ui.liveview.remoteAPI.RemoteAPICall;

import java.util.ArrayList;
import java.util.List;

public class CameraControlActivity extends BaseAppCompatActivity implements Handler.Callback , View.OnClickListener, LiveviewPresenterOutput, ScreenTitleViewDelegate, CustomModalDelegate {

	/** プレゼンター */
	private LiveviewPresenter presenter;
	// 動画選択時に撮影モードプロパティへ設定する値
	private final long SHOOTING_MODE_MOVE_VALUE;
	private ControlerFragment mFgmControler;
	private CameraSettingValueFragment mFgmSettingValue;
	private CameraSettingRingValueFragment mFgmSettingRingValue;
	private CameraProperty mProperty;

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

	public enum VIEW_FRAGMENT {
		CONTROL,
		RING,
		SHORTCUT,
		SETTING,
		VALUE
	}

    public void onClickShutterSpeedButton(long longDirection){
        String method = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", method, "シャッタースピード変更");

		checkSequenceExec(presenter.getExecSequence());

		// 方向 0 はボタン 2、方向 1 はボタン 3
		int loggingId = 0;
		if (longDirection == 0L) {
			loggingId = 2;
		} else if (longDirection == 1L) {
			loggingId = 3;
		}
		setViewMode(VIEW_MODE.ZOOMING, loggingId);

		// The fake sequence flag and current value are set before the request starts, so the
		// response handler can compare against the value before the step.
		presenter.setFakeSequenceExec(true);
		// 今の値を設定
		presenter.setNowPropertyValue(mProperty.getProperty(53824).currentValue);

		RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.STEP_SHUTTER,
                new Handler(Looper.getMainLooper(), this));
        // The direction is passed on unchanged; only 0 and 1 give a specific logging id, any other
        // value logs 0.
        call.execute(new String[]{String.valueOf(longDirection)});
		presenter.setLongClick(true);

        LogUtil.INSTANCE.log("CameraControlActivity", method, "end.");
    }

    public void onClickExposureButton(long longDirection){
        String method = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", method, "露光値変更");

		checkSequenceExec(presenter.getExecSequence());

		int loggingId = 0;
		if (longDirection == 0L) {
			loggingId = 2;
		} else if (longDirection == 1L) {
			loggingId = 3;
		}
		setViewMode(VIEW_MODE.ZOOMING, loggingId);

		presenter.setFakeSequenceExec(true);
		// 今の値を設定
		presenter.setNowPropertyValue(mProperty.getProperty(20487).currentValue);

		RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.STEP_EXPOSURE,
                new Handler(Looper.getMainLooper(), this));
        call.execute(new String[]{String.valueOf(longDirection)});
		presenter.setLongClick(true);
        LogUtil.INSTANCE.log("CameraControlActivity", method, "end.");
    }

    public void onClickExposureCorrectionButton(long longDirection){
        String method = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", method, "露光補正値変更");

		checkSequenceExec(presenter.getExecSequence());

		int loggingId = 0;
		if (longDirection == 0L) {
			loggingId = 2;
		} else if (longDirection == 1L) {
			loggingId = 3;
		}
		// The view mode is switched only when no fake sequence is already running, so repeated
		// steps keep the current mode; shutter speed and exposure always switch it.
		if(!presenter.getFakeSequenceExec()) {
			setViewMode(VIEW_MODE.ZOOMING, loggingId);
		}

		presenter.setFakeSequenceExec(true);
		// 今の値を設定
		presenter.setNowPropertyValue(mProperty.getProperty(20496).currentValue);

		RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.STEP_EXPOSURE_CORRECTION,
                new Handler(Looper.getMainLooper(), this));
        call.execute(new String[]{String.valueOf(longDirection)});
		presenter.setLongClick(true);

        LogUtil.INSTANCE.log("CameraControlActivity", method, "end.");
    }

    public void onClickSlideMenuButton(final int propertyCode){
        String method = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", method, "スライドメニューボタン");

        checkSequenceExec(presenter.getExecSequence());
		//AF/AF Lock中の状態を戻す
		presenter.getFinder().isExecS1Lock = false;
        System.gc();

		CameraSettingValueFragment fragment = null;
        CameraSettingRingValueFragment ringFragment = null;

        // メニュー表示に必要なプロパティが存在するかチェックする
		if (!chkSettingPropertyExists()) {
            LogUtil.INSTANCE.log("CameraControlActivity", method, "メニュー表示に必要なプロパティが存在しない");
			// If the properties are still missing after refetching, only a log entry is written
			// and the menu opens anyway.
			getDevicePropAll(true, false);
            if (!chkSettingPropertyExists()) {
                // ログのみ出力して処理は続行する
                LogUtil.INSTANCE.log("CameraControlActivity", method, "DescAll再取得後にもメニュー表示に必要なプロパティが存在しないため切断");
            }
		}

		fragment = new CameraSettingValueFragment();
		mFgmSettingValue = fragment;
		ringFragment = new CameraSettingRingValueFragment();
		mFgmSettingRingValue = ringFragment;
		boolean ringFlg = false;
		int analyticsLiveviewSettingMenuButton = 0;
		switch (propertyCode) {
			case 53824:
				ringFragment.setHeaderTitle(getString(R.string._12_02_002));
				mFgmSettingRingValue.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingShutterSpeed.getId();
				ringFlg = true;
				break;
            case 20487:
				ringFragment.setHeaderTitle(getString(R.string._12_02_003));
				mFgmSettingRingValue.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingFValue.getId();
				ringFlg = true;
				break;
            case 20496:
				ringFragment.setHeaderTitle(getString(R.string._12_02_004));
				mFgmSettingRingValue.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingExposureBias.getId();
				ringFlg = true;
				break;
            case 53290:
				fragment.setTitle(getString(R.string._12_02_005));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingISO.getId();
				break;
            case 53249:
				fragment.setTitle(getString(R.string._12_02_006));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingPresetMode.getId();
				break;
            case 20485:
				fragment.setTitle(getString(R.string._12_02_007));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingWB.getId();
				break;
            case 20492:
				fragment.setTitle(getString(R.string._12_02_008));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingFlash.getId();
				break;
            case 20498:
				fragment.setTitle(getString(R.string._12_02_009));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingCaptureDelay.getId();
				break;
            case 53291:
				fragment.setTitle(getString(R.string._12_02_010));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingISO.getId();
				break;
		}

		// mProperty.getProperty(propertyCode) is read here for every code, including codes that
		// match no case, in which case neither fragment got a property or title.
		presenter.setPropertyCode(mProperty.getProperty(propertyCode).propertyCode);
		presenter.setPropertyType(mProperty.getProperty(propertyCode).propertyType);
		presenter.setPropertyCurrentValue(mProperty.getProperty(propertyCode).currentValue);
		presenter.setRingSetting(ringFlg);
		loggingTappedEvent(getOrientationScreenID(getReleaseModeScreenID()) , analyticsLiveviewSettingMenuButton);
		presenter.setScreenIDBeforeDisplayModal(presenter.getCurrentScreenID());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.anim_vertical_open_enter
				, R.anim.anim_vertical_no_move
				, R.anim.anim_vertical_no_move
				, R.anim.anim_vertical_close_exit );
		// フラグメントを差し替える
		if(ringFlg) {
			transaction.replace(R.id.frmControler, mFgmSettingRingValue);
			//モーダルの高さを決める
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findViewById(R.id.frmControler).getLayoutParams();
			// The ring menu only shrinks the frame to the minimum height when the current height
			// is larger; it never grows it.
			if(presenter.getMinControlerHeight()<presenter.getControlerHeight()){
				params.height = presenter.getMinControlerHeight();
				findViewById(R.id.frmControler).setLayoutParams(params);
			}
			loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewSettingButton , true);
			mFgmSettingRingValue.setOrientation(presenter.getRotation());
			// Only the fragment that is shown stays referenced; the other one is dropped.
			mFgmSettingValue = null;
		}else {
			transaction.replace(R.id.frmControler, mFgmSettingValue);
			//モーダルの高さを決める
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findViewById(R.id.frmControler).getLayoutParams();
			// The list menu height is the larger of the controller height and the minimum height.
			if(presenter.getControlerHeight()<presenter.getMinControlerHeight()){
				params.height = presenter.getMinControlerHeight();
			}else{
				params.height = presenter.getControlerHeight();
			}
			findViewById(R.id.frmControler).setLayoutParams(params);
			loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewSettingList , true);
			mFgmSettingValue.setOrientation(presenter.getRotation());
			mFgmSettingRingValue = null;
		}
		// Added to the back stack so that Back returns to the controller fragment.
		transaction.addToBackStack(null);
		transaction.commit();
        presenter.setViewFragment(VIEW_FRAGMENT.SHORTCUT);
        setScreenTitleState(false);
        LogUtil.INSTANCE.log("CameraControlActivity", method, "end.");
    }

    public void onChangeShootingMode(final SlideSwitch.SHOOTING_MODE mode){
        String method = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", method, "静止画・動画切替：" + mode.toString());
		int analyticsLiveviewSwitchingShoot = ButtonKind.LiveView.StillShoot.switchingShoot.getId();
		loggingTappedEvent(getOrientationScreenID(getReleaseModeScreenID()) , analyticsLiveviewSwitchingShoot);
		int stillMovieFlag=0;
		if (mode == SlideSwitch.SHOOTING_MODE.MOVE) {
			loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewMovieShoot , true);
			checkSequenceExec(presenter.getExecSequence());
			if(presenter.getDriveMode()) {
				stillMovieFlag = 1;
			}else{
				presenter.setMovie(true);
				ControlFFIR.isRemoteMovie = true;
				setViewMode(VIEW_MODE.MOVE_WAIT, 0);
				mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.MOVE);
			}
		} else {
			loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewStillShoot , true);
			if(!presenter.getDriveMode()) {
				presenter.setMovie(false);
				ControlFFIR.isRemoteMovie = false;
				setViewMode(VIEW_MODE.STILL_WAIT, 0);
				mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.STILL);
			}
		}

		// This runs in both drive and non-drive mode, so property 20494 and the presenter's movie
		// flag always follow the requested mode, even when the view is not switched above.
		if (mode == SlideSwitch.SHOOTING_MODE.MOVE) {
			mProperty.getProperty(20494).currentValue = SHOOTING_MODE_MOVE_VALUE;
			presenter.setMovie(true);
		} else {
			// Returning to still restores the shooting mode saved in the presenter rather than a
			// fixed value.
			mProperty.getProperty(20494).currentValue = presenter.getOldShootingMode();
			presenter.setMovie(false);
		}

		if(!presenter.getDriveMode()) {
			presenter.getFinder().isMovie = presenter.getMovie();
		}

		if(presenter.getDriveMode()) {
			// In drive mode the switch is only updated locally when the stored slide switch
			// already matches the requested side; otherwise the drive mode is sent to the camera.
			if(presenter.getSlideSwitch() == SlideSwitch.SHOOTING_MODE.MOVE && stillMovieFlag == 1){
				mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.MOVE);
				setViewMode(VIEW_MODE.MOVE_WAIT, 0);
				presenter.setMovie(true);
				ControlFFIR.isRemoteMovie = true;
				presenter.getFinder().isMovie = true;
				setRotation();
				return;
			}else
			if(presenter.getSlideSwitch() == SlideSwitch.SHOOTING_MODE.STILL && stillMovieFlag == 0){
				mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.STILL);
				setViewMode(VIEW_MODE.STILL_WAIT, 0);
				presenter.setMovie(false);
				ControlFFIR.isRemoteMovie = false;
				presenter.getFinder().isMovie = false;
				setRotation();
				return;
			}

			// Message 111 is queued before the drive mode request starts, and the executing flag
			// stays set until the response arrives through handleMessage.
			Message msg = Message.obtain();
			msg.what = 111;
			presenter.getFFIRSDKHandler().sendMessage(msg);
			presenter.setExecutingSetDriveMode(true);
			presenter.setMovieTransparentFrameInfo(null);
			RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.SEND_DRIVE_MODE,
					new Handler(Looper.getMainLooper(), this));
			// stillMovieFlag is 1 for movie and 0 for still, matching the currentValue read from
			// property 53830 in setDriveModeView.
			call.execute(new String[]{String.valueOf(stillMovieFlag)});
		}
        LogUtil.INSTANCE.log("CameraControlActivity", method, "end.");
    }

	/**
	 * ドライブモードを取得設定する
	 */
	public void setDriveModeView(){
		DevicePropDescAllInfo DescInfo;
		//動画中は再取得しない
		if(!presenter.getMovieShooting()) {
			DescInfo = new DevicePropDescAllInfo();
			long nRet = 0;
			final int nMaxRetry = 5;
			for (int count = 0; count < nMaxRetry; count++) {
				// Each failed attempt is retried only when the result is 4102; any other nonzero
				// code or success leaves the loop at once, so at most 5 calls and 4 sleeps of 100
				// ms occur.
				nRet = presenter.getControlFFIR().GetDevicePropDescAll(DescInfo);
				// A success on the first attempt is not reported; only a success after at least
				// one retry is, with count as the number of retries (e.g. success on the third
				// call reports 2).
				if (nRet == 0 && count > 0) {
					AnalyticsDataCollector.INSTANCE.successRetry(count, RetryProcessName.DoGetDevicePropDescAll.Entrance.GetDevicePropDescAll.getValue());
				}
				// 4102 の場合のみリトライする
				if(nRet != 4102) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			// After the loop nRet holds the last result, so 4102 on all five attempts is treated
			// like any other error here.
			if(nRet != 0) {
				// When the error check returns false the stored desc info and the view are left
				// unchanged.
				if (!checkErrorCode()) {
					return;
				}
			}
			presenter.setDevicePropDescAllInfo(DescInfo);
		}else{
			// While a movie is being shot the cached desc info from the last successful fetch is
			// reused, so it must have been stored earlier.
			DescInfo = presenter.getDevicePropDescAllInfo();
		}
		// createDevicePropAllList returns null if building the list throws, and the loop below
		// would then fail on length.
		DeviceProp[] devicePropertys = createDevicePropAllList(DescInfo.getDevicePropList());

		int shootingModePosition = -1;
		for (int i = 0; i < devicePropertys.length; i++) {
			if(devicePropertys[i].getDevicePropertyCode() == 53830) {
				shootingModePosition = i;
				break;
			}
		}
		// If property 53830 is absent, or its value is neither 0 nor 1, the slide switch and movie
		// flags keep their previous state.
		if(shootingModePosition>=0){
			long currentValue = devicePropertys[shootingModePosition].getCurrentValue();
			if(currentValue == 0){
				mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.STILL);
				setViewMode(VIEW_MODE.STILL_WAIT, 0);
				presenter.setMovie(false);
				ControlFFIR.isRemoteMovie = false;
				presenter.getFinder().isMovie = false;
				presenter.setSlideSwitch(SlideSwitch.SHOOTING_MODE.STILL);
			}else
			if(currentValue == 1) {
				mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.MOVE);
				setViewMode(VIEW_MODE.MOVE_WAIT, 0);
				presenter.setMovie(true);
				ControlFFIR.isRemoteMovie = true;
				presenter.getFinder().isMovie = true;
				presenter.setSlideSwitch(SlideSwitch.SHOOTING_MODE.MOVE);
			}
		}
		setDevicePropAll(devicePropertys);
		// Message 112 is sent only after setDevicePropAll, so its handler sees the newly applied
		// properties.
		Message msg = Message.obtain();
		msg.what = 112;
		//キューの先頭に積んで優先して処理させる
		presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(msg);
	}

	/**
	 * Only DeviceProp entries are returned; DevicePropStr entries are handled as a side effect and
	 * left out of the array.
	 */
	private DeviceProp[] createDevicePropAllList(List<DevicePropBase> devicePropertysAll) {

		LogUtil.INSTANCE.log("CameraControlActivity" , "createDevicePropAllList" , "Start.");

		DeviceProp[] mDeviceProps = null;

		try {
			List<DeviceProp> devicePropertysList = new ArrayList<DeviceProp>();
			int listSize = devicePropertysAll.size();
			for (int i = 0; i < listSize; i++) {
				if (devicePropertysAll.get(i) instanceof DeviceProp) {
					devicePropertysList.add((DeviceProp) devicePropertysAll.get(i));
				} else if (devicePropertysAll.get(i) instanceof DevicePropStr) {
					setDevicePropStrValue((DevicePropStr) devicePropertysAll.get(i));
				}
			}

			mDeviceProps = devicePropertysList.toArray(new DeviceProp[devicePropertysList.size()]);
			LogUtil.INSTANCE.log("CameraControlActivity" , "createDevicePropAllList" , "End.");
		}catch(Exception ex){
			LogUtil.INSTANCE.log("CameraControlActivity" , "createDevicePropAllList" , "Err: "+ex.getMessage());
		}
		return mDeviceProps;
	}

	private void setDevicePropStrValue(DevicePropStr devicePropertyStr) {
		// Only string property 53943 is used; it updates the movie transparent frame info, and
		// other string properties are ignored.
		if(devicePropertyStr.getDevicePropertyCode() == 53943){
			updateMovieTransparentFrameInfo(devicePropertyStr.getCurrentValueStr());
		}
	}

	/**
	 * プロパティ 53273 の値が 1 か否か
	 * @return	(true) 値が 1／(false) それ以外
	 */
    public boolean getShowChangeMode(){
		// The value is cast to int before comparing, so only the low 32 bits are checked.
		return (int)mProperty.getProperty(53273).currentValue == 1;
	}

	/**
	 * Stops any running sequence and returns the result of checkSequenceExec.
	 */
	public boolean stopSequenceExec() {
		return checkSequenceExec(presenter.getExecSequence());
	}

	public void setS1LockEnable(boolean enable) {
		// The finder may be null here, unlike in onClickSlideMenuButton, which reads it without a
		// check.
		if (presenter.getFinder() != null) {
			presenter.getFinder().isExecS1Lock = enable;
		}
	}
}
