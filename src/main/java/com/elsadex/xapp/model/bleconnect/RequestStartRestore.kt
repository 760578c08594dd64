/*
 * Runs a restore on one camera. It turns on restore notifications and waits for them to register.
 * While holding both restore locks, it writes the request and runs the restore. Afterwards it
 * releases whichever lock is still held and turns the notifications off.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.RestoreRequestInfo
import com.elsadex.xapp.common.TransferResult

internal suspend fun requestStartRestore(
    btCamera: BTCamera,
    info: RestoreRequestInfo,
) {
    btCamera.enableNotifyToRestore(true)
    // If registration fails, a BLE error is posted and the function returns before any lock is
    // taken.
    if (!btCamera.waitCompleteRegisterNotification()) {
        BTCameraModel.postRestoreResult(TransferResult.BLE_Error, btCamera.cameraID)
        return
    }
    // Any exception is logged and the result counts as false, including a null restoreDisplayName
    // caught by the !! check.
    val result = try {
        BTCameraModel.restoreLock.lock(btCamera.cameraID)
        BTCameraModel.restoreRequestLock.lock(btCamera.cameraID)
        btCamera.writeRestoreRequest(info.type)
        BTCameraModel.startRestore(
            btCamera = btCamera,
            restoreDisplayName = info.restoreDisplayName!!,
            backUpRequestType = info.type,
        )
    } catch (e: Exception) {
        LogUtil.log(
            "BTCameraModel",
            "requestStartRestore",
            "error : ${e.stackTraceToString()}",
            logLevel = LogUtil.LogLevel.ERROR
        )
        false
    } finally {
        // Each lock is released only if it is still held, in the reverse order of locking.
        if (BTCameraModel.restoreRequestLock.isLocked()) {
            BTCameraModel.restoreRequestLock.unlock(btCamera.cameraID)
        }
        if (BTCameraModel.restoreLock.isLocked()) {
            BTCameraModel.restoreLock.unlock(btCamera.cameraID)
        }
    }

    // Only success is posted here. A false result posts nothing from this function.
    if (result) {
        BTCameraModel.postRestoreResult(TransferResult.Success, btCamera.cameraID)
    }

    btCamera.enableNotifyToRestore(false)
}
