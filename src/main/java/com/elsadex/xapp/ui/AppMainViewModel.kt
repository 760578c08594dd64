/*
 * Holds the main screen's state and reacts to camera events for the connect, equipment, timeline,
 * activity and setting tabs. Compose reads its mutableStateOf flags and layout sizes, while the
 * BLE, Wi-Fi and USB callbacks it overrides change them, mostly after checking the selected card,
 * cardItems.value[currentCardIndex]. A card function goes through transitionNextScreen, which
 * either opens a screen at once or calls showWaitView to wait for the camera. Camera callbacks
 * then move waitStatus out of Waiting under lockWaitStatus, and two collectors started in init
 * react to the new status. Most lasting state lives in repository singletons that these properties
 * read and write through. navController must be assigned, and init(paddingValues) called after the
 * screen sizes are set, before navigation or card layout is used.
 */
package com.elsadex.xapp.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.BTDiscoverState
import com.elsadex.xapp.common.CAMERA_CARD_DEFAULT_WIDTH_TABLET
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.DisConnectedReason
import com.elsadex.xapp.common.LocalPushChannelID
import com.elsadex.xapp.common.LocationPermission
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.PowerControlWriteRequestInfo
import com.elsadex.xapp.common.PowerControlWriteValue
import com.elsadex.xapp.common.SetDisconnectedReasonInfo
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.BTCameraPermission
import com.elsadex.xapp.model.bleconnect.BluetoothFunctionEnabled
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.XAppUpdateModel
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.other_app.OtherAppModel
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.active_user_count.ActiveUserCountRepository
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.bleconnect.ReserveTransferInfo
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.repository.usb.CameraCardRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.repository.user_survey_answers.UserSurveyAnswersRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.NotificationActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.compose.*
import com.elsadex.xapp.ui.compose.didPushBackupRestore
import com.elsadex.xapp.ui.compose.didPushFuncLogTransfer
import com.elsadex.xapp.ui.compose.didPushRemoteRelease
import com.elsadex.xapp.ui.compose.firebaseScreenAndTapEventPairForModal
import com.elsadex.xapp.ui.compose.firebaseScreenAndTapEventPairForModalMap
import com.elsadex.xapp.ui.compose.forceUpdateUrl


import com.elsadex.xapp.ui.compose.isOpenGooglePlayStore
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowToast

import com.elsadex.xapp.ui.compose.toastMessage
import com.elsadex.xapp.ui.compose.setTooltipOffset
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import java.lang.ref.WeakReference
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Inject
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Built by Factory from the Application and the Activity; the Activity is kept only as a
 * WeakReference in the activity field. Through the interfaces it implements, this object receives
 * camera events, modal button taps, Wi-Fi results and app-update notices.
 */
class AppMainViewModel @Inject constructor(
    application: Application,
    activity: Activity,
) : AndroidViewModel(application), BTCameraEventManagement, TerminalFunctionActivationViewListener, CustomModalDelegate, WLANConnectViewModel, XAppUpdateModelDelegate {

    /**
     * Lives in the companion object, so every instance shares it. A camera ID in this list makes
     * isCanStartAutoImageTransfer return false and makes checkAutoReceiveRequestResume return
     * early for that camera. No method of this class adds or removes entries.
     */
    companion object {
        /** プロトコルバージョンエラーとなったカメラのcameraID */
        var isShowProtocolVersionErrorCameraId = mutableListOf<String>()
    }
    /**
     * Keeps two copies of the camera-setting flag. origin is Compose state that shows or hides the
     * screen; forFirebase is read by isShowCameraCard to decide whether card analytics are logged.
     * set(value, false) changes only origin, so analytics can go on treating the screen as open
     * after it has closed. checkTerminalFunction uses that form when the current analytics screen
     * ID contains a certain marker.
     */
    inner class IsShowCameraSetting {
        var origin: Boolean by  mutableStateOf(false)
            private set

        /**
         * Copied from origin when the object is built, so both start as false; after that it
         * changes only through set.
         */
        var forFirebase: Boolean = origin
            private set

        fun set(value: Boolean, withUpdateForFirebase: Boolean = true) {
            origin = value
            if (withUpdateForFirebase) {
                forFirebase = value
            }
        }
    }

    /**
     * The hosting UI must assign this before transitionConnect, transitionEquipment or
     * transitionConfiguration runs. Reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavHostController
    val className: String = javaClass.simpleName

    /**
     * Selected bottom tab, stored as a MenuIndex value and restored from AppSettingRepository at
     * construction. setSelectIndex writes this state and the repository together, so the saved tab
     * follows the tab on screen.
     */
    val selectedIndex = mutableStateOf(AppSettingRepository.selectedIndex)

    var currentEquipmentID: Long? = null

    /**
     * セキュアプロトコルカメラの削除インデックス
     */
    private var deleteSecureCameraIndex = 0

    /**
     * Main-looper Handler that serves as a 60 second BLE connection timeout, armed by
     * bleConnectedStatusNotic. It is null while no timeout is pending, which keeps the timeout
     * from being armed twice. didDiscoverCompleted removes its callbacks, and the runnable clears
     * it itself before calling discoverTimeout.
     */
    private var discoverTimer: Handler? = null

    /**
     * The receiver registered for the notification's delete broadcast.
     * getPendingIntentWithBroadcast unregisters the old one before registering a new one, and
     * onCleared unregisters it, so this object keeps at most one registered at a time.
     */
    private var autoImageReceiveNotificationReceiver: AutoImageReceiveNotificationReceiver? = null

    /**
     * Time at which startUsbIndicator showed the USB indicator. stopUsbIndicator measures from it
     * to keep the indicator up for at least one second, and sets it back to null when the
     * indicator goes away.
     */
    var indicatorStateDate: LocalDateTime? = null

    var isCallAutoImageReceiveLaunch: Boolean = false

    var isExistsAutoImage = false

    /**
     * checkTerminalFunction sets this to true whenever disableTerminalFunction changes to
     * Bluetooth or Location; no method here sets it back to false.
     */
    var isFirstDisplayTerminalFunctionActivation: Boolean = false

    /**
     * Set to true by blePairingResult when the newly paired camera's card is not the card selected
     * at that moment.
     */
    private var isNotifyPairingResult = false

    var isOpenSettingLogActivity = false

    /**
     * notifyOpenError clears it. While it is true, isCanStartAutoImageTransfer returns false and
     * checkOpenedAutoImageTransfer returns true.
     */
    var isOpenedAutoImageTransfer = false

    var isRunAutoImageRecvCallback = false

    /**
     * startUsbOpen sets it when a USB import is still closing, which holds the open back.
     * stopUsbIndicator clears it. If it is still set when the 7 second task from
     * setWaitUsbIndicator runs, that task clears it together with the indicator.
     */
    var isWaitUsbCameraClose = false

    /**
     * True from startUsbIndicator until the indicator is stopped by stopUsbIndicator or reset by
     * the 7 second wait task.
     */
    var runningUsbConnectedExec = false

    var savedInstanceState: Bundle? = null

    /**
     * java.util.Timer created by setWaitUsbIndicator. The old timer is cancelled before a new one
     * is made, so only one wait task is scheduled at a time.
     */
    var waitUsbCloseTimer: Timer? = null

    var bottomViewHeight = mutableStateOf(0)

    /** 端末機能の開始を待つハンドラ */
    private var waitStartFunctionTimer: Handler? = null

    var statusBarHeight = 0.dp

    //-------------------------------------------------------------------------------------
    // Menu View.
    internal var menuItems = mutableStateListOf<MenuItem>()

    /**
     * A WeakReference does not keep the Activity from being garbage collected, so get() can return
     * null after the Activity is gone.
     */
    val activity = WeakReference(activity)

    //-------------------------------------------------------------------------------------
    // 画面遷移．
    var isShowRemoteRelease by mutableStateOf(false)
    var isShowUserSurveyAnswers by mutableStateOf(false)
    var surveyID = ""
    var versionInfo = ""

    var isShowAutoImageToolTip by mutableStateOf(false)
    var toolTipCameraName by mutableStateOf("")
    var isShowNotificationPermissionToolTip by mutableStateOf(false)
    /**
     * Copied from XLogRepository once, at construction; later changes in the repository reach this
     * state only when a caller assigns it.
     */
    var isUploadingActivityLog by mutableStateOf(XLogRepository.isUploadingActivityLog)
    /**
     * Whether the phone's Wi-Fi is joined to the selected camera's access point. wifiConnect,
     * bleCurrentCardIndex and chgCurrentCameraImp recompute it with isCameraAttributed.
     */
    var isApConnected by mutableStateOf(false)
    var apConnectMsg = ""
    var apConnectSSID = ""
    var permission = BTCameraPermission(this.context)
    //-------------------------------------------------------------------------------------
    var isLocationFunctionEnabled = mutableStateOf(false)
    var locationPermission = mutableStateOf(LocationPermission.DontAllow)

    //-------------------------------------------------------------------------------------
    private val _event = MutableSharedFlow<CustomEvent>()

    val event get() = _event

    /**
     * Advertisement of the camera that raised the update-app dialog, stored by
     * detectBleREDFWWithDeviceNameIncludedColon. Both white modal buttons pass it to
     * detectAndAgreementREDFW and then reset it to an empty BTAdvResultInfo.
     */
    private var detectAdvInfo = BTAdvResultInfo()

    /**
     * Mirrors the repository flow. SharingStarted.Eagerly starts collecting as soon as the view
     * model exists, so the latest value is held even before any UI subscribes. Until the first
     * emission it holds an empty BTAdvResultInfo.
     */
    val reconnectDetectREDFlow: StateFlow<BTAdvResultInfo> =
        BTEntryCameraRepository.reconnectDetectREDFlow.map { it }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = BTAdvResultInfo()
        )

    /**
     * Backing field for currentCompose. Only the setter writes it, so screen-time measuring starts
     * and stops on each change.
     */
    private var _currentCompose = CurrentComposeType.Initial

    /**
     * Screen shown before the current tab; shouldCloseAppPermissionSetting compares it with
     * selectedIndex.
     */
    var lastSelectedCompose = CurrentComposeType.Initial

    var isTimelineActivityRefresh = mutableStateOf(false)

    /**
     * Camera cards in display order. Many methods read cardItems.value[currentCardIndex], so that
     * index must stay below the list size. chgCurrentCameraImp and the clamp in init enforce this
     * when they change it.
     */
    val cardItems: StateFlow<List<ConnectCameraInfo>> = CameraCardRepository.mCameraCardInfoList

    /**
     * Seeded once with the repository's map of reserved transfers, keyed by camera ID.
     * getAutoImageReceiveHighPriorityCameraInfo reads it to pick the camera for auto import.
     */
    private var _autoImageReceiveMap: MutableLiveData<Map<String, ReserveTransferInfo>> =
        MutableLiveData(BTEntryCameraRepository.mBtAutoImportImageInfoMap)
    val autoImageReceiveMap: LiveData<Map<String, ReserveTransferInfo>> get() = _autoImageReceiveMap

    var isCameraRegistrable = false

    /**
     * Selected card position, held as Compose state. chgCurrentCameraImp and the clamp in init
     * copy it to BTEntryCameraRepository.currentCardIndex when they set it.
     */
    var currentCardIndex by mutableStateOf(BTEntryCameraRepository.currentCardIndex)

    // 各種ボタン押下フラグ

    /** ペアリング画面表示フラグ */
    var isShowPairing by mutableStateOf(false)

    /** カメラ設定画面表示フラグ */
    var isShowCameraSetting = IsShowCameraSetting()

    /** カメラ接続Modal表示フラグ */
    var isShowCameraConnect by mutableStateOf(false)

    /** WiFi Setting画面表示フラグ */
    var isShowWifiSetting by mutableStateOf(false)

    /** Backup/Restore画面表示フラグ */
    var isShowBackupRestore by mutableStateOf(false)

    /** BLE Connection Failed画面表示フラグ */
    var isShowBLEConnectionFailed by mutableStateOf(false)

    /** 転送情報画面表示フラグ */
    var isShowTransferActivityLog by mutableStateOf(false)

    /** 自動画像受取表示フラグ */
    var isShowAutoImageReceive by mutableStateOf(false)

    /**
     * Set from the camera's power-key state when a shooting function cannot start because the
     * camera is in standby or back mode. True asks the user to confirm a normal boot; false leads
     * to the power-key-off modal.
     */
    var isShowConfirmNormalBoot by mutableStateOf(false)

    /**
     * loggingDisplayAutoTransferToolTip reads it to choose between the grow and shrink screen IDs.
     */
    var autoImageTransferBalloonExpanded = false //自動画像転送の吹き出しが拡張時にtrue

    /**
     * The collector in init shows it whenever waitStatus is anything other than None. USB open,
     * secure-camera deletion and several timeouts also set it directly, so whichever writer runs
     * last decides.
     */
    var isIndicatorViewShow by mutableStateOf(false)

    /**
     * デバッグ文言を表示するフラグ
     */
    var isShowDebugText by mutableStateOf(false)

    var reconnectCameraProductName = ""
    var reconnectCameraFWVersion = ""

    /**
     * システムエラーダイアログを表示するフラグ
     */
    var isShowSystemError by mutableStateOf(false)

    // システムエラー表示
    var displayErrorCode: String = ""
    var displayErrorDetail: String = ""

    /**
     * Which phone function is off, or None; checkTerminalFunction sets it. Bluetooth or Location
     * makes updateHeaderHeight pick the taller header. Any value other than None blocks attributed
     * auto transfer, and the value decides which request notifyPushOSSetting raises.
     */
    var disableTerminalFunction by mutableStateOf(TerminalFunctionType.None)

    /**
     * notifyPushOSSetting raises these two according to disableTerminalFunction; this class never
     * sets them back to false.
     */
    var needsBluetoothFunctionRequest by mutableStateOf(false)

    var needsLocationFunctionRequest by mutableStateOf(false)

    // 携帯端末の解像度

    //-------------------------------------------------------------------------------------
    // タブレットかスマートフォンかを判定する.
    var isPhoneUsed = !this.context.resources.getBoolean(R.bool.is_tablet)

    // display height.
    var terminalScreenHeight = 0.dp

    var terminalScreenWidth = 0.dp

    var paddingValues = PaddingValues(0.dp)

    // set height.
    var headerHeight = 0.dp

    /**
     * Holds a dimension resource ID, not a size; updateHeaderHeight switches it and the UI
     * resolves it.
     */
    var headerHeightDimenId by mutableStateOf(R.dimen.screen_title_view_height_regular)

    /**
     * Height left for cards once the bottom padding, top padding and bottom margin are taken off.
     * init computes it, and it serves as cardHeight while the screen width is still unknown.
     */
    var cardDisplayAreaHeight = 0.dp

    var cardHeight by mutableStateOf(0.dp)

    var cardWidth by mutableStateOf(0.dp)
    /**
     * Set by calcMargin. itemSpacing is the margin, and contentPadding is that margin plus the
     * card content padding.
     */
    var itemSpacing = 0.dp

    var contentPadding = 0.dp

    var cameraFunctionArea = 0.dp

    var cardTopPadding = 0.dp

    // カメラ画像.
    var cameraImageHeight by mutableStateOf(0.dp)

    var cameraImageWidth by mutableStateOf(0.dp)

    // +ボタン.
    var newAddCameraCardTopPadding by mutableStateOf(0.dp)

    // カメラサブ機能ーアイコン.
    internal var cardButton: MutableList<CardSubFunction> = arrayListOf()

    /** 設定 赤色赤抜きアニメ半径 */
    var radiusCameraSettingHollow = 0f
        private set

    /** TimelineBoutton 赤色赤抜きアニメーション半径 */
    var radiusActivityRecordHollow = 0f

    //-------------------------------------------------------------------------------------
    // カメラ設定、アクティビティボタンの座標.
    var offsetCameraSettingHollow = Offset(0f, 0f)

    var offsetActivityRecordHollow = Offset(0f, 0f)

    //-------------------------------------------------------------------------------------
    // 分割FW
    val isShowSplitFWDownloadInfo = SplitFWDownloadRepository.isShowDownloadInfo.asStateFlow()

    val splitFWDownloadModelName = SplitFWDownloadRepository.downloadModelName.asStateFlow()

    val splitFWDownloadCount = SplitFWDownloadRepository.downloadCount.asStateFlow()

    val splitFWTotalDownloadCount = SplitFWDownloadRepository.totalDownloadCount.asStateFlow()

    val isShowSplitFWTransferInfo = AutoFWUpdateRepository.getInstance().isShowTransferInfo.asStateFlow()

    val splitFWTransferModelName = AutoFWUpdateRepository.getInstance().transferModelName.asStateFlow()

    val splitFWTransferCount = AutoFWUpdateRepository.getInstance().transferCount.asStateFlow()

    val splitFWTotalTransferCount = AutoFWUpdateRepository.getInstance().totalTransferCount.asStateFlow()

    /**
     * Equipment list LiveData, taken straight from EquipmentRepository.
     */
    val equipmentInfoList: LiveData<List<EquipmentInfoCell>> = EquipmentRepository.equipmentInfoList

    val launchTime: LocalDateTime = LocalDateTime.now()

    /**
     * Screen ID, grow or shrink, under which the auto-transfer balloon was last logged.
     * loggingDisplayAutoTransferToolTip updates it, and onTapNotification logs its tap against it.
     */
    private var autoTransferTootTipScreenID = ScreenKind.CameraConnectEntranceAutoTransferBalloonGrow

    var isShowImportImage by mutableStateOf(false)
    var isFadeIn by mutableStateOf(false)

    val loginUserModel = LoginUserModel()

    /**
     * Secure cameras that deleteBleREDFW picks for deletion. onBtnBlack and bleDeleteCamera walk
     * through it with deleteSecureCameraIndex and clear it at the end.
     */
    private var deleteSecureCameraList = mutableListOf<BTCamera>()

    /**
     * The pager's first page is the value of currentCardIndex when this property is initialised.
     */
    @OptIn(ExperimentalPagerApi::class)
    var pagerState = PagerState(currentCardIndex)

    /**
     * Wait state of the function the user started; showWaitView sets it to Waiting. Both
     * setWaitStatusWhenWaiting overloads move it on only from Waiting, while setWaitStatus writes
     * any value. Two collectors in init react to every change.
     */
    var waitStatus: MutableStateFlow<WaitFunctionStatus> = MutableStateFlow(WaitFunctionStatus.None)

    /**
     * Kind of event allowed to complete the current wait. The three-argument
     * setWaitStatusWhenWaiting completes a wait only when this type is in its list. waitFinish
     * resets it to WaitType_None.
     */
    private var waitType: WaitFunctionType = WaitFunctionType.WaitType_None

    /**
     * Camera ID that the current wait belongs to; completions for any other camera are ignored.
     * waitFinish empties it.
     */
    private var waitFunctionTargetCamera: String = ""

    /**
     * Makes each read-then-write of waitStatus atomic. Writers run on the main looper (the timeout
     * Handler), in Dispatchers.Default coroutines and in BLE callbacks. Without the lock, a
     * completion and a timeout could both see Waiting, and the later one would overwrite the
     * earlier.
     */
    private val lockWaitStatus = ReentrantLock()

    /**
     * Handler for taps on the pager dots. It receives an offset from the current card, not an
     * absolute index, and is assigned at the end of init.
     */
    var onDotClick: (Int) -> Unit

    init {
        // Items are created in MenuIndex order, so each position matches its MenuIndex value.
        val menuItem = MenuItem(R.string._Glossary_001, R.drawable.icon_camera, MenuIndex.Connect)
        val menuItem1 = MenuItem(R.string._Glossary_049, R.drawable.icon_gear, MenuIndex.Equipment)
        val menuItem2 = MenuItem(R.string._Glossary_002, R.drawable.icon_timeline, MenuIndex.Timeline)
        val menuItem3 = MenuItem(R.string._Glossary_003, R.drawable.icon_activity, MenuIndex.Activity)
        val menuItem4 = MenuItem(R.string._Glossary_005, R.drawable.icon_setting, MenuIndex.Setting)
        menuItems.add(menuItem)
        menuItems.add(menuItem1)
        menuItems.add(menuItem2)
        menuItems.add(menuItem3)
        menuItems.add(menuItem4)
        // ログ非対応の地域ではアクティビティタブを選択状態にしない
        val resd = com.elsadex.xapp.common.Utils.getResidence()
        if (selectedIndex.value == com.elsadex.xapp.ui.AppMainViewModel.MenuIndex.Activity.value &&
            !resd.supportLog) {
            setSelectIndex(index = com.elsadex.xapp.ui.AppMainViewModel.MenuIndex.Connect.value)
        }
        // Must run after the five items are added, because it indexes menuItems by
        // MenuIndex.Activity to hide that tab where logs are not supported.
        updateTabItemCount()

        // Each card sub-function carries its label, its icon, two padding values and its tap
        // handler from the compose package.
        val cardSubFunction = CardSubFunction(
            CardSubFunctionType.RemoteRelease,
            R.string._10_09A_007,
            R.drawable.ic_icon_remote_release_circle,
            0.dp,
            4.dp,
            didPushRemoteRelease)
        val cardSubFunction2 = CardSubFunction(
            CardSubFunctionType.BackupRestore,
            R.string._10_09A_008,
            R.drawable.ic_icon_setting_sync_circle,
            4.dp,
            4.dp,
            didPushBackupRestore)
        val cardSubFunction3 = CardSubFunction(
            CardSubFunctionType.ActivityRecord,
            R.string._10_09A_009,
            R.drawable.ic_icon_log_sync_circle,
            4.dp,
            0.dp,
            didPushFuncLogTransfer)
        cardButton.add(cardSubFunction)
        cardButton.add(cardSubFunction2)
        cardButton.add(cardSubFunction3)

        // Paired with removeCustomEvent, which removeCustomEventBus calls.
        registerCustomEvent()

        // subscribe.
        viewModelScope.launch {
            UsbRepository.bConnected.collect(FadeInCollector(this@AppMainViewModel))
        }

        viewModelScope.launch {
            // drop(1) skips the value the flow holds at subscription, so a waiting USB open is
            // resumed only when USB import closing actually changes, not once more at startup.
            UsbRepository.isClosingUsbImport.drop(1).collect(WaitUsbCameraCloseCollector(this@AppMainViewModel))
        }

        viewModelScope.launch {
            UsbRepository.bCompletePermission.collect(UsbPermissionCollector(this@AppMainViewModel))
        }

        viewModelScope.launch {
            UsbRepository.bWebCamMode.collect(WebCamModeErrorCollector(this@AppMainViewModel))
        }

        // Two collectors watch waitStatus: WaitStatusCollector, and the one below that copies it
        // into isIndicatorViewShow, so any status other than None shows the indicator.
        viewModelScope.launch {
            waitStatus.collect(WaitStatusCollector(this@AppMainViewModel))
        }

        viewModelScope.launch {
            waitStatus.collect { status ->
                isIndicatorViewShow = status != WaitFunctionStatus.None
            }
        }

        cardItems

        // 選択中のインデックスがカード数を超えていれば最後のカードに合わせる
        if (cardItems.value.size <= currentCardIndex) {
            var newIndex: Int = cardItems.value.size - 1
            if (newIndex < 0) {
                newIndex = 0
            }
            currentCardIndex = newIndex
            BTEntryCameraRepository.currentCardIndex = newIndex
        }

        // True when there are no cards or one of them is the new-camera card.
        isCameraRegistrable = isCardRegistrable()
        // Creating the channel here means it exists before setLocalPushAutoTransferNotification
        // posts to it. Creating a channel whose ID already exists does not add a second channel.
        createLocalPushNotificationChannel(this.context)

        // The stored logging setting is applied to analytics collection before the two logging
        // calls.
        AnalyticsDataCollector.setAnalyticsCollectionEnabled(AnalyticsDataCollector.isLoggingEnable())
        AnalyticsDataCollector.loggingAllEvents()
        AnalyticsDataCollector.loggingAllErrorEvents()

        CoroutineScope(Dispatchers.IO).launch {
        }

        // If reading camera information has already failed, the system error dialog is shown at
        // once with that code and detail.
        if (CameraInfoModel.isErrorReadCameraInfo) {
            showSystemError(CameraInfoModel.systemErrorCode, CameraInfoModel.systemErrorDetail)
        }

        Utils.launchUpFirstUsbConnect()

        // For example, with currentCardIndex 2, a tap at offset −1 selects card 1.
        // chgCurrentCameraImp ignores an offset that lands outside the list, and the analytics log
        // is written for whatever index results.
        onDotClick = { index ->
            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            val newCurrentCameraIndex = currentCardIndex + index
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： newCurrentCameraIndex->$newCurrentCameraIndex")
            chgCurrentCameraDragged(newCurrentCameraIndex)
        }
    }

    /**
     * Same flow as cameraConnectState; both read CameraConnectRepository.cameraConnectStatus on
     * every access.
     */
    val isVersionFailure: StateFlow<CameraConnectStatus>
        get() { return CameraConnectRepository.cameraConnectStatus }

    val reservedObjectCount: StateFlow<Int>
        get() { return CameraConnectRepository.reservedObjectCount }

    /**
     * Stored in AutoImageReceiveRepository, not here. It is set when the auto-transfer
     * notification is posted and stops a second one from being posted.
     * startAutoImageReceiveUnattributed and setVisibilityAutoTransferNotification clear it.
     */
    var isShowPushAutoTransfer: Boolean
        get() { return AutoImageReceiveRepository.isShowPushAutoTransfer }
        set(value) { AutoImageReceiveRepository.isShowPushAutoTransfer = value }
    /**
     * Also kept in the repository. checkAutoReceiveRequestResume reads it to allow an unattributed
     * start and then sets it to false; setVisibilityAutoTransferNotification does nothing while it
     * is true.
     */
    private var isAutoImage: Boolean
        get() { return AutoImageReceiveRepository.isAutoImage }
        set(value) { AutoImageReceiveRepository.isAutoImage = value }
    /**
     * Besides storing the value, the setter times screens for analytics. The Activity display time
     * is measured only when a user is logged in: leaving Activity stops it and entering Activity
     * starts it. The Equipment stay time is measured only while isShowVital is false; for example,
     * Equipment → Connect stops the measure and logs VitalTabStayTime unless the result is 0.0.
     * Setting the same value twice starts and stops nothing.
     */
    var currentCompose: CurrentComposeType
        get() { return _currentCompose }
        set(value) {
            if (LoginUserRepository.userUID.isNotEmpty()) {
                if (value != CurrentComposeType.Activity && _currentCompose == CurrentComposeType.Activity) {
                    AnalyticsDataCollector.stopDisplayTimeMeasure()
                }
                if (_currentCompose != CurrentComposeType.Activity && value == CurrentComposeType.Activity) {
                    AnalyticsDataCollector.startDisplayTimeMeasure()
                }
            }

            // Tracking Vital tab stay time.
            if (!isShowVital) {
                if (value != CurrentComposeType.Equipment && _currentCompose == CurrentComposeType.Equipment) {
                    val stayTime = AnalyticsDataCollector.stopDisplayStayTimeMeasure()
                    if (stayTime != 0.0) {
                        AnalyticsDataCollector.displayStayTime("VitalTabStayTime", stayTime)
                    }
                } else if (_currentCompose != CurrentComposeType.Equipment && value == CurrentComposeType.Equipment) {
                    AnalyticsDataCollector.startDisplayStayTimeMeasure()
                }
            }

            // Stored last, so the comparisons above see the previous screen.
            _currentCompose = value
        }
    /**
     * Index of the equipment cell being dragged, or null; stored in EquipmentRepository.
     */
    var draggingEquipmentListCellIndex: Int?
        get() { return EquipmentRepository.draggingCellIndex }
        set(value) { EquipmentRepository.draggingCellIndex = value }
    /**
     * Flag from VitalRepository saying information needs notifying; it drives the Equipment tab
     * badge.
     */
    val isShowEquipmentTabBadge: LiveData<Boolean>
        get() { return VitalRepository.existsInfoRequiringNotification }

    /**
     * Function the user is starting, kept in AppSettingRepository. transitionNextScreen stores it
     * first, and waitCompleteExec and execFunction read it once a wait ends, so resetting it
     * during a wait changes what runs when that wait completes.
     */
    var functionType: CameraControlFunctionType
        get() { return AppSettingRepository.functionType }
        set(value) { AppSettingRepository.functionType = value }

    /**
     * These getters read through to PermitAppModel on every access.
     */
    private val shouldShowAppPermissionSetting: MutableStateFlow<Boolean> get() {
        return PermitAppModel.shouldShowAppPermissionSetting
    }
    val shouldShowNearbyDevicePermissionSetting: MutableStateFlow<Boolean> get() {
        return PermitAppModel.shouldShowNearbyDevicePermissionSetting
    }
    private val approvalStatusList: SnapshotStateList<Boolean> get() {
        return PermitAppModel.approvalStatusList
    }

    /**
     * Stored in EquipmentRepository.isConnectToVital. transitionNextScreen sets it for the Vital
     * function, and the currentCompose setter skips the Equipment stay-time measure while it is
     * true.
     */
    var isShowVital: Boolean
        get() { return EquipmentRepository.isConnectToVital.value }
        set(value) { EquipmentRepository.isConnectToVital.value = value }

    /**
     * Tells AutoFWUpdateRepository synchronously and leaves wait completion to a coroutine, so the
     * firmware side hears first. The coroutine stops the start timeout, waits 1.5 s, and then
     * completes the wait only if it is still Waiting with type APState_TransferState for this
     * camera ID.
     */
    override fun bleTransferStateNotic(id: String, state: TransferState) {

        LogUtil.log(className, "bleTransferStateNotic","----->")

        LogUtil.log(className, "bleTransferStateNotic","id=$id")
        CoroutineScope(Dispatchers.Default).launch {
            // 機能開始待ちタイマーの停止
            waitStartFunctionTimer?.let {
                it.removeCallbacksAndMessages(null)
                waitStartFunctionTimer = null
            }

            // If the wait is finished, cancelled or retargeted during this pause, the guarded
            // setter below leaves waitStatus alone.
            delay(1500L)

            // 転送状態の待ち処理を完了にする
            setWaitStatusWhenWaiting(
                WaitFunctionStatus.WaitComplete,
                listOf(WaitFunctionType.WaitType_APState_TransferState),
                id
            )
        }

        AutoFWUpdateRepository.getInstance().stopAutoFWUpTransferStateNotic(id, state)

        LogUtil.log(className, "bleTransferStateNotic","<-----")
    }

    /**
     * Navigation state for the log screen; setLogNavigateFlag advances it from Displaying to
     * Displayed.
     */
    val needLogNavigate : StateFlow<AppTempInfoRepository.DisplayState>
        get() = AppTempInfoRepository.isNeedLogNavigate

    /**
     * These login properties read and write LoginUserRepository directly; nothing is held in this
     * object.
     */
    var isEnableTryLogin: MutableStateFlow<Boolean>
        get() = LoginUserRepository.isEnableTryLogin
        set(value) { LoginUserRepository.isEnableTryLogin = value }

    var isExecuteLogin: Boolean
        get() = LoginUserRepository.isExecuteLogin
        set(value) { LoginUserRepository.isExecuteLogin = value }

    var userUID: String
        get() = LoginUserRepository.userUID
        set(value) { LoginUserRepository.userUID = value }

    val provider: Int
        get() = LoginUserRepository.provider

    val isStartLoginOnScreen: Boolean
        get() = LoginUserRepository.isStartLoginOnScreen

    val cameraConnectState: StateFlow<CameraConnectStatus>
        get() = CameraConnectRepository.cameraConnectStatus

    var isCompletedDownloadSurveyFilter: Boolean
        get() = UserSurveyAnswersRepository.isCompletedDownloadSurveyFilter
        set(value) { UserSurveyAnswersRepository.isCompletedDownloadSurveyFilter = value }

    /**
     * Each value matches a position in menuItems and the number stored in selectedIndex; Other
     * (−1) has no tab.
     */
    enum class MenuIndex(val value: Int) {
        Other(-1),          // 未定義
        Connect(0),         // カメラ接続画面
        Equipment(1),       // 機材
        Timeline(2),        // タイムライン
        Activity(3),        //アクティビティ
        Setting(4);         //設定

        companion object {
            /**
             * Returns null for any number with no matching entry, for example 7.
             */
            fun fromInt(value: Int) = values().firstOrNull { it.value == value }
        }
    }

    /**
     * Starts auto import for the camera that getAutoImageReceiveTargetCameraInfo picks. It takes
     * the attributed path when isCanStartAutoImageTransfer allows a start now, and the
     * unattributed path otherwise. When no camera qualifies nothing starts, but the tap is still
     * logged under the last balloon screen ID.
     */
    fun onTapNotification() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        val result: Pair<Int, String>? = getAutoImageReceiveTargetCameraInfo()
        if (result != null) {
            if (isCanStartAutoImageTransfer(result.second)) {
                startAutoImageReceiveAttributed(result.first, result.second)
            } else {
                startAutoImageReceiveUnattributed(result.first)
            }
        }
        loggingTapEvent(autoTransferTootTipScreenID, ButtonKind.CameraConnect.CameraCard.AutoTransfer)

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * terminalScreenHeight and statusBarHeight must already be set. Example: a height of 800 dp, a
     * status bar of 24 dp and a top padding of 16 dp give cardTopPadding 40 dp; with a bottom
     * padding of 56 dp and a bottom margin of 8 dp, the card area is 800 − 56 − 40 − 8 = 696 dp.
     * updateLayoutItems then works from these values.
     */
    fun init(paddingValues: PaddingValues) {

        // Top Screen Initial layout
        this.cardTopPadding = this.statusBarHeight + UiUtils.getDimension(this.context, R.dimen.camera_control_padding_top)
        val cardBottomMargin = UiUtils.getDimension(this.context, R.dimen.camera_control_card_bottom_margin)
        val cardBottomPadding = paddingValues.calculateBottomPadding()
        this.paddingValues = paddingValues
        this.cardDisplayAreaHeight = this.terminalScreenHeight - cardBottomPadding - this.cardTopPadding - cardBottomMargin

        this.updateLayoutItems()
    }

    /**
     * The tooltip shows only when notification permission is missing, the auto-image notification
     * choice is still undetermined, and the permission flow for pairing was started; in every
     * other case it is hidden. The local variable shadows the property until the final assignment.
     */
    fun setShowAutoImageNotificationToolTip() {
        var isShowNotificationPermissionToolTip = false
        if (!PermitAppModel.checkNotificationPermission() && AppSettingRepository.appSettingInfoRepository.undeterminedAutoImageNotificationPermission) {
            isShowNotificationPermissionToolTip = AppSettingRepository.appSettingInfoRepository.startPermissionFlowForPairing
        }
        this.isShowNotificationPermissionToolTip = isShowNotificationPermissionToolTip
    }

    /**
     * The order matters: checkTerminalFunction updates disableTerminalFunction, which
     * updateHeaderHeight reads inside updateLayoutItems.
     */
    fun updateDisableTerminalFunction() {
        this.checkTerminalFunction()
        this.updateLayoutItems()
    }

    /**
     * Queues one request that covers every camera, then clears the flag, so further calls queue
     * nothing until the interval changes again.
     */
    fun updateLocationSyncCycleForAllCamera() {
        if (AppSettingRepository.bChangeLocationUpdateInterval) {
            val requestData = com.elsadex.xapp.model.bleconnect.RequestData()
            requestData.requestId =
                QueueRequestId.SET_LOCATION_SYNC_CYCLE_FOR_ALL_CAMERA
            BLEQueue.addQueue(requestData)

            AppSettingRepository.bChangeLocationUpdateInterval = false
        }
    }

    fun checkNotificationPermission(): Boolean {
        return PermitAppModel.checkNotificationPermission(false)
    }

    fun bFirstDisplayTimeline(): Boolean {
        return PermitAppModel.bFirstDisplayTimeline()
    }

    fun setFirstDisplayTimelineFlag(bFirstDisplayTimeline: Boolean) {
        PermitAppModel.setFirstDisplayTimelineFlag(bFirstDisplayTimeline)
    }

    /**
     * This channel ID must match the one given to NotificationCompat.Builder in
     * setLocalPushAutoTransferNotification. IMPORTANCE_HIGH lets notifications on this channel
     * appear as heads-up notifications.
     */
    private fun createLocalPushNotificationChannel(context: Context) {
        val channelId = "AutoImageReceive"
        val channelName = Utils.formatCustom(
            context.getString(R.string._EX_03_001),
            context.getString(R.string._Glossary_053)
        )
        val channelDescription = context.getString(R.string._EX_03_002)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = channelDescription
            // バッジ（通知数）を表示
            setShowBadge(true)
        }

        val notificationManager: NotificationManager = context.getSystemService(Activity.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Posts at most one auto-transfer notification at a time. It returns without posting when the
     * app is in the foreground on the Connect tab, when notification permission is missing, when
     * the connect modal is open, or when isShowPushAutoTransfer already marks a notification as
     * shown.
     */
    private fun setLocalPushAutoTransferNotification(cameraName: String){
        var methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            methodName,
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )
        if (MainApplication.isForeground && MenuIndex.fromInt(selectedIndex.value) == MenuIndex.Connect) {
            LogUtil.log(
                className,
                methodName,
                "[${Exception().stackTrace[0].lineNumber}]: app is foreground and Tab is Connect displayed"
            )
            return
        }

        if (!PermitAppModel.checkNotificationPermission()) {
            LogUtil.log(
                className,
                methodName,
                "permission not granted or required function OFF"
            )
            return
        }

        if(!isShowCameraConnect && !isShowPushAutoTransfer){
            // Marked before posting, so a second pushAutoImageTransfer call returns early instead
            // of posting again.
            isShowPushAutoTransfer = true

            val intent = Intent(context, NotificationActivity::class.java).apply {
                // 注意: FLAG_ACTIVITY_NEW_TASK はコンテキストがActivityでない場合に必須
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("AutoImageReceive", true)
            }
            // The request code equals the notification ID. FLAG_UPDATE_CURRENT replaces the extras
            // of a matching pending intent, and FLAG_ONE_SHOT lets it be sent only once. Android
            // 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE to be given.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(context, LocalPushChannelID.AutoImageReceive.id, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(context.getString(R.string._EX_03_008))
            val builder = NotificationCompat.Builder(context, "AutoImageReceive")
                .setSmallIcon(R.drawable.xapp_icon_notification)
                .setContentTitle(Utils.formatCustom(context.getString(R.string._EX_03_007), cameraName))
                .setContentText(context.getString(R.string._EX_03_008))
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(getPendingIntentWithBroadcast("DELETE_NOTIFICATION"))

            // The ID is the same every time, so a new post replaces the previous notification
            // instead of adding another.
            val notificationId  = LocalPushChannelID.AutoImageReceive.id

            with(NotificationManagerCompat.from(context)) {
                notify(notificationId, builder.build())
            }
            LogUtil.log(
                className,
                methodName,
                "[${Exception().stackTrace[0].lineNumber}]:"
            )
        }
    }

    /**
     * Returns a broadcast PendingIntent for action. As a side effect, it re-registers the delete
     * receiver with a DELETE_NOTIFICATION filter, whatever action is passed.
     */
    private fun getPendingIntentWithBroadcast(action: String): PendingIntent {
        var methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            methodName,
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )

        // The previous receiver is unregistered, then a new one is created and registered. It
        // holds this view model through setViewModel for as long as it stays registered.
        autoImageReceiveNotificationReceiver?.let { context.unregisterReceiver(it) }
        autoImageReceiveNotificationReceiver = null
        val broadcastReceiver = AutoImageReceiveNotificationReceiver()

        broadcastReceiver.viewModel = this

        val intentFilter = IntentFilter().apply {
            addAction("DELETE_NOTIFICATION")
        }
        // From API 34 (UPSIDE_DOWN_CAKE), a receiver registered at run time for non-system
        // broadcasts must state whether it is exported; for apps targeting that level,
        // registerReceiver throws otherwise.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter)
        }
        autoImageReceiveNotificationReceiver = broadcastReceiver

        LogUtil.log(
            className,
            methodName,
            "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
        )

        // The intent carries only the action, and every call uses request code 0, so
        // FLAG_UPDATE_CURRENT keeps reusing one pending intent.
        return PendingIntent.getBroadcast(context, 0, Intent(action), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    }

    /**
     * Unregisters the delete receiver, which holds a reference to this view model, before the view
     * model is cleared.
     */
    override fun onCleared() {
        autoImageReceiveNotificationReceiver?.let { context.unregisterReceiver(it) }
        autoImageReceiveNotificationReceiver = null
        super.onCleared()
    }

    /**
     * Resumes a pending auto import when the app returns, but only on the Connect tab and only
     * while the current modal pair is not the force-update notice. A camera in the protocol-error
     * list makes it return before isAutoImage is cleared; in every other case isAutoImage is set
     * to false, even when nothing started.
     */
    fun checkAutoReceiveRequestResume() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        if (firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice) {
            LogUtil.log("", methodName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ] Display UpdateDialog.")
            return
        }

        if (selectedIndex.value == MenuIndex.Connect.value) {
            var result: Pair<Int , String>? = getAutoImageReceiveTargetCameraInfo()
            if (result != null) {
                val (index, cameraId) = result!!
                if (isShowProtocolVersionErrorCameraId.contains(cameraId)) {
                    LogUtil.log(className, methodName, "cameraId:$cameraId [ END ]")
                    return
                }
                if (isCanStartAutoImageTransfer(cameraId)) {
                    isStartAutoImageReceiveAttributed(index, cameraId)
                } else if (isAutoImage) {
                    startAutoImageReceiveUnattributed(index)
                }
            }
            isAutoImage = false
        }
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * Pairs the high-priority camera ID with its card position. The position is −1 when no card
     * has that camera ID, and the result is null when no camera qualifies.
     */
    private fun getAutoImageReceiveTargetCameraInfo(): Pair<Int, String>? {
        val cameraId = getAutoImageReceiveHighPriorityCameraInfo() ?: return null

        val index = cardItems.value.indexOfFirst { it._cameraID == cameraId }

        LogUtil.log(
            className,
            "getAutoImageReceiveTargetCameraInfo",
            "[${Exception().stackTrace[0].lineNumber}]: cameraId:$cameraId index:$index"
        )
        return Pair(index, cameraId)
    }

    /**
     * Returns false without starting when the permission screen is pending, a phone function is
     * off, or the camera is marked to stop auto receive. Otherwise it starts the attributed
     * transfer if isCanStartAutoImageTransfer allows it, and returns whether it did.
     */
    private fun isStartAutoImageReceiveAttributed(index: Int, cameraId: String): Boolean {
        var methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            methodName,
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )

        if (shouldShowAppPermissionSetting.value || disableTerminalFunction != TerminalFunctionType.None) {
            LogUtil.log(
                className,
                methodName,
                "[ END ] permission not granted or required function OFF"
            )
            return false
        }
        if (BTEntryCameraRepository.bStopAutoReceiveCamera(cameraId)) {
            LogUtil.log(
                className,
                methodName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
            )
            return false
        }

        var lock: Lock = ReentrantLock()
        var isStarted = false

        lock.withLock {
            val isCanStartAutoImageTransfer = isCanStartAutoImageTransfer(cameraId)
            if (isCanStartAutoImageTransfer) {
                startAutoImageReceiveAttributed(index, cameraId)
                isStarted = true
            }
        }

        if (isStarted) {
            return true
        } else{
            LogUtil.log(
                className,
                methodName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
            )
            return false
        }
    }

    /**
     * Looks up the residence for the stored country and shows the Activity tab only where that
     * residence supports logs. Indexing by MenuIndex.Activity.value (3) relies on the menu order
     * set in init.
     */
    fun updateTabItemCount() {
        var country = AppSettingRepository.appSettingInfoRepository.country
        val residentModel = ResidentModel().getSelectResidenceInfo(country)
        menuItems[MenuIndex.Activity.value].isShow.value = residentModel.supportLog
    }

    /**
     * The result is stored as isCameraRegistrable: true for an empty card list, or when any card
     * is the new-camera card.
     */
    private fun isCardRegistrable(): Boolean {
        if (this.cardItems.value.isEmpty()) {
            return true
        }

        for (cardItem in this.cardItems.value) {
            if (cardItem._newCameraCard) {
                return true
            }
        }

        return false
    }

///endregion

///endregion

///region Function Overrides
    fun removeCustomEventBus() {
        removeCustomEvent()
    }
///endregion

///region Setup AppPermission
    fun checkNearbyDevicePermission() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
            PermitAppModel.shouldShowNearbyDevicePermissionSetting.value = !PermitAppModel.checkLocationPermission(false)
        }else{
            PermitAppModel.shouldShowNearbyDevicePermissionSetting.value = !PermitAppModel.checkNearbyDevicesPermission()
        }
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * Only the Connect and Equipment tabs need app permissions and phone functions.
     */
    fun needsAppPermissionAndTerminalFunction(): Boolean {
        return selectedIndex.value in listOf(MenuIndex.Connect.value, MenuIndex.Equipment.value)
    }

    /**
     * Keeps the permission screen open while any approval is missing. Otherwise it closes when the
     * tab does not need permissions, or when the user has moved between Connect and Equipment in
     * either direction. Example: everything approved, tab Connect, last screen also Connect →
     * false, so the screen stays.
     */
    fun shouldCloseAppPermissionSetting(): Boolean {
        val scopeValue = selectedIndex.value
        return if (approvalStatusList.any { !it}) false
        else if (!needsAppPermissionAndTerminalFunction()) true
        else if (scopeValue == MenuIndex.Connect.value
            && lastSelectedCompose == CurrentComposeType.Equipment) true
        else scopeValue == MenuIndex.Equipment.value
            && lastSelectedCompose == CurrentComposeType.Connect
    }

    fun closeAppPermissionSetting() {
        PermitAppModel.shouldShowAppPermissionSetting.value = false
    }
///endregion

    fun isCameraAttributed(): Boolean {
        val value = cardItems.value
        LogUtil.log(className, "isCameraAttributed", "currentIndex=$currentCardIndex")
        val cameraId = if (value.isNotEmpty() && value.size > currentCardIndex) {
            value[currentCardIndex]._cameraID
        } else {
            ""
        }
        if (cameraId.isEmpty()) {
            return false
        }
        val cameraSSID = BTEntryCameraRepository.getCameraSSID(cameraId)
        if (cameraSSID.isEmpty()) {
            return false
        }
        val isConnected = NetworkMonitorRepository.ssid.trim('"') == cameraSSID
        if (isConnected) {
            apConnectSSID = cameraSSID.trim(*charArrayOf()).replace("", "")
        }
        return isConnected
    }

    private fun getCardItems_2() {
        BTEntryCameraRepository.getCardItems()
    }
///endregion

///endregion

///region wait timer
    fun showWaitView(
        targetProductName: String,
        targetFWVersion: String,
        waitType: WaitFunctionType,
        cameraId: String
    ) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]：waitType->$waitType")
        waitFunctionTargetCamera = cameraId
        this.waitType = waitType
        // Set before the timeout is posted, so the timeout's guarded setter finds Waiting; if the
        // wait ends first, the timeout changes nothing.
        waitStatus.value = WaitFunctionStatus.Waiting
        if (waitType == WaitFunctionType.WaitType_NotConnected) {
            reconnectCameraProductName = targetProductName
            reconnectCameraFWVersion = targetFWVersion
        }

        // Any earlier timeout is removed so only the new 60 s window applies; calling showWaitView
        // again restarts the window.
        waitStartFunctionTimer?.removeCallbacksAndMessages(null)
        waitStartFunctionTimer = null
        val timeoutTime = 60000L
        waitStartFunctionTimer = Handler(Looper.getMainLooper()).apply {
            postDelayed({
                // The runnable clears the field before setting Timeout, so a later showWaitView
                // starts from a null timer.
                waitStartFunctionTimer = null
                setWaitStatusWhenWaiting(WaitFunctionStatus.Timeout)
            }, timeoutTime)
        }
    }
///endregion

///region camera card layout
    private fun updateLayoutItems() {
        updateHeaderHeight()
        calcCameraCardHeight()
        calcMargin()
    }

    /**
     * With Bluetooth or location off, the header uses the screen_title_view_height_type_black
     * dimension; otherwise it uses the regular one.
     */
    private fun updateHeaderHeight() {
        val terminalFunctionType = disableTerminalFunction
        val property = if (terminalFunctionType == TerminalFunctionType.Bluetooth || terminalFunctionType == TerminalFunctionType.Location)
            R.dimen.screen_title_view_height_type_black else R.dimen.screen_title_view_height_regular
        headerHeightDimenId = property
    }

    /**
     * While the screen width is still 0 dp, the card fills cardDisplayAreaHeight and nothing else
     * is computed. Tablets use fixed dimensions. Phones derive the card from the width: 360 dp
     * with 8 dp spacing and 16 dp padding gives a card 360 − 2 × 24 = 312 dp wide. With a 12 dp
     * image margin and 12 dp start padding, the image is 312 − 48 = 264 dp wide and 264 × 0.7 =
     * 184.8 dp high.
     */
    private fun calcCameraCardHeight() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        if (terminalScreenWidth == 0.dp) {
            cardHeight = cardDisplayAreaHeight
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: cant calc camera card")
            return
        }
        val context = this.context
        if (!isPhoneUsed) {
            cameraImageWidth = UiUtils.getDimension(context, R.dimen.camera_control_camera_image_width)
            cameraImageHeight = UiUtils.getDimension(context, R.dimen.camera_control_camera_image_height)
            cardWidth = UiUtils.getDimension(context, R.dimen.camera_card_width)
            cardHeight = UiUtils.getDimension(context, R.dimen.camera_card_height)
            return
        } else {
            // Sum of the vertical paddings above and between the parts of a card.
            val cardSubViewSizeTop =
                UiUtils.getDimension(context, R.dimen.camera_control_camera_setting_btn_area_top_padding) +
                UiUtils.getDimension(context, R.dimen.camera_control_camera_image_top_margin) +
                UiUtils.getDimension(context, R.dimen.camera_control_camera_card_name_top_padding) +
                UiUtils.getDimension(context, R.dimen.camera_control_connected_status_padding_top) +
                UiUtils.getDimension(context, R.dimen.camera_control_communicating_button_top_padding) +
                UiUtils.getDimension(context, R.dimen.camera_control_function_button_padding_top) +
                UiUtils.getDimension(context, R.dimen.camera_control_camera_contents_bottom_padding)
            // Heights of the fixed parts below the image; the camera name font size stands in for
            // its line height.
            val cardSubViewSizeBottom =
                UiUtils.getDimension(context, R.dimen.camera_control_camera_setting_area_height) +
                UiUtils.getDimension(context, R.dimen.camera_control_camera_name_font_size) +
                UiUtils.getDimension(context, R.dimen.camera_control_connected_status_area_height) +
                UiUtils.getDimension(context, R.dimen.camera_control_height_in_communicating_button) +
                UiUtils.getDimension(context, R.dimen.camera_control_function_button_height)
            val spaceBetweenCameraCard = UiUtils.getDimension(context, R.dimen.camera_control_camera_card_item_spacing)
            val spaceCameraCardToBorder = UiUtils.getDimension(context, R.dimen.camera_control_camera_card_contents_padding)
            cardWidth = terminalScreenWidth - (spaceBetweenCameraCard + spaceCameraCardToBorder) * 2
            val spaceCameraNameToBorder = UiUtils.getDimension(context, R.dimen.camera_control_camera_image_horizontal_margin) + UiUtils.getDimension(context, R.dimen.camera_control_camera_contents_start_padding)
            cameraImageWidth = cardWidth - spaceCameraNameToBorder * 2
            val cameraImageRatio = 0.7
            cameraImageHeight = (cameraImageWidth.value * cameraImageRatio).dp
            // Card height is the image height plus both sums, so only the image part grows with
            // the screen.
            cardHeight = cameraImageHeight + cardSubViewSizeBottom + cardSubViewSizeTop
        }
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ] cardHeight->$cardHeight")
    }

    /**
     * Phones and narrow tablets keep the spacing dimension as the margin. A tablet whose width,
     * minus two margins and two paddings, is larger than the default tablet card width gets a
     * margin that centres a card of that width. For example, a 1000 dp screen with a 600 dp
     * default and 16 dp padding gives margin = (1000 − 600 − 32) / 2 = 184 dp and contentPadding =
     * 200 dp.
     */
    private fun calcMargin() {
        val context = this.context
        var margin = UiUtils.getDimension(context, R.dimen.camera_control_camera_card_item_spacing)
        val spaceBetweenCameraCard = UiUtils.getDimension(context, R.dimen.camera_control_camera_card_contents_padding)
        if (!isPhoneUsed && (terminalScreenWidth - (margin * 2 + spaceBetweenCameraCard * 2) > CAMERA_CARD_DEFAULT_WIDTH_TABLET)) {
            margin = (terminalScreenWidth - CAMERA_CARD_DEFAULT_WIDTH_TABLET - spaceBetweenCameraCard * 2) / 2
        }
        itemSpacing = margin
        contentPadding = margin + spaceBetweenCameraCard
    }
///endregion

    fun setCameraSettingTooltipArea(positionInRoot: Offset) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        TooltipType.ConnectActivityLogSettingButton.info.baseOffset = positionInRoot
        TooltipType.ConnectFWUpdate.info.baseOffset = positionInRoot

        val context = this.context

        val imageSize = context.resources.getDimension(R.dimen.camera_control_camera_setting_transition_img_size)
        val baseSize = imageSize + context.resources.getDimension(R.dimen.camera_control_hollow_padding)
        radiusCameraSettingHollow = baseSize / 2f
        TooltipType.ConnectActivityLogSettingButton.info.radius = radiusCameraSettingHollow.convertPixelToDp(context).dp
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: radius->$radiusCameraSettingHollow")
        val baseOffset = imageSize / 2f
        TooltipType.ConnectActivityLogSettingButton.info.baseSize = Size(baseSize, baseSize)

        offsetCameraSettingHollow = Offset(positionInRoot.x + baseOffset, positionInRoot.y + baseOffset)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: offset->$offsetCameraSettingHollow")

        setTooltipOffset(context, TooltipType.ConnectActivityLogSettingButton)
        setTooltipOffset(context, TooltipType.ConnectFWUpdate)

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }
///endregion

    /**
     * Describe:setActivityRecordTooltipArea
     *
     * @param positionInRoot UI表示座標
     * @param size view size
     */
    fun setActivityRecordTooltipArea(positionInRoot: Offset, size: IntSize) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName,
            "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

        val tooltipInfo = TooltipType.ConnectActivityLogActivityRecordButton
        tooltipInfo.info.baseOffset = positionInRoot

        val max = if (size.width > size.height) size.width else size.height
        radiusActivityRecordHollow = (max + context.resources
            .getDimension(R.dimen.camera_control_hollow_padding)) / 2
        tooltipInfo.info.radius = Dp(radiusActivityRecordHollow.convertPixelToDp(context).toFloat())
        LogUtil.log(className, methodName,
            "[" + Exception().stackTrace[0].lineNumber + "]: radius->$radiusActivityRecordHollow")

        tooltipInfo.info.baseSize = Size(size.width.toFloat(), size.height.toFloat())

        offsetActivityRecordHollow = Offset(positionInRoot.x + size.width/2, positionInRoot.y + size.height/2)
        LogUtil.log(className, methodName,
            "[" + Exception().stackTrace[0].lineNumber + "]: offset->$offsetActivityRecordHollow")

        setTooltipOffset(context, tooltipInfo)

        LogUtil.log(className, methodName,
            "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")

    }

    fun updateNeedLogNavigate(state: AppTempInfoRepository.DisplayState) {
        AppTempInfoRepository.isNeedLogNavigate.value = state
    }
    fun updateNeedLogNavigateForSetting() {
        AppTempInfoRepository.isNeedLogNavigateForSetting = AppTempInfoRepository.DisplayState.DisplayRequest
    }
    /**
     * Only Displaying moves to Displayed; any other state is left as it is.
     */
    fun setLogNavigateFlag() {
        if (AppTempInfoRepository.isNeedLogNavigate.value ==
            AppTempInfoRepository.DisplayState.Displaying) {
            AppTempInfoRepository.isNeedLogNavigate.value =
                AppTempInfoRepository.DisplayState.Displayed
        }
    }

    /**
     * BLEペアリング結果callback
     *
     * @param result result
     * @param addedCameraID addedCameraID
     */
    override fun blePairingResult(result: Boolean, addedCameraID: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]：")
        if(!BluetoothFunctionEnabled.isEnabledBluetooth(context)) {
            LogUtil.log(className,
                "blePairingResult",
                "BluetoothFunctionEnabled is false. disableTerminalFunction:$disableTerminalFunction")
            if(disableTerminalFunction != TerminalFunctionType.Bluetooth)
                bleReconnectResult(result)
            return
        }
        // 選択カードを登録した場合は、新規カードを選択状態とする
        val index = cardItems.value.indexOfFirst {
            it._cameraID == addedCameraID
        }

        if(index != -1) {
            if(currentCardIndex != index){
                isNotifyPairingResult = true
            }
            chgCurrentCamera(index, true)

            isCameraRegistrable = isCardRegistrable()
        }
    }

    /**
     * During a secure-camera deletion run, each callback queues the next DELETE_CAMERA request,
     * whatever result is. With three cameras, onBtnBlack queues index 0 and the next two callbacks
     * raise the index to 1 and 2 and queue those. The third callback reaches 3, equal to the list
     * size, which ends the run and hides the indicator.
     */
    override fun bleDeleteCamera(result: Boolean, deletedCameraID: String) {
        super.bleDeleteCamera(result, deletedCameraID)

        if (result) {
            isCameraRegistrable = isCardRegistrable()
        }

        if (BTEntryCameraRepository.isDeletingSecureCamera.value) {
            // ペアリングカメラの削除を実施するケース
            deleteSecureCameraIndex ++
            if (deleteSecureCameraIndex < deleteSecureCameraList.size) {
                // 次のカメラ削除を実施
                val request = RequestData()
                request.requestId = QueueRequestId.DELETE_CAMERA
                request.data = deleteSecureCameraList[deleteSecureCameraIndex].cameraID
                BLEQueue.addQueue(request)
            } else {
                // 削除完了
                BTEntryCameraRepository.isDeletingSecureCamera.value = false
                deleteSecureCameraIndex = 0
                deleteSecureCameraList.clear()
                isIndicatorViewShow = false
            }
        }
    }

    /**
     * On success, image import and shooting functions only log here. Other functions complete a
     * Waiting status unless the connection-failed screen is up. On failure only a Waiting status
     * is touched: camera settings open the settings screen and end the wait, and any other
     * function becomes WaitCompleteBLEFailed.
     */
    override fun bleReconnectResult(result: Boolean) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]：" +
                " result->$result")

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]：" +
                " functionType->[${functionType.value}]")

        if (result) {
            if (functionType == CameraControlFunctionType.WlanConnectImageImport ||
                isShootingFunction(functionType)) {
                LogUtil.log(className, methodName, "funcType=" + functionType)
            } else {
                if(!isShowBLEConnectionFailed){
                    CoroutineScope(Dispatchers.Default).launch {
                        setWaitStatusWhenWaiting(WaitFunctionStatus.WaitComplete)
                    }
                }
            }
        } else {
            // 接続失敗の場合のみ待機メッセージ解除
            if(waitStatus.value == WaitFunctionStatus.Waiting){
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: BLEConnectionFailed", LogUtil.LogLevel.ERROR)
                if (functionType == CameraControlFunctionType.CameraSetting) {
                    isShowCameraSetting.set(true)
                    waitFinish()
                } else {
                    CoroutineScope(Dispatchers.Default).launch {
                        setWaitStatus(WaitFunctionStatus.WaitCompleteBLEFailed)
                    }
                }
            }
        }
    }

    /**
     * The BLE timeout timer is cleared whether or not a wait is active. A Waiting status is
     * completed only when it waits for NotConnected or NotCompleteDiscover on this camera. The
     * check before the launch only saves starting a coroutine; the guarded setter repeats it under
     * the lock.
     */
    override fun didDiscoverCompleted(id: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[START] CameraId=$id")

        // Timeoutタイマーをリセット
        discoverTimer?.let {
            it.removeCallbacksAndMessages(null)
            discoverTimer = null
        }

        val discoverCompleted = waitStatus.value == WaitFunctionStatus.Waiting
        if(!discoverCompleted)
            return

        CoroutineScope(Dispatchers.Default).launch {
            setWaitStatusWhenWaiting(WaitFunctionStatus.WaitComplete, listOf(WaitFunctionType.WaitType_NotConnected, WaitFunctionType.WaitType_NotCompleteDiscover), id)
        }
    }

    // BLE and Wi-Fi camera events, card selection, auto image transfer checks and the related
    // notifications.

    /**
     * bleApStateNotic
     */
    override fun bleApStateNotic(cameraID: String, ssid: String, stateVal: APStateVal) {
        val _className = className
        val _methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(_className, _methodName, "stateVal=" + stateVal)
        try {
            // 対象カメラで自動転送されないように制御しているとき
            if ((stateVal == APStateVal.NotLaunched)
                && BTEntryCameraRepository.bStopAutoReceiveCamera(cameraID)) {
                // 自動転送されないようにするカメラを削除
                BTEntryCameraRepository.removeStopAutoReceiveCamera(cameraID)
                // 残っているデータを削除
                AutoImageReceiveRepository.clear()
                // 切断理由を設定
                val info =
                    SetDisconnectedReasonInfo(cameraID, DisConnectedReason.UserStop)
                val data = RequestData()
                data.requestId = QueueRequestId.SET_DISCONNECTED_REASON
                data.data = info
                BLEQueue.addQueue(data)
            }
            if (waitStatus.value == WaitFunctionStatus.Waiting
                && cameraID == waitFunctionTargetCamera
                && (waitType == WaitFunctionType.WaitType_APState_TransferState
                        || (waitType == WaitFunctionType.WaitType_NotConnected
                        && functionType == CameraControlFunctionType.WlanConnectImageImport
                        && !isShowCameraConnect))
            ) {
                CoroutineScope(Dispatchers.Default).launch {
                    // 機能開始待ちタイマーを停止
                    waitStartFunctionTimer?.let {
                        it.removeCallbacksAndMessages(null)
                        waitStartFunctionTimer = null
                    }

                    delay(1500)

                    setWaitStatusWhenWaiting(
                        WaitFunctionStatus.WaitComplete,
                        listOf(
                            WaitFunctionType.WaitType_APState_TransferState,
                            WaitFunctionType.WaitType_NotConnected
                        ),
                        cameraID
                    )
                }
            }
            when (stateVal) {
                APStateVal.NotLaunched -> {
                    removeExecAutoTransfer(cameraID)
                    // cardItems.value[currentCardIndex] throws when the list is shorter than the
                    // index; the catch below logs it and skips the rest.
                    if ((cardItems.value[currentCardIndex]._cameraID == cameraID)
                        && (reconnectCameraProductName.isEmpty())
                    ) {
                        if (isValidBLEFunction(cameraID)) {
                            isIndicatorViewShow = false
                        }
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
            outputLog("argument index out of range. currentCardIndex:" + currentCardIndex)
        }
    }

    /**
     * Wifi接続結果通知
     */
    override fun wifiConnect(result: Boolean, ssid: String) {
        super.wifiConnect(result, ssid)
        // BLEの接続状態をWifiも参照する
        if (isApConnected != isCameraAttributed()) {
            isApConnected = isCameraAttributed()
        }
    }

    /**
     * pushAutoImageTransfer
     * 自動転送処理終了
     */
    override fun pushAutoImageTransfer(cameraName: String) {
        setLocalPushAutoTransferNotification(cameraName)
    }

    /**
     * bleCurrentCardIndex
     * 現在選択されているカメラカードのインデックスを通知
     */
    override fun bleCurrentCardIndex(index: Int) {
        super.bleCurrentCardIndex(index)
        currentCardIndex = index
        // BLEの接続状態をWifiも参照する
        if (isApConnected != isCameraAttributed()) {
            isApConnected = isCameraAttributed()
        }
    }

    /**
     * bleConnectedStatusNotic
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        super.bleConnectedStatusNotic(cameraIndex)
        val _className = className
        val _methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(_className, _methodName,
            "[${Exception().stackTrace[0].lineNumber}]: ----->")
        var _cameraIndex = cameraIndex.toIntOrNull() ?: -1
        if (UsbRepository.bConnected.value) {
            _cameraIndex += 1
        }

        // If a card in range belongs to a camera that is no longer connected, its after-transfer
        // request is dropped and any stop-auto-receive mark and leftover data are cleared, even
        // when it is not the selected card.
        if (cardItems.value.size > _cameraIndex) {
            val cameraId = cardItems.value[_cameraIndex]._cameraID
            // カメラが切断されている
            if (!isBLEConnected(cameraId)) {
                // 実行中の自動転送を削除
                removeExecAutoTransfer(cameraId)
                // 自動転送されないように制御しているとき
                if (BTEntryCameraRepository.bStopAutoReceiveCamera(cameraId)) {
                    // 自動転送されないようにするカメラを削除
                    BTEntryCameraRepository.removeStopAutoReceiveCamera(cameraId)
                    // 残っているデータを削除
                    AutoImageReceiveRepository.clear()
                }
            }
        }

        // 選択されているカメラと有効化されたカメラのインデックスが違う
        if (_cameraIndex != currentCardIndex) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: <----- return cameraIndex[${cameraIndex}] is not CurrentCardIndex")
            return
        }

        // 新規カメラ登録ページ以外なら画面ログを記録
        if (!isRegisterButtonPage(currentCardIndex)) {
            loggingScreenEvent(_cameraIndex)
        }

        // With the indicator up, a connected camera goes on to transitionNextScreen with the
        // pending functionType. A camera not yet connected gets a single 60 s timeout; when it
        // fires, discoverTimeout reports failure if the camera is still not connected.
        if (isIndicatorViewShow) {
            val cameraId = cardItems.value[_cameraIndex]._cameraID
            if (isBLEConnected(cameraId)) {
                transitionNextScreen(functionType)
            } else {
                // Timer未起動
                if (discoverTimer == null) {
                    LogUtil.log(_className, _methodName,
                        "[${Exception().stackTrace[0].lineNumber}]: Timer Set.")
                    discoverTimer = Handler(Looper.getMainLooper())
                    discoverTimer?.postDelayed({
                        // Cleared before the check, so a later status notice can arm a new
                        // timeout.
                        discoverTimer = null
                        val isFailed = !isBLEConnected(cameraId)
                        // タイムアウトを通知
                        discoverTimeout(isFailed)
                    }, 60000)
                }
            }
        }
        // If the camera has dropped while a wait is Waiting, setWaitStatus cancels the wait
        // without checking its type or camera.
        if (waitStatus.value == WaitFunctionStatus.Waiting) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: WaitFunctionStatus.Waiting")
            val cameraId = cardItems.value[_cameraIndex]._cameraID
            if (!isBLEConnected(cameraId)) {
                LogUtil.log(_className, _methodName,
                    "[${Exception().stackTrace[0].lineNumber}]: disconnect.[${cameraId}]")
                CoroutineScope(Dispatchers.Default).launch {
                    // 接続エラーで処理をキャンセルする
                    setWaitStatus(WaitFunctionStatus.Cancel)
                }
            }
        }
        LogUtil.log(_className, _methodName,
            "[${Exception().stackTrace[0].lineNumber}]: <-----")
    }

    /**
     * 現在が新規カメラ登録ボタンのページか
     */
    private fun isRegisterButtonPage(cardIndex: Int) : Boolean {
        val items = cardItems.value
        return (!BTEntryCameraRepository.isMaxRegisterCount()) &&
                (cardIndex == (items.size - 1))
    }

    /**
     * 自動転送可否
     */
    private fun isCanStartAutoImageTransfer(cardId: String): Boolean {
        val _className = className
        val _methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(_className, _methodName,
            "[${Exception().stackTrace[0].lineNumber}]: ----->")
        // カメラのSSIDを取得
        val cameraSSID: String = BTEntryCameraRepository.getCameraSSID(cameraID = cardId)
        if (NetworkMonitorRepository.ssid.trim('"') == cameraSSID
            && !NetworkMonitorRepository.isNetWorkConnect.value
            && MainApplication.isForeground
            && !isOpenedAutoImageTransfer
            && !isShowPairing
            && !isShowCameraSetting.origin
            && !isShowCameraConnect
            && !isShowBackupRestore
            && !isShowBLEConnectionFailed
            && !isShowTransferActivityLog
            && !isShowRemoteRelease
            && !isShowUserSurveyAnswers
            && !isShowProtocolVersionErrorCameraId.contains(cardId)
            ) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: <----- return true")
            return true
        }
        LogUtil.log(_className, _methodName,
            "[${Exception().stackTrace[0].lineNumber}]: <----- return false")
        return false
    }

    /** システムエラー通知
     */
    fun updateSystemError() {
        val _methodName = "updateSystemError"
        LogUtil.log(className, _methodName,
            "-----> isShowSystemError=${isShowSystemError}")
        isShowSystemError = true
        LogUtil.log(className, _methodName,
            "<----- isShowSystemError=${isShowSystemError}", LogUtil.LogLevel.ERROR)
    }

    /**
     * 自動転送プッシュ通知の表示・非表示
     */
    fun setVisibilityAutoTransferNotification(isHidden: Boolean, cameraId: String) {
        val _className = className
        val _methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(_className, _methodName,
            "cameraID = ${cameraId}")
        if (isAutoImage) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
            return
        }
        if (isHidden) {
            isShowAutoImageToolTip = false
            return
        }
        // 対象カメラで自動転送されないように制御しているとき
        if (BTEntryCameraRepository.bStopAutoReceiveCamera(cameraId)) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
            return
        }

        val index = cardItems.value.indexOfFirst { it._cameraID == cameraId }
        if (index == -1) {
            LogUtil.log(_className, _methodName,
                "<-----. items is empty.")
            isShowPushAutoTransfer = false
            isShowAutoImageToolTip = false
            return
        }
        // ・NetworkMonitorRepository.isNetWorkConnect.value が false であること
        // ・アプリがフォアグランドにあること : MainApplication.isForeground() が true
        // ・自動転送画面が開いていないこと : isOpenedAutoImageTransfer が false
        // ・ペアリング通知画面が開いていないこと : isShowPairing が false
        // ・カメラ設定変更確認画面が開いていないこと : isShowCameraSetting.origin が false
        // ・カメラ詳細画面が開いていないこと : isShowCameraConnect が false
        if ((isCanStartAutoImageTransfer(cameraId))) {
            // パーミッション未許可場合は処理しない
            // 必須機能OFF状態の場合は処理しない
            if ((shouldShowAppPermissionSetting.value)
                || (disableTerminalFunction != TerminalFunctionType.None)
            ) {
                LogUtil.log(_className, _methodName,
                    "permission not granted or required function OFF")
                return
            }
            LogUtil.log(_className, _methodName,
                "startSession")
            startAutoImageReceiveAttributed(index, cameraId)
        } else {
            onTapNotification()
        }
        LogUtil.log(_className, _methodName,
            "<-----")
    }

    /**
     * Records a low-level communication error, lets auto transfer open again, and shows a toast
     * whose analytics entry is logged against the current screen.
     */
    fun notifyOpenError() {
        // Firebase logging
        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_LOW_LEVEL_COMMUNICAION)
        isOpenedAutoImageTransfer = false
        val mes = context.getString(R.string._10_09R_012)
        toastMessage = mes
        loggingScreenToast(ScreenKind.CameraConnectEntranceWlanConnectionCameraErrorToast);
        isShowToast.value = true
    }

    /**
     * Only queues a START_CONNECT request carrying the camera ID.
     */
    fun startReconnectBluetooth(id: String) {
        //Request Bluetooth reconnection
        val data = RequestData()
        data.requestId = QueueRequestId.START_CONNECT
        data.data = id
        BLEQueue.addQueue(data)
    }

    // Common ////////////////////////////////////////////////////////////////////////////////

    fun stopReconnectScan() {
        val methodName = Thread.currentThread().stackTrace[0].methodName
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： ")

        // Stop pairing only while a reconnect is in progress
        if (isIndicatorViewShow && !TextUtils.isEmpty(reconnectCameraProductName)) {
            reconnectCameraProductName = ""
            reconnectCameraFWVersion = ""
            isIndicatorViewShow = false
            functionType = CameraControlFunctionType.None
            val requestData = RequestData()
            requestData.requestId = QueueRequestId.STOP_PAIRING
            BLEQueue.addQueue(requestData)
        }
    }

    // Scan停止
    fun stopBluetoothScan() {
        val requestData = RequestData()
        requestData.requestId = QueueRequestId.STOP_SCANNING
        BLEQueue.addQueue(requestData)
    }

    // Scan開始
    fun startBluetoothScan() {
        val requestData = RequestData()
        requestData.requestId = QueueRequestId.RESTART_PAIRING
        BLEQueue.addQueue(requestData)
    }

    /**
     * Decides how a card function starts. Pairing, Vital, and camera setting on an awake camera
     * open at once, and auto import opens the connect modal unless the camera ID is empty. Other
     * functions pass a series of checks, each of which may show a modal or start a wait and
     * return: power key for shooting, Bluetooth connection, discovery, periodic fetching, back
     * mode, then checkCanStartFunction. Only when all of them pass does execFunction open the
     * screen.
     */
    fun transitionNextScreen(type: CameraControlFunctionType) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： functionType->${type}")
        // Stored first, because waitCompleteExec and execFunction read functionType when a wait
        // started below completes.
        functionType = type

        isShowDebugText = false
        when (type) {
            CameraControlFunctionType.Pairing -> {
                isShowPairing = true
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
            CameraControlFunctionType.CameraSetting -> {
                // カメラ設定の場合
                val info = cardItems.value[currentCardIndex]
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： isStandbyState->${info.isStandbyState}")
                if (info.isStandbyState) {
                    showWaitView(
                        info._productName,
                        "",
                        waitType = WaitFunctionType.WaitType_NotConnected,
                        cameraId = info._cameraID,
                    )
                    startReconnectBluetooth(info._cameraID)
                    return
                }
                isShowCameraSetting.set(true)
                cardItems.value.let {
                    // Changes the card object in place: an update marked FWUp_Exist becomes
                    // FWUp_Exist_No_Tooltip once settings have been opened, which also changes
                    // what loggingScreenEventDragged logs for the card.
                    if (it[currentCardIndex].firmwareUpdateState == FWUpState.FWUp_Exist) {
                        it[currentCardIndex].firmwareUpdateState =
                            FWUpState.FWUp_Exist_No_Tooltip
                    }
                }
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
            CameraControlFunctionType.Vital -> {
                isShowVital = true
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
            else -> {
                val info = cardItems.value[currentCardIndex]
                var cameraID = info._cameraID

                // Auto image import targets the high-priority camera, if any
                if (type == CameraControlFunctionType.WlanConnectAutoImageImport) {
                    getAutoImageReceiveHighPriorityCameraInfo()?.let { cameraID = it }
                    if (cameraID.isEmpty()) {
                        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                        return
                    }
                    isShowCameraConnect = true
                    LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                    return
                }

                val powerKeyOn = BTEntryCameraRepository.isPowerKeyOn(info._cameraID)

                //Live Viewの場合PowerKeyOffの場合はポップアップ表示
                if (isShootingFunction(functionType) && !powerKeyOn &&
                    (
                            info.isStandbyState ||
                                (
                                        PeriodicFetchingInformationModel.isRunning() &&
                                                PeriodicFetchingInformationModel.targetCameraID == info._cameraID
                                        )
                            )
                ) {
                    showPowerKeyOff()
                    return
                }
                // Bluetooth接続状態確認
                if (!isBLEConnected(cameraID)) {
                    //not connect
                    val targetProductName = info._productName

                    //関数Live Viewの場合PowerKeyOffの場合はポップアップ表示
                    if (isShootingFunction(functionType) &&
                        info.isStandbyState &&
                        !BTEntryCameraRepository.bWakeUp
                    ) {
                        //カメラ情報の定期取得中はWaitDlgを表示する
                        if (PeriodicFetchingInformationModel.isRunning() &&
                            PeriodicFetchingInformationModel.targetCameraID == info._cameraID &&
                            powerKeyOn
                        ) {
                            //wait画面表示
                            showWaitView(
                                targetProductName,
                                "",
                                waitType = WaitFunctionType.WaitType_NotConnected,
                                cameraId = info._cameraID,
                            )
                            return
                        } else {
                            isShowConfirmNormalBoot = powerKeyOn
                            if (!isShowConfirmNormalBoot) {
                                showPowerKeyOff()
                            }
                            return
                        }
                    }

                    showWaitView(
                        targetProductName,
                        "",
                        waitType = WaitFunctionType.WaitType_NotConnected,
                        cameraId = info._cameraID,
                    )
                    // The request is queued only after the wait is set, so the callback that ends
                    // the wait finds it Waiting.
                    CoroutineScope(Dispatchers.Default).launch {
                        startReconnectBluetooth(cameraID)
                    }
                    LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                    return
                }
                // Connected, but discovery has not reached SecondCompleted: the method waits
                // without reconnecting, and didDiscoverCompleted ends this wait.
                if (!isValidBLEFunction(cameraID)) {
                    //valid BLEFunction error
                    LogUtil.log(className, methodName, "Discover ")
                    showWaitView(
                        "",
                        "",
                        waitType = WaitFunctionType.WaitType_NotCompleteDiscover,
                        cameraId = cameraID,
                    )
                    LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                    return
                }

                // Camera情報取得中の場合は停止する
                if (stopGetCameraInformation(functionType)) return

                //Live Viewの場合背面モードではPopupを表示
                if (isShootingFunction(functionType) && isBackMode()) {
                    outputLog("Bluetooth connected, can't move liveview")
                    isShowConfirmNormalBoot = powerKeyOn
                    if (!powerKeyOn) {
                        if (!PeriodicFetchingInformationModel.isRunning()) {
                            cameraPowerOff()
                        }
                        showPowerKeyOff()
                    }
                    return
                }
                // checkCanStartFunction may start an AP or transfer-state wait itself and return
                // false, which leaves the screen closed for now.
                if (checkCanStartFunction(type, cameraID)) {
                    execFunction()
                }
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
        }
    }

    /**
     * Remote release and live view are the functions that the power-key and back-mode checks treat
     * as shooting.
     */
    private fun isShootingFunction(
        functionType: CameraControlFunctionType,
    ) =
        functionType == CameraControlFunctionType.RemoteRelease ||
            functionType == CameraControlFunctionType.WlanConnectLiveView

    /**
     * Handles a function request while periodic fetching is running, except for auto import.
     * Shooting with the power key off gets the power-key modal. Otherwise a NotConnected wait is
     * shown, and a coroutine on Dispatchers.Default stops fetching (passing whether the camera is
     * outside back mode) and finishes the wait. After that, shooting either confirms a normal boot
     * or shows the power-key modal, and other functions run execFunction.
     */
    private fun stopGetCameraInformation(functionType: CameraControlFunctionType): Boolean {
        if (functionType != CameraControlFunctionType.WlanConnectAutoImageImport &&
            PeriodicFetchingInformationModel.isRunning()
        ) {
            val info = cardItems.value[currentCardIndex]
            val powerKeyOn = BTEntryCameraRepository.isPowerKeyOn(info._cameraID)

            //関数Live Viewの場合PowerKeyOffの場合はポップアップ表示
            if (isShootingFunction(functionType) && !powerKeyOn) {
                showPowerKeyOff()
                return true
            }

            showWaitView(
                info._productName,
                "",
                waitType = WaitFunctionType.WaitType_NotConnected,
                cameraId = info._cameraID,
            )
            CoroutineScope(Dispatchers.Default).launch {
                isBackMode().let { bPopup ->
                    //Camera Information Get Stop
                    PeriodicFetchingInformationModel.stopPeriodicFetchingInformation(!bPopup)
                    isIndicatorViewShow = false

                    isShowConfirmNormalBoot = isShootingFunction(functionType) && powerKeyOn
                    waitFinish()
                    if (!isShowConfirmNormalBoot && isShootingFunction(functionType)) {
                        showPowerKeyOff()
                    } else if (!isShootingFunction(functionType)) {
                        execFunction()
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * The modal uses the ConfirmPowerKeyDialog entry; first{} throws NoSuchElementException if the
     * map lacks it. A Waiting status is cancelled, and functionType is reset to None.
     */
    private fun showPowerKeyOff() {
        val functionStr = Utils.formatCustom(
            context.getString(R.string._10_81_002),
            context.getString(R.string._10_09A_007),
        )

        val modalText = arrayOf(functionStr)

        val type = ModalType.BlackButton3
        val title = context.getString(R.string._10_81_001)
        val cancel = context.getString(R.string._10_81_003)
        val firebaseScreenAndTapEventPair =
            firebaseScreenAndTapEventPairForModalMap.first { it.first == ScreenKind.ConfirmPowerKeyDialog }
        showModal(type, title, modalText, cancel, firebaseScreenAndTapEventPair)
        isIndicatorViewShow = false

        CoroutineScope(Dispatchers.Default).launch {
            setWaitStatusWhenWaiting(WaitFunctionStatus.Cancel)
        }
        functionType = CameraControlFunctionType.None
    }

    // region BLE接続タイムアウト

    private fun discoverTimeout(isFailed: Boolean) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        if (! isIndicatorViewShow) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] No IndicatorViewShow")
            return
        }
        isIndicatorViewShow = false
        if (isFailed) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: BLEConnectionFailed", LogUtil.LogLevel.ERROR)
            isShowBLEConnectionFailed = true
        }
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    /**
     * A camera ID the repository does not know counts as not ready; only SecondCompleted discovery
     * counts as ready.
     */
    private fun isValidBLEFunction(cameraID: String): Boolean {
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return false
        return btCamera.discoverState == BTDiscoverState.SecondCompleted
    }

    // endregion

    private fun execFunction() {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]" )
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]：" + " functionType->" + functionType.value)

        when (functionType) {
            CameraControlFunctionType.CameraSetting    -> {isShowCameraSetting.set(true) }
            CameraControlFunctionType.RemoteRelease    -> { isShowRemoteRelease         = true }
            CameraControlFunctionType.BackupRestore    -> { isShowBackupRestore         = true }
            CameraControlFunctionType.LogTransfer      -> { isShowTransferActivityLog   = true }
            CameraControlFunctionType.WlanConnectAutoImageImport     -> { isShowCameraConnect    = true }
            CameraControlFunctionType.WlanConnectImageImport,
            CameraControlFunctionType.WlanConnectLiveView            -> { isShowCameraConnect    = true }
            else -> {}
        }
    }

    /**
     * アプリ常駐設定に基づいたPush通知の一括削除
     * getAppResident()がfalseの場合、通知を削除します
     */
    fun cancelNotificationsWhenAppResident() {
        val appResident = AppSettingRepository.appSettingInfoRepository.appResident
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start. appResident[" + appResident + "]")
        if (!appResident) {
            val context = MainApplication.context
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        }
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * Unlike the other two transitions, this one also re-checks the nearby-devices permission.
     * Popping to the start destination with saveState keeps the back stack to a single tab.
     */
    fun transitionConnect(isSetSelectedIndex: Boolean) {
        if (isSetSelectedIndex) {
            setSelectIndex(MenuIndex.Connect.value)
        }
        checkNearbyDevicePermission()
        updateDisableTerminalFunction()
        navController.navigate(CurrentComposeType.Connect.route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
        }
    }

    fun transitionEquipment(isSetSelectedIndex: Boolean) {
        if (isSetSelectedIndex) {
            setSelectIndex(MenuIndex.Equipment.value)
        }
        updateDisableTerminalFunction()
        navController.navigate(CurrentComposeType.Equipment.route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    fun transitionConfiguration(isSetSelectedIndex: Boolean) {

        if (isSetSelectedIndex) {
            setSelectIndex(MenuIndex.Setting.value)
        }

        navController.navigate(CurrentComposeType.Setting.route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    /**
     * Finds the equipment by the selected card's serial number; currentCardIndex must lie inside
     * cardItems.
     */
    fun getEquipmentID(): Long? {
        val currentCardItem = cardItems.value[currentCardIndex]
        return EquipmentRepository.getCameraEquipmentID(currentCardItem._serialNumber)
    }

    /**
     * Wi-Fi接続中（Catchされた状態）のカメラのうち
     * 自動取り込み画像の残り枚数が1ショットかつ画像未転送のカメラを検索
     * ※取り込み画像の残り取り数が1ショットのカメラを見つけたらループ処理を抜け、
     * 　そのカメラIDを返します。
     */
    fun getAutoImageReceiveHighPriorityCameraInfo(isOutputMapInfo: Boolean = false): String? {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log("CameraControlCompose", methodName, "----->")
        if (autoImageReceiveMap.value?.isEmpty() == true) {
            LogUtil.log("CameraControlCompose", methodName, "<----- map is Empty")
            return null
        }
        if (isOutputMapInfo) {
            autoImageReceiveMap.value?.forEach { (key, value) ->
                LogUtil.log("CameraControlCompose", methodName, "key=$key, value=$value")
            }
        }
        val entry = autoImageReceiveMap.value?.entries?.firstOrNull { it.value._reserveTransferNumber == 1 && ! it.value._isReserved}
        if (entry == null) {
            LogUtil.log(className, methodName, "<----- nothing auto image transfer target")
            return null
        }
        LogUtil.log("CameraControlCompose", methodName, "<----- PriorityCameraId=[" + entry.key + "]")
        return entry.key
    }

    /**
     * Without storage permission, the auto-transfer tooltip is shown for the card at index and the
     * push flag is cleared. With Wi-Fi off, functionType is set to auto import before the Wi-Fi
     * screen opens, so that choice is kept. Only when both checks pass is the card selected and
     * the transition started.
     */
    private fun startAutoImageReceiveUnattributed(index: Int) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

        val isEnableStoragePermission = checkStoragePermission()

        if (!isEnableStoragePermission) {
            val cardItems = cardItems.value
            if (!isShowAutoImageToolTip) {
                loggingDisplayAutoTransferToolTip()
            }
            toolTipCameraName = cardItems[index].name
            isShowPushAutoTransfer = false
            isShowAutoImageToolTip = true
            return
        } else if(!isEnableWifi()) {
            functionType = CameraControlFunctionType.WlanConnectAutoImageImport
            isShowWifiSetting = true
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] Wi-Fi function is not enabled")
            return
        }

        chgCurrentCamera(index, false)
        transitionNextScreen(CameraControlFunctionType.WlanConnectAutoImageImport)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    /**
     * The check and the start run on Dispatchers.Default inside viewModelScope, so they stop if
     * the view model is cleared.
     */
    private fun startAutoImageReceiveAttributed(index: Int, cameraId: String) {

            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    // Only a camera whose discovery reached SecondCompleted is made current and
                    // its transfer started; an unknown camera ID counts as invalid.
                    if (isValidBLEFunction(cameraId)) {
                        chgCurrentCamera(index, false)
                        startAutoImageReceiveAttributedBody(index, cameraId)
                    }
                }
            }

    }

    /**
     * カメラ接続状態を初期化
     */
    fun callInitCameraConnectStatus() {
        CameraConnectRepository.initCameraConnectStatus()
    }

    /**
     * When asked, it logs the analytics screen for the card selected before the change;
     * chgCurrentCameraDragged logs the card selected after it.
     */
    internal fun chgCurrentCamera(newCurrentCameraIndex: Int, isLoggingDisplayEvent: Boolean) {
        if (isLoggingDisplayEvent) {
            loggingScreenEvent(currentCardIndex)

        }
        chgCurrentCameraImp(newCurrentCameraIndex)
    }

    /**
     * タブの移動
     * @param newCurrentCameraIndex 移動位置
     * @see chgCurrentCamera
     */
    fun chgCurrentCameraDragged(newCurrentCameraIndex: Int) {
        chgCurrentCameraImp(newCurrentCameraIndex)
        loggingScreenEventDragged(currentCardIndex)
    }

    /**
     * カレントカメラをタブの選択位置に変更
     * loggingScreenEventDraggedによるログ発行はこのメソッド外で行う
     */
    private fun chgCurrentCameraImp(newCurrentCameraIndex: Int) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]：" + " newCameraIndex->" + newCurrentCameraIndex)

        val cardCount = cardItems.value.size
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]：" + " cardCount:" + cardCount)

        if (newCurrentCameraIndex in 0 until cardCount) {
            currentCardIndex = newCurrentCameraIndex
            BTEntryCameraRepository.currentCardIndex = newCurrentCameraIndex
            if (isApConnected != isCameraAttributed()) {
                isApConnected = isCameraAttributed()
            }
        }
    }

    /**
     * Uses the first card with this camera ID. When no card has it, the indexing throws, and the
     * catch reports the camera as not connected.
     */
    fun isBLEConnected(cameraID: String): Boolean {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        var ret = false

        try {
            var cardItem = cardItems.value.filter { it._cameraID == cameraID }
            ret = cardItem[0].isConnecting
        }
        catch(_: Exception) {
            // Indexが範囲外になっている
            outputLog("argument index out of range. currentCameraIndex:0")
            ret = false
        }

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： $cameraID->$ret")
        return ret
    }

    // 選択したカードインデックスを保持する
    fun setSelectIndex(index: Int) {
        selectedIndex.value = index

        // 直前に選択した カメラの選択状態を保持
        AppSettingRepository.selectedIndex = index
    }

    fun checkOpenedAutoImageTransfer(): Boolean {
        if (isOpenedAutoImageTransfer) {
            LogUtil.log(className, "checkOpenedAutoImageTransfer", "Opened AutoImageTransfer.")
            return true
        }
        return false
    }

    /**
     * 端末機能の有効/無効を検知
     * 画面に表示しているカード内容も合わせて更新
     */
    private fun checkTerminalFunction() {
        // Bluetoothのチェック
        if (!isEnabledBluetooth()) {
            // Bluetoothが無効→設定へ誘導
            if (disableTerminalFunction != TerminalFunctionType.Bluetooth) {
                disableTerminalFunction = TerminalFunctionType.Bluetooth
                isFirstDisplayTerminalFunctionActivation = true
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && !isEnabledLocation()) {
            // Bluetoothが有効だが、AndroidOS 11以下かつ位置情報が無効
            if (disableTerminalFunction != TerminalFunctionType.Location) {
                disableTerminalFunction = TerminalFunctionType.Location
                isFirstDisplayTerminalFunctionActivation = true
            }
        } else {
            // 許可済み

            // カード上のシステムエラーの有効/無効を制御する
            isShowCameraSetting.set(false, !AnalyticsDataCollector.currentScreenID.contains("16-"))

            // 端末機能なし
            disableTerminalFunction = TerminalFunctionType.None
        }
    }

    private fun isEnabledBluetooth(): Boolean {
        return BluetoothFunctionEnabled.isEnabledBluetooth(this.context)
    }

    /**
     * Without a LocationManager service, location counts as off.
     */
    private fun isEnabledLocation(): Boolean {
        val locationManager =
            ContextCompat.getSystemService(this.context, LocationManager::class.java) ?: return false

        return locationManager.isLocationEnabled
    }

    /** プライバシー設定フラグが1の場合のみアンケートを確認する */
    fun checkSurvey(): Pair<String, String>? {
        val flag = AppSettingRepository.getPrivacySettingFlagArrayList()[0].toIntOrNull()

        return if (flag != null && flag == 1) {
            UserSurveyAnswersRepository.checkSurvey()
        } else {
            null
        }
    }

    /// 無効になっている端末機能の設定リクエストを立てる
    override fun notifyPushOSSetting() {
        when (disableTerminalFunction) {
            TerminalFunctionType.Bluetooth -> needsBluetoothFunctionRequest = true
            TerminalFunctionType.Location -> needsLocationFunctionRequest = true
            else -> {}
        }
    }

    /**WifiネットワークON？チェック
     * ◆戻り値◆
     * ネットワークあり：true
     * ネットワークなし：false
     */
    fun isEnableWifi(): Boolean = UiUtils.isEnabledWiFi(this.context)

    // データ取得のリトライ処理
    fun retryGetCameraModelList() = CameraInfoModel.retryGetCameraModelList()
    fun retryUpdateUsbSupportInfo() = USBConnectModel.retryUpdateUsbSupportInfo()
    fun retryUpdateOtherAppInfo() = OtherAppModel.retryUpdateOtherAppInfo()
    fun retryGetSurveyJson() = UserSurveyAnswersRepository.retryGetSurveyJson()
    fun retryDownloadImageFileByResidence() = ActiveUserCountRepository.retryDownloadImageFileByResidence()
    fun downloadImageFileByResidence() = ActiveUserCountRepository.downloadImageFileByResidence()
    /**
     * The fully qualified call reaches the package-level function; an unqualified name would
     * resolve to this member and call itself.
     */
    fun deleteOldFirmwareFile() {
        CoroutineScope(Dispatchers.IO).launch {
            com.elsadex.xapp.ui.deleteOldFirmwareFile()
        }
    }

    // システムエラーの表示
    fun showSystemError(errorCode: String, errorDetail: String) {
        displayErrorCode = errorCode
        displayErrorDetail = errorDetail
        isShowSystemError = true
    }

    /**
     * Resets CameraInfoModel's error state as well as the copies shown here.
     */
    fun resetSystemError() {
        CameraInfoModel.resetSystemError()
        displayErrorCode = ""
        displayErrorDetail = ""
        isShowSystemError = false
    }

    // カスタムモーダルを表示する
    fun showModal(
        type: ModalType,
        title: String,
        messages: Array<String>? = null,
        buttonTitle: String = this.context.getString(R.string._10_09O_003),
        firebaseScreenAndTapEventPair: Pair<ScreenKind, Int>,
        subtitle: String = "",
        cancelButtonTitle: String = ""
    ) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // 強制アップデートのモーダル表示中は他のモーダルを表示しない
        if (isShowCustomModal.value && firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice) {
            LogUtil.log(this.className, methodName, "ForceUpdateNoticeDialog Viewed")
            return
        }

        firebaseScreenAndTapEventPairForModal = firebaseScreenAndTapEventPair
        AnalyticsDataCollector.displayScreen(firebaseScreenAndTapEventPairForModal.first)

        modalType = type
        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
        modalTitle = title
        if (subtitle.isNotEmpty()) {
            modalSubTitle.value = subtitle
        }
        if (messages != null) {
            modalMessages = messages
        }
        modalButtonTitle = buttonTitle
        if (cancelButtonTitle.isNotEmpty()) {
            modalCancelButtonTitle = cancelButtonTitle
        }
        modalDelegate = this
        isShowCustomModal.value = true

        LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    // メインのモーダルのボタンが押されたイベント
    override fun onBtnBlack(sender: Any) {
        super.onBtnBlack(sender)

        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        AnalyticsDataCollector.tapped(firebaseScreenAndTapEventPairForModal.first, firebaseScreenAndTapEventPairForModal.second)

        /// アップデートアラートのアップデートボタンを押すとGoogle Playストアに遷移する
        if (firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice) {
            XAppUpdateModel.instance.removeXAppUpdateInfo()
            isOpenGooglePlayStore.value = true

            LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
            return
        }

        /// REDFWDeleteDialog: セキュアカメラの削除を開始する
        if (firebaseScreenAndTapEventPairForModal.first == ScreenKind.REDFWDeleteDialog) {
            isIndicatorViewShow = true

            BTEntryCameraRepository.isDeletingSecureCamera.value = true
            deleteSecureCameraIndex = 0

            var queue = RequestData()
            queue.requestId = QueueRequestId.DELETE_CAMERA
            queue.data = deleteSecureCameraList[deleteSecureCameraIndex].cameraID
            BLEQueue.addQueue(queue)
        }

        isShowCustomModal.value = false

        /// ボタン(ボタン黒)を押した後のスクリーンイベント送信
        loggingScreenEvent(currentCardIndex)
        /// 次のFirebaseイベントペアに遷移
        firebaseScreenAndTapEventPairForModal = firebaseScreenAndTapEventPairForModalMap.first { it.first == ScreenKind.Unspecified }

        LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    ///////////////////////////////////////////////////////////////////////////////////
    /**
     * CustomModalDelegate
     */
    @SuppressLint("MissingPermission")
    override fun onBtnWhiteDo(sender: Any) {
        super.onBtnWhiteDo(sender)
        val methodName: String = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        val logger = LogUtil
        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")
        var target: Pair<ScreenKind, Int>

        AnalyticsDataCollector.tapped(firebaseScreenAndTapEventPairForModal.first, (firebaseScreenAndTapEventPairForModal.second as Int))

        when (firebaseScreenAndTapEventPairForModal.first) {
            ScreenKind.CameraConnectUpdateAppDialog -> {
                BTEntryCameraRepository.detectAndAgreementREDFW(detectAdvInfo)

                // 検出したアドバタイズ情報をクリア
                CoroutineScope(Dispatchers.IO).launch {
                    // The repository flow is reset to an empty value, and the local copy is
                    // cleared in the same coroutine.
                    BTEntryCameraRepository.reconnectDetectREDFlow.emit(BTAdvResultInfo())
                    detectAdvInfo = BTAdvResultInfo()
                }

                forceUpdateUrl = "https://play.google.com/store/apps/details?id=com.elsadex.xapp"
                isOpenGooglePlayStore.value = true

                isShowCustomModal.value = false

                startBluetoothScan()
                this.loggingScreenEvent(currentCardIndex)
                target = firebaseScreenAndTapEventPairForModalMap.first { el -> (el.first == ScreenKind.Unspecified) }
                firebaseScreenAndTapEventPairForModal = target

                logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
            }

            else -> {

                logger.log(className, methodName, "Unexpected dialog")

                isShowCustomModal.value = false

                startBluetoothScan()
                this.loggingScreenEvent(currentCardIndex)
                target = firebaseScreenAndTapEventPairForModalMap.first { el -> el.first == ScreenKind.Unspecified }
                firebaseScreenAndTapEventPairForModal = target
                logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onBtnWhiteCancel(sender: Any) {
        super.onBtnWhiteCancel(sender)
        val methodName: String = Utils.getMethodName( object {}.javaClass.enclosingMethod)
        val logger = LogUtil

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")

        var target: Pair<ScreenKind, Int>

        when (firebaseScreenAndTapEventPairForModal.first) {
            ScreenKind.CameraConnectUpdateAppDialog -> {
                AnalyticsDataCollector.tapped(firebaseScreenAndTapEventPairForModal.first, ButtonKind.CameraConnect.CameraConnectUpdateAppDialog.Skip.id)

                BTEntryCameraRepository.detectAndAgreementREDFW(detectAdvInfo)

                // 検出したアドバタイズ情報をクリア
                CoroutineScope(Dispatchers.IO).launch {
                    BTEntryCameraRepository.reconnectDetectREDFlow.emit(BTAdvResultInfo())
                    detectAdvInfo = BTAdvResultInfo()
                }

                isShowCustomModal.value = false

                startBluetoothScan()
                this.loggingScreenEvent(currentCardIndex)
                target = firebaseScreenAndTapEventPairForModalMap.first { el -> el.first == ScreenKind.Unspecified }
                firebaseScreenAndTapEventPairForModal = target
                logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
            }

            else -> {

                logger.log(className, methodName, "Unexpected dialog")

                isShowCustomModal.value = false

                startBluetoothScan()
                this.loggingScreenEvent(currentCardIndex)
                target = firebaseScreenAndTapEventPairForModalMap.first { el -> el.first == ScreenKind.Unspecified }
                firebaseScreenAndTapEventPairForModal = target
                logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
            }
        }
    }

    /**
     * Does nothing when there are no cards. A back-booted camera gets the repository's wake-up
     * routine. Any other camera is woken by a reconnect behind a NotConnected wait, with bWakeUp
     * set, which transitionNextScreen reads to skip the standby popup. functionType is reset in
     * both cases.
     */
    fun doWakeup(){
        val cList = cardItems.value
        if (cList.isEmpty()) return;
        val info = cList[currentCardIndex]
        val cameraID = info._cameraID
        val productName = info._productName

        if(BTEntryCameraRepository.isBackBoot(cameraID)) {

            CoroutineScope(Dispatchers.Default).launch{
                BTEntryCameraRepository.doWakeupRoutine(cameraID)
            }
            /** 全ての機能の無効化はViewModelから Flow を用いて排他処理的に MainScreenViewModelに対して行う */
            functionType = CameraControlFunctionType.None
            return
        }

        BTEntryCameraRepository.bWakeUp = true
        showWaitView(productName, "", WaitFunctionType.WaitType_NotConnected, info._cameraID)

        CoroutineScope(Dispatchers.Default).launch{
            startReconnectBluetooth(cameraID)
        }
        /** 全ての機能の無効化はViewModelから Flow を用いて排他処理的に MainScreenViewModelに対して行う */
        functionType =  CameraControlFunctionType.None

    }

    fun waitForLoginCallback() {
        LoginUserRepository.waitForLoginCallback()
    }

    /**
     * Registers this view model as the update delegate only when none is set, so an earlier
     * delegate is kept; the retry runs on Dispatchers.Default.
     */
    fun resetIntervalAndGetXAppUpdateInfo(){
        val methodName: String = Utils.getMethodName( object {}.javaClass.enclosingMethod)
        val logger = LogUtil

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")

        if (XAppUpdateModel.instance.delegate == null)
            XAppUpdateModel.instance.delegate = this

        CoroutineScope(Dispatchers.Default).launch {
            XAppUpdateModel.instance.retryGetXAppUpdateInfo(isResetInterval = true)
        }

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
    }

    fun checkXAppUpdate() {
        val methodName: String = Utils.getMethodName( object {}.javaClass.enclosingMethod)
        val logger = LogUtil

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")

        if (XAppUpdateModel.instance.delegate == null)
            XAppUpdateModel.instance.delegate = this
        XAppUpdateModel.instance.checkXAppUpdate()

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
    }

    fun retryGetXAppUpdateInfo() {
        val methodName: String = Utils.getMethodName( object {}.javaClass.enclosingMethod)
        val logger = LogUtil

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")

        if (XAppUpdateModel.instance.delegate == null)
            XAppUpdateModel.instance.delegate = this
        XAppUpdateModel.instance.retryGetXAppUpdateInfo();

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
    }

    /**
     * A null or empty URL closes the force-update modal if it is the current pair, and restarts
     * camera detection. With a URL, detection stops, a deletion dialog on screen is closed, and a
     * force-update modal already on screen is kept. Otherwise the force-update modal is shown,
     * with the URL stored for the store button. The throw copies what first{} would throw when the
     * map has no ForceUpdateNotice entry.
     */
    override fun notifyXAppUpdate(updateUrl: String?) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        if (updateUrl.isNullOrEmpty()) {
            // 更新URLがない場合は、強制アップデート通知文言を表示しない
            if (firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice) {
                isShowCustomModal.value = false
                initDetectCamera()
            }
            return
        }

        exitDetectCamera()
        // REDFWDeleteDialog が表示されているときはフラグを OFF する
        if (isShowCustomModal.value && firebaseScreenAndTapEventPairForModal.first == ScreenKind.REDFWDeleteDialog) {
            isShowCustomModal.value = false
        }
        // 強制アップデート通知文言が表示されているときは強制アップデート通知文言を優先する
        if (isShowCustomModal.value && firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice) {
            return
        }

        val forceUpdateTitle = context.getString(R.string._00_01B_001)
        val forceUpdateDescription = Utils.stringFormatCustom(context.getString(R.string._A00_01B_002), context.getString(R.string._Glossary_006))
        forceUpdateUrl = updateUrl
        val modalType = ModalType.BlackButton3
        val buttonName = context.getString(R.string._A00_01B_003)
        for (pair in firebaseScreenAndTapEventPairForModalMap) {
            if (pair.first == ScreenKind.ForceUpdateNotice) {
                showModal(modalType, forceUpdateTitle, arrayOf(forceUpdateDescription), buttonName, pair)
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * A finished download leads straight to checkXAppUpdate.
     */
    override fun notifyDownloadEnd() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        checkXAppUpdate()

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * REDFW対応のためBLE接続中で、端末に残っている過去接続同一カメラを削除する
     */
    fun deleteBleREDFW() {
        // 強制アップデート通知文言が表示されているときはダイアログを表示しない
        if (isShowCustomModal.value && firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice) {
            return
        }
        // カメラ一覧画面以外では表示しない
        if (selectedIndex.value != MenuIndex.Connect.value) {
            return
        }
        if (BTEntryCameraRepository.isDeletingSecureCamera.value) {
            // 削除中の場合はダイアログを表示しない
            return
        }

        // 対象カメラリストを作る
        val devicexAddressList: LinkedList<String>? = Utils.getTerminalBluetoothDeviceAddress()
        devicexAddressList ?: return
        val secureCameraList = BTEntryCameraRepository.getSecureCameraList()
        deleteSecureCameraList.clear()
        secureCameraList.forEach { cam ->
            if (!devicexAddressList.contains(cam.deviceAddress)) {
                deleteSecureCameraList.add(cam)
            }
        }
        if (deleteSecureCameraList.isEmpty()) return

        val cameraNames: String = deleteSecureCameraList.joinToString(", ") { cam ->
            context.getString(R.string._10_09A_014, "FUJIFILM", cam.localName)
        }

        val modalType = ModalType.BlackButton3
        val title = context.getString(R.string._A10_09AG_002)
        val description = Utils.formatCustom(MainApplication.context.getString(R.string._A10_09AG_001), cameraNames)
        val buttonName = context.getString(R.string._A10_09AG_003)
        for (pair in firebaseScreenAndTapEventPairForModalMap) {
            if (pair.first == ScreenKind.REDFWDeleteDialog) {
                showModal(modalType, description, arrayOf(title), buttonName, pair)
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /*
     * 赤検出カード検出時
     */
    fun detectBleREDFWWithDeviceNameIncludedColon(detectREDCamera: BTCamera, advInfo: BTAdvResultInfo) {
        stopBluetoothScan()
        // カメラ一覧画面以外では表示しない
        if (selectedIndex.value != MenuIndex.Connect.value) {
            return
        }
        isIndicatorViewShow = false

        val description = Utils.formatCustom(MainApplication.context.getString(R.string._A10_09AH_002), detectREDCamera.localName, MainApplication.context.getString(R.string._Glossary_006))
        detectAdvInfo = advInfo
        val modalType = ModalType.WhiteButton3
        val title = MainApplication.context.getString(R.string._A10_09AH_001)
        val buttonName = MainApplication.context.getString(R.string._A10_09AH_003)
        val buttonName2 = MainApplication.context.getString(R.string._A10_09AH_004)
        for (pair in firebaseScreenAndTapEventPairForModalMap) {
            if (pair.first == ScreenKind.CameraConnectUpdateAppDialog) {
                showModal(modalType, title, null, buttonName, pair, description, buttonName2)
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * advInfo
     * 一覧にカメラが存在すれば、そのカメラ、存在しなければ存在しない情報を返す
     */
    fun getBtCameraFromAdvInfo(advInfo: BTAdvResultInfo): BTCamera? {
        return BTEntryCameraRepository.getBtCameraFromAdvInfo(advInfo.shortSerialNumber, advInfo.productName)
    }

    /**
     * 自動画像転送吹き出しのトグルボタンの押下時にログの出力を行う
     */
    fun loggingTapAndDisplayAutoTransferToolTip() {
        AnalyticsDataCollector.tapped(autoTransferTootTipScreenID, ButtonKind.CameraConnect.CameraCard.ScaleAutoTransfer.id)
        loggingDisplayAutoTransferToolTip()
    }

    /**
     * 自動画像送信吹き出しの表示にログの出力を行う
     */
    internal fun loggingDisplayAutoTransferToolTip() {
        if (!isShowCameraCard()) return

        autoTransferTootTipScreenID = if (autoImageTransferBalloonExpanded) {
            ScreenKind.CameraConnectEntranceAutoTransferBalloonGrow
        } else {
            ScreenKind.CameraConnectEntranceAutoTransferBalloonShrink
        }
        AnalyticsDataCollector.displayScreen(autoTransferTootTipScreenID, false)
    }

    /**
     * カードロギングを行う条件か判定する
     */
    internal fun isShowCameraCard(): Boolean {
        return currentCompose == CurrentComposeType.Connect
                && !isShowPairing
                && !isShowCameraSetting.forFirebase
                && !isShowCameraConnect
                && !isShowWifiSetting
                && !isShowBackupRestore
                && !isShowBLEConnectionFailed
                && !isShowTransferActivityLog
                && !isShowAutoImageReceive
    }

    /**
     * get Thumbnail Image
     */
    fun getThumbnailImageFile(cameraID: String): Uri {
        return UiUtils.getThumbnailImageFile(cameraID)
    }

    /**
     * カメラ側に電源断要求を行う
     */
    fun cameraPowerOff() {
        val cameraInfoList = cardItems.value

        if (cameraInfoList.isNullOrEmpty()) {
            return
        }

        if (cameraInfoList.count() <= currentCardIndex) {
            return
        }

        try {
            var targetCameraID = cameraInfoList[currentCardIndex]._cameraID
            val connected = isBLEConnected(targetCameraID)
            if (connected.not()) {
                //BLE接続が切れている場合
                LogUtil.log(className, "cameraPowerOff", "")
                return
            }

            val backBoot = BTEntryCameraRepository.isBackBoot(targetCameraID)
            if (backBoot) {
                val requestData = RequestData()
                requestData.requestId = QueueRequestId.POWER_CONTROL_REQUEST
                requestData.data = PowerControlWriteRequestInfo(targetCameraID, PowerControlWriteValue.PowerOff)
                BLEQueue.addQueue(requestData)
            }
        } catch (e: Exception) {
            outputLog("argument index out of range. currentCardIndex:${currentCardIndex}")
        }
    }

    /**
     * カードをリモート起動モードにするか判定する
     */
    fun isBackMode(): Boolean {
        val cameraInfoList = cardItems.value
        if (cameraInfoList.isNullOrEmpty()) {
            return false
        }
        var targetCameraID = cameraInfoList[currentCardIndex]._cameraID

        return BTEntryCameraRepository.isBackBoot(targetCameraID)
    }

    /**
     * bleリモート起動状態のBack待ち受け状態かを判定する
     */
    fun isCameraRemoteBootStandby(): Boolean {
        try {
            if (cardItems.value.isNullOrEmpty()) {
                return false
            }

            //起動パソコン待ち受け状態判定
            //＋虹表示判定
            //＋リモート起動を行っているカメラの製品名判定
            var cardItem = cardItems.value[currentCardIndex]
            if (cardItem.isStandbyState && isIndicatorViewShow && !TextUtils.isEmpty(reconnectCameraProductName)) {
                return true
            }
        } catch (e: Exception) {
            outputLog("argument index out of range. currentCardIndex:${currentCardIndex}")
        }

        return false
    }

    /**
     * 位置情報の許可状態を取得する
     */
    fun getLocationPermission_2(): LocationPermission {
        return PermitAppModel.getLocationPermission()
    }

    /**
     * ストレージのアクセスが許可されているかを取得する
     */
    fun checkStoragePermission(): Boolean {
        return PermitAppModel.checkStoragePermission()
    }

    /**
     * 自動画像転送のOS設定未選択状態を設定する
     */
    fun setUndeterminedAutoImageNotificationFlag(state: Boolean) {
        val repository = AppSettingRepository
        repository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_UNDETERMINED_AUTO_IMAGE_NOTIFICATION_FLAG.rawValue, state)
    }

    /**
     * カード表示時のロギングを行う
     */
    fun loggingScreenEvent(cameraIndex: Int) {
        if (!isShowCameraCard()) return

        //自動画像転送の吹き出しが表示されているか判定
        if (isShowAutoImageToolTip) {
            loggingDisplayAutoTransferToolTip()
        }

        //カメラ選択時のロギング
        loggingScreenEventDragged(cameraIndex)
    }

    /**
     * カードロギングを実行する
     */
    internal fun loggingScreenEventDragged(cameraIndex: Int) {
        if (!isShowCameraCard()) return
        val cameraInfoList = cardItems.value
        if (cameraInfoList.isNullOrEmpty()) {
            AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceCameraCardEmpty)
            return
        }

        var currentCameraInfo:ConnectCameraInfo
         try {
            currentCameraInfo = cameraInfoList[cameraIndex]
        } catch(e: Exception) {
             outputLog("argument index out of range. currentCameraIndex:${cameraIndex}")
             return
        }

        //表示画面の判定
        if (isRegisterButtonPage(cameraIndex)) {
            //新規カメラ登録をロギング
            AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceRightEnd)
        } else if (currentCameraInfo.needsToUpdateApp) {
            // アップデートが必要カード
            AnalyticsDataCollector.displayScreen(ScreenKind.REDFWWithDeviceNameIncludedColonDetectCameraCard)
        } else if (currentCameraInfo.isRedFWDetect) { // 過去接続削除探索中≒赤色
            if (currentCameraInfo.redDeviceAddress.isNullOrEmpty()) {
                // 表示対象の今回のBDA無しのカード
                AnalyticsDataCollector.displayScreen(ScreenKind.REDFWConnectCameraCard)
            } else if (currentCameraInfo.isConnecting) {
                // 接続中カード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceConnectedBluetooth)
            } else if (currentCameraInfo.isStandbyState) {
                // b待ち状態カード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceStandbyBluetooth)
            } else if (currentCameraInfo._bUsbCard) {
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectUsbCameraCard)
            } else {
                // 接続待ちカード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceDisconnectedBluetooth)
            }
        } else {
            //カード種別の判定
            if (currentCameraInfo.isConnecting) {
                //接続中カード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceConnectedBluetooth)
            } else if (currentCameraInfo.isStandbyState) {
                //b待ち状態カード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceStandbyBluetooth)
            } else if (currentCameraInfo._bUsbCard) {
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectUsbCameraCard)
            } else {
                //接続待ちカード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceDisconnectedBluetooth)
            }
        }

        //カード内の下部ステータスボタンのロギング
        if (currentCameraInfo.isConnecting) {
            //BLE接続中のカードのみ
            if (currentCameraInfo.firmwareUpdateState == FWUpState.FWUp_Exist) {
                // アップデートがあるカード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceFWUpdateBalloon, false)
            }
            if (currentCameraInfo.firmwareUpdateState == FWUpState.FWUp_Exist_No_Tooltip) {
                // アップデートがあるカード（FW更新ボタン表示なし）
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceFWUpdateBalloonHidden, false)
            }
        }
    }

    /**
     * トーストをロギングする
     */
    fun loggingScreenToast(screenID: ScreenKind, toastID: ScreenKind) {
        AnalyticsDataCollector.displayToast(screenID.id, toastID.id)
    }

    /**
     * トーストをロギングする
     */
    fun loggingScreenToast(toastID: ScreenKind) {
        AnalyticsDataCollector.displayToast(AnalyticsDataCollector.getCurrentScreenID(), toastID.id)
    }

    /**
     * The public overload logs against the current screen; the private one takes the balloon's own
     * screen ID.
     */
    fun loggingTapEvent(buttonID: ButtonKind.CameraConnect.CameraCard) {
        val screenID = AnalyticsDataCollector.currentScreenID
        AnalyticsDataCollector.tapped(screenID, buttonID.id)
    }

    private fun loggingTapEvent(screenID: ScreenKind, buttonID: ButtonKind.CameraConnect.CameraCard) {
        AnalyticsDataCollector.tapped(screenID, buttonID.id)
    }

    /**
     * Reacts to some event types, then forwards every event to _event. A successful pairing or
     * reconnect wakes the camera unless a wake-up is already running, and recomputes whether any
     * registered camera supports USB. Capacity errors show a toast logged under the current tab's
     * toast screen. System errors are shown only on the Connect tab.
     */
    override fun notifyAllEvent(event: CustomEvent) {
        // イベントログ
        LogUtil.log("AppMainViewModel", "notifyAllEvent appmain", "type:${event.type}, hashCode:${this.hashCode()}")

        when (event.type) {
            // ペアリング・再接続結果
            CustomEvent.Type.PairingResult,
            CustomEvent.Type.ReconnectCameraResult,
            -> {
                event.userInfo?.let {
                    val result = it[UserInfoKey.Result] as Boolean
                    if (!result) {
                        return@let
                    }
                    // ウェイクアップ中でなければカメラIDで起動
                    if (!BTEntryCameraRepository.doWakeUp) {
                        val cameraID = it[UserInfoKey.ID] as String
                        CoroutineScope(Dispatchers.Default).launch {
                            BTEntryCameraRepository.wakeUpCamera(cameraID)
                        }
                    }
                    // AppSettingRepositoryのUSBサポートカメラとの接続済みフラグ
                    AppSettingRepository.pairedUsbSupportCamera =
                        BTEntryCameraRepository.mConnectCameraInfoList.value.any {
                            BTEntryCameraRepository.getBtCameraFromCameraID(it._cameraID) != null && UsbRepository.isUsbConnectSupported(
                                it._cameraID,
                            )
                        }
                }
            }

            CustomEvent.Type.CapacityOverError -> {
                val message = MainApplication.context.getString(R.string._EquipmentStatus_01_T1_001)
                toastMessage = message
                isShowToast.value = true;
                // トースト表示
                when (selectedIndex.value) {
                    MenuIndex.Connect.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.ConnectToast)
                    }

                    MenuIndex.Equipment.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.GearToast)
                    }

                    MenuIndex.Timeline.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.TimelineToast)
                    }

                    MenuIndex.Activity.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.ActivityToast)
                    }

                    MenuIndex.Setting.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.ConfigurationToast)
                    }

                    else -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.Unspecified)
                    }
                }
            }

            CustomEvent.Type.SystemError -> {
                event.userInfo?.let {
                    if (selectedIndex.value == MenuIndex.Connect.value) {
                        val errorCode = it[UserInfoKey.ID] as String
                        val errorDetail = it[UserInfoKey.Item] as String
                        showSystemError(errorCode, errorDetail)
                    }
                }
            }

            else -> {}
        }
        // viewが購読してるイベントに送信
        viewModelScope.launch { _event.emit(event) }
    }

    // カメラ検出開始
    fun initDetectCamera() {
        // Off the main thread, detection is started at once. Main-thread callers get the start
        // run in viewModelScope.
        if (!Utils.isMainThread(context)) {
            USBConnectModel.startDetectCamera()
            return
        }
        viewModelScope.launch {
            USBConnectModel.startDetectCamera()
        }
    }

    // カメラ検出終了
    private fun exitDetectCamera() {
        if (!Utils.isMainThread(context)) {
            USBConnectModel.stopDetectCamera()
            return
        }
        viewModelScope.launch {
            USBConnectModel.stopDetectCamera()
        }
    }

    // USB権限の有無
    fun hasPermission(): Boolean {
        UsbRepository.device?.let {
            return UsbRepository.usbManager.hasPermission(it)
        }
        return false
    }

    /**
     * Without a device nothing is requested; the answer goes to UsbRepository.pendingIntent.
     */
    fun requestPermission() {
        UsbRepository.device?.let {
            UsbRepository.usbManager.requestPermission(it, UsbRepository.pendingIntent)
        }
    }

    // USBオープン開始
    fun startUsbOpen() {
        setWaitUsbIndicator()
        if (UsbRepository.isClosingUsbImport.value) {
            isWaitUsbCameraClose = true
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                usbOpen()
            }
        }
    }

    // USBオープン処理
    suspend fun usbOpen() {
        UsbRepository.bCompletePermission.value = false
        // BTスキャン中の場合は中止
        stopBluetoothScan()
        // 接続開始(cameraIDがUSBの際は空白でよい)
        CameraConnectWrapper.open("", 30000, ConnectType.KUsb)
        // 物理カメラを繋ぐ
        UsbRepository.device?.let {
            // ハンドル取得
            UsbRepository.usbDeviceConnection = UsbRepository.usbManager.openDevice(it)
            if (UsbRepository.usbDeviceConnection == null) {
                // UsbDeviceConnection取得失敗の場合
                showConnectionSettingError()
                return
            } else {
                // USBのデバイスハンドル取得
                CameraConnectWrapper.setUSBDeviceHandle(
                    UsbRepository.usbDeviceConnection!!.fileDescriptor.toLong(),
                    UsbRepository.usbDeviceConnection!!.rawDescriptors,
                )
                // ConnectionSetting問い合わせ(接続開始)
                val res = CameraConnectWrapper.connectionSetting
                // ハンドルエラー
                if (res.first != 0L) {
                    showConnectionSettingError()
                    return
                }
                // pin未設定
                if (res.second != 1L) {
                    withContext(Dispatchers.Main) {
                        stopUsbIndicator({
                            UsbOpenModalAction(res, this@AppMainViewModel)()
                        })
                    }
                    return
                }
                // USB接続完了
                withContext(Dispatchers.Main) {
                    stopUsbIndicator({
                        UsbOpenImportAction(this@AppMainViewModel)()
                    })
                }
            }
        }
    }

    // USBオープンから問い合わせまでのエラー処理
    private suspend fun showConnectionSettingError() {
        // USBクローズ
        UsbRepository.closeUsb()
        withContext(Dispatchers.Main) {
            stopUsbIndicator({
                // Qualified to reach the package-level function; the bare name would call this
                // private member again.
                com.elsadex.xapp.ui.showConnectionSettingError(this@AppMainViewModel)
            })
        }
    }

    /**
     * Returns a new AppMainViewModel for any requested class; the cast to T is unchecked.
     */
    class Factory(
        private val application: Application, private val activity: Activity) :
        ViewModelProvider.NewInstanceFactory() {

            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AppMainViewModel(application,activity) as T
            }
    }

    /*** USB接続中インジケーターの表示開始 */
    private fun startUsbIndicator() {
        indicatorStateDate = LocalDateTime.now()
        isIndicatorViewShow = true
        runningUsbConnectedExec = true
    }

    /*** インジケーターを表示し、USBクローズ待ちのタイマーを開始 */
    internal fun setWaitUsbIndicator() {
        startUsbIndicator()

        // USBクローズ待ちのタイマーが止まっていなければ止める
        waitUsbCloseTimer?.let {
            it.cancel()
            waitUsbCloseTimer = null
        }

        val waitTimerTask = object : TimerTask() {
            override fun run() {
                if (isWaitUsbCameraClose) {
                    isWaitUsbCameraClose = false
                    indicatorStateDate = null
                    isIndicatorViewShow = false
                    runningUsbConnectedExec = false
                    waitUsbCloseTimer?.let {
                        it.cancel()
                        waitUsbCloseTimer = null
                    }
                } else {
                    waitUsbCloseTimer?.let {
                        it.cancel()
                        waitUsbCloseTimer = null
                    }
                }
            }
        }

        val timer = Timer()
        waitUsbCloseTimer = timer
        timer.schedule(waitTimerTask, 7000)
    }

    /*** USB接続中インジケーターの表示終了 */
    private fun stopUsbIndicator(complete:() -> Unit, bOpenCancel: Boolean = false) {
        fun stopImpl() {
            indicatorStateDate = null
            isIndicatorViewShow = false
            runningUsbConnectedExec = false
            complete()
        }

        // USBクローズ待ちのタイマーを停止
        waitUsbCloseTimer?.let {
            it.cancel()
            waitUsbCloseTimer = null
        }
        isWaitUsbCameraClose = false

        if (!isIndicatorViewShow) {
            indicatorStateDate = null
            runningUsbConnectedExec = false
            return
        }

        // オープンキャンセル時は待たずに終了
        if (bOpenCancel) {
            stopImpl()
            return
        }

        // 表示開始から1秒未満なら残り時間待ってから終了
        val between = ChronoUnit.MILLIS.between(indicatorStateDate, LocalDateTime.now())
        if (between > 1000) {
            stopImpl()
        } else {
            viewModelScope.launch {
                delay(1000 - between)
                stopImpl()
            }
        }
    }

    /*** アプリ起動のタイミングで接続状態を確認 */
    fun connectionCheckAtStartUp() {
        // Qualified call to the package-level function of the same name, run in viewModelScope.
        viewModelScope.launch { com.elsadex.xapp.ui.connectionCheckAtStartUp() }
    }

    /** USBオープンをキャンセルしてインジケーターを即時終了 */
    internal fun stopUsbOpen() { stopUsbIndicator({}, true) }

    /**
     * Selects the high-priority camera's card without logging and opens the connect modal; nothing
     * happens when no camera is reserved.
     */
    fun showCameraConnectForWlanAutoImageImport(){
        getAutoImageReceiveTargetCameraInfo()?.let {
            chgCurrentCamera(it.first, false)
            isShowCameraConnect = true
        }
    }

    /**
     * None always passes. While an import worker runs and a camera is waiting for it to be
     * cancelled, a wait on that camera is shown. A camera with an after-transfer request or a stop
     * mark may start only when its transfer is UnTransferable and either the function is auto
     * import or its AP state is NotLaunched. For example, live view with AP NotLaunched and
     * UnTransferable passes, while live view with any other AP state waits. Last, any stop-marked
     * camera blocks the three Wi-Fi functions.
     */
    private fun checkCanStartFunction(type: CameraControlFunctionType,targetCameraID:String): Boolean {
        if(type == CameraControlFunctionType.None){
            return true
        }

        //Workerのオートインポート処理中であり、接続待機中のカメラがある場合は接続待機
        if(ImportImageRepository.getInstance().loadImageCoroutine != null || ImportImageRepository.getInstance().receiveImageCoroutine != null) {
            ImportImageRepository.getInstance().waitCancelThreadCameraID?.let {
                showWaitView("", "", WaitFunctionType.WaitType_APState_TransferState, it)
                return false
            }
        }
        val apState = BTEntryCameraRepository.getApState(targetCameraID)
        val transferState = BTEntryCameraRepository.getTransferState(targetCameraID)
        if(bExecAutoTransferAfter(targetCameraID) || BTEntryCameraRepository.bStopAutoReceiveCamera(targetCameraID)){
            //停止要求を出しているカメラに対しては「APState」「TransferState」を確認して実行可能なもののみ許可。
            //WLAN接続自動インポートボタン押下の時、または「未起動」の時は、転送不可状態なら実行可能とする。
            if ((type != CameraControlFunctionType.WlanConnectAutoImageImport && apState != APStateVal.NotLaunched) || transferState != TransferState.UnTransferable){
                showWaitView("","",WaitFunctionType.WaitType_APState_TransferState,targetCameraID)
                return false
            }
        }
        //まだオートインポート実行後処理が未完であり、なおかつ「画像取り込み」「オートインポート」「ライブビュー」が押下された場合は処理待ち。
        BTEntryCameraRepository.getStopAutoReceiveCameraID()?.let{
            if(type == CameraControlFunctionType.WlanConnectImageImport || type == CameraControlFunctionType.WlanConnectLiveView ||
                type == CameraControlFunctionType.WlanConnectAutoImageImport) {
                showWaitView("","",WaitFunctionType.WaitType_APState_TransferState,it)
                return false
            }
        }
        return true
    }

    //実行後処理判定
    private fun bExecAutoTransferAfter(cameraID:String):Boolean{
        return BTEntryCameraRepository.bExecWifiConnectAfter(cameraID)
    }

    //カメラにオートインポート完了後処理を行わせる
    fun setExecAutoTransferAfter(cameraID:String){
        BTEntryCameraRepository.setExecAutoTransferAfter(cameraID)
        //処理中のAutoImport処理をキャンセル
        if(ImportImageRepository.getInstance().loadImageCoroutine != null || ImportImageRepository.getInstance().receiveImageCoroutine != null) {
        ImportImageRepository.getInstance().waitCancelThreadCameraID = cameraID
        }
    }

    //カメラのオート転写実行リクエストを削除
    fun removeExecAutoTransfer(cameraID:String){
        BTEntryCameraRepository.removeExecAutoTransfer(cameraID)
        if(ImportImageRepository.getInstance().waitCancelThreadCameraID == cameraID){
            ImportImageRepository.getInstance().waitCancelThreadCameraID = null
        }
    }

    /**
     * The wait is finished first, so a transition started here can begin a new wait. On success
     * with periodic fetching running and a function set, only shooting functions re-enter
     * transitionNextScreen and other functions do nothing. Otherwise execFunction opens the
     * screen. On failure, the wake-up flag is cleared and the connection-failed screen is shown.
     */
    internal fun waitCompleteExec(result: Boolean){
        waitFinish()
        if(result) {
            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            if(functionType != CameraControlFunctionType.None && PeriodicFetchingInformationModel.isRunning())
            {
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： functionType->[${functionType.value}]")
                if(isShootingFunction(functionType)) {
                    //開始中の機能に遷移
                    transitionNextScreen(functionType)
                }
            }
            else {
                execFunction()
            }
        }
        else{
            BTEntryCameraRepository.bWakeUp = false
            isShowBLEConnectionFailed = true
            functionType = CameraControlFunctionType.None
        }
    }

    /**
     * Clears the wake-up flag, the function and any reconnect scan. If this was not a user cancel,
     * a connected camera shows the open-error toast and a disconnected one shows the
     * connection-failed screen; currentCardIndex must lie inside cardItems.
     */
    internal fun waitCancelExec(bCancel: Boolean){
        waitFinish()
        BTEntryCameraRepository.bWakeUp = false
        functionType = CameraControlFunctionType.None
        stopReconnectScan()
        if(!bCancel) {
            //BLE接続済みならオープンエラー、未接続ならBLE接続失敗を表示する
            if (isBLEConnected(cardItems.value[currentCardIndex]._cameraID)){
                notifyOpenError()
            }else{
                isShowBLEConnectionFailed = true
            }
        }
    }

    private fun waitFinish() {
        // The wait is over: None is set at once, before the fields below are reset.
        setWaitStatus(WaitFunctionStatus.None)
        waitType = WaitFunctionType.WaitType_None
        waitFunctionTargetCamera = ""
        // Removing the start timeout here means it cannot later turn a new wait into Timeout.
        waitStartFunctionTimer?.let {
            it.removeCallbacksAndMessages(null)
            waitStartFunctionTimer = null
        }
    }

    /**
     * Moves waitStatus only out of Waiting, so a timeout that arrives after a completion, or a
     * completion after a timeout, is ignored.
     */
    fun setWaitStatusWhenWaiting(setValue: WaitFunctionStatus){
        lockWaitStatus.withLock{
            if(waitStatus.value == WaitFunctionStatus.Waiting) {
                waitStatus.value = setValue
            }
        }
    }

    /**
     * Same rule, and the wait's type must also be in the list and its camera must match; a
     * completion for another camera or another wait type is ignored.
     */
    private fun setWaitStatusWhenWaiting(setValue: WaitFunctionStatus,type:List<WaitFunctionType>,cameraID:String){
        lockWaitStatus.withLock{
            if(waitStatus.value == WaitFunctionStatus.Waiting &&
               waitType in type &&
               waitFunctionTargetCamera == cameraID) {
                waitStatus.value = setValue
            }
        }
    }

    /**
     * Writes any status without checking; used for cancellation, failure and finishing.
     */
    private fun setWaitStatus(setValue: WaitFunctionStatus){
        lockWaitStatus.withLock{
            waitStatus.value = setValue
        }
    }

}
