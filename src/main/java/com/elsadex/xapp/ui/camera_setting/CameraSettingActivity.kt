/*
 * Runs the settings screen for one camera. It builds a row list from displayRowItems, filtered by
 * region and by what the camera supports, and exposes it to CameraSettingAdapter through the
 * count, getType and getItem members; getItem fills each row with current CameraSettingViewModel
 * values. Taps and switch changes become view-model calls or child screens started through one
 * shared launcher, whose callback dispatches on the TRANSITION_SOURCE extra. Results come back as
 * CameraBleResult events that handleNotification turns into row refreshes, indicator changes,
 * modals or a finish with a result. The integer dialogType, saved with the modal visibilities,
 * tells the shared modal buttons and the back handler which dialog is open, and lets onCreate
 * rebuild it after recreation.
 */
package com.elsadex.xapp.ui.camera_setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityOptionsCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.BTDiscoverState
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.IPTCIntentKey
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.iptc.IPTCCameraProfileError
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomModalScrollList
import com.elsadex.xapp.ui.common.CustomModalScrollListDelegate
import com.elsadex.xapp.ui.common.CustomRecyclerView
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.TooltipCompose
import com.elsadex.xapp.ui.compose.setTooltipOffset
import com.elsadex.xapp.ui.fw_update.FWUpdateActivity
import com.elsadex.xapp.ui.iptc.IPTCInfoActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationActivity
import com.elsadex.xapp.ui.theme.NoRippleTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CameraSettingActivity: BaseAppCompatActivity(), ScreenTitleViewDelegate, ButtonOnlyTableViewCellDelegate,
    CameraSettingAdapterListener, CustomModalDelegate, CustomModalScrollListDelegate {

    /**
     * Forwards every CameraBleResult emitted into it to handleNotification on the collecting
     * coroutine, which is the same entry point the viewModel.event collection in onCreate uses.
     */
    private inner class OnCreateCollector: FlowCollector<CameraBleResult> {
        override suspend fun emit(value: CameraBleResult) {
            handleNotification(value)
        }
    }

    /**
     * BLE結果検知
     */
    private fun bleConnectedStatusNotice(result: CameraBleResult) {
        val methodName = object { }.javaClass.enclosingMethod!!.name
        // The view model's current BLE state, not the notice itself, decides the branch. The
        // cached isBLEConnect flag, the disconnect banner, the indicator and the adapter are
        // brought in line with that state, and then analytics and any interrupted IPTC write are
        // handled.
        lifecycleScope.launch {
            // The notice carries the device address as its data. A payload that is not a String
            // makes this cast throw, and an address other than cameraId leaves the screen
            // untouched.
            val bleDeviceAddress = result.data as String
            if (bleDeviceAddress == cameraId) {
                // Reads the status cached before `changeBleConnectedStatus` runs. Comparing it
                // with `isBLEConnect` afterwards shows whether this notice actually changed the
                // state.
                val previousBleStatus = isBLEConnect
                val currentBleStatus = viewModel.isBLEConnect()
                if (currentBleStatus) {
                    // On connect, displayCellList is rebuilt from displayRowItems with the current
                    // filters; the indicator shown here stays up until a later update path such as
                    // updateItem hides it.
                    changeBleConnectedStatus(true)
                    indicatorView.visibility = View.VISIBLE
                    bleDisconnectView.visibility = View.GONE
                    createDisplayCellInfoList()
                } else {
                    // BLE接続失敗
                    if (viewModel.getLogNavigationState() == AppTempInfoRepository.DisplayState.Displaying) {
                        // The spotlight overlay is closed on disconnect; goneLogNavigationCompose
                        // also records the dismissal through setLogNavigateFlag.
                        goneLogNavigationCompose()
                    }
                    changeBleConnectedStatus(false)
                    LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: ")
                    indicatorView.visibility = View.GONE
                    bleDisconnectView.visibility = View.VISIBLE
                    // A pending wait is ended here so the wait indicator does not stay up after
                    // the connection is gone.
                    if (viewModel.waitStatus.value == WaitFunctionStatus.Waiting) {
                        viewModel.finishWaitIndicator()
                    }
                }

                // Runs in both branches so the adapter's connection flag matches the state just
                // read.
                adapter.setConnected(currentBleStatus)
                viewModel.displayContentVerification()

                //BLEステータスが変化した場合は、ログ取得
                if (previousBleStatus != isBLEConnect) {
                    // screenID is recomputed and logged only when it is one of the two entrance
                    // kinds. Other values, such as the kind set when a child screen was opened,
                    // are left for that screen's close handler.
                    if(screenID == ScreenKind.CameraSettingEntranceDisconnected
                        || screenID == ScreenKind.CameraSettingEntranceConnected){
                        //imageTransferを経由したcameraSetting Screenでは、Screenログを送信しない。
                        setEntranceScreenEvent()
                        loggingScreenEvent(screenID)
                    }
                }

                // BLE切断時にIPTC設定中であればエラーを表示
                if (!currentBleStatus) {
                    // isRunningSetIPTCSetting is set by iptcSettingAction and cleared by the
                    // UpdateIPTCSetting event. If it is still true here, the camera had not
                    // confirmed the write when the link dropped.
                    if (viewModel.isRunningSetIPTCSetting) {
                        val dialogType = ModalType.BlackButton3
                        // The title takes the on/off label for the negation of the stored IPTC
                        // setting. Because showModal's parameters are positional, _10_13K_002
                        // lands in msg as the body text and _10_13K_003 in black as the black
                        // button label; sub, run and cancel stay empty and are skipped.
                        val titleText = Utils.stringFormatCustom(
                            applicationContext.getString(R.string._10_13K_001),
                            getIPTCSettingOnOffStr(!viewModel.getIPTCSetting())
                        )
                        val leftBtnLabel = MainApplication.context.getString(R.string._10_13K_002)
                        val rightBtnLabel = MainApplication.context.getString(R.string._10_13K_003)
                        showModal(
                            dialogType, titleText,
                            "", leftBtnLabel, "",
                            "", rightBtnLabel
                        )
                        // Recording the dialog lets onSaveInstanceState keep it, so onCreate can
                        // rebuild the same modal after recreation. Clearing the flag stops a
                        // second disconnect notice from showing the modal again.
                        this@CameraSettingActivity.dialogType = DialogType.IPTCSettingError.rowValue
                        viewModel.isRunningSetIPTCSetting = false
                    }
                }
            }
        }
    }
    /**
     * Runs tapLogNavigationGreyArea when a finger lifts. It returns true for every event, so each
     * touch is consumed whatever its action.
     */
    private inner class CameraSettingLogNavigationTouchListener: (MotionEvent) -> Boolean {
        override fun invoke(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    tapLogNavigationGreyArea(event)
                }
            }
            return  true
        }
    }

    /**
     * Draw block for the log-navigation spotlight. It fills the whole area with translucent black,
     * then cuts out the _10_13B_013 row using blendColor and blendMode. It stores that row's
     * rectangle in TooltipType.CameraSettingLogNavigation so the tooltip and the tap hit test use
     * the same box.
     */
    private inner class CameraSettingLogNavigationDrawBlock(private val context: Context,
                                                            private val blendColor: Color,
                                                            private val blendMode: BlendMode,
                                                            private val isStartDisplay: MutableState<Boolean>): (DrawScope) -> Unit {
        override fun invoke(drawScope: DrawScope) {
            // saveLayer isolates the overlay in its own layer, so a clearing blend mode removes
            // only the black fill inside the hole and not the content drawn below. restoreToCount
            // then composites the layer back.
            drawScope.drawIntoCanvas { canvas ->
                val checkPoint = canvas.nativeCanvas.saveLayer(null, null)

                drawScope.drawRect(Color(context.getColor(R.color.camera_setting_navigation_background_translucent_black)))

                // indexOfFirst gives -1 when the filters removed the row.
                val targetIndex = displayCellList.indexOfFirst {
                    it.itemId == R.string._10_13B_013 //ログ情報の設定
                }
                // getChildAt takes an index among the currently attached children, so this needs
                // the row's list position to equal its child index. A null child, which includes
                // index -1, makes the !! throw.
                val targetViewHolder = recyclerView.getChildAt(targetIndex)!!

                val hollowSize =
                    this@CameraSettingActivity.getHollowSize(targetViewHolder)
                val hollowStartOffset =
                    this@CameraSettingActivity.getHollowOffset(targetViewHolder)

                //ツールチップの表示位置設定
                TooltipType.CameraSettingLogNavigation.info.baseOffset = hollowStartOffset
                TooltipType.CameraSettingLogNavigation.info.baseSize = hollowSize

                // Sets the caller's state to true once the hole is known. setTooltipOffset then
                // recomputes the tooltip placement from the base offset and size just stored.
                isStartDisplay.value = true
                setTooltipOffset(context, TooltipType.CameraSettingLogNavigation)

                //hollow
                val topLeft = hollowStartOffset
                val size = hollowSize

                drawScope.drawRect(
                    color = blendColor,
                    topLeft = topLeft,
                    size = size,
                    blendMode = blendMode
                )
                canvas.nativeCanvas.restoreToCount(checkPoint)
            }
        }
    }


    private lateinit var layoutRoot: CustomConstraintLayout
    private lateinit var screenTitleView: ScreenTitleView
    /**
     * Public lateinit views are assigned in onCreate and must not be touched before it runs.
     */
    lateinit var bleDisconnectView: TextView
    lateinit var recyclerView: CustomRecyclerView
    private lateinit var customModal: CustomModal
    private lateinit var customModalScrollList: CustomModalScrollList
    private lateinit var logNavigationComposableView: ComposeView
    /**
     * Created and initialized with cameraId in onCreate. Every row value that getItem hands out is
     * read from it.
     */
    lateinit var viewModel: CameraSettingViewModel
    /**
     * Fully qualified class name, used as the tag for the LogUtil.log calls.
     */
    val className = javaClass.name

    /**
     * Starts as the full, unfiltered displayRowItems and is replaced by createDisplayCellInfoList.
     * Every adapter position indexes into this list.
     */
    var displayCellList: List<CameraSettingRowItem> = displayRowItems

    /**
     * Holds the DialogType.rowValue of the modal on screen, or DialogType.None.rowValue when there
     * is none. onBtnBlack, onBtnWhiteDo, didCancelBtn and the back handler branch on it, and the
     * saved state bundle carries it across recreation.
     */
    var dialogType  = DialogType.None.rowValue

    /**
     * Stays empty when the launching intent has no camera ID extra.
     */
    var cameraId: String = ""
    /**
     * Path of the camera's image. It comes from the view model on a fresh start or from saved
     * state, and getItem turns it into a Uri for the camera-info row.
     */
    var cameraInfoPath: String = ""
    /**
     * Built together with the activity. onCreate attaches it to recyclerView, and it reads rows
     * through this class's adapter-listener members.
     */
    val adapter = CameraSettingAdapter()
    lateinit var indicatorView: CustomIndicator // インジケーター
    /**
     * Current analytics screen of this activity. Child-screen launches overwrite it, and the
     * closed* handlers compare against it before switching back to an entrance kind.
     */
    var screenID: ScreenKind = ScreenKind.Unspecified
    /**
     * Cached connection state, written only by changeBleConnectedStatus. bleConnectedStatusNotice
     * compares it before and after an update to tell whether the state really changed.
     */
    var isBLEConnect = false

    /**
     * Guards against starting two child screens from quick repeated taps. The launch helpers set
     * it, both result callbacks clear it, and it is saved across recreation.
     */
    private var isShownOtherActivity = false
    /**
     * Read from the launching intent. On a fresh start it opens the log-record screen straight
     * away instead of logging the entrance screen.
     */
    private var shouldShowLogActivity: Boolean = false

    /**
     * Receives the outcome of the IntentSender that UiUtils.setLocationFunction starts from
     * onLinkClick. The result itself is ignored; the location row is rebuilt from the stored
     * setting, the device location state and the permission.
     */
    private val locationRequestLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            isShownOtherActivity = false
            updateLocationSyncSettingCellContents(viewModel.getLocationSyncSetting())
        }

    /** リサイズ レートICンフォ配列 */
    private var resizeRateInfoList = Utils.getResizeRateInfoList()

    /**
     * 各画面からの遷移
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Shared result callback for every child screen started through launcher. It clears
        // isShownOtherActivity first, then dispatches on the TRANSITION_SOURCE string in the
        // returned data. A result with no data or with an unknown source only clears the flag.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")
        isShownOtherActivity = false

        // 各画面から遷移元のデータを取得
        val intent: Intent? = it.data
        if(intent != null) {
            when (intent.getStringExtra("TRANSITION_SOURCE")) {
                ActivityType.FWUpdate.value -> {

                    // The FW update screen must return ERROR_CODE. On API 33 and later the !!
                    // throws when it is absent, and on older versions the cast to the non-null
                    // ErrorCode throws on null.
                    val errorCode =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getSerializableExtra(
                                "ERROR_CODE",
                                ErrorCode::class.java
                            )!! as ErrorCode
                        } else {
                            @Suppress("DEPRECATION") intent.getSerializableExtra("ERROR_CODE") as ErrorCode
                        }

                    val isDisconnectBLE =
                        intent.getBooleanExtra("IS_DISCONNECT_BLE", false)

                    val isTransitionConfiguration = intent.getBooleanExtra(
                        "IS_TRANSITION_CONFIGURATION",
                        false
                    )

                    val isComplete =
                        intent.getBooleanExtra("IS_COMPLETE", false)

                    // This optional SystemError takes priority in closeFwUpdate, which finishes
                    // this screen and passes the error on.
                    val systemError: SystemError? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("SystemError", SystemError::class.java)
                    } else {
                        @Suppress("DEPRECATION") intent.getParcelableExtra("SystemError") as? SystemError
                    }

                    closeFwUpdate(errorCode, isDisconnectBLE, isTransitionConfiguration, isComplete, systemError)
                }

                "CAMERA_NAME_INPUT" -> closedCameraNameInputView() // カメラ名変更
                "CAMERA_SETTING_LOG_REC" -> closedLogRecView() // ログ記録画面
                ActivityType.TerminalFunctionActivation.value -> {
                    // After the location activation screen, if location is now on but the
                    // while-in-use permission is still missing, the flow goes straight on to the
                    // permission screen.
                    if (Utils.isEnabledLocation() && !viewModel.checkLocationPermission()) {
                        transitionLocationPermitConfirm()
                    }
                }

                ActivityType.IPTCInfo.value -> {
                    closedIPTCInfoView(intent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_setting)

        layoutRoot = findViewById(R.id.layoutRoot)
        screenTitleView = findViewById(R.id.screenTitleView)
        bleDisconnectView = findViewById(R.id.bleDisconnectView)
        indicatorView = findViewById(R.id.indicatorView)
        customModal = findViewById(R.id.customModal)
        customModalScrollList = findViewById(R.id.customModalScrollList)
        logNavigationComposableView = findViewById(R.id.logNavigationComposeView)

        // カメラID
        cameraId = intent?.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value) ?: ""
        shouldShowLogActivity = intent?.getBooleanExtra(IntentKeyCameraControl.IS_OPEN_SETTING_LOG_ACTIVITY.value, false) ?: false
        // The view model must be initialized with cameraId before createDisplayCellInfoList runs,
        // because its region and support checks use that ID.
        viewModel = CameraSettingViewModel()
        viewModel.initialize(cameraId)
        // 表示項目作成
        createDisplayCellInfoList()

        // The view model's lifecycle observer is registered before collection starts. Each event
        // collected in lifecycleScope then goes to handleNotification on the main thread.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)
        // イベント通知処理
        lifecycleScope.launch {
            viewModel.event.collect {
                handleNotification(it)
            }
        }
        //  タイトル表示
        screenTitleView.setTitle(screenTitleView.context.getString(R.string._10_13A_001))
        // デリゲート
        screenTitleView.delegate = this

        //  BLE接続ステータス取得
        val connected = viewModel.isBLEConnect()
        // The initial state is read directly from the view model; later changes arrive as
        // BleConnectedStatusNotice events.
        changeBleConnectedStatus(connected)
        if (connected) {
            // カメラ画像・カメラ名・ファームウェアバージョン
            viewModel.displayContentVerification()
            // BLE切断通知ViewをGONE
            bleDisconnectView.visibility = GONE

        } else {
            // BLE切断通知View
            bleDisconnectView.visibility = VISIBLE
        }

        // RecyclerView
        recyclerView = findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        adapter.setConnected(connected)

        adapter.initAdapter(recyclerView, this)
        recyclerView.adapter = adapter

        /**
         * Analytics:  当面面のイベント
         */
        setEntranceScreenEvent()
        // setEntranceScreenEvent picks the connected or disconnected entrance kind.
        // loggingScreenEvent skips the call when analytics already reports that screen as current,
        // so the later repeat in the fresh-start branch logs nothing if nothing changed in
        // between.
        loggingScreenEvent(screenID)

        // Wait
        if (connected) {
            indicatorView.visibility = VISIBLE
            // The wait indicator is requested only once discovery has reached its second stage;
            // otherwise the indicator stays up until a later event hides it.
            if (viewModel.getDiscoverState() == BTDiscoverState.SecondCompleted) {
                viewModel.isShowWaitIndicator()
            }
        }

        //  カメラからの応答タイムアウト時または生成中止時表示モーダル
        customModal.type = ModalType.WhiteButton2
        customModal.delegate = this
        customModalScrollList.delegate = this
        customModal.setTitle(applicationContext.getString(R.string._10_13G_001))
        customModal.setRunBtnText(applicationContext.getString(R.string._10_13G_003))

        if (savedInstanceState != null) {
            // Rebuilds the modal recorded in dialogType. The show* helpers make their modal
            // visible and log a display event, but the saved visibility then overwrites that, so a
            // dialog that was hidden stays hidden.
            dialogType = savedInstanceState.getInt("SAVE_INTENT_DIALOG_TYPE", DialogType.None.rowValue)
            if (dialogType == DialogType.IPTCSettingInvalid.rowValue) {
                customModal.type = ModalType.BlackButton3
                customModal.delegate = this
                customModal.setTitle(Utils.stringFormatCustom(applicationContext.getString(R.string._10_13K_021), getIPTCSettingOnOffStr(true)))
                customModal.setMsg(
                    BulletedLabels.BulletedType.WithoutBulleted,
                    arrayOf(applicationContext.getString(R.string._10_13K_022))
                )
                customModal.setRunBtnText(applicationContext.getString(R.string._10_13K_003))
            } else if ( dialogType == DialogType.FWUpdateError.rowValue) {
                customModal.type = ModalType.BlackButton1
                customModal.delegate = this
                customModal.setTitle("カメラの電源スイッチがオフのため、この機能は実行できません。")
                customModal.setRunBtnText(applicationContext.getString(R.string._10_13K_003))
            } else if (dialogType == DialogType.IPTCSettingError.rowValue) {
                showModal(ModalType.BlackButton3,
                    Utils.stringFormatCustom(applicationContext.getString(R.string._10_13K_001), getIPTCSettingOnOffStr(!viewModel.getIPTCSetting())),
                    "",
                    MainApplication.context.getString(R.string._10_13K_002),
                    "",
                    "",
                    MainApplication.context.getString(R.string._10_13K_003),
                )

            } else if (dialogType == DialogType.IPTCReadBLEError.rowValue) {
                showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_3_001),
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_002),
                    "",
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_003),
                )

            } else if (dialogType == DialogType.IPTCReadBusyError.rowValue) {
                showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_3_011),
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_012),
                    "",
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_013),
                )

            } else if (dialogType == DialogType.IPTCReadStorageError.rowValue) {
                showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_3_031),
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_032),
                    "",
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_033),
                )

            } else if (dialogType == DialogType.DeleteBluetoothDeletion.rowValue){
                showBluetoothDeletionDialog()
            } else if (dialogType == DialogType.DeleteConfirmEntryCamera.rowValue) {
                showConfirmDeleteEntryCameraDialog()
            } else if (dialogType == DialogType.DeleteConfirmDeletion.rowValue) {
                showConfirmDeletionDialog()
            }

            // View visibility constants are plain ints, so the saved values are applied back
            // directly; GONE is used when a key is absent.
            customModal.visibility = savedInstanceState.getInt("SAVE_INTENT_SHOW_MODAL", GONE)
            customModalScrollList.visibility =
                savedInstanceState.getInt("SAVE_INTENT_SHOW_MODAL_SCROLL", GONE)
            // Restored so that a child screen still open over this one keeps blocking new launches
            // until its result arrives.
            isShownOtherActivity = savedInstanceState.getBoolean("SAVE_IS_SHOWN_OTHER_ACTIVITY")
            // 撮影画像のファイルパス
            cameraInfoPath = savedInstanceState.getString("SAVE_INTENT_CAMERA_PATH") ?: ""

        } else {
            // 撮影画像のファイルパス
            cameraInfoPath = viewModel.getCameraImageFilePath()

            // Opening the log-record screen here also sets screenID to that screen's kind, so the
            // entrance screen is not logged on this path.
            if (shouldShowLogActivity) {
                cameraLogMemorySetAction()
            } else {
                setEntranceScreenEvent()
                // 当面面のイベント
                loggingScreenEvent(screenID)
            }
        }

        // The view model decides whether the spotlight is due, and setVisibilityLogNavigation also
        // refuses to show it while disconnected.
        if (viewModel.visibilityLogNavigation() == GONE) {
            logNavigationComposableView.visibility = GONE
        } else {
            setVisibilityLogNavigation()
        }

        // onBackPressAction is a property initializer, so it is already built when onCreate runs
        // even though it is declared further down the class.
        onBackPressedDispatcher.addCallback(onBackPressAction)
    }

    // 表示項目作成
    fun createDisplayCellInfoList() {
        // 表示項目作成
        val allItems = displayRowItems
        // filter returns new List objects, but they share the CameraSettingRowItem instances of
        // displayRowItems. Values that getItem and updateLocationSyncSettingCellContents write
        // into rows are therefore seen by every list built from it. The adapter is not notified
        // here.
        displayCellList = allItems

        // 地域別対応
        if(!viewModel.isRegion()) {
            // Each filter removes the rows whose flag is true when the matching capability is
            // absent. The filters run one after another, so a row is dropped if any one of them
            // applies.
            displayCellList = displayCellList.filter { !it.isRelateActivityLog }
        }

        // カメラがIPTCに対応しているかどうかの判定
        if(!viewModel.bSupportIPTCSetting(cameraId)){
            // IPTC設定
            displayCellList = displayCellList.filter { !it.bSupportIPTCSetting }
        }

        // 遠隔起動に対応しているかどうかの判定
        if(!viewModel.bSupportRemoteBootSetting(cameraId)){
            // 遠隔起動
            displayCellList = displayCellList.filter { !it.bSupportRemoteBoot }
        }
    }

    /**
     * BLE接続ステータスの表示切替
     * @param isConnected
     */
    fun changeBleConnectedStatus(isConnected: Boolean) {
        // Keeps the cached flag and the disconnect banner in step; callers deal with the indicator
        // and the adapter themselves.
        isBLEConnect = isConnected
        if (isConnected) {
            bleDisconnectView.visibility = GONE
        } else {
            bleDisconnectView.visibility = VISIBLE
        }
    }

    /**
     *  スイッチイベント処理
     * @param position
     */
    private fun callFunction(position: Int, isOn: Boolean) {

        // 選択された設定項目の文字列リソースID
        val itemId: Int = displayCellList[position].itemId

        // Dispatches on the row's string resource ID rather than on its position, so rows removed
        // by the filters do not shift the mapping. Switch changes on rows not listed here are
        // ignored.
        when (itemId) {
            // 全記録画像最大サイズを設定
            R.string._10_13B_009 -> imageResizeAction(isOn)
            // ログ自動転送
            R.string._10_13B_011 -> activityLogAutoTransferAction(isOn)
            // 位置情報同期
            R.string._10_13B_016 -> locationSyncAction(isOn)
            // IPTC設定
            R.string._10_13J_035 -> {
                // IPTC情報取得後、すぐ設定を変更した時に実行させない。
                if(viewModel.isShowModalWithIPTCSettingInvalid) {
                    // While the view model says the IPTC setting cannot be changed yet, the switch
                    // change is not sent. Instead a modal titled with the requested state's label
                    // is shown and recorded as IPTCSettingInvalid. Its black button goes through
                    // onBtnBlack to didPushIPTCDialogButton, whose row refresh redraws the switch
                    // from the stored setting.
                    customModal.type = ModalType.BlackButton3
                    customModal.delegate = this
                    customModal.setTitle(Utils.stringFormatCustom(applicationContext.getString(R.string._10_13K_021), getIPTCSettingOnOffStr(isOn)))
                    customModal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, arrayOf(applicationContext.getString(R.string._10_13K_022)))
                    customModal.setButtonBlackText(applicationContext.getString(R.string._10_13K_023))
                    customModal.visibility = View.VISIBLE
                    dialogType = DialogType.IPTCSettingInvalid.rowValue
                } else {
                    iptcSettingAction(isOn)
                }
            }
            // 遠隔起動
            R.string._10_13B_040 -> remoteBootSettingAction(isOn)
        }
    }

    /**
     * Returns the _10_13K_024 text for true and the _10_13K_025 text for false. It fills the
     * on/off slot in the IPTC modal titles.
     */
    fun getIPTCSettingOnOffStr(isOn: Boolean): String {
        val resourceID: Int = if (isOn) {
            R.string._10_13K_024
        } else {
            R.string._10_13K_025
        }

        return applicationContext.getString(resourceID)
    }

    /**
     * 全記録画像最大サイズを設定
     * @param isOn
     */
    private fun imageResizeAction(isOn: Boolean) {
        AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.ImageResize.id)
        // 全記録画像最大サイズを設定
        viewModel.setImageResize(isOn)
    }

    /**
     * ログ自動転送
     * @param isOn
     */
    private fun activityLogAutoTransferAction(isOn: Boolean) {
        AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.LogTransfer.id)
        // カメラへの設定
        CoroutineScope(Dispatchers.Main).launch {
            // setActivityLogAutoTransfer suspends and reports success as a Boolean. On false the
            // toast appears and updateVisibleRow rebinds every row, so the switch shows the view
            // model's value again.
            if (!viewModel.setActivityLogAutoTransfer(isOn)) {
                failedSyncSettings(applicationContext.getString(R.string._10_13B_T_001))
            }
        }
    }

    /**
     *  ログ記録　遷移先: CAMERA_SETTING_LOG_REC
     */
    private fun cameraLogMemorySetAction() {
        // 重複起動回避
        if (isShownOtherActivity) return
        // Set before the launch so the guard holds until the shared launcher callback clears it.
        isShownOtherActivity = true

        val intent = Intent(applicationContext, CameraSettingLogRecActivity::class.java)
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
        // Tells the log-record screen whether the spotlight overlay is showing at launch time.
        intent.putExtra(
            IntentKeyCameraControl.IS_VISIBLE_LOG_SETTING_BALLOON.value,
            logNavigationComposableView.visibility == View.VISIBLE
        )
        setResult(Activity.RESULT_OK, intent)

        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )

        // Set after launching so that closedLogRecView recognises the return and switches back to
        // an entrance kind.
        screenID = ScreenKind.CameraSettingLogMemorySet
    }

    /**
     * カメラ名変更
     */
    private fun cameraNameChangeAction() {

        // 重複起動回避
        if (isShownOtherActivity) return
        isShownOtherActivity = true

        val intent = Intent(applicationContext, CameraNameInputActivity::class.java)
        // カメラ名
        val userCameraName = viewModel.getCameraName()
        // The first 9 characters are dropped from a stored name of at least 9 characters before
        // it goes to the input screen. For example, a 12-character name passes its last 3
        // characters. A shorter name is passed through as it is.
        val cameraName = if (userCameraName.length >= 9) {
            userCameraName.substring(9)
        } else {
            userCameraName
        }
        intent.putExtra(IntentKeyCameraControl.CAMERA_NAME.value, cameraName)
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
        setResult(Activity.RESULT_OK, intent)
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )
        // closedCameraNameInputView refreshes rows and logs the entrance screen again only while
        // this value is still in place.
        screenID = ScreenKind.CameraSettingChangeName
    }

    /**
     * IPTC設定
     */
    private fun iptcSettingAction(isOn: Boolean) {
        AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.IPTCSetting.id)
        // Marks the write as pending until UpdateIPTCSetting confirms it or a disconnect notice
        // reports it as interrupted.
        viewModel.setIPTCSetting(isOn)
        viewModel.isRunningSetIPTCSetting = true
    }

    /**
     * IPTC情報の表示
     */
    private fun iptcInfoAction(isAcquiredIPTCInfo: Boolean = false) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        // While this is true, the complete button, row taps, the back key and incoming IPTC read
        // results are ignored. onStart and closedIPTCInfoView clear it.
        viewModel.isTransitionIPTC = true
        val intent = Intent(applicationContext, IPTCInfoActivity::class.java)
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
        // Only a successful camera read passes the acquired flag; the other paths open the IPTC
        // screen without it.
        if (isAcquiredIPTCInfo) {
            intent.putExtra(IntentKeyCameraControl.IS_ACQUIRED_IPTC_INFO.value, true)
        }
        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    /**
     * カメラ現在のIPTC情報を読み取り
     */
    private fun getIPTCCurrentInfo() {
        // The camera is read only when it is connected and the setting can be changed; otherwise
        // the IPTC screen opens at once without a read. The read's outcome arrives as
        // GetCameraCurrentIPTCResult, which hides the indicator and calls
        // bleGetCameraCurrentIPTCResult.
        val connected = viewModel.isBLEConnect()
        if (!connected) {
            // IPTC設定画面に遷移
            iptcInfoAction(false)
        } else if (viewModel.isShowModalWithIPTCSettingInvalid) {
            // IPTC設定画面に遷移
            iptcInfoAction(false)

        } else {
            indicatorView.visibility = VISIBLE
            viewModel.readCameraIPTCInfo()
        }
    }

    /**
     *  位置情報同期
     */
    private fun locationSyncAction(isOn: Boolean) {
        AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.LocationSync.id)
        viewModel.setLocationSyncSetting(isOn)
    }

    /**
     * ファームウェアアップデートアクション
     */
    private fun fwUpdateAction() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        // When the view model reports back mode for this camera, the update does not start. A
        // modal recorded as FWUpdateError is shown instead, and its OK button returns to the
        // entrance screen through didPushFWUpdateDialogButton.
        if (viewModel.isBackMode(cameraId)) {
            // モーダル表示
            customModal.type = ModalType.BlackButton2
            customModal.delegate = this
            customModal.setTitle(applicationContext.getString(R.string._10_83_001))
            customModal.setSubTitle(applicationContext.getString(R.string._10_83_002))
            customModal.setRunBtnText(applicationContext.getString(R.string._10_83_003))

            customModal.visibility = View.VISIBLE
            dialogType = DialogType.FWUpdateError.rowValue

            /**
             * Analytics: 当面面のイベント
             */
            screenID = ScreenKind.ConfirmPowerKeyFwUpdateDialog
            loggingScreenEvent(screenID)
            return
        } else {
            // 重複起動回避
            if (isShownOtherActivity) return
            isShownOtherActivity = true

            // The update screen reports back through the launcher's FWUpdate branch, which reads
            // its extras and calls closeFwUpdate.
            val intent = Intent(this, FWUpdateActivity::class.java)
            intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
            launcher.launch(
                intent, ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.anim_vertical_open_enter,
                    R.anim.anim_vertical_no_move
                )
            )
        }
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    /**
     * 選択リサイズレートに対応しているカメラのみ実行
     */
    private fun cameraResizeRateAction() {
        // For a camera without resize-rate support, tapping the row does nothing beyond the
        // analytics tap that onRowClick already logged.
        if (!viewModel.bSupportImageResizeRate(cameraId)) return
        val intent = Intent(applicationContext, CameraSettingResizeRateActivity::class.java)
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
        setResult(Activity.RESULT_OK, intent)
        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )

        screenID = ScreenKind.CameraSettingResizeRateEntrance
    }

    /**
     * 遠隔起動
     * @param isOn
     */
    private fun remoteBootSettingAction(isOn: Boolean) {
        AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.ConnectWhilePowerOff.id)
        viewModel.setRemoteBootSetting(isOn)
    }

    /**
     * ペアリング解除
     */
    private fun pairingReleaseAction() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: cameraId->" + cameraId)
        // The indicator stays up until DeleteCameraResult reaches bleDeleteCameraNotice, which
        // hides it and finishes the screen.
        indicatorView.visibility = View.VISIBLE

        viewModel.setPairingRelease()
    }

    private fun showBluetoothDeletionDialog() {
        // First step of the delete flow for RED-compliant cameras. Its run button only logs a tap
        // in onBtnWhiteDo. When the user returns, onResume finds this dialog as the current
        // analytics screen and continues according to viewModel.isBonded().
        customModalScrollList.type = ModalTypeScroll.WhiteButton1
        customModalScrollList.setTitle(applicationContext.getString(R.string._A10_09AP_001))
        customModalScrollList.setImageView(R.drawable.bonding_delete_android)
        customModalScrollList.setMessage(applicationContext.getString(R.string._A10_09AP_002))
        customModalScrollList.setScrollMessage(applicationContext.getString(R.string._A10_09AP_003))
        customModalScrollList.setStringList(
            BulletedLabels.BulletedType.WithoutBulleted,
            arrayOf(
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._A10_09AP_004),
                    viewModel.getCameraProductNameOriginal()))
        )
        customModalScrollList.setRunBtnText(
            applicationContext.getString(R.string._A10_09AP_005)
        )
        customModalScrollList.setCancelBtnText(
            applicationContext.getString(R.string._A10_09AP_006)
        )
        customModalScrollList.visibility = VISIBLE
        dialogType = DialogType.DeleteBluetoothDeletion.rowValue

        // analytics
        AnalyticsDataCollector.displayScreen(
            ScreenKind.CameraSettingDeleteCameraBluetoothDeletionDialog
        )
    }

    private fun showConfirmDeleteEntryCameraDialog() {
        // onResume shows this when the camera is still bonded. Its run button goes to
        // onBtnWhiteDo, which releases the pairing and hides both modal kinds.
        customModalScrollList.type = ModalTypeScroll.WhiteButton3
        customModalScrollList.setTitle(applicationContext.getString(R.string._A10_09AR_001))
        customModalScrollList.setMessage(applicationContext.getString(R.string._A10_09AR_002))
        customModalScrollList.setStringList(
            BulletedLabels.BulletedType.WithoutBulleted,
            arrayOf(
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._A10_09AR_003),
                    viewModel.getCameraProductNameOriginal()
                ))
        )
        customModalScrollList.setRunBtnText(
            applicationContext.getString(R.string._A10_09AR_005)
        )
        customModalScrollList.setCancelBtnText(
            applicationContext.getString(R.string._A10_09AR_006)
        )
        customModalScrollList.visibility = VISIBLE
        dialogType = DialogType.DeleteConfirmEntryCamera.rowValue

        // analytics
        AnalyticsDataCollector.displayScreen(
            ScreenKind.CameraSettingDeleteCameraConfirmDeletionDialog
        )
    }

    private fun showConfirmDeletionDialog() {
        // onResume shows this when the bond state is unknown, that is when isBonded returns null.
        // It uses customModal with a checkbox, and relies on the delegate set in onCreate.
        customModal.type = ModalType.WhiteButton5
        customModal.setTitle(applicationContext.getString(R.string._A10_09AQ_001))
        customModal.setSubTitle(applicationContext.getString(R.string._A10_09AQ_002))
        customModal.setMsg(
            BulletedLabels.BulletedType.WithoutBulleted,
            arrayOf(
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._A10_09AQ_003),
                    viewModel.getCameraProductNameOriginal()
                ))
        )
        customModal.setRunBtnText(
            applicationContext.getString(R.string._A10_09AQ_005)
        )

        customModal.setCancelBtnText(
            applicationContext.getString(R.string._A10_09AQ_006)
        )

        customModal.setCheckBoxTitle(applicationContext.getString(R.string._A10_09AQ_004))
        customModal.visibility = View.VISIBLE
        dialogType = DialogType.DeleteConfirmDeletion.rowValue

        // analytics
        AnalyticsDataCollector.displayScreen(
            ScreenKind.CameraSettingDeleteCameraConfirmDeletedDevice
        )
    }

    /**
     * 通信エラー処理
     * @param message
     */
    private fun failedSyncSettings(message: String) {
        // エラートースト表示
        UiUtils.showToast(this, layoutRoot, message, ScreenKind.ToastCommonID)
        // 表示名更新
        updateVisibleRow()
    }

    //region Notification

    /**
     * Handle notification event
     */
    fun handleNotification(cameraBleResult: CameraBleResult) {
        // Single dispatcher for view-model events. Every case touches views, so it has to run on
        // the main thread, as the lifecycleScope collection does. Event types not listed fall
        // through to updateItem, which refreshes every row and may hide the indicator.
        when (cameraBleResult.type) {
            // BLE接続ステータスの通知
            CameraBleResultType.BleConnectedStatusNotice -> {
                bleConnectedStatusNotice(cameraBleResult)
            }
            // Discover Completed
            CameraBleResultType.DidDiscoverCompleted -> {
                didDiscoverCompleted(cameraBleResult)
            }

            // BLE Error
            CameraBleResultType.BleCommunicationError -> { failedSyncSettings(applicationContext.getString(R.string._10_13B_T_001)) }

            // カメラ名
            CameraBleResultType.UpdateCameraName -> {
                // Fixed positions: in the unfiltered displayRowItems list, 0 is the camera-info
                // row, 2 is the _10_13B_009 row and 7 is the _10_13J_035 row.
                adapter.notifyItemChanged(0)
            }

            // 全記録画像最大サイズ設定の更新
            CameraBleResultType.ImageResizeResult -> {
                adapter.notifyItemChanged(2)
            }

            // IPTC設定の更新
            CameraBleResultType.UpdateIPTCSetting -> {
                adapter.notifyItemChanged(7)
                // The camera confirmed the IPTC write, so a later disconnect is no longer treated
                // as an interrupted write.
                viewModel.isRunningSetIPTCSetting = false
            }

            // 位置情報同期設定の更新
            CameraBleResultType.LocationSyncResult -> {
                // The return statements inside let leave handleNotification entirely. If the list
                // has no _10_13B_016 row, the result is ignored.
                displayCellList.indexOfFirst { it.itemId == R.string._10_13B_016 }.let { index ->
                    if (index == -1) return
                    // A missing payload, or one of a different type, counts as Off.
                    val state = cameraBleResult.data as? LocationSyncSettingValue ?: LocationSyncSettingValue.Off
                    val isOn = state == LocationSyncSettingValue.On
                    // notifyItemChanged inside this call does not run getItem synchronously, so
                    // switchValue below still holds what the last bind wrote. The check therefore
                    // asks whether the row showed Off before this On result arrived.
                    updateLocationSyncSettingCellContents(isOn)

                    // 設定ONの場合、スイッチがOFFの時、位置情報を有効にする案内を表示する("10-13B-028", "10-13B-029", "10-13B-030")
                    if (isOn && !displayCellList[index].switchValue) {
                        // スマートフォンの位置情報設定確認
                        if (!Utils.isEnabledLocation()) {
                            // With device location off, the activation screen opens first; when it
                            // returns, the launcher may continue to the permission screen.
                            transitionLocationFunctionActivation()
                            return
                        }

                        // 「このAppの使用時のみ」の権限チェック
                        if (!viewModel.checkLocationPermission()) {
                            transitionLocationPermitConfirm()
                            return
                        }
                    }
                }
            }
            CameraBleResultType.DeleteCameraResult -> {
                bleDeleteCameraNotice(cameraBleResult)
            }
            CameraBleResultType.GetCameraCurrentIPTCResult -> {
                // The read has ended whatever its result, so the indicator that getIPTCCurrentInfo
                // showed is hidden before dispatching.
                indicatorView.visibility = GONE
                bleGetCameraCurrentIPTCResult(cameraBleResult)
            }
            else -> updateItem()
        }
    }

    /**
     * Switches the _10_13B_016 row between a plain switch and a switch with a guidance text, then
     * rebinds only that row. SwitchWithDescription is used only when the setting is On and either
     * device location is off or the permission is missing; in every other case the row is a plain
     * Switch.
     */
    private fun updateLocationSyncSettingCellContents(isOn: Boolean) {
        displayCellList.indexOfFirst { it.itemId == R.string._10_13B_016 }.let { index ->
            if (index == -1) return

            if (isOn) {
                if (!Utils.isEnabledLocation()) {
                    // AppのLocation機能が無効のため、有効化を案内する
                    displayCellList[index].rowType = CameraSettingRowType.SwitchWithDescription
                    // Three text parts in order, with only the middle part flagged true. Changing
                    // rowType also changes the view type from getType, and the change stays on the
                    // shared row object in displayRowItems.
                    displayCellList[index].descriptionWithLinkList = listOf(
                        Pair(R.string._10_13B_031, false),
                        Pair(R.string._10_13B_032, true),
                        Pair(R.string._10_13B_033, false)
                    )
                } else if (!viewModel.checkLocationPermission()) {
                    // 不足するLocation権限を案内する
                    displayCellList[index].rowType = CameraSettingRowType.SwitchWithDescription
                    displayCellList[index].descriptionWithLinkList = listOf(
                        Pair(R.string._10_13B_028, false),
                        Pair(R.string._10_13B_029, true),
                        Pair(R.string._10_13B_030, false)
                    )
                } else {
                    displayCellList[index].rowType = CameraSettingRowType.Switch
                }
            } else {
                displayCellList[index].rowType = CameraSettingRowType.Switch
            }
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Location Function Activation画面への遷移
     */
    private fun transitionLocationFunctionActivation() {
        // 重複起動回避
        if (isShownOtherActivity) return
        // Uses the same isShownOtherActivity guard as the other launches; the shared launcher
        // callback clears it when this screen returns.
        isShownOtherActivity = true

        val intent = Intent(this, TerminalFunctionActivationActivity::class.java)
        // Locationであることを通知
        intent.putExtra("Type", "Location")

        // The no-move animation is used on both sides, unlike the settings child screens, which
        // slide in vertically.
        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_no_move,
                R.anim.anim_vertical_no_move
            )
        )
    }

    /**
     * 位置情報の権限を許可する画面への遷移
     */
    private fun transitionLocationPermitConfirm() {
        if(isShownOtherActivity) return
        isShownOtherActivity = true

        val intent = Intent(this, PermitConfirmActivity::class.java)
        // This screen type extra selects the while-using-the-app location permission variant.
        intent.putExtra("ScreenType", PermitConfirmScreenType.LocationForWhileUsingTheApp)
        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_no_move,
                R.anim.anim_vertical_no_move
            )
        )
    }

    private fun bleDeleteCameraNotice(cameraBleResult: CameraBleResult) {
        // The payload must be a Boolean or the cast throws. Its value is only logged, and the
        // screen finishes with the camera ID and viewModel.deletedCameraName whether it is true or
        // false.
        val deleteStatue = cameraBleResult.data as Boolean
        LogUtil.log("CameraSettingActivity", "bleDeleteCameraNotice", "Delete statue is ${deleteStatue}")
        indicatorView.visibility = GONE

        val intent = Intent()
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, cameraId)
        intent.putExtra(IntentKeyCameraControl.CAMERA_NAME.value, viewModel.deletedCameraName)
        setResult(Activity.RESULT_OK, intent)

        finish()

        // Called after finish so the slide-down exit animation replaces the default transition.
        UiUtils.overrideTransition(
            this, 1,
            R.anim.anim_vertical_no_move, R.anim.anim_vertical_close_exit
        )
    }

    /**
     * サーチ完了処理
     * - Parameter notification: Notification
     */
    private fun didDiscoverCompleted(cameraBleResult: CameraBleResult) {
        // Discovery of other cameras is ignored. For this camera, only the second completed stage
        // loads the image, name and firmware details, with the indicator shown meanwhile.
        val cID = cameraBleResult.data as String
        if (cID != cameraId) return
        if (viewModel.getDiscoverState() == BTDiscoverState.SecondCompleted) {
            startDisplayContentVerification()
        }
    }

    /**
     *  カメラ画像・カメラ名・ファームウェアバージョン
     */
    private fun startDisplayContentVerification() {
        //  indicator
        indicatorView.visibility = VISIBLE
        // カメラ画像・カメラ名・ファームウェアバージョン
        viewModel.displayContentVerification()
    }

    private fun bleGetCameraCurrentIPTCResult(cameraBleResult: CameraBleResult) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // Results that arrive after the IPTC screen was opened, or while periodic fetching runs,
        // are dropped without touching the screen.
        if (viewModel.isTransitionIPTC) {
            return
        }
        // 情報取得中
        val isRunning: Boolean = PeriodicFetchingInformationModel.isRunning()
        if (isRunning) {
            LogUtil.log(className, methodName, "[running] get camera information")
            return
        }

        // The payload must be a TransferResult. Success opens the IPTC screen with the acquired
        // flag. BLE, busy and storage failures show a modal recorded in dialogType so it survives
        // recreation. Every other result, including ones not listed, finishes this screen through
        // notifySystemError with an error code and a "[1]:" detail string.
        when (val transferResult = cameraBleResult.data as TransferResult) {
            TransferResult.Success -> {
                iptcInfoAction(true)
            }

            TransferResult.BLE_Error -> {
                // ログ
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RESTORE_FILE_PROCESS_FOR_BACKUP_RESTORE)
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)

                // BLEの接続エラー
                showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_3_001),
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_002),
                    "",
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_003),
                )

                dialogType = DialogType.IPTCReadBLEError.rowValue
            }

            TransferResult.CheckSum_Error -> {
                // ログ
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)

                //  IPTCのカメラプロファイルチェックサムエラー
                notifySystemError(
                    SystemError(
                        ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                        String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_CHECKSUM.value)
                    )
                )
            }

            TransferResult.Read_Error -> {
                // ログ
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)

                //  IPTCのカメラプロファイル読み込みエラー
                notifySystemError(
                    SystemError(
                        ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                        String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_READ.value)
                    )
                )
            }

            TransferResult.Save_Error -> {
                // ログ
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)

                // 未転送エラー
                notifySystemError(
                    SystemError(
                        ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                        String.format(
                            "[1]:%s",
                            IPTCCameraProfileError.CAMERA_PROFILE_ERROR_NOT_TRANSFER_BACKUP.value
                        )
                    )
                )
            }

            // Save and write failures report the same error code and the same detail value.
            TransferResult.Write_Error -> {
                // ログ
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)

                // 未転送エラー
                notifySystemError(
                    SystemError(
                        ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                        String.format(
                            "[1]:%s",
                            IPTCCameraProfileError.CAMERA_PROFILE_ERROR_NOT_TRANSFER_BACKUP.value
                        )
                    )
                )
            }

            TransferResult.Camera_Busy_Error -> {
                // カメラビジー
                showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_3_011),
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_012),
                    "",
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_013),
                )

                dialogType = DialogType.IPTCReadBusyError.rowValue
            }

            TransferResult.DecompressError -> {
                // ログ
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_INFO_DECOMPRESS)

                // 展開失敗エラー　
                notifySystemError(
                    SystemError(
                        ErrorCode.ERROR_IPTC_INFO_DECOMPRESS.rawValue.toString(),
                        String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_DECOMPRESS.value),
                    )
                )
            }

            TransferResult.LackOfStorage -> {
                // 空き容量不足
                showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_23D_3_031),
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_032),
                    "",
                    "",
                    MainApplication.context.getString(R.string._10_23D_3_033),
                )

                dialogType = DialogType.IPTCReadStorageError.rowValue
            }
            else -> {
                // ログ
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_SAVE_BACK_UP_FILE_FOR_BACKUP_RESTORE)

                //  保存に失敗
                notifySystemError(
                    SystemError(
                        ErrorCode.ERROR_FAIL_SAVE_BACK_UP_FILE_FOR_BACKUP_RESTORE.rawValue.toString(),
                        String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_OTHER.value),
                    )
                )
            }

        }
    }

    private fun notifySystemError(systemError: SystemError) {
        // Hands the SystemError to the calling screen under the "SystemError" key, which
        // closeFwUpdate and closedIPTCInfoView also use, and then closes without a visible
        // transition.
        val intent = Intent()
        intent.putExtra("SystemError", systemError)

        // 前画面に戻る
        setResult(Activity.RESULT_OK, intent)

        finish()

        UiUtils.overrideTransition(
            this, 1,
            R.anim.anim_vertical_no_move, R.anim.anim_vertical_no_move
        )
    }

    /**
     *  セルコンテンツ更新
     */
    private fun updateItem() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")
        // 表示項目更新
        updateVisibleRow()
        // During the first discovery stage the rows are refreshed but the indicator is left as it
        // is.
        if (viewModel.getDiscoverState() == BTDiscoverState.FirstCompleted) return
        // インジケーター
        if (viewModel.waitStatus.value != WaitFunctionStatus.Waiting) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")
            // The indicator is hidden only when no wait is active.
            indicatorView.visibility = GONE
            if (viewModel.getLogNavigationState() == AppTempInfoRepository.DisplayState.DisplayRequest || viewModel.getLogNavigationState() == AppTempInfoRepository.DisplayState.Displaying) {
                // Scrolling to the top before showing the spotlight lays out the _10_13B_013 row.
                // The overlay measures that row with findViewByPosition, which finds attached
                // views only.
                recyclerView.scrollToPosition(0)
                setVisibilityLogNavigation()
            }
        }
    }

    //endregion

    /**
     *  ナビゲーションバー完了ボタン
     */
    override fun onBtnComplete(view: View) {
        // Ignored while the IPTC screen is being opened.
        if (viewModel.isTransitionIPTC) return
        didCompleteBtn()
    }

    private fun didCompleteBtn() {
        // Ends any pending wait and removes the view model's event registration before finishing,
        // and the caller receives TRANSITION_SOURCE "CAMERA_SETTING". The tap is logged after
        // finish(), still under the current screenID.
        if (viewModel.waitStatus.value == WaitFunctionStatus.Waiting) {
            viewModel.finishWaitIndicator()
        }
        // イベント削除
        viewModel.removeCustomEvent()

        val intent = Intent()
        intent.putExtra("TRANSITION_SOURCE", "CAMERA_SETTING")
        setResult(Activity.RESULT_OK, intent)
        finish()

        UiUtils.overrideTransition(
            this, 1,
            R.anim.anim_vertical_no_move, R.anim.anim_vertical_close_exit
        )

        /**
         * Analytics: 当面面のイベント
         */
        AnalyticsDataCollector.tapped(screenID,ButtonKind.CameraSetting.Entrance.Complete.id)
    }

    private fun showModal(
        modalType: ModalType,
        title: String,
        sub: String = "",
        msg: String = "",
        run: String = "",
        cancel: String = "",
        black: String = ""
    ){
        // Empty arguments are skipped rather than applied, so text left over from an earlier
        // configuration of customModal stays in those slots. For example, the IPTC error modals
        // pass only title, msg and black. delegate is not set here; it relies on the assignment
        // made in onCreate.
        customModal.type = modalType

        customModal.setTitle(title)

        if(sub.isNotEmpty()) customModal.setSubTitle(sub)

        if(msg.isNotEmpty()) customModal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, arrayOf(msg))

        if(run.isNotEmpty()) customModal.setRunBtnText(run)

        if(cancel.isNotEmpty()) customModal.setCancelBtnText(cancel)

        if(black.isNotEmpty()) customModal.setButtonBlackText(black)

        customModal.visibility = VISIBLE
    }

    /**
     *  OKをタップ
     */
    override fun onBtnBlack(sender: Any) {
        // Only FWUpdateError has its own handler. Every other dialog, including the IPTC error
        // modals and IPTCSettingInvalid, is hidden through didPushIPTCDialogButton, which also
        // refreshes all rows.
        if (dialogType == DialogType.FWUpdateError.rowValue) {
            didPushFWUpdateDialogButton()
        } else {
            didPushIPTCDialogButton()
        }
    }

    private fun didPushIPTCDialogButton() {
        //  モーダルGONE
        customModal.visibility = GONE
        // Resetting dialogType keeps the back handler and the buttons from acting on a modal that
        // is no longer shown.
        dialogType = DialogType.None.rowValue
        // 画面更新
        updateVisibleRow()
    }

    private fun didPushFWUpdateDialogButton() {
        // The tap is logged under the power-key dialog screen before screenID goes back to an
        // entrance kind and is logged.
        AnalyticsDataCollector.tapped(ScreenKind.ConfirmPowerKeyFwUpdateDialog, ButtonKind.CameraSetting.ErrorModal.OK.id)

        //  モーダルGONE
        customModal.visibility = GONE
        dialogType = DialogType.None.rowValue

        setEntranceScreenEvent()
        loggingScreenEvent(screenID)
    }

    override fun onBtnWhiteDo(sender: Any) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: cameraID->" + cameraId)

        // 端末情報（OS）のBluetooth設定画面へ遷移
        val screenId = AnalyticsDataCollector.getCurrentScreenID()
        // For the Bluetooth deletion dialog this button only records the tap; the flow continues
        // in onResume when the user comes back.
        if (screenId == ScreenKind.CameraSettingDeleteCameraBluetoothDeletionDialog.id) {
            AnalyticsDataCollector.tapped(
                ScreenKind.CameraSettingDeleteCameraBluetoothDeletionDialog,
                ButtonKind.CameraSetting.Entrance.NavigateToOSSetting.id
            )
            return
        }

        // analytics
        var analyticsScreenKind = ScreenKind.CameraSettingDeleteCamera
        // The screen kind reported for the delete tap comes from dialogType; the plain delete
        // modal from onButton keeps CameraSettingDeleteCamera.
        if (dialogType == DialogType.DeleteConfirmEntryCamera.rowValue) {
            analyticsScreenKind = ScreenKind.CameraSettingDeleteCameraConfirmDeletionDialog
        } else if (dialogType == DialogType.DeleteConfirmDeletion.rowValue) {
            analyticsScreenKind = ScreenKind.CameraSettingDeleteCameraConfirmDeletedDevice
        }
        AnalyticsDataCollector.tapped(
            analyticsScreenKind,
            ButtonKind.CameraSetting.Entrance.DeleteCameraExecute.id)

        // Starts the pairing release and hides both modal kinds, since this button belongs to
        // whichever delete dialog is on screen.
        pairingReleaseAction()
        customModal.visibility = View.GONE
        customModalScrollList.visibility = GONE
        dialogType = DialogType.None.rowValue
    }

    /**
     *  モーダルキャンセルボタン
     * @param sender
     */
    override fun onBtnWhiteCancel(sender: Any) {
        didCancelBtn()
    }

    private fun didCancelBtn() {
        // analytic
        val screenKind: ScreenKind? = when (dialogType) {
            DialogType.DeleteBluetoothDeletion.rowValue -> {
                ScreenKind.CameraSettingDeleteCameraBluetoothDeletionDialog
            }
            DialogType.DeleteConfirmEntryCamera.rowValue -> {
                ScreenKind.CameraSettingDeleteCameraConfirmDeletionDialog
            }
            DialogType.DeleteConfirmDeletion.rowValue -> {
                ScreenKind.CameraSettingDeleteCameraConfirmDeletedDevice
            }
            else -> {
                ScreenKind.CameraSettingDeleteCamera
            }
        }

        screenKind?.let {
            AnalyticsDataCollector.tapped(it, ButtonKind.CameraSetting.Entrance.DeleteCameraCancel.id)
        }

        //  モーダルGONE
        customModal.visibility = GONE
        // Both modal kinds are hidden, because cancel can come from the scroll list or from the
        // plain modal.
        customModalScrollList.visibility = GONE
        dialogType = DialogType.None.rowValue

        //  当画面のイベントを通知
        setEntranceScreenEvent()
        // ログ送信
        screenKind?.let { loggingScreenEvent(it) }
    }

    /**
     *  表示項目の更新
     */
    private fun updateVisibleRow() {
        // Rebinds every row so getItem pulls fresh view-model values, then rechecks the
        // _10_13B_016 row, whose form depends on device location and permission.
        val itemCount = displayCellList.size
        adapter.notifyItemRangeChanged(0, itemCount)
        updateLocationSyncSettingCellContents(viewModel.getLocationSyncSetting())
    }

    //  ライフサイクルハンドラ ================================================================ /


    override fun onSaveInstanceState(outState: Bundle) {
        // Keys must match the ones read back in onCreate; visibilities are stored as raw View
        // constants.
        outState.putInt("SAVE_INTENT_SHOW_MODAL", customModal.visibility)
        outState.putInt("SAVE_INTENT_SHOW_MODAL_SCROLL", customModalScrollList.visibility)
        outState.putBoolean("SAVE_IS_SHOWN_OTHER_ACTIVITY", isShownOtherActivity)
        outState.putInt("SAVE_INTENT_DIALOG_TYPE", dialogType)
        // 撮影画像のファイルパス
        outState.putString("SAVE_INTENT_CAMERA_PATH", cameraInfoPath)

        super.onSaveInstanceState(outState)
    }

    /**
     * onStart
     */
    override fun onStart() {
        // Runs each time the screen becomes visible again, so the location row picks up any
        // location or permission change made in system settings while the screen was stopped.
        super.onStart()
        setSystemNavigationAreaHeight(R.id.bottomView)
        // 表示項目の更新
        updateLocationSyncSettingCellContents(viewModel.getLocationSyncSetting())
        // CameraSettingIPTC画面遷移フラグをfalseにする
        viewModel.isTransitionIPTC = false
    }

    override fun onResume() {
        super.onResume()
        // Continues the Bluetooth deletion flow when the user returns while that dialog is still
        // the current analytics screen. A null current screen ID ends the method.
        val screenId = AnalyticsDataCollector.getCurrentScreenID() ?: return
        if (screenId == ScreenKind.CameraSettingDeleteCameraBluetoothDeletionDialog.id) {
            customModalScrollList.visibility = View.GONE
            val isBonded = viewModel.isBonded()
            // There are three outcomes. Null shows the confirm-deletion modal, true asks the user
            // to confirm deleting the registered camera, and false releases the pairing at once
            // with the indicator shown.
            if (isBonded == null) {
                showConfirmDeletionDialog()
            } else if (isBonded) {
                showConfirmDeleteEntryCameraDialog()
            } else {
                indicatorView.visibility = View.VISIBLE
                viewModel.setPairingRelease()
            }
        }
    }

    /**
     * onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")
        // didCompleteBtn also calls this before finishing, so on that path it runs twice.
        viewModel.removeCustomEvent()
    }

    //  デリゲート ==========================================================================

    // CameraSettingAdapterListener
    override val count: Int get() {
        // Row count exposed to the adapter, taken from the filtered list.
        return displayCellList.size
    }

    override fun getItem(position: Int): CameraSettingRowItem {

        // Fills the row at this position with current view-model values and returns that same
        // object. Because rows are shared with displayRowItems, the values also stay in the global
        // list.
        val displayCellInfo = displayCellList[position]
        when (displayCellInfo.rowType) {
            CameraSettingRowType.CameraInfo -> {
                // 撮影画像のファイルパス
                displayCellInfo.uri = cameraInfoPath.toUri()
                // カメラ画像・カメラ名・カメラ機種名
                return createCameraInfoRow(displayCellInfo)
            }
            CameraSettingRowType.SwitchWithDescription -> {
                // スイッチ ＋ この機能の概要説明
                if (displayCellInfo.itemId == R.string._10_13B_016) {
                    // Both rows that can appear as SwitchWithDescription read their switch state
                    // here; the _10_13B_016 row takes this type through
                    // updateLocationSyncSettingCellContents.
                    displayCellInfo.switchValue = viewModel.getLocationSyncSetting()
                } else if (displayCellInfo.itemId == R.string._10_13B_011) {
                    // ログ自動転送
                    displayCellInfo.switchValue = viewModel.getActivityLogAutoTransfer()
                }
                return displayCellInfo
            }

            CameraSettingRowType.Switch -> {
                // スイッチ
                when (displayCellInfo.itemId) {
                    // 位置情報同期
                    R.string._10_13B_016-> {
                        displayCellInfo.switchValue = viewModel.getLocationSyncSetting()
                    }

                    R.string._10_13B_009-> {
                        displayCellInfo.switchValue = viewModel.getImageResize()
                    }

                    R.string._10_13J_035 -> {
                        displayCellInfo.switchValue = viewModel.getIPTCSetting()
                    }

                    R.string._10_13B_040 -> {
                        displayCellInfo.switchValue = viewModel.getRemoteBootSetting()
                    }
                }
                return displayCellInfo
            }

            CameraSettingRowType.SwitchOrNextScreenResize -> {
                // レート選択
                val switchValue = viewModel.getImageResize()
                // Without resize-rate support only the support flag and the switch are set, and
                // the rate fields keep whatever they held before.
                val supportImageResize = viewModel.bSupportImageResizeRate(cameraId)
                displayCellInfo.bSupportImageResizeRate = supportImageResize
                displayCellInfo.switchValue = switchValue
                if (supportImageResize) {
                    val imageResizeRate = viewModel.getImageResizeRate()
                    // Utils.setResizeRateSelect returns an index into resizeRateInfoList based on
                    // the switch and the stored rate. That index must be in range for the lookup
                    // below.
                    val rate = Utils.setResizeRateSelect(
                        switchValue,
                        imageResizeRate,
                        resizeRateInfoList
                    )
                    displayCellInfo.imageResizeRate = imageResizeRate
                    displayCellInfo.resizeRateInfo = resizeRateInfoList[rate]
                }
                return displayCellInfo
            }

            CameraSettingRowType.NextScreenWithNotice -> {
                // ファームウェア
                displayCellInfo.isFWUpdate = viewModel.isFirmwareUpdate()
                return displayCellInfo
            }

            else -> {
                return displayCellInfo
            }
        }
    }

    /**
     * カメラ画像・カメラ名・カメラ機種名
     */
    private fun createCameraInfoRow(cameraInfoCell: CameraSettingRowItem): CameraSettingRowItem {
        cameraInfoCell.cameraName = viewModel.getCameraName()
        cameraInfoCell.cameraProductName = viewModel.getCameraProductName()
        cameraInfoCell.cameraImagePath = cameraInfoPath.toUri()
        return cameraInfoCell
    }

    override fun getType(position: Int): Int {
        // The view type follows rowType, so changing a row's rowType makes its next bind use a
        // different holder.
        return CameraSettingRowType.toViewType(displayCellList[position].rowType)
    }

    /**
     * セルタップ
     *
     * @param position リストの位置
     */
    override fun onRowClick(position: Int) {
        // Row taps are matched by string resource ID, and rows not listed here, such as headers,
        // are ignored. Every tap is ignored while the IPTC screen is opening.
        if (viewModel.isTransitionIPTC) return
        val itemId: Int = displayCellList[position].itemId
        when (itemId) {
            R.string._10_13B_013 -> {
                // ログ記録
                AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.LogMemorySet.id)
                cameraLogMemorySetAction()
            }
            R.string._10_13B_015 -> {
                // カメラ名変更
                AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.NameChange.id)

                cameraNameChangeAction()
            }
            R.string._10_13B_017 -> {
                // ファームウェアアップデート
                AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.FWUpdate.id)

                fwUpdateAction()
            }
            R.string._10_13B_009 -> {
                // 選択リサイズレート
                AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.ResizeRateSelect.id)

                cameraResizeRateAction()
            }
            R.string._10_13J_036 -> {
                // カメラ現在のIPTC情報を読み取り
                AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.NameChange.id)
                getIPTCCurrentInfo()
            }
        }
    }

    /**
     * カスタムボタンクリック
     * @param position リストの位置
     * @param isOn
     */
    override fun onSwitchClick(position: Int, isOn: Boolean) {
        callFunction(position, isOn)
    }

    /**
     * テキストボタンのタップを捕捉
     * @param position
     */
    override fun onLinkClick(position: Int) {

        // Links act only while the camera is connected, and only on the _10_13B_016 row.
        if (! viewModel.isBLEConnect()) { return }

        // 位置情報同期
        if (displayCellList[position].itemId == R.string._10_13B_016) {
            // 重複起動回避
            if (isShownOtherActivity) return
            // The guard is set before the checks. The location-settings launcher or the shared
            // launcher clears it when the screen it opened returns.
            isShownOtherActivity = true

            // The screen ID is captured before navigating, so the tap is recorded against the
            // screen that showed the link.
            val currentScreenKind = AnalyticsDataCollector.getCurrentScreenID()

            // スマートフォンの位置情報設定
            if (!Utils.isEnabledLocation()) {
                // 位置情報設定画面へナビゲート
                UiUtils.setLocationFunction(this, locationRequestLauncher)

                // Analytics: 選択肢「スマートフォンの位置情報設定」
                AnalyticsDataCollector.tapped(currentScreenKind, ButtonKind.CameraSetting.Entrance.LinkLocationFunction.id)
            } else {
                // 「このAppの使用時のみ」の権限チェック
                if (!viewModel.checkLocationPermission()) {
                    //　AppにLocation使用の権限の確認画面を表示する
                    Utils.showOSAppPermissionSetting(launcher, MainApplication.context, PermissionType.Location)

                    // Analytics: 選択肢「このAppの使用時のみ」
                    AnalyticsDataCollector.tapped(currentScreenKind, ButtonKind.CameraSetting.Entrance.LinkLocationPermission.id)
                }
            }
        }
    }

    /**
     * ラウンドボタン
     */
    override fun onButton(view: View) {
        AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.DeleteCamera.id)
        // RED-compliant cameras go through the Bluetooth deletion steps. Other cameras get the
        // plain delete modal, recorded as DialogType.Delete, whose run button leads to
        // onBtnWhiteDo and the pairing release.
        val isREDCompliant = viewModel.isREDCompliant()
        if (isREDCompliant) {
            showBluetoothDeletionDialog()
        } else {
            customModal.type = ModalType.WhiteButton2
            customModal.delegate = this
            customModal.setTitle(applicationContext.getString(R.string._10_13G_001))
            customModal.setRunBtnText(applicationContext.getString(R.string._10_13G_003))
            customModal.visibility = View.VISIBLE
            dialogType = DialogType.Delete.rowValue
            loggingScreenEvent(ScreenKind.CameraSettingDeleteCamera)
        }
    }

    /**
     * Close the FW update view controller
     * @param error
     */
    private fun closeFwUpdate(error: ErrorCode?, disconnectBLE: Boolean, transitionConfiguration: Boolean, isComplete: Boolean, systemError: SystemError? = null) {

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

        // Local Error
        if (systemError != null) {
            // A SystemError from the update screen takes priority over every flag: it is passed on
            // to the caller and this screen closes without a visible transition. error is only
            // logged.
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: errorCode->" + error, LogUtil.LogLevel.ERROR)
            val intent = Intent()
            intent.putExtra("SystemError", systemError)
            setResult(Activity.RESULT_OK, intent)

            finish()

            UiUtils.overrideTransition(
                this, 1,
                R.anim.anim_vertical_no_move, R.anim.anim_vertical_no_move
            )

            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
            return
        }

        // BLE 切断
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: disconnected ble-> $disconnectBLE")
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: transition configuration-> $transitionConfiguration")
        // After a BLE disconnect the screen stays open and the rows are refreshed. Otherwise a
        // completed update or a request to go to configuration closes it. For example,
        // disconnectBLE=false and isComplete=true finishes with IS_TRANSITION_CONFIGURATION=false.
        if (disconnectBLE) {
            // 表示更新
            updateVisibleRow()
        } else {
            if (transitionConfiguration || isComplete) {
                val intent = Intent()
                intent.putExtra("IS_TRANSITION_CONFIGURATION", transitionConfiguration)
                // 前画面に戻る
                setResult(Activity.RESULT_OK, intent)
                finish()

                UiUtils.overrideTransition(
                    this, 1,
                    R.anim.anim_vertical_no_move, R.anim.anim_vertical_close_exit
                )
            }
        }

        // Reached on every path without a SystemError, including after finish(); it logs screenID
        // unless analytics already has it as current.
        loggingScreenEvent(screenID)

        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    /**
     * 自画面のTop
     */
    fun setEntranceScreenEvent() {
        // Reads the connection from the view model rather than from isBLEConnect, and passes the
        // same value to the adapter.
        val connected = viewModel.isBLEConnect()
        screenID = if (connected) {
            ScreenKind.CameraSettingEntranceConnected
        } else {
            ScreenKind.CameraSettingEntranceDisconnected
        }

        // adapterにも値をセット
        adapter.setConnected(connected)
    }

    private fun closedCameraNameInputView() {
        // Acts only while screenID still names the name screen. The rows are rebound so the
        // camera-info row picks up the name from the view model.
        if (screenID == ScreenKind.CameraSettingChangeName) {
            setEntranceScreenEvent()
            updateVisibleRow()
            // Analytics
            loggingScreenEvent(screenID)
        }
    }

    private fun closedLogRecView() {
        if (screenID == ScreenKind.CameraSettingLogMemorySet) {
            setEntranceScreenEvent()
            // Analytics Activity Log Memory Set Screen
            loggingScreenEvent(screenID)
        }
    }

    private fun closedIPTCInfoView(intent: Intent) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        viewModel.isTransitionIPTC = false
        // The IPTC screen returns its error under IPTCIntentKey.SystemError. It is passed on under
        // the plain "SystemError" key that this screen's other error results use.
        val systemError: SystemError? =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(IPTCIntentKey.SystemError.value, SystemError::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra(IPTCIntentKey.SystemError.value) as? SystemError
        }

        if (systemError != null) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: errorCode->" + systemError.errorCode)
            val intent = Intent()
            intent.putExtra("SystemError", systemError)
            setResult(Activity.RESULT_OK, intent)

            finish()

            UiUtils.overrideTransition(
                this, 1,
                R.anim.anim_vertical_no_move, R.anim.anim_vertical_no_move
            )

            return
        }

        // With no error the screen stays open, and screenID is logged again unless it is already
        // current.
        loggingScreenEvent(screenID)
    }

    /**
     * Log Screen Event
     * @param screenKind
     * @param isLoggingEvent
     */
    private fun loggingScreenEvent(screenKind: ScreenKind, isLoggingEvent: Boolean = true) {
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        // Compares with the analytics current screen ID, so repeated calls for the same screen log
        // only once; isLoggingEvent is passed through unchanged.
        if (screenKind.id == currentScreenID) return
        AnalyticsDataCollector.displayScreen(screenKind, isLoggingEvent)
    }

    /** Back button pressed action */
    private val onBackPressAction = object: OnBackPressedCallback(true) {
        // Back is ignored while the indicator is visible or the IPTC screen is opening. With
        // customModal visible, the Delete modal closes through didPushIPTCDialogButton, the
        // FWUpdateError modal acts like its OK button, and any other dialog is cancelled through
        // didCancelBtn. With no modal, back first closes the spotlight overlay and only then
        // finishes the screen the way the complete button does.
        override fun handleOnBackPressed() {
            if (indicatorView.visibility == VISIBLE) return
            if (viewModel.isTransitionIPTC) return

            if (customModal.visibility == VISIBLE) {
                if (dialogType == DialogType.Delete.rowValue) {
                    didPushIPTCDialogButton()
                } else if (dialogType == DialogType.FWUpdateError.rowValue) {
                    didPushFWUpdateDialogButton()
                } else {
                    didCancelBtn()
                }

            } else {
                if (logNavigationComposableView.visibility == VISIBLE) {
                    goneLogNavigationCompose()
                } else {
                    didCompleteBtn()
                }
            }
        }
    }

    /**
     * ログ記録ナビゲーションの表示
     */
    private fun setVisibilityLogNavigation() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // Returns early when the overlay is already showing, so repeated updateItem calls do not
        // set its content again; when disconnected, it hides the overlay instead.
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

        // 表示中
        if (logNavigationComposableView.visibility == VISIBLE) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
            return
        }

        // BLE未接続
        if (!viewModel.isBLEConnect()) {
            goneLogNavigationCompose()
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
            return
        }

        // Content is set only when the overlay is about to appear. viewModel.updateLogNavigation
        // then records the display, and the screen event is sent with isLoggingEvent false.
        logNavigationComposableView.setContent {
            CameraSettingLogNavigationCompose()
        }
        viewModel.updateLogNavigation()
        logNavigationComposableView.visibility = VISIBLE
        loggingScreenEvent(ScreenKind.CameraSettingLogNavigation, false)

        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    /**
     * Location機能案内
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun CameraSettingLogNavigationCompose() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log("", methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")

        // BlendMode.Clear erases the destination pixels inside the drawn rectangle whatever the
        // colour, which cuts the hole for the row.
        val color = colorResource(id = R.color.color_common_clear)
        val blendModes = BlendMode.Clear
        val context = LocalContext.current
        // Becomes true on the first draw that finds the row. Since the draw lambda writes this
        // remembered state, the Box recomposes and adds the tooltip only once the hole position is
        // known.
        var isStartDisplay by remember { mutableStateOf(false) }

        // 全画面
        CompositionLocalProvider(LocalRippleConfiguration provides NoRippleTheme) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // 背景
                Canvas(modifier = Modifier
                    .fillMaxSize()
                    .pointerInteropFilter(onTouchEvent = { event ->
                        if (event.action == MotionEvent.ACTION_UP) {
                            // The filter returns true for every pointer event, so the list
                            // underneath gets no touches while the overlay is up; only finger
                            // lifts are acted on.
                            tapLogNavigationGreyArea(event)
                        }
                        true
                    })) {
                    // ログ記録の行をくり抜く
                    val index = displayCellList.indexOfFirst { it.itemId == R.string._10_13B_013 }
                    // findViewByPosition returns null when the row is not laid out, which includes
                    // index -1. In that case nothing is drawn and the tooltip stays hidden.
                    val rowView = recyclerView.layoutManager?.findViewByPosition(index)
                    if (rowView != null) {
                        val hollowOffset = getHollowOffset(rowView)
                        val hollowSize = getHollowSize(rowView)
                        //ツールチップの表示位置設定
                        TooltipType.CameraSettingLogNavigation.info.baseOffset = hollowOffset
                        TooltipType.CameraSettingLogNavigation.info.baseSize = hollowSize
                        setTooltipOffset(context, TooltipType.CameraSettingLogNavigation)
                        drawRect(
                            color,
                            topLeft = hollowOffset,
                            size = hollowSize,
                            blendMode = blendModes
                        )
                        isStartDisplay = true
                    }
                }

                if (isStartDisplay) {
                    TooltipCompose(
                        TooltipType.CameraSettingLogNavigation,
                        stringResource(R.string._10_13H_001, stringResource(R.string._Glossary_019)),
                    )
                }
            }
        }
    }

    /**
     * Grey Area
     */
    fun tapLogNavigationGreyArea(event: MotionEvent) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // Any tap closes the overlay and refreshes the rows, whether or not it hit the hole.
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")

        // The hit box is the tooltip's base offset and size stored in TooltipType from the
        // measured row. A tap inside it opens the log record screen only while BLE is connected.
        val minX = TooltipType.CameraSettingLogNavigation.info.baseOffset.x
        val minY = TooltipType.CameraSettingLogNavigation.info.baseOffset.y
        val maxX = minX + TooltipType.CameraSettingLogNavigation.info.baseSize.width
        val maxY = minY + TooltipType.CameraSettingLogNavigation.info.baseSize.height

        // The bounds are inclusive. For example, a base offset of (0, 321) and a size of (1080,
        // 148) accept taps with x from 0 to 1080 and y from 321 to 469.
        if (minX <= event.x && event.x <= maxX) {
            if (minY <= event.y && event.y <= maxY) {
                if (viewModel.isBLEConnect()) {
                    // GoToCameraLogNavigation
                    AnalyticsDataCollector.tapped(screenID, ButtonKind.CameraSetting.Entrance.LogMemorySet.id)
                    cameraLogMemorySetAction()
                }
            }
        }

        // Visibility GONE
        goneLogNavigationCompose()
        // 画面更新
        updateVisibleRow()
    }

    fun goneLogNavigationCompose() {
        // setLogNavigateFlag runs only when the overlay was actually visible, so repeated calls
        // record the dismissal once.
        if (logNavigationComposableView.visibility == VISIBLE) {
            viewModel.setLogNavigateFlag()
            logNavigationComposableView.visibility = GONE
        }
    }

    /**
     * スクロールエリア
     */
    private fun getHollowOffset(view: View): Offset {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")
        // The offset is in the coordinate space of recyclerView's parent: x is the list's left
        // edge, and y is the row's top inside the list plus the list's top plus 1. For example, a
        // row top of 200 and a list top of 120 give y = 321.
        val x: Float = recyclerView.left.toFloat()
        val y: Float =
            view.top.toFloat() + recyclerView.top.toFloat() + 1 //+1 for line width (divide by 2)
        return Offset(x, y)
    }

    private fun getHollowSize(view: View): Size {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")
        // The size is the full list width by the row height minus 2; together with the +1 offset
        // this leaves 1 pixel at the top and 1 at the bottom. For example, a row running from 200
        // to 350 gives a height of 148.
        val width: Float = recyclerView.width.toFloat()
        val height: Float = view.bottom.toFloat() - view.top.toFloat() - 2 //-2 for line width
        return Size(width, height)
    }
}
