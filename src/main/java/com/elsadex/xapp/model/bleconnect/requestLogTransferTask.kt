/*
 * Runs one log transfer request: enables log-transfer notifications, waits for their registration,
 * then holds two per-camera locks while writing the request and awaiting its response sequence.
 * Any exception posts a BLE error, and held locks are released either way.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.XLogTransferRequestInfo

internal suspend fun requestLogTransferTask(btCamera: BTCamera, xLogTransferRequestInfo: XLogTransferRequestInfo) {
    btCamera.enableNotifyToLogTransfer(true)

    // A registration failure ends the task before any lock is taken.
    if (!btCamera.waitCompleteRegisterNotification()) {
        // エラーにして処理終了
        BTCameraModel.postXLogTransferResult(TransferResult.BLE_Error, btCamera.cameraID)
        return
    }

    try {
        BTCameraModel.xLogTransferLock.lock(btCamera.cameraID)
        BTCameraModel.xLogTransferRequestLock.lock(btCamera.cameraID)

        btCamera.writeXLogTransferRequest(xLogTransferRequestInfo.type)
        // ログ取得リクエストの戻り値待つ
        BTCameraModel.xLogTransferRequestSequence(btCamera, xLogTransferRequestInfo.type)
    } catch (e: Exception) {
        BTCameraModel.outputLog("requestLogTransfer",
            "error : ${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
        BTCameraModel.postXLogTransferResult(TransferResult.BLE_Error, btCamera.cameraID)
    } finally {
        // The isLocked checks skip unlocking a lock that was never acquired because an earlier
        // step threw.
        if (BTCameraModel.xLogTransferRequestLock.isLocked) {
            BTCameraModel.xLogTransferRequestLock.unlock(btCamera.cameraID)
        }
        if (BTCameraModel.xLogTransferLock.isLocked) {
            BTCameraModel.xLogTransferLock.unlock(btCamera.cameraID)
        }
    }

    // Notifications are turned off only when the camera's file count is zero.
    if (btCamera.fileNum == 0u) {
        btCamera.enableNotifyToLogTransfer(false)
    }
    LogUtil.log(BTCameraModel::class.java.simpleName, "requestLogTransfer", "<-----.")
}
