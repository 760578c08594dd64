/*
 * Saves entry camera info under delayLock, reports success through the caller's BooleanRef, clears
 * the held temporary camera, then notifies the location service.
 */
package com.elsadex.xapp.repository.bleconnect

import com.elsadex.xapp.common.SaveEntryCameraInfoCalledObject
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.location.LocationService
import kotlin.jvm.internal.Ref

suspend fun saveEntryCameraInfo(result: Ref.BooleanRef, btCamera: BTCamera, calledObject: SaveEntryCameraInfoCalledObject) {

    BTEntryCameraRepository.delayLock.withLock {
        // Written inside the lock, so the caller reads result.element after this function returns.
        result.element = BTEntryCameraRepository.execSaveEntryCameraInfo(btCamera)
        when {
            // BTManagerからの呼び出し時は一時保持しているカメラを切断する
            SaveEntryCameraInfoCalledObject.BTManager == calledObject && BTEntryCameraRepository.tmpBTCamera != null -> {
                BTEntryCameraRepository.tmpBTCamera!!.execDisconnect()
            }
        }
        // Cleared for every caller, but only BTManager calls disconnect it first.
        BTEntryCameraRepository.tmpBTCamera = null
    }

    // 接続カメラ数の変更を位置情報サービスへ通知
    LocationService.changeConnectedCameraCount()
}
