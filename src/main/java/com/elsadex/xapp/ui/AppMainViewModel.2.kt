package com.elsadex.xapp.ui

import android.app.Activity
import android.app.Application
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LocationPermission
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.BTCameraPermission
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.bleconnect.ReserveTransferInfo
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.usb.CameraCardRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.compose.didPushBackupRestore
import com.elsadex.xapp.ui.compose.didPushFuncLogTransfer
import com.elsadex.xapp.ui.compose.didPushRemoteRelease
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import java.lang.ref.WeakReference
import java.time.LocalDateTime
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppMainViewModel @Inject constructor(
    application: Application,
    activity: Activity,
) : AndroidViewModel(application), BTCameraEventManagement, TerminalFunctionActivationViewListener, CustomModalDelegate, WLANConnectViewModel, XAppUpdateModelDelegate {
    private val className: String = this::class.java.simpleName

    //-------------------------------------------------------------------------------------
    // 画面遷移．
    var isShowRemoteRelease by mutableStateOf(false)

    var isShowUserSurveyAnswers by mutableStateOf(false)

    var surveyID = ""
    var versionInfo = ""

    var isShowAutoImageToolTip by mutableStateOf(false)
    var toolTipCameraName by mutableStateOf("")
    var isShowNotificationPermissionToolTip by mutableStateOf(false)
    var isUploadingActivityLog by mutableStateOf(XLogRepository.isUploadingActivityLog)

    private var isApConnected by mutableStateOf(false)
    private var apConnectMsg = ""
    private var apConnectSSID = ""
    /**
     * Built from this view model's context during field initialization, before init runs.
     */
    var permission = BTCameraPermission(getContext(viewModel = this))

    //-------------------------------------------------------------------------------------
    var isLocationFunctionEnabled = mutableStateOf(false)
    var locationPermission = mutableStateOf(LocationPermission.DontAllow)

    //-------------------------------------------------------------------------------------
    private val _event = MutableSharedFlow<CustomEvent>()
    private var detectAdvInfo = BTAdvResultInfo()
    /**
     * Mirrors the repository flow into viewModelScope; Eagerly starts collecting at construction,
     * so the latest advertisement result is available before any UI subscribes.
     */
    val reconnectDetectREDFlow: StateFlow<BTAdvResultInfo> =
        BTEntryCameraRepository.reconnectDetectREDFlow.map { it }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = BTAdvResultInfo()
        )

    private var lastSelectedCompose = CurrentComposeType.Initial
    private var _currentCompose = CurrentComposeType.Initial

    var isTimelineActivityRefresh = mutableStateOf(false)

    private val cardItems: StateFlow<List<ConnectCameraInfo>> = CameraCardRepository.mCameraCardInfoList
    private var _autoImageReceiveMap: MutableLiveData<Map<String, ReserveTransferInfo>> =
        MutableLiveData(BTEntryCameraRepository.mBtAutoImportImageInfoMap)

    // カード登録フラグ
    private var isCameraRegistrable = true

    /**
     * Seeded from the repository, which keeps the selected card across view model instances.
     */
    var currentCardIndex by mutableStateOf(BTEntryCameraRepository.currentCardIndex)

    // カメラ登録・ペアリング モーダル画面を表示.
    private var isShowPairing by mutableStateOf(false)
    private var isShowCameraSetting: IsShowCameraSetting = IsShowCameraSetting()

    private var isShowCameraConnect by mutableStateOf(false)

    // Wi-Fi設定モーダル画面.
    private var isShowWifiSetting by mutableStateOf(false)
    private var isShowBackupRestore by mutableStateOf(false)
    // BLE接続エラー時 モーダル画面を表示.
    private var isShowBLEConnectionFailed by mutableStateOf(false)

    private var isShowTransferActivityLog by mutableStateOf(false)

    private var isShowAutoImageReceive by mutableStateOf(false)

    private var isShowConfirmNormalBoot by mutableStateOf(false)
    var autoImageTransferBalloonExpanded = true

    var isIndicatorViewShow by mutableStateOf(false)

    private var isShowDebugText by mutableStateOf(false)

    var reconnectCameraProductName = ""
    var reconnectCameraFWVersion = ""

    //-------------------------------------------------------------------------------------
    // システムエラー.
    // 初回のカメラ情報取得でのエラー通知アラートを表示
    private var isShowSystemError by mutableStateOf(false)
    private var displayErrorCode = ""
    private var displayErrorDetail = ""
    private var disableTerminalFunction by mutableStateOf(TerminalFunctionType.None)
    var needsBluetoothFunctionRequest by mutableStateOf(false)
    var needsLocationFunctionRequest by mutableStateOf(false)

    //-------------------------------------------------------------------------------------
    // タブレットかスマートフォンかを判定する.
    var isPhoneUsed = !getContext(this).resources.getBoolean(R.bool.is_tablet)

    // display height.
    var terminalScreenHeight = 0.dp
    var terminalScreenWidth = 0.dp
    var paddingValues = PaddingValues(0.dp)

    // set height.
    var headerHeight = 0.dp
    var headerHeightDimenId by mutableStateOf(R.dimen.screen_title_view_height_regular)
    var cardDisplayAreaHeight = 0.dp
    var cardHeight by mutableStateOf(0.dp)
    var cardWidth by mutableStateOf(0.dp)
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
    var cardButton: MutableList<CardSubFunction> = arrayListOf()

    //-------------------------------------------------------------------------------------
    // カメラ設定、アクティビティボタンの座標.
    var offsetCameraSettingHollow = Offset(0f, 0f)
    var offsetActivityRecordHollow = Offset(0f, 0f)

    //-------------------------------------------------------------------------------------
    // 分割FW
    private val isShowSplitFWDownloadInfo = SplitFWDownloadRepository.isShowDownloadInfo.asStateFlow()
    private val splitFWDownloadModelName = SplitFWDownloadRepository.downloadModelName.asStateFlow()
    private val splitFWDownloadCount = SplitFWDownloadRepository.downloadCount.asStateFlow()
    private val splitFWTotalDownloadCount = SplitFWDownloadRepository.totalDownloadCount.asStateFlow()
    private val isShowSplitFWTransferInfo = AutoFWUpdateRepository.getInstance().isShowTransferInfo.asStateFlow()
    private val splitFWTransferModelName = AutoFWUpdateRepository.getInstance().transferModelName.asStateFlow()
    private val splitFWTransferCount = AutoFWUpdateRepository.getInstance().transferCount.asStateFlow()
    private val splitFWTotalTransferCount = AutoFWUpdateRepository.getInstance().totalTransferCount.asStateFlow()

    val equipmentInfoList: LiveData<List<EquipmentInfoCell>> = EquipmentRepository.equipmentInfoList

    val launchTime: LocalDateTime = LocalDateTime.now()

    private var autoTransferTootTipScreenID = ScreenKind.CameraConnectEntranceAutoTransferBalloonGrow
    private var isShowImportImage by mutableStateOf(false)
    var isFadeIn by mutableStateOf(false)

    val loginUserModel = LoginUserModel()
    private var deleteSecureCameraList: List<BTCamera> = arrayListOf()

    /**
     * The pager starts on currentCardIndex as read at construction; it is created before init
     * clamps that index, so it may hold the unclamped value.
     */
    @OptIn(ExperimentalPagerApi::class)
    var pagerState = PagerState(currentCardIndex)

    var waitStatus: MutableStateFlow<WaitFunctionStatus> = MutableStateFlow(WaitFunctionStatus.None)
    private var waitType: WaitFunctionType = WaitFunctionType.WaitType_None
    private var waitFunctionTargetCamera: String = ""
    /**
     * Guards waitStatus, waitType and waitFunctionTargetCamera so they are changed together.
     */
    private val lockWaitStatus = ReentrantLock()

    //-------------------------------------------------------------------------------------
    // Menu View.
    internal var menuItems = mutableStateListOf<MenuItem>()
    /**
     * Held weakly so this view model, which can outlive the screen, does not keep the Activity
     * alive.
     */
    private val activity = WeakReference(activity)
    var onDotClick: (Int) -> Unit
    val selectedIndex = mutableStateOf(AppSettingRepository.getSelectedIndex())
    var bottomViewHeight = mutableStateOf(0)
    var statusBarHeight = 0.dp

    init {
        // Entries are added in tab order: Connect, Equipment, Timeline, Activity, Setting. The
        // position in menuItems is the order in which tabs are shown.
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
        // A stored Activity tab is not kept when the residence region does not support logs;
        // selection falls back to the Connect tab.
        if (selectedIndex.value == com.elsadex.xapp.ui.AppMainViewModel.MenuIndex.Activity.value &&
            !resd.supportLog) {
            setSelectIndex(index = com.elsadex.xapp.ui.AppMainViewModel.MenuIndex.Connect.value)
        }
        // Runs after the fallback above, so the tab count reflects the selection that will really
        // be shown.
        updateTabItemCount()

        // The two spacing values give the outer edges of the row zero padding: the first icon has
        // none on its leading side, the last none on its trailing side, and the middle icon has
        // 4.dp on both.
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

        registerCustomEvent()

        // subscribe.
        viewModelScope.launch {
            UsbRepository.bConnected.collect {
                getCardItems()
            }
        }

        viewModelScope.launch {
            // drop(1) skips the value the flow holds at subscription, so the card list is rebuilt
            // only when USB import closing actually changes, not once more at startup.
            UsbRepository.isClosingUsbImport.drop(1).collect {
                getCardItems()
            }
        }

        viewModelScope.launch {
            UsbRepository.bCompletePermission.collect {
                getCardItems()
            }
        }

        viewModelScope.launch {
            UsbRepository.bWebCamMode.collect {
                getCardItems()
            }
        }

        viewModelScope.launch {
            // The progress indicator follows waitStatus: it is visible for any status other than
            // None.
            waitStatus.collect { status ->
                isIndicatorViewShow = status != WaitFunctionStatus.None
            }
        }

        // One synchronous load here, so cardItems is populated before the index clamp below reads
        // its size; the collectors above only refresh on later emissions.
        getCardItems()

        // 選択中のインデックスがカード数を超えていれば最後のカードに合わせる
        if (cardItems.value.size <= currentCardIndex) {
            var newIndex: Int = cardItems.value.size - 1
            if (newIndex < 0) {
                newIndex = 0
            }
            currentCardIndex = newIndex
            // The repository copy is updated too, so other screens reading
            // BTEntryCameraRepository.currentCardIndex agree with this view model.
            BTEntryCameraRepository.currentCardIndex = newIndex
        }

        // Evaluated after the card list and index are settled, since whether another camera can be
        // registered depends on the current cards.
        isCameraRegistrable = isCardRegistrable()
        createLocalPushNotificationChannel(getContext(this))

        // Collection is switched on or off to match the logging setting before any queued events
        // are sent.
        AnalyticsDataCollector.isAnalyticsCollectionEnabled = AnalyticsDataCollector.isLoggingEnable
        AnalyticsDataCollector.loggingAllEvents()
        AnalyticsDataCollector.loggingAllErrorEvents()

        CoroutineScope(Dispatchers.IO).launch {
        }

        // An error from the earlier camera-info read is shown as a system-error alert as soon as
        // the main screen starts.
        if (CameraInfoModel.isErrorReadCameraInfo()) {
            showSystemError(CameraInfoModel.getSystemErrorCode(), CameraInfoModel.getSystemErrorDetail())
        }

        Utils.launchUpFirstUsbConnect()

        // A dot tap passes an offset relative to the current card, not an absolute position. With
        // currentCardIndex 2 and index -1 the target is card 1.
        onDotClick = { index ->
            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            val newCurrentCameraIndex = currentCardIndex + index
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： newCurrentCameraIndex->$newCurrentCameraIndex")
            chgCurrentCameraDragged(newCurrentCameraIndex)
        }
    }
}
