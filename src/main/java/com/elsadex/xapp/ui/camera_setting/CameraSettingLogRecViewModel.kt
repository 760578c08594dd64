/*
 * Backs the camera log-recording settings screen: it binds to one camera by ID, reads and edits
 * that camera's log settings through the BTEntryCameraRepository cache, and queues a write of them
 * over BLE. Progress of the write lives in CameraSettingRepository.logSettingSetProcessState.
 * setCameraLogSetting sets it to ApplySetting, and didUpdateLogSetting sets it to ApplySuccess or
 * ApplyFailed. Results reach the UI as CameraBleResult values emitted on event. Call initialize
 * first, since every lookup keys on cameraID.
 */
package com.elsadex.xapp.ui.camera_setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.CameraSettingSetProcessState
import com.elsadex.xapp.common.LogSetting
import com.elsadex.xapp.common.LogSettingBit
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.camerasetting.CameraSettingRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class CameraSettingLogRecViewModel : ViewModel(), BTCameraEventManagement {
    private val className = this.javaClass.simpleName

    val lifecycleStateFlow = LifecycleStateFlow()

    /**
     * Empty until initialize runs; every repository lookup and queued request uses this value.
     */
    var cameraID: String = ""

    private val _event = MutableSharedFlow<CameraBleResult>()
    /**
     * shareIn with SharingStarted.Eagerly subscribes to _event at once in viewModelScope, so
     * values emitted before the UI collects are not dropped for lack of a subscriber; they pass
     * through bufferUntilStarted with lifecycleStateFlow.
     */
    val event: SharedFlow<CameraBleResult> = _event
        .bufferUntilStarted(lifecycleStateFlow)
        .shareIn(viewModelScope, SharingStarted.Eagerly)

    init {
        // Called at construction, so it runs before initialize has set cameraID.
        registerCustomEvent()
    }

    /**
     * The ID is stored even when the lookup fails; false is returned only when the repository has
     * no camera for it.
     */
    fun initialize(cameraID: String): Boolean {
        this.cameraID = cameraID
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(this.cameraID)
        if (camera == null) return false
        return true
    }

    fun displayContentVerification() {
        outputLog("displayContentVerification", "----->")
        // While a write is pending, the cached settings are shown as they are, so Init is posted
        // as success without reading the camera again.
        if (CameraSettingRepository.logSettingSetProcessState ==
            CameraSettingSetProcessState.ApplySetting) {
            postEvent(CameraBleResult(CameraBleResultType.Init,true))
        }else {
            // Otherwise the log setting is read from the camera off the main thread, and a null
            // result posts Init with false.
            CoroutineScope(Dispatchers.Default).launch {
                val result = BTCameraModel.readLogSetting(cameraID)
                postEvent(CameraBleResult(CameraBleResultType.Init, result != null))
            }
        }
    }

    private fun postEvent(cameraSettingEvent: CameraBleResult) {
        outputLog("postEvent", "----->:CameraSettingResult$cameraSettingEvent")
        // The emit runs in viewModelScope, so this can be called from any thread, including the
        // Default dispatcher above.
        viewModelScope.launch {
            _event.emit(cameraSettingEvent)
        }
    }

    val isBLEConnect: Boolean
        get() {
            return BTEntryCameraRepository.isBLEConnect(cameraID = cameraID)
        }

    /**
     * This state belongs to CameraSettingRepository and is shared, not held per view model;
     * resetState puts it back to Waiting.
     */
    val procState: CameraSettingSetProcessState
        get() {
            return CameraSettingRepository.logSettingSetProcessState
        }

    fun resetState() {
        CameraSettingRepository.logSettingSetProcessState = CameraSettingSetProcessState.Waiting
    }

    fun getCheckStateFromCache(type: LogSettingBit): Boolean {
        outputLog("getCheckStateFromCache","----->")
        return BTEntryCameraRepository.getLogSettingFromCache(this.cameraID, type)
    }

    val allCheckStateFromCache: LogSetting?
        get() {
            return BTEntryCameraRepository.getLogSettingFromCache(cameraID)
        }

    fun isAllSettingsOn(): Boolean {
        // The method name and the current source line, read from a fresh Exception stack trace,
        // prefix each log message.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var log = "[" + Exception().stackTrace[0].lineNumber + "]: "
        LogUtil.log(className, methodName, "$log[START] ")

        val setting = allCheckStateFromCache
        // True only when a cached setting exists and all 13 flags are on; a missing cache gives
        // false.
        val result = if (setting != null) {
            setting.usedModelName && setting.cameraId && setting.powerOnOffEvent &&
                    setting.shootingEvent && setting.shootingEventLocation && setting.shootingEventSetting &&
                    setting.shootingEventResult && setting.shootingEventUsedLensName && setting.shootingEventLensId &&
                    setting.cameraStatus && setting.fnKeyOperation && setting.imageTransfer && setting.thumbnail
        } else {
            false
        }

        log = "[" + Exception().stackTrace[0].lineNumber + "]: "
        LogUtil.log(
            className,
            methodName,
            "${log}AllItems items are ON ->$result "
        )

        log = "[" + Exception().stackTrace[0].lineNumber + "]: "
        LogUtil.log(
            className,
            methodName,
            "$log[ END ] "
        )

        return result
    }

    fun setCheckState(targetBit: LogSettingBit, value: Boolean): Boolean {
        outputLog("setCheckState", "----->. targetBit:$targetBit, value:$value")
        // The change lands in the repository cache; setCameraLogSetting is the call that queues
        // the write to the camera.
        val result = BTEntryCameraRepository.setLogSettingCache(this.cameraID, targetBit, value)
        outputLog("setCheckState", "<----- result:$result")
        return result
    }

    fun setCameraLogSetting() {
        outputLog("setLocationSyncSetting", "----->.")
        // This is set before queueing, so a displayContentVerification call during the write skips
        // the camera read.
        CameraSettingRepository.logSettingSetProcessState = CameraSettingSetProcessState.ApplySetting
        val request = RequestData()
        request.requestId = QueueRequestId.XLOG_SETTING
        // The request's data is just the camera ID.
        request.data = cameraID
        BLEQueue.addQueue(request)
        outputLog("setLocationSyncSetting", "<-----")
    }

    override fun didUpdateLogSetting(id: String, result: BtWriteResult) {
        super.didUpdateLogSetting(id, result)
        outputLog("didUpdateLogSetting", "----->. id:$id, result:$result")
        // Any result other than Success counts as failure. The event carries result.ordinal, so
        // reordering BtWriteResult changes the value the UI receives.
        CameraSettingRepository.logSettingSetProcessState = if (result == BtWriteResult.Success) {
            CameraSettingSetProcessState.ApplySuccess
        } else {
            CameraSettingSetProcessState.ApplyFailed
        }
        postEvent(CameraBleResult(CameraBleResultType.UpdateFinished, result.ordinal))
        outputLog("didUpdateLogSetting", "<-----")
    }

    override fun bleConnectedStatusNotic(cameraIndex: String) {
        outputLog("bleConnectedStatusNotic", "----->")
        super.bleConnectedStatusNotic(cameraIndex)
        // The event carries this view model's cameraID, not the cameraIndex argument.
        postEvent(CameraBleResult(CameraBleResultType.BleConnectedStatusNotice, cameraID))
        outputLog("bleConnectedStatusNotic", "<-----")
    }

    private fun outputLog(method: String, log: String) {
        LogUtil.log(this::class.java.simpleName, method, log)
    }
}
