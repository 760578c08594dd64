/*
 * Handles a camera-rename screen over BLE: it looks up a camera by ID in BTEntryCameraRepository,
 * queues a rename request on BLEQueue, and receives the write result through the
 * BTCameraEventManagement callbacks. Each result is stored as a process state in
 * CameraSettingRepository and is also emitted on a shared event flow. That flow is passed through
 * bufferUntilStarted with the lifecycle flow and shared eagerly in viewModelScope. initialize
 * should run first, because every lookup and request uses the cameraID it stores.
 */
package com.elsadex.xapp.ui.camera_setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.CameraNameWriteRequestInfo
import com.elsadex.xapp.common.CameraSettingSetProcessState
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.camerasetting.CameraSettingRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

/** Class that exchanges Model, View, and Service, etc. */
class CameraNameInputViewModel : ViewModel(), BTCameraEventManagement {

    /** カメラ IDデータ */
    var cameraID : String = ""

    /** ライフサイクル状態のフロー   */
    val lifecycleStateFlow = LifecycleStateFlow()

    /** 対応するカメラセッティングイベントのフロー  */
    private val _event = MutableSharedFlow<CameraBleResult>()

    /** 接続結果フローを提供（buffered） */
    val event = _event.bufferUntilStarted(lifecycleStateFlow)
        .shareIn(viewModelScope, SharingStarted.Eagerly)

    init {
        // Runs once at construction, before initialize has set cameraID.
        registerCustomEvent()
    }


    /**
     * initialize
     *
     * @param cameraID Camera ID
     */
    fun initialize(cameraID: String): Boolean {
        // カメラID
        this.cameraID = cameraID
        // カメラIDからBtCameraを取得する
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID);
        // Returns false when no camera is registered for the ID. cameraID is stored either way, so
        // later lookups also find nothing.
        var ret = true
        if (btCamera == null) {
            ret = false
        }
        return ret
    }

    /**
     * BLE接続中カメラ情報を確認して接続の有り無しを返す。
     */
    fun isBLEConnected() : Boolean {
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID);
        // An unknown ID counts as not connected.
        if (btCamera == null) {
            return false
        }
        return btCamera.bConnectingState
    }

    /**
     * カメラ名を設定する
     *
     * @param cameraName 設定するカメラ名
     */
    fun setCameraName(cameraName: String) {
        outputLog("setCameraName", "----->. cameraName:$cameraName")
        // The request is only queued here, without checking the connection. The outcome arrives
        // later through didUpdateCameraName, not as a return value.
        val requestData = RequestData()
        requestData.requestId=QueueRequestId.CHANGE_CAMERA_NAME
        requestData.data =
            CameraNameWriteRequestInfo(
                cameraID,
                cameraName
            )

        // BLEQueueタスクに追加
        BLEQueue.addQueue(requestData)

        outputLog("setCameraName", "<-----")
    }


    /**
     * カメラ名セット結果を受け取る
     *  @param id    対象となるカメラID
     *  @param result カメラ名セット結果
     */
    override fun didUpdateCameraName(id: String, result: BtWriteResult) {
        outputLog("didUpdateCameraName", "----->")
        super.didUpdateCameraName(id, result)
        // Any result other than Success maps to ApplyFailed. The event below carries
        // result.ordinal, so subscribers depend on the declaration order of BtWriteResult entries.
        CameraSettingRepository.cameraNameSetProcessState = if (result == BtWriteResult.Success) {
            CameraSettingSetProcessState.ApplySuccess
        } else {
            CameraSettingSetProcessState.ApplyFailed
        }

        // カメラ名設定結果を通知
        postEvent(CameraBleResult(CameraBleResultType.UpdateFinished, result.ordinal))
        outputLog("didUpdateCameraName", "----->")
    }

    /**
     * CameraBleEventを発行する
     */
    private fun postEvent(cameraSettingEvent: CameraBleResult) {
        // emit suspends, so it runs in a coroutine launched in viewModelScope, letting the
        // callbacks return without suspending.
        viewModelScope.launch {
            _event.emit(cameraSettingEvent)
        }
    }


    /**
     * カメラネーム設定プロセス状態を返す
     */
    fun getProcState() : CameraSettingSetProcessState {
        // The state lives in the repository rather than in this ViewModel, so it outlives this
        // instance and is shared with anything else that reads it.
        return CameraSettingRepository.cameraNameSetProcessState
    }

    /**
     * カメラネーム設定結果を待機状態に戻す
     */
    fun resetState() {
        // Until this is called, getProcState keeps returning the last ApplySuccess or ApplyFailed.
        CameraSettingRepository.cameraNameSetProcessState = CameraSettingSetProcessState.Waiting
    }



    /**
     * BLE接続状態の通知を受け取る
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        outputLog("bleConnectedStatusNotic", "----->")
        super.bleConnectedStatusNotic(cameraIndex)
        // BLE接続状態の変化を通知
        postEvent(CameraBleResult(CameraBleResultType.BleConnectedStatusNotice, cameraID))
        outputLog("bleConnectedStatusNotic", "<-----")
    }

    /**
     * ログメッセージ出力（共通設定）
     * @param method     Method名
     * @param sentence    状況メッセージ
     */
    private fun outputLog(method: String, sentence: String) {
        LogUtil.log(
            "CameraNameInputViewModel",
            method,
            sentence
        )
    }

    /**
     * カメラの製品名を返す
     * @return カメラの製品名
     */
    fun getCameraProductName() : String{
        outputLog("getCameraProductName", "----->")

        // BtCameraクラスを取得する
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID);
        if (btCamera == null) {
            // Returns an empty name when no camera is found for cameraID.
            return ""
        }

        // カメラ機種名表示
        return btCamera.productName
    }
}
