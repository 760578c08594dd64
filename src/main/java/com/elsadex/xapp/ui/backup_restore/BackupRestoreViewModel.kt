/*
 * Backs the backup and restore screen for one camera. It reads, renames and deletes stored backup
 * entries through BackupRestoreRepository, and it queues backup and restore requests onto BLEQueue
 * from background coroutines. It passes camera events and system errors to the UI through a shared
 * event flow. initialize stores cameraID, which getCameraInfo checks against. startBackup stores
 * fileName and displayName, which notifyFinishBackup and removeBackupErrorData read later.
 * backupRestoreState is set by the start methods, by initialize and by incoming events in
 * notifyAllEvent.
 */
package com.elsadex.xapp.ui.backup_restore

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BTDiscoverState
import com.elsadex.xapp.common.BackUpRequestInfo
import com.elsadex.xapp.common.BackUpRequestType
import com.elsadex.xapp.common.BackupRestoreState
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LogUtil.LogLevel
import com.elsadex.xapp.common.RestoreRequestInfo
import com.elsadex.xapp.common.RestoreRequestType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.backuprestore.BackupRestoreRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

private const val TAG = "BackupRestoreViewModel"

/**
 * Implements BTCameraEventManagement, so camera events reach this instance through notifyAllEvent.
 */
class BackupRestoreViewModel : ViewModel(), BTCameraEventManagement {
    val lifecycleStateFlow = LifecycleStateFlow()
    private val _event = MutableSharedFlow<CustomEvent>()
    /**
     * startBackup sets this to CreatingBackup and startRestore sets it to ApplyingRestore.
     * initialize and a ConnectedStatus event set it back to Waiting. Both a BackupResult and a
     * RestoreResult event set it to CompleteBackup.
     */
    var backupRestoreState = BackupRestoreState.Waiting
    /**
     * Set by initialize, even when no camera is found for it. getCameraInfo answers only for this
     * ID.
     */
    var cameraID = ""
    /**
     * Set by startBackup together with displayName. notifyFinishBackup and removeBackupErrorData
     * read the value from the most recent backup.
     */
    var fileName = ""
    var displayName = ""
    /**
     * Set to true by initialize when the camera's discover state is SecondCompleted, or by a
     * DiscoverCompleted event. Nothing in this class sets it back to false.
     */
    var isDiscoverCompleted = false
    var backupRestoreResult: TransferResult? = null
    /**
     * While true, notifyAllEvent and notifySystemErrorEvent still run but emit nothing. initialize
     * resets it to false.
     */
    var isDestroyActivity = false
    init {
        // Registration runs at construction, so events can arrive before the screen has called
        // initialize.
        registerCustomEvent()
    }

    /**
     * Returns false when the repository has no camera for the ID, and leaves state and the list as
     * they were. The backup list is reloaded only when no backup or restore is running, so a
     * screen rebuilt mid-transfer keeps its list. The state is still forced to Waiting afterwards.
     * For example, with CreatingBackup the list is kept and the state becomes Waiting.
     */
    fun initialize(cameraID: String): Boolean {
        this.cameraID = cameraID
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(this.cameraID) ?: return false
        if (backupRestoreState != BackupRestoreState.CreatingBackup &&
            backupRestoreState != BackupRestoreState.ApplyingRestore) {
            BackupRestoreRepository.initializeBackupRestoreInfoList(btCamera.productName)
        }
        backupRestoreState = BackupRestoreState.Waiting
        isDestroyActivity = false
        if (btCamera.discoverState == BTDiscoverState.SecondCompleted) {
            isDiscoverCompleted = true
        }
        return true
    }

    /**
     * Returns the repository's result unchanged. On false it also emits a system error whose
     * detail text is "[1]:" followed by the product name.
     */
    fun readBackupRestoreInfoList(productName: String): Boolean {
        val result = BackupRestoreRepository.readBackupRestoreInfoList(productName)
        if (result) { return result }
        LogUtil.log(TAG,
            "readBackupRestoreInfoList",
            "return false. (SystemError No.69)",
            LogLevel.ERROR)

        notifySystemErrorEvent(
            CustomEvent(
                CustomEvent.Type.SystemError,
                mutableMapOf(
                    UserInfoKey.Item to SystemError(
                        ErrorCode.ERROR_BACKUP_RESTORE_READ_DATA_FILE.rawValue.toString(),
                        String.format("[1]:%s", productName)
                    )
                )
            )
        )
        return result
    }

    /**
     * Copies each repository entry into a UI-side BackupRestoreInfo and turns the numeric id into
     * a String. An empty repository list gives an empty result. toList hands back a separate
     * read-only copy.
     */
    fun getRestoreFileList(): List<BackupRestoreInfo> {
        val list = mutableListOf<BackupRestoreInfo>()
        for (backupRestoreInfo in BackupRestoreRepository.backupRestoreInfoList) {
            list.add(
                BackupRestoreInfo(backupRestoreInfo.id.toString(),
                    backupRestoreInfo.productName,
                    backupRestoreInfo.showFileName,
                    backupRestoreInfo.fileName,
                    backupRestoreInfo.order)
            )
        }
        return list.toList()
    }

    fun editRestoreFilename(index: Int, renameFileName: String): Boolean {
        // Guards only against an index at or past the end of the list. In that case a
        // read-backup-file error is emitted with the new name as detail.
        if (BackupRestoreRepository.backupRestoreInfoList.size <= index) {
            LogUtil.log(TAG,
                "editRestoreFilename",
                "return SystemError. (SystemError No.68)",
                LogLevel.ERROR)
            notifySystemErrorEvent(
                CustomEvent(
                    CustomEvent.Type.SystemError,
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_BACKUP_RESTORE_READ_BACKUP_FILE.rawValue.toString(),
                            String.format("[1]:%s", renameFileName)
                        )
                    )
                )
            )
            return false
        }
        // The rename is keyed by the entry's current display name, not by its index or file name.
        val oldShowFileName = BackupRestoreRepository.backupRestoreInfoList[index].showFileName
        // On failure the error event is emitted, but execution continues to the log line below.
        // The false result is then returned.
        val result = BackupRestoreRepository.updateShowFileName(oldShowFileName, renameFileName)
        if (!result) {
            LogUtil.log(TAG,
                "editRestoreFilename",
                "return SystemError. (SystemError No.58)",
                LogLevel.ERROR)
            notifySystemErrorEvent(
                CustomEvent(
                    CustomEvent.Type.SystemError,
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_BACKUP_RESTORE_RENAME_DATA_FILE.rawValue.toString(),
                            String.format("[1]:%s\n[2]:%s", renameFileName, 1)
                        )
                    )
                )
            )
        }
        LogUtil.log(TAG,"editRestoreFilename","return success. (edit restore fileName.)")
        return result
    }

    /**
     * Removes the backup file first and then the list entry for it. All three failure paths emit
     * the same remove-data-file error with the product name and return false.
     */
    fun removeRestoreData(cameraProductName: String, index: Int): Boolean {
        LogUtil.log(TAG, "removeRestoreData", "----->. cameraProductName:"+cameraProductName+", index:"+index)
        if (BackupRestoreRepository.backupRestoreInfoList.size <= index) {
            LogUtil.log(TAG,
                "removeRestoreData",
                "return SystemError. (SystemError No.67)",
                LogLevel.ERROR)
            notifySystemErrorEvent(
                CustomEvent(
                    CustomEvent.Type.SystemError,
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_BACKUP_RESTORE_REMOVE_DATA_FILE.rawValue.toString(),
                            String.format("[1]:%s", cameraProductName)
                        )
                    )
                )
            )
            return false
        }
        // If the file cannot be deleted, the list entry is left in place.
        val deleteBackupFile = BackupRestoreRepository.deleteBackupFile(BackupRestoreRepository.backupRestoreInfoList[index].fileName)
        if (!deleteBackupFile) {
            LogUtil.log(TAG,
                "removeRestoreData",
                "return SystemError. deleteBackupFile is " + deleteBackupFile + ". (SystemError No.67) ",
                LogLevel.ERROR)
            notifySystemErrorEvent(
                CustomEvent(
                    CustomEvent.Type.SystemError,
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_BACKUP_RESTORE_REMOVE_DATA_FILE.rawValue.toString(),
                            String.format("[1]:%s", cameraProductName)
                        )
                    )
                )
            )
            return false
        }
        // The entry is looked up again by index after the file deletion. If this step fails, the
        // file is already gone but its entry remains.
        val result = BackupRestoreRepository.deleteBackupRestoreInfoSpecifyFileName(BackupRestoreRepository.backupRestoreInfoList[index].showFileName)
        LogUtil.log(TAG,"removeRestoreData","return $result. (deleteBackupRestoreInfoSpecifyFileName is $result.)")
        if (!result) {
            LogUtil.log(TAG,
                "removeRestoreData",
                "return SystemError. (SystemError No.67) ",
                LogLevel.ERROR)
            notifySystemErrorEvent(
                CustomEvent(
                    CustomEvent.Type.SystemError,
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_BACKUP_RESTORE_REMOVE_DATA_FILE.rawValue.toString(),
                            String.format("[1]:%s", cameraProductName)
                        )
                    )
                )
            )
            return false
        }
        return true
    }

    /**
     * State and the two name fields are set synchronously, so they are visible as soon as this
     * returns. The queue insert runs later on Dispatchers.Default. The method itself never reports
     * success or failure; the outcome arrives later as a BackupResult event.
     */
    fun startBackup(cameraProductName: String, filename: String, backupFileDisplayTitle: String, cameraID: String) {
        LogUtil.log(TAG,
            "startBackup",
            "----->. " + "cameraProductName:" + cameraProductName + ", filename:" + filename + ", backupFileDisplayTitle:" + backupFileDisplayTitle + ", cameraID:" + cameraID)
        backupRestoreState = BackupRestoreState.CreatingBackup
        this.displayName = backupFileDisplayTitle
        this.fileName = filename
        viewModelScope.launch(Dispatchers.Default) {
            val info = BackUpRequestInfo(cameraID, filename, backupFileDisplayTitle, BackUpRequestType.BackUpRequest)
            val data = RequestData()
            data.requestId = QueueRequestId.BACKUP_REQUEST
            data.data = info
            BLEQueue.addQueue(data)
        }
        LogUtil.log(TAG,"startBackup","<-----.")
    }

    /**
     * Restore proceeds only if the backup file exists for this product, or can be moved into place
     * by moveBackupFileForRecovery. The move is tried only when the existence check fails, because
     * of short-circuit &&.
     */
    fun startRestore(fileName: String, cameraID: String, productName: String, showFileName: String) {
        LogUtil.log(TAG,
            "startRestore",
            "----->. " + "fileName:" + fileName + ", cameraID:" + cameraID)
        // When both checks fail, the stale entry is removed by its display name and an error is
        // emitted. backupRestoreState is left unchanged and nothing is queued.
        if (!BackupRestoreRepository.checkBackupFileExists(fileName, productName) &&
            !BackupRestoreRepository.moveBackupFileForRecovery(fileName)) {
            BackupRestoreRepository.deleteBackupRestoreInfoSpecifyFileName(showFileName)
            LogUtil.log(TAG,
                "startRestore",
                "return SystemError. (SystemError No.68) ",
                LogLevel.ERROR)
            notifySystemErrorEvent(
                CustomEvent(
                    CustomEvent.Type.SystemError,
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_BACKUP_RESTORE_READ_BACKUP_FILE.rawValue.toString(),
                            String.format("[1]:%s", productName)
                        )
                    )
                )
            )
            return
        }
        // Set before the request is queued, so the screen shows the applying state even while the
        // queue insert is still pending.
        backupRestoreState = BackupRestoreState.ApplyingRestore
        viewModelScope.launch(Dispatchers.Default) {
            val data = RequestData()
            data.requestId = QueueRequestId.RESTORE_REQUEST
            data.data = RestoreRequestInfo(cameraID, fileName, RestoreRequestType.RestoreRequest)
            BLEQueue.addQueue(data)
        }
        LogUtil.log(TAG,"startRestore","<-----.")
    }

    /**
     * Returns null for any ID other than the one passed to initialize, even if that camera is
     * registered.
     */
    fun getCameraInfo(cameraID: String): BTCamera? {
        if (this.cameraID != cameraID) {
            return null
        }
        return BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
    }

    /**
     * Passes straight through to the repository's connection check for the given target.
     */
    fun isBLEConnected(target: String): Boolean {
        return BTEntryCameraRepository.isBLEConnect(target)
    }

    @Throws(InterruptedException::class)
    private fun notifyFinishBackup(cameraProductName: String): Boolean {
        if (cameraProductName.isEmpty() || fileName.isEmpty() || displayName.isEmpty()) {
            LogUtil.log(TAG,
                "notifyFinishBackup",
                "parameter is empty. " + "cameraProductName:" + cameraProductName + ", fileName:" + fileName + ", displayName:" + displayName)
            return false
        }
        // Records the finished backup as a new list entry under the stored display name and file
        // name.
        return BackupRestoreRepository.insertBackupRestoreInfo(cameraProductName, displayName, fileName)
    }

    /**
     * Returns an empty string if either the manufacturer name or the product name is empty.
     * Otherwise it fills string resource _14_01A_003 with the manufacturer name and the model
     * display name that Utils derives from the product name.
     */
    fun getCameraModelDisplayName(btCamera: BTCamera): String {
        if (btCamera.cameraManufactureName.isEmpty()) {
            LogUtil.log(TAG,"getCameraModelDisplayName","cameraManufactureName.isEmpty.")
            return ""
        }

        if (btCamera.productName.isEmpty()) {
            LogUtil.log(TAG,"getCameraModelDisplayName","productName.isEmpty.")
            return ""
        }
        val modelDisplayName = Utils.getCameraModelDisplayName(btCamera.productName)
        val cameraModelDisplayName = Utils.stringFormatCustom(MainApplication.instance.getString(R.string._14_01A_003),btCamera.cameraManufactureName, modelDisplayName)
        LogUtil.log(TAG,"getCameraModelDisplayName", "modelDisplayName:$cameraModelDisplayName")
        return cameraModelDisplayName
    }

    /**
     * Same empty-string rule as getCameraModelDisplayName, but it checks localName instead. It
     * fills resource _14_01A_002 with the manufacturer name and localName.
     */
    fun getCameraDisplayName(btCamera: BTCamera): String {
        if (btCamera.cameraManufactureName.isEmpty()) {
            LogUtil.log(TAG,"getCameraDisplayName","cameraManufactureName.isEmpty.")
            return ""
        }

        if (btCamera.localName.isEmpty()) {
            LogUtil.log(TAG,"getCameraDisplayName","localName.isEmpty.")
            return ""
        }
        val cameraDisplayName = Utils.stringFormatCustom(MainApplication.instance.getString(R.string._14_01A_002), btCamera.cameraManufactureName, btCamera.localName)
        LogUtil.log(TAG,"getCameraDisplayName", "modelDisplayName:$cameraDisplayName")
        return cameraDisplayName
    }

    fun getCameraImage(btCamera: BTCamera): Uri {
        // When no image path is found, it returns a Uri parsed from an empty string, so callers
        // always get a non-null Uri.
        return CameraInfoModel.getCameraImagePath(btCamera.productName, btCamera.yNumber) ?: Uri.parse("")
    }

    /**
     * Deletes the backup files first, then the stored entries. Neither result is checked.
     */
    fun removeAllRestoreData() {
        BackupRestoreRepository.deleteAllBackupFile()
        BackupRestoreRepository.deleteBackupRestoreInfoSpecifyProductName()
    }

    fun removeBackupErrorData() {
        // Deletes only the file named by the last startBackup. The backup list is not changed.
        BackupRestoreRepository.deleteBackupFile(fileName)
    }

    /**
     * Passes the camera ID to UiUtils and returns its thumbnail Uri, or null.
     */
    fun getThumbnailImageFile(cameraID: String): Uri? {
        return UiUtils.getThumbnailImageFile(cameraID)
    }

    /**
     * State fields are updated before the isDestroyActivity check, so they stay current while no
     * screen is attached. Only the emit is skipped. A RestoreResult also maps to CompleteBackup.
     * Event types with no case here change nothing but are still emitted.
     */
    override fun notifyAllEvent(event: CustomEvent) {
        LogUtil.log(TAG,"notifyAllEvent","type:"+event.type+", hashCode:"+ hashCode())
        when (event.type) {
            CustomEvent.Type.BackupResult -> {
                backupRestoreState = BackupRestoreState.CompleteBackup
            }
            CustomEvent.Type.RestoreResult -> {
                backupRestoreState = BackupRestoreState.CompleteBackup
            }
            CustomEvent.Type.ConnectedStatus -> {
                backupRestoreState = BackupRestoreState.Waiting
            }
            CustomEvent.Type.DiscoverCompleted -> {
                isDiscoverCompleted = true
            }
            else -> {
            }
        }
        if (isDestroyActivity) {
            return
        }
        // emit suspends, so it runs in a viewModelScope coroutine. Delivery therefore happens
        // after this method returns.
        viewModelScope.launch {
            _event.emit(event)
        }
    }

    /**
     * Shares the flow and the isDestroyActivity gate with notifyAllEvent, so errors and camera
     * events reach collectors through the same buffered stream.
     */
    private fun notifySystemErrorEvent(systemError: CustomEvent) {
        if (isDestroyActivity) {
            return
        }
        viewModelScope.launch {
            _event.emit(systemError)
        }
    }

    // Events are held back until the observing lifecycle has started.
    val event = _event
        .bufferUntilStarted(
            lifecycleStateFlow
        )
        .shareIn(viewModelScope, SharingStarted.Eagerly)
}
