/*
 * Runs the camera pairing screen: it starts pairing through PairingViewModel, reacts to BLE
 * results and repository flows, and switches one root layout between a looping instruction video,
 * a RED view and a failed-pairing camera list, with a CustomModal and a CustomModalScrollList
 * shown on top as dialogs. Results arrive through handleNotification and several flows collected
 * in lifecycleScope. The flags isPairingSuccess, isShowOtherActivity and isShowNavigateView,
 * together with AnalyticsDataCollector.currentScreenID, are shared state that decides whether
 * later events are acted on. A successful pairing goes through checkBeforeClosePairingView, which
 * may open a USB guide and then location and notification prompts before closePairingView returns
 * RESULT_OK and finishes.
 */
package com.elsadex.xapp.ui.pairing

import android.app.Activity
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.NavigateIntentKey
import com.elsadex.xapp.common.NavigateReturnKey
import com.elsadex.xapp.common.PairingFailedCameraInfoType
import com.elsadex.xapp.common.PairingFailedCellInfo
import com.elsadex.xapp.common.PairingFailedRowItem
import com.elsadex.xapp.common.PairingFailedRowType
import com.elsadex.xapp.common.PairingNotSupportCameraInfo
import com.elsadex.xapp.common.PairingResult
import com.elsadex.xapp.common.PairingResultKey
import com.elsadex.xapp.common.PairingState
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.BTCameraPermission
import com.elsadex.xapp.model.common.CameraInfo
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomModalScrollList
import com.elsadex.xapp.ui.common.CustomModalScrollListDelegate
import com.elsadex.xapp.ui.common.CustomRecyclerView
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleView.TitleType
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener
import com.elsadex.xapp.ui.compose.forceUpdateUrl
import com.elsadex.xapp.ui.compose.isOpenGooglePlayStore
import com.elsadex.xapp.ui.usb.UsbConnectGuideActivity
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the title-bar delegate, the modal delegate and the data source for the failed-pairing
 * list, so the adapter reads rowItemList through getItem, itemCount and getItemViewType.
 */
class PairingActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, CustomModalDelegate, PairingAdapterListener {
    /**
     * The declaration order matters: showLocationAndNotification compares these values with <=, so
     * a later constant skips every check listed before it.
     */
    enum class StartProcess {
        LocationFunction,
        LocationPermission,
        NotificationPermission
    }

    // 密着接続中の端末Address
    lateinit var pairingREDDeviceAddress: String
    // ViewModel
    private lateinit var viewModel: PairingViewModel

    // カメラ接続（起動元判断用に利用）
    enum class FromScreen {
        /**
         * Selects which analytics screen showPairingView reports: Connect for the first attempt,
         * FailPairing for a retry started from the failed list.
         */
        Connect,
        FailPairing
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout; it
     * also must run before any show* method, because those methods use the lateinit views.
     */
    private fun initializeProperty() {
        viewModel = ViewModelProvider(this)[PairingViewModel::class.java]
        // Registers the view model's lifecycle observer so that its state flow follows this
        // activity's lifecycle.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // 各種Events
        lifecycleScope.launch {
            // Each CameraBleResult from the view model is sent to handleNotification, which drops
            // it once pairing has succeeded or another activity has been opened.
            viewModel.event.collect { handleNotification(it) }
        }

        screenTitleView = findViewById(R.id.screenTitleView)
        pairingRootView = findViewById(R.id.pairingRootView)

        screenTitleView.setTitle(resources.getString(R.string._Glossary_001))
        screenTitleView.delegate = this

        UiUtils.setScreenTitleViewHeight(this, screenTitleView)

        initializePropertyInPairingView()
        // Clears the success flag so that a recreated activity starts gated off;
        // updateDisplayState sets it again if the saved state is PairingSuccess.
        isPairingSuccess = false

        initializePropertyInPairingFailedView()

        initializePropertyInPairingREDView()

        // 各種Flows（密着接続状態）
        lifecycleScope.launch {
            viewModel.isREDDetectStateFlow.collect { showPairingREDView(it) }
        }

        // 各種Flows（接続状態）
        lifecycleScope.launch {
            // Each emission is a pair of device address and Bluetooth profile state. Only a
            // STATE_DISCONNECTED for the device that is currently shown in the RED view triggers
            // the cancel dialog.
            viewModel.connectionStateFlow.collect { state ->
                // 密着接続中の端末が切断された場合はキャンセルダイアログを表示する
                if (::pairingREDDeviceAddress.isInitialized && state.first == pairingREDDeviceAddress
                    && state.second == BluetoothProfile.STATE_DISCONNECTED) {
                    showPairingREDCancelDialog()
                }
            }
        }

        //アンペア制限時に表示するカメラ情報の監視
        lifecycleScope.launch {
            // The bonding info is a pair of address and display name; an empty address means
            // nothing needs deleting, and closePairingView and onResume reset the pair to two
            // empty strings.
            BTEntryCameraRepository.detectCameraBondingInfo.collect { bondingInfo ->
                if (bondingInfo.first.isNotEmpty()) {
                    showBluetoothDeletionDialog(bondingInfo.second)
                }
            }
        }

        // 各種Flows（密着接続検知時のアドバタイズ情報）
        lifecycleScope.launch {
            // Advertisement info from the RED detection is sent to the firmware-update dialog,
            // which ignores it when the product name or serial number is empty.
            viewModel.pairingDetectREDFlow.collect { showPairingREDFWDialog(it) }
        }
    }

    private lateinit var videoView: VideoView
    private lateinit var pairingView: CustomLinearLayout
    private lateinit var pairingFailedView: CustomConstraintLayout
    private lateinit var pairingREDView: CustomLinearLayout
    private lateinit var connectPrecautionsLabel: BulletedLabels

    private lateinit var screenTitleView: ScreenTitleView
    private lateinit var pairingRootView: CustomConstraintLayout
    private lateinit var customIndicator: CustomIndicator
    private lateinit var redIndicator: CustomIndicator
    /**
     * Counts finished playbacks of the instruction video. It is reset to 0 before each start, and
     * the completion listener stops playback once it reaches maxPlayCount.
     */
    private var playCount = 0
    private val maxPlayCount = 2
    /**
     * Set by didXhalfCamera so that repeated XhalfCamera results do not open the navigate screen a
     * second time.
     */
    private var isShowNavigateView = false
    /**
     * Set when showLocationAndNotification begins. In this class it is only ever set to true, so
     * from then on handleNotification ignores every BLE result.
     */
    private var isShowOtherActivity = false

    // ペアリング失敗時のView
    private lateinit var recyclerView: CustomRecyclerView

    private lateinit var redCancelButton: CustomLinearLayout

    // modal
    private lateinit var customModal : CustomModal

    // ペアリング成功時の画面表示
    // 成功していた場合はtrueとなる
    private var isPairingSuccess = false

    // BLEからの通知を処理する（ペアリング成功後・他Activity表示中は無視）
    internal fun handleNotification(cameraBleResult: CameraBleResult) {
        // The cast of cameraBleResult.data in each branch below assumes the producer pairs each
        // type with the matching payload class; a mismatch throws ClassCastException.
        outputLog("result[" + cameraBleResult + "]")

        if (isPairingSuccess || isShowOtherActivity) {
            return
        }

        when(cameraBleResult.type) {
            CameraBleResultType.BleConnectedStatusNotice -> {
                // The payload is the connected camera ID, which goes straight into the USB-guide
                // and permission checks, the same path taken after a successful pairing result.
                checkBeforeClosePairingView(cameraBleResult.data as String)
            }

            CameraBleResultType.ParingResult -> {
                // 端末設定Navigate表示ダイアログ描画中は無視する
                if (isShownNavigateOSSettings() || isShownConfirmDevice()) {
                    outputLog("PairingResult skipped as OS moved to Bluetooth settings.")
                    return
                }
                val pairingResult = cameraBleResult.data as PairingResult
                blePairingResult(pairingResult.bResult, pairingResult.addCameraID)
            }

            CameraBleResultType.CommunicationErrorAfterBonding -> {
                // The payload is the device name shown in the dialog that asks the user to delete
                // the camera's bonding.
                showBLEConnectFailedDialog(cameraBleResult.data as String)
            }

            CameraBleResultType.NotSupportCamera -> {
                didNotSupportCamera()
            }

            CameraBleResultType.NotSupportCameraFWVersion -> {
                didNotSupportFWVersion(cameraBleResult.data as PairingNotSupportCameraInfo)
            }

            CameraBleResultType.XhalfCamera -> {
                // Only the first XhalfCamera result acts; didXhalfCamera sets isShowNavigateView
                // before it launches anything.
                if (!isShowNavigateView) {
                    didXhalfCamera()
                }
            }

            CameraBleResultType.SystemError -> {
                closePairingView()
            }

            else -> outputLog("Invalid Event Type : " + cameraBleResult.type)
        }
    }

    // NavigateViewから戻ってきた場合も閉じる
    private val launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        val data = result.data ?: return@registerForActivityResult
        if (data.getBooleanExtra(NavigateReturnKey.IsBackToTop.value, true)) {
            closePairingView()
        }
    }

    /**
     * Initialization must come before the back callback is added, because the callback reads
     * customModal and screenTitleView, which are lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pairing)

        initializeProperty()

        onBackPressedDispatcher.addCallback(onBackPressAction)

        // A null bundle means a first launch: the view model is reset and pairing begins. After
        // recreation the view model keeps its state, so only the custom event is registered again
        // and the UI is rebuilt from paringState.
        if (savedInstanceState == null) {
            viewModel.initialize()

            // カメラから起動されたので接続画面を表示する
            showPairingView(FromScreen.Connect)

            viewModel.startPairing()

        } else {
            viewModel.registerCustomEvent()

            // The product name decides whether showPairingView plays a model-specific animation
            // and whether the back button returns to the failed list instead of closing.
            cameraProductName = savedInstanceState.getString(SaveKey.CameraProductName.toString(), "")

            updateDisplayState()
        }
    }

    override fun onStart() {
        super.onStart()
        // When the video view is visible and not playing, the video restarts with a fresh count,
        // so it plays maxPlayCount times again.
        if (pairingView.visibility == VISIBLE) {
            if (!videoView.isPlaying) {
                playCount = 0
                videoView.start()
            }
        }

        // システムナビゲーション領域の高さを設定する
        setSystemNavigationAreaHeight(R.id.viewSystemNavigationArea3)
    }

    /**
     * Acts only when the analytics screen is a Bluetooth deletion dialog, which means the user is
     * returning from OS settings; any other resume returns at once.
     */
    override fun onResume() {
        super.onResume()
        if(!isShownNavigateOSSettings()){
            return
        }
        customModalScroll.visibility = GONE

        // Without the Bluetooth connect permission the bond state cannot be read, so the user is
        // asked to confirm the deletion manually instead.
        if (!BTCameraPermission(MainApplication.context).checkPermission("android.permission.BLUETOOTH_CONNECT")) {
            outputLog("Device info unavailable: Bluetooth disabled or no permissions.")
            showConfirmDeletionDialog()
            return
        }
        // The detected camera is still bonded, so the same deletion dialog is shown again and
        // pairing stays paused.
        if (BTCameraModel.isBondedCamera(BTEntryCameraRepository.detectCameraBondingInfo.value.first)) {
            outputLog("Deletion target remains.")
            showBluetoothDeletionDialog(BTEntryCameraRepository.detectCameraBondingInfo.value.second)
            return
        }
        // A camera stored after a communication error is checked in the same way; only the first
        // entry of the list is looked at.
        if (BTEntryCameraRepository.targetDeleteCameraBondingInfo.isNotEmpty()) {
            outputLog("Deletion target remains due to communication error.")
            val target = BTEntryCameraRepository.targetDeleteCameraBondingInfo.first()
            if (BTCameraModel.isBondedCamera(target.first)) {
                // ボンディング情報が残っている端末が存在するため削除を促す
                showBLEConnectFailedDialog(target.second)
                return
            }
            // 対象端末はすでに削除されているため、削除対象リストを初期化する
            BTEntryCameraRepository.targetDeleteCameraBondingInfo.clear()
            // The stored camera is no longer bonded, so the RED state is cleared and the connect
            // video is shown. The RED view is then GONE, so the screen ID below resolves to
            // TryPairingMoveFromConnect.
            setREDDetectFirstConnect()
            pairingREDView.visibility = GONE
            redIndicator.visibility = GONE
            // 接続画面を表示し、再ペアリングリトライさせる
            showPairingView(FromScreen.Connect)
        }
        // 端末保存値のリセットを実施
        BTEntryCameraRepository.detectCameraBondingInfo.value = Pair("","")

        outputLog("Pairing resumed")

        // Reports TryPairingSecureConnect if the RED view is still visible and
        // TryPairingMoveFromConnect otherwise, then restarts pairing with the RED indicator shown.
        val screenID = if (pairingREDView.getVisibility() == VISIBLE) {
            ScreenKind.TryPairingSecureConnect
        } else {
            ScreenKind.TryPairingMoveFromConnect
        }
        AnalyticsDataCollector.displayScreen(screenID)
        redIndicator.visibility = VISIBLE

        viewModel.startPairing()
    }

    private fun isShownNavigateOSSettings(): Boolean {
        // Treats the current analytics screen ID as the record of which dialog is open; this works
        // only because each dialog reports its screen when it is shown.
        return AnalyticsDataCollector.currentScreenID in setOf(
            ScreenKind.TryPairingBluetoothDeletionDialog.id,
            ScreenKind.PairingFailBluetoothDeletionDialog.id,
        )
    }

    /**
     * True while one of the two confirm-deletion modals from showConfirmDeletionDialog is the
     * current screen.
     */
    private fun isShownConfirmDevice(): Boolean {
        return AnalyticsDataCollector.currentScreenID in setOf(
            ScreenKind.TryPairingConfirmDeletionDialog.id,
            ScreenKind.PairingFailConfirmDeletionDialog.id,
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the enum constant's name as the key; onCreate reads it back with an empty-string
        // default.
        outState.putString(SaveKey.CameraProductName.toString(), cameraProductName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerCustomEvent in onCreate after recreation and with the registration
        // done by initialize on first launch.
        viewModel.removeCustomEvent()
    }

    /**
     * Rebuilds the visible screen after recreation from the view model state, because the views
     * themselves are not restored to a pairing, success or failed state.
     */
    private fun updateDisplayState() {
        val state = viewModel.paringState
        outputLog("paringState[" + state + "]")

        when (state) {
            PairingState.Scan -> {
                // 密着接続を検知していない場合のみ接続画面を表示する
                if (viewModel.isREDDetectStateFlow.value.first.isEmpty()) {
                    showPairingView(FromScreen.Connect)
                }
            }

            PairingState.PairingSuccess -> {
                val connectedCameraID = viewModel.connectedCameraId
                // The flag is set before the check, so results that arrive while the USB guide or
                // permission screens are open are ignored.
                isPairingSuccess = true
                checkBeforeClosePairingView(connectedCameraID)
            }

            PairingState.PairingFailed -> {
                // Shown without the error toast, since the failure was already reported before
                // recreation.
                showPairingFailedView(false)
            }

            else -> {}
        }

        if (!isPairingSuccess) {
            outputLog("success view is gone.")
            return
        }
        outputLog("success view is been showing.")
    }

    private var cameraProductName = ""

    private fun showPairingView(fromScreen: FromScreen) {
        when (fromScreen) {
            FromScreen.Connect -> {
                AnalyticsDataCollector.displayScreen(ScreenKind.TryPairingMoveFromConnect)
            }
            FromScreen.FailPairing -> {
                AnalyticsDataCollector.displayScreen(ScreenKind.TryPairingMoveFromFailPairing)
            }
        }

        screenTitleView.type = TitleType.BlackWideUse1
        pairingRootView.setBackgroundColor(
                ContextCompat.getColor(this, R.color.common_background_white))

        // With a product name (a retry from the failed list), the view model gives the model's
        // animation URI, which may be null; otherwise the bundled _10_02.mp4 is used.
        val uri = if (cameraProductName.isNotEmpty()) {
            // 練習接続の場合はカメラ機種ごとに異なる動画を表示する
            viewModel.getOperationAnimation(cameraProductName)
        } else {
            CameraInfoModel.getResRawMovieUri("_10_02.mp4")
        }

        // Hidden while it loads so that no stale frame shows. A null URI hides the video entirely
        // and keeps the indicator off.
        videoView.visibility = INVISIBLE
        if (uri == null) {
            videoView.visibility = GONE
        } else {
            showIndicator()

            if (cameraProductName.isNotEmpty()) {
                // ネットワーク上のリソースを表示する場合にはヘッダを付加する
                val headMap = mapOf<String, String>("User-Agent" to "/XApp")
                videoView.setVideoURI(uri, headMap)
            } else {
                videoView.setVideoURI(uri)
            }
            // The loading indicator, which also keeps the screen on, is removed once the video is
            // prepared.
            videoView.setOnPreparedListener {
                outputLog("URI 取得　setOnInfoListener true")
                hideIndicator()
            }

            playCount = 0
            videoView.start()
            videoView.visibility = VISIBLE
        }

        // Showing the video means a new attempt, so success gating is cleared and the failed list
        // is hidden.
        isPairingSuccess = false

        pairingFailedView.visibility = GONE
        pairingView.visibility = VISIBLE
    }

    /**
     * Opens NavigateActivity with the screen kind and an optional firmware update URL; its result
     * is handled by launcher, which may close this screen.
     */
    private fun transitionNavigate(screenKind: ScreenKind, pcUpdateUrl: String = "", isChangeDisplayFailed: Boolean = false) {
        outputLog("pcUpdateUrl[" + pcUpdateUrl + "]")
        val intent = Intent(this, NavigateActivity::class.java)
        intent.putExtra(NavigateIntentKey.PCUpdateUrl.value, pcUpdateUrl)
        intent.putExtra(NavigateIntentKey.NavigateType.value, screenKind as Serializable)

        launcher.launch(intent)

        // After 500 ms on the main looper the failed list replaces the video underneath the
        // navigate screen. The toast and the screen ID update are skipped, so analytics keeps the
        // navigate screen as current.
        if (isChangeDisplayFailed) {
            // 遷移後にペアリング失敗画面へ切り替える
            Handler(Looper.getMainLooper(), null).postDelayed({
                showPairingFailedView(shouldShowToast = false, isUpdateScreenKind = false)
            }, 500)
        }
    }

    /**
     * Every way out of pairing ends here: the caller receives RESULT_OK with the two flags, and
     * both repository bonding records are cleared so that a later pairing starts without a pending
     * deletion.
     */
    private fun closePairingView(needsToast: Boolean = false, shouldShowConfiguration: Boolean = false) {
        val intent = Intent().apply {
            this.putExtra(PairingResultKey.NeedsToast.value, needsToast)
            this.putExtra(ConnectFailedResultKey.ShouldShowConfiguration.value, shouldShowConfiguration)
        }
        setResult(Activity.RESULT_OK, intent)
        // 端末保存値のリセットを実施
        BTEntryCameraRepository.detectCameraBondingInfo.value = Pair("","")
        BTEntryCameraRepository.targetDeleteCameraBondingInfo.clear()
        finish()
        // The transition is applied after finish so that the close uses the vertical exit
        // animation.
        UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_vertical_no_move,
                R.anim.anim_vertical_close_exit
        )
    }

    private fun showErrorToast(stringID: Int) {
        //Error表示エリア
        val toastView: View = findViewById(R.id.customLinearLayout)

        // トーストを表示
        UiUtils.showToast(
                this,
                toastView,
                getString(stringID),
                ScreenKind.ToastCommonID
        )
    }

    // 接続状態変化通知用からBLE側の結果を取得
    private fun blePairingResult(result: Boolean, addedCameraID: String) {
        // Runs on the main dispatcher because it changes views. The success check inside the
        // coroutine drops a second result that arrives after a first success.
        CoroutineScope(Dispatchers.Main).launch {
            if (isPairingSuccess) {
                return@launch
            }

            if (result) {
                isPairingSuccess = true
                checkBeforeClosePairingView(addedCameraID)
            } else {
                // A failure while the RED view is up shows the RED cancel dialog; otherwise it
                // shows the failed list with a toast.
                if (pairingREDView.visibility == VISIBLE) {
                    showPairingREDCancelDialog()
                } else {
                    showPairingFailedView()
                }
            }
        }
    }

    /**
     * One scrollable modal serves both the deletion dialog for a detected camera and the deletion
     * dialog after a communication error; each call resets its contents.
     */
    private lateinit var customModalScroll : CustomModalScrollList

    // USB接続対応カメラが追加された場合はUSBガイドを表示し、それ以外は権限確認へ進む
    private fun checkBeforeClosePairingView(resultCameraId: String) {
        outputLog("checkBeforeClosePairingView Start [" + resultCameraId + "]")

        // The camera list growing since pairing started means this camera was newly added.
        // Example: a saved size of 2 and a current list of 3 leads to the USB check for
        // resultCameraId; a reconnect of an existing camera skips it.
        if (viewModel.oldConnectCameraInfoListSize < BTEntryCameraRepository.mConnectCameraInfoList.value.size) {
            val productName = viewModel.getCameraModelName(resultCameraId)
            if (Utils.isSupportUsbConnect(productName)) {
                transitionUsbGuideActivity(resultCameraId)
                return
            }
        }

        // Starts the permission chain at the first stage. It returns true while a prompt activity
        // is open, and that activity's launcher callback continues the chain and finally closes.
        if (!showLocationAndNotification(StartProcess.LocationFunction)) {
            closePairingView()
        }
    }

    //--------------------------------------------------------------------------------------
    //    ペアリング中となる動画画面
    //--------------------------------------------------------------------------------------
    private fun initializePropertyInPairingView() {
        pairingView = findViewById(R.id.pairingView)
        videoView = findViewById(R.id.videoView)
        connectPrecautionsLabel = findViewById(R.id.bulletedLabels)
        customIndicator = findViewById(R.id.customIndicator)

        // 初期値は表示しない
        pairingView.visibility = GONE

        // With maxPlayCount 2: the first completion raises playCount to 1 and restarts the video,
        // and the second raises it to 2 and stops. So the video plays twice per start.
        videoView.setOnCompletionListener {
            if (++playCount < maxPlayCount) {
                videoView.start()
            } else {
                videoView.stopPlayback()
            }
        }

        val msgs = arrayOf(
                resources.getString(R.string._10_02_005),
                resources.getString(R.string._10_02_007),
                resources.getString(R.string._10_02_009),
                resources.getString(R.string._10_02_011)
        )

        // Fixed message
        connectPrecautionsLabel.type = BulletedLabels.BulletedType.Number.rawValue
        // The label count must match the four strings in msgs.
        connectPrecautionsLabel.numberOfLabels = 4
        connectPrecautionsLabel.setMsgs(msgs)
        connectPrecautionsLabel.setStackSpace(16)
        connectPrecautionsLabel.setFont(16.0f)
    }

    private fun initializePropertyInPairingREDView() {
        pairingREDView = findViewById(R.id.pairingREDView)
        redImageView = findViewById(R.id.redImageView)
        redMainText = findViewById(R.id.redMainText)
        redSubText = findViewById(R.id.redSubText)
        redCancelButton = findViewById(R.id.redCancelButton)
        redIndicator = findViewById(R.id.redIndicator)

        // 初期値は表示しない
        pairingREDView.visibility = GONE

        // タブレットはサイズが大きいiconを利用
        if (UiUtils.isTablet(this)) {
            redImageView.setImageResource(R.drawable.pairing_passkey_large)
        }

        // キャンセルボタン
        redCancelButton.setSafeClickListener( {
            showPairingREDCancelDialog()
        })

        customModal= findViewById(R.id.customModal)
        customModal.delegate = this

        // The default setup is the RED cancel dialog; other dialogs overwrite type and texts, but
        // this setup is not restored, so whichever dialog ran last defines the modal.
        customModal.type = ModalType.BlackButton8
        //画像の追加
        customModal.setImage(R.drawable.pairing_timeout)
        customModal.setTitle(applicationContext.getString(R.string._10_07B_001))
        customModal.setSubTitle(applicationContext.getString(R.string._10_07B_002))
        customModal.setRunBtnText(applicationContext.getString(R.string._10_07B_003))
        customModal.visibility = View.GONE

        customModalScroll = findViewById(R.id.customModalScrollList)
        // The scroll modal's buttons go to customModalScrollListDelegate, not to this activity's
        // CustomModalDelegate methods.
        customModalScroll.delegate = customModalScrollListDelegate

        customModalScroll.visibility = View.GONE
    }

    private fun initializePropertyInPairingFailedView() {
        pairingFailedView = findViewById(R.id.pairingFailedView)
        recyclerView = findViewById(R.id.recyclerView)

        pairingFailedView.visibility = GONE

        val adapter = PairingAdapter()
        // The adapter receives this activity as its listener, so it reads rowItemList and sends
        // clicks and firmware-button presses back here.
        adapter.initAdapter(recyclerView, this)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    //--------------------------------------------------------------------------------------
    //    密着接続状態
    //--------------------------------------------------------------------------------------
    private lateinit var redImageView: ImageView
    private lateinit var redMainText: TextView
    private lateinit var redSubText: TextView

    // 密着接続時の画面表示
    internal fun showPairingREDView(deviceAddress: Pair<String, Boolean>) {
        // 密着接続でない場合はフラグをクリアする
        if (!deviceAddress.second) {
            this.setREDDetectFirstConnect()
            return
        }

        // If the RED view is already shown, the failed list is visible or pairing has succeeded, a
        // new detection only clears the flag, so the current screen is kept.
        if (pairingREDView.visibility == VISIBLE || pairingFailedView.visibility == VISIBLE || isPairingSuccess) {
            this.setREDDetectFirstConnect()
            return
        }

        pairingView.visibility = GONE
        pairingREDView.visibility = VISIBLE

        // 表示を切り替え
        screenTitleView.type = TitleType.BlackWideUse2
        // Stored so that a later disconnect of exactly this address raises the cancel dialog.
        pairingREDDeviceAddress = deviceAddress.first
        redIndicator.visibility = VISIBLE

        // 密着接続画面の表示
        AnalyticsDataCollector.displayScreen(ScreenKind.TryPairingSecureConnect)
    }

    // 密着接続ダイアログキャンセル
    internal fun showPairingREDCancelDialog() {
        //成功画面表示中は密着接続キャンセルさせない
        if (isPairingSuccess) {
            return
        }

        // 密着接続画面が表示されていない場合は失敗画面を表示する
        if (pairingREDView.visibility != VISIBLE) {
            showPairingFailedView()
            return
        }

        outputLog("showPairingREDCancelDialog")

        // 検索を中断する
        viewModel.cancelPairing()

        // キャンセルダイアログを表示する
        redIndicator.visibility = GONE
        customModal.visibility = VISIBLE

        AnalyticsDataCollector.displayScreen(ScreenKind.TryPairingSecureConnectCancelModal)
    }

    /**
     * Called from the bonding-info collector and from onResume while the detected camera is still
     * bonded. Its screen ID is what isShownNavigateOSSettings and showConfirmDeletionDialog check
     * later.
     */
    internal fun showBluetoothDeletionDialog(deviceName: String) {
        customModalScroll.type = ModalTypeScroll.WhiteButton1
        customModalScroll.setTitle(applicationContext.getString(R.string._A10_09AN_001))
        customModalScroll.setImageView(R.drawable.bonding_delete_android)
        customModalScroll.setMessage(applicationContext.getString(R.string._A10_09AN_002))
        customModalScroll.setScrollMessage(applicationContext.getString(R.string._A10_09AN_003))
        customModalScroll.setStringList(
            BulletedLabels.BulletedType.WithoutBulleted,
            arrayOf(
                Utils.stringFormatCustom(MainApplication.context.getString(R.string._A10_09AN_004), deviceName)
            )
        )
        customModalScroll.setRunBtnText(applicationContext.getString(R.string._A10_09AN_005))
        customModalScroll.setCancelBtnText(applicationContext.getString(R.string._A10_09AN_006))
        redIndicator.visibility = GONE
        customModalScroll.visibility = View.VISIBLE

        AnalyticsDataCollector.displayScreen(ScreenKind.TryPairingBluetoothDeletionDialog)
    }

    /**
     * Used after a communication error with a bonded camera; reporting
     * PairingFailBluetoothDeletionDialog makes the next onResume and showConfirmDeletionDialog
     * take the error path.
     */
    private fun showBLEConnectFailedDialog(deviceName: String) {
        customModalScroll.type = ModalTypeScroll.WhiteButton1
        customModalScroll.setTitle(MainApplication.context.getString(R.string._A10_09AL_001))
        customModalScroll.setImageView(R.drawable.bonding_delete_android)
        customModalScroll.setMessage(MainApplication.context.getString(R.string._A10_09AL_002))
        customModalScroll.setScrollMessage(MainApplication.context.getString(R.string._A10_09AL_003))
        customModalScroll.setStringList(
            BulletedLabels.BulletedType.WithoutBulleted,
            arrayOf(
                Utils.stringFormatCustom(MainApplication.context.getString(R.string._A10_09AL_004), deviceName)
            )
        )
        customModalScroll.setRunBtnText(MainApplication.context.getString(R.string._A10_09AL_005))
        customModalScroll.setCancelBtnText(MainApplication.context.getString(R.string._A10_09AL_006))
        redIndicator.visibility = GONE
        customModalScroll.visibility = View.VISIBLE

        AnalyticsDataCollector.displayScreen(ScreenKind.PairingFailBluetoothDeletionDialog)
    }

    private fun showConfirmDeletionDialog() {
        // The current screen tells which deletion dialog led here. Any other screen takes the
        // error branch, which needs targetDeleteCameraBondingInfo to be non-empty because first()
        // throws on an empty list.
        var is_TryPairing = AnalyticsDataCollector.currentScreenID == ScreenKind.TryPairingBluetoothDeletionDialog.id
        var kind: ScreenKind
        var message: String

        if (is_TryPairing) {
            kind = ScreenKind.TryPairingConfirmDeletionDialog
            // The name comes from the detected-camera pair, the same value shown in
            // showBluetoothDeletionDialog.
            message = Utils.stringFormatCustom(MainApplication.context.getString(R.string._A10_09AW_003),BTEntryCameraRepository.detectCameraBondingInfo.value.second)
            // 共通部分
            customModal.type = ModalType.BlackButton6
            customModal.setTitle(applicationContext.getString(R.string._A10_09AW_001))
            customModal.setSubTitle(applicationContext.getString(R.string._A10_09AW_002))
            customModal.setMsg( BulletedLabels.BulletedType.WithoutBulleted,
                arrayOf(message)
            )
            customModal.setButtonBlackText(applicationContext.getString(R.string._A10_09AW_004))
            customModal.visibility = View.VISIBLE
        } else {
            kind = ScreenKind.PairingFailConfirmDeletionDialog
            // The name comes from the first stored error target, which onResume checked just
            // before.
            message = Utils.stringFormatCustom(MainApplication.context.getString(R.string._A10_09AV_003),BTEntryCameraRepository.targetDeleteCameraBondingInfo.first().second)
            // 共通部分
            customModal.type = ModalType.BlackButton6
            customModal.setTitle(applicationContext.getString(R.string._A10_09AV_001))
            customModal.setSubTitle(applicationContext.getString(R.string._A10_09AV_002))
            customModal.setMsg( BulletedLabels.BulletedType.WithoutBulleted,
                arrayOf(message)
            )
            customModal.setButtonBlackText(applicationContext.getString(R.string._A10_09AV_004))
            customModal.visibility = View.VISIBLE
        }

        AnalyticsDataCollector.displayScreen(kind)
    }

    // ファームウェア更新ダイアログ
    internal fun showPairingREDFWDialog(addrInfo: BTAdvResultInfo) {
        // The dialog needs both a product name and a short serial number, and it is suppressed
        // after success.
        var shouldShow = true

        // 引数の検査
        if (addrInfo.productName.isEmpty() || addrInfo.shortSerialNumber.isEmpty()) {
            shouldShow = false
        }

        //成功画面表示中は表示させない
        if(isPairingSuccess){
            shouldShow = false
        }

        if (!shouldShow) {
            return
        }

        // ペアリングを中断し、モーダルのみ表示
        if (pairingView.visibility == VISIBLE) {
            viewModel.cancelPairing(false)
        }

        customModal.type = ModalType.WhiteButton3

        customModal.setTitle(Utils.stringFormatCustom(applicationContext.getString(R.string._A10_09AJ_001), applicationContext.getString(R.string._Glossary_006)))
        customModal.setSubTitle(applicationContext.getString(R.string._A10_09AJ_002))
        customModal.setRunBtnText(applicationContext.getString(R.string._A10_09AJ_003))
        customModal.setCancelBtnText(applicationContext.getString(R.string._A10_09AJ_004))
        customModal.visibility = View.VISIBLE

        // 探索情報保存
        viewModel.detectAdvInfo = addrInfo

        // 表示ログ
        AnalyticsDataCollector.displayScreen(ScreenKind.PairingUpdateAppDialog.id)
    }

    /// CustomModal
    override fun onBtnBlack(sender: Any) {
        // Black buttons belong to the RED cancel and delete-confirmation modals. didBackBtn logs
        // the tap and may show the failed list, but the screen is closed right after in both
        // cases.
        super.onBtnBlack(sender)
        didBackBtn()

        setREDDetectFirstConnect()
        closePairingView()
    }

    /**
     * The flag is cleared on the IO dispatcher in a new scope that is not tied to the lifecycle,
     * so the write can still run after the activity finishes.
     */
    private fun setREDDetectFirstConnect(){
        // 密着接続フラグのクリア
        CoroutineScope(Dispatchers.IO).launch {
            viewModel.setREDDetectFirstConnect(false)
        }
    }

    /**
     * The white run button belongs to the firmware-update dialog. The store URL and the flag are
     * set before closing, so the compose screen that observes isOpenGooglePlayStore can open the
     * store.
     */
    override fun onBtnWhiteDo(sender: Any) {
        super.onBtnWhiteDo(sender)
        didBackBtn()

        // 検知した端末情報を更新
        CoroutineScope(Dispatchers.IO).launch {
            viewModel.updateDetectInfo()
        }

        //GooglePlayストアを開く動線の処理
        forceUpdateUrl = "https://play.google.com/store/apps/details?id=com.elsadex.xapp"
        isOpenGooglePlayStore.value = true

        loggingTappedEvent(ButtonKind.CameraConnect.PairingUpdateAppDialog.OpenGooglePlay.id)
        closePairingView()
    }

    /**
     * Skip also updates the detect info, but it closes without opening the store; each white
     * button logs both the back tap and its own tap.
     */
    override fun onBtnWhiteCancel(sender: Any) {
        super.onBtnWhiteCancel(sender)
        didBackBtn()
        CoroutineScope(Dispatchers.IO).launch {
            viewModel.updateDetectInfo()
        }
        loggingTappedEvent(ButtonKind.CameraConnect.PairingUpdateAppDialog.Skip.id)
        closePairingView()
    }

    // ペアリング失敗アラートを表示
    private fun showPairingFailedView(shouldShowToast: Boolean = true, isUpdateScreenKind: Boolean = true) {
        resetRowItemList()

        cameraProductName = ""

        pairingRootView.setBackgroundColor(
                ContextCompat.getColor(this, R.color.common_background_white2))

        screenTitleView.type = TitleType.BlackWideUse1

        pairingView.visibility = GONE
        pairingREDView.visibility = GONE

        isPairingSuccess = false
        pairingFailedView.visibility = VISIBLE

        if (isUpdateScreenKind) {
            AnalyticsDataCollector.displayScreen(ScreenKind.TryPairingFailedParingNotFoundCamera)
        }

        if (shouldShowToast) {
            showErrorToast(R.string._10_04_T_002)
        }
    }

    // 練習接続画面を表示させる
    private fun showRepairingView(cameraInfo: CameraInfo) {
        val productName = cameraInfo.productName

        cameraProductName = productName

        // The view model is reset before pairing starts again, as on a first launch.
        viewModel.initialize()

        showPairingView(FromScreen.FailPairing)

        viewModel.startPairing()
    }

    //--------------------------------------------------------------------------------------------------
    //    ペアリング失敗時のView
    //--------------------------------------------------------------------------------------------------
    private val rowItemList: ArrayList<PairingFailedRowItem> = ArrayList()

    /**
     * Row order is Header, one CameraInfoCell per camera, one Other cell, then Footer. Example: 3
     * cameras give 6 rows, and position 0 and the last row carry no data.
     */
    private fun resetRowItemList() {
        rowItemList.clear()

        rowItemList.add(PairingFailedRowItem(PairingFailedRowType.Header))

        val cameraInfoList = viewModel.getCameraInfoList()
        for (cameraInfo in cameraInfoList) {
            val infoType = judgeCameraInfoType(cameraInfo)

            val item = PairingFailedRowItem(PairingFailedRowType.CameraInfoCell,
                    PairingFailedCellInfo(infoType, info = cameraInfo))
            rowItemList.add(item)
        }

        rowItemList.add(PairingFailedRowItem(
                PairingFailedRowType.OtherCell, PairingFailedCellInfo(infoType = PairingFailedCameraInfoType.Other)))

        rowItemList.add(PairingFailedRowItem(PairingFailedRowType.Footer))
    }

    private fun judgeCameraInfoType(cameraInfo: CameraInfo): PairingFailedCameraInfoType {
        try {
            // Examples: "OtherApp" gives OtherApp; "0.9" or "1.0" gives LatestOnly; "2.0" with
            // supportNotXAppVersion "1.5" gives NewerAndOlder; a non-numeric value in either field
            // throws NumberFormatException, which is turned into LatestOnly.
            if (cameraInfo.supportXAppVersion == "OtherApp") {
                return PairingFailedCameraInfoType.OtherApp
            } else if (cameraInfo.supportXAppVersion.toDouble() <= 1.0) {
                return PairingFailedCameraInfoType.LatestOnly
            }
            // 数値でない場合はLatestOnlyとして扱う
            cameraInfo.supportNotXAppVersion.toDouble()
            return PairingFailedCameraInfoType.NewerAndOlder
        } catch (exception: NumberFormatException) {
            return PairingFailedCameraInfoType.LatestOnly
        }
    }

    //--------------------------------------------------------------------------------------------------
    //   カメラ情報取得失敗
    //--------------------------------------------------------------------------------------------------

    // サポートしていないカメラが見つかった場合に呼ばれる
    private fun didNotSupportCamera() {
        // Checked inside the main coroutine so that a success that arrives first prevents the
        // navigate screen; the failed list is shown underneath it.
        CoroutineScope(Dispatchers.Main).launch {
            if (isPairingSuccess) {
                return@launch
            }

            transitionNavigate(ScreenKind.NavigateNotSupportView, isChangeDisplayFailed = true)
        }
    }

    // カメラのFWバージョンが未対応の場合に呼ばれる
    private fun didNotSupportFWVersion(cameraInfo: PairingNotSupportCameraInfo) {
        // Same as didNotSupportCamera, but the navigate screen receives the camera's firmware
        // update URL.
        CoroutineScope(Dispatchers.Main).launch {
            if (isPairingSuccess) {
                return@launch
            }

            transitionNavigate(ScreenKind.NavigateView,
                               cameraInfo.cameraInfo.pcUpdateUrl,
                               isChangeDisplayFailed = true
            )
        }
    }

    // X halfカメラが検出された場合
    private fun didXhalfCamera() {
        // Set before the coroutine starts, so a second XhalfCamera result arriving before it runs
        // is still ignored.
        isShowNavigateView = true
        CoroutineScope(Dispatchers.Main).launch {
            if (isPairingSuccess) {
                return@launch
            }

            // Unlike the other navigate cases, this one sends a local broadcast that clears the
            // show-pairing flag and then closes this screen right away.
            transitionNavigate(ScreenKind.NavigateOtherAppView)
            val broadcastIntent = Intent()
            broadcastIntent.action = "com.elsadex.xapp.CLEAR_SHOW_PAIRING_FLAG"
            LocalBroadcastManager.getInstance(MainApplication.instance.applicationContext)
                .sendBroadcast(broadcastIntent)
            closePairingView()
        }
    }
    //--------------------------------------------------------------------------------------------------
    //    ScreenTitleViewのDelegate
    //--------------------------------------------------------------------------------------------------
    override fun onBtnBack(view: View) {
        didBackBtn()
    }

    /**
     * The tap is logged first, because the screen ID used to choose the button ID changes once
     * views switch.
     */
    private fun didBackBtn() {
        // ログ送信
        loggingTappedEvent(getBackButtonID())

        // Searching runs only behind the video or the RED view, so only those views need the view
        // model to cancel pairing.
        if (pairingView.visibility == VISIBLE || pairingREDView.visibility == VISIBLE) {
            // 検索を中断する
            viewModel.cancelPairing()
        }

        // An empty product name means the first attempt, so back leaves. During a retry, back
        // returns to the failed list.
        if (cameraProductName.isEmpty()) {
            closePairingView()
        } else {
            // ペアリング失敗画面表示時は失敗時のトーストは表示しない
            showPairingFailedView(shouldShowToast = false)
        }
    }

    /*FailedView*/
    override fun getItem(position: Int): PairingFailedRowItem {
        return rowItemList[position]
    }

    override val itemCount: Int
        get() = rowItemList.size

    override fun getItemViewType(position: Int): Int {
        // The row type's ordinal is the adapter's view type, so changing the order of
        // PairingFailedRowType changes which layout each row gets.
        return rowItemList[position].rowType.ordinal
    }

    override fun onItemClick(position: Int) {
        // Header and footer rows carry no data, so clicks on them do nothing.
        val data = rowItemList[position].data ?: return

        outputLog("data[" + data + "]")

        when (data.infoType) {
            PairingFailedCameraInfoType.Other -> {
                loggingTappedEvent(ButtonKind.CameraConnect.FailedParingNotFoundCamera.Other.id)
                transitionNavigate(ScreenKind.NavigateNotSupportView)
            }

            PairingFailedCameraInfoType.OtherApp -> {
                loggingTappedEvent(ButtonKind.CameraConnect.FailedParingNotFoundCamera.OtherApp.id)
                transitionNavigate(ScreenKind.NavigateOtherAppView)
            }

            PairingFailedCameraInfoType.NewerAndOlder -> {
                // 現状なにもしない
            }

            else -> {
                loggingTappedEvent(ButtonKind.CameraConnect.FailedParingNotFoundCamera.NewFW.id)
                val info = data.info ?: return

                showRepairingView(info)
            }
        }
    }

    override fun onPushHowToFWVersion(button: Button) {
        loggingTappedEvent(ButtonKind.CameraConnect.FailedParingNotFoundCamera.ConfirmFWVersion.id)
        transitionNavigate(ScreenKind.NavigateFwVersionView)
    }

    override fun onPushNewerFWVersion(button: Button) {
        loggingTappedEvent(ButtonKind.CameraConnect.FailedParingNotFoundCamera.NewFWVersion.id)
        // The adapter must store a CameraInfo in the button's tag; any other value makes the cast
        // throw.
        val cameraInfo = button.tag

        showRepairingView(cameraInfo as CameraInfo)
    }

    override fun onPushOlderFWVersion(button: Button) {
        loggingTappedEvent(ButtonKind.CameraConnect.FailedParingNotFoundCamera.OldFWVersion.id)
        // A tag that is not a CameraInfo makes the press do nothing after the tap is logged.
        val cameraInfo = button.tag as? CameraInfo ?: return

        val productName = cameraInfo.productName
        val updateUrl = cameraInfo.pcUpdateUrl

        // Models listed in fwNotUpdateForCRProducts get the card-only navigate screen; every other
        // model gets the normal update screen, both with the model's pcUpdateUrl.
        if (XAppCommon.fwNotUpdateForCRProducts.contains(productName)) {
            // FWアップデートがCardReaderのみのカメラ機種の場合は別の画面に遷移する
            transitionNavigate(ScreenKind.NavigateCardOnlyView, updateUrl)
            return
        }

        transitionNavigate(ScreenKind.NavigateView, updateUrl)
    }

    /**
     * ログ送信メソッド
     */
    private fun loggingTappedEvent(buttonID: Int) {
        // The tap is recorded against whatever screen was reported last, so callers must log
        // before any view change reports a new screen.
        val screenId = AnalyticsDataCollector.currentScreenID
        AnalyticsDataCollector.tapped(screenId, buttonID)
    }

    /**
     * 現在表示中の画面に応じた戻るボタンのIDを返す
     */
    private fun getBackButtonID(): Int {

        var ID = 0
        val screenId = AnalyticsDataCollector.currentScreenID
        // Maps the current screen to its back-button ID; any unlisted screen, such as an open
        // dialog, is logged as the connect screen's back button.
        when (screenId) {
            ScreenKind.TryPairingMoveFromConnect.id -> {
                ID = ButtonKind.CameraConnect.MoveFromConnect.Back.id
            }
            ScreenKind.TryPairingSecureConnect.id -> {
                ID = ButtonKind.CameraConnect.SecureConnect.Back.id
            }
            ScreenKind.TryPairingFailedParingNotFoundCamera.id -> {
                ID = ButtonKind.CameraConnect.FailedParingNotFoundCamera.Back.id
            }
            ScreenKind.TryPairingMoveFromFailPairing.id -> {
                ID = ButtonKind.CameraConnect.MoveFromFailPairing.Back.id
            }
            ScreenKind.TryPairingSecureConnectCancelModal.id -> {
                ID = ButtonKind.CameraConnect.SecureConnectCanceled.OK.id
            }
            else -> {
                ID = ButtonKind.CameraConnect.MoveFromConnect.Back.id
            }
        }
        return ID
    }

    /**
     *  エンドレスインディケーターを出す
     */
    private fun showIndicator() {
        // Posted to the main dispatcher so that callers on any thread can use it; the screen stays
        // on while the indicator spins.
        CoroutineScope(Dispatchers.Main).launch {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            customIndicator.visibility = VISIBLE
        }
    }

    /**
     *  エンドレスインディケーターを消す
     */
    private fun hideIndicator() {
        CoroutineScope(Dispatchers.Main).launch {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            customIndicator.visibility = GONE
        }
    }

    /**
     *  設定・位置情報・通知の確認を行い
     *  OFFの場合に遷移処理を行う
     */
    private fun showLocationAndNotification(startProcess: StartProcess): Boolean {
        // Walks the prompts in order: turn on the location function, then location permission,
        // then notification permission. It returns true as soon as one prompt activity opens, and
        // that activity's launcher calls back in with the next stage.
        isShowOtherActivity = true
        var displayed = false

        // A disabled location function always opens the activation screen first, and its result
        // re-enters at LocationPermission.
        if (startProcess <= StartProcess.LocationFunction && !Utils.isEnabledLocation()) {
            // ・位置情報
            UiUtils.showTerminalFunctionActivationActivity(
                functionActivationLauncher,
                MainApplication.context,
                TerminalFunctionType.Location
            )
            return true
        }

        //位置情報
        if (startProcess <= StartProcess.LocationPermission && Utils.isEnabledLocation()) {
            // On SDK 30 and below the all-the-time location prompt is offered only while the view
            // model's state is true, and the state is set to false right after, so it appears at
            // most once.
            displayed = if (Build.VERSION.SDK_INT <= 30) {
                //Android11以下の場合は初回のみ表示する
                if (viewModel.getLocationAlwaysState()) {
                    val shown = UiUtils.showPermissionPreAlert(
                        locationPermitLauncher,
                        MainApplication.context,
                        PermitConfirmScreenType.LocationForAllTheTime
                    )
                    viewModel.setLocationAlwaysState(false)
                    shown
                } else {
                    false
                }

            } else {
                // 位置情報の権限を確認
                UiUtils.showPermissionPreAlert(
                    locationPermitLauncher,
                    MainApplication.context,
                    PermitConfirmScreenType.LocationForWhileUsingTheApp
                )
            }
            if (displayed) {
                return true
            }
        }
        // Reached when no location prompt opened. Example: location is still off after activation,
        // so LocationPermission skips its block and goes to the notification prompt.
        if (startProcess <= StartProcess.NotificationPermission) {
            // 通知の権限を確認
            displayed = UiUtils.showPermissionPreAlert(
                notificationPermitLauncher,
                MainApplication.context,
                PermitConfirmScreenType.NotificationForAutoImage
            )
        }

        // When no prompt opened, the flow is marked finished here, because no launcher callback
        // will do it.
        if (!displayed) {
            viewModel.setPermissionFlowState(false)

            //未取得の自動取得の通知フラグ
            viewModel.setUndeterminedAutoImageNotificationFlag(false)
        }

        return displayed
    }

    // 機能アクティベーション画面Navigateからの戻り
    private val functionActivationLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Continues with the location permission; if nothing more is shown the screen
                // closes.
                if (!showLocationAndNotification(StartProcess.LocationPermission)) {
                    closePairingView()
                }
            }

    // 位置情報許諾画面Navigateからの戻り
    private val locationPermitLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Continues with notifications only; a location prompt is not offered again.
                if (!showLocationAndNotification(StartProcess.NotificationPermission)) {
                    closePairingView()
                }
            }

    // 通知許諾画面Navigateからの戻り
    private val notificationPermitLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // The notification prompt is the last stage, so its return always ends the flow
                // and closes pairing.
                viewModel.setPermissionFlowState(false)

                //未取得の自動取得の通知フラグ
                viewModel.setUndeterminedAutoImageNotificationFlag(false)
                closePairingView()
            }

    private fun transitionUsbGuideActivity(cameraID: String) {
        // Launches on the main dispatcher so that the view model's USB support check can be called
        // before the intent is built.
        CoroutineScope(Dispatchers.Main).launch {
            val isSupportUsbConnect = viewModel.isUsbConnectSupported(cameraID)
            val intent = Intent(MainApplication.context, UsbConnectGuideActivity::class.java)
            // SINGLE_TOP with CLEAR_TOP reuses an existing guide activity instead of stacking a
            // new one; the extras tell it that it was opened from pairing and whether USB
            // connection is supported.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            intent.putExtra("INTENT_FROM_PAIRING", true)
            intent.putExtra("INTENT_SUPPORT_TERMINAL", isSupportUsbConnect)
            usbGuideViewLauncher.launch(
                intent,
                ActivityOptionsCompat.makeCustomAnimation(
                    MainApplication.context,
                    R.anim.anim_vertical_no_move,
                    R.anim.anim_vertical_no_move
                )
            )
        }
    }

    // USBガイド表示Activityからの戻り
    private val usbGuideViewLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // After the USB guide the permission chain starts from the beginning, as on a success
        // without the guide.
        if (!showLocationAndNotification(StartProcess.LocationFunction)) {
            closePairingView()
        }
    }

    private var buttonID = ButtonKind.CameraConnect.PairingSuccess.Unspecified

    // 戻るイベントのOverride
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (customModal.getVisibility() == VISIBLE && !customModal.isBlack()) {
                onBtnWhiteCancel("")
                return
            }
            if (customModal.getVisibility() == VISIBLE && customModal.isBlack()) {
                onBtnBlack("")
                return
            }
            when(viewModel.paringState){
                PairingState.PairingSuccess ->{
                    checkBeforeClosePairingView(viewModel.connectedCameraId)
                    return
                }
                else ->{}
            }
            if(screenTitleView.type == TitleType.BlackWideUse1){
                didBackBtn()
            }
        }
    }

    // ボンディング削除ダイアログのボタン処理
    private val customModalScrollListDelegate = object : CustomModalScrollListDelegate {
        // The run button only hides customModal. The scroll modal stays until onResume hides it on
        // return from OS settings.
        override fun onBtnWhiteDo(sender: Any) {
            customModal.visibility = View.GONE
        }

        // Cancel drops both pending deletion records and ends pairing.
        override fun onBtnWhiteCancel(sender: Any) {
            BTEntryCameraRepository.detectCameraBondingInfo.value = Pair("", "")
            BTEntryCameraRepository.targetDeleteCameraBondingInfo.clear()
            closePairingView()
        }
    }

    /**
     * Enum constants give stable Bundle keys through toString.
     */
    private enum class SaveKey {
        CameraProductName;
    }
}
