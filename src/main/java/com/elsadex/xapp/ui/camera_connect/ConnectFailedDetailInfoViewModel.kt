/*
 * Holds the camera ID for the failure detail, looks up that camera's product name, and publishes
 * BLE reconnect results through isCameraConnect. It registers for camera events as soon as it is
 * created. A result is published only while the repository reports a BLE connection for cameraId,
 * so results for other cameras leave the last value unchanged.
 */
package com.elsadex.xapp.ui.camera_connect

import androidx.lifecycle.ViewModel

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement

import kotlinx.coroutines.flow.MutableStateFlow

class ConnectFailedDetailInfoViewModel : ViewModel(), BTCameraEventManagement {

    var cameraId: String = ""

    var isCameraConnect = MutableStateFlow(false)


    init {
        // インスタンス化されたタイミングで通知受信を登録する
        registerCustomEvent()
    }

    /**
     * カメラ名を取得
     * @return カメラ名
     */
    fun getProductName(): String? {
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraId)
        return btCamera?.productName
    }

    /**
     * BLE接続試行結果
     * @param result 成功 true
     */
    override fun bleReconnectResult(result: Boolean) {
        // 接続中のカメラの場合処理を進める
        if (BTEntryCameraRepository.isBLEConnect(cameraId)) {
            isCameraConnect.value = result
        }
    }
}
