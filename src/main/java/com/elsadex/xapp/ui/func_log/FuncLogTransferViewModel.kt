/*
 * Drives a log transfer from a Bluetooth camera for one screen, keeping progress in the shared
 * LogTransferRepository. Request methods first set that repository's process state, then either
 * queue a RequestData on BLEQueue or call BTCameraModel directly. Query methods read camera
 * details from BTEntryCameraRepository by camera ID. Camera events arrive through notifyAllEvent.
 * A LogTransferState event is turned into a ViewContents result before it is emitted on
 * receiveEvent, and other events are emitted unchanged. Aborting takes two calls in order:
 * abortLogTransfer sets Interrupting, and stopTransfer later sets Other.
 */
package com.elsadex.xapp.ui.func_log

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.BTDiscoverState
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogTransferProcessState
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.XLogTransferRequestInfo
import com.elsadex.xapp.common.XLogTransferRequestType
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.logtransfer.LogTransferRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class FuncLogTransferViewModel : ViewModel(), BTCameraEventManagement {

    // BLEイベントを通知
    private val _receiveEvent = MutableSharedFlow<CustomEvent>()
    /**
     * Declared before receiveEvent because Kotlin runs property initializers in order, and
     * receiveEvent's initializer reads this field.
     */
    val lifecycleStateFlow = LifecycleStateFlow()
    /**
     * SharingStarted.Eagerly starts collecting at once and keeps collecting for the life of
     * viewModelScope. The flow is also passed through bufferUntilStarted with lifecycleStateFlow.
     */
    val receiveEvent: SharedFlow<CustomEvent> = _receiveEvent.bufferUntilStarted(
        this.lifecycleStateFlow
    ).shareIn(this.viewModelScope, SharingStarted.Eagerly)

    /**
     * This runs after the property initializers above, so _receiveEvent already exists when
     * registration can deliver events.
     */
    init {
        this.registerCustomEvent()
    }

    fun initialize() {
        LogTransferRepository.initialize()
    }

    fun isDiscoverCompleted(cameraID: String): Boolean {
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // Only SecondCompleted counts. An unknown camera gives null, which is never equal to it,
        // so the result is false.
        return btCamera?.discoverState == BTDiscoverState.SecondCompleted
    }

    fun isAuthenticated(): Boolean {
        // Authentication is judged only by a non-empty userUID.
        val result = LoginUserRepository.userUID.isNotEmpty()
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "isAuthenticated","result--->[${result}]")
        return result
    }

    fun requestLogTransfer(cameraID: String) {
        // The state is set before queuing, so readers see Requesting even before BLEQueue handles
        // the request.
        LogTransferRepository.logTransferProcessState = LogTransferProcessState.Requesting
        val requestData = RequestData()
        requestData.requestId = QueueRequestId.LOG_TRANSFER_REQUEST
        val logTransferRequestInfo = XLogTransferRequestInfo(cameraID, XLogTransferRequestType.XLogTransferRequest)
        requestData.data = logTransferRequestInfo

        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "requestLogTransfer","cameraID--->[${cameraID}]")
        BLEQueue.addQueue(requestData)
    }

    fun requestStartLogTransfer(cameraID: String) {
        // Clears bStopFromCamera before marking the state Transferring. This start request carries
        // the bare cameraID, not an XLogTransferRequestInfo.
        BTCameraModel.bStopFromCamera = false
        LogTransferRepository.logTransferProcessState = LogTransferProcessState.Transferring
        val requestData = RequestData()
        requestData.requestId = QueueRequestId.START_LOG_TRANSFER
        requestData.data = cameraID

        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "requestStartLogTransfer","cameraID--->[${cameraID}]")
        BLEQueue.addQueue(requestData)
    }

    fun suspendLogTransfer(cameraID: String) {
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "suspendLogTransfer","cameraID--->[${cameraID}]")
        // Suspend and resume leave logTransferProcessState unchanged.
        BTCameraModel.suspendLogTransfer(cameraID)
    }

    fun resumeLogTransfer(cameraID: String) {
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "resumeLogTransfer","cameraID--->[${cameraID}]")
        BTCameraModel.resumeLogTransfer(cameraID)
    }

    // 転送中止1/2
    fun abortLogTransfer(cameraID: String) {
        LogTransferRepository.logTransferProcessState = LogTransferProcessState.Interrupting
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "abortLogTransfer","cameraID--->[${cameraID}]")
        BTCameraModel.abortLogTransfer(cameraID)
    }

    // 転送中止2/2
    fun stopTransfer(cameraID: String) {
        LogTransferRepository.logTransferProcessState = LogTransferProcessState.Other
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "stopTransfer","cameraID--->[${cameraID}]")
        BTCameraModel.stopLogTransfer(cameraID)
    }

    fun getCameraName(cameraID: String): String {
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "getCameraName","cameraID--->[${cameraID}]")
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // Returns an empty string when no camera matches the ID.
        return if (btCamera == null) "" else btCamera.localName
    }

    fun isBLEConnected(cameraID: String): Boolean {
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "isBLEConnected","cameraID--->[${cameraID}]")
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // An unknown camera counts as not connected.
        return btCamera?.bConnectingState ?: false
    }

    fun getLogTransferProcessState(): LogTransferProcessState? {
        return LogTransferRepository.logTransferProcessState
    }

    fun getTransferReceiveNum(): Int {
        return LogTransferRepository.transferredCount
    }

    fun getTransferTotalNum(cameraID: String): Int {
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // Gives 0 when the camera is unknown or fileNum is null.
        return btCamera?.fileNum?.toInt() ?: 0
    }

    fun getLogTransferResult(): TransferResult? {
        return LogTransferRepository.logTransferResult
    }

    // 転送するログが無い場合は転送を終了する
    fun getViewContentsForLogTransferState(cameraID: String, transferResult: TransferResult): FuncLogTransferActivity.ViewContents {
        // Both checks run, and are logged, even when transferResult is not Success.
        val isExistLogNumberResult = isExistLogNumber(cameraID)
        val isLogSettingsAllOffResult = isLogSettingsAllOff(cameraID)

        // With Success, all settings off gives AllOff, no logs gives NotExist, and otherwise the
        // result is Start. AllOff wins when both hold, so Success with no logs and all settings
        // off gives AllOff. AllOff and NotExist also call stopTransfer. Any result other than
        // Success gives CameraBusy with no stop.
        if (transferResult == TransferResult.Success) {
            return if (!isExistLogNumberResult || isLogSettingsAllOffResult) {
                if (isLogSettingsAllOffResult) {
                    stopTransfer(cameraID)
                    FuncLogTransferActivity.ViewContents.AllOff
                } else {
                    stopTransfer(cameraID)
                    FuncLogTransferActivity.ViewContents.NotExist
                }
            } else {
                FuncLogTransferActivity.ViewContents.Start
            }
        }
        return FuncLogTransferActivity.ViewContents.CameraBusy
    }

    fun getThumbnailImageFile(cameraID: String): Uri? {
        return UiUtils.getThumbnailImageFile(cameraID)
    }

    fun setSystemErrorCode(errorCode: Int) {
        LogTransferRepository.systemErrorCode = errorCode
    }

    fun finish() {
        // Does the same repository reset as initialize.
        LogTransferRepository.initialize()
    }

    override fun notifyAllEvent(event: CustomEvent) {
        super.notifyAllEvent(event)
        when (event.type) {
            // Returns early so the raw event is not emitted. logTransferStateEvent emits a
            // rewritten one instead.
            CustomEvent.Type.LogTransferState -> {
                this.logTransferStateEvent(event)
                return
            }
            CustomEvent.Type.BleCommunicationError -> {
                // Clears the process state, then still emits the event below.
                LogTransferRepository.logTransferProcessState = null
            }
            else -> {}
        }

        // emit suspends, so it is launched in viewModelScope because this override is not a
        // suspend function.
        this.viewModelScope.launch {
            _receiveEvent.emit(event)
        }
    }

    private fun logTransferStateEvent(event: CustomEvent) {
        // The state may not stay CompletedRequest. If the next call picks AllOff or NotExist,
        // stopTransfer overwrites it with Other.
        LogTransferRepository.logTransferProcessState = LogTransferProcessState.CompletedRequest
        // userInfo must be non-null and hold a String ID and a TransferResult Result. Otherwise
        // these casts throw.
        val cameraId = event.userInfo!![UserInfoKey.ID] as String
        val transferResult = event.userInfo[UserInfoKey.Result] as TransferResult
        val viewContentsType = this.getViewContentsForLogTransferState(cameraId, transferResult)

        // Keeps the same event type, but Result now holds a ViewContents instead of a
        // TransferResult, so collectors must read it that way.
        val customEvent = CustomEvent(event.type, mutableMapOf(
            UserInfoKey.Result to viewContentsType,
            UserInfoKey.ID to cameraId
        ))

        this.viewModelScope.launch {
            _receiveEvent.emit(customEvent)
        }
    }

    private fun isExistLogNumber(cameraID: String): Boolean {
        // Logs the check, then asks BTEntryCameraRepository whether the camera has log numbers.
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "isExistLogNumber","cameraID--->[${cameraID}]")
        return BTEntryCameraRepository.isExistLogNumber(cameraID)
    }

    private fun isLogSettingsAllOff(cameraID: String): Boolean {
        // Logs the check, then asks BTEntryCameraRepository whether all log settings are off for
        // this camera.
        LogUtil.log(FuncLogTransferViewModel::class.java.simpleName, "isLogSettingsAllOff","cameraID--->[${cameraID}]")
        return BTEntryCameraRepository.isLogSettingsAllOff(cameraID)
    }
}
