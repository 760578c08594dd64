/*
 * Drives the Wi-Fi connection from the phone to a camera and hands off to the screen that uses it.
 * onCreate starts a service through CameraConnectViewModel, and when ActivityHandler receives
 * MSG_SERVICE_TO_ACTIVITY it calls initBLE. initBLE either opens a session at once, when the phone
 * is already on the camera's SSID and the camera is ready, or sends a function launch request or
 * starts a Wi-Fi handover. Access point, transfer and handover events come back through
 * viewModel.event into handleEvent, and handover messages come through ActivityHandler. A Complete
 * status launches an import, live view or auto receive activity, and any failure launches
 * ConnectFailedActivity. Every child result returns to launcher, which calls
 * closeCameraConnectView to set this activity's result and finish; displayState and
 * isShownTransitionActivity decide which late events are ignored, and both survive recreation
 * through onSaveInstanceState.
 */
package com.elsadex.xapp.ui.camera_connect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.BTStateErrorDetails
import com.elsadex.xapp.common.CameraConnectResultKey
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.ConnectFailedDisplayType
import com.elsadex.xapp.common.ConnectFailedIntentKey
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.FunctionLaunchRequestType
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.WlanErrorCode
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.databinding.ActivityCameraConnectBinding
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.camera_connect.MSG_HANDOVER_CONNECTED
import com.elsadex.xapp.model.camera_connect.MSG_HANDOVER_ERROR
import com.elsadex.xapp.model.camera_connect.MSG_HANDOVER_UNAVAILABLE
import com.elsadex.xapp.model.camera_connect.MSG_SERVICE_TO_ACTIVITY
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.ui.auto_image_receive.AutoImageReceiveActivity
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.importimage.ImportImageViewActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the delegate of both the error modal, whose button lands in onBtnBlack, and the screen
 * title view, whose back button lands in onBtnBack.
 */
class CameraConnectActivity : BaseAppCompatActivity(), CustomModalDelegate,
    ScreenTitleViewDelegate {
    /**
     * Tag passed to the LogUtil.log calls in this class.
     */
    private val className = javaClass.simpleName
    /**
     * Kept because the choice between a fresh start and a restore is made later in initBLE, after
     * the service has answered, not in onCreate.
     */
    private var mSavedInstanceState: Bundle? = null
    /**
     * Read from the launching intent. It selects the launch request in initBLE and the next screen
     * in transitionAnotherActivity, and ActivityHandler passes it to startSession.
     */
    var funcType = CameraControlFunctionType.None
    /**
     * Must be set: onCreate dereferences it with !!, so the launching intent has to carry
     * CAMERA_ID. Also used to drop TransferState events that belong to other cameras.
     */
    private var cameraID: String? = ""
    private var smartPhoneName: String? = ""
    private var screenID = ScreenKind.Unspecified
    /**
     * Connection phase. receiveApState acts only in LaunchRequest, didConnectFailure returns early
     * in Back or ConnectFailed, and closeCameraConnectView sends the camera a cancel request only
     * in Back.
     */
    private var displayState = DisplayState.Initialize
    /**
     * Starts true and is cleared only by moveToConnectFailed. It is returned to the caller as the
     * ConnectionResult extra.
     */
    private var isConnectSuccess = true
    /**
     * Number of retries after a CameraActionShortTime error. It grows by one per retry, resets on
     * any other NotLaunched error, and is reported to analytics when the access point finally
     * launches. Saved across recreation.
     */
    private var retryCountCameraActionShortTimeError = 0
    /**
     * Set true whenever another activity is launched from here. From then on executeBLEEvent and
     * updateDisplayState do nothing, and the screen-switch check no longer fails the connection.
     */
    private var isShownTransitionActivity = false
    /**
     * Written by mScreenStateBroadcastReceiver and cleared after every
     * checkScreenChangeConnectFailed call, so it only reflects screen-on events since the last
     * check.
     */
    private var isScreenOn = false
    /**
     * True once the Wi-Fi handover has been started after the access point launched. Cleared by
     * startSession and by every transition to another activity.
     */
    private var isShowAndroidConnectDialog = false
    private lateinit var viewModel: CameraConnectViewModel
    private lateinit var binding: ActivityCameraConnectBinding
    /**
     * Filled from a child's result and passed back by closeCameraConnectView. The three fields
     * below work the same way and fall back to 0, false and orEmpty() when the child sets nothing.
     */
    private var shouldShowConfiguration = false
    private var autoImageReceiveCount = 0
    private var isStoppedByUser = false

    private var targetCameraName: String = ""

    /**
     * Receives the result of every child activity launched from here (import, live view, auto
     * receive, connect failed). In most cases it ends this activity through
     * closeCameraConnectView.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 4) {
            result.data?.let {
                val systemError = Utils.getSystemError(it)
                closeCameraConnectView(systemError = systemError)
                return@registerForActivityResult
            }
        }
        // Any other result that is not OK leaves this activity open and unchanged.
        if (result.resultCode != RESULT_OK) {
            return@registerForActivityResult
        }
        // Copies the child's extras into fields, then passes the same intent on. The caller
        // therefore sees the child's extras plus the ones closeCameraConnectView adds.
        result.data?.apply {
            shouldShowConfiguration = getBooleanExtra(
                ConnectFailedResultKey.ShouldShowConfiguration.value,
                false
            )
            autoImageReceiveCount = getIntExtra("RECEIVED_COUNT", 0)
            isStoppedByUser = getBooleanExtra("IS_STOPPED_BY_USER", false)
            targetCameraName = getStringExtra("CAMERA_NAME").orEmpty()
        }
        closeCameraConnectView(result.data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        outputLog("")

        mSavedInstanceState = savedInstanceState
        // Set before the analytics call so that the screen view is logged under the waiting
        // screen.
        screenID = ScreenKind.WiFiConnectionWaiting

        //Analytics Firebase
        AnalyticsDataCollector.displayScreen(screenID.id)

        super.onCreate(savedInstanceState)

        // API 33 and above use the typed getSerializableExtra overload, and older versions use the
        // untyped one with a cast. In both cases the cast requires the extra to be present.
        funcType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                IntentKeyCameraControl.FUNCTION_TYPE.value,
                CameraControlFunctionType::class.java
            ) as CameraControlFunctionType
        } else {
            intent.getSerializableExtra(IntentKeyCameraControl.FUNCTION_TYPE.value) as CameraControlFunctionType
        }
        cameraID = intent.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value)
        viewModel = ViewModelProvider(this)[CameraConnectViewModel::class.java]
        // Registered before startService so that the service's ready message can reach initBLE
        // through this handler.
        viewModel.setActivityHandler(ActivityHandler(this))

        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_camera_connect
        )

        UiUtils.setScreenTitleViewHeight(this, binding.screenTitleView3)

        viewModel.cameraID = cameraID!!

        // Back presses are routed through onBackPressAction instead of the default finish.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        // Screen On/Off の検知
        val filter = IntentFilter()
        // Paired with unregisterReceiver in onDestroy. The screen state feeds
        // checkScreenChangeConnectFailed.
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(mScreenStateBroadcastReceiver, filter)

        val titleStrRead =
            Utils.formatCustom(getString(R.string._A10_20D_001), getString(R.string._Glossary_001))
        binding.screenTitleView3.setTitle(titleStrRead)
        binding.screenTitleView3.delegate = this

        // A first connection and later connections show different instruction text. Either case
        // yields exactly one numbered line, so numberOfLabels becomes 1.
        val msgs: Array<String> = if (viewModel.isFirstConnect()) {
            binding.textView26.text = getString(R.string._A10_20D_002)
            arrayOf(
                Utils.formatCustom(
                    getString(R.string._A10_20D_005),
                    getString(R.string._Glossary_092)
                )
            )
        } else {
            binding.textView26.text = getString(R.string._A10_20E_002)
            arrayOf(getString(R.string._A10_20E_005))
        }

        binding.bulletedLabels2.type = BulletedLabels.BulletedType.Number.rawValue
        binding.bulletedLabels2.numberOfLabels = msgs.size
        binding.bulletedLabels2.setMsgs(msgs)
        binding.bulletedLabels2.setStackSpace(16)
        binding.bulletedLabels2.setFont(16f)

        binding.errorModal.delegate = this

        // The rest of the setup waits until the service answers with MSG_SERVICE_TO_ACTIVITY,
        // which calls initBLE.
        viewModel.startService()
    }

    /**
     * Second half of setup, called once the service is ready. It starts collecting events and
     * timeouts and refreshes the screen texts. On a fresh start it then begins the connection
     * flow; after recreation it restores the saved fields and re-applies the current status
     * instead of sending a new request.
     */
    fun initBLE() {
        // Lets the view model follow this activity's lifecycle state.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.event.collect { event ->
                handleEvent(event)
            }
        }

        // A timeout from the view model is handled like any other failure. didConnectFailure
        // ignores it if a failure or a back press was already handled.
        lifecycleScope.launch {
            viewModel.isTimeout.collect { isTimeout ->
                if (isTimeout) {
                    didConnectFailure()
                }
            }
        }

        binding.viewModel = viewModel

        val titleStrRead =
            Utils.formatCustom(getString(R.string._A10_20D_001), getString(R.string._Glossary_001))
        binding.screenTitleView3.setTitle(titleStrRead)
        binding.screenTitleView3.delegate = this

        val isFirstConnect = viewModel.isFirstConnect()
        val msgs: Array<String> = if (isFirstConnect) {
            binding.textView26.text = getString(R.string._A10_20D_002)
            arrayOf(
                Utils.formatCustom(
                    getString(R.string._A10_20D_005),
                    getString(R.string._Glossary_092)
                )
            )
        } else {
            binding.textView26.text = getString(R.string._A10_20E_002)
            arrayOf(getString(R.string._A10_20E_005))
        }

        binding.bulletedLabels2.type = BulletedLabels.BulletedType.Number.rawValue
        binding.bulletedLabels2.numberOfLabels = msgs.size
        binding.bulletedLabels2.setMsgs(msgs)
        binding.bulletedLabels2.setStackSpace(16)
        binding.bulletedLabels2.setFont(16f)

        binding.errorModal.delegate = this

        // Null means a fresh start. Otherwise the activity was recreated and resumes from saved
        // state.
        if (mSavedInstanceState == null) {
            // Runs on a background dispatcher so that waitStopAutoFWUpdate can wait without
            // holding the main thread. Every launch decision below is made only after it returns.
            CoroutineScope(Dispatchers.Default).launch {
                viewModel.waitStopAutoFWUpdate()

                // Set before any request goes out so that the AP state answer passes the
                // LaunchRequest check in receiveApState.
                displayState = DisplayState.LaunchRequest
                viewModel.setFuncType(funcType)
                // Everything below runs only when the camera has an entry in
                // mBtAutoImportImageInfoMap. Without an entry, no request or handover is started
                // here.
                if (BTEntryCameraRepository.mBtAutoImportImageInfoMap.contains(cameraID)) {
                    val cameraSSID = viewModel.getCameraSSID()
                    // Surrounding double quotes are removed before comparing with the camera's
                    // SSID.
                    val ssid = viewModel.getNetworkSSID().trim('"')
                    if (cameraSSID == ssid) {
                        val info = BTEntryCameraRepository.mBtAutoImportImageInfoMap[cameraID]
                        // The phone is already on the camera's network. Auto image import with a
                        // reserve transfer number of 1, or any other function whose access point
                        // is already Launched, goes straight to startSession and skips the launch
                        // request and the handover.
                        if (funcType == CameraControlFunctionType.WlanConnectAutoImageImport &&
                            info != null &&
                            info._reserveTransferNumber == 1
                        ) {
                            LogUtil.log(
                                className,
                                "initBLE",
                                "SSIDがカメラのSSID（帰属済み）かつAPStateが立っている"
                            )
                            AnalyticsDataCollector.handoverApAttributed()
                            startSession(funcType)
                        } else if (funcType != CameraControlFunctionType.WlanConnectAutoImageImport &&
                            viewModel.getApState() == APStateVal.Launched
                        ) {
                            LogUtil.log(
                                className,
                                "initBLE",
                                "SSIDがカメラのSSID（帰属済み）かつAPStateが立っている"
                            )
                            AnalyticsDataCollector.handoverApAttributed()
                            startSession(funcType)
                        } else {
                            // On the camera's network but not ready yet: the dispatch is the same
                            // as when the SSID differs.
                            when (funcType) {
                                CameraControlFunctionType.WlanConnectLiveView -> {
                                    LogUtil.log(className, "initBLE", "sendFunctionLaunchRequest")
                                    viewModel.sendFunctionLaunchRequest(FunctionLaunchRequestType.RemoteShooting)
                                }

                                CameraControlFunctionType.WlanConnectImageImport -> {
                                    LogUtil.log(className, "initBLE", "sendFunctionLaunchRequest")
                                    viewModel.sendFunctionLaunchRequest(FunctionLaunchRequestType.InCameraViewIng)
                                }

                                CameraControlFunctionType.CameraSetting -> {
                                    viewModel.sendFunctionLaunchRequest(FunctionLaunchRequestType.UpdateFirmware)
                                }

                                // Auto image import sends no launch request. It starts the Wi-Fi
                                // handover directly with the stored SSID, MAC address and
                                // passphrase, or backs out if the camera's entry is gone.
                                CameraControlFunctionType.WlanConnectAutoImageImport -> {
                                    LogUtil.log(
                                        className, "initBLE",
                                        "WiFiハンドオーバー ssid[" + viewModel.ssid + "]"
                                    )
                                    val info =
                                        BTEntryCameraRepository.mBtAutoImportImageInfoMap[cameraID]
                                    if (info == null) {
                                        btnBackClose()
                                    } else {
                                        val presentCameraSSID = viewModel.getCameraSSID()
                                        viewModel.startWifiHandoverService(
                                            viewModel.ssid,
                                            viewModel.getMacAddress(),
                                            viewModel.getPassPhrase()
                                        )
                                    }
                                }

                                else -> {}
                            }
                        }
                    } else { //接続先のカメラのSSIDが異なる
                        // Different network: each function maps to exactly one launch request
                        // type, and auto image import starts the handover instead.
                        when (funcType) {
                            CameraControlFunctionType.WlanConnectLiveView -> {
                                LogUtil.log(className, "initBLE", "sendFunctionLaunchRequest")
                                viewModel.sendFunctionLaunchRequest(FunctionLaunchRequestType.RemoteShooting)
                            }

                            CameraControlFunctionType.WlanConnectImageImport -> {
                                LogUtil.log(className, "initBLE", "sendFunctionLaunchRequest")
                                viewModel.sendFunctionLaunchRequest(FunctionLaunchRequestType.InCameraViewIng)
                            }

                            CameraControlFunctionType.CameraSetting -> {
                                viewModel.sendFunctionLaunchRequest(FunctionLaunchRequestType.UpdateFirmware)
                            }

                            CameraControlFunctionType.WlanConnectAutoImageImport -> {
                                LogUtil.log(
                                    className, "initBLE",
                                    "WiFiハンドオーバー ssid[" + viewModel.ssid + "]"
                                )
                                val info =
                                    BTEntryCameraRepository.mBtAutoImportImageInfoMap[cameraID]
                                if (info == null) {
                                    btnBackClose()
                                } else {
                                    val presentCameraSSID = viewModel.getCameraSSID()
                                    viewModel.startWifiHandoverService(
                                        viewModel.ssid,
                                        viewModel.getMacAddress(),
                                        viewModel.getPassPhrase()
                                    )
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }
            // Shown at once on the main thread while the background coroutine is still working.
            showIndicator()
        } else {
            // Restores the values written by onSaveInstanceState. The !! on the typed path means
            // these keys must be present.
            screenID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mSavedInstanceState?.getSerializable(
                    SaveKey.ScreenId.value,
                    ScreenKind::class.java
                )!!
            } else {
                mSavedInstanceState?.getSerializable(SaveKey.ScreenId.value) as ScreenKind
            }

            displayState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mSavedInstanceState?.getSerializable(
                    SaveKey.DisplayState.value,
                    DisplayState::class.java
                )!!
            } else {
                mSavedInstanceState?.getSerializable(SaveKey.DisplayState.value) as DisplayState
            }
            isConnectSuccess =
                mSavedInstanceState?.getBoolean(SaveKey.IsConnectSuccess.value) == true
            retryCountCameraActionShortTimeError =
                mSavedInstanceState?.getInt(SaveKey.RetryCount.value, 0)!!
            smartPhoneName =
                mSavedInstanceState?.getString(SaveKey.SmartPhoneName.value)
            isShownTransitionActivity = mSavedInstanceState?.getBoolean(
                SaveKey.IsShownTransitionActivity.value,
                false
            ) == true
            // Re-applies the view model's current connection status to this new instance.
            updateDisplayState()
        }
    }

    override fun onStart() {
        super.onStart()
        outputLog("")

        // Bound on every start and unbound only in onDestroy when finishing.
        viewModel.bindWiFiHandoverService()

        // The screen is kept on while the activity is started; onPause clears the flag again.
        setValidKeepScreenOn(true)

        setSystemNavigationAreaHeight(R.id.viewSystemNavigationArea)

        // If the OS connect dialog was pending when the activity was left, the network request is
        // dropped and the handover is restarted on return.
        if (viewModel.shouldShowWiFiConnectDialog) {
            viewModel.unregisterNetwork(false)
            viewModel.startWifiHandoverService(
                viewModel.ssid, viewModel.getMacAddress(), viewModel.getPassPhrase()
            )
        }

        checkScreenChangeConnectFailed()
    }

    override fun onResume() {
        super.onResume()
        outputLog("")

        checkScreenChangeConnectFailed()
    }

    /**
     * Fails the connection with ErrorScreenSwitch when, since the last check, the screen was
     * switched on while the handover dialog was pending and no other activity had been launched.
     * It is called from both onStart and onResume. Because isScreenOn is cleared each time,
     * onStart consumes a single screen-on event and the following onResume sees false.
     */
    private fun checkScreenChangeConnectFailed() {
        if (!isShownTransitionActivity && isScreenOn && isShowAndroidConnectDialog) {
            outputLog("ACTION_SCREEN_ON :Connect Failed.")
            viewModel.setErrorCode(WlanErrorCode.ErrorScreenSwitch)
            didConnectFailure()
        }
        isScreenOn = false
    }

    /**
     * Each value written here is read back under the same SaveKey in the restore branch of
     * initBLE.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(SaveKey.ScreenId.value, screenID)
        outState.putSerializable(SaveKey.DisplayState.value, displayState)
        outState.putBoolean(SaveKey.IsConnectSuccess.value, isConnectSuccess)
        outState.putInt(SaveKey.RetryCount.value, retryCountCameraActionShortTimeError)
        outState.putString(SaveKey.SmartPhoneName.value, smartPhoneName)
        outState.putBoolean(SaveKey.IsShownTransitionActivity.value, isShownTransitionActivity)
    }

    override fun onPause() {
        super.onPause()
        outputLog("shouldShowWiFiConnectDialog[${viewModel.shouldShowWiFiConnectDialog}]")

        setValidKeepScreenOn(false)
        // The timeout timer is cancelled only while the handover dialog is pending. onStart
        // restarts the handover when the activity returns.
        if (viewModel.shouldShowWiFiConnectDialog) {
            viewModel.cancelTimer()
        }
    }

    override fun onStop() {
        super.onStop()
        // After the failure screen has been launched, the network request is released once this
        // activity is no longer visible.
        if (isShownTransitionActivity && displayState == DisplayState.ConnectFailed) {
            viewModel.unregisterNetwork(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        outputLog("---------------------------------------------->")
        // Cancelling the camera open, removing the custom event and unbinding the service happen
        // only when the activity is really finishing, not on a configuration change.
        if (isFinishing) {
            outputLog("call removeCustomEvent()")

            viewModel.cameraOpenCancel()
            viewModel.removeCustomEvent()
            viewModel.unbindWiFiHandoverService()
        } else {
            outputLog("call other than finish()")
        }

        // Always unregistered, matching the registration made in every onCreate.
        unregisterReceiver(mScreenStateBroadcastReceiver)
        outputLog("<----------------------------------------------")
    }

    /*
        CustomModalDelegate
     */
    @Suppress("UNUSED_PARAMETER")
    override fun onBtnBlack(sender: Any) {
        // The error modal's single button.
        didBlackBtn()
    }

    /*
        ScreenTitleViewDelegate
     */
    override fun onBtnBack(view: View) {
        didBackBtn()
    }

    /**
     * OK on the error modal. It logs the tap, cancels the camera open, returns the result and
     * finishes, then releases the network request. displayState is not set to Back here, so
     * closeCameraConnectView sends no cancel request unless a back press came first.
     */
    private fun didBlackBtn() {
        loggingTappedEvent(screenID, ButtonKind.CameraConnect.WIFIConnectingErrorModal.ButtonOK.id)

        viewModel.cameraOpenCancel()

        closeCameraConnectView()
        viewModel.unregisterNetwork(true)
    }

    /**
     * Handles the title back button, and system back when nothing blocks it: it logs analytics,
     * then backs out.
     */
    private fun didBackBtn() {
        //Analytics Firebase
        AnalyticsDataCollector.handoverSuspendTapped()
        loggingTappedEvent(screenID, ButtonKind.CameraConnect.WIFIConnectionWaiting.ButtonBack.id)

        btnBackClose()
        outputLog("onBtnBack close")
    }

    /**
     * Back処理
     */
    private fun btnBackClose() {
        // Setting Back first matters. closeCameraConnectView then asks the camera to return to
        // shooting or to power off and reports isPushBtnBack. didConnectFailure also ignores any
        // failure that arrives later.
        displayState = DisplayState.Back
        // 解放処理
        ControlFFIR.GetInstance().Close()
        viewModel.unregisterNetwork(true)
        closeCameraConnectView()
    }

    /**
     * Called once the phone is on the camera's network. It clears both dialog flags so that the
     * screen-switch check and the onStart/onPause handling no longer treat the handover as
     * pending, then lets the view model open the session.
     */
    private fun startSession(funcType: CameraControlFunctionType) {
        LogUtil.log(className, "startSession", "start")

        displayState = DisplayState.ConnectOpenSession
        viewModel.shouldShowWiFiConnectDialog = false
        isShowAndroidConnectDialog = false

        viewModel.startSession(cameraID, binding, this, funcType)
    }

    /**
     * Central failure path, reached from timeouts, the untransferable state, handover failures, an
     * Error status and a screen switch. It returns at once if a back press or a failure was
     * already handled, so repeated triggers launch ConnectFailedActivity only once.
     */
    internal fun didConnectFailure() {
        outputLog("[START]")
        if (displayState == DisplayState.Back || displayState == DisplayState.ConnectFailed) {
            //Back button処理後のConnectFailedのダイレクト系は全部無視する。
            outputLog("[ END ] already processed.")
            return
        }

        viewModel.cameraOpenCancel()
        viewModel.cancelTimer()

        // Captured before it is overwritten, so moveToConnectFailed can tell whether a launch
        // request was still pending.
        val beforeDisplayState = this.displayState
        displayState = DisplayState.ConnectFailed
        viewModel.saveWifiConnectionFailedDate()

        // Posted to the main thread so that the UI work runs there whatever thread called this
        // method.
        CoroutineScope(Dispatchers.Main).launch {
            if (!isFinishing) {
                binding.screenTitleView3.setBackButtonEnableState(true)

                setValidKeepScreenOn(false)

                hideIndicator()

                moveToConnectFailed(beforeDisplayState)
            }
            // Runs even when the activity is finishing, so the network request is released in both
            // cases.
            viewModel.unregisterNetwork(true)
        }
        outputLog("[ END ]")
    }

    /**
     * Routes a view model event: system errors close this screen, and every other type goes to
     * executeBLEEvent.
     */
    internal fun handleEvent(event: CustomEvent) {
        // The enclosing method of an anonymous object gives this method's name for the log line.
        val method = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, method, "[${Exception().stackTrace[0].lineNumber}]: ")

        if (event.type == CustomEvent.Type.SystemError) {
            noticeSystemError(event)
        } else {
            executeBLEEvent(event)
        }
    }

    /**
     * Closes with the SystemError stored under the event's Result key. An event without userInfo
     * is ignored.
     */
    private fun noticeSystemError(event: CustomEvent) {
        val method = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, method, "[${Exception().stackTrace[0].lineNumber}]: ")
        event.userInfo?.let {
            val systemError = it[UserInfoKey.Result] as SystemError
            closeCameraConnectView(systemError = systemError)
        }
    }

    private fun executeBLEEvent(event: CustomEvent) {
        val method = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog("event[" + event + "]")
        // Every event is dropped once another activity has been launched, so nothing here reacts
        // while a child screen is open.
        if (isShownTransitionActivity) {
            return
        }
        LogUtil.log(className, "executeBLEEvent","event.type=${event.type}")
        when (event.type) {
            CustomEvent.Type.APState -> {
                val result = event.userInfo!![UserInfoKey.Result]
                receiveApState(result as APStateVal)
            }

            CustomEvent.Type.TransferState -> {
                // Transfer states of other cameras are ignored.
                val id = event.userInfo!![UserInfoKey.ID] as String
                if (id != cameraID) {
                    LogUtil.log(
                        className,
                        method,
                        "[${Exception().stackTrace[0].lineNumber}]: event from another camera"
                    )
                    return
                }
                val result = event.userInfo!![UserInfoKey.Result]
                receiveTransferState(result as TransferState)
            }

            CustomEvent.Type.HandoverResult -> {
                // Result holds the connection status, and Item holds the reserved object count
                // that is passed to the next screen.
                val status = event.userInfo!![UserInfoKey.Result] as CameraConnectStatus
                val item = event.userInfo!![UserInfoKey.Item] as Int
                transitionAnotherActivity(status, item)
            }

            else -> {
            }
        }
    }

    /**
     * Handles the camera's access point answer to a launch request. NotLaunched always stops the
     * handover first. Nothing else happens unless displayState is LaunchRequest, no handover
     * dialog is pending and no error modal is shown.
     */
    private fun receiveApState(apState: APStateVal) {
        if (apState == APStateVal.NotLaunched) {
            viewModel.setHandoverStop()
        }
        val isShowDialog = viewModel.shouldShowWiFiConnectDialog
        outputLog("displayState[$displayState], shouldShowWiFiConnectDialog[$isShowDialog]")

        if (displayState == DisplayState.LaunchRequest) {
            if (!viewModel.shouldShowWiFiConnectDialog) {
                if (viewModel.isVisibleErrorModal.get() == true) {
                    return
                }
                // Re-posts itself to the main thread and returns. The re-run checks every guard
                // again.
                if (!Utils.isMainThread(this)) {
                    CoroutineScope(Dispatchers.Main).launch {
                        receiveApState(apState)
                    }
                    return
                }
                outputLog("apState[$apState]")
                if (apState == APStateVal.Launched) {
                    // Only a count above zero means that an earlier short-time error was retried.
                    if (0 < retryCountCameraActionShortTimeError) {
                        AnalyticsDataCollector.successRetry(
                            retryCountCameraActionShortTimeError,
                            "bleApStateNotic"
                        )
                    }
                    // Stop the cancel event of cancel time.
                    viewModel.cancelTimer()

                    // Start the OS connect dialog.
                    outputLog("startWiFiHandover SSID:" + viewModel.ssid)

                    // Any previous network request is dropped before the new handover starts.
                    viewModel.unregisterNetwork(false)
                    viewModel.startWifiHandoverService(viewModel.ssid, viewModel.getMacAddress(),
                        viewModel.getPassPhrase()
                    )

                    // Marks the handover dialog as pending, so from now on a screen switch counts
                    // as a failure.
                    isShowAndroidConnectDialog = true
                } else if (apState == APStateVal.NotLaunched) {
                    // Stop the cancel event of cancel time.
                    viewModel.cancelTimer()

                    //Analytics Firebase
                    screenID = ScreenKind.CameraConnectEntranceBluetoothConnectionCameraError
                    AnalyticsDataCollector.displayScreen(screenID.id)
                    val errorDetail = viewModel.getStateErrorDetails()
                    // The camera is only briefly busy, so it waits 200 ms and sends the launch
                    // request again without showing a modal. Example: two short-time errors
                    // followed by Launched report successRetry with a count of 2.
                    if (errorDetail == BTStateErrorDetails.CameraActionShortTime) {
                        //Analytics Firebase
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_NOT_LAUNCH_AP_SHORT_BUSY)

                        Thread.sleep(200)

                        // LAUNCH REQUEST
                        displayState = DisplayState.LaunchRequest
                        // The retry asks for what the first request asked: viewing in camera for
                        // image import, firmware update for camera setting, else remote shooting.
                        viewModel.sendFunctionLaunchRequest(if (funcType == CameraControlFunctionType.WlanConnectImageImport)
                            FunctionLaunchRequestType.InCameraViewIng
                        else if (funcType == CameraControlFunctionType.CameraSetting) FunctionLaunchRequestType.UpdateFirmware
                        else FunctionLaunchRequestType.RemoteShooting)

                        retryCountCameraActionShortTimeError++
                    } else {
                        retryCountCameraActionShortTimeError = 0

                        val (titleId, detailId, errorCode) = getErrorInfo(errorDetail)

                        //Analytics Firebase
                        AnalyticsDataCollector.cameraConnectError(errorCode)
                        // The no-detail title means that the camera gave no known detail or does
                        // not support details. That case is also logged as a low level
                        // communication error.
                        if (titleId == R.string._10_09R_012) {
                            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_LOW_LEVEL_COMMUNICAION)
                        }

                        hideIndicator()
                        setValidKeepScreenOn(false)
                        val msgs = arrayOf(getString(detailId))
                        // displayState stays LaunchRequest, but the visible modal blocks further
                        // AP events until its button ends the activity through didBlackBtn.
                        showErrorModal(getString(titleId), msgs)
                        return
                    }
                }
            }
        }
    }

    /**
     * Returns the title string, the detail string and the analytics code. It falls back to the
     * no-detail triple when the camera does not support error details, or when the detail is null
     * or not in errorInfoMap. Example: UseUsbFunction with support gives _10_09R_022, _10_09R_023
     * and ERROR_NOT_LAUNCH_AP_USING_MTP; without support it gives _10_09R_012, _10_09R_013 and
     * ERROR_NOT_LAUNCH_AP_NO_DETAIL.
     */
    private fun getErrorInfo(errorDetail: BTStateErrorDetails?): Triple<Int, Int, ErrorCode> =
        if (!viewModel.bSupportErrorDetails() || !errorInfoMap.containsKey(errorDetail)) {
            Triple(
                R.string._10_09R_012,
                R.string._10_09R_013,
                ErrorCode.ERROR_NOT_LAUNCH_AP_NO_DETAIL
            )
        } else {
            errorInfoMap[errorDetail]!!
        }

    /**
     * Some details share texts. Other and InitialSetting map to identical triples, while
     * UseTetheredFixingFunction and ImageNotTransferred show the same strings under different
     * codes. CameraActionShortTime has no entry because receiveApState retries that case before
     * asking for error info.
     */
    private val errorInfoMap = mapOf(
        BTStateErrorDetails.Other to Triple(
            R.string._10_09R_018,
            R.string._10_09R_019,
            ErrorCode.ERROR_NOT_LAUNCH_AP_PROCESSING
        ),
        BTStateErrorDetails.UseFtpFunction to Triple(
            R.string._10_09R_020,
            R.string._10_09R_021,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USING_WIFI_FTP
        ),
        BTStateErrorDetails.CameraActionLongTime to Triple(
            R.string._10_09R_014,
            R.string._10_09R_015,
            ErrorCode.ERROR_NOT_LAUNCH_AP_LONG_BUSY
        ),
        BTStateErrorDetails.CameraActionEndOperation to Triple(
            R.string._10_09R_016,
            R.string._10_09R_017,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USER_OPERATION
        ),
        BTStateErrorDetails.InitialSetting to Triple(
            R.string._10_09R_018,
            R.string._10_09R_019,
            ErrorCode.ERROR_NOT_LAUNCH_AP_PROCESSING
        ),
        BTStateErrorDetails.UseUsbFunction to Triple(
            R.string._10_09R_022,
            R.string._10_09R_023,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USING_MTP
        ),
        BTStateErrorDetails.UseTetheredAutomaticFunction to Triple(
            R.string._10_09R_040,
            R.string._10_09R_041,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USING_TETHER
        ),
        BTStateErrorDetails.UseTetheredFixingFunction to Triple(
            R.string._10_09R_024,
            R.string._10_09R_025,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USING_TETHER
        ),
        BTStateErrorDetails.UseUsbRawDevelopmentFunction to Triple(
            R.string._10_09R_026,
            R.string._10_09R_027,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USING_RAW_CONVERSION
        ),
        BTStateErrorDetails.UseUsbWebcamDevelopmentFunction to Triple(
            R.string._10_09R_030,
            R.string._10_09R_031,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USING_USB_WEBCAM
        ),
        BTStateErrorDetails.UseLiveRemoteFunction to Triple(
            R.string._10_09R_028,
            R.string._10_09R_029,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USING_X_LIVE_REMOTE
        ),
        BTStateErrorDetails.ImageNotTransferred to Triple(
            R.string._10_09R_024,
            R.string._10_09R_025,
            ErrorCode.ERROR_NOT_LAUNCH_AP_IMAGE_NOT_TRANSFERRED
        ),
        BTStateErrorDetails.UseFrameIoFunction to Triple(
            R.string._10_09R_034,
            R.string._10_09R_035,
            ErrorCode.ERROR_NOT_LAUNCH_AP_USING_FRAME_IO
        )
    )

    /**
     * System back is ignored while the indicator is shown and the title back button is disabled.
     * With the error modal visible it acts as the modal's button; otherwise it acts as the title
     * back button. Example: indicator visible, back button enabled and no modal, so didBackBtn
     * runs.
     */
    private val onBackPressAction = object : OnBackPressedCallback(
        true
    ) {
        override fun handleOnBackPressed() {
            if (viewModel.isVisibleIndicator.get() == true) {
                if (!binding.screenTitleView3.bwuBack.isEnabled) {
                    return
                }
            }
            if (viewModel.isVisibleErrorModal.get() == true) {
                didBlackBtn()
                return
            }
            didBackBtn()
        }
    }

    /**
     * Only auto image import reacts to transfer state, and only before a failure has been handled.
     * UnTransferable fails the connection with that error code; other states are ignored.
     */
    private fun receiveTransferState(transferState: TransferState) {
        outputLog("funcType[$funcType]")
        if (funcType != CameraControlFunctionType.WlanConnectAutoImageImport) {
            return
        }

        outputLog("displayState[$displayState]")
        if (displayState == DisplayState.ConnectFailed) {
            return
        }

        outputLog("transferState[$transferState]")
        when (transferState) {
            TransferState.UnTransferable -> {
                viewModel.setErrorCode(WlanErrorCode.UnTransferable)
                didConnectFailure()
            }

            else -> {
            }
        }
    }

    /**
     * Moves on from a handover result. The timeout timer stops once the status has left NoConnect
     * and Connecting.
     */
    private fun transitionAnotherActivity(state: CameraConnectStatus, reservedObjectCount: Int) {
        outputLog("state=$state, reservedObjectCount=$reservedObjectCount")

        if (state != CameraConnectStatus.NoConnect &&
            state != CameraConnectStatus.Connecting
        ) {
            viewModel.cancelTimer()
        }

        // The repository's VersionError status forces a transition whatever the state passed in.
        // Image import opens the import view and every other function opens auto receive.
        // Afterwards the FFIR instance is closed and the connection data is cleared.
        if (CameraConnectRepository.cameraConnectStatus.value == CameraConnectStatus.VersionError) {
            // 強制的に画面遷移(camera firmware version error)

            if (funcType == CameraControlFunctionType.WlanConnectImageImport) {
                moveToImportImageViewActivity()
            } else {
                moveToAutoImageReceive(state, reservedObjectCount)
            }

            ControlFFIR.GetInstance().Close()
            viewModel.connectCameraClear()
            return
        }

        outputLog("step 1")

        when (state) {
            CameraConnectStatus.Complete -> {
                outputLog("step 2")
                displayState = DisplayState.ConnectLaunchRequest
                hideIndicator()

                outputLog("funcType[$funcType]")
                if (funcType == CameraControlFunctionType.WlanConnectImageImport ||
                    funcType == CameraControlFunctionType.WlanConnectAutoImageImport ||
                    funcType == CameraControlFunctionType.WlanConnectLiveView) {
                    // The album name is updated only for the three Wi-Fi functions, and only when
                    // a camera ID is known.
                    cameraID?.let {
                        outputLog("cameraID:[$it]")
                        Utils.updatePhotoAlbumName(it)
                    }
                }

                when (funcType) {
                    CameraControlFunctionType.WlanConnectImageImport -> {
                        moveToImportImageViewActivity()
                    }

                    CameraControlFunctionType.WlanConnectAutoImageImport -> {
                        // With no reserved objects no screen is opened, and this activity stays on
                        // screen.
                        if (0 < reservedObjectCount) {
                            moveToAutoImageReceive(state, reservedObjectCount)
                        }
                    }

                    CameraControlFunctionType.CameraSetting -> {
                        // Camera setting needs no further screen, so the result is returned at
                        // once.
                        closeCameraConnectView()
                    }

                    CameraControlFunctionType.WlanConnectLiveView -> {
                        moveToLiveViewActivity()
                    }

                    else -> {
                    }
                }

                // Cleared for every function once Complete has been dispatched.
                viewModel.connectCameraClear()
            }

            CameraConnectStatus.Error -> {
                didConnectFailure()
            }

            else -> {
            }
        }
    }

    /**
     * Used after recreation. If the view model already reports Complete, the transition happens
     * now; otherwise any known transfer state is checked again.
     */
    private fun updateDisplayState() {
        if (isShownTransitionActivity) {
            return
        }
        val state = viewModel.getCameraConnectStatus().value as CameraConnectStatus
        if (state == CameraConnectStatus.Complete) {
            transitionAnotherActivity(state, viewModel.getReservedObjectCount().value as Int)
        } else {
            val transferState = viewModel.getTransferState()
            if (transferState != null) {
                receiveTransferState(transferState)
            }
        }
    }

    /**
     * Move to Import Image
     */
    private fun moveToImportImageViewActivity() {
        // Like the other moves, it marks a transition and clears both dialog flags, so
        // executeBLEEvent stops reacting and the screen-switch check stops firing.
        outputLog("")
        isShownTransitionActivity = true
        viewModel.shouldShowWiFiConnectDialog = false
        isShowAndroidConnectDialog = false

        val intent = Intent(this@CameraConnectActivity, ImportImageViewActivity::class.java)
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraID)
        // Tells the import screen whether it was opened because of the firmware VersionError
        // status.
        intent.putExtra(
            "VersionError",
            CameraConnectRepository.cameraConnectStatus.value == CameraConnectStatus.VersionError
        )
        launcher.launch(intent)
    }

    /**
     * Move to Live View
     */
    private fun moveToLiveViewActivity() {
        outputLog("")
        isShownTransitionActivity = true
        viewModel.shouldShowWiFiConnectDialog = false
        isShowAndroidConnectDialog = false

        // Opens the same activity as image import, but with IS_INITIAL_LIVE_VIEW set.
        val intent = Intent(this@CameraConnectActivity, ImportImageViewActivity::class.java)
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraID)
        intent.putExtra(IntentKeyCameraControl.IS_INITIAL_LIVE_VIEW.value, true)
        launcher.launch(intent)
    }

    /**
     * Move to Auto Image Receive
     */
    private fun moveToAutoImageReceive(state: CameraConnectStatus, reservedObjectCount: Int) {
        // The logged count comes from the repository, while the intent carries the count passed
        // in.
        val msg = "ObjCount=" + AutoImageReceiveRepository.reservedObjectCount.value.toString()
        outputLog(msg)
        isShownTransitionActivity = true
        viewModel.shouldShowWiFiConnectDialog = false
        isShowAndroidConnectDialog = false

        val intent = Intent(this@CameraConnectActivity, AutoImageReceiveActivity::class.java)
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraID)
        intent.putExtra(
            IntentKeyCameraControl.IS_VERSION_FAILURE.value,
            state == CameraConnectStatus.VersionError
        )
        intent.putExtra(
            IntentKeyCameraControl.AUTO_IMAGE_RECEIVED_OBJECT_COUNT.value,
            reservedObjectCount
        )
        launcher.launch(intent)
    }

    /*
        move to Connect failed
     */
    private fun moveToConnectFailed(beforeDisplayState: DisplayState) {
        // Called only from didConnectFailure on the main thread. If a launch request was still
        // pending, the camera is told to return to shooting, or to power off when isBackBoot
        // reports it. ConnectFailedActivity then opens with the Wi-Fi display type and the view
        // model's error code (as an ordinal) and detail code.
        outputLog("")
        if (cameraID != null && beforeDisplayState == DisplayState.LaunchRequest) {
            if (!BTEntryCameraRepository.isBackBoot(cameraID!!)) {
                viewModel.requestShooting()
            } else {
                viewModel.requestCameraPowerOff()
            }
            outputLog("moveToConnectFailed (cancel: Camera Handover)")
            outputLog("moveToConnectFailed (cancel: Camera Handover)", LogUtil.LogLevel.ERROR)
        }
        isConnectSuccess = false
        isShownTransitionActivity = true
        viewModel.shouldShowWiFiConnectDialog = false
        isShowAndroidConnectDialog = false

        val intent = Intent(this@CameraConnectActivity, ConnectFailedActivity::class.java)
        intent.putExtra(
            ConnectFailedIntentKey.DisplayType.value,
            ConnectFailedDisplayType.Wifi.ordinal
        )
        intent.putExtra(
            ConnectFailedIntentKey.IsFromFWUpdate.value,
            funcType == CameraControlFunctionType.CameraSetting
        )
        intent.putExtra(ConnectFailedIntentKey.CameraId.value, cameraID)
        intent.putExtra(ConnectFailedIntentKey.ErrorCode.value, viewModel.getErrorCode().ordinal)
        intent.putExtra(ConnectFailedIntentKey.ErrorDetailCode.value, viewModel.getErrorDetailCode())
        launcher.launch(intent)

        viewModel.connectCameraClear()
    }

    /**
     * Always ends this activity with RESULT_OK and carries the outcome in extras instead:
     * connection success, whether a child screen was shown, the configuration flag, back pressed,
     * the values copied from a child result and an optional SystemError. A received child intent
     * is reused, so its own extras pass through.
     */
    private fun closeCameraConnectView(
        receivedIntent: Intent? = null,
        systemError: SystemError? = null
    ) {
        outputLog("")
        // A cancel request goes to the camera only when the user backed out.
        if (cameraID != null && displayState == DisplayState.Back) {
            if (!BTEntryCameraRepository.isBackBoot(cameraID!!)) {
                viewModel.requestShooting()
            } else {
                viewModel.requestCameraPowerOff()
            }
            outputLog("onBtnBack close (cancel: Camera Handover)")
        }

        val intent = receivedIntent ?: Intent()
        intent.putExtra(CameraConnectResultKey.ConnectionResult.value, isConnectSuccess)
        intent.putExtra(
            CameraConnectResultKey.IsShownTransitionActivity.value,
            isShownTransitionActivity
        )
        intent.putExtra(
            ConnectFailedResultKey.ShouldShowConfiguration.value,
            shouldShowConfiguration
        )
        intent.putExtra(
            CameraConnectResultKey.isPushBtnBack.value,
            displayState == DisplayState.Back
        )
        intent.putExtra("RECEIVED_COUNT", autoImageReceiveCount)
        intent.putExtra("CAMERA_NAME", targetCameraName)
        intent.putExtra("IS_STOPPED_BY_USER", isStoppedByUser)
        systemError?.let {
            intent.putExtra("SystemError", it)
        }

        this.setResult(RESULT_OK, intent)
        viewModel.connectCameraClear()
        finish()
        UiUtils.overrideTransition(this, 1, 0, 0)
    }

    private fun showIndicator() {
        // onBackPressAction reads this flag to decide whether system back may be ignored.
        viewModel.isVisibleIndicator.set(true)
    }

    private fun hideIndicator() {
        viewModel.isVisibleIndicator.set(false)
    }

    private fun showErrorModal(title: String, messages: Array<String>) {
        binding.errorModal.type = ModalType.BlackButton3
        binding.errorModal.setTitle(title)
        binding.errorModal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, messages)
        // receiveApState and onBackPressAction both read this flag to hold off AP events and to
        // route back presses to didBlackBtn.
        viewModel.isVisibleErrorModal.set(true)
    }

    /**
     * Keeps the screen awake while this activity is started. The flag is cleared in onPause, on
     * failure and before the error modal is shown.
     */
    private fun setValidKeepScreenOn(isValid: Boolean) {
        outputLog("isValid[$isValid]")
        if (isValid) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun loggingTappedEvent(screenID: ScreenKind, buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID.id, buttonID)
    }

    /**
     * Only records the latest screen state and never acts on its own;
     * checkScreenChangeConnectFailed reads the result.
     */
    private val mScreenStateBroadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                outputLog("action=" + intent.action)
                when (intent.action) {
                    Intent.ACTION_SCREEN_ON -> isScreenOn = true
                    Intent.ACTION_SCREEN_OFF -> isScreenOn = false
                }
            }
        }

    /**
     * Delivers service messages on the main looper. Because the activity is held through a
     * WeakReference, the handler does not keep it alive. Messages are dropped when the activity is
     * gone or the view model is not bound to the service.
     */
    class ActivityHandler(activity: CameraConnectActivity) :
        Handler(Looper.getMainLooper()) {
        private val mActivity = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            LogUtil.log(
                "CameraConnectActivity",
                "handleMessage",
                "what:${msg.what}")
            val activity = mActivity.get()
            if (activity == null || !activity.viewModel.bound) {
                LogUtil.log("CameraConnectActivity", "handleMessage", "not bound")
                return
            }

            when (msg.what) {
                // The phone joined the camera's network, so the session is opened.
                MSG_HANDOVER_CONNECTED -> {
                    //Analytics Firebase
                    AnalyticsDataCollector.handoverSuccessAttribution()
                    activity?.startSession(activity.funcType)
                }

                // Handover errors cause no action here.
                MSG_HANDOVER_ERROR -> {}
                MSG_HANDOVER_UNAVAILABLE -> {
                    val model: CameraConnectViewModel? = activity?.viewModel
                    // An arg1 of 0 ends in failure with FailedHandover, and any other value
                    // retries the handover using the camera's SSID. Example: arg1 = 1 retries,
                    // arg1 = 0 fails.
                    if (msg.arg1 == 0 || model == null) {
                        //Analytics Firebase
                        AnalyticsDataCollector.handoverFailAttribution()
                        model?.setErrorCode(WlanErrorCode.FailedHandover)
                        activity?.didConnectFailure()
                    } else {
                        LogUtil.log(
                            "CameraConnectActivity",
                            "handleMessage(MSG_HANDOVER_UNAVAILABLE)",
                            "retry handover."
                        )
                        model.startWifiHandoverService(
                            model.getCameraSSID(), model.getMacAddress(), model.getPassPhrase()
                        )
                    }
                }

                // The service is ready, so the rest of the setup runs now.
                MSG_SERVICE_TO_ACTIVITY -> {
                    activity?.initBLE()
                }

                else -> {
                    super.handleMessage(msg)
                }
            }
        }
    }

    /**
     * States set in this file: Initialize at creation and LaunchRequest when the connection flow
     * starts. ConnectOpenSession is set at session start, ConnectLaunchRequest on Complete,
     * ConnectFailed on failure and Back when the user backs out.
     */
    enum class DisplayState {
        Initialize,
        LaunchRequest,
        ConnectSuccess,
        ConnectFailed,
        ConnectLaunchRequest,
        ConnectOpenSession,
        Back
    }

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of initBLE. Changing a
     * value means bundles saved under the old key no longer restore.
     */
    private enum class SaveKey(val value: String) {
        ScreenId("screenId"),
        DisplayState("displayState"),
        IsConnectSuccess("isConnectSuccess"),
        RetryCount("retryCount"),
        SmartPhoneName("smartPhoneName"),
        IsShownTransitionActivity("isShownTransitionActivity")
    }
}
