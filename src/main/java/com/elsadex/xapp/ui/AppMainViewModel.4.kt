package com.elsadex.xapp.ui

import android.app.Application
import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.user_survey_answers.UserSurveyAnswersRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import com.google.accompanist.pager.PagerState
import java.time.LocalDateTime
import java.util.Timer
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppMainViewModel(application: Application) : AndroidViewModel(application),
    BTCameraEventManagement, TerminalFunctionActivationViewListener,
    CustomModalDelegate, WLANConnectViewModel, XAppUpdateModelDelegate {

    companion object {
        /**
         * Held in the companion, so the list is shared by every instance and outlives this
         * ViewModel.
         */
        var isShowProtocolVersionErrorCameraId: List<String> = listOf()
    }

    private val className: String = javaClass.simpleName
    private lateinit var disableTerminalFunctionState: MutableState<TerminalFunctionType>
    private lateinit var needsBluetoothFunctionRequestState: MutableState<Boolean>
    private lateinit var needsLocationFunctionRequestState: MutableState<Boolean>
    private lateinit var headerHeightDimenIdState: MutableState<Int>
    private lateinit var cardWidthState: MutableState<Dp>
    private lateinit var cardHeightState: MutableState<Dp>

    private lateinit var cameraImageWidthState: MutableState<Dp>
    private lateinit var cameraImageHeightState: MutableState<Dp>
    private lateinit var newAddCameraCardTopPaddingState: MutableState<Dp>

    /**
     * Unlike the lateinit states, this and isFadeInState are built eagerly, so isShowImportImage
     * and isFadeIn can be read at any time and start as false.
     */
    private var isShowImportImageState: MutableState<Boolean> = mutableStateOf(false)

    private var isFadeInState: MutableState<Boolean> = mutableStateOf(false)

    override fun bleTransferStateNotic(id: String, state: TransferState) {

        LogUtil.log(className, "bleTransferStateNotic","----->")

        LogUtil.log(className, "bleTransferStateNotic","id=$id")
        // The work runs on a fresh Default-dispatcher scope, so this method returns before the
        // wait status changes and the repository call below runs first.
        CoroutineScope(Dispatchers.Default).launch {
            // 機能開始待ちタイマーの停止
            waitStartFunctionTimer?.let {
                // Passing null removes every pending callback and message on this Handler, so no
                // start-function timeout can still fire once the transfer state has arrived.
                it.removeCallbacksAndMessages(null)
                // Clearing the field lets later code tell that no start-function timer is running.
                waitStartFunctionTimer = null
            }

            // The wait is completed 1.5 seconds after the notice rather than at once; the timer is
            // already cancelled by then, so only this path completes the wait.
            delay(1500L)

            // 転送状態の待ち処理を完了にする
            setWaitStatusWhenWaiting(
                WaitFunctionStatus.WaitComplete,
                listOf(WaitFunctionType.WaitType_APState_TransferState),
                id
            )
        }

        // Called on the calling thread for every notice, whatever the wait status is.
        AutoFWUpdateRepository.getInstance().stopAutoFWUpTransferStateNotic(id, state)

        LogUtil.log(className, "bleTransferStateNotic","<-----")
    }

    private var waitStartFunctionTimer: Handler? = null


    var displayErrorCode: String = ""

    var displayErrorDetail: String = ""


    /**
     * Reading or writing before disableTerminalFunctionState is assigned throws
     * UninitializedPropertyAccessException; the same holds for every property backed by a lateinit
     * MutableState below.
     */
    var disableTerminalFunction : TerminalFunctionType
        get() = disableTerminalFunctionState.value
        set(value) {
            disableTerminalFunctionState.value = value
        }

    var needsBluetoothFunctionRequest : Boolean
        get() = needsBluetoothFunctionRequestState.value
        set(value) {
            needsBluetoothFunctionRequestState.value = value
        }

    var needsLocationFunctionRequest : Boolean
        get() = needsLocationFunctionRequestState.value
        set(value) {
            needsLocationFunctionRequestState.value = value
        }

    var isFirstDisplayTerminalFunctionActivation: Boolean = false

    var currentEquipmentID: Long? = null

    var isPhoneUsed: Boolean = false

    var terminalScreenHeight: Dp = 0.dp
    var terminalScreenWidth: Dp = 0.dp

    var headerHeight: Dp = 0.dp

    /**
     * Writes go to a Compose MutableState, so composables that read this value recompose when it
     * changes.
     */
    var headerHeightDimenId : Int
        get() = headerHeightDimenIdState.value
        set(value) {
            headerHeightDimenIdState.value = value
        }

    var cardDisplayAreaHeight: Dp = 0.dp

    var cardHeight :Dp
        get() = cardHeightState.value
        set(value) {
            cardHeightState.value = value
        }

    var cardWidth :Dp
        get() = cardWidthState.value
        set(value) {
            cardWidthState.value = value
        }

    var itemSpacing: Dp = 0.dp

    var contentPadding: Dp = 0.dp

    var cameraFunctionArea: Dp = 0.dp

    var cardTopPadding: Dp = 0.dp

    var cameraImageHeight :Dp
        get() = cameraImageHeightState.value
        set(value) {
            cameraImageHeightState.value = value
        }

    var cameraImageWidth :Dp
        get() = cameraImageWidthState.value
        set(value) {
            cameraImageWidthState.value = value
        }

    var newAddCameraCardTopPadding: Dp
        get() = newAddCameraCardTopPaddingState.value
        set(value) {
            newAddCameraCardTopPaddingState.value = value
        }
    var cardButton: List<CardSubFunction> = listOf()

    /**
     * Read straight from AppTempInfoRepository on each access; this ViewModel keeps no copy of its
     * own.
     */
    val needLogNavigate : StateFlow<AppTempInfoRepository.DisplayState>
        get() = AppTempInfoRepository.isNeedLogNavigate

    var offsetCameraSettingHollow: Offset = Offset.Zero

    var radiusCameraSettingHollow: Float = 0f

    var offsetActivityRecordHollow: Offset = Offset.Zero

    var radiusActivityRecordHollow: Float = 0f

    /**
     * The split firmware download and transfer flows have private setters, so only this class
     * assigns them; reading one before it is assigned throws.
     */
    lateinit var isShowSplitFWDownloadInfo: StateFlow<Boolean>
        private set
    lateinit var splitFWDownloadModelName: StateFlow<String>
        private set
    lateinit var splitFWDownloadCount: StateFlow<Long>
        private set
    lateinit var splitFWTotalDownloadCount: StateFlow<Long>
        private set
    lateinit var isShowSplitFWTransferInfo: StateFlow<Boolean>
        private set
    lateinit var splitFWTransferModelName: StateFlow<String>
        private set
    lateinit var splitFWTransferCount: StateFlow<Long>
        private set
    lateinit var splitFWTotalTransferCount: StateFlow<Long>
        private set
    lateinit var equipmentInfoList: LiveData<List<EquipmentInfoCell>>
        private set
    /**
     * Captured once when the ViewModel is built and never updated, so it marks when this instance
     * started.
     */
    val launchTime: LocalDateTime = LocalDateTime.now()
    var isShowImportImage: Boolean
        get() = isShowImportImageState.value
        set(value) { isShowImportImageState.value = value }
    val loginUserModel: LoginUserModel = LoginUserModel()

    /** 接続されたカメラの表示ページ */
    lateinit var pagerState: PagerState

    /**
     * Must be assigned before the wait handling in bleTransferStateNotic reads it.
     */
    lateinit var waitStatus: MutableStateFlow<WaitFunctionStatus>

    /** 待ち処理の種別 */
    lateinit var waitType: WaitFunctionType

    /** 待ち処理対象カメラ */
    lateinit var waitFunctionTargetCamera: String

    /**
     * A single lock object per ViewModel, shared by every caller that uses it to guard waitStatus,
     * waitType and waitFunctionTargetCamera.
     */
    val lockWaitStatus: ReentrantLock = ReentrantLock()

    /**
     * Delegates to LoginUserRepository, so assigning it replaces the repository's flow for every
     * holder, not just this screen.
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

    var isCallAutoImageReceiveLaunch: Boolean = false

    /**
     * Kept in UserSurveyAnswersRepository, so the flag survives this ViewModel and is shared with
     * other readers of the repository.
     */
    var isCompletedDownloadSurveyFilter: Boolean
        get() = UserSurveyAnswersRepository.isCompletedDownloadSurveyFilter
        set(value) { UserSurveyAnswersRepository.isCompletedDownloadSurveyFilter = value }

    var runningUsbConnectedExec = false // USBカメラ接続時の処理を実行中か

    var isFadeIn: Boolean
        get() = isFadeInState.value
        set(value) {
            isFadeInState.value = value
        }

    /**
     * Plain fields with no synchronization; callers on other threads must coordinate their own
     * access.
     */
    var isWaitUsbCameraClose = false

    var waitUsbCloseTimer: Timer? = null
}
