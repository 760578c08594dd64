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

public class CameraControlActivity extends BaseAppCompatActivity implements
		Handler.Callback,
		View.OnClickListener,
		LiveviewPresenterOutput,
		ScreenTitleViewDelegate,
		CustomModalDelegate
{
	public static final String INTENT_KEY_BACK_TO_REMOTE = "Back_To_Remote";

	public static final int EVENTTYPE_GET_THROUGH_ERROR = 104;
	public static final int EVENTTYPE_COMPLEAT_PICTURE = 105;
	public static final int EVENTTYPE_SHOW_DIALOG = 106;
	public static final int EVENTTYPE_DISMISS_DIALOG = 107;
	public static final int EVENTTYPE_SHOOTING_TIMER_START = 108;
	public static final int EVENT_FAILED_MOVE_CAMERA_IMAGE_VIEW = 109;
	public static final int EVENTTYPE_SHOW_DRIVE_MODE_DIALOG = 111;
	public static final int EVENTTYPE_DISMISS_DRIVE_MODE_DIALOG = 112;

	public enum VIEW_MODE
	{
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

	public enum DIALOG_EXEC_MODE
	{
		LIVEVIEW_CONTINUE, LIVEVIEW_END, WLAN_ERROR, DISCONNECT_CLOSE, DISCONNECT_SYSTEM_ERROR
	}

	/**
	 * After SETDRIVEMODE_WAIT_TIME (2000 ms) it clears the presenter's executing-set-drive-mode
	 * flag and posts EVENTTYPE_DISMISS_DRIVE_MODE_DIALOG to the SDK handler.
	 */
	private class SetDriveModeErrorThread extends XAppAsyncTask<Long, Long, Boolean>
	{
		final static long SETDRIVEMODE_WAIT_TIME = 2000;

		public SetDriveModeErrorThread()
		{
		}

		@Override
		protected Boolean doInBackground(Long... arg0)
		{

			try
			{
				// An interruption only cuts the wait short; onPostExecute still runs, so the
				// dialog is dismissed regardless.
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
			CameraControlActivity.this.presenter.setExecutingSetDriveMode(false);
			Message msg = Message.obtain();
			msg.what = EVENTTYPE_DISMISS_DRIVE_MODE_DIALOG;
			// The message is sent to the front of the queue so it is handled ahead of messages
			// that are already waiting.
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
	/**
	 * Multiply radians by this to get degrees, for example π/2 × RAD2DEG = 90.
	 */
	protected static final double RAD2DEG = 180 / Math.PI;

	private final String LOG_TAG = CameraControlActivity.class.getSimpleName();

	private final int LIMIT_SPACE_IN_MOVIE = 1799;

	/**
	 * Parsed from hex, 0x8003 = 32771.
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
	public final int EXEC_SEQUENCE_NONE = 0;
	public final int EXEC_SEQUENCE_AF = 1;
	public final int EXEC_SEQUENCE_ZOOM = 2;
	public final int EXEC_SEQUENCE_MOVIE = 3;
	public final int EXEC_SEQUENCE_TIMER = 4;

	private final int RETRY_COUNT = 5;
	private final long RETRY_INTERVAL = 100;

	private final long DEFINE_LIVEVIEW_INIT_TIMEOUT = 60;

	private final int LIST_MENU_HEIGHT_DP = 108;
	private final int LIST_ITEM_HEIGHT_DP = 44;

	/**
	 * This is static so it outlives a single activity instance; onCreate reads it to decide
	 * whether a recreated activity may resume.
	 */
	private static boolean isLiveViewExec;

	private LiveviewPresenter presenter;

	private ControlerFragment mFgmControler = null;
	private CameraSettingValueFragment mFgmSettingValue = null;
	private CameraSettingRingValueFragment mFgmSettingRingValue = null;

	private LinearLayout mStatasIconHeaderLeft = null;
	private LinearLayout mStatasIconHeaderRight = null;
	private LinearLayout mLayoutFilmNum = null;
	private LinearLayout mStatasIconFooterLeft = null;
	private LinearLayout mStatasIconFooterRight = null;
	private ImageView mBackBtn = null;
	private ScreenTitleView mScreenTitle = null;

	private FrameLayout mFinderLayout = null;
	private CameraProperty mProperty = new CameraProperty();
	private View mShutter = null;
	private final int APP_EVENTTYPE_CLOSE = 103;

	private MovieTimeCountDownTimer mMovieCounter = null;
	private LongShootCountDownTask mLongShootCounter = null;
	private CustomModal mAlertDialog = null;
	private CustomModal m_EndDialog;
	private ImageView mPostView = null;
	private LongShootAfterTimeThread mShootTimer = null;
	private SetDriveModeErrorThread mDriveModeTimer = null;
	private CustomIndicator indicator = null;
	private Boolean isShootingTimerStart = false;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String methodName = Utils.INSTANCE.getMethodName(new Object() {}.getClass().getEnclosingMethod());

		LogUtil.INSTANCE.log(LOG_TAG, methodName, "start.");

		presenter = new ViewModelProvider(this).get(LiveviewPresenter.class);

		// A non-null savedInstanceState means the activity is being recreated; isLiveViewExec is
		// static, so it survives recreation within the same process but is false after the process
		// is restarted.
		if (savedInstanceState != null)
		{
			LogUtil.INSTANCE.log(LOG_TAG, methodName, "savedInstanceState is not null.");
			// Without a live-view session already started in this process there is nothing to
			// resume, so the activity closes instead of reconnecting.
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

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_control);

		setBlindViewVisibility(View.INVISIBLE);

		presenter.setControlFFIR(ControlFFIR.GetInstance());
		boolean isSuccess = false;
		try
		{
			// Blocks for up to 60 seconds (DEFINE_LIVEVIEW_INIT_TIMEOUT) on the UI thread until
			// the presenter's init semaphore is released; an interruption is swallowed and leaves
			// isSuccess false, so it is handled like a timeout.
			isSuccess = presenter.getInitSemaphore().tryAcquire(DEFINE_LIVEVIEW_INIT_TIMEOUT,TimeUnit.SECONDS);
		} catch (Exception e)
		{
			// nop
		}
		// On timeout the screen shows only the disconnection modal and returns early; no
		// controller fragment, orientation observer or back callback is set up, and the presenter
		// is marked to finish.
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

		presenter.setCameraProductName(getIntent().getStringExtra(IntentKeyCameraControl.PRODUCT_NAME.getValue()));
		presenter.setCameraFWVersion(getIntent().getStringExtra(IntentKeyCameraControl.FW_VERSION.getValue()));

		presenter.setLiveview(this);
		presenter.setupMovieTimeDisplay(presenter.getCameraProductName());

		// The list is cleared first because the presenter comes from ViewModelProvider and
		// outlives activity recreation; without the clear, codes would be appended again on every
		// onCreate. The order of the add calls is the order the codes are kept in.
		presenter.getPropertySortList().clear();
		presenter.getPropertySortList().add(0xD240);
		presenter.getPropertySortList().add(0x5007);
		presenter.getPropertySortList().add(0x5010);
		presenter.getPropertySortList().add(0xD02A);
		presenter.getPropertySortList().add(0xD001);
		presenter.getPropertySortList().add(0x5005);
		presenter.getPropertySortList().add(0xD01D);
		presenter.getPropertySortList().add(0x500C);
		presenter.getPropertySortList().add(0x5012);
		presenter.getPropertySortList().add(0xD02B);

		mScreenTitle = (ScreenTitleView) findViewById(R.id.screenTitle);
		mScreenTitle.setType(ScreenTitleView.TitleType.BlackWideUse6);
		mScreenTitle.setTitle(getString((R.string._12_01A_001)));
		mScreenTitle.bwuSwitchImport.setVisibility(View.GONE);
		mScreenTitle.bwuSwitchLiveview.setVisibility(View.VISIBLE);
		mScreenTitle.bwuSwitchLiveview.setEnabled(false);
		mScreenTitle.setDelegate(this);
		setScreenTitleVisibility(View.VISIBLE);
		UiUtils.INSTANCE.setScreenTitleViewHeight(this, mScreenTitle);

		indicator = (CustomIndicator) findViewById(R.id.customIndicator2);
		indicator.setVisibility(View.VISIBLE);

		// The indicator's top margin is set to the title view height so it sits just below the
		// title bar.
		FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams)indicator.getLayoutParams();
		int scrTitleViewHeight = UiUtils.INSTANCE.getScreenTitleViewHeight(this);
		params.setMargins(params.leftMargin, scrTitleViewHeight, params.rightMargin, params.bottomMargin);
		indicator.setLayoutParams(params);

		FragmentManager fgmManager = getSupportFragmentManager();


		// After recreation the restored back stack can still hold a setting-value fragment; it is
		// popped and both references are cleared so the new controller fragment starts from a
		// single layer.
		if (fgmManager.getBackStackEntryCount() > 0)
		{
			fgmManager.popBackStack();
			// When the popped screen was not a ring setting, the value it was editing is sent once
			// with setDevidePropValue before it is discarded.
			if (!presenter.getRingSetting())
			{
				setDevidePropValue(presenter.getPropertyCode(), presenter.getPropertyType(), presenter.getPropertyCurrentValue());
			}
			mFgmSettingValue = null;
			mFgmSettingRingValue = null;
		}

		// A new ControlerFragment is added each time; any earlier controller fragment that is not
		// on the back stack is left in place.
		FragmentTransaction fgmTransaction = fgmManager.beginTransaction();

		mFgmControler = new ControlerFragment();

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

		boolean isProtocolVersionError = LiveviewRepository.INSTANCE.isProtocolVersionError();
		String cameraID = ImportImageRepository.Companion.getInstance().getCameraID();
		List<String> showProtocolVersionErrorCameraIdList = AppMainViewModel.Companion.isShowProtocolVersionErrorCameraId();
		LogUtil.INSTANCE.log(LOG_TAG, methodName, "isProtocolVersionError:" + isProtocolVersionError);
		LogUtil.INSTANCE.log(LOG_TAG, methodName, "getCameraID:" + cameraID);
		LogUtil.INSTANCE.log(LOG_TAG, methodName, "isShowProtocolVersionErrorCameraId:" + showProtocolVersionErrorCameraIdList);
		LogUtil.INSTANCE.log(LOG_TAG, methodName, "isShowProtocolVersionErrorCameraId size:" + showProtocolVersionErrorCameraIdList.size());
		// The version error is shown only when both the repository flag is set and this camera's
		// ID is in the list; either alone lets live view continue.
		if (isProtocolVersionError && showProtocolVersionErrorCameraIdList.contains(cameraID))
		{
			LogUtil.INSTANCE.log(LOG_TAG, methodName, "LiveviewRepository.INSTANCE.isProtocolVersionError() is true.");
			showVersionError();
			// The connection is closed before returning, so the orientation observer, the
			// function-mode thread and setViewMode are never started on this path. A back callback
			// is still registered so the user can leave the screen.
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

		OrientationLiveData live = new OrientationLiveData(this);
		live.observe(this, new Observer<Orientation>() {

			@Override
			public void onChanged(Orientation orientation) {
				// The rotation is updated and setRotation runs only when the snapped angle differs
				// from the current one. The old value is saved first so setRotation can tell which
				// way the screen turned.
				float rotation = getOrientation(orientation.getPitch(), orientation.getRoll());

				if (presenter.getRotation() != rotation)
				{
					presenter.setOldRotation(presenter.getRotation());
					presenter.setRotation(rotation);
					setRotation();
				}
			}

		});

		// setFunctionMode runs on a plain background thread. isLiveViewExec is set only after it
		// returns, so a recreation that happens while it is still running will finish the
		// activity.
		new Thread(new Runnable() {

			@Override
			public void run() {
				presenter.setFunctionMode();
				isLiveViewExec = true;
			}
		}).start();

		// 243 is passed to getHeightPixel to set the controller's minimum height.
		presenter.setMinControlerHeight(presenter.getHeightPixel(this, 243));

		// The controls start disabled; onCreate does not enable them itself.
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
}
