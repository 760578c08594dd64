/*
 * Holds the state for one camera's image-resize settings screen, turning user choices into BLE
 * write requests and camera callbacks into screen events. The screen calls initialize with a
 * camera ID first. The getters then read stored values from BTEntryCameraRepository for that ID,
 * and the setters queue RequestData entries on BLEQueue. Callbacks received through
 * BTCameraEventManagement are filtered by camera ID and, for write results, by isSetting. They
 * then go through postEvent into the event flow, which is buffered until the lifecycle is started.
 */
package com.elsadex.xapp.ui.camera_setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.common.ImageResizeRateWriteRequestInfo
import com.elsadex.xapp.common.ImageResizeSettingValue
import com.elsadex.xapp.common.ImageResizeWriteRequestInfo
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * カメラ設定（イメージリサイズ）ViewModel
 */
class CameraSettingResizeRateViewModel : ViewModel(), BTCameraEventManagement {

    /**
     * Only setImageResizeRate sets this to true, and initialize clears it. While it is false, both
     * didUpdate callbacks drop their results, so values the camera reports before this screen
     * writes anything are not posted as results.
     */
    var isSetting: Boolean = false

    /** コルーチン状態監視 */
    val lifecycleStateFlow = LifecycleStateFlow()

    /** カメラID */
    var cameraID: String = ""

    /** イベントFlow */
    private val _event = MutableSharedFlow<CameraBleResult>(
        replay = 0,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    /**
     * Sharing starts eagerly in viewModelScope, so the upstream is collected from construction
     * until the view model is cleared. Because replay is zero, late subscribers get no earlier
     * events.
     */
    val event: SharedFlow<CameraBleResult> = _event
        .bufferUntilStarted(
            lifecycleStateFlow = lifecycleStateFlow
        )
        .shareIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            replay = 0
        )

    /**
     * Runs once per instance at construction, before any initialize call.
     */
    init {
        /**
         * 接続・切断処理の紐づけ
         */
        registerCustomEvent()
    }

    /**
     * 初期化処理
     *
     * @return Boolean 初期化の結果、true:正常、false:異常
     */
    fun initialize(cameraID: String): Boolean {

        // The ID is stored and isSetting cleared before the lookup, so a false return still leaves
        // the view model bound to the new ID.
        this.cameraID = cameraID
        isSetting = false
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        return camera != null
    }

    //region postEvent
    /**
     * イベント送信処理
     */
    private fun postEvent(cameraSettingEvent: CameraBleResult) {

        outputLog("postEvent", "----->:CameraSettingResult${cameraSettingEvent}")
        // Launching lets callbacks return at once even though emit can suspend. Each event gets
        // its own coroutine.
        viewModelScope.launch {
            _event.emit(cameraSettingEvent)
        }
    }
    //endregion

    //region BLE接続
    /**
     * カメラBLEの接続可否を判定
     *
     * @return Boolean bleの状態, true:接続、false: 非接続
     */
    fun isBLEConnect(): Boolean {
        return BTEntryCameraRepository.isBLEConnect(cameraID)
    }
    //endregion

    //region Get
    /**
     * イメージリサイズ設定状態取得処理
     *
     * @return Boolean true:On、false:Off
     */
    fun getImageResize(): Boolean {

        outputLog("getImageResize", "----->")
        val value = BTEntryCameraRepository.getImageResize(cameraID)
        // Any stored value other than On, including Off, is reported as false.
        val ret = value == ImageResizeSettingValue.On
        outputLog("getImageResize", "<----- return:${ret}")
        return ret
    }

    /**
     * イメージリサイズ倍率値取得処理
     *
     * @return UShort リサイズ倍率値
     */
    fun getImageResizeRate(): UShort {

        outputLog("getImageResizeRate", "----->")
        val value = BTEntryCameraRepository.getImageResizeRate(cameraID)
        outputLog("getImageResizeRate", "<----- return:${value}")
        // Returns the raw numeric value carried by the stored rate, not the enum entry itself.
        return value.value
    }
    //endregion

    //region Set
    /**
     * イメージリサイズ倍率設定処理
     *
     * @param resizeRateInfo ResizeRateInfo リサイズ情報
     */
    fun setImageResizeRate(resizeRateInfo: ResizeRateInfo) {

        isSetting = true
        // When resizing is turned off, only the on/off request is queued and no rate request is
        // sent.
        if (!resizeRateInfo.isResizeSetting) {

            // Offの場合はリサイズ設定のみ送信する
            setImageResize(resizeRateInfo)
        } else {

            outputLog("setImageResizeRate", "----->. resizeRate:${resizeRateInfo.resizeRate}")
            val data = RequestData()
            data.requestId = QueueRequestId.SET_IMAGE_RESIZE_RATE
            data.data = ImageResizeRateWriteRequestInfo(
                cameraID, if ((resizeRateInfo.resizeRate.toInt() and 0xffff) == 0) {
                    ImageResizeRateValue.RateXS
                } else {
                    ImageResizeRateValue.RateS
                }
            )
            // The request is only queued here. The outcome arrives later through
            // didUpdateImageResizeRate.
            BLEQueue.addQueue(data)
            outputLog("setImageResizeRate", "<-----")
        }
    }

    /**
     * イメージリサイズ設定処理
     *
     * @param resizeRateInfo ResizeRateInfo リサイズ情報
     */
    fun setImageResize(resizeRateInfo: ResizeRateInfo) {

        outputLog("setImageResize", "----->. isResize:${resizeRateInfo.isResizeSetting}")
        val data = RequestData()
        data.requestId = QueueRequestId.SET_IMAGE_RESIZE
        data.data = ImageResizeWriteRequestInfo(
            cameraID, if (resizeRateInfo.isResizeSetting) {
                ImageResizeSettingValue.On
            } else {
                ImageResizeSettingValue.Off
            }
        )
        // The outcome arrives through didUpdateImageResize. This method does not change isSetting
        // itself.
        BLEQueue.addQueue(data)
        outputLog("setImageResize", "<-----")
    }
    //endregion

    //region 非同期通知
    /**
     * 接続状態通知を受け取る処理
     *
     * @param cameraIndex カメラインデックス
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {

        outputLog("bleConnectedStatusNotic", "----->")
        // cameraIndex goes only to the super call. The event is posted for every notice without an
        // ID check and carries this view model's cameraID.
        super.bleConnectedStatusNotic(cameraIndex)
        postEvent(CameraBleResult(CameraBleResultType.BleConnectedStatusNotice, cameraID))
        outputLog("bleConnectedStatusNotic", "<-----")
    }

    /**
     * 接続エラー通知を受け取る処理
     *
     * @param id カメラID
     * @param type 未使用
     * @param uuid エラー発生時のUUID
     */
    override fun bleCommunicationError(id: String, type: CommunicationType, uuid: String) {
        // The super call runs before the ID filter, so it sees errors for every camera. Only
        // errors for this camera reach the screen, with the UUID as the payload.
        super.bleCommunicationError(id, type, uuid)
        if (cameraID != id) {
            return
        }
        outputLog("bleCommunicationError", "----->. id:${id}, uuid:${uuid}")
        postEvent(CameraBleResult(CameraBleResultType.BleCommunicationError, uuid))
        outputLog("bleCommunicationError", "<-----")
    }

    /**
     * イメージリサイズ倍率設定結果受信処理
     *
     * @param id id
     * @param result result
     */
    override fun didUpdateImageResizeRate(id: String, result: ImageResizeRateValue) {
        // The super call always runs. The ID and isSetting filters only gate posting the event,
        // whose payload is the reported rate enum.
        super.didUpdateImageResizeRate(id, result)
        if (cameraID != id) {
            return
        }
        if (!isSetting) {
            return
        }
        outputLog("didUpdateImageResizeRate", "----->. id:${id}, result:${result}")
        postEvent(CameraBleResult(CameraBleResultType.ImageResizeRateResult, result))
        outputLog("didUpdateImageResizeRate", "<-----")
    }

    /**
     * イメージリサイズ設定結果受信処理
     *
     * @param id id
     * @param result result
     */
    override fun didUpdateImageResize(id: String, result: ImageResizeSettingValue) {
        // Filtered the same way as the rate result; the payload is the reported On/Off value.
        super.didUpdateImageResize(id, result)
        if (cameraID != id) {
            return
        }
        if (!isSetting) {
            return
        }
        outputLog("didUpdateImageResize", "----->. id:${id}, result:${result}")
        postEvent(CameraBleResult(CameraBleResultType.ImageResizeResult, result))
        outputLog("didUpdateImageResize", "<-----")
    }
    //endregion

    private fun outputLog(methodName: String, text: String) {
        // Tags each log line with a fixed class name and the calling method's name.
        LogUtil.log("CameraSettingResizeRateViewModel", methodName, text)
    }

}
