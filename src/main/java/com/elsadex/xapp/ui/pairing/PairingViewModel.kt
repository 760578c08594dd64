/*
 * Bridges the pairing screen and the BLE layer: UI calls queue start/stop requests on BLEQueue,
 * and camera callbacks from the BTCameraEventManagement interface update PairingRepository.state
 * and are re-emitted as CameraBleResult values on one shared event stream. State lives mostly in
 * singletons (PairingRepository, BTEntryCameraRepository, AppSettingRepository), so this ViewModel
 * mainly reads and writes them rather than owning data. startPairing must run before
 * blePairingResult for the list-size comparison there to mean anything. Repository flows are
 * re-exposed as StateFlows with fixed start values, and the remaining methods are thin lookups or
 * single-key setting writes.
 */
package com.elsadex.xapp.ui.pairing

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.FilterInfoRepositoryCategory
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PairingNotSupportCameraInfo
import com.elsadex.xapp.common.PairingResult
import com.elsadex.xapp.common.PairingState
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfo
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import com.elsadex.xapp.repository.pairing.PairingRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

class PairingViewModel : ViewModel(), BTCameraEventManagement {
    /**
     * Snapshot of the connected-camera list size, taken in startPairing and compared in
     * blePairingResult to tell a newly added camera from a re-paired one; e.g. 2 at start and 3
     * afterwards counts as an addition.
     */
    var oldConnectCameraInfoListSize: Int = 0

    /** BLE通信イベント管理 */
    private val _event = MutableSharedFlow<CameraBleResult>()
    val lifecycleStateFlow = LifecycleStateFlow()
    /**
     * Shared eagerly in viewModelScope, so the upstream is collected from construction on; with
     * default replay 0, a collector that subscribes late does not receive events already passed
     * on.
     */
    val event: SharedFlow<CameraBleResult> =
        _event.bufferUntilStarted(lifecycleStateFlow)
            .shareIn(viewModelScope, SharingStarted.Eagerly)
    /**
     * Holds Pair("", false) until the repository first emits; the map is an identity step only to
     * obtain a Flow for stateIn.
     */
    val isREDDetectStateFlow: StateFlow<Pair<String, Boolean>> =
        BTEntryCameraRepository.isREDDetectFirstConnectSharedFlow.map { it }.stateIn(
            viewModelScope, SharingStarted.Eagerly, Pair("", false)
        )
    /**
     * The -1 in the start value marks that no connection state has been received yet.
     */
    val connectionStateFlow: StateFlow<Pair<String, Int>> =
        BTEntryCameraRepository.connectionStateFlow.map { it }.stateIn(
            viewModelScope, SharingStarted.Eagerly, Pair("", -1)
        )

    val pairingDetectREDFlow: StateFlow<BTAdvResultInfo> =
        BTEntryCameraRepository.pairingDetectREDFlow.map { it }.stateIn(
            viewModelScope, SharingStarted.Eagerly, BTAdvResultInfo()
        )

    /**
     * Set from outside and consumed by updateDetectInfo, which ignores it while productName or
     * shortSerialNumber is empty.
     */
    var detectAdvInfo: BTAdvResultInfo = BTAdvResultInfo()

    val connectedCameraId: String
        get() = PairingRepository.connectedCameraID

    val paringState: PairingState
        get() = PairingRepository.state

    init {
        /** BLE通知登録 */
        registerCustomEvent()
    }

    /** ペアリング初期化 */
    fun initialize() {
        PairingRepository.initialize()
    }

    /**
     * BLE接続有無確認
     * @param cameraID カメラID
     */
    fun isBLEConnected(cameraID: String): Boolean {
        outputLog("isBLEConnected", "cameraID--->[$cameraID]")
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // An unknown camera ID counts as not connected.
        camera ?: return false
        return camera.bConnectingState
    }

    /** ペアリング開始・再開 */
    fun startPairing() {
        outputLog("startPairing", "----->")
        val requestData = RequestData()
        requestData.requestId = QueueRequestId.START_PAIRING
        // The analytics call gets the count of cameras already connected before this pairing
        // request is queued.
        val connectedCameraList = BTEntryCameraRepository.getConnectedCameraList()
        AnalyticsDataCollector.tappedCameraConnect(connectedCameraList.size)
        BLEQueue.addQueue(requestData)
        // Read right after the request is queued; blePairingResult compares against this value
        // later.
        oldConnectCameraInfoListSize =
            BTEntryCameraRepository.mConnectCameraInfoList.value.size
        outputLog("startPairing", "<-----")
    }

    /**
     * ペアリング中止
     * @param reStartFlag true:ペアリング停止, false:スキャン停止
     */
    fun cancelPairing(reStartFlag: Boolean = true) {
        outputLog("cancelPairing", "----->")
        // State is set before the stop request is queued, so readers see PairingCancel at once,
        // whatever the queue's progress.
        PairingRepository.state = PairingState.PairingCancel
        val requestData = RequestData()
        requestData.requestId =
            if (reStartFlag) QueueRequestId.STOP_PAIRING else QueueRequestId.STOP_SCANNING
        BLEQueue.addQueue(requestData)
        outputLog("cancelPairing", "<-----")
    }

    fun getCameraName(cameraID: String): String {
        outputLog("getCameraName", "cameraID--->[$cameraID]")
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // An unknown camera yields an empty name rather than null.
        camera ?: return ""
        return camera.localName
    }

    fun getCameraModelName(cameraID: String): String {
        outputLog("getCameraName", "cameraID--->[$cameraID]")
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        camera ?: return ""
        return camera.productName
    }

    fun getThumbnailImageFile(cameraID: String): Uri {
        return UiUtils.getThumbnailImageFile(cameraID)
    }

    fun getOperationAnimation(productName: String): Uri? {
        return CameraInfoModel.getCameraMoviePathConnect(productName)
    }

    /** カメラ情報リストを返却 */
    fun getCameraInfoList(): List<CameraInfo> {
        return CameraInfoModel.getCameraInfoList()
    }

    /** 接続端末名設定値の取得 */
    fun getTerminalName(): String {
        return AppSettingRepository.appSettingInfoRepository.terminalName
    }

    /** 接続中カメラの位置情報記録設定取得 */
    fun getLocationSyncSetting(): LocationSyncSettingValue {
        // Uses the ID stored by blePairingResult on success; before that, or if the camera is
        // gone, the result falls back to Off.
        val cameraID = PairingRepository.connectedCameraID
        outputLog("getLocationSyncSetting", "cameraID--->[$cameraID]")
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        camera ?: return LocationSyncSettingValue.Off
        return camera.locationSyncSetting
    }

    fun isUsbConnectSupported(cameraID: String): Boolean {
        return UsbRepository.isUsbConnectSupported(cameraID)
    }

    /** 接続中カメラのBLE接続状態通知 */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        super.bleConnectedStatusNotic(cameraIndex)
        val monitoringIndex: Int
        try {
            // The index arrives as a string, e.g. "2" becomes 2; a non-numeric value ends the
            // method silently.
            monitoringIndex = cameraIndex.toInt()
        } catch (e: Exception) {
            // なにもしない
            return
        }
        // The index comes from the notification string; one outside the list (the camera was removed
        // meanwhile) is ignored: a throw here would end the event bus's delivery for every receiver.
        val connectedCameraIDfromList =
            BTEntryCameraRepository.mConnectCameraInfoList.value.getOrNull(monitoringIndex)?._cameraID ?: return
        // Only the camera being paired here produces an event; an empty ID means no pairing has
        // succeeded yet.
        if (connectedCameraId.isNotEmpty() && connectedCameraId == connectedCameraIDfromList) {
            postEvent(
                CameraBleResult(
                    CameraBleResultType.BleConnectedStatusNotice, connectedCameraId
                )
            )
        }
    }

    /** ペアリングの結果を通知
     * @param result 処理結果 true:成功 false:失敗
     * @param addedCameraID 追加されたカメラID
     */
    override fun blePairingResult(result: Boolean, addedCameraID: String) {
        super.blePairingResult(result, addedCameraID)
        if (result) {
            // Stored before the result is posted, so the PairingResult built below carries the
            // added ID; on failure it carries whatever ID was stored earlier.
            PairingRepository.connectedCameraID = addedCameraID
            /** フィルター情報設定 */
            val model = getCameraModelName(addedCameraID)
            FilterInfoRepository.registerCameraEquipmentBitInfo(
                model,
                FilterInfoRepositoryCategory.Camera.value
            )
            // The USB flag is only ever set to true here, and only when the list grew since
            // startPairing; a re-paired camera leaves it untouched.
            if (oldConnectCameraInfoListSize < BTEntryCameraRepository.mConnectCameraInfoList.value.size) {
                if (isUsbConnectSupported(addedCameraID)) {
                    AppSettingRepository.pairedUsbSupportCamera = true
                }
            }
        }
        // The state changes after the success bookkeeping, and the event is posted after the state
        // change.
        PairingRepository.state =
            if (result) PairingState.PairingSuccess else PairingState.PairingFailed
        /** ペアリング結果通知 */
        postEvent(
            CameraBleResult(
                CameraBleResultType.ParingResult,
                PairingResult(result, connectedCameraId)
            )
        )
    }

    /** BLE通信エラーを通知
     * @param id カメラID
     * @param type 通信失敗の種類
     * @param uuid エラー発生時に実行してたUUID
     */
    override fun bleCommunicationError(
        id: String, type: CommunicationType, uuid: String
    ) {
        super.bleCommunicationError(id, type, uuid)

        // 接続済みのカメラと異なれば処理しない
        if (connectedCameraId.isNotEmpty()
            && connectedCameraId == id
            && isBLEConnected(connectedCameraId)
        ) {
            // Only errors raised for this one UUID are forwarded; errors on any other UUID are
            // dropped without an event.
            if (uuid == "BF6DC9CF-3606-4EC9-A4C8-D77576E93EA4") {
                // Only a pending name write is downgraded to failure; any other state stays as it
                // was, yet the event is still posted.
                if (PairingRepository.state == PairingState.SettingCameraName) {
                    PairingRepository.state = PairingState.CameraNameSetFailed
                }
                postEvent(
                    CameraBleResult(
                        CameraBleResultType.BleCommunicationError,
                        false
                    )
                )
            }
        }
    }

    /** カメラに対するカメラ名の設定結果を通知
     * @param result 処理結果
     */
    override fun didUpdateCameraName(id: String, result: BtWriteResult) {
        outputLog("didUpdateCameraName", "----->")
        super.didUpdateCameraName(id, result)
        // Any result other than Success is treated as a failed name write.
        PairingRepository.state =
            if (result == BtWriteResult.Success) PairingState.CameraNameSetSuccess else PairingState.CameraNameSetFailed
        postEvent(
            CameraBleResult(
                CameraBleResultType.UpdateCameraName,
                result
            )
        )
        outputLog("didUpdateCameraName", "----->")
    }

    override fun didNotSupportCamera(cameraID: String, cameraInfo: CameraInfo) {
        // Element 0 of a fresh Throwable's stack trace is the frame that created it, so this
        // yields this method's own name for logging.
        val methodName = Throwable().stackTrace[0].methodName
        outputLog(methodName, "----->")
        super.didNotSupportCamera(cameraID, cameraInfo)
        PairingRepository.state = PairingState.PairingFailed
        // 非対応・条件外カメラでペアリング不可通知
        postEvent(
            CameraBleResult(
                CameraBleResultType.NotSupportCamera,
                PairingNotSupportCameraInfo(cameraID, cameraInfo)
            )
        )
        outputLog(methodName, "<-----")
    }

    override fun didNotSupportFWVersion(cameraID: String, cameraInfo: CameraInfo) {
        // The anonymous object's enclosingMethod is this method, giving its name to
        // Utils.getMethodName for the log call.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        super.didNotSupportFWVersion(cameraID, cameraInfo)
        // Ends pairing as failed, like an unsupported camera, but with a distinct event type so
        // the UI can tell them apart.
        PairingRepository.state = PairingState.PairingFailed
        // 非対応FWバージョン
        postEvent(
            CameraBleResult(
                CameraBleResultType.NotSupportCameraFWVersion,
                PairingNotSupportCameraInfo(cameraID, cameraInfo)
            )
        )
        outputLog(methodName, "<-----")
    }

    /** X-Half検出時のエラー通知 */
    override fun didXhalfCamera() {
        val methodName = Throwable().stackTrace[0].methodName
        outputLog(methodName, "----->")
        super.didXhalfCamera()
        PairingRepository.state = PairingState.PairingFailed
        // No camera ID or details are available for this case, so the payload carries an empty ID
        // and a default CameraInfo.
        postEvent(
            CameraBleResult(
                CameraBleResultType.XhalfCamera,
                PairingNotSupportCameraInfo("", CameraInfo())
            )
        )
        outputLog(methodName, "<-----")
    }

    // bonding後のBLE通信に失敗したことを通知
    override fun bleCommunicationErrorAfterBonding(deviceAddress: String, deviceName: String) {
        val methodName = Throwable().stackTrace[0].methodName
        outputLog(methodName, "----->")
        // Posts the device name only and leaves PairingState unchanged.
        postEvent(
            CameraBleResult(
                CameraBleResultType.CommunicationErrorAfterBonding,
                deviceName
            )
        )
        outputLog(methodName, "<-----")
    }

    override fun notifyAllEvent(event: CustomEvent) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "type:${event.type}, hashCode:${this.hashCode()}")
        // Only SystemError is forwarded, with an empty payload; every other event type is ignored.
        when (event.type) {
            CustomEvent.Type.SystemError -> {
                postEvent(
                    CameraBleResult(
                        CameraBleResultType.SystemError, ""
                    )
                )
            }
            else -> {}
        }
    }

    fun setPermissionFlowState(state: Boolean) {
        // Each of these setters writes exactly one boolean key through singleUpdateAppSettingInfo.
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_START_PERMISSION_FLOW_FLAG.rawValue, state
        )
    }

    fun setUndeterminedAutoImageNotificationFlag(state: Boolean) {
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_UNDETERMINED_AUTO_IMAGE_NOTIFICATION_FLAG.rawValue,
            state
        )
    }

    fun setLocationAlwaysState(state: Boolean) {
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_UNDETERMINED_LOCATION_ALWAYS_FLAG.rawValue,
            state
        )
    }

    /**
     * Reads the same setting that setLocationAlwaysState writes.
     */
    fun getLocationAlwaysState(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.undeterminedLocationAlways
    }

    /**
     * Suspends because emitting to the shared flow may wait for collectors; the empty string fills
     * the camera-ID half of the pair, and isREDDetectStateFlow picks the value up.
     */
    suspend fun setREDDetectFirstConnect(state: Boolean) {
        BTEntryCameraRepository.isREDDetectFirstConnectSharedFlow
            .emit(Pair("",state))
    }

    fun updateDetectInfo() {
        // Both productName and shortSerialNumber must be non-empty; otherwise nothing is sent and
        // nothing is reset.
        if (detectAdvInfo.productName.isEmpty() || detectAdvInfo.shortSerialNumber.isEmpty()) {
            return
        }
        BTEntryCameraRepository.detectAndAgreementREDFW(detectAdvInfo)
        // The reset runs after detectAndAgreementREDFW has received the current info, so
        // detectAdvInfo keeps its old value until the coroutine runs.
        CoroutineScope(Dispatchers.IO).launch {
            BTEntryCameraRepository.pairingDetectREDFlow.emit(BTAdvResultInfo())
            detectAdvInfo = BTAdvResultInfo()
        }

    }

    private fun postEvent(cameraBleResult: CameraBleResult) {
        // Launched in viewModelScope so callbacks never suspend; events posted after the ViewModel
        // is cleared are not emitted because the scope is cancelled.
        viewModelScope.launch {
            _event.emit(cameraBleResult)
        }
    }

    /**
     * FileName と Function名を元にログを出力する。
     *
     * @param functionName Function名。
     * @param message 出力メッセージ。
     */
    private fun outputLog(functionName: String?, message: String) {
        // The tag is always this class's simple name; a null functionName is logged as the text
        // "null".
        LogUtil.log(
            PairingViewModel::class.java.simpleName, functionName.toString(),
            "%s", message
        )
    }
}
