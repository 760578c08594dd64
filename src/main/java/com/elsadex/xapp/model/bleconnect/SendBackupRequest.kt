/*
 * Runs a backup on one camera. It enables backup notifications and waits for them to register.
 * While holding both backup locks, it writes the request and runs the backup sequence with
 * isBackupSequence set. A successful non-IPTC backup is recorded in the repository. The locks and
 * the flag are reset in the finally block, and then notifications are disabled.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.BackUpRequestInfo
import com.elsadex.xapp.common.BackUpRequestType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.backuprestore.BackupRestoreRepository

internal suspend fun sendBackupRequest(
    btCamera: BTCamera,
    info: BackUpRequestInfo,
) {
    btCamera.enableNotifyToBackup(true)
    // If registration fails, a BLE error is posted and the function exits before any lock or flag
    // is touched.
    if (!btCamera.waitCompleteRegisterNotification()) {
        BTCameraModel.postBackupResult(TransferResult.BLE_Error, btCamera.cameraID)
        return
    }
    try {
        try {
            BTCameraModel.backupLock.lock(btCamera.cameraID)
            BTCameraModel.backupRequestLock.lock(btCamera.cameraID)
            btCamera.writeBackupRequest(info.type)

            BTCameraModel.isBackupSequence = true
            val result = BTCameraModel.backupSequence(
                btCamera,
                info.backupFileName!!,
                info.type
            )
            // IPTC requests are never recorded, and a false result skips recording without posting
            // anything here.
            if (result && info.type != BackUpRequestType.IPTCRequest) {
                val isWrite = BackupRestoreRepository.insertBackupRestoreInfo(
                    productName = btCamera.productName,
                    displayName = info.backupDisplayName!!,
                    fileName = info.backupFileName!!,
                )
                // A failed write posts a system error that names the product. The backup itself is
                // not undone.
                if (!isWrite) {
                    BTCameraModel.postSystemError(
                        errorCode = ErrorCode.ERROR_BACKUP_RESTORE_WRITE_DATA_FILE,
                        errorArgument = String.format("[1]:%s", btCamera.productName),
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and reported as a BLE error, including a null file name or
            // display name caught by the !! checks.
            BTCameraModel.outputLog(
                methodName = "sendBackupRequest",
                msg = e.message.toString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            BTCameraModel.postBackupResult(TransferResult.BLE_Error, btCamera.cameraID)
        }
    } finally {
        if (BTCameraModel.backupRequestLock.isLocked()) {
            BTCameraModel.backupRequestLock.unlock(btCamera.cameraID)
        }
        if (BTCameraModel.backupLock.isLocked()) {
            BTCameraModel.backupLock.unlock(btCamera.cameraID)
        }
        // Reset even after an exception, so the flag does not stay true once the sequence has
        // ended.
        BTCameraModel.isBackupSequence = false
    }

    btCamera.enableNotifyToBackup(false)
}
