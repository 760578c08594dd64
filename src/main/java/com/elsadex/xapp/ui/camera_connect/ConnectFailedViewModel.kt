/*
 * Supports the connection-failure screen: it checks whether a camera's firmware version is
 * supported and whether a VPN is connected. It also publishes BLE reconnect results for cameraId
 * through isCameraConnect, and it registers for camera events when it is created.
 */
package com.elsadex.xapp.ui.camera_connect

import androidx.lifecycle.ViewModel

import com.elsadex.xapp.common.NetworkCommon
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.CameraSupportVersionType
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement

import kotlinx.coroutines.flow.MutableStateFlow

class ConnectFailedViewModel : ViewModel(), BTCameraEventManagement {
    var isCameraConnect: MutableStateFlow<Boolean>

    // 詳細画面からの復帰時の確認用
    var isOpenedFailedDetailInfo = false

    var cameraId: String = ""

    init {
        // インスタンス化されたタイミングで通知受信を登録する
        registerCustomEvent()
        isCameraConnect = MutableStateFlow(false)
    }

    /**
     * 対応しているバージョンであるかを返す（true:対応　false:非対応)
     * @param cameraId カメラID
     */
    fun checkVersion(cameraId: String, type: CameraSupportVersionType): Boolean {
        // An ID with no registered camera counts as unsupported, so false is returned without any
        // version check.
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraId) ?: return false
        return CameraInfoModel.checkVersion(
            btCamera.productName,
            btCamera.firmwareVersion.toString(), type
        )
    }

    fun checkVPNConnect(): Boolean {
        return NetworkCommon.checkVPNConnect()
    }

    /**
     * BLE接続試行結果
     * @param result 成功 true
     */
    override fun bleReconnectResult(result: Boolean) {
        // 接続中のカメラの場合のみ、処理をすすめる
        if (BTEntryCameraRepository.isBLEConnect(cameraId)) {
            // Results arrive only while the repository reports a BLE connection for cameraId;
            // otherwise the previous value is kept.
            isCameraConnect.value = result
        }
    }
}
