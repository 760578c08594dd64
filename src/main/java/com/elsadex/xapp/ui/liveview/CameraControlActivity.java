/*
 * Runs the remote live-view shooting screen. onCreate waits for the presenter's init semaphore,
 * builds the title bar, the indicator and ControlerFragment, and starts the presenter's
 * function-mode work on a background thread. getDevicePropDescAll then installs the main-looper
 * handler, reads the camera properties and opens capture, retrying while the camera is busy. After
 * that, SDK notifications, RemoteAPICall results and the EVENTTYPE_* messages all arrive in
 * handleMessage, which updates the CameraProperty cache, the header and footer icons and
 * VIEW_MODE. Shared state (view mode, exec sequence, camera status, finish and exception flags)
 * lives in LiveviewPresenter. Errors pass through receivedError, checkError and checkErrorCode,
 * which choose the DIALOG_EXEC_MODE that onBtnBlack acts on.
 */
package com.elsadex.xapp.ui.liveview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.elsadex.xapp.R;
import com.elsadex.xapp.common.IntentKeyCameraControl;
import com.elsadex.xapp.common.LogUtil;
import com.elsadex.xapp.common.ModalType;
import com.elsadex.xapp.common.Utils;
import com.elsadex.xapp.common.analytics.firebase.ButtonKind;
import com.elsadex.xapp.common.analytics.firebase.ScreenKind;
import com.elsadex.xapp.common.ffir.ControlFFIR;
import com.elsadex.xapp.model.common.ErrorCode;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenter;
import com.elsadex.xapp.presenter.liveview.LiveviewPresenterOutput;
import com.elsadex.xapp.presenter.liveview.Orientation;
import com.elsadex.xapp.presenter.liveview.OrientationLiveData;
import com.elsadex.xapp.repository.importimage.ImportImageRepository;
import com.elsadex.xapp.repository.liveview.LiveviewRepository;
import com.elsadex.xapp.ui.AppMainViewModel;
import com.elsadex.xapp.ui.common.BaseAppCompatActivity;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalDelegate;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate;
import com.elsadex.xapp.ui.common.UiUtils;
import java.util.List;
import java.util.concurrent.TimeUnit;
import android.os.Looper;
import android.view.ViewGroup;
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector;
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName;
import android.view.animation.AnimationUtils;
import com.elsadex.xapp.common.ffir.DeviceProp;
import com.elsadex.xapp.common.ffir.DevicePropBase;
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo;
import com.elsadex.xapp.ui.liveview.remoteAPI.RemoteAPICall;
import java.util.ArrayList;
import java.util.Arrays;
import androidx.appcompat.widget.AppCompatTextView;
import com.elsadex.xapp.model.common.IndexNumber;
import com.elsadex.xapp.model.common.TransparentFrameInfo;
import com.elsadex.xapp.model.importimage.ImportImageConstantsKt;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.elsadex.xapp.common.ffir.DevicePropStr;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.elsadex.xapp.ui.common.BulletedLabels;
import android.app.AlertDialog;
import android.view.animation.AlphaAnimation;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import com.elsadex.xapp.common.MovieTimeDisplay;
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo;
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo;
import android.os.CountDownTimer;
import android.content.Context;
import android.content.res.Resources;
import java.util.Collection;
import java.util.HashMap;

// --------------------------------------------------------------------------
// 説明： カメラコントロール画面のメインクラスです。
// --------------------------------------------------------------------------
/**
 * Live view screen for shooting with and controlling the connected camera.
 *
 * コントロール画面
 *
 * Live-view camera control screen. It routes the title-bar buttons, the custom modal buttons and
 * the camera SDK error checks through the LiveviewPresenter, which holds the dialog mode, the
 * analytics IDs, the finish flag and the init semaphore.
 */
public class CameraControlActivity extends BaseAppCompatActivity implements
        Handler.Callback,
        View.OnClickListener,
        LiveviewPresenterOutput,
        ScreenTitleViewDelegate,
        CustomModalDelegate {
	public static final String INTENT_KEY_BACK_TO_REMOTE = "Back_To_Remote";

	/**
	 * Message.what codes this activity sends to its own main-looper handler. They share one switch
	 * in handleMessage with the ControlFFIR SDK_EVENTTYPE_* codes and the RemoteAPICall EVENT_*
	 * codes. Java rejects a switch whose constant case labels repeat, so any new code must differ
	 * from all of those.
	 */
	public static final int EVENTTYPE_GET_THROUGH_ERROR = 104;
	public static final int EVENTTYPE_COMPLEAT_PICTURE = 105;
	public static final int EVENTTYPE_SHOW_DIALOG = 106;
	public static final int EVENTTYPE_DISMISS_DIALOG = 107;
	public static final int EVENTTYPE_SHOOTING_TIMER_START = 108;
	/**
	 * Same number as the literal case 109 in handleMessage, which puts the view back into
	 * MOVE_WAIT or STILL_WAIT. The delayed reset sent after capture is reopened in the camera-mode
	 * case uses the literal 109, not this name.
	 */
	public static final int EVENT_FAILED_MOVE_CAMERA_IMAGE_VIEW = 109;
	public static final int EVENTTYPE_SHOW_DRIVE_MODE_DIALOG = 111;
	public static final int EVENTTYPE_DISMISS_DRIVE_MODE_DIALOG = 112;

    /**
     * Screen state kept in the presenter by setViewMode. It decides which header and footer icons
     * are shown and whether the finder may start an S1 lock. setViewFromProperty and
     * setControllButton ignore updates while the state is DESABLED, STILL_ON, STILL_PREVIEW or
     * LONG_SHOOT.
     */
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

	/**
	 * Started from the EVENT_SEND_DRIVE_MODE case when the drive-mode result is non-zero. It waits
	 * SETDRIVEMODE_WAIT_TIME in the background, then clears the presenter's
	 * executing-set-drive-mode flag and posts EVENTTYPE_DISMISS_DRIVE_MODE_DIALOG, which hides the
	 * indicator shown when the change was requested. receivedError can cancel it through
	 * mDriveModeTimer.
	 */
	private class SetDriveModeErrorThread extends XAppAsyncTask<Long, Long, Boolean>
	{
		/**
		 * Two seconds, in milliseconds as Thread.sleep expects.
		 */
		final static long SETDRIVEMODE_WAIT_TIME = 2000;

		public SetDriveModeErrorThread()
		{
		}

		@Override
		protected Boolean doInBackground(Long... arg0)
		{

			try
			{
				// An interrupt ends the wait early and is swallowed; the task returns true either
				// way.
				Thread.sleep(SETDRIVEMODE_WAIT_TIME);
			}
			catch (InterruptedException e)
			{
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// The flag is cleared before the dismiss message so that receivedError stops treating
			// a later error as part of the drive-mode change.
			CameraControlActivity.this.presenter.setExecutingSetDriveMode(false);
			Message msg = Message.obtain();
			msg.what = EVENTTYPE_DISMISS_DRIVE_MODE_DIALOG;
			// Posted at the front of the queue so the indicator is removed ahead of any property
			// messages already waiting. The handler case also reapplies the rotation to fragments
			// and dialogs.
			CameraControlActivity.this.presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(msg);
		}
	}





	private final static float THRESHOLD_DEGREE = 45;
	private final static float THRESHOLD_DEGREE_MINUS = -45;
	private final static float ORIENTATION_VERTICAL = 0;
	private final static float ORIENTATION_HORIZONTAL = 90;
	private final static float ORIENTATION_HORIZONTAL_MINUS = -90;
	private final static float VERTICAL = 90;
	private final static float VERTICAL_ONE_EIGHTY = 180;
	protected static final double RAD2DEG = 180 / Math.PI;

	private final String LOG_TAG = CameraControlActivity.class.getSimpleName();

	private final int LIMIT_SPACE_IN_MOVIE = 1799;

	/**
	 * Parsed from hex, so 32771 (0x8003). It is written into the cached shooting-mode property
	 * whenever movie mode is active. setFooterIcon compares modes against it masked with 0xFFFF,
	 * which leaves the same 32771.
	 */
	private final long SHOOTING_MODE_MOVE_VALUE = Long.parseLong("8003", 16);
	private final int PROPERTY_HEADER_INDEX_FILM_SUMILATION = 0;
	private final int PROPERTY_HEADER_INDEX_WHITE_BALANCE = 1;
	private final int PROPERTY_HEADER_INDEX_FORCUS_MODE = 2;
	private final int PROPERTY_HEADER_INDEX_TIMER = 3;
	private final int PROPERTY_HEADER_INDEX_CURRENT_SHUTTER_TYPE = 4;
	private final int PROPERTY_HEADER_INDEX_FLASH = 5;
	private final int PROPERTY_HEADER_INDEX_ISMOVE_ON = 0;
	private final int PROPERTY_HEADER_INDEX_FILM_COUNT = 1;
	private final int PROPERTY_HEADER_INDEX_RAW = 1;
	private final int PROPERTY_HEADER_INDEX_IMAGE_SIZE = 2;
	private final int PROPERTY_HEADER_INDEX_IMAGE_QUARITY = 3;
	private final int PROPERTY_FOOTER_INDEX_SHOOTING_MODE = 1;
	private final int PROPERTY_FOOTER_INDEX_TITLE_SHUTTER_SPEED = 3;
	private final int PROPERTY_FOOTER_INDEX_SHUTTER_SPEED = 4;
	private final int PROPERTY_FOOTER_INDEX_TXT_EXPOSURE = 6;
	private final int PROPERTY_FOOTER_INDEX_EXPOSURE = 7;
	private final int PROPERTY_FOOTER_INDEX_TITLE_ISO = 9;
	private final int PROPERTY_FOOTER_INDEX_ISO = 10;
	private final int PROPERTY_FOOTER_INDEX_TITLE_EXPOSURE_CORRECTION = 12;
	private final int PROPERTY_FOOTER_INDEX_EXPOSURE_CORRECTION = 13;
	private final int PROPERTY_FOOTER_INDEX_BATTERY = 0;

	private final int MASK_SHUTTERSPEED_AUTO = 0x40000000;
	private final int MASK_SHUTTERSPEED_MAINATH = 0x80000000;
	public final int CONTROLLER_RELEASE_BUTTON = 1;
	/**
	 * Names for the exec-sequence numbers that the rest of the class stores in the presenter as
	 * plain literals: 0 nothing running, 1 S1 lock, 2 zoom, 3 movie recording, 4 self-timer
	 * capture. The close and error paths undo sequences 1 to 4 with UnlockS1Lock, StopZoom,
	 * TerminateMovieCapture and CancelInitiateCapture.
	 */
	public final int EXEC_SEQUENCE_NONE = 0;
	public final int EXEC_SEQUENCE_AF = 1;
	public final int EXEC_SEQUENCE_ZOOM = 2;
	public final int EXEC_SEQUENCE_MOVIE = 3;
	public final int EXEC_SEQUENCE_TIMER = 4;

	private final int RETRY_COUNT = 5;
	private final long RETRY_INTERVAL = 100;

	/**
	 * Seconds that onCreate blocks on the presenter's init semaphore before it gives up and shows
	 * the disconnection dialog.
	 */
	private final long DEFINE_LIVEVIEW_INIT_TIMEOUT = 60;

	private final int LIST_MENU_HEIGHT_DP = 108;
	private final int LIST_ITEM_HEIGHT_DP = 44;

	/**
	 * Static, so it outlives an activity instance. The background setFunctionMode thread sets it;
	 * onCreate, when restoring from saved state, finishes at once if it is still false.
	 */
	private static boolean isLiveViewExec;

	/** プレゼンター */
	private LiveviewPresenter presenter;

    // ################################################################################
    //   メンバ
    // ################################################################################

    private ControlerFragment mFgmControler;
    /**
     * 設定値を扱うフラグメント画面
     */
    private CameraSettingValueFragment mFgmSettingValue = null;
    /**
     * Ringを扱うフラグメント画面
     */
    private CameraSettingRingValueFragment mFgmSettingRingValue = null;

    ////////////////////////////////////////////////////////////////////////////
    // ライブビュー・ヘッダ関連
    ////////////////////////////////////////////////////////////////////////////
    private LinearLayout                mStatasIconHeaderLeft;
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
	private ImageView mBackBtn = null;
	private ScreenTitleView mScreenTitle = null;
    
    /** ファインダ表示スクリーン */
    private FrameLayout mFinderLayout;
	/**
	 * Property cache keyed by property code. setDevicePropAll replaces it with a new instance on
	 * every full read. getProperty creates an empty entry (currentValue -1) on first lookup, so
	 * lookups never return null, but a lookup adds an entry that chkPropertyExists then reports as
	 * present.
	 */
	private CameraProperty mProperty = new CameraProperty();

    /** シャッター */
    private View mShutter;
	/**
	 * Sent by the worker thread in onBtnWhiteDo. Its case undoes the running sequence, stops
	 * capture, notifies the top menu handler and finishes the activity.
	 */
	private final int APP_EVENTTYPE_CLOSE = 103;

	/**
	 * Non-null only while the app-side movie countdown runs. Capture complete, a disconnect and a
	 * movie stop each cancel it and set it back to null.
	 */
	private MovieTimeCountDownTimer mMovieCounter = null;
	/**
	 * Created by startLongShutter for the long-exposure overlay; capture complete cancels it and
	 * clears the field.
	 */
	private LongShootCountDownTask mLongShootCounter = null;

    /**
     * Error用のアラートダイアログ
     */
    private CustomModal mAlertDialog;

    private CustomModal m_EndDialog = null; //!< 終了ダイアログ
    /** ポストビュー */
    private ImageView mPostView;
	/**
	 * Set when a still capture is issued. It is cancelled and nulled on capture complete, on a
	 * failed capture command and in receivedError.
	 */
	private LongShootAfterTimeThread mShootTimer = null;
	/**
	 * Holds the SetDriveModeErrorThread so receivedError can cancel its wait when an error arrives
	 * during a drive-mode change.
	 */
	private SetDriveModeErrorThread mDriveModeTimer = null;

    // レイアウト
    private CustomIndicator indicator;
	/**
	 * Records whether the camera status was non-zero when a still or movie release began.
	 * receivedError uses it so that status 7 from a command raises the error dialog only for such
	 * a release; onBtnBlack resets it.
	 */
	private Boolean isShootingTimerStart = false;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());

		LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

		// ViewModelProvider hands back the same LiveviewPresenter when the activity is recreated,
		// so its flags and values outlive this instance.
		presenter = new ViewModelProvider(this).get(LiveviewPresenter.class);

		// Recreated from saved state: carry on only if the static flag shows that live view had
		// started in this process; otherwise finish before any layout is set.
		if (savedInstanceState != null)
		{
			LogUtil.INSTANCE.log(LOG_TAG, methodName, "savedInstanceState is not null.");
			if (isLiveViewExec == false)
			{
				LogUtil.INSTANCE.log(LOG_TAG, methodName, "isLiveViewExec is false.");
				finishActivity();
				return;
			} else
			{
				presenter.setLiveviewExec(true);
			}
		}

		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_control);

		setBlindViewVisibility(View.INVISIBLE);

		presenter.setControlFFIR(ControlFFIR.GetInstance());
		boolean isSuccess = false;
		try
		{
			// Blocks the main thread for up to DEFINE_LIVEVIEW_INIT_TIMEOUT seconds until a permit
			// is free. An interrupt or any other exception counts as a failure.
			isSuccess = presenter.getInitSemaphore().tryAcquire(DEFINE_LIVEVIEW_INIT_TIMEOUT,TimeUnit.SECONDS);
		} catch (Exception e)
		{
			// nop
		}
		// No permit in time: log the disconnection, show the single-button dialog in WLAN_ERROR
		// mode and set the finish flag. Its OK button then stops capture, closes the SDK and
		// finishes the activity through wlanErrorClick.
		if (!isSuccess)
		{
			loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);

			loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
			presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
			presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());

			this.presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
			findViewById(R.id.customModalView).setVisibility(View.VISIBLE);

			mAlertDialog = (CustomModal)findViewById(R.id.alertDialog);
			mAlertDialog.setType(ModalType.BlackButton1);
			mAlertDialog.setTitle(getString((R.string._12_11_001)));
			mAlertDialog.setDelegate(this);
			mAlertDialog.setVisibility(View.VISIBLE);
			mAlertDialog.setOrientation(this.presenter.getRotation());

			this.presenter.setFinish(true);

			return;
		}

		// Product name and firmware version from the starting intent. The movie time display and
		// the SD hot-swap decision in getDevicePropDescAll depend on them.
		presenter.setCameraProductName(getIntent().getStringExtra(IntentKeyCameraControl.PRODUCT_NAME.getValue()));
		presenter.setCameraFWVersion(getIntent().getStringExtra(IntentKeyCameraControl.FW_VERSION.getValue()));

		presenter.setLiveview(this);
		presenter.setupMovieTimeDisplay(presenter.getCameraProductName());

		// Display order for the setting properties. setDevicePropAll passes to the controller
		// fragment only properties whose code is in this list, sorted in this order; a reported
		// property missing here gets no slide-menu item.
		presenter.getPropertySortList().clear();
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_SHUTTER_SPEED_EX);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_EXPOSURE);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_EXPOSURE_CORRECTION);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_ISO);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_FILM_SUMILATION);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_WHITE_BALANCE);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_MACRO);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_FLASH);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_TIMER);
		presenter.getPropertySortList().add(CameraProperty.PROPERTY_MOVIE_ISO);

		mScreenTitle = (ScreenTitleView) findViewById(R.id.screenTitle);
		mScreenTitle.setType(ScreenTitleView.TitleType.BlackWideUse6);
		mScreenTitle.setTitle(getString((R.string._12_01A_001)));
		// Import switch hidden and live-view switch disabled. The indicator-hiding paths enable
		// the live-view switch again once start-up has finished or failed.
		mScreenTitle.bwuSwitchImport.setVisibility(View.GONE);
		mScreenTitle.bwuSwitchLiveview.setVisibility(View.VISIBLE);
		mScreenTitle.bwuSwitchLiveview.setEnabled(false);
		mScreenTitle.setDelegate(this);
		setScreenTitleVisibility(View.VISIBLE);
		UiUtils.INSTANCE.setScreenTitleViewHeight(this, mScreenTitle);

		indicator = (CustomIndicator) findViewById(R.id.customIndicator2);
		indicator.setVisibility(View.VISIBLE);

		// Moves the indicator down by the title view's height so it sits below the title bar.
		FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams)indicator.getLayoutParams();
		int scrTitleViewHeight = UiUtils.INSTANCE.getScreenTitleViewHeight(this);
		params.setMargins(params.leftMargin, scrTitleViewHeight, params.rightMargin, params.bottomMargin);
		indicator.setLayoutParams(params);

		FragmentManager fgmManager = getSupportFragmentManager();


		// A back stack here means a setting fragment came back with the recreated activity. It is
		// popped; for a list (non-ring) setting, the value saved when the menu opened is sent back
		// to the camera. The old fragment references are dropped.
		if (fgmManager.getBackStackEntryCount() > 0)
		{
			fgmManager.popBackStack();
			if (!presenter.getRingSetting())
			{
				setDevidePropValue(presenter.getPropertyCode(), presenter.getPropertyType(), presenter.getPropertyCurrentValue());
			}
			mFgmSettingValue = null;
			mFgmSettingRingValue = null;
		}

		FragmentTransaction fgmTransaction = fgmManager.beginTransaction();

		mFgmControler = new ControlerFragment();

		// The controller fragment reads the presenter's version from this argument bundle.
		Bundle bundle = new Bundle();
		bundle.putSerializable("version", presenter.getVersion());
		mFgmControler.setArguments(bundle);

		fgmTransaction.add(R.id.frmControler, mFgmControler).commit();

		mShutter = null;
		mPostView = null;
		mStatasIconHeaderLeft = ((LinearLayout) findViewById(R.id.latThroughHeaderLeft));
		mStatasIconHeaderRight = ((LinearLayout) findViewById(R.id.latThroughHeaderRight));
		mLayoutFilmNum = ((LinearLayout) findViewById(R.id.layoutFilmNum));
		mStatasIconFooterLeft = ((LinearLayout) findViewById(R.id.latThroughFooterLeft));
		mStatasIconFooterRight = ((LinearLayout) findViewById(R.id.latThroughFooterRight));

		// Only cameras whose ID is in the AppMainViewModel list get the protocol error. For them
		// the SDK is closed, a back handler is registered, and onCreate returns before orientation
		// tracking and the function-mode thread start.
		boolean isProtocolVersionError = LiveviewRepository.INSTANCE.isProtocolVersionError();
		String cameraID = ImportImageRepository.Companion.getInstance().getCameraID();
		List<String> showProtocolVersionErrorCameraIdList = AppMainViewModel.Companion.isShowProtocolVersionErrorCameraId();
		LogUtil.INSTANCE.log(LOG_TAG, methodName, "isProtocolVersionError:" + isProtocolVersionError);
		LogUtil.INSTANCE.log(LOG_TAG, methodName, "getCameraID:" + cameraID);
		LogUtil.INSTANCE.log(LOG_TAG, methodName, "isShowProtocolVersionErrorCameraId:" + showProtocolVersionErrorCameraIdList);
		LogUtil.INSTANCE.log(LOG_TAG, methodName, "isShowProtocolVersionErrorCameraId size:" + showProtocolVersionErrorCameraIdList.size());
		if (isProtocolVersionError && showProtocolVersionErrorCameraIdList.contains(cameraID))
		{
			LogUtil.INSTANCE.log(LOG_TAG, methodName, "LiveviewRepository.INSTANCE.isProtocolVersionError() is true.");
			showVersionError();
			ControlFFIR.GetInstance().Close();
			OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {

				@Override
				public void handleOnBackPressed() {
					onBackPressAction();
				}
			};
			getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

			return;
		}

		// Sensor readings are snapped to 0, 90 or -90 by getOrientation. Only a change of the
		// snapped value saves the old rotation and reorients the fragments and dialogs, so small
		// movements within one band cost nothing.
		OrientationLiveData live = new OrientationLiveData(this);
		live.observe(this, new Observer<Orientation>() {

			@Override
			public void onChanged(Orientation orientation) {
				float rotation = getOrientation(orientation.getPitch(), orientation.getRoll());

				if (presenter.getRotation() != rotation)
				{
					presenter.setOldRotation(presenter.getRotation());
					presenter.setRotation(rotation);
					setRotation();
				}
			}

		});

		// setFunctionMode runs off the main thread. The static flag is set only after it returns,
		// so a recreation during start-up still finishes the new instance.
		new Thread(new Runnable() {

			@Override
			public void run() {
				presenter.setFunctionMode();
				isLiveViewExec = true;
			}
		}).start();

		// Minimum controller height: 243 converted to pixels by the presenter, used when sizing
		// the setting fragments in onClickSlideMenuButton.
		presenter.setMinControlerHeight(presenter.getHeightPixel(this, 243));

		// Starts disabled; btn -1 keeps setViewMode from touching the fragments' buttons.
		setViewMode(VIEW_MODE.DESABLED, -1);

		OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {

			@Override
			public void handleOnBackPressed() {
				onBackPressAction();
			}
		};
		getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

		LogUtil.INSTANCE.log(LOG_TAG, methodName, "end.");
	}

    /**
     * Converts pitch and roll in radians to a screen rotation. |pitch| of 45° or more gives 0.
     * Otherwise roll of 45° or more gives -90 and roll of -45° or less gives 90. Anything in
     * between keeps the current rotation, which acts as hysteresis. Example: pitch 0.2 rad
     * (11.5°), roll 1.0 rad (57.3°) → -90.
     */
    private float getOrientation(float pitch, float roll) {
        float rotation = presenter.getRotation();

        float absPitch = (float) Math.abs(pitch * (180 / Math.PI));
        roll = (float) (roll * (180 / Math.PI));
        float absRoll = Math.abs(roll);
        // Folds roll beyond ±90° for the magnitude test only: 150° becomes 30° and no longer
        // counts as sideways. The sign tests below still use the unfolded roll.
        if (absRoll > 90) {
            absRoll = 180 - absRoll;
        }

        // Pitch is checked first, so a phone tilted 45° or more forward or back reads as upright
        // whatever its roll.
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

        // Frees a permit so that anything waiting in tryAcquire (onCreate, chackInitEnd, the close
        // thread in onBtnWhiteDo) is not held for the full timeout.
        presenter.getInitSemaphore().release();
        loggingCameraConnectErrorEvent(ErrorCode.ERROR_OLD_PROTOCOL_VERSION_FOR_LIVE_VIEW_PHOTOGRAPH);
        presenter.setAnalyticsScreenID(ScreenKind.LiveViewProtocolVerErr);
        presenter.setAnalyticsButtonID(ButtonKind.LiveView.ProtocolVerError.protocolVerOK.getId());
        // DISCONNECT_CLOSE makes the OK button run disconnectClick, which stops capture, closes
        // the SDK and finishes the activity.
        presenter.setDialogExecMode(DIALOG_EXEC_MODE.DISCONNECT_CLOSE);
        mAlertDialog = findViewById(R.id.alertDialog);
        mAlertDialog.setType(ModalType.BlackButton1);
        mAlertDialog.setTitle(getString(R.string._12_10_001, getString(R.string._Glossary_006), getString(R.string._Glossary_006)));
        mAlertDialog.setDelegate(this);
        mAlertDialog.setOrientation(presenter.getRotation());
        presenter.setFinish(true);

        //show the dialog on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // These view changes run on the main looper whatever thread called this presenter
                // output. The indicator is hidden and the live-view switch enabled, so only the
                // dialog is left to act on.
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

        // From here on, every SDK notification and every result posted to getFFIRSDKHandler
        // arrives in handleMessage on the main looper.
        presenter.setFFIRSDKHandler(new Handler(Looper.getMainLooper(), this));
        presenter.setControlFFIR(ControlFFIR.GetInstance());
        // Hot-swap support is decided from product name and firmware version. isShutdown,
        // setDialogExecMode, setGeneralError and checkErrorCode all branch on it.
        presenter.getControlFFIR().setIsSupportSDHotSwap(
                presenter.isSupportSDHotSwap(
                        presenter.getCameraProductName(),
                        presenter.getCameraFWVersion()
                )
        );

        // With the SDK already closed, nothing is set up and the method returns early.
        if (ControlFFIR.isClosedFlg()) {
            LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "SDK is closed");
            return;
        }

        //データをクリアする
        ControlFFIR.mSDKCommunication = false;
        // Ties the SDK to this activity and handler; finishActivity and disconnectClick undo this
        // by passing null.
        presenter.getControlFFIR().SetActivity(this);
        presenter.getControlFFIR().SetServiceOnly(false);
        presenter.getControlFFIR().SetHandler(presenter.getFFIRSDKHandler());
        presenter.getControlFFIR().clearIsFinishedSetFunctionModeFlg();

        // Extras may ask for the back-camera view or for photo viewer mode. Photo viewer mode also
        // makes the EVENTTYPE_COMPLEAT_PICTURE case move on to the camera view.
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

        // Start from still mode with no drive mode. setDevicePropAll sets drive mode again when
        // the camera reports PROPERTY_DRIVE_MODE.
        presenter.setDriveMode(false);
        presenter.setExecutingSetDriveMode(false);
        presenter.setSlideSwitch(SlideSwitch.SHOOTING_MODE.STILL);
        // The first read (isAnotherThread false) only fills the presenter's DevicePropDescAllInfo;
        // the icons are built by the second read after capture opens. The semaphore is released
        // right after, whatever the result.
        long rc = getDevicePropAll(false, true);
        presenter.getInitSemaphore().release();
        int executeCnt = 0;
        // On failure getDevicePropAll has already called checkErrorCode, so nothing more is done
        // here.
        if (rc != 0) {
            return;
        }

        final int RETRY_NUM = 5;    //InitiateOpenCapture()のリトライ回数
        long ocResult;

        // Retries InitiateOpenCapture up to five times, 100 ms apart, only while it returns 0x1006
        // (4102); any other code, success included, ends the loop. A success on the third call
        // logs a retry count of 2 (executeCnt - 1). The argument is the inverse of the
        // back-camera-view flag.
        for (int i = 0; i < RETRY_NUM; i++) {
            ocResult = presenter.getControlFFIR().InitiateOpenCapture(!presenter.getBackCameraView());
            rc = ocResult;
            executeCnt++;
            if ((ocResult == 0) && (executeCnt > 1)) {
                AnalyticsDataCollector.INSTANCE.successRetry(executeCnt -1, RetryProcessName.DoStartRemoteInitialCommand.Entrance.InitiateOpenCapture.getValue());
            }
//--------------------------------------------------------------------------------------------------------------------------------
            if (ocResult != 0x00001006) {
                //InitiateOpenCaptureのリトライ対象のエラーコードで無い
                break;
            } else {
                try {
                    Thread.sleep(100);  // リトライ対象のエラーコードの場合は100ms待って再試行
                } catch (InterruptedException e) {
                }
            }
        }
//--------------------------------------------------------------------------------------------------------------------------------

        if (rc == 0) {
            //finderの解像度に合わせてviewの高さを調節する
            presenter.setFinder(findViewById(R.id.finderView));

            // Forces a 4:3 finder from the current width. Integer division runs before the
            // multiply: width 1080 gives 270 * 3 = 810, and width 1082 also gives 810.
            mFinderLayout = findViewById(R.id.latFinder);
            ViewGroup.LayoutParams flp = mFinderLayout.getLayoutParams();
            flp.width = mFinderLayout.getWidth();
            flp.height = (mFinderLayout.getWidth() / 4) * 3;
            LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "latFinder width:" + flp.width + " latFinder height:" + flp.height);

            mFinderLayout.setLayoutParams(flp);

            // The finder is given the same main-looper handler as the SDK.
            presenter.getFinder().init(presenter.getFFIRSDKHandler());
            // Second read with isAnotherThread true. It also rebuilds the property cache and every
            // icon through setDevicePropAll(null).
            rc = getDevicePropAll(true, false);
            if (rc != 0) {
                LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "failed to get device properties");
                return;
            }
        } else {
            // InitiateOpenCapture failed. checkErrorCode shows the matching dialog; false means
            // the session has already been ended there, so the method stops.
            if (!checkErrorCode()) {
                LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "failed to start capture");
                return;
            }
        }

        // Reached with a non-zero code only when capture failed and checkErrorCode returned true.
        // This path then shows the disconnection dialog in WLAN_ERROR mode and marks the screen to
        // finish.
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
            // Lets the app close while this dialog is up; onDestroy sets it back to false.
            presenter.getClosePermitConfirmState().setValue(true);
            presenter.setFinish(true);
        }

        // The finder starts drawing whenever it has been set, even after the failure path above.
        if (presenter.getFinder() != null) {
            presenter.getFinder().setVisibility(View.VISIBLE);
            presenter.getFinder().startThrough();
        }

        // Applies the current rotation to the fragments and dialogs through a main-looper post.
        setRotation();
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end.");
    }

    @Override
    public void onPause() {
        super.onPause();

        String METHOD_NAME = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "start.");
        // While paused, a device-info change is only recorded; onResume replays it.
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
            // Regaining focus after the SDK closed behind the screen is turned into a
            // CAMERA_DISCONNECT message, so handleMessage shows the disconnection dialog.
            if (ControlFFIR.isClosedFlg()) {
                //Message を発行
                Message msg = Message.obtain();
                msg.what = ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT;
                presenter.getFFIRSDKHandler().sendMessage(msg);
                LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "SDK is closed");
                return;
            }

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

        // When the SDK flag says movie mode, the movie switch and MOVE_ON or MOVE_WAIT are
        // restored before the finder resumes.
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

        // Restarts the through image only if the presenter says drawing had started.
        if (presenter.getFinder() != null && presenter.getStartDrow()) {
            presenter.getFinder().startThrough();
        }

        presenter.setPause(false);

        // A device-info change recorded while paused is handed to handleMessage as message 41. The
        // flag is cleared so it is handed on once.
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

        // Clears the repository's live-view flag and withdraws the close permission set by the
        // error dialogs.
        LiveviewRepository.INSTANCE.setLiveviewExec(false);
        presenter.getClosePermitConfirmState().setValue(false);
        LogUtil.INSTANCE.log("CameraControlActivity", METHOD_NAME, "end." );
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

        /**
         * True while the property's icon should be shown. It is set for enabled properties when a
         * value arrives and cleared by message 45 for properties missing from the latest
         * notifications.
         */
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
     * What the EVENT_STOP_CAPTUER case does after a successful stop, as stored by
     * execTerminateCaptur. CLOSE finishes the activity; TRANSITION_CAMERA_VIEW sets camera
     * function mode 6 and treats a failure there as a disconnect.
     */
    static public enum EXEC_METHOD_MODE
    {
        CLOSE,						//閉じる
        TRANSITION_CAMERA_VIEW,		//カメラ画面遷移
    };

    /**
     * 戻り値：false
     */
    @Override
    public boolean handleMessage(Message msg) {
        String ME = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());

        // Central dispatcher. The handlers this class creates for this callback use the main
        // looper, so these cases run on the main thread. The method returns false for every
        // message.
        switch (msg.what){

            //////////////////////////////////////////////////////////////////
            // SDK dll通知
            //////////////////////////////////////////////////////////////////
            case ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_CAMERA_DISCONNECT]");
                // mScreenTitle is null until onCreate has built the layout, so the mode is only
                // reset after that.
                if (null != mScreenTitle) {
                    setViewMode(VIEW_MODE.DESABLED, 0);
                }

                // Skipped when an error has already been handled, unless the recorded camera
                // status is 12; in that case the disconnect is processed again.
                if ( presenter.getException() && presenter.getCameraStatus() != 12 ) {
                    LogUtil.INSTANCE.log("CameraControlActivity", ME , "SDK_EVENTTYPE_CAMERA_DISCONNECT : 終了処理済によりbreak");
                } else {
                    // Marks the error as handled, so later disconnect messages take the skip
                    // branch above.
                    presenter.setException(true);

                    //スレッド停止
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "描画スレッド停止");
                    if (presenter.getFinder() != null) {
                        presenter.getFinder().stopThrough();
                    }

                    presenter.setSDKErrorNo(msg.arg1);
                    // Only a running movie (sequence 3) is undone here. onClickMovieButton(true)
                    // stops recording and resets the controls, and the blinking recording icon and
                    // the app countdown are stopped as well.
                    if (0 != presenter.getExecSequence()) {
                        switch (presenter.getExecSequence()) {
                            case 3:
                                LogUtil.INSTANCE.log("CameraControlActivity", ME ,"MovieCapture停止");
                                onClickMovieButton(true);

                                // Child 0 of the film-number layout is the recording icon. Level 1
                                // is set while recording and level 0 puts it back.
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

                    // The indicator may still be up from a long exposure or a drive-mode change;
                    // hiding it re-enables the live-view switch.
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

                    // The close permission and the finish flag make the dialog's OK run the full
                    // shutdown in wlanErrorClick.
                    presenter.getClosePermitConfirmState().setValue(true);
                    presenter.setFinish(true);
                }
                break;

            case ControlFFIR.SDK_EVENTTYPE_IMAGE_RECEIVE:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_IMAGE_RECEIVE]");
                break;

            case ControlFFIR.SDK_EVENTTYPE_REQUEST_REMOTE:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_REQUEST_REMOTE]");
                break;

            case ControlFFIR.SDK_EVENTTYPE_GET_CAMERA_MODE: {
                LogUtil.INSTANCE.log("CameraControlActivity",ME,"受信イベント : [SDK_EVENTTYPE_GET_CAMERA_MODE]");
                ArrayList<Long> functionVersion = new ArrayList<>();
                // The returned list is read by position; element 1 is used as the viewer version
                // below.
                functionVersion = presenter.getControlFFIR().GetFunctionVersion(57125);
                long remote_version = functionVersion.get(0).longValue();
                long viewer_version = functionVersion.get(1).longValue();
                // Dual-slot status is requested only when the viewer version is 2 or higher;
                // otherwise 0 is assumed.
                int dualslotStatus = 0;
                //デュアルスロット対応のRemoteFWかの判断を行う
                if ( viewer_version >= 2 ) {
                    dualslotStatus = getDualslotStatus();
                }

                //API実行の判断を入れる
                if ( !presenter.getControlFFIR().isSupportSDHotSwap() && 0 == presenter.getThumbnailCount() && 0 == dualslotStatus ) {

                    // This branch runs when the camera has no SD hot swap, no images were counted
                    // by SDK_EVENTTYPE_IMAGE_VIEW and dual-slot status is 0. It clears the dialog
                    // references and shows the disconnection dialog, then sets function mode 5 and
                    // the remote version and tries to reopen capture.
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

                    // Photo viewer mode also sets the finish flag, so the dialog's OK ends the
                    // session.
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
                    // A remote version found for the connected product overrides
                    // PhotoGateUtil.REMOTE_MODE_VERSION; 0 means none was found and the default is
                    // used.
                    int remote = RemoteShooterUtil.hasViewFunctionVersion(PhotoGateUtil.getChannelCameraProduct(),"versionRemote");
                    if (remote != 0 ) {
                        presenter.getControlFFIR().SetFunctionVersion(57124, remote);
                    } else {
                        // SDKのバージョンを指定。
                        presenter.getControlFFIR().SetFunctionVersion(57124, PhotoGateUtil.REMOTE_MODE_VERSION);
                    }
                    // Cleared before the property read, as in getDevicePropDescAll.
                    presenter.getControlFFIR().clearIsFinishedSetFunctionModeFlg();
                    // Full read that rebuilds the cache and icons. A result of 0 lets capture be
                    // reopened; anything else goes to activityClose.
                    long ret = getDevicePropAll(true,false);
                    if ( ret == 0 ) {
                        // ビジー(4102)の間は100ms間隔で最大5回リトライ
                        for (int cnt = 0;cnt < 5; cnt++) {
                            // Same busy retry as at start-up: up to five tries, 100 ms apart, only
                            // while the result is 4102. The log gets the number of extra tries.
                            ret = presenter.getControlFFIR().InitiateOpenCapture(false);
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
                        // A failure that checkErrorCode treats as final stops here with false.
                        // When it returns true, the finder is still restarted.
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
                        // Message 109 comes back into this switch after 500 ms and resets the view
                        // to MOVE_WAIT or STILL_WAIT, after the calls below have run.
                        _msg.what = 109;

                        Handler zoomHandle = new Handler(Looper.getMainLooper(), this);
                        zoomHandle.sendMessageDelayed(_msg,500);
                        // Releases the controller fragment's busy lock.
                        mFgmControler.setOnExec(false);

                    } else {
                        // The property read failed: show the disconnection dialog in
                        // DISCONNECT_CLOSE mode and close capture and the SDK at once.
                        activityClose();
                    }
                } else {
                    // arg1 6 hands control back to the import side. The movie flag is cleared, the
                    // SDK handler moves to ImportImageRepository, the activity is detached, the
                    // frame info is cleared and the activity finishes. The later
                    // setResult(RESULT_FIRST_USER) replaces RESULT_OK, so the caller receives
                    // RESULT_FIRST_USER.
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
                        // Any other arg1 gets the same disconnection dialog as above, but no
                        // restart is tried.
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
                    // Unlocks the controller fragment on both arg1 paths; with arg1 6 this runs
                    // after finish has been requested.
                    mFgmControler.setOnExec(false);
                }
                break;
            }

            case ControlFFIR.SDK_EVENTTYPE_IMAGE_VIEW:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_IMAGE_VIEW]");
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "画像数：" + msg.arg1);
                // Image count that the camera-mode case uses to decide whether remote shooting can
                // be restarted.
                presenter.setThumbnailCount(msg.arg1);
                break;

            // -1 triggers a plain error check; checkErrorCode reads the SDK's last error itself.
            case -1:
                // エラーチェック
                checkErrorCode();
                break;

            case ControlFFIR.SDK_EVENTTYPE_PROPVALUE: { // プロパティ変更通知
                // arg1 carries the property code and arg2 the new value, so values are limited to
                // what fits in an int.
                int propertyCode = msg.arg1;
                int propertyValue = msg.arg2;
                // The bundle's "event" string names the source of the change. It is passed to
                // receivedError, which treats "Command" and "Polling" differently.
                String event = msg.getData().get("event").toString();
                // Removes the first entry with this code from the snapshot taken by message 44.
                // Entries still left when message 45 arrives count as no longer reported, and
                // their icons are hidden.
                if ( presenter.getComparisonProperty() != null ) {
                    int index = 0;
                    for ( PropertysProperty property : presenter.getComparisonProperty() ) {
                        if ( property.propertyCode == propertyCode ) {
                            presenter.getComparisonProperty().remove(index);
                            break;
                        }
                        index++;
                    }
                }
                // getProperty creates the entry if the code was not cached yet, so from now on a
                // new property shows up in chkPropertyExists.
                mProperty.getProperty(propertyCode).currentValue = propertyValue;
                if ( mProperty.getProperty(propertyCode).isEnabled ) {
                    mProperty.getProperty(propertyCode).isView = true;
                }
                // 0 turns the movie-button flag off and 1 turns it on; other values leave it as it
                // is.
                if ( propertyCode == CameraProperty.PROPERTY_RECMODE_ENABLE ) {
                    if ( propertyValue == 0 ) {
                        presenter.setMovieButton(false);
                    } else if ( propertyValue == 1 ) {
                        presenter.setMovieButton(true);
                    }
                }
                // The finder draws the S1-lock value; -1 is passed where setDevicePropAll passes
                // the property's maximum.
                if ( presenter.getFinder() != null && propertyCode == CameraProperty.PROPERTY_S1_LOCK ) {
                    presenter.getFinder().setS1Lock(true);
                    presenter.getFinder().setS1Value(propertyValue, -1);
                }
                if ( presenter.getFinder() != null && propertyCode == CameraProperty.PROPERTY_S1_LOCK_COLOR ) {
                    presenter.getFinder().setS1Lock(true);
                    presenter.getFinder().setForcusColor(propertyValue);
                    // A lock-colour value of 1 while the finder is focused and no S1 lock is
                    // recorded posts SDK_EVENTTYPE_AFCAPTUER. That case records the lock and sets
                    // STILL_WAIT.
                    if ( presenter.getFinder().isForcus && !presenter.getS1Lock() && propertyValue == 1 ) {
                        Message _msg = Message.obtain();
                        _msg.what = ControlFFIR.SDK_EVENTTYPE_AFCAPTUER;
                        presenter.getFFIRSDKHandler().sendMessage(_msg);
                    }
                }
                // receivedError treats a positive device-error value as a camera status. A value
                // of 0 clears the stored status, so the next error with the same number is
                // reported again.
                if ( propertyCode == CameraProperty.PROPERTY_DEVICE_ERROR && propertyValue > 0 ) {
                    setScreenTitleState(true);
                    receivedError(propertyValue, event, msg.arg1);
                    presenter.setFakeSequenceExec(false);
                } else if ( propertyCode == CameraProperty.PROPERTY_DEVICE_ERROR && propertyValue == 0 ) {
                    presenter.setCameraStatus(0);
                }
                // Refreshes the zoom buttons and the icon for this code only; setViewFromProperty
                // ignores the call in the busy view modes.
                setControllButton();
                setViewFromProperty(propertyCode);
                break;
            }

            case ControlFFIR.SDK_EVENTTYPE_DEVICEINFOCHANGED:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_DEVICEINFOCHANGED]");
                // Paused: remember the change for onResume. Idle (sequence 0): reread everything,
                // close any open setting fragment and, in drive mode, post EVENT_SEND_DRIVE_MODE,
                // whose case rereads the drive mode (an empty bundle reads as result 0). Busy: set
                // the deferred flag, so capture complete, zoom stop, message 45 or the settings OK
                // do the reread later.
                if( presenter.getPause() ){
                    presenter.setReceiveDeviceChanged(true);
                }else if(presenter.getExecSequence() == 0){
                    getDevicePropAll(true,false);
                    moveBack();
                    presenter.setExecDevicePropDescAll(false);
                    if(presenter.getDriveMode()){
                        Message _msg = Message.obtain();
                        _msg.what = RemoteAPICall.EVENT_SEND_DRIVE_MODE;
                        presenter.getFFIRSDKHandler().sendMessage(_msg);
                    }
                }else{
                    presenter.setExecDevicePropDescAll(true);
                }
                break;

            // Shows the indicator for a long exposure or a drive-mode change; the dismiss cases
            // re-enable the live-view switch.
            case EVENTTYPE_SHOW_DIALOG:
            case EVENTTYPE_SHOW_DRIVE_MODE_DIALOG:
                indicator.setVisibility(View.VISIBLE);
                break;

            case EVENTTYPE_DISMISS_DIALOG:
                if ( indicator.getVisibility() == View.VISIBLE ) {
                    indicator.setVisibility(View.GONE);
                    mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                }
                break;

            case EVENTTYPE_DISMISS_DRIVE_MODE_DIALOG:
                if ( indicator.getVisibility() == View.VISIBLE ) {
                    indicator.setVisibility(View.GONE);
                    mScreenTitle.bwuSwitchLiveview.setEnabled(true);
                }
                // After a drive-mode change the rotation is reapplied to the fragments and
                // dialogs.
                setRotation();
                break;

            case ControlFFIR.SDK_EVENTTYPE_CAPTURE_START:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_CAPTURE_START]");
                // Movie start: only the recording icon and the optional countdown are handled; the
                // break skips the still-mode steps below.
                if ( presenter.getMovie() ) {
                    ImageView iv = (ImageView)mLayoutFilmNum.getChildAt(0);
                    if ( null != iv && presenter.getMovieShooting() ) {
                        iv.setImageLevel(1);
                        iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
                    }
                    if ( presenter.isAppCountdownMovieRecordTimer() ) {
                        long currentValue = mProperty.getProperty(CameraProperty.PROPERTY_REMAINING_TIME).currentValue;
                        // カウントダウンは最大1799秒
                        long seconds = 1799L < currentValue ? 1799L : currentValue;
                        // The remaining-time value is capped at 1799 seconds and counted down in 1
                        // s ticks. For example, 600 remaining gives a 600000 ms timer and 5000
                        // remaining gives 1799000 ms.
                        mMovieCounter = new MovieTimeCountDownTimer(1000L * seconds, 1000L);
                        mMovieCounter.start();
                    }
                    // The release and controller locks are lifted once recording has started.
                    presenter.setOnRelease(false);
                    mFgmControler.setOnExec(false);
                    break;
                }
                // Still capture: lower the shutter over the finder and enter STILL_ON; a long
                // shutter also starts the exposure countdown overlay.
                setShutterOnAnimation(true);
                setViewMode(VIEW_MODE.STILL_ON, 0);
                if ( presenter.getLongShutter() ) {
                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewLongExpStillRec, true);
                    startLongShutter();
                }
                break;

            case ControlFFIR.SDK_EVENTTYPE_CAPTURE_COMPLETE:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_CAPTURE_COMPLETE]");
                setScreenTitleState(true);
                // SDK closed and no dialog yet: completion is treated as a disconnect. The
                // recording indicators stop and the disconnection dialog replaces the normal
                // completion steps.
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

                // The sequence ends here, so the close and error paths no longer undo it.
                presenter.setExecSequence(0);

                // 動画モードでの撮影完了
                if ( presenter.getMovie() ) {

                    // Only a recording that was on is switched off; the SDK's moving flag is
                    // cleared with it.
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
                    // This second call passes btn 1, so the controller fragment also updates its
                    // buttons.
                    setViewMode(VIEW_MODE.MOVE_WAIT, 1);
                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewMovieShoot, true);
                } else {
                    // captureComp tells PreviewThread and the long-shoot countdown that the
                    // capture has finished.
                    presenter.setCaptureComp(true);

                    // The capture timeout is no longer needed.
                    if ( null != mShootTimer ) {
                        mShootTimer.cancel(true);
                        mShootTimer = null;
                    }
                    // If a post-view image is on its way, makePreview lifts the shutter after
                    // decoding it; otherwise the shutter is lifted now.
                    if ( !presenter.getGetPreview() ) {
                        setShutterOnAnimation(false);
                    }
                    presenter.getFinder().resumeThrough();
                    // If PreviewThread has already set the timer flag, the post view fades now;
                    // otherwise PreviewThread fades it when its 1500 ms have passed.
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
                    // On hot-swap cameras, a capture that left the screen in TIMER_ON or STILL_ON
                    // is put back into STILL_WAIT and polling resumes.
                    if ( presenter.getControlFFIR().isSupportSDHotSwap() &&
                            ( getmViewMode() == VIEW_MODE.TIMER_ON || getmViewMode() == VIEW_MODE.STILL_ON ) ) {
                        setViewMode(VIEW_MODE.STILL_WAIT, 0);
                        redumePalling();

                    }

                    loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewStillShoot, true);
                }

                // Shows a dialog when the recorded camera status is non-zero; see checkError.
                checkError();

                // Runs the property reread that DEVICEINFOCHANGED deferred while this capture was
                // busy.
                if ( presenter.getExecDevicePropDescAll() ) {
                    getDevicePropAll(true, false);
                    moveBack();
                    redumePalling();
                    presenter.setExecDevicePropDescAll(false);
                }
                break;

            case ControlFFIR.SDK_EVENTTYPE_POSTVIEW_COMPLETE:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_POSTVIEW_COMPLETE]");
                // A negative arg2 means no preview will be fetched, so capture complete lifts the
                // shutter. Otherwise the preview is requested through RemoteAPICall with this
                // activity's handler.
                if ( msg.arg2 < 0 ) {
                    presenter.setGetPreview(false);
                    break;
                }
                presenter.setGetPreview(true);
                new RemoteAPICall(RemoteAPICall.METHOD.STILL_PREVIEW, new Handler(Looper.getMainLooper(), this)).execute();
                break;

            case ControlFFIR.SDK_EVENTTYPE_AFCAPTUER:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [SDK_EVENTTYPE_AFCAPTUER]");
                // AF lock achieved: the controls return to STILL_WAIT and the lock is recorded in
                // both the presenter and the finder.
                setViewMode(VIEW_MODE.STILL_WAIT, 0);
                presenter.setS1Lock(true);
                presenter.getFinder().isExecS1Lock = true;
                break;

            // Takes a snapshot copy of the cache, so removals from it leave mProperty's map
            // untouched. Property notifications strike codes off it, and message 45 hides whatever
            // remains.
            case 44: // 比較用プロパティの保存
                if ( mProperty != null ) {
                    presenter.setComparisonProperty(new ArrayList<>(mProperty.getList()));
                    break;
                }
                presenter.setComparisonProperty(null);
                break;

            case 45: { // 比較用プロパティに残った項目のアイコンを非表示にする
                // "Command" marks the end of a user-triggered change; other event values skip the
                // two blocks below.
                String event = msg.getData().get("event").toString();
                // A value sent by setDevidePropValue has been applied: the value fragment is told
                // it succeeded and the flag is cleared.
                if ( event.equals("Command") && presenter.getSettingEnd() ) {
                    if ( null != mFgmSettingValue ) {
                        mFgmSettingValue.onSetProperty(true);
                        presenter.setSettingEnd(false);
                    }
                }
                // End of a step command from a ring button. Unless the ring fragment's zoom
                // callback takes over, the deferred reread runs and the long-click flag clears;
                // the fake sequence and the controller lock are lifted in every case.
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
                if ( presenter.getComparisonProperty() != null && presenter.getComparisonProperty().size() > 0 ) {
                    for ( PropertysProperty property : presenter.getComparisonProperty() ) {
                        // Each left-over property maps to its value view and, for the paired text
                        // views, to a label view; both are hidden. Codes without an icon are
                        // skipped.
                        View iconView;
                        View subView = null;
                        boolean isTarget = true;
                        switch ( property.propertyCode ) {
                            case CameraProperty.PROPERTY_BATTERY:
                            case CameraProperty.PROPERTY_BATTERY_MULTI_STEPS:
                                iconView = mStatasIconFooterRight.getChildAt(0);
                                break;
                            case CameraProperty.PROPERTY_WHITE_BALANCE:
                                iconView = mStatasIconHeaderLeft.getChildAt(1);
                                break;
                            case CameraProperty.PROPERTY_EXPOSURE:
                                iconView = mStatasIconFooterLeft.getChildAt(7);
                                subView = mStatasIconFooterLeft.getChildAt(6);
                                break;
                            case CameraProperty.PROPERTY_FORCUS_MODE:
                                iconView = mStatasIconHeaderLeft.getChildAt(2);
                                break;
                            case CameraProperty.PROPERTY_FLASH:
                                iconView = mStatasIconHeaderLeft.getChildAt(5);
                                break;
                            case CameraProperty.PROPERTY_SHOOTING_MODE:
                                iconView = mStatasIconFooterLeft.getChildAt(1);
                                break;
                            case CameraProperty.PROPERTY_EXPOSURE_CORRECTION:
                                iconView = mStatasIconFooterLeft.getChildAt(13);
                                subView = mStatasIconFooterLeft.getChildAt(12);
                                break;
                            case CameraProperty.PROPERTY_TIMER:
                                iconView = mStatasIconHeaderLeft.getChildAt(3);
                                break;
                            case CameraProperty.PROPERTY_FILM_SUMILATION:
                                iconView = mStatasIconHeaderLeft.getChildAt(0);
                                break;
                            case CameraProperty.PROPERTY_CCD_MODE:
                                iconView = mStatasIconHeaderRight.getChildAt(1);
                                subView = mStatasIconHeaderRight.getChildAt(3);
                                break;
                            case CameraProperty.PROPERTY_ISO:
                                iconView = mStatasIconFooterLeft.getChildAt(10);
                                subView = mStatasIconFooterLeft.getChildAt(9);
                                break;
                            case CameraProperty.PROPERTY_REMAINING_SHEET:
                            case CameraProperty.PROPERTY_REMAINING_TIME:
                                iconView = mLayoutFilmNum.getChildAt(1);
                                break;
                            case CameraProperty.PROPERTY_SHUTTER_SPEED_EX:
                                iconView = mStatasIconFooterLeft.getChildAt(4);
                                subView = mStatasIconFooterLeft.getChildAt(3);
                                break;
                            case CameraProperty.PROPERTY_PIXEL_SIZE:
                                iconView = mStatasIconHeaderRight.getChildAt(2);
                                break;
                            case CameraProperty.PROPERTY_CURRENT_SHUTTER_TYPE:
                                iconView = mStatasIconHeaderLeft.getChildAt(4);
                                break;
                            default:
                                iconView = null;
                                isTarget = false;
                                break;
                        }
                        // Leftovers lose isView. Those no longer enabled are removed from the
                        // cache, and a vanished shutter speed also clears the long-shutter flag.
                        if ( isTarget ) {
                            mProperty.getProperty(property.propertyCode).isView = false;
                            if ( property.propertyCode == CameraProperty.PROPERTY_SHUTTER_SPEED_EX ) {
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

            case EVENTTYPE_COMPLEAT_PICTURE: {
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENTTYPE_COMPLEAT_PICTURE]");
                // Screen ready. In movie mode the movie state is restored from the SDK flag; in
                // still mode the view resets to STILL_WAIT once the control fragment and finder
                // exist.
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
                    // While recording, the stored description is reused instead of querying the
                    // camera.
                    if ( !presenter.getMovieShooting() ) {

                        descAllinfo = new DevicePropDescAllInfo();
                        long ret = 0;
                        // ビジー(4102)の間は100ms間隔で最大5回リトライ
                        for (int cnt = 0;cnt < 5; cnt++) {
                            // Same busy retry as elsewhere: up to five tries, 100 ms apart, only
                            // while the result is 4102.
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
                    // Stays -1 when PROPERTY_DRIVE_MODE is missing, which leaves the mode
                    // untouched. A value of 0 selects still and 1 selects movie, updating the
                    // switch, the view mode and the presenter, SDK and finder flags together.
                    long autoDriveValue = -1;
                    for(int i=0; i<dp.size();i++)
                    {
                        if (dp.get(i).getDevicePropertyCode() == CameraProperty.PROPERTY_DRIVE_MODE)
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
                // Controller height is the window height minus the bottom edge of the footer's
                // right block minus the navigation bar. Example: window 2400, footer top 1700 with
                // height 100, navigation bar 120 → 2400 - 1800 - 120 = 480 pixels.
                int[] location = new int[2];
                findViewById(R.id.latThroughFooterRight).getLocationOnScreen(location);
                presenter.setControlerHeight(height - (location[1] + findViewById(R.id.latThroughFooterRight).getHeight()) - getNavigationBarHeight());
                indicator.setVisibility(View.GONE);
                // When the title's back button is enabled, the live-view switch is enabled too;
                // otherwise, in still mode, the controller is disabled.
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

            case EVENTTYPE_SHOOTING_TIMER_START: { // 静止画撮影
                // Remembered for receivedError: was a release started while a camera status was
                // set.
                if ( presenter.getCameraStatus() != 0 ) {
                    isShootingTimerStart = true;
                } else {
                    isShootingTimerStart = false;
                }
                // Wait before the capture timeout. Top bits 10 mark a fast speed stored as 1000
                // times its reciprocal: for 0x80000000 | 250000, (shutterSpeed << 1 >> 1) gives
                // 250000, and 1 / 250 * 1000 = 4 ms. Any other value is used as milliseconds. -1
                // (unset) gives 0, and a missing property gives 0.
                int shutterSpeed;
                if ( mProperty.chkPropertyExists(CameraProperty.PROPERTY_SHUTTER_SPEED_EX) ) {
                    shutterSpeed = (int) mProperty.getProperty(CameraProperty.PROPERTY_SHUTTER_SPEED_EX).currentValue;
                } else {
                    shutterSpeed = 0;
                }
                // 上位2ビットが10の場合は逆数で換算する
                long waitTime = shutterSpeed == -1 ? 0L
                        : (0xc0000000 & shutterSpeed) == Integer.MIN_VALUE
                        ? (long) (1.0F / ((shutterSpeed << 1 >> 1) / 1000.0F) * 1000.0F)
                        : shutterSpeed;
                // The stop-polling call and the capture request run on a new thread so the main
                // looper is not blocked while the still capture is issued. mShootTimer is assigned
                // on the main thread before that thread starts, so the capture-complete and
                // capture-failure cases always find it.
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "静止画撮影タイマー：" + waitTime);
                // The timeout waits waitTime plus 60 seconds. If it expires without being
                // cancelled, it dismisses the indicator and resumes polling.
                mShootTimer = new LongShootAfterTimeThread(this);
                mShootTimer.executeOnExecutor(XAppAsyncTask.THREAD_POOL_EXECUTOR, new Long[]{waitTime});
                // Polling is paused before the capture command, and the release flag is cleared on
                // that thread once the call has started.
                new Thread(() -> {
                    stopPalling();
                    new RemoteAPICall(RemoteAPICall.METHOD.STILL_IMAGE, new Handler(Looper.getMainLooper(), this)).execute();
                    presenter.setOnRelease(false);
                }).start();
                // Reset for this capture; capture complete and PreviewThread set these flags
                // again.
                presenter.setCaptureComp(false);
                presenter.setPostViewTimer(false);
                break;
            }

            // Delayed reset from the camera-mode case: MOVE_WAIT in movie mode, STILL_WAIT
            // otherwise.
            case 109:
                if ( presenter.getMovie() ) {
                    setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                    break;
                }
                setViewMode(VIEW_MODE.STILL_WAIT, 0);
                break;

            case EVENTTYPE_GET_THROUGH_ERROR:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENTTYPE_GET_THROUGH_ERROR]");
                // A through-image failure is reported as status 1 from polling. isShutdown treats
                // 1 as a disconnect, so the dialog ends live view.
                setScreenTitleState(true);
                // ポーリングエラーを考慮して、Alertを表示
                receivedError(1,"Polling",0);
                break;

            case RemoteAPICall.EVENT_STOP_CAPTUER:
                LogUtil.INSTANCE.log("CameraControlActivity", ME , "受信イベント : [EVENT_STOP_CAPTUER]");
                // On success, CLOSE finishes the activity, and TRANSITION_CAMERA_VIEW switches the
                // camera to function mode 6. If that switch fails, the SDK is closed if still open
                // and CAMERA_DISCONNECT is posted. A failed stop is only logged.
                if( 0L == msg.getData().getLong("result") ){
                    if( presenter.getExecMethodMode() == EXEC_METHOD_MODE.CLOSE ){
                        finishActivity();
                    }else if( presenter.getExecMethodMode() == EXEC_METHOD_MODE.TRANSITION_CAMERA_VIEW ) {
                        if (0L != presenter.getControlFFIR().SetCameraFunctionMode(6)) {
                            if (!ControlFFIR.isClosedFlg()) {
                                LogUtil.INSTANCE.log("CameraControlActivity", ME , "【障害】カメラモード設定失敗");
                                presenter.getControlFFIR().Close();
                            }
                            presenter.getFFIRSDKHandler().sendEmptyMessage(ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT);
                        }
                    }
                }else{
                    LogUtil.INSTANCE.log("CameraControlActivity", ME , "キャプチャターミネイトに失敗");
                }
                break;

            case RemoteAPICall.EVENT_SEND_DRIVE_MODE: { // ドライブモード設定結果
                // Property read without a rebuild (isAnotherThread false); setDriveModeView
                // rebuilds from its own read.
                getDevicePropAll(false, false);
                long result = msg.getData().getLong("result");
                if ( result == 0L ) {
                    setDriveModeView();
                } else {
                    // A non-zero result keeps the indicator for two more seconds, then
                    // SetDriveModeErrorThread dismisses it.
                    mDriveModeTimer = new SetDriveModeErrorThread();
                    mDriveModeTimer.executeOnExecutor(XAppAsyncTask.THREAD_POOL_EXECUTOR, new Long[]{0L});
                }
                break;
            }

            case RemoteAPICall.EVENT_GET_ALL_PROPERTY:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_GET_ALL_PROPERTY]");
                if ( msg.getData().getLong("result") == 0L ) {
                    // The payload is a DeviceProp array; on a non-zero result nothing changes.
                    setDevicePropAll((DeviceProp[]) msg.getData().getSerializable("data"));
                }
                break;

            // Step zoom finished: back to the mode that matches the recording state, controller
            // unlocked, and the deferred reread run.
            case RemoteAPICall.EVENT_START_STEP_ZOOM:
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
                mFgmControler.setOnExec(false);
                if ( presenter.getExecDevicePropDescAll() ) {
                    getDevicePropAll(true, false);
                    moveBack();
                    presenter.setExecDevicePropDescAll(false);
                }
                break;

            case RemoteAPICall.EVENT_START_ZOOM:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_START_ZOOM]");
                // Sequence 2, so the error and close paths stop the zoom.
                presenter.setExecSequence(2);
                mFgmControler.onSetZoomStart(true);
                break;

            case RemoteAPICall.EVENT_STOP_ZOOM:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_STOP_ZOOM]");
                // Zoom over. Polling resumes unless recording, since onClickZoomStart does not
                // pause it while recording.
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

            case RemoteAPICall.EVENT_GET_STILL_IMAGE:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_GET_STILL_IMAGE]");
                // Capture command rejected: undo STILL_ON, resume polling and the finder, allow S1
                // lock again and drop the capture timeout.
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

            case RemoteAPICall.EVENT_GET_STILL_PREVIEW: {
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_GET_STILL_PREVIEW]");
                // A failed preview lifts the shutter and returns to STILL_WAIT.
                if ( msg.getData().getLong("result") != 0L ) {
                    setShutterOnAnimation(false);
                    setViewMode(VIEW_MODE.STILL_WAIT, 0);
                    break;
                }
                // STILL_PREVIEW is set only after a successful result. A failure stops the
                // animation, returns to STILL_WAIT and skips the image.
                setViewMode(VIEW_MODE.STILL_PREVIEW, 0);
                // Only a byte-array payload is decoded. Any other payload stops here with the
                // title re-enabled and the view left in STILL_PREVIEW.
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

            // Recording start rejected: back to MOVE_WAIT and unlock the controller.
            case RemoteAPICall.EVENT_START_MOVE:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_START_MOVE]");
                if ( msg.getData().getLong("result") != 0L ) {
                    setViewMode(VIEW_MODE.MOVE_WAIT, 0);
                    mFgmControler.setOnExec(false);
                }
                break;

            case RemoteAPICall.EVENT_STOP_TIMER:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_STOP_TIMER]");
                setViewMode(VIEW_MODE.TIMER_WAIT, 0);
                // Timer capture stopped: the sequence is cleared and polling resumed.
                presenter.setExecSequence(0);
                redumePalling();
                break;

            // Pausing and resuming polling need no follow-up here.
            case RemoteAPICall.EVENT_STOP_POLLING:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_STOP_POLLING]");
                break;
            case RemoteAPICall.EVENT_REDUME_POLLING:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_REDUME_POLLING]");
                break;

            case RemoteAPICall.EVENT_UNLOCK_S1:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_UNLOCK_S1]");
                // IMAGE_VIEW is left alone, so the shooting controls do not replace the image
                // screen.
                if ( presenter.getViewMode() != VIEW_MODE.IMAGE_VIEW ) {
                    setViewMode(VIEW_MODE.STILL_WAIT, 0);
                }
                presenter.getFinder().mS1LockState = FinderView.S1_STATE.UNLOCK;
                presenter.getFinder().isForcus = false;
                presenter.setS1Lock(false);
                presenter.setExecSequence(0);
                // Outside the control fragment the finder may not start a new S1 lock.
                if ( presenter.getViewFragment() != VIEW_FRAGMENT.CONTROL ) {
                    presenter.getFinder().isExecS1Lock = false;
                }
                break;

            case RemoteAPICall.EVENT_LOCK_S1:
                LogUtil.INSTANCE.log("CameraControlActivity", ME, "受信イベント : [EVENT_LOCK_S1]");
                // Sequence 1 is set on success and failure alike, so the close and error paths
                // call UnlockS1Lock.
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
                presenter.setExecSequence(1);
                break;

            case APP_EVENTTYPE_CLOSE:
                LogUtil.INSTANCE.log("CameraControlActivity", ME,"受信イベント : [APP_EVENTTYPE_CLOSE]");
                if ( presenter.getControlFFIR() != null ) {
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "Close Start");
                    // Undoes the running sequence unless the SDK is already closed: 1 unlocks S1,
                    // 2 stops the zoom, 3 ends the movie, 4 cancels the capture.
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
                    // Stops capture whether or not a sequence was running; the SDK itself is not
                    // closed here.
                    presenter.getControlFFIR().TerminateOpenCapture();
                    LogUtil.INSTANCE.log("CameraControlActivity", ME, "Close End");
                }
                LogUtil.INSTANCE.log("CameraControlActivity", ME,"アクティビティ終了処理");
                // Sends message 7 to the top menu handler, if there is one, before finishing.
                if (RemoteShooterUtil.m_TopMenuHandler != null) {
                    RemoteShooterUtil.m_TopMenuHandler.sendEmptyMessage(7);
                }
                finishActivity();
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Parses a comma-separated string into a TransparentFrameInfo; IndexNumber gives the positions
     * of x, y, width, height and alpha. Fewer than five fields, or any field that is not a whole
     * number, leaves the stored info as it was.
     */
    private void updateMovieTransparentFrameInfo(String value) {
        LogUtil.INSTANCE.log("CameraControlActivity", "updateMovieTransparentFrameInfo", "Start. Value=" + value);

        String[] array = value.split(",");
        if (array.length < 5) {
            return;
        }

        long x = convertLongValue(array[IndexNumber.POSITION_X.getValue()]);
        long y = convertLongValue(array[IndexNumber.POSITION_Y.getValue()]);
        long width = convertLongValue(array[IndexNumber.SIZE_WIDTH.getValue()]);
        long height = convertLongValue(array[IndexNumber.SIZE_HEIGHT.getValue()]);
        long alpha = convertLongValue(array[IndexNumber.ALPHA.getValue()]);

        // 数値に変換できない値が含まれていれば更新しない
        if (Arrays.asList(x, y, width, height, alpha).contains((long) -1)) {
            // -1 is convertLongValue's failure marker, so a field that really is -1 is rejected
            // too.
            return;
        }

        presenter.setMovieTransparentFrameInfo(new TransparentFrameInfo(x, y, width, height, alpha));
    }

    private long convertLongValue(String s) {
        // Stays -1 on failure. Long.parseLong throws on null, empty, non-numeric or out-of-range
        // text, and each of those cases logs and returns -1.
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

        // Without a controller fragment the result is false.
        if (mFgmControler != null) {
            result = mFgmControler.callBackZoomBtn();
        }

        LogUtil.INSTANCE.log("CameraControlActivity", TAG, "end. result[" + result + "]");

        return result;
    }

    private void onBackPressAction() {
        final String TAG = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        // Back is mapped onto the on-screen buttons in priority order. It is ignored while the
        // indicator shows, a movie records, the release button is disabled or a release runs.
        // Otherwise it presses OK on a visible error dialog, Cancel on a visible exit dialog, the
        // title back button outside the setting list and value screens, and in those screens it
        // leaves the setting screen.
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
            // The back flag is cleared before acting as OK.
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

        if (presenter.getViewFragment() != CameraControlActivity.VIEW_FRAGMENT.SHORTCUT && presenter.getViewFragment() != CameraControlActivity.VIEW_FRAGMENT.VALUE) {
            onBtnBack(null);
            LogUtil.INSTANCE.log("CameraControlActivity", TAG, "end.");
            return;
        }

        LogUtil.INSTANCE.log("CameraControlActivity", TAG, "show any fragments");

        // ショートカットリストまたは設定値画面の表示中
        // 画面名を取得
        ScreenKind screenID = presenter.getCurrentScreenID();

        if (screenID == ScreenKind.LiveViewSettingList) {
            loggingTappedEvent(getOrientationScreenID(screenID), ButtonKind.LiveView.SettingList.cancel.getId());
        }
        else {
            loggingTappedEvent(getOrientationScreenID(screenID), ButtonKind.LiveView.SettingButton.completion.getId());
        }

        // 設定値が変更されていれば、元の値に戻す
        if (mFgmSettingValue != null && (mFgmSettingValue.mNewValue != mFgmSettingValue.mOldValue)) {
            // A changed value is reverted first by sending the old one; the fragment stays open
            // and is marked cancelled. With no change, the setting screen is closed.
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
        final Handler handler = new Handler(Looper.getMainLooper());

        // Disables the clicked view for 500 ms against repeated taps; no other click handling
        // happens here.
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
        if (propCode == CameraProperty.PROPERTY_FORCUS_MODE || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_FORCUS_MODE))) {
            // Each block runs when propCode is its own code, or when propCode is -1 and the cache
            // holds that code. Child 2 of the header-left block shows the focus mode as an image
            // level.
            ImageView continuous = (ImageView) mStatasIconHeaderLeft.getChildAt(2);
            if (continuous != null) {
                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_FORCUS_MODE).currentValue;
                // Hidden in movie mode or when the value is -1. In STILL_PREVIEW its visibility is
                // left as it is, but the level still updates.
                if (!presenter.getMovie() && value != -1) {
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
        if (propCode == CameraProperty.PROPERTY_FLASH || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_FLASH))) {
            ImageView slot = (ImageView) mStatasIconHeaderLeft.getChildAt(5);
            if (slot != null) {
                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_FLASH).currentValue;
                // Flash icon, child 5: hidden in movie mode or when unset.
                if (!presenter.getMovie() && value != -1) {
                    slot.setVisibility(View.VISIBLE);
                    slot.setImageLevel(value);
                } else {
                    slot.setVisibility(View.INVISIBLE);
                }
            }
        }

        // セルフタイマーアイコンを登録
        if (propCode == CameraProperty.PROPERTY_TIMER || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_TIMER))) {
            ImageView cds_timer_time = (ImageView) mStatasIconHeaderLeft.getChildAt(3);
            if (cds_timer_time != null) {
                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_TIMER).currentValue;
                // Timer icon, child 3: yellow tint while a self-timer shot runs, normal tint
                // otherwise. In still mode it stays visible; with no shot running and a value of
                // -1 it keeps its old level.
                if (!presenter.getMovie()) {
                    cds_timer_time.setVisibility(View.VISIBLE);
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
        if (propCode == CameraProperty.PROPERTY_WHITE_BALANCE || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_WHITE_BALANCE))) {
            ImageView whiteBalance = (ImageView) mStatasIconHeaderLeft.getChildAt(1);
            if (whiteBalance != null) {
                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_WHITE_BALANCE).currentValue;
                // White balance, child 1. An unset value does not hide the icon, but
                // setDevicePropAll hides every icon before refreshing, so after a full read it
                // stays hidden.
                if (value != -1) {
                    whiteBalance.setVisibility(View.VISIBLE);
                    whiteBalance.setImageLevel(value);
                }
            }
        }

        // ヘッダ左 1番目のアイコン
        if (propCode == CameraProperty.PROPERTY_FILM_SUMILATION || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_FILM_SUMILATION))) {
            // Film simulation, child 0: same rules as white balance.
            ImageView focus = (ImageView) mStatasIconHeaderLeft.getChildAt(0);
            if (focus != null) {
                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_FILM_SUMILATION).currentValue;
                if (value != -1) {
                    focus.setVisibility(View.VISIBLE);
                    focus.setImageLevel(value);
                }
            }
        }

        // ヘッダ左 5番目のアイコン
        if (propCode == CameraProperty.PROPERTY_CURRENT_SHUTTER_TYPE) {
            // Current shutter type, child 4, is refreshed only for its own code; a -1 refresh
            // skips it.
            ImageView film = (ImageView) mStatasIconHeaderLeft.getChildAt(4);
            if (film != null) {
                //シーンモードが動画にされている場合表示しない
                if (!presenter.getMovie()) {
                    int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_CURRENT_SHUTTER_TYPE).currentValue;
                    if (value != -1) {
                        film.setVisibility(View.VISIBLE);
                        film.setImageLevel(value);
                    }
                }
            }
        }

        // 動画の残り時間 / 静止画のコマ数の表示
        if ((propCode == CameraProperty.PROPERTY_REMAINING_TIME || propCode == CameraProperty.PROPERTY_REMAINING_SHEET) || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_REMAINING_TIME))
                || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_REMAINING_SHEET))) {

            // 現在のモードに対応しない項目の更新は処理を行わない
            if ((presenter.getMovie() && (propCode == CameraProperty.PROPERTY_REMAINING_SHEET)) ||
                    (!presenter.getMovie() && (propCode == CameraProperty.PROPERTY_REMAINING_TIME))) {
                // Returning here also skips the CCD and pixel-size blocks below for this call.
                // With -1 both mismatch tests are false, so a full refresh carries on.
                return;
            }

            AppCompatTextView  fileNumber = (AppCompatTextView) mLayoutFilmNum.getChildAt(1);
            // Movie mode reads the remaining time in seconds; still mode reads the remaining shot
            // count.
            int value = (int) (presenter.getMovie() ? mProperty.getProperty(CameraProperty.PROPERTY_REMAINING_TIME).currentValue : mProperty.getProperty(CameraProperty.PROPERTY_REMAINING_SHEET).currentValue);

            // 録画時間の表示
            if (presenter.getMovie() && (!presenter.getMovieShooting() || presenter.getControlFFIR().isSupportSDHotSwap())) {

                // Movie standby, or recording on hot-swap cameras. The text is left alone while
                // the indicator shows, and a negative value hides it.
                if (indicator.getVisibility() != View.VISIBLE) {
                    if (value < 0) {
                        fileNumber.setVisibility(View.INVISIBLE);
                    } else {
                        String  time = "";
                        // While recording, the camera's time is shown only when the app's own
                        // countdown is off; otherwise time stays empty and the countdown's text is
                        // kept.
                        if (presenter.getMovieShooting()) {
                            // アプリ側のカウントダウンタイマーを使わない場合のみ、カメラからの値で録画時間を表示する
                            if (!presenter.isAppCountdownMovieRecordTimer()) {
                                time = getRecTimerTextForRecodingWithSecond(value);
                            }
                        }
                        else {
                            // The standby format depends on the movie time display type; see
                            // getRecTimerTextForStandbyWithSecond.
                            time = getRecTimerTextForStandbyWithSecond(value);
                        }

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
                        // Still mode shows a plain shot count, rewritten only when it changes; a
                        // negative value hides the text.
                        if (!fileNumber.getText().toString().equals(String.valueOf(value))) {
                            if (value < 0) {
                                fileNumber.setVisibility(View.INVISIBLE);
                            } else {
                                fileNumber.setText(String.valueOf(value));
                            }
                        }
                        if (value >= 0) {
                            fileNumber.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // ヘッダ右 2番目・4番目のアイコン更新
        if (propCode == CameraProperty.PROPERTY_CCD_MODE || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_CCD_MODE))) {
            // CCD mode drives two header-right icons. Child 1 shows for values 1, 4, 5 and 7 in
            // still mode. Child 3 takes a level by pairs: 2/4 → 1, 3/5 → 2, 6/7 → 3, others 0.
            // Both go GONE in movie mode.
            ImageView flash = (ImageView) mStatasIconHeaderRight.getChildAt(1);
            ImageView flashComp = (ImageView) mStatasIconHeaderRight.getChildAt(3);
            int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_CCD_MODE).currentValue;

            if (flash != null) {
                // Outside movie mode, other values make child 1 INVISIBLE, so it keeps its space.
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

                // In still mode child 3 is made visible for every CCD value, level 0 included.
                if (flashComp != null) {
                    if (!presenter.getMovie()) {

                        int resId = -1;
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
        if (propCode == CameraProperty.PROPERTY_PIXEL_SIZE || (propCode == -1 && mProperty.chkPropertyExists(CameraProperty.PROPERTY_PIXEL_SIZE))) {
            // Pixel size, header-right child 2, mapped to image levels: 1–4, 17–19, 29, 30 → 1;
            // 5–8, 20–22, 31, 32 → 2; 9–12, 23–25, 33, 34 → 3; 35, 36, 37 → 5, 6, 7. Any other
            // value, -1 included, gives 4.
            ImageView peaking = (ImageView) mStatasIconHeaderRight.getChildAt(2);
            int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_PIXEL_SIZE).currentValue;
            if (peaking != null) {
                if (!presenter.getMovie()) {
                    peaking.setVisibility(View.VISIBLE);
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

    // --------------------------------------------------------------------------
    // 機　能： フッターアイコンに情報(撮影モード、シャッタースピード、F値、ISO感度、露出補正値、バッテリー)をセットする
    // 引　数： プロパティコード（-1 の場合は保持している全プロパティ）
    // 戻り値： なし
    // --------------------------------------------------------------------------
    private void setFooterIcon(int iPropertyCode ) {
        // Views are fetched by child index; the positions match setHeaderIcon and setViewMode.
        // Each block runs for its own code, or for -1 when the code is cached.
        ImageView imageView;
        FontFitTextView FontFitTextView0;
        ImageView imageView1;
        FontFitTextView FontFitTextView1;
        FontFitTextView FontFitTextView2;

        // Footer: shooting mode(アイコン)
        if (iPropertyCode == CameraProperty.PROPERTY_SHOOTING_MODE ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(CameraProperty.PROPERTY_SHOOTING_MODE))) {

            // Shooting-mode icon, footer-left child 1; its visibility is left alone in
            // STILL_PREVIEW.
            imageView = (ImageView)mStatasIconFooterLeft.getChildAt(1);
            if (presenter.getViewMode() != VIEW_MODE.STILL_PREVIEW) {
                imageView.setVisibility(View.VISIBLE);
            }

            // In movie mode the cached value is overwritten with SHOOTING_MODE_MOVE_VALUE before
            // it is read. The still value is restored later by onChangeShootingMode from the
            // presenter's old mode.
            if(presenter.getMovie()){
                mProperty.getProperty(CameraProperty.PROPERTY_SHOOTING_MODE).currentValue = SHOOTING_MODE_MOVE_VALUE;
            }

            // Value
            int value = (int)mProperty.getProperty(CameraProperty.PROPERTY_SHOOTING_MODE).currentValue;

            // 動画ボタン使用時
            if (presenter.getMovieButton()) {
                // 動画ボタン使用時動画中の場合
                if (presenter.getMovie()) {
                    // 動画アイコンを表示
                    imageView.setImageLevel((int) SHOOTING_MODE_MOVE_VALUE);
                }
                else {
                    // 静止画アイコンを表示
                    imageView.setImageLevel(value);
                }
            }
            // 動画ボタン未使用時
            else {
                // Without a movie button, the camera's mode drives the switch. The previous and
                // new modes go to the presenter, and crossing into or out of 32771 moves the
                // controller's slide switch. Example: 5 → 32771 sets MOVE, 32771 → 5 sets STILL, 5
                // → 6 changes nothing.
                if (imageView != null) {
                    imageView.setImageLevel(value);
                }

                // 前回と値が異なる場合
                if (presenter.getShootingMode() != value) {
                    // 旧撮影値を保持
                    presenter.setOldShootingMode(presenter.getShootingMode());

                    // 現在の撮影モードを保持
                    presenter.setShootingMode(value);

                    // 前回の撮影モードがMOVIE以外、現在の撮影モードがMOVIEに変更された場合(or)現在の撮影モードがMOVIE以外、前回の撮影モードがMOVIEに変更された場合
                    if((presenter.getShootingMode() == (SHOOTING_MODE_MOVE_VALUE & 0xFFFF) && presenter.getOldShootingMode() != (SHOOTING_MODE_MOVE_VALUE & 0xFFFF)) ||
                            (presenter.getShootingMode() != (SHOOTING_MODE_MOVE_VALUE & 0xFFFF) && presenter.getOldShootingMode() == (SHOOTING_MODE_MOVE_VALUE & 0xFFFF))){
                        // ControlerFragmentが表示されている
                        if (mFgmControler != null) {

                            // 静止画→動画へ変更された
                            if( presenter.getShootingMode() == (SHOOTING_MODE_MOVE_VALUE & 0xFFFF) && presenter.getOldShootingMode() != (SHOOTING_MODE_MOVE_VALUE & 0xFFFF)){

                                // スライドスイッチを動画に変更
                                mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.MOVE);

                            }
                            // 動画→静止画へ変更された
                            else if( presenter.getShootingMode() != (SHOOTING_MODE_MOVE_VALUE & 0xFFFF) && presenter.getOldShootingMode() == (SHOOTING_MODE_MOVE_VALUE & 0xFFFF)){

                                // スライドスイッチを静止画に変更
                                mFgmControler.setShootingMode(SlideSwitch.SHOOTING_MODE.STILL);
                            }
                        }

                    }
                }
            }
        }

        // Footer: シャッタースピード(テキスト)
        if (iPropertyCode == CameraProperty.PROPERTY_SHUTTER_SPEED_EX ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(CameraProperty.PROPERTY_SHUTTER_SPEED_EX))) {
            // ラベル
            FontFitTextView0 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(3);

            // Value
            FontFitTextView1 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(4);

            // Shutter-speed label and value are children 3 and 4. A value of -1 shows "----" and
            // clears the long-shutter flag.
            if (FontFitTextView1 != null) {
                FontFitTextView0.setText(getString(R.string._12_01A_016)); // shutter
                String text1 = ""; // value

                // シャッタースピード値を取得
                int value = Long.valueOf(mProperty.getProperty(CameraProperty.PROPERTY_SHUTTER_SPEED_EX).currentValue).intValue();

                // シャッタースピード値が設定無し値("-1")
                if (value == -1) {
                    presenter.setLongShutter(false);
                    text1 = "----";
                }
                // 上位2ビットが "10" の場合
                else if ((value & 0xC0000000) == Integer.MIN_VALUE) {
                    // Top bits 10 mark a fast speed whose low 31 bits are 1000 times the
                    // reciprocal. 0x80000000 | 250000 → 250000 / 100 = 2500, tenths digit 0, so
                    // _12_01A_017 gets 250. 0x80000000 | 12500 → 125, digit 5, so _12_01A_018 gets
                    // 12 and 5.
                    presenter.setLongShutter(false);
                    // 小数点以下の桁が0の場合
                    if (((value & 0x7FFFFFFF) / 100) % 10 == 0) {
                        text1 = getString(R.string._12_01A_017, ((value & 0x7FFFFFFF) / 100) / 10);
                    }
                    // シャッタースピード値が小数点以下含む値の場合
                    else {
                        text1 = getString(R.string._12_01A_018, (((value & 0x7FFFFFFF) / 100) / 10), (((value & 0x7FFFFFFF) / 100) % 10));
                    }
                }
                // 長秒時シャッター
                else {
                    // Any other value is a long exposure in milliseconds and sets the long-shutter
                    // flag that CAPTURE_START checks. 30000 → 300 → _12_01A_030 with 30; 2500 → 25
                    // → _12_01A_031 with 2 and 5.
                    presenter.setLongShutter(true);
                    // 小数点以下の桁が0の場合
                    if ((value / 100) % 10 == 0) {
                        // SS sec
                        text1 = getString(R.string._12_01A_030, (value / 100) / 10);
                    }
                    // 小数点以下を含む場合
                    else {
                        // SS sec
                        text1 = getString(R.string._12_01A_031, ((value / 100) / 10), ((value / 100) % 10));
                    }
                }

                // プレビュー表示中は表示しない
                if(presenter.getViewMode() != VIEW_MODE.STILL_PREVIEW){
                    // In STILL_PREVIEW both views keep their current visibility.
                    FontFitTextView0.setVisibility(View.VISIBLE);
                    FontFitTextView1.setVisibility(View.VISIBLE);
                }

                if(!text1.equals(FontFitTextView1.getText())) {
                    FontFitTextView1.setText(text1);
                }

                // コントロールリングダイアルトリミングの値を更新
                if (mFgmSettingRingValue != null &&
                        mFgmSettingRingValue.GetPropertyCode() == iPropertyCode) {
                    // The ring fragment is updated only when it is editing this same property
                    // code.
                    mFgmSettingRingValue.SetCurrentTextValue(iPropertyCode, text1);
                }

            }
        }

        // Footer: F値(テキスト)
        if (iPropertyCode == CameraProperty.PROPERTY_EXPOSURE ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE))) {

            FontFitTextView0 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(6);

            // Value
            FontFitTextView1 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(7);

            // F value, children 6 and 7. -1 hides the value and 65535 shows "---". Other values
            // are read as hundredths: 560 → 56 → 5 and 6 via _12_01A_021; 800 → 80 → 8 via
            // _12_01A_020. The ring text uses _12_02_091 or _12_02_092 with the same numbers.
            if (FontFitTextView1 != null) {

                String text1 = ""; // value

                // Value
                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_EXPOSURE).currentValue;

                // 設定無し値 -1の場合非表示
                if (value == -1) {
                    FontFitTextView1.setVisibility(View.INVISIBLE);
                } else {
                    FontFitTextView0.setVisibility(View.VISIBLE);
                    FontFitTextView0.setText(getString(R.string._12_01A_019));

                    FontFitTextView1.setVisibility(View.VISIBLE);

                    // F値がオートの場合は"---"でそれ以外は ff.fで表示する。
                    if (value == 65535) {
                        if (!FontFitTextView1.getText().toString().equals("---")) {
                            FontFitTextView1.setText("---");
                        }
                        text1 = "";
                    } else {
                        // 値で被っている場合は更新しない。
                        if (!FontFitTextView1.getText().toString().equals(String.valueOf(value / 100.0F))) {
                            String footerText;
                            // F値の小数点以下の桁を判定
                            // F値が整数の場合
                            if (((value / 10) % 10) == 0) {
                                footerText = getString(R.string._12_01A_020, (value / 10) / 10);
                                // コントロールリングダイアルトリミング用の値
                                text1 = getString(R.string._12_02_091, (value / 10) / 10);
                            }
                            // F値が小数点以下を含む場合
                            else {
                                footerText = getString(R.string._12_01A_021, ((value / 10) / 10), ((value / 10) % 10));
                                // コントロールリングダイアルトリミング用の値
                                text1 = getString(R.string._12_02_092, ((value / 10) / 10), ((value / 10) % 10));
                            }
                            FontFitTextView1.setText(footerText);
                        } else {
                            text1 = "";
                        }
                    }

                    // コントロールリングダイアルトリミングの値を更新
                    if (mFgmSettingRingValue != null &&
                            mFgmSettingRingValue.GetPropertyCode() == iPropertyCode) {
                        // An empty text (auto, or no change) leaves the ring fragment's value
                        // alone.
                        if (!text1.equals("")) {
                            mFgmSettingRingValue.SetCurrentTextValue(iPropertyCode, text1);
                        }
                    }
                }
            }
        }

        // Footer: 値に応じてシャッタースピード値・F値の文字色を切り替える
        if (iPropertyCode == 53288 ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(53288))) {
            // Code 53288 is both PROPERTY_EXPOSURE_COLOR and PROPERTY_SHUTTER_SPEED_COLOR. It
            // colours the shutter-speed value and the F value: 0 both gray, 1 shutter red, 2 F
            // red, 3 both red. The F label stays gray, and other values change nothing.
            int value = (int) mProperty.getProperty(53288).currentValue;
            // シャッタースピード値
            FontFitTextView0 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(4);
            // F値ラベル
            FontFitTextView1 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(6);
            // F値
            FontFitTextView2 = (FontFitTextView) mStatasIconFooterLeft.getChildAt(7);

            switch (value) {
                case 0:
                    if (FontFitTextView0 != null) {
                        FontFitTextView0.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                    }
                    if (FontFitTextView2 != null) {
                        FontFitTextView1.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                        FontFitTextView2.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                    }
                    break;
                case 1:
                    if (FontFitTextView0 != null) {
                        FontFitTextView0.setTextColor(Color.RED);
                    }
                    if (FontFitTextView2 != null) {
                        FontFitTextView1.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                        FontFitTextView2.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                    }
                    break;
                case 2:
                    if (FontFitTextView0 != null) {
                        FontFitTextView0.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                    }
                    if (FontFitTextView2 != null) {
                        FontFitTextView1.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                        FontFitTextView2.setTextColor(Color.RED);
                    }
                    break;
                case 3:
                    if (FontFitTextView0 != null) {
                        FontFitTextView0.setTextColor(Color.RED);
                    }
                    if (FontFitTextView2 != null) {
                        FontFitTextView1.setTextColor(ContextCompat.getColor(this, R.color.liveview_text_gray2));
                        FontFitTextView2.setTextColor(Color.RED);
                    }
                    break;
                default:
                    break;
            }
        }

        // ISO
        if (iPropertyCode == CameraProperty.PROPERTY_ISO ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(CameraProperty.PROPERTY_ISO))) {
            // iso
            FontFitTextView0 = (FontFitTextView)mStatasIconFooterLeft.getChildAt(9);
            FontFitTextView1 = (FontFitTextView)mStatasIconFooterLeft.getChildAt(10);

            // ISO uses children 9 and 10 and is shown only in still mode. The text comes from
            // PhotoGateUtil.getISOString, and each branch writes it only when it differs from what
            // is shown, except -1, which clears a non-empty field instead.
            if (FontFitTextView1 != null) {

                FontFitTextView0.setText(getString(R.string._12_01A_022));

                String text1 = ""; // value

                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_ISO).currentValue;

                // 動画中でない場合のみ表示
                if(!presenter.getMovie()){

                    FontFitTextView0.setVisibility(View.VISIBLE);
                    FontFitTextView1.setVisibility(View.VISIBLE);

                    text1 = PhotoGateUtil.getISOString(getApplicationContext(), value, true);

                    if (value == -1) {
                        if(!FontFitTextView1.getText().toString().isEmpty() &&
                                !FontFitTextView1.getText().toString().equals(text1)){
                            FontFitTextView1.setText("");
                        }
                    }
                    else if ((value & 0xC0000000) == Integer.MIN_VALUE) {
                        if((!FontFitTextView1.getText().toString().equals(text1) ||
                                FontFitTextView1.getLeft() != 0) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                    else if ((value & 0xC0000000) == 0x40000000) {
                        if((!FontFitTextView1.getText().toString().equals(text1)) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                    else {
                        if((!FontFitTextView1.getText().toString().equals(String.valueOf(value)) ||
                                FontFitTextView1.getLeft() != 1) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                }
            }
        }

        // ISO (for movie)
        if (iPropertyCode == CameraProperty.PROPERTY_MOVIE_ISO ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(CameraProperty.PROPERTY_MOVIE_ISO))) {
            // iso
            FontFitTextView0 = (FontFitTextView)mStatasIconFooterLeft.getChildAt(9);
            FontFitTextView1 = (FontFitTextView)mStatasIconFooterLeft.getChildAt(10);

            // Movie ISO uses the same two views, but only in movie mode. Unlike still ISO, -1
            // writes the getISOString text instead of clearing the field.
            if (FontFitTextView1 != null) {

                FontFitTextView0.setText(getString(R.string._12_01A_022));

                String text1 = ""; // value

                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_MOVIE_ISO).currentValue;

                // 動画中の場合のみ表示
                if(presenter.getMovie()){

                    FontFitTextView0.setVisibility(View.VISIBLE);
                    FontFitTextView1.setVisibility(View.VISIBLE);

                    text1 = PhotoGateUtil.getISOString(getApplicationContext(), value, true);

                    if (value == -1) {
                        if(!FontFitTextView1.getText().toString().isEmpty()) {
                            if(!FontFitTextView1.getText().toString().equals(text1)) {
                                FontFitTextView1.setText(text1);
                            }
                        }
                        else{
                            FontFitTextView1.setText(text1);
                        }
                    }
                    else if ((value & 0xC0000000) == Integer.MIN_VALUE) {
                        if((!FontFitTextView1.getText().toString().equals(text1) ||
                                FontFitTextView1.getLeft() != 0) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                    else if ((value & 0xC0000000) == 0x40000000) {
                        if((!FontFitTextView1.getText().toString().equals(text1)) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);
                        }
                    }
                    else {
                        if((!FontFitTextView1.getText().toString().equals(String.valueOf(value)) ||
                                FontFitTextView1.getLeft() != 1) &&
                                !FontFitTextView1.getText().toString().equals(text1)){

                            FontFitTextView1.setText(text1);

                        }
                    }
                }
            }
        }

        // 露出補正
        if (iPropertyCode == CameraProperty.PROPERTY_EXPOSURE_CORRECTION ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE_CORRECTION))) {
            // アイコン
            imageView1 = (ImageView)mStatasIconFooterLeft.getChildAt(12);
            // Value
            FontFitTextView0= (FontFitTextView)mStatasIconFooterLeft.getChildAt(13);

            // The value is cut to 16 bits, so a stored 65535 becomes -1 and counts as unset. Other
            // values are looked up by their signed value in the getExposureCompensationStr map,
            // for example 0xFFFD → -3. A missing text view is logged as a missing resource.
            if (FontFitTextView0 != null) {
                short value = Integer.valueOf((int) mProperty.getProperty(CameraProperty.PROPERTY_EXPOSURE_CORRECTION).currentValue).shortValue();

                 // 露出補正値
                 if (value != -1) {
                     Long valueKey = Long.valueOf(value);
                     FontFitTextView0.setText((CharSequence) PhotoGateUtil.getExposureCompensationStr(this.getApplicationContext()).get(valueKey));

                     FontFitTextView0.setVisibility(View.VISIBLE);
                     imageView1.setVisibility(View.VISIBLE);

                     // コントロールリングダイアルトリミングの値を更新
                     if (mFgmSettingRingValue != null &&
                             mFgmSettingRingValue.GetPropertyCode() == iPropertyCode) {
                         mFgmSettingRingValue.SetCurrentExposureCorrectionValue(iPropertyCode, value);
                     }
                }
            }
            else {
                AnalyticsDataCollector.INSTANCE.generalError(ErrorCode.ERROR_NOT_HAVE_RESOURCE_FOR_LIVE_VIEW_PHOTOGRAPH);
            }
        }

        // バッテリ
        if (iPropertyCode == CameraProperty.PROPERTY_BATTERY ||
                (iPropertyCode == -1 &&
                        mProperty.chkPropertyExists(CameraProperty.PROPERTY_BATTERY))) {

            imageView = (ImageView)mStatasIconFooterRight.getChildAt(0);
            // Plain battery updates the icon only while it still has the "batteryMode" tag; once a
            // multi-step value has switched the tag, plain battery values no longer reach it.
            if(imageView.getTag().toString().equals("batteryMode")) {
                int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_BATTERY).currentValue;
                if (imageView != null) {
                    imageView.setImageLevel(value);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
        // バッテリ（5段階表示）
        if (iPropertyCode == CameraProperty.PROPERTY_BATTERY_MULTI_STEPS) {

            // Multi-step battery runs for its own code only, not for -1. The first value swaps in
            // the multi-step drawable and tag once; later values only set the level.
            imageView = (ImageView)mStatasIconFooterRight.getChildAt(0);

            if(imageView.getTag().toString().equals("batteryMode")){
                imageView.setTag("batteryFiveStepMode");

                // 段階表示用の画像を変更する
                Drawable diferentIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.property_icon_battery_multi_mode, null);
                imageView.setImageDrawable(diferentIcon);

                if (diferentIcon == ResourcesCompat.getDrawable(getResources(), R.drawable.img_null, null)) {
                    // 表示するアイコンが存在しない
                    AnalyticsDataCollector.INSTANCE.generalError(ErrorCode.ERROR_NOT_EXIST_SHOW_ICON_FOR_LIVE_VIEW_PHOTOGRAPH);
                }
            }
            int value = (int) mProperty.getProperty(CameraProperty.PROPERTY_BATTERY_MULTI_STEPS).currentValue;

            if (imageView != null) {
                imageView.setImageLevel(value);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    // --------------------------------------------------------------------------
    // 機　能： カメラからデバイスプロパティ情報を取得する
    // 引　数： isAnotherThread; true==取得後に setDevicePropAll(null) を呼び出す
    //          isFirst; true==リモート開始時の初回取得
    // 戻り値： エラーコード
    // --------------------------------------------------------------------------
    public long getDevicePropAll( boolean isAnotherThread, boolean isFirst ) {
        // メソッド名取得
        final String tag = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", tag, "DevicePropAll実行");

        // Returns the code of the last GetDevicePropDescAll attempt, or 0 while recording because
        // no query is made then. Up to five tries, 100 ms apart, only while the result is 4102:
        // 4102, 4102, 0 takes about 200 ms and logs a retry success of 2, under the start-up entry
        // name when isFirst is set.
        long iRet = 0L;

        // 動画撮影中でない場合
        if(!presenter.getMovieShooting()) {

            DevicePropDescAllInfo camerDevPropInfo = new DevicePropDescAllInfo();

            // 5回はGetDevicePropDescAll取得を試行する
            for (int i = 0; i < 5; i++) {
                iRet = presenter.getControlFFIR().GetDevicePropDescAll(camerDevPropInfo);
                // 2回目以降の試行で成功した場合はリトライ成功を記録
                if (iRet == 0L && i > 0) {
                    if (isFirst) {
                        AnalyticsDataCollector.INSTANCE.successRetry(i, RetryProcessName.DoStartRemoteInitialCommand.Entrance.GetDevicePropDescAll.getValue());
                    }
                    else {
                        AnalyticsDataCollector.INSTANCE.successRetry(i, RetryProcessName.DoGetDevicePropDescAll.Entrance.GetDevicePropDescAll.getValue());
                    }
                }

                // ビジーの場合のみ待ってから再試行
                if (iRet == 4102L) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                } else {
                    break;
                }
            }
            // エラーチェック
            if (iRet != 0L) {
                // When checkErrorCode returns true (an SD-card message was shown), the code
                // carries on: the partly filled info is stored and the error code is still
                // returned.
                if(!checkErrorCode()) {
                    LogUtil.INSTANCE.log("CameraControlActivity", tag, "failed to GetDevicePropDescAll() result[" + iRet + "]");
                    return iRet;
                }
            }
            else{
                // Only the first string property in the list is applied here.
                checkExixtsDevicePropStr(camerDevPropInfo.getDevicePropList());
            }
            presenter.setDevicePropDescAllInfo(camerDevPropInfo);
        }
        // setDevicePropAll(null) queries the camera again before rebuilding, so a true flag costs
        // a second read.
        if( isAnotherThread ) {
            setDevicePropAll(null);
        }
        LogUtil.INSTANCE.log("CameraControlActivity", tag , "end. result[" + iRet + "]");
        return iRet;
    }

    // 機　能： デバイスプロパティ一覧で最初に見つかったDevicePropStrの値を設定する
    private void checkExixtsDevicePropStr(List<DevicePropBase> devicePropList){
        for(int i = 0; i < devicePropList.size(); i++){
            if(devicePropList.get(i) instanceof DevicePropStr){
                DevicePropStr devicePropStr = (DevicePropStr) devicePropList.get(i);
                setDevicePropStrValue(devicePropStr);
                break;
            }
        }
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
         * Any value other than 0 to 3 gives null.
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
    /**
     * Property last opened from the settings list, shown on the shortcut button. setDevicePropAll
     * falls back to ISO when that property is no longer reported.
     */
    static public enum HISTORY_MODE
    {
        NONE,
        FLASH,						//ライブビュー:フラッシュモード
        TIMER,						//ライブビュー:セルフタイマーモード
        ISO,						//ライブビュー:ISO
        FILM,						//ライブビュー:フィルムシミュレーション
        WB,							//ライブビュー:ホワイトバランス
        MACRO,						//ライブビュー:マクロモード
        MOVIE_ISO,					//ライブビュー:動画ISO
    };

    public void setDevicePropAll(DeviceProp[] propertys) {
        final String TAG = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", TAG,"DevicePropAll受信⇒実行");

        // null means read the description now, or reuse the stored one while recording. A failed
        // read that checkErrorCode treats as final leaves the cache and icons as they were.
        if (propertys == null){
            DevicePropDescAllInfo info = null;

            if (!presenter.getMovieShooting()) {
                info = new DevicePropDescAllInfo();

                long errCode = 0;
                // 取得できるまで最大5回リトライする
                for (int i = 0; i < 5; i++) {
                    errCode = presenter.getControlFFIR().GetDevicePropDescAll(info);
                    if (errCode == 0 && i > 0) {
                        AnalyticsDataCollector.INSTANCE.successRetry(i, RetryProcessName.DoGetDevicePropDescAll.Entrance.GetDevicePropDescAll.getValue());
                    }
                    if (errCode != 4102) { break; }
                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ignore) {}
                }
                if (errCode == 0 || checkErrorCode()) {
                    presenter.setDevicePropDescAllInfo(info);
                }
                else {
                    return;
                }
            }
            else {
                info = presenter.getDevicePropDescAllInfo();
            }
            // Numeric entries become the array; string entries, such as the movie frame info, are
            // applied along the way.
            propertys = createDevicePropAllList(info.getDevicePropList());
        }
        // 各変数初期化
        mProperty = new CameraProperty();
        // The new cache drops properties the camera stopped reporting. Every icon is hidden first,
        // and setViewFromProperty(-1) near the end shows again those still present.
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

        // Set again below only if PROPERTY_DRIVE_MODE is in the list.
        presenter.setDriveMode(false);

        // 独自プロパティリスト作成
        if (propertys != null && propertys.length > 0) {
            List<PropertysProperty> dataPropertys = new ArrayList<PropertysProperty>();
            for (int index = 0; index < propertys.length; index++) {
                int code  = propertys[index].getDevicePropertyCode();
                // Entries with code 0 are skipped.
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
                // Only codes in the sort list go to the controller's menu.
                if(presenter.getPropertySortList().contains(property.propertyCode)){
                    dataPropertys.add(property);
                }
                if(code == CameraProperty.PROPERTY_RECMODE_ENABLE){
                    if(property.currentValue == 0){
                        presenter.setMovieButton(false);
                    }else if (property.currentValue == 1){
                        presenter.setMovieButton(true);
                    }
                    if (mFgmControler != null){
                        mFgmControler.setChangeBtnView(presenter.getMovieButton());
                    }
                }
                // Each PROPERTY_SHOOTING_MODE entry flips the movie-button flag, so the outcome
                // depends on whether RECMODE_ENABLE came earlier in the array.
                if(code == CameraProperty.PROPERTY_SHOOTING_MODE){
                    if(presenter.getMovieButton()){
                        presenter.setMovieButton(false);
                    }else{
                        presenter.setMovieButton(true);
                    }
                }

                if(presenter.getFinder() != null && code == CameraProperty.PROPERTY_S1_LOCK){
                    presenter.getFinder().setS1Lock(true);
                    presenter.getFinder().setS1Value((int) propertys[index].getCurrentValue(),(int) propertys[index].getMaximumValue());
                }
                if(presenter.getFinder() != null && code == CameraProperty.PROPERTY_S1_LOCK_COLOR){
                    presenter.getFinder().setS1Lock(true);
                    presenter.getFinder().setForcusColor((int) propertys[index].getCurrentValue());
                }

                // The AF select mode is copied straight into the finder.
                if(code == CameraProperty.PROPERTY_AF_SELECT_MODE){
                    presenter.getFinder().mAreaSelectMode = (int) propertys[index].getCurrentValue();
                }

                if(code == CameraProperty.PROPERTY_DRIVE_MODE){
                    presenter.setDriveMode(true);
                }
            }

            // 表示順に並べ替え
            List<PropertysProperty> sortPropertys = new ArrayList<PropertysProperty>();
            // The nested loop keeps the sort-list order: ISO reported before shutter speed comes
            // out as shutter speed, then ISO.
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

            // The zoom button is shown only if the camera reports zoom.
            mFgmControler.setZoomProperty(mProperty.chkPropertyExists(CameraProperty.PROPERTY_ZOOM));
            mFgmControler.ShowZoomButton();
        }

        setViewFromProperty(-1);

        boolean bEnable = false;
        // If the current ring target is no longer reported, fall back to the first present of
        // zoom, shutter speed, exposure and exposure correction. If none is present, the mode
        // stays and a log line is written.
        switch (presenter.getRingMode()) {
            case ZOOM:
                bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_ZOOM);
                break;
            case SHUTTER_SPEED:
                bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_SHUTTER_SPEED_EX);
                break;
            case EXPOSURE:
                bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE);
                break;
            case EXPOSURE_CORRECTION:
                bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE_CORRECTION);
                break;
        }
        if (!bEnable) {
            if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_ZOOM)) { presenter.setRingMode(RingModeFragment.RING_MODE.ZOOM); }
            else if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_SHUTTER_SPEED_EX)) { presenter.setRingMode(RingModeFragment.RING_MODE.SHUTTER_SPEED); }
            else if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE)) { presenter.setRingMode(RingModeFragment.RING_MODE.EXPOSURE); }
            else if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE_CORRECTION)) { presenter.setRingMode(RingModeFragment.RING_MODE.EXPOSURE_CORRECTION); }
            else { LogUtil.INSTANCE.log("CameraControlActivity", TAG, "存在しないリングモードが選択された"); }
        }

        // history処理
        if (presenter.getVersion() != VERSION_MODE.REMOTE00) {
            // REMOTE00 has no shortcut history. MOVIE_ISO and NONE count as available.
            switch (presenter.getHistory()) {
                case ISO: bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_ISO); break;
                case FLASH: bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_FLASH); break;
                case TIMER: bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_TIMER); break;
                case FILM: bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_FILM_SUMILATION); break;
                case WB: bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_WHITE_BALANCE); break;
                case MACRO: bEnable = mProperty.chkPropertyExists(CameraProperty.PROPERTY_MACRO); break;
                default: bEnable = true; break;
            }

            if (!bEnable) {
                presenter.setHistory(HISTORY_MODE.ISO);
                mFgmControler.setShortcutBtnImage(presenter.getHistory());
            }
        }
    }


    /**
     * Stops an AF lock before another operation starts. 0 returns false. 1 sends UNLOCK_S1 and
     * returns true. Any other sequence returns true without sending anything.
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
        // Long-exposure overlay. Its first child shows the shutter speed in seconds as hh:mm:ss,
        // e.g. 30000 → "00:00:30".
        LinearLayout longShoot = (LinearLayout) findViewById(R.id.latLongShoot);
        TextView minTime = (TextView) longShoot.getChildAt(0);
        int time = (int) mProperty.getProperty(CameraProperty.PROPERTY_SHUTTER_SPEED_EX).currentValue;

        // The float overload truncates: 90500 → 90.5 → "00:01:30".
        float time2 = (float) time / 1000;
        minTime.setText(getLongShutterSpeed(time2));

        // Removing and re-adding makes the overlay the last child, so it is drawn above the
        // finder.
        FrameLayout parent = (FrameLayout) longShoot.getParent();
        parent.removeView(longShoot);
        parent.addView(longShoot);

        // Half the finder width wide and width / 8 * 1.3 tall: on a 1080-pixel finder that is 540
        // by floor(175.5) = 175.
        longShoot.getLayoutParams().width = presenter.getFinder().getWidth() / 2;
        longShoot.getLayoutParams().height = (int) Math.floor(presenter.getFinder().getWidth() / 8.0F * 1.3F);

        int fotterh = mStatasIconFooterLeft.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) longShoot.getLayoutParams();
        // Sits half the footer height above the bottom edge.
        params.bottomMargin = fotterh / 2;

        setViewMode(VIEW_MODE.LONG_SHOOT, 0);

        ImageView exec = (ImageView) mStatasIconFooterLeft.getChildAt(0);
        exec.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        presenter.setLongShutter(true);
        // Countdown of value + 1000 ms, and the task adds another second: 30000 gives a 32000 ms
        // timer whose display starts at 31 seconds.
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
        // Returns from any setting fragment to the controller; in CONTROL nothing happens.
        VIEW_FRAGMENT fragment = presenter.getViewFragment();
        if(fragment == VIEW_FRAGMENT.CONTROL){
            // コントロール画面表示中は何もしない
        }else{
            switch (fragment){
                case SHORTCUT:
                // No break: after the revert, the SHORTCUT and VALUE cases fall through into the
                // pop below.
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
                        // Popping up to the first entry, inclusive, clears the whole back stack at
                        // once.
                        FragmentManager.BackStackEntry backStack = fgmMgr.getBackStackEntryAt(0);
                        //Pop Fragment
                        fgmMgr.popBackStack(backStack.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (mFgmSettingValue != null) {
                            mFgmSettingValue = null;
                        }
                        if (mFgmSettingRingValue != null) {
                            mFgmSettingRingValue = null;
                        }

                        // Reorients the fragments and dialogs after the pop.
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

    private void setControllButton () {
        // The zoom buttons are left alone while disabled, capturing, previewing, in a long
        // exposure or during a release.
        if(presenter.getViewMode() == VIEW_MODE.DESABLED){ return; }
        if (presenter.getViewMode() == VIEW_MODE.STILL_ON || presenter.getViewMode() == VIEW_MODE.STILL_PREVIEW
                || presenter.getViewMode() == VIEW_MODE.LONG_SHOOT ) { return; }
        if(presenter.getOnRelease()) { return; }

        // ズームボタン制御
        int propMaxvalue = (int)mProperty.getProperty(CameraProperty.PROPERTY_ZOOM).maxValue;
        // Uses the cached zoom range. At or above max one side is off, at or below min the other
        // side is off, otherwise both are on. With no zoom property all three values read -1, so
        // max <= current and it behaves as at max.
        int propMinvalue = (int)mProperty.getProperty(CameraProperty.PROPERTY_ZOOM).minValue;
        int propCurrentvalue =  (int)mProperty.getProperty(CameraProperty.PROPERTY_ZOOM).currentValue;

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
        // The icons are left alone while disabled, capturing, previewing or in a long exposure,
        // and while the presenter's not-exec flag is set.
        if(presenter.getViewMode() == VIEW_MODE.DESABLED){ return; }
        if (presenter.getViewMode() == VIEW_MODE.STILL_ON || presenter.getViewMode() == VIEW_MODE.STILL_PREVIEW
                || presenter.getViewMode() == VIEW_MODE.LONG_SHOOT) { return; }

        if (presenter.getNotExecPropertyChange()) {
            return ;
        }
        setHeaderIcon(propCode);
        setFooterIcon(propCode);

        // A single property update with the ring on zoom also refreshes the zoom buttons.
        if (propCode != -1 && presenter.getRingMode() == RingModeFragment.RING_MODE.ZOOM) {
            setControllButton();
        }
    }

    // ################################################################################
    //   メソッド
    // ################################################################################

    /**
     * コントロールエリア制御.<br>
     *
     * <ol>
     *   <li>画面状態を変更する</li>
     *   <li>ヘッダ、フッタの更新</li>
     *   <li>ControlerFragmentのボタン状態を変更</li>
     * </ol>
     */
    public void setViewMode(VIEW_MODE mode, int btn) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        if (mode == null) {
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "コントロール制御：VIEW_MODEが設定されていない");
            return;
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "コントロール制御：" + mode);
        // The requested mode is stored before the movie substitution below, so the presenter
        // keeps, for example, STILL_WAIT even when the screen is drawn as MOVE_WAIT.
        presenter.setViewMode(mode);

        // start header and fotter
        ImageView img_home_shot_mode = (ImageView) mStatasIconHeaderLeft.getChildAt(2);
        // Go by the child index rather than the local names. The indices match setHeaderIcon and
        // setFooterIcon: header-left 2 focus mode, 5 flash, 3 timer, 4 shutter type; header-right
        // 1 and 3 CCD mode, 2 pixel size; footer-left 1 shooting mode, 3/4 shutter speed, 6/7 F
        // value, 9/10 ISO, 12/13 exposure correction; footer-right 0 battery.
        ImageView img_home_macro = (ImageView) mStatasIconHeaderLeft.getChildAt(5);
        ImageView img_wifi = (ImageView) mStatasIconHeaderLeft.getChildAt(3);
        ImageView img_home_cmsc = (ImageView) mStatasIconHeaderLeft.getChildAt(4);

        ImageView img_no_size = (ImageView) mStatasIconHeaderRight.getChildAt(1);
        ImageView img_home_size_short = (ImageView) mStatasIconHeaderRight.getChildAt(2);
        ImageView img_home_battery = (ImageView) mStatasIconHeaderRight.getChildAt(3);

        ImageView img_film_simulation = (ImageView) mStatasIconFooterLeft.getChildAt(1);

        FontFitTextView txt_iso = (FontFitTextView) mStatasIconFooterLeft.getChildAt(3);
        FontFitTextView txt_iso_value = (FontFitTextView) mStatasIconFooterLeft.getChildAt(4);

        FontFitTextView txt_exp = (FontFitTextView) mStatasIconFooterLeft.getChildAt(6);
        FontFitTextView txt_exp_value = (FontFitTextView) mStatasIconFooterLeft.getChildAt(7);

        FontFitTextView txt_media_rec_limit = (FontFitTextView) mStatasIconFooterLeft.getChildAt(9);
        FontFitTextView txt_media_rec_limit_value = (FontFitTextView) mStatasIconFooterLeft.getChildAt(10);

        ImageView img_gr_view_mode = (ImageView) mStatasIconFooterLeft.getChildAt(12);
        FontFitTextView txt_gr_view_mode = (FontFitTextView) mStatasIconFooterLeft.getChildAt(13);

        ImageView img_play = ((ImageView) mStatasIconFooterRight.getChildAt(0));

        LinearLayout latLongShoot = (LinearLayout) findViewById(R.id.latLongShoot);
        // Footer-left child 0 is the exposure-in-progress marker that startLongShutter animates.
        ImageView imageViewRecord = (ImageView) mStatasIconFooterLeft.getChildAt(0);

        // In movie mode every mode except ZOOMING, DESABLED and IMAGE_VIEW is drawn as MOVE_ON or
        // MOVE_WAIT, according to the recording flag.
        if (presenter.getMovie() &&
            !(mode == VIEW_MODE.ZOOMING || mode == VIEW_MODE.DESABLED || mode == VIEW_MODE.IMAGE_VIEW)) {
            if (presenter.getMovieShooting()) {
                mode = VIEW_MODE.MOVE_ON;
            } else {
                mode = VIEW_MODE.MOVE_WAIT;
            }
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "mode[" + mode + "]");
        switch (mode) {
            // ---------------------------------------------------------------------------
            //  静止画シャッター可能・タイマー撮影待機中
            // ---------------------------------------------------------------------------
            case TIMER_WAIT:
            // Still standby: header and footer icons reappear for the properties in the cache, and
            // S1 lock is allowed only in the control fragment.
            case STILL_WAIT:
                //ヘッダ表示
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_FORCUS_MODE)) {
                    img_home_shot_mode.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_FLASH)) {
                    img_home_macro.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_TIMER)) {
                    img_wifi.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_CURRENT_SHUTTER_TYPE)) {
                    img_home_cmsc.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_IMAGE_SIZE)) {
                    img_no_size.setVisibility(View.VISIBLE);
                    img_home_size_short.setVisibility(View.VISIBLE);
                } else {
                    img_no_size.setVisibility(View.INVISIBLE);
                    img_home_size_short.setVisibility(View.INVISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_CCD_MODE)) {
                    img_home_battery.setVisibility(View.VISIBLE);
                } else {
                    img_home_battery.setVisibility(View.INVISIBLE);
                }

                //フッタ表示
                img_film_simulation.setVisibility(View.VISIBLE);
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_SHUTTER_SPEED_EX)) {
                    txt_iso.setVisibility(View.VISIBLE);
                    txt_iso_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE)) {
                    txt_exp.setVisibility(View.VISIBLE);
                    txt_exp_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE_CORRECTION)) {
                    img_gr_view_mode.setVisibility(View.VISIBLE);
                    txt_gr_view_mode.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_ISO)) {
                    txt_media_rec_limit.setVisibility(View.VISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_BATTERY)
                        || mProperty.chkPropertyExists(CameraProperty.PROPERTY_BATTERY_MULTI_STEPS)) {
                    img_play.setVisibility(View.VISIBLE);
                }
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン有効化
                if (presenter.getViewFragment() == VIEW_FRAGMENT.CONTROL) {
                    setS1LockEnable(true);
                }
                break;
            // ---------------------------------------------------------------------------
            //  静止画撮影中・プレビュー中・AF制御中
            // ---------------------------------------------------------------------------
            case STILL_ON:
            case STILL_PREVIEW:
            case AF_EXEC:
                //フッタ表示
                img_film_simulation.setVisibility(View.VISIBLE);
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_SHUTTER_SPEED_EX)) {
                    txt_iso.setVisibility(View.VISIBLE);
                    txt_iso_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE)) {
                    txt_exp.setVisibility(View.VISIBLE);
                    txt_exp_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE_CORRECTION)) {
                    img_gr_view_mode.setVisibility(View.VISIBLE);
                    txt_gr_view_mode.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_ISO)) {
                    txt_media_rec_limit.setVisibility(View.VISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_BATTERY)
                        || mProperty.chkPropertyExists(CameraProperty.PROPERTY_BATTERY_MULTI_STEPS)) {
                    img_play.setVisibility(View.VISIBLE);
                }
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  タイマー撮影中・ズーム中
            // ---------------------------------------------------------------------------
            case TIMER_ON:
            case ZOOMING:
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  使用不可
            // ---------------------------------------------------------------------------
            case DESABLED:
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  使用可
            // ---------------------------------------------------------------------------
            case ENABLED:
                img_film_simulation.setVisibility(View.VISIBLE);
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_SHUTTER_SPEED_EX)) {
                    txt_iso.setVisibility(View.VISIBLE);
                    txt_iso_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE)) {
                    txt_exp.setVisibility(View.VISIBLE);
                    txt_exp_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_EXPOSURE_CORRECTION)) {
                    img_gr_view_mode.setVisibility(View.VISIBLE);
                    txt_gr_view_mode.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_ISO)) {
                    txt_media_rec_limit.setVisibility(View.VISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.VISIBLE);
                }
                if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_BATTERY)
                        ||
                        mProperty.chkPropertyExists(CameraProperty.PROPERTY_BATTERY_MULTI_STEPS)) {
                    img_play.setVisibility(View.VISIBLE);
                }
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                
                setS1LockEnable(true);
                break;
            // ---------------------------------------------------------------------------
            //  動画撮影待機中
            // ---------------------------------------------------------------------------
            case MOVE_WAIT:
                //ヘッダ表示
                img_home_shot_mode.setVisibility(View.INVISIBLE);
                img_home_macro.setVisibility(View.INVISIBLE);
                img_wifi.setVisibility(View.INVISIBLE);
                img_home_cmsc.setVisibility(View.INVISIBLE);

                img_no_size.setVisibility(View.GONE);
                img_home_size_short.setVisibility(View.GONE);
                img_home_battery.setVisibility(View.GONE);

                //フッタ表示
                if(mProperty.chkPropertyExists(CameraProperty.PROPERTY_MOVIE_ISO)){
                    txt_media_rec_limit.setVisibility(View.VISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.VISIBLE);
                } else {
                    txt_media_rec_limit.setVisibility(View.INVISIBLE);
                    txt_media_rec_limit_value.setVisibility(View.INVISIBLE);
                }
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  動画撮影中
            // ---------------------------------------------------------------------------
            case MOVE_ON:
                //ヘッダ表示
                img_home_shot_mode.setVisibility(View.INVISIBLE);
                img_home_macro.setVisibility(View.INVISIBLE);
                img_wifi.setVisibility(View.INVISIBLE);
                img_home_cmsc.setVisibility(View.INVISIBLE);

                img_no_size.setVisibility(View.GONE);
                img_home_size_short.setVisibility(View.GONE);
                img_home_battery.setVisibility(View.GONE);

                //フッタ表示
                txt_media_rec_limit.setVisibility(View.INVISIBLE);
                txt_media_rec_limit_value.setVisibility(View.INVISIBLE);
                //中央表示
                latLongShoot.setVisibility(View.GONE);
                imageViewRecord.setVisibility(View.GONE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  ロングシャッター中
            // ---------------------------------------------------------------------------
            case LONG_SHOOT:
                img_film_simulation.setVisibility(View.GONE);
                //中央表示
                latLongShoot.setVisibility(View.VISIBLE);
                imageViewRecord.setVisibility(View.VISIBLE);
                //ボタン無効化
                setS1LockEnable(false);
                break;
            // ---------------------------------------------------------------------------
            //  画像鑑賞画面
            // ---------------------------------------------------------------------------
            case IMAGE_VIEW:
                //ボタン無効化
                setS1LockEnable(false);
                break;
            default:
                break;
        }

        if (btn != -1 && mFgmControler != null) {
            mFgmControler.setViewMode(mode, btn);
        }

        if (btn != -1 && mFgmSettingRingValue != null) {
            mFgmSettingRingValue.setViewMode(mode, btn);
        }

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }
    /**
     * シャッター表示・非表示制御.<br>
     */
    public void setShutterOnAnimation(boolean isOpen) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. isOpen[" + isOpen + "]");
        if (isOpen) {
            if (presenter.getTimer()) {
                presenter.getFinder().pauseThrough();
            }
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "シャッター操作：降ろす");
            if (mShutter == null) {
                mShutter = new View(this);
                FrameLayout.LayoutParams paramsimg = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mShutter.setLayoutParams(paramsimg);
                mShutter.setBackgroundColor(Color.BLACK);
                mFinderLayout.addView(mShutter);
            }

            mShutter.setVisibility(View.VISIBLE);
            TranslateAnimation motion = new TranslateAnimation(0, 0, presenter.getFinder().getHeight() * -1, 0);
            motion.setDuration(300);
            motion.setFillAfter(true);
            motion.setFillBefore(true);
            mShutter.startAnimation(motion);
        } else {
            if (mShutter == null) {
                return ;
            }
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "シャッター操作：上げる");
            TranslateAnimation motion = new TranslateAnimation(0, 0, 0, presenter.getFinder().getHeight() * -1);
            motion.setDuration(300);
            motion.setFillAfter(false);
            motion.setFillBefore(true);
            mShutter.startAnimation(motion);
            motion.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mShutter.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * 撮影後プレビュー表示.<br>
     *
     * @param bytes 撮影画像データ
     */
    private void makePreview(byte[] bytes) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "プレビュー表示");
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 1;
        option.inBitmap = null;
        option.inMutable = true;
        Bitmap post = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);

        if (mPostView == null) {
            mPostView = new ImageView(this);
            mPostView.setBackgroundColor(Color.BLACK);
            mFinderLayout.addView(mPostView);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPostView.setLayoutParams(params);
        mPostView.setImageBitmap(post);
        // 再生ボタンに設定
        mFgmControler.mPlayImageButton.setImageBitmap(null);
        mFgmControler.mPlayImageButton.setImageBitmap(post);
        
        presenter.setPostViewImage(post);

        // ファインダーのシャッターを上げる
        setShutterOnAnimation(false);

        // ポストビュー表示タイマー(1500ms)
        PreviewThread mthread = new PreviewThread();
        mthread.executeOnExecutor(XAppAsyncTask.THREAD_POOL_EXECUTOR, new Long[]{1500L});
        redumePalling();

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * 撮影停止処理.<br>
     *
     * @param mode 停止後の処理モード
     */
    public void execTerminateCaptur(CameraControlActivity.EXEC_METHOD_MODE mode, boolean isReCheckStatus) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

        presenter.setExecMethodMode(mode);

        RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.STOP_CAPTUER, new Handler(Looper.getMainLooper(), this));
        call.setCallBack(isReCheckStatus);
        call.executeOnExecutor(XAppAsyncTask.SERIAL_EXECUTOR, new String[0]);
        
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }
    /**
     * スルーを停止.
     */
    public void stopThrough() {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");
        if (presenter.getFinder() != null) {
            presenter.getFinder().stopThrough();
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    /**
     * ムービー撮影開始・停止およびエラー時の復帰処理を実装します。
     *
     * @param error エラー復帰処理の場合true 撮影開始・停止処理の場合false
     */
    public void onClickMovieButton(boolean error) {
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. isError[" + error + "]");

        if (error) {
            // on error
            setScreenTitleState(true);
            presenter.setOnRelease(false);
            // 動画撮影停止フラグを有効
            presenter.setMovieShooting(Boolean.valueOf(false));
            if (mMovieCounter != null) {
                mMovieCounter.cancel();
                mMovieCounter = null;
            }

            ImageView film = (ImageView) mLayoutFilmNum.getChildAt(0);
            if (null != film) {
                if (null != film.getAnimation()) {
                    film.getAnimation().cancel();
                    film.setImageLevel(0);
                }
            }

            long ret = presenter.getControlFFIR().TerminateMovieCapture();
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
            presenter.setExecSequence(3);
            if (presenter.getCameraStatus() != 0) {
                isShootingTimerStart = true;
            } else {
                isShootingTimerStart = false;
            }


            // 動画撮影中
            if (presenter.getMovieShooting()) {

                loggingTappedEvent(getOrientationScreenID(ScreenKind.LiveViewMovieRec), ButtonKind.LiveView.StillShoot.movieRecStop.getId());

                mFgmControler.changeZoomBtnEnable(true, false);
                mFgmControler.changeZoomBtnEnable(false, false);

                // 録画時間カウンタを停止
                if (mMovieCounter != null) {
                    mMovieCounter.cancel();
                    mMovieCounter = null;
                }

                long ret = presenter.getControlFFIR().TerminateMovieCapture();
                if (ret != 0L) {
                    presenter.setOnRelease(false);
                    LogUtil.INSTANCE.log("CameraControlActivity", methodName, "failed to TerminateMovieCapture() ret[" + ret + "]");
                    return;
                }
                presenter.setMovieShooting(Boolean.valueOf(false));
            } else {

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

            presenter.getFinder().resumeThrough();
        }

        // 撮影タイマーをキャンセル
        if (mShootTimer != null) {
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

    private void setDialogExecMode() {
        // モーダルエラーに関して、ライブビューを継続させるか否かのフラグを保持する
        final String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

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

    /**
     * エラーコードに応じたカメラ接続エラーイベントを記録
     */
    public void setGeneralError(int errorCode, ControlFFIR ffirSDK) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start. errorCode[" + errorCode + "]");

        ErrorCode eventID;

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
        presenter.getFinder().resumeThrough();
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

                presenter.getClosePermitConfirmState().setValue(true);
            }
            //ＯＫ押下系か、切断されたかの判断
            if (CheckCameraStatusAlert.isShutdown(presenter.getCameraStatus(), presenter.getControlFFIR()) && presenter.getCameraStatus() != 12) {//切断の場合
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "切断系エラー発生:" + presenter.getCameraStatus());
                presenter.setFinish(true);
                if (presenter.getFinder() != null) {// viewfinder 解放
                    if (presenter.getCameraStatus() != 6) {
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
        RemoteAPICall disconect = new RemoteAPICall(RemoteAPICall.METHOD.CLOSE,
                new Handler(Looper.getMainLooper(), this));
        disconect.execute(new String[0]);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    public void releseControlLimit() {
        mFgmControler.setOnExec(false);
    }

    private void activityClose() {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }
                .getClass()
                .getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");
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

        if (presenter.getFinder() != null) {// viewfinder 解放
            presenter.getFinder().stopThrough();
        }
        presenter.getControlFFIR().TerminateOpenCapture();
        SDK_Close();
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    public VIEW_MODE getmViewMode() {
        return presenter.getViewMode();
    }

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
        if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_ISO)) {
            PropertysProperty isoProperty = mProperty.getProperty(CameraProperty.PROPERTY_ISO);
            if (isoProperty.isEnabled && isoProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist ISO properties");
                return true;
            }
        }

        // film simulation
        if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_FILM_SUMILATION)) {
            PropertysProperty fsProperty = mProperty.getProperty(CameraProperty.PROPERTY_FILM_SUMILATION);
            if (fsProperty.isEnabled && fsProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist Film Simulation properties");
                return true;
            }
        }

        // white balance
        if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_WHITE_BALANCE)) {
            PropertysProperty wbProperty = mProperty.getProperty(CameraProperty.PROPERTY_WHITE_BALANCE);
            if (wbProperty.isEnabled && wbProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist White Balance properties");
                return true;
            }
        }

        // macro
        if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_MACRO)) {
            PropertysProperty macroProperty = mProperty.getProperty(CameraProperty.PROPERTY_MACRO);
            if (macroProperty.isEnabled && macroProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist Macro properties");
                return true;
            }
        }

        // flash
        if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_FLASH)) {
            PropertysProperty flashProperty = mProperty.getProperty(CameraProperty.PROPERTY_FLASH);
            if (flashProperty.isEnabled && flashProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist Flash properties");
                return true;
            }
        }

        // timer
        if (mProperty.chkPropertyExists(CameraProperty.PROPERTY_TIMER)) {
            PropertysProperty timerProperty = mProperty.getProperty(CameraProperty.PROPERTY_TIMER);
            if (timerProperty.isEnabled && timerProperty.valueList != null) {
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "exist Timer properties");
                return true;
            }
        }

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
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

        presenter.getFinder().isExecS1Lock = false;

        // FFIR SDKハンドラへ優先送信
        Message m = Message.obtain();
        m.what = EVENTTYPE_SHOOTING_TIMER_START;
        presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(m);

        // 表示モードの切り替え
        if (mProperty.getProperty(CameraProperty.PROPERTY_TIMER).currentValue == 0) {
            // 通常（セルフタイマOFF）
            loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewStillRec, true);

            setViewMode(VIEW_MODE.STILL_ON, 0);
            presenter.setTimer(false);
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
        checkSequenceExec(presenter.getExecSequence());

        setViewMode(VIEW_MODE.ZOOMING, 0);

        //REST送受信処理起動
        RemoteAPICall zoom = new RemoteAPICall(RemoteAPICall.METHOD.STEP_ZOOM,
                new Handler(Looper.getMainLooper(), this));
        zoom.execute(String.valueOf(zoomDirection), String.valueOf(zoomSpeed));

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
            stopPalling();
        }

        //REST送受信処理起動
        RemoteAPICall zoom = new RemoteAPICall(RemoteAPICall.METHOD.START_ZOOM,
                new Handler(Looper.getMainLooper(), this));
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
        if (presenter.getExecDevicePropDescAll()) {
            getDevicePropAll(true, false);//別thread、初回以外
            moveBack();
            redumePalling();
            presenter.setExecDevicePropDescAll(false);
        }
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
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

		presenter.setFakeSequenceExec(true);
		// 今の値を設定
		presenter.setNowPropertyValue(mProperty.getProperty(CameraProperty.PROPERTY_SHUTTER_SPEED_EX).currentValue);

		RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.STEP_SHUTTER,
                new Handler(Looper.getMainLooper(), this));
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
		presenter.setNowPropertyValue(mProperty.getProperty(CameraProperty.PROPERTY_EXPOSURE).currentValue);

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
		if(!presenter.getFakeSequenceExec()) {
			setViewMode(VIEW_MODE.ZOOMING, loggingId);
		}

		presenter.setFakeSequenceExec(true);
		// 今の値を設定
		presenter.setNowPropertyValue(mProperty.getProperty(CameraProperty.PROPERTY_EXPOSURE_CORRECTION).currentValue);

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
			case CameraProperty.PROPERTY_SHUTTER_SPEED_EX:
				ringFragment.setHeaderTitle(getString(R.string._12_02_002));
				mFgmSettingRingValue.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingShutterSpeed.getId();
				ringFlg = true;
				break;
            case CameraProperty.PROPERTY_EXPOSURE:
				ringFragment.setHeaderTitle(getString(R.string._12_02_003));
				mFgmSettingRingValue.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingFValue.getId();
				ringFlg = true;
				break;
            case CameraProperty.PROPERTY_EXPOSURE_CORRECTION:
				ringFragment.setHeaderTitle(getString(R.string._12_02_004));
				mFgmSettingRingValue.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingExposureBias.getId();
				ringFlg = true;
				break;
            case CameraProperty.PROPERTY_ISO:
				fragment.setTitle(getString(R.string._12_02_005));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingISO.getId();
				break;
            case CameraProperty.PROPERTY_FILM_SUMILATION:
				fragment.setTitle(getString(R.string._12_02_006));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingPresetMode.getId();
				break;
            case CameraProperty.PROPERTY_WHITE_BALANCE:
				fragment.setTitle(getString(R.string._12_02_007));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingWB.getId();
				break;
            case CameraProperty.PROPERTY_FLASH:
				fragment.setTitle(getString(R.string._12_02_008));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingFlash.getId();
				break;
            case CameraProperty.PROPERTY_TIMER:
				fragment.setTitle(getString(R.string._12_02_009));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingCaptureDelay.getId();
				break;
            case CameraProperty.PROPERTY_MOVIE_ISO:
				fragment.setTitle(getString(R.string._12_02_010));
				fragment.setProperty(mProperty.getProperty(propertyCode));
				analyticsLiveviewSettingMenuButton = ButtonKind.LiveView.StillShoot.settingISO.getId();
				break;
		}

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
			if(presenter.getMinControlerHeight()<presenter.getControlerHeight()){
				params.height = presenter.getMinControlerHeight();
				findViewById(R.id.frmControler).setLayoutParams(params);
			}
			loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewSettingButton , true);
			mFgmSettingRingValue.setOrientation(presenter.getRotation());
			mFgmSettingValue = null;
		}else {
			transaction.replace(R.id.frmControler, mFgmSettingValue);
			//モーダルの高さを決める
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findViewById(R.id.frmControler).getLayoutParams();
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

		if (mode == SlideSwitch.SHOOTING_MODE.MOVE) {
			mProperty.getProperty(CameraProperty.PROPERTY_SHOOTING_MODE).currentValue = SHOOTING_MODE_MOVE_VALUE;
			presenter.setMovie(true);
		} else {
			mProperty.getProperty(CameraProperty.PROPERTY_SHOOTING_MODE).currentValue = presenter.getOldShootingMode();
			presenter.setMovie(false);
		}

		if(!presenter.getDriveMode()) {
			presenter.getFinder().isMovie = presenter.getMovie();
		}

		if(presenter.getDriveMode()) {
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

			Message msg = Message.obtain();
			msg.what = EVENTTYPE_SHOW_DRIVE_MODE_DIALOG;
			presenter.getFFIRSDKHandler().sendMessage(msg);
			presenter.setExecutingSetDriveMode(true);
			presenter.setMovieTransparentFrameInfo(null);
			RemoteAPICall call = new RemoteAPICall(RemoteAPICall.METHOD.SEND_DRIVE_MODE,
					new Handler(Looper.getMainLooper(), this));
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
				nRet = presenter.getControlFFIR().GetDevicePropDescAll(DescInfo);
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
			if(nRet != 0) {
				if (!checkErrorCode()) {
					return;
				}
			}
			presenter.setDevicePropDescAllInfo(DescInfo);
		}else{
			DescInfo = presenter.getDevicePropDescAllInfo();
		}
		DeviceProp[] devicePropertys = createDevicePropAllList(DescInfo.getDevicePropList());

		int shootingModePosition = -1;
		for (int i = 0; i < devicePropertys.length; i++) {
			if(devicePropertys[i].getDevicePropertyCode() == CameraProperty.PROPERTY_DRIVE_MODE) {
				shootingModePosition = i;
				break;
			}
		}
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
		Message msg = Message.obtain();
		msg.what = EVENTTYPE_DISMISS_DRIVE_MODE_DIALOG;
		//キューの先頭に積んで優先して処理させる
		presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(msg);
	}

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
		if(devicePropertyStr.getDevicePropertyCode() == CameraProperty.PROPERTY_MOVIE_TRANSPARENTE_FRAME_INFO){
			updateMovieTransparentFrameInfo(devicePropertyStr.getCurrentValueStr());
		}
	}

	/**
	 * プロパティ 53273 の値が 1 か否か
	 * @return	(true) 値が 1／(false) それ以外
	 */
    public boolean getShowChangeMode(){
		return (int)mProperty.getProperty(CameraProperty.PROPERTY_RECMODE_ENABLE).currentValue == 1;
	}

	public boolean stopSequenceExec() {
		return checkSequenceExec(presenter.getExecSequence());
	}

	public void setS1LockEnable(boolean enable) {
		if (presenter.getFinder() != null) {
			presenter.getFinder().isExecS1Lock = enable;
		}
	}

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

        mFgmSettingValue = new CameraSettingValueFragment();
        mFgmSettingValue.setProperty(target);
        mFgmSettingValue.setTitle(title);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_right_exit);
        transaction.replace(R.id.frmControler, mFgmSettingValue);
        transaction.addToBackStack(null);
        transaction.commit();
        presenter.setViewFragment(VIEW_FRAGMENT.VALUE);
        // 戻るボタンを表示するか非表示にするかを設定する
        presenter.setExitBtnDisplay(false);

        // ShortCutボタンのアイコン設定
        switch (target.propertyCode) {
            case CameraProperty.PROPERTY_WHITE_BALANCE:
                presenter.setHistory(HISTORY_MODE.WB);
                break;
            case CameraProperty.PROPERTY_FILM_SUMILATION:
                presenter.setHistory(HISTORY_MODE.FILM);
                break;
            case CameraProperty.PROPERTY_ISO:
                presenter.setHistory(HISTORY_MODE.ISO);
                break;
            case CameraProperty.PROPERTY_MACRO:
                presenter.setHistory(HISTORY_MODE.MACRO);
                break;
            case CameraProperty.PROPERTY_FLASH:
                presenter.setHistory(HISTORY_MODE.FLASH);
                break;
            case CameraProperty.PROPERTY_TIMER:
                presenter.setHistory(HISTORY_MODE.TIMER);
                break;
            case CameraProperty.PROPERTY_MOVIE_ISO:
                presenter.setHistory(HISTORY_MODE.MOVIE_ISO);
                break;
        }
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

        presenter.setViewFragment(VIEW_FRAGMENT.CONTROL);
        if (presenter.getExecDevicePropDescAll() == true) {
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
        if (backStackEntryCount > 0) {
            fm.popBackStack();
            if (presenter.getViewFragment() == VIEW_FRAGMENT.CONTROL) {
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

        checkSequenceExec(presenter.getExecSequence());
        long ffirResult = presenter.getControlFFIR().SetDevicePropValue(deviceProp, propDataType, value);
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

        alpha.setFillAfter(true);
        setViewMode(VIEW_MODE.STILL_WAIT, 0);

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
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

        presenter.setScreenIDBeforeDisplayModal(presenter.getCurrentScreenID());
        loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewBack, true);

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
        presenter.getControlFFIR().SetActivity(null);
        presenter.getControlFFIR().SetHandler(null);
        presenter.setLiveviewExec(false);
        presenter.getInitSemaphore().release();
        if(presenter.getDialogExecMode() ==  DIALOG_EXEC_MODE.DISCONNECT_SYSTEM_ERROR){
            setResult(ImportImageConstantsKt.LIVEVIEW_RESULT_SYSTEM_ERROR);
        } else {
            setResult(ImportImageConstantsKt.LIVEVIEW_RESULT_END);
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
        disconnectExecutor.shutdown();
    }

    /**
     * 切断成功後処理
     */
    public void disconnectClick() {
        String classNm = "CameraControlActivity";
        String methodNm = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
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
        if (dualslotstatus.get(0).longValue() != 0) {
            // デュアルスロット状態取得失敗
            LogUtil.INSTANCE.log(classNm, methodNm, "failed to get dual slot status");
            return 0;
        }
        // デュアルスロット状態取得成功
        presenter.setDualSlotStatus(dualslotstatus.get(1).intValue());
        int returnVal = presenter.getDualSlotStatus();
        LogUtil.INSTANCE.log(classNm, methodNm, "end. dualSlotStatus[" + returnVal + "]");
        return returnVal;
    }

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

        setScreenTitleState(false);

        connectEndDialog();

        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
    }

    @Override
    public void onBtnSwitchFunction(View view) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "カメラ内閲覧押下");

        loggingTappedEvent(getOrientationScreenID(getReleaseModeScreenID()), ButtonKind.LiveView.StillShoot.importImage.getId());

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
            text = getString(R.string._12_01A_026, value / 3600, (value - (value / 3600) * 3600) / 60);
        }
        else if(movieTimeDisplay == MovieTimeDisplay.Type3 || movieTimeDisplay == MovieTimeDisplay.Type4) {
            text = getString(R.string._12_01A_027, value / 60, value % 60);
        }
        else {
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
            text = getString(R.string._12_06_002, value / 60, value % 60);
        }
        else if (movieTimeDisplay == MovieTimeDisplay.Type3 || movieTimeDisplay == MovieTimeDisplay.Type4 ) {
            text = getString(R.string._12_06_003, value / 60, value % 60);
        }
        else {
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
        findViewById(R.id.customModalView).setVisibility(View.GONE);
        mAlertDialog.setVisibility(View.GONE);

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

        if(this.presenter.getDialogExecMode() == DIALOG_EXEC_MODE.LIVEVIEW_END) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ret = false;
                    try {
                        ret = presenter.getInitSemaphore().tryAcquire(60L, TimeUnit.SECONDS);
                    } catch (Exception e) {
                    }
                    if (!ret) {
                        //Initスレッドの完了確認エラー
                        presenter.getInitSemaphore().release();
                    }
                    Message msg = Message.obtain();
                    msg.what = APP_EVENTTYPE_CLOSE;
                    presenter.getFFIRSDKHandler().sendMessage(msg);
                }
            }).start();
        }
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

        long errorCode = this.presenter.getControlFFIR().GetErrorNumber();
        SdkErrorNumberInfo sdkErrorCode = new SdkErrorNumberInfo();
        SdkAPINumberInfo sdkAPINumber = new SdkAPINumberInfo();
        this.presenter.getControlFFIR().GetSdkErrorNumber(sdkAPINumber, sdkErrorCode);
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "errorCode[" + errorCode + "]");
        boolean ret = true;
        switch ((int)errorCode) {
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
            default: {
                // その他のエラーは切断ダイアログを表示する
                loggingCameraConnectErrorEvent(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH);
                loggingScreenEventWithMemoriseScreenID(ScreenKind.LiveViewDisconnection, true);
                presenter.setAnalyticsScreenID(ScreenKind.LiveViewDisconnection);
                presenter.setAnalyticsButtonID(ButtonKind.LiveView.Disconnection.DisconnectionOK.getId());
                presenter.setDialogExecMode(DIALOG_EXEC_MODE.WLAN_ERROR);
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

    // region エラーメッセージ
    //********************************************************************************
    // エラーメッセージ
    //********************************************************************************
    private void showErrorMessage(final String title, final String msg, final boolean disconnect) {
        String methodName = Utils.INSTANCE.getMethodName(new Object() {
        }.getClass().getEnclosingMethod());
        LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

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

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                indicator.setVisibility(View.GONE);
                mScreenTitle.bwuSwitchLiveview.setEnabled(true);

                findViewById(R.id.customModalView).setVisibility(View.VISIBLE);
                mAlertDialog.setVisibility(View.VISIBLE);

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
            Boolean ret = false;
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
            presenter.setPostViewTimer(true);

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
            mTxt = (TextView) mLayoutFilmNum.getChildAt(1);
            presenter.setNowIntegerTime((int) aMillisInFuture / 1000);
        }

        @Override
        public void onFinish() {
            mTxt.setText(ZERO_SECOND);
        }

        @Override
        public void onTick(long l) {
            if (!presenter.getMovieShooting()) return;

            //文言の再作成
            int tmpTime = presenter.getNowIntegerTime() - 1;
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
            presenter.setTotalTime((int)Math.floor(millisInFuture/1000));
            LinearLayout latLongShoot = (LinearLayout) findViewById(R.id.latLongShoot);


            mTxt = (TextView) latLongShoot.getChildAt(0);
            mTxt.setText(getLongShutterSpeed(presenter.getTotalTime()));
        }
        @Override
        public void onFinish() {
            String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "start.");

            if (!presenter.getCaptureComp()){
                LogUtil.INSTANCE.log("CameraControlActivity", methodName, "撮影時間タイマープログレス表示");
                Message msg = Message.obtain();
                msg.what = EVENTTYPE_SHOW_DIALOG;
                presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(msg);
            }

            LogUtil.INSTANCE.log("CameraControlActivity", methodName, "end.");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            presenter.setTotalTime(presenter.getTotalTime()-1);
            if (presenter.getTotalTime()>=0){
                mTxt.setText(getLongShutterSpeed(presenter.getTotalTime()));
            }
        }
    }

    public class CameraProperty {
        public final static int PROPERTY_AF_SELECT_MODE = 53829;
        public final static int PROPERTY_BATTERY = 20481;
        public final static int PROPERTY_BATTERY_MULTI_STEPS = 53826;
        public final static int PROPERTY_CCD_MODE = 53272;
        public final static int PROPERTY_CURRENT_SHUTTER_TYPE = 53827;
        public final static int PROPERTY_DEVICE_ERROR = 53787;
        public final static int PROPERTY_DRIVE_MODE = 53830;
        public final static int PROPERTY_EXPOSURE = 20487;
        public final static int PROPERTY_EXPOSURE_COLOR = 53288;
        public final static int PROPERTY_EXPOSURE_CORRECTION = 20496;
        public final static int PROPERTY_FILM_SUMILATION = 53249;
        public final static int PROPERTY_FLASH = 20492;
        public final static int PROPERTY_FORCUS_MODE = 20490;
        public final static int PROPERTY_IMAGE_SIZE = 20483;
        public final static int PROPERTY_ISO = 53290;
        public final static int PROPERTY_MACRO = 53277;
        public final static int PROPERTY_MOVIE_ISO = 53291;
        public final static int PROPERTY_MOVIE_TRANSPARENTE_FRAME_INFO = 53943;
        public final static int PROPERTY_PIXEL_SIZE = 53825;
        public final static int PROPERTY_RECMODE_ENABLE = 53273;
        public final static int PROPERTY_REMAINING_SHEET = 53801;
        public final static int PROPERTY_REMAINING_TIME = 53802;
        public final static int PROPERTY_S1_LOCK = 53628;
        public final static int PROPERTY_S1_LOCK_COLOR = 53769;
        public final static int PROPERTY_SHOOTING_MODE = 20494;
        public final static int PROPERTY_SHUTTER_SPEED = 20493;
        public final static int PROPERTY_SHUTTER_SPEED_COLOR = 53288;
        public final static int PROPERTY_SHUTTER_SPEED_EX = 53824;
        public final static int PROPERTY_TIMER = 20498;
        public final static int PROPERTY_WHITE_BALANCE = 20485;
        public final static int PROPERTY_ZOOM = 53616;
        // 指定したIDのプロパティが存在しているか？のチェック
        public boolean chkPropertyExists(int propertyId) {
            return propertys.containsKey(propertyId);
        }

        private HashMap<Integer,PropertysProperty> propertys = new HashMap<Integer,PropertysProperty>();

        public PropertysProperty getProperty(int propertyId) {
            PropertysProperty out;
            if (propertys.get(propertyId) == null) {
                out = new PropertysProperty();
                out.propertyCode = propertyId;
                propertys.put(propertyId, out);
            } else {
                out = propertys.get(propertyId);
            }
            return out;

        }
        public void addProperty(PropertysProperty inProperty) {
            propertys.put(inProperty.propertyCode, inProperty);
        }
        public void removeProperty(int propertyId){
            propertys.remove(propertyId);
        }
        public PropertysProperty getPropertyFromIndex(int index) {
            if (index < propertys.size()) {
                return (PropertysProperty)(propertys.values().toArray()[index]);
            }
            return null;
        }
        public int getPropertyCount() {
            return propertys.size();
        }
        public Collection<PropertysProperty> getList() {
            return propertys.values();
        }
    }
    private class LongShootAfterTimeThread extends XAppAsyncTask<Long, Long, Boolean> {

        private Context mContext;
        static final long AFTER_LONGSHOOT_TIME = 60000;

        public LongShootAfterTimeThread(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            String MethodName = Utils.INSTANCE.getMethodName(new Object() {
            }.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "ダイアログ用意");

        }

        @Override
        protected Boolean doInBackground(Long... params) {
            String MethodName = Utils.INSTANCE.getMethodName(new Object() {
            }.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "撮影時間タイマー開始");
            long waitMsec = params[0].longValue() + LongShootAfterTimeThread.AFTER_LONGSHOOT_TIME;
            try {
                Thread.sleep(waitMsec);
            } catch (InterruptedException e) {
            }
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "end.");
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean winkflag) {
            String MethodName = Utils.INSTANCE.getMethodName(new Object() {
            }.getClass().getEnclosingMethod());
            if (isCancelled()) {
                return;
            }
            if (winkflag) {
                LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "撮影時間タイマープログレス削除");
                Message message = Message.obtain();
                message.what = EVENTTYPE_DISMISS_DIALOG;
                presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(message);
            }
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "キャプチャコンプ無しで切断処理実行");
            redumePalling();
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "end.");

        }

        @Override
        protected void onCancelled() {
            String MethodName = Utils.INSTANCE.getMethodName(new Object() {
            }.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "撮影時間タイマーキャンセル");
            Message message = Message.obtain();
            message.what = EVENTTYPE_DISMISS_DIALOG;
            presenter.getFFIRSDKHandler().sendMessageAtFrontOfQueue(message);
            LogUtil.INSTANCE.log(CameraControlActivity.class.getSimpleName(), MethodName, "end.");

        }
    }

    private static class CheckCameraStatusAlert {
        private static final String className = CheckCameraStatusAlert.class.getSimpleName();

        // エラーの優先順位を取得する。
        public static int getPriority(int type) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            int result = 0;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 12:
                case 13:
                case 14:
                case 16:
                    result = 1;
                    break;
                case 15:
                    result = 2;
                    break;
                case 10:
                    result = 3;
                    break;
                case 11:
                    result = 4;
                    break;
                case 9:
                    result = 5;
                    break;
                case 4:
                    result = 6;
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. result[" + result + "]");
            return result;

        }

        public static boolean isShutdown(int type, final ControlFFIR ffirSDK) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            boolean result = false;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 16:
                    result = true;
                    break;
                case 7:
                case 11:
                case 13:
                case 15:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result = false;
                    } else {
                        result = true;
                    }
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. result[" + result + "]");
            return result;

        }

        public static String[] getErrorMessage(int type, final Resources res, final ControlFFIR ffirSDK) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            String[] result = new String[] {"",""};
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 8:
                case 9:
                    result[0] = res.getString(R.string._12_12B_001);
                    result[1] = res.getString(R.string._12_12B_002);
                    break;
                case 4:
                    result[0] = res.getString(R.string._12_12C_001);
                    break;
                case 5:
                    result[0] = res.getString(R.string._12_12A_001);
                    result[1] = res.getString(R.string._12_12A_002);
                    break;
                case 6:
                    result[0] = res.getString(R.string._12_12A_003);
                    result[1] = res.getString(R.string._12_12A_004);
                    break;
                case 15:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result[0] = res.getString(R.string._12_12E_007);
                        result[1] = res.getString(R.string._12_12E_008);
                    } else {
                        result[0] = res.getString(R.string._12_12E_007);
                        result[1] = res.getString(R.string._12_12F_008);
                    }
                    break;
                case 7:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result[0] = res.getString(R.string._12_12E_001);
                        result[1] = res.getString(R.string._12_12E_002);
                    } else {
                        result[0] = res.getString(R.string._12_12E_001);
                        result[1] = res.getString(R.string._12_12F_002);
                    }
                    break;
                case 13:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result[0] = res.getString(R.string._12_12E_003);
                        result[1] = res.getString(R.string._12_12E_004);
                    } else {
                        result[0] = res.getString(R.string._12_12E_003);
                        result[1] = res.getString(R.string._12_12F_004);
                    }
                    break;
                case 11:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result[0] = res.getString(R.string._12_12E_005);
                        result[1] = res.getString(R.string._12_12E_006);
                    } else {
                        result[0] = res.getString(R.string._12_12E_005);
                        result[1] = res.getString(R.string._12_12F_006);
                    }
                    break;
                case 10:
                    result[0] = res.getString(R.string._12_12D_001);
                    result[1] = res.getString(R.string._12_12D_002);
                    break;
                case 16:
                    result[0] = res.getString(R.string._12_12A_007);
                    result[1] = res.getString(R.string._12_12A_008);
                    break;
                case 14:
                    result[0] = res.getString(R.string._12_12A_005);
                    result[1] = res.getString(R.string._12_12A_006);
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. message[" + result + "]");
            return result;

        }

        // エラーに対応するスクリーンIDを返す。
        // 定義していない場合は ScreenKind.Unspecified
        public static ScreenKind getErrorScreenID(int type, final ControlFFIR ffirSDK) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            ScreenKind result = ScreenKind.Unspecified;

            switch (type) {
                case 1:
                case 2:
                case 3:
                case 8:
                case 9:
                    result = ScreenKind.LiveViewErrorOthers;		// 共通:その他エラー
                    break;
                case 5:
                case 6:
                case 14:
                case 16:
                    result = ScreenKind.LiveViewErrorReboot;		// 再起動してください
                    break;
                case 7:
                case 11:
                case 13:
                case 15:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result = ScreenKind.LiveViewErrorSDHotSwap;		// SDホットスワップ対応
                    } else {
                        result = ScreenKind.ScreenId_ErrorNonSDHotSwap;	// SDホットスワップ非対応
                    }
                    break;
                case 10:
                    result = ScreenKind.LiveViewErrorMedia;		// メディアエラー
                    break;
                case 4:
                    result = ScreenKind.LiveViewCameraBusy;		// 他デバイス接続中
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. screenID[" + result + "]");
            return result;

        }

        public static int getErrorButtonID(int type, final ControlFFIR ffirSDK) {
            final String MethodName = Utils.INSTANCE.getMethodName(new Object(){}.getClass().getEnclosingMethod());
            LogUtil.INSTANCE.log(className, MethodName, "start. errorCode[" + type + "]");

            int result = 0;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 8:
                case 9:
                    result = ButtonKind.LiveView.Error.othersOK.getId();
                    break;
                case 5:
                case 6:
                case 14:
                case 16:
                    result = ButtonKind.LiveView.Error.rebootOK.getId();
                    break;
                case 7:
                case 11:
                case 13:
                case 15:
                    if (ffirSDK.isSupportSDHotSwap()) {
                        result = ButtonKind.LiveView.Error.sdHotSwapOK.getId();		// SDホットスワップ対応
                    } else {
                        result = ButtonKind.LiveView.Error.nonSDHotSwapOK.getId();	// SDホットスワップ非対応
                    }
                    break;
                case 10:
                    result = ButtonKind.LiveView.Error.mediaOK.getId();
                    break;
            }

            LogUtil.INSTANCE.log(className, MethodName, "end. buttonID[" + result + "]");
            return result;

        }

    }
}
