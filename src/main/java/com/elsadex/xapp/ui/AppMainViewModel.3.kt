package com.elsadex.xapp.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavHostController
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LocationPermission
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.bleconnect.BTCameraPermission
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.bleconnect.ReserveTransferInfo
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AppMainViewModel(application: Application) : AndroidViewModel(application),
    BTCameraEventManagement, TerminalFunctionActivationViewListener, CustomModalDelegate , WLANConnectViewModel,
    XAppUpdateModelDelegate {
    /**
     * This and the other lateinit properties throw if read before they are assigned.
     */
    lateinit var navController: NavHostController
    var savedInstanceState: Bundle? = null

    /**
     * Read once at construction; later changes to AppSettingRepository.selectedIndex are not
     * reflected here.
     */
    val selectedIndex: MutableState<Int> = mutableStateOf(AppSettingRepository.selectedIndex)
    lateinit var bottomViewHeight: MutableState<Int>
    var statusBarHeight: Dp = 0.dp
    lateinit var menuItems: SnapshotStateList<MenuItem>

    /**
     * Held weakly so this ViewModel, which can outlive its Activity, does not keep that Activity
     * alive.
     */
    lateinit var activity: WeakReference<Activity>
        private set

    private lateinit var isShowRemoteReleaseState: MutableState<Boolean>
    private lateinit var isShowUserSurveyAnswersState: MutableState<Boolean>
    lateinit var surveyID: String
    lateinit var versionInfo: String
    private lateinit var isShowAutoImageToolTipState: MutableState<Boolean>
    private lateinit var toolTipCameraNameState: MutableState<String>
    private lateinit var isShowNotificationPermissionToolTipState: MutableState<Boolean>
    /**
     * The outer state holds a MutableState that the UI can observe, so swapping the inner object
     * and changing its value are separate updates.
     */
    private lateinit var isUploadingActivityLogState: MutableState<MutableState<Boolean>>
    private lateinit var isApConnectedState: MutableState<Boolean>
    lateinit var apConnectMsg: String
    lateinit var apConnectSSID: String

    lateinit var permission: BTCameraPermission

    // 位置情報機能の有効フラグ
    lateinit var isLocationFunctionEnabled: MutableState<Boolean>

    lateinit var locationPermission : MutableState<LocationPermission>
    lateinit var reconnectDetectREDFlow: StateFlow<BTAdvResultInfo>
        private set
    // Current compose
    lateinit var lastSelectedCompose: CurrentComposeType
    private lateinit var _currentCompose: CurrentComposeType
    var isTimelineActivityRefresh = mutableStateOf(false)

    // Camera Cards
    lateinit var cardItems: StateFlow<List<ConnectCameraInfo>>
        private set
    private lateinit var _autoImageReceiveMap: MutableLiveData<Map<String, ReserveTransferInfo>>

    /**
     * Plain flags without Compose state; changing them does not recompose the UI.
     */
    var isCameraRegistrable = false
    var isExistsAutoImage = false

    private lateinit var currentCardIndexState: MutableState<Int>
    private lateinit var isShowPairingState: MutableState<Boolean>

    var isShowCameraSetting = IsShowCameraSetting()
    private lateinit var isShowCameraConnectState: MutableState<Boolean>
    private lateinit var isShowWifiSettingState: MutableState<Boolean>
    private lateinit var isShowBackupRestoreState: MutableState<Boolean>
    private lateinit var isShowBLEConnectionFailedState: MutableState<Boolean>
    private lateinit var isShowTransferActivityLogState: MutableState<Boolean>
    private lateinit var isShowAutoImageReceiveState: MutableState<Boolean>
    private lateinit var isShowConfirmNormalBootState: MutableState<Boolean>

    var isOpenedAutoImageTransfer = false
    var autoImageTransferBalloonExpanded = false
    var isRunAutoImageRecvCallback = false
    var isOpenSettingLogActivity = false
    private var isNotifyPairingResultValue = false
    private lateinit var isIndicatorViewShowState: MutableState<Boolean>
    private lateinit var isShowDebugTextState: MutableState<Boolean>

    /**
     * Each read returns the repository's shared flow, so every ViewModel instance observes the
     * same status.
     */
    val isVersionFailure: StateFlow<CameraConnectStatus>
        get() { return CameraConnectRepository.cameraConnectStatus }

    val reservedObjectCount: StateFlow<Int>
        get() { return CameraConnectRepository.reservedObjectCount }

    lateinit var reconnectCameraProductName: String
    lateinit var reconnectCameraFWVersion: String

    // システムエラー通知
    private lateinit var isShowSystemErrorState: MutableState<Boolean>
    lateinit var displayErrorCode: String
        private set

    /**
     * Delegates to a repository singleton, so the value survives ViewModel recreation and is
     * shared across instances.
     */
    var isShowPushAutoTransfer: Boolean
        get() { return AutoImageReceiveRepository.isShowPushAutoTransfer }
        set(value) { AutoImageReceiveRepository.isShowPushAutoTransfer = value }
    var isShowRemoteRelease: Boolean
        get() { return isShowRemoteReleaseState.value }
        set(value) { isShowRemoteReleaseState.value = value }
    var isShowUserSurveyAnswers: Boolean
        get() { return isShowUserSurveyAnswersState.value }
        set(value) { isShowUserSurveyAnswersState.value = value }
    var isShowAutoImageToolTip: Boolean
        get() { return isShowAutoImageToolTipState.value }
        set(value) { isShowAutoImageToolTipState.value = value }
    var toolTipCameraName: String
        get() { return toolTipCameraNameState.value }
        set(value) { toolTipCameraNameState.value = value }
    var isShowNotificationPermissionToolTip: Boolean
        get() { return isShowNotificationPermissionToolTipState.value }
        set(value) { isShowNotificationPermissionToolTipState.value = value }
    /**
     * Private pass-through to the shared repository flag; writing it affects every reader of
     * AutoImageReceiveRepository.isAutoImage.
     */
    private var isAutoImage: Boolean
        get() { return AutoImageReceiveRepository.isAutoImage }
        set(value) { AutoImageReceiveRepository.isAutoImage = value }
    /**
     * Replacing this value swaps the inner state object; holders of the old object no longer see
     * later changes.
     */
    var isUploadingActivityLog: MutableState<Boolean>
        get() { return isUploadingActivityLogState.value }
        set(value) { isUploadingActivityLogState.value = value }
    var isApConnected: Boolean
        get() { return isApConnectedState.value }
        set(value) { isApConnectedState.value = value }
    /**
     * Analytics hooks fire only on a real transition: setting the same value twice starts or stops
     * nothing. _currentCompose must be initialized before the first assignment, since the setter
     * reads it before writing.
     */
    var currentCompose: CurrentComposeType
        get() { return _currentCompose }
        set(value) {
            // Activity display-time measurement runs only while a user is logged in (non-empty
            // userUID). A logout while on Activity leaves a started measure without its stop call.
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
                    // A stay time of exactly 0.0 is not reported as a display stay-time event.
                    if (stayTime != 0.0) {
                        AnalyticsDataCollector.displayStayTime("VitalTabStayTime", stayTime)
                    }
                } else if (_currentCompose != CurrentComposeType.Equipment && value == CurrentComposeType.Equipment) {
                    AnalyticsDataCollector.startDisplayStayTimeMeasure()
                }
            }

            // The assignment comes last so the checks above compare the old value with the new
            // one.
            _currentCompose = value
        }
    /**
     * null is a valid value here and is passed straight through to EquipmentRepository.
     */
    var draggingEquipmentListCellIndex: Int?
        get() { return EquipmentRepository.draggingCellIndex }
        set(value) { EquipmentRepository.draggingCellIndex = value }
    /**
     * Observes the repository LiveData directly; this ViewModel never writes it.
     */
    val isShowEquipmentTabBadge: LiveData<Boolean>
        get() { return VitalRepository.existsInfoRequiringNotification }

    // Auto Image Receive
    val autoImageReceiveMap: LiveData<Map<String, ReserveTransferInfo>>
        get() { return _autoImageReceiveMap }

    var currentCardIndex: Int
        get() { return currentCardIndexState.value }
        set(value) { currentCardIndexState.value = value }
    var functionType: CameraControlFunctionType
        get() { return AppSettingRepository.functionType }
        set(value) { AppSettingRepository.functionType = value }

    /**
     * Returns the shared mutable flow itself, so writes through this property change
     * PermitAppModel for all observers.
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
    var isShowPairing: Boolean
        get() { return isShowPairingState.value }
        set(value) { isShowPairingState.value = value }
    /**
     * Plain field, not Compose state, so changing it does not trigger recomposition.
     */
    var isNotifyPairingResult: Boolean
        get() { return isNotifyPairingResultValue }
        set(value) { isNotifyPairingResultValue = value }

    /**
     * Backed by EquipmentRepository state, so setting it also changes the condition that gates
     * Vital stay-time tracking in currentCompose.
     */
    var isShowVital: Boolean
        get() { return EquipmentRepository.isConnectToVital.value }
        set(value) { EquipmentRepository.isConnectToVital.value = value }

    var isShowCameraConnect: Boolean
        get() { return isShowCameraConnectState.value }
        set(value) { isShowCameraConnectState.value = value }

    var isShowWifiSetting: Boolean
        get() { return isShowWifiSettingState.value }
        set(value) { isShowWifiSettingState.value = value }
    var isShowBackupRestore: Boolean
        get() { return isShowBackupRestoreState.value }
        set(value) { isShowBackupRestoreState.value = value }
    var isShowBLEConnectionFailed: Boolean
        get() { return isShowBLEConnectionFailedState.value }
        set(value) { isShowBLEConnectionFailedState.value = value }
    var isShowTransferActivityLog: Boolean
        get() { return isShowTransferActivityLogState.value }
        set(value) { isShowTransferActivityLogState.value = value }
    var isShowAutoImageReceive: Boolean
        get() { return isShowAutoImageReceiveState.value }
        set(value) { isShowAutoImageReceiveState.value = value }

    var isShowConfirmNormalBoot: Boolean
        get() { return isShowConfirmNormalBootState.value }
        set(value) { isShowConfirmNormalBootState.value = value }

    var isIndicatorViewShow: Boolean
        get() { return isIndicatorViewShowState.value }
        set(value) { isIndicatorViewShowState.value = value }
    var isShowDebugText: Boolean
        get() { return isShowDebugTextState.value }
        set(value) { isShowDebugTextState.value = value }

    /**
     * Holds the camera-setting flag twice: origin is Compose state that drives the UI, while
     * forFirebase is a plain field that follows origin only when the caller asks.
     */
    inner class IsShowCameraSetting {
        private val originState = mutableStateOf(false)

        var origin: Boolean
            get() { return originState.value }
            private set(value) { originState.value = value }

        /**
         * Initialized once from origin, which is false at construction, so forFirebase starts as
         * false.
         */
        var forFirebase: Boolean = origin
            private set

        /**
         * Passing withUpdateForFirebase = false changes only the visible state and leaves
         * forFirebase at its previous value.
         */
        fun set(value: Boolean, withUpdateForFirebase: Boolean = true) {
            origin = value
            if (withUpdateForFirebase) { forFirebase = value }
        }
    }
    // システムエラー通知
    var isShowSystemError: Boolean
        get() { return isShowSystemErrorState.value }
        set(value) { isShowSystemErrorState.value = value }
}
