/*
 * Runs a single BLE request loop: requests added to BLEQueue are popped one at a time on an IO
 * coroutine and dispatched either to BTManager (scan, connect, disconnect) or to reads and writes
 * on the BTCamera found by camera ID. Backup, restore and log-transfer requests launch their own
 * coroutine on the same scope, so the loop can move on while they run. Remote releases are queued
 * on stack. A log transfer takes two calls in a fixed order: xLogTransferRequestSequence sets
 * fileNum and the shared request type, and xLogTransferStartSequence then reads both.
 * abortTransfer, bStopFromCamera and the locks are shared by every camera.
 */
package com.elsadex.xapp.model.bleconnect

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.*
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.iptc.IPTCRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.elsadex.xapp.model.bleconnect.resumeLogTransfer as resumeLogTransferTask
import com.elsadex.xapp.model.bleconnect.stopLogTransfer as stopLogTransferTask
import com.elsadex.xapp.model.bleconnect.suspendLogTransfer as suspendLogTransferTask

/**
 * Holds the BLE scanning manager and runs BLEQueue: requests are taken in the order they were
 * added and executed one after another; the long transfers (backup, restore, log transfer, remote
 * release) run in their own coroutine and are serialised by the locks below. Results go out on
 * CustomEventBus (post*).
 */
@SuppressLint("MissingPermission")
object BTCameraModel {
    private val TAG = BTCameraModel::class.java.simpleName
    /**
     * When the queue is empty the loop sleeps this long before checking again, so a newly added
     * request can wait up to about 100 ms before it starts.
     */
    private const val QUEUE_POLL_MILLIS = 100L

    /**
     * Returns the object itself, so BTCameraModel.instance and BTCameraModel are the same
     * reference.
     */
    val instance: BTCameraModel
        get() = this

    /**
     * Created eagerly but unusable until initializeManager has passed it a scanner.
     */
    val btManager = BTManager()
    /**
     * Set only after btManager.initialize returns and never cleared here, so a manager initialized
     * once stays in use even if Bluetooth is later turned off.
     */
    private var bManagerInitialized = false
    /**
     * Non-null once initialize has started the loop; this is the guard that makes later initialize
     * calls return early.
     */
    private var queueJob: Job? = null
    /**
     * With SupervisorJob, a failing transfer coroutine (for example one that throws because
     * waitNotify returned null) does not cancel the queue loop or the other launched transfers.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set only in initialize. initializeManager and REMOTE_BOOT_REQUEST read it, so both need
     * initialize to have run first; isBondedCamera uses MainApplication.context instead.
     */
    private lateinit var appContext: Context

    /**
     * Each remote release request is appended here by addRemoteReleaseRequest, which then launches
     * remoteReleaseTimerTaskRun.
     */
    val stack = ArrayDeque<ShootingRequestInfo>()
    /**
     * isBusy reports busy while this is held. remoteRelease unlocks it itself when the camera is
     * unknown, so it is expected to be held when remoteRelease is entered.
     */
    val duringRemoteRelease = BTDelayLock(LOCK_WAIT_INTERVAL_MS)
    /**
     * Of the four delay locks, isBusy checks only backupLock and restoreLock; nothing in this
     * object reads the request locks.
     */
    val backupLock = BTCameraDelayLock(LOCK_WAIT_INTERVAL_MS, "backup")
    val backupRequestLock = BTCameraDelayLock(LOCK_WAIT_INTERVAL_MS, "backupRequest")
    val restoreLock = BTCameraDelayLock(LOCK_WAIT_INTERVAL_MS, "restore")
    val restoreRequestLock = BTCameraDelayLock(LOCK_WAIT_INTERVAL_MS, "restoreRequest")
    /**
     * isBusy treats a held xLogTransferLock as busy.
     */
    val xLogTransferLock = Mutex()
    val xLogTransferRequestLock = Mutex()
    /** Held while the user has paused a log transfer; the transfer waits on it between files. */
    val xLogTransferSuspendLock = Mutex()
    /**
     * Per-camera abort flag. xLogTransferStartSequence clears it for its camera before the first
     * file, checks it before each file and clears it with an empty ID in finally.
     */
    val abortTransfer = AbortTransfer()
    var isBackupSequence = false
    /**
     * Set to true by receiveFile when the camera finishes a transaction before the whole file has
     * arrived; nothing in this object sets it back to false.
     */
    var bStopFromCamera = false
    /**
     * Written by xLogTransferRequestSequence and read by xLogTransferStartSequence to choose the
     * folder. Only one value exists for all cameras, so a start follows whichever request ran
     * last.
     */
    private var xLogTransferRequestType = XLogTransferRequestType.None

    /** Sets up scanning and starts taking requests from BLEQueue; later calls do nothing. */
    fun initialize(context: Context) {
        // A second call does not replace appContext or start a second loop.
        if (queueJob != null) return
        // The application context is kept because a context held by a singleton outlives any one
        // screen.
        appContext = context.applicationContext
        // The result is ignored. If Bluetooth is off, each scan or delete request calls
        // initializeManager again until it succeeds.
        initializeManager()
        queueJob = scope.launch {
            while (isActive) {
                // execRequest is awaited before the next pop, so any request that does its work
                // inline (a read, a write or a delete) holds up the queue until it finishes.
                // Transfers return at once because they launch their own coroutine.
                if (BLEQueue.getQueueQty() > 0) execRequest(BLEQueue.popQueue()) else delay(QUEUE_POLL_MILLIS)
            }
        }
    }

    /** BTManager needs the LE scanner, which exists only while Bluetooth is on. */
    private fun initializeManager(): Boolean {
        if (bManagerInitialized) return true
        // Returns false, leaving the flag unset, when there is no BluetoothManager or adapter, or
        // when the LE scanner is null because Bluetooth is off.
        val scanner = ContextCompat.getSystemService(appContext, BluetoothManager::class.java)?.adapter?.bluetoothLeScanner
            ?: return false
        btManager.initialize(appContext, BTCameraPermission(appContext), scanner)
        // Set after initialize, so if initialize throws, the flag stays false and the next request
        // tries again.
        bManagerInitialized = true
        return true
    }

    /**
     * The request currently executing has already been popped, so it counts toward busy only
     * through a lock it holds. backupRequestLock, restoreRequestLock and the log request and
     * suspend mutexes are not checked.
     */
    fun isBusy(): Boolean = BLEQueue.getQueueQty() > 0 || backupLock.isLocked() || restoreLock.isLocked() ||
            xLogTransferLock.isLocked || duringRemoteRelease.isLocked()

    private fun camera(cameraID: String?): BTCamera? = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)

    /**
     * The payload is attached after RequestData is built. execRequest casts it back according to
     * requestId.
     */
    private fun enqueue(requestId: QueueRequestId, data: Any?) = BLEQueue.addQueue(RequestData(requestId).also { it.data = data })

    private suspend fun execRequest(request: RequestData) {
        outputLog("execRequest", "requestId:${request.requestId}")
        // Each branch casts data to the type that its requestId expects. A payload of the wrong
        // type throws ClassCastException, which the catch below logs; no result is posted.
        val data = request.data
        try {
            when (request.requestId) {
                // If the manager cannot be initialized, scan requests are dropped without any
                // event.
                QueueRequestId.START_PAIRING -> if (initializeManager()) btManager.startScanLeDevice(PairingMode.PAIRING, "")
                QueueRequestId.STOP_PAIRING -> if (initializeManager()) btManager.stopScanLeDevice(true)
                QueueRequestId.STOP_SCANNING -> if (initializeManager()) btManager.stopScanLeDevice(false)
                QueueRequestId.RESTART_PAIRING, QueueRequestId.RESTART_SCANNING ->
                    if (initializeManager()) btManager.startScanLeDevice(PairingMode.RE_PAIRING, "")
                QueueRequestId.START_CONNECT -> if (initializeManager()) btManager.startScanLeDevice(PairingMode.RE_CONNECT, data as String)
                QueueRequestId.DELETE_CAMERA ->
                    if (initializeManager()) btManager.execDisconnect(data as String) else BTEntryCameraRepository.removeCameraInfo(data as String)
                QueueRequestId.REMOTE_RELEASE -> addRemoteReleaseRequest(data as ShootingRequestInfo)
                // For an unknown camera ID the request is skipped and nothing is posted.
                QueueRequestId.CHANGE_CAMERA_NAME -> (data as CameraNameWriteRequestInfo).let { info -> camera(info.cameraID)?.let { setCameraName(it, info) } }
                QueueRequestId.FUNCTION_LAUNCH_REQUEST -> (data as FunctionLaunchRequestInfo).let { camera(it.cameraID)?.writeFunctionLaunchRequest(it.type) }
                QueueRequestId.BACKUP_REQUEST -> (data as BackUpRequestInfo).let { info ->
                    camera(info.cameraID)?.let { scope.launch { sendBackupRequest(it, info) } }
                        ?: postBackupResult(TransferResult.SystemErrorNoExistCamera, info.cameraID ?: "")
                }
                QueueRequestId.RESTORE_REQUEST -> (data as RestoreRequestInfo).let { info ->
                    camera(info.cameraID)?.let { scope.launch { requestStartRestore(it, info) } }
                        ?: postRestoreResult(TransferResult.SystemErrorNoExistCamera, info.cameraID ?: "")
                }
                QueueRequestId.LOG_TRANSFER_REQUEST -> (data as XLogTransferRequestInfo).let { info ->
                    camera(info.cameraID)?.let { scope.launch { requestLogTransferTask(it, info) } }
                        ?: postXLogTransferResult(TransferResult.SystemErrorNoExistCamera, info.cameraID ?: "")
                }
                // An unknown camera is ignored here, unlike LOG_TRANSFER_REQUEST, which posts an
                // error.
                QueueRequestId.START_LOG_TRANSFER -> camera(data as String)?.let { scope.launch { startLogTransfer(it) } }
                QueueRequestId.STOP_LOG_TRANSFER -> stopLogTransferTask(data as String)
                QueueRequestId.XLOG_SETTING -> camera(data as String)?.let {
                    // A value edited in the cache takes precedence over the setting last read from
                    // the camera.
                    setLogSetting(it, BTEntryCameraRepository.getLogSettingFromCache(data) ?: it.loggingSetting)
                }
                QueueRequestId.SET_IMAGE_RESIZE -> (data as ImageResizeWriteRequestInfo).let { info ->
                    camera(info.cameraID)?.let { setImageResize(it, info); readImageResize(it.cameraID, true) }
                }
                QueueRequestId.SET_IMAGE_RESIZE_RATE ->
                    (data as ImageResizeRateWriteRequestInfo).let { info -> camera(info.cameraID)?.let { setImageResizeRate(it, info); readImageResizeRate(it.cameraID, true) } }
                QueueRequestId.SET_IPTC_SETTING -> (data as IPTCSettingWriteRequestInfo).let { info -> camera(info.cameraID)?.let { setIPTCSetting(it, info) } }
                QueueRequestId.SET_REMOTE_BOOT_SETTING ->
                    (data as RemoteBootSettingWriteRequestInfo).let { info -> camera(info.cameraID)?.let { setRemoteBootSetting(it, info) } }
                QueueRequestId.SET_LOCATION_SYNC ->
                    (data as LocationSyncSettingWriteRequestInfo).let { info -> camera(info.cameraID)?.let { setLocationSyncSetting(it, info) } }
                // toList works on a copy, so changes to the connected list during the writes do
                // not affect the iteration. Every connected camera gets the same interval from the
                // app settings.
                QueueRequestId.SET_LOCATION_SYNC_CYCLE_FOR_ALL_CAMERA -> BTEntryCameraRepository.getConnectedCameraList().toList().forEach {
                    it.writeLocationSyncCycle(AppSettingRepository.appSettingInfoRepository.updateLocationInfoInterval)
                }
                QueueRequestId.FIRMWARE_UPDATE_REQUEST -> requestFirmwareUpdateTask(data as FirmwareUpdateRequestInfo)
                QueueRequestId.SET_DISCONNECTED_REASON ->
                    (data as SetDisconnectedReasonInfo).let { camera(it.cameraID)?.writeDisconnectedReason(it.disConnectedReason) }
                // A null cameraID becomes "", and the Boolean result is discarded.
                QueueRequestId.POWER_CONTROL_REQUEST -> (data as PowerControlWriteRequestInfo).let { requestPowerControl(it.cameraID ?: "", it.writeValue) }
                QueueRequestId.REMOTE_BOOT_REQUEST -> requestRemoteBoot(data as String, appContext)
                else -> outputLog("execRequest", "not handled. requestId:${request.requestId}")
            }
        } catch (e: Exception) {
            outputLog("execRequest", "requestId:${request.requestId}, error:${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
        }
    }

    // *** log transfer: requests from the screens and the periodic fetching ***

    fun requestLogTransfer(cameraID: String, type: XLogTransferRequestType) =
        enqueue(QueueRequestId.LOG_TRANSFER_REQUEST, XLogTransferRequestInfo(cameraID, type))

    fun requestStartLogTransfer(cameraID: String) = enqueue(QueueRequestId.START_LOG_TRANSFER, cameraID)

    fun stopLogTransfer(cameraID: String) = enqueue(QueueRequestId.STOP_LOG_TRANSFER, cameraID)

    /**
     * runBlocking blocks the calling thread until the suspend task returns.
     */
    fun suspendLogTransfer(cameraID: String) = runBlocking { suspendLogTransferTask(cameraID) }

    fun resumeLogTransfer(cameraID: String) = resumeLogTransferTask(cameraID)

    /**
     * Blocks the calling thread in the same way as suspendLogTransfer.
     */
    fun abortLogTransfer(cameraID: String) = runBlocking { abortLogTransferTask(cameraID) }

    /**
     * After the log transfer request: the camera answers on the log transfer state; when it can
     * transfer, the number of files is read. The result goes out as LogTransferState.
     */
    internal suspend fun xLogTransferRequestSequence(btCamera: BTCamera, type: XLogTransferRequestType) {
        // Stored before waiting, so the folder choice in xLogTransferStartSequence follows this
        // request even if the state check below fails.
        xLogTransferRequestType = type
        // A null notification throws instead of posting a result; the exception ends the launched
        // coroutine.
        val state = btCamera.waitNotify(CHARACTERISTIC_FF_LOG_TRANSFER_STATE) ?: throw IllegalStateException("no log transfer state")
        // Reset first, so a camera that is not transferable, or a failed read, never leaves an old
        // count behind for the next start sequence.
        btCamera.fileNum = 0u
        val transferable = state.second.u16() == XLogTransferState.Transferable.value
        // The file count is read only when the camera reports Transferable.
        if (transferable && !btCamera.readAndApply(CHARACTERISTIC_FF_FILE_NUMBER)) {
            postXLogTransferResult(TransferResult.File_Info_Error, btCamera.cameraID)
            return
        }
        // A state other than Transferable is reported with the same code that the backup path
        // uses.
        postXLogTransferResult(if (transferable) TransferResult.Success else TransferResult.Not_Transfer_Backup_Error, btCamera.cameraID)
    }

    /**
     * Receives the fileNum files one by one (index, file information, partial data), waiting while
     * suspended and stopping on abort; the files go to the vital or the log folder.
     */
    internal suspend fun xLogTransferStartSequence(btCamera: BTCamera) {
        val cameraID = btCamera.cameraID
        // With fileNum 0 the range 1..0 is empty: the camera gets a Success result and
        // FinishLogTransfer reports 0 of 0.
        val total = btCamera.fileNum.toInt()
        val folder = if (xLogTransferRequestType == XLogTransferRequestType.VitalTransferRequest) {
            XAppCommon.getVitalFolderPath()
        } else {
            XAppCommon.xLogFolderPath()
        }
        val files = mutableListOf<String>()
        var result = TransferResult.Success
        // Any abort flag left from before the start is dropped, so only an abort made during this
        // transfer stops it.
        abortTransfer.setAbortTransfer(false, cameraID)
        try {
            for (index in 1..total) {
                // The empty withLock waits while the user's pause holds the suspend lock and then
                // releases it at once. A pause therefore takes effect between files, never in the
                // middle of one.
                xLogTransferSuspendLock.withLock { }
                // Checked after the wait, so an abort made while paused ends the transfer as
                // Suspend, which the camera receives as Cancel.
                if (abortTransfer.isAbortTransfer(cameraID)) {
                    result = TransferResult.Suspend
                    break
                }
                // Indices run from 1 to total. Writing the index makes the camera present that
                // file's information and data.
                if (btCamera.write(CHARACTERISTIC_FF_FILE_TRANSFER_INDEX, index.toUShort().le()) != BtWriteResult.Success) {
                    result = TransferResult.BLE_Error
                    break
                }
                val info = readFileInformation(btCamera)
                if (info == null) {
                    result = TransferResult.File_Info_Error
                    break
                }
                val (received, data) = receiveFile(btCamera, info.fileSize)
                if (received != TransferResult.Success) {
                    result = received
                    break
                }
                // The name supplied by the camera is used as given inside the chosen folder;
                // writeBytes replaces any existing file with that name.
                val file = File(folder, info.fileName)
                if (runCatching { file.writeBytes(data) }.isFailure) {
                    result = TransferResult.Save_Error
                    break
                }
                files.add(file.path)
                // Sent after each saved file, for example TotalNum 5 and RecvNum 2 after the
                // second file.
                CustomEventBus.post(CustomEvent(CustomEvent.Type.ProgressLogTransfer,
                    mapOf(UserInfoKey.TotalNum to total, UserInfoKey.RecvNum to files.size)))
            }
        } finally {
            // Runs even when the loop throws, so no abort flag survives the transfer.
            abortTransfer.setAbortTransfer(false, "")
        }
        // Success maps to Success and Suspend to Cancel; every other stop reason (BLE, file info,
        // checksum, save, End_From_Camera) maps to Failure.
        val transferResult = when (result) {
            TransferResult.Success -> FFFileTransferResultVal.Success
            TransferResult.Suspend -> FFFileTransferResultVal.Cancel
            else -> FFFileTransferResultVal.Failure
        }
        btCamera.writeTransferResult(transferResult.value)
        // The files list holds only the files that were saved. This event carries no camera ID.
        postFinishXLogTransferResult(result, files.size, total, files)
    }

    // *** backup and restore ***

    /**
     * After the backup request: waits for the camera's backup state, receives the file and stores
     * it (IPTC: expanded into IPTCRepository's camera profile). Posts every outcome; true on success.
     */
    internal suspend fun backupSequence(btCamera: BTCamera, fileName: String, type: BackUpRequestType): Boolean {
        val cameraID = btCamera.cameraID
        // A null notification throws; nothing is posted in that case.
        val state = btCamera.waitNotify(CHARACTERISTIC_FF_BACKUP_STATE) ?: throw IllegalStateException("no backup state")
        if (state.second.u16() != BackUpState.Transferable.value) {
            postBackupResult(TransferResult.Not_Transfer_Backup_Error, cameraID)
            return false
        }
        val info = readFileInformation(btCamera) ?: run {
            postBackupResult(TransferResult.File_Info_Error, cameraID)
            return false
        }
        val (received, data) = receiveFile(btCamera, info.fileSize)
        // The camera is told the outcome of the reception only. Success is sent even if the later
        // decompression, IPTC read or file save fails.
        btCamera.writeTransferResult(
            (if (received == TransferResult.Success) FFFileTransferResultVal.Success else FFFileTransferResultVal.Failure).value)
        val result = when {
            received != TransferResult.Success -> received
            type == BackUpRequestType.IPTCRequest -> {
                // The second argument is 16 times the compressed size with a 64 KiB minimum: 2,000
                // bytes give max(32,000, 65,536) = 65,536, and 10,000 bytes give 160,000.
                val xmp = Utils.decompressData(data, maxOf(data.size * 16, 64 * 1024))
                when {
                    xmp == null -> TransferResult.DecompressError
                    // An IPTC backup is never written to the backup folder; only IPTCRepository
                    // receives it, under the name the camera sent.
                    !IPTCRepository.readIPTCFile(info.fileName, xmp) -> TransferResult.Read_Error
                    else -> TransferResult.Success
                }
            }
            // Other backups are saved under the caller's fileName, not the name in the camera's
            // file information.
            runCatching { File(XAppCommon.backupFolderPath(btCamera.productName), fileName).writeBytes(data) }.isFailure ->
                TransferResult.Save_Error
            else -> TransferResult.Success
        }
        postBackupResult(result, cameraID)
        return result == TransferResult.Success
    }

    /**
     * After the restore request: waits for the camera's restore state, sends the file information
     * and the data in FILE_PARTIAL_SIZE frames, then waits for the camera to finish processing.
     * Failures are posted here; the caller posts success.
     */
    internal suspend fun startRestore(btCamera: BTCamera, restoreDisplayName: String, backUpRequestType: RestoreRequestType): Boolean {
        val cameraID = btCamera.cameraID
        val state = btCamera.waitNotify(CHARACTERISTIC_FF_RESTORE_STATE) ?: throw IllegalStateException("no restore state")
        // Any state other than Transferable is reported as Camera_Busy_Error.
        if (state.second.u16() != RestoreState.Transferable.value) {
            postRestoreResult(TransferResult.Camera_Busy_Error, cameraID)
            return false
        }
        val data = if (backUpRequestType == RestoreRequestType.IPTCRequest) {
            IPTCRepository.xmpCompressData
        } else {
            runCatching { File(XAppCommon.backupFolderPath(btCamera.productName), restoreDisplayName).readBytes() }.getOrNull()
        } ?: run {
            postRestoreResult(TransferResult.Read_Error, cameraID)
            return false
        }
        val name = restoreDisplayName.toByteArray()
        // The name is encoded with the default charset and cut to fileSizeSectionPosition bytes;
        // bytes it does not fill stay zero because allocate zero-fills. putInt writes the size
        // little endian at that absolute position, so a 7-byte name and 1,000 bytes of data give
        // name bytes 0–6, zeros, then 1,000.
        val information = ByteBuffer.allocate(RestoreFileInformation.characteristicFieldSize).order(ByteOrder.LITTLE_ENDIAN)
            .put(name, 0, minOf(name.size, RestoreFileInformation.fileSizeSectionPosition))
            .putInt(RestoreFileInformation.fileSizeSectionPosition, data.size).array()
        var written = btCamera.write(CHARACTERISTIC_FF_FILE_INFORMATION, information) == BtWriteResult.Success
        var seqNo = 0
        var offset = 0
        // Frames stop at the first failed write. Empty data sends only the file information and
        // goes straight to waiting for the finish.
        while (written && offset < data.size) {
            val chunk = data.copyOfRange(offset, minOf(offset + FILE_PARTIAL_SIZE, data.size))
            // For example, 2.5 × FILE_PARTIAL_SIZE bytes go as frames 0, 1 and 2, the last half
            // full. Each checksum uses the same sum that receiveFile verifies.
            val frame = PartialData(seqNo.toUShort(), chunk.size.toUInt(), ByteBuffer.wrap(chunk), checksum(chunk)).getByteArray()
            written = btCamera.write(CHARACTERISTIC_FF_FILE_PARTIAL_DATA, frame) == BtWriteResult.Success
            offset += chunk.size
            seqNo++
        }
        while (written) {
            val transaction = btCamera.waitNotify(CHARACTERISTIC_FF_FILE_TRANSACTION_STATE) ?: throw IllegalStateException("no transaction state")
            // Transaction states other than Error and the two finishes are skipped, and the loop
            // waits again.
            when (transaction.second.u16()) {
                FFFileTransactionStateVal.Error.value -> written = false
                // Success is returned without posting; the caller posts it.
                FFFileTransactionStateVal.FinishFileTransferProcess.value, FFFileTransactionStateVal.FinishTransfer.value -> return true
            }
        }
        postRestoreResult(TransferResult.Write_Error, cameraID)
        return false
    }

    /** File information: name in the first 40 bytes, size (little endian) after it. */
    private suspend fun readFileInformation(btCamera: BTCamera): FFFileInformation? {
        val value = btCamera.read(CHARACTERISTIC_FF_FILE_INFORMATION) ?: return null
        // A value shorter than the full field is rejected rather than partly parsed.
        if (value.size < RestoreFileInformation.characteristicFieldSize) return null
        return FFFileInformation(value.copyOf(RestoreFileInformation.fileSizeSectionPosition).text(),
            value.u32(RestoreFileInformation.fileSizeSectionPosition))
    }

    /**
     * Collects FILE_PARTIAL_DATA frames until fileSize bytes have arrived. An error transaction
     * state fails the read; a finish from the camera before the end marks bStopFromCamera.
     */
    private suspend fun receiveFile(btCamera: BTCamera, fileSize: UInt): Pair<TransferResult, ByteArray> {
        val out = ByteArrayOutputStream()
        // Stops once at least fileSize bytes have arrived; a last frame that overshoots is kept
        // whole, so the data can be longer than fileSize. A fileSize of 0 returns Success without
        // waiting for anything.
        while (out.size().toUInt() < fileSize) {
            // One wait covers both characteristics; a null result ends as BLE_Error with whatever
            // has arrived so far.
            val (uuid, value) = btCamera.waitNotify(CHARACTERISTIC_FF_FILE_PARTIAL_DATA, CHARACTERISTIC_FF_FILE_TRANSACTION_STATE)
                ?: return Pair(TransferResult.BLE_Error, out.toByteArray())
            if (uuid == CHARACTERISTIC_FF_FILE_TRANSACTION_STATE) {
                when (value.u16()) {
                    FFFileTransactionStateVal.Error.value -> return Pair(TransferResult.Read_Error, out.toByteArray())
                    FFFileTransactionStateVal.FinishTransfer.value -> {
                        bStopFromCamera = true
                        return Pair(TransferResult.End_From_Camera, out.toByteArray())
                    }
                }
                // Transaction values other than Error and FinishTransfer are skipped, and the wait
                // continues.
                continue
            }
            val partial = parsePartialData(value) ?: return Pair(TransferResult.Read_Error, out.toByteArray())
            val bytes = partial.partialData.toByteArray()
            if (checksum(bytes) != partial.checksum) return Pair(TransferResult.CheckSum_Error, out.toByteArray())
            // seqNo is not checked: frames are appended in the order they arrive.
            out.write(bytes)
        }
        return Pair(TransferResult.Success, out.toByteArray())
    }

    /** seqNo (2), size (4), data (size), checksum (2), little endian; null when the frame is short. */
    internal fun parsePartialData(value: ByteArray): FFFilePartialData? {
        val size = value.u32(2)
        // Compared as Long so a large size cannot overflow. For example, a size of 4,294,967,295
        // gives 4,294,967,303, which exceeds any frame length and returns null. A 10-byte frame
        // with size 2 passes, with data in bytes 6–7 and the checksum at byte 8.
        if (value.size < 8 || value.size.toLong() < 8L + size.toLong()) return null
        // toInt is safe here because the check above keeps size at or below value.size − 8.
        val end = 6 + size.toInt()
        return FFFilePartialData(value.u16(), size, value.copyOfRange(6, end).toMutableList(), value.u16(end))
    }

    /** Sum of the bytes taken unsigned, kept to 16 bits. */
    internal fun checksum(data: ByteArray): UShort = (data.sumOf { it.toInt() and 0xFF } and 0xFFFF).toUShort()

    // *** remote release ***

    fun addRemoteReleaseRequest(info: ShootingRequestInfo) {
        stack.add(info)
        // One timer coroutine is launched for every request added, not one for the whole stack.
        scope.launch { remoteReleaseTimerTaskRun() }
    }

    /** A hold presses the shutter (S1, S2); releasing the hold lets it go (S1, S0). */
    internal suspend fun remoteRelease(info: ShootingRequestInfo) {
        val eventType = if (info.bHold) CustomEvent.Type.AfterShootingHold else CustomEvent.Type.AfterShootingRelease
        val camera = camera(info.cameraID)
        // An unknown camera is reported as a failed release, and the lock is freed so later
        // releases are not blocked.
        if (camera == null) {
            postReleaseResult(false, info.cameraID ?: "", eventType)
            duringRemoteRelease.unlock()
            return
        }
        if (info.bHold) {
            remoteReleaseSequence(ShootingRequestType.S1, ShootingRequestType.S2, camera, false, info, eventType)
        } else {
            remoteReleaseSequence(ShootingRequestType.S1, ShootingRequestType.S0, camera, false, info, eventType)
        }
    }

    // *** reads of the camera settings (bNotify: also report them to the screens) ***

    private suspend fun readSetting(cameraID: String, uuid: String, type: CustomEvent.Type?, value: (BTCamera) -> Any): BTCamera? {
        // The result of readAndApply is ignored, so after a failed read the value posted is
        // whatever the camera object already held.
        val camera = camera(cameraID) ?: return null
        camera.readAndApply(uuid)
        // takeIf returns null when bNotify is false, and then nothing is posted.
        type?.let { post(it, value(camera), cameraID) }
        return camera
    }

    /**
     * Off is returned only when the camera ID is unknown; after a failed read the value already
     * held is returned.
     */
    suspend fun readImageResize(targetCameraID: String, bNotify: Boolean = false): ImageResizeSettingValue =
        readSetting(targetCameraID, CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING,
            CustomEvent.Type.SetCameraImageResizeSetting.takeIf { bNotify }) { it.imageResizeSetting }?.imageResizeSetting
            ?: ImageResizeSettingValue.Off

    suspend fun readImageResizeRate(targetCameraID: String, bNotify: Boolean = false) {
        readSetting(targetCameraID, CHARACTERISTIC_FF_IMAGE_RESIZE_RATE, CustomEvent.Type.SetCameraImageResizeRate.takeIf { bNotify }) { it.imageResizeRate }
    }

    suspend fun readIPTCSetting(targetCameraID: String, bNotify: Boolean = false) {
        readSetting(targetCameraID, CHARACTERISTIC_FF_IPTC_SETTING, CustomEvent.Type.UpdateIPTCSetting.takeIf { bNotify }) { it.iptcSetting }
    }

    suspend fun readLocationSyncState(targetCameraID: String, bNotify: Boolean = false) {
        readSetting(targetCameraID, CHARACTERISTIC_FF_LOCATION_SYNC_SETTING,
            CustomEvent.Type.SetCameraLocationSyncSetting.takeIf { bNotify }) { it.locationSyncSetting }
    }

    /**
     * Unlike the other reads, this one posts by default.
     */
    suspend fun readRemoteBootSetting(targetCameraID: String, bNotify: Boolean = true) {
        readSetting(targetCameraID, CHARACTERISTIC_FF_REMOTE_BOOT_SETTING, CustomEvent.Type.RemoteBootSetting.takeIf { bNotify }) { it.remoteBootSetting }
    }

    suspend fun readStateErrorDetails(targetCameraID: String) {
        readSetting(targetCameraID, CHARACTERISTIC_FF_STATE_ERROR_DETAILS, null) { it.stateErrorDetails }
    }

    suspend fun readCameraSsidName(targetCameraID: String, bNotify: Boolean = false) {
        // No event type is passed, so the generic post is skipped; the SSID goes out below under
        // its own keys.
        val camera = readSetting(targetCameraID, CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING, null) { it.SSID } ?: return
        if (bNotify) {
            CustomEventBus.post(CustomEvent(CustomEvent.Type.CameraSSID, mapOf(UserInfoKey.ID to targetCameraID, UserInfoKey.SSID to camera.SSID)))
        }
    }

    /** The camera's logging setting, or null when it cannot be read; also refreshes the edit cache. */
    suspend fun readLogSetting(targetCameraID: String): LogSetting? {
        val camera = camera(targetCameraID) ?: return null
        if (!camera.readAndApply(CHARACTERISTIC_FF_LOGGING_SETTING)) return null
        // The edit cache is reset only after a successful read.
        BTEntryCameraRepository.resetCacheFromCameraID(targetCameraID)
        return camera.loggingSetting
    }

    /** productName (20), version (4), totalNo (2), seqNo (2), availability (1). */
    suspend fun fwUpdateFileInformation(cameraID: String): FWUpdateFileInformation? {
        val value = camera(cameraID)?.read(CHARACTERISTIC_FF_FWUPDATE_FILE_INFORMATION) ?: return null
        // 20 + 4 + 2 + 2 + 1 = 29 bytes. The version bytes are decoded as text, and any nonzero
        // last byte counts as available.
        if (value.size < 29) return null
        return FWUpdateFileInformation(value.copyOf(20).text(), value.copyOfRange(20, 24).text(),
            value.u16(24), value.u16(26), value[28] != 0.toByte())
    }

    fun isSupportIPTCSetting(cameraID: String): Boolean = BTEntryCameraRepository.bSupportIPTCSetting(cameraID)

    /** Writes the power control request; false for an unknown camera or a failed write. */
    fun requestPowerControl(cameraID: String, value: PowerControlWriteValue): Boolean =
        camera(cameraID)?.writePowerControlRequest(value) ?: false

    // *** bonding and detection of cameras with new firmware ***

    fun isBondedCamera(deviceAddress: String): Boolean {
        // An empty address returns false without touching the adapter.
        if (deviceAddress.isEmpty()) return false
        val context = MainApplication.context
        // Without BLUETOOTH_CONNECT the bonded list cannot be read on newer Android versions, so
        // the camera is reported as not bonded.
        if (!BTCameraPermission(context).checkPermissionMain(Manifest.permission.BLUETOOTH_CONNECT)) return false
        val adapter = ContextCompat.getSystemService(context, BluetoothManager::class.java)?.adapter ?: return false
        // A null bondedDevices set makes the comparison false.
        return adapter.bondedDevices?.any { it.address == deviceAddress } == true
    }

    fun notificationBondedCamera(deviceAddress: String, deviceName: String) {
        // Replaces the stored pair, so only the latest detection is kept.
        BTEntryCameraRepository.detectCameraBondingInfo.value = Pair(deviceAddress, deviceName)
    }

    suspend fun notificationPairingREDCamera(shortSerialNumber: String, productName: String) =
        BTEntryCameraRepository.pairingDetectREDFlow.emit(BTAdvResultInfo(shortSerialNumber, productName))

    suspend fun notificationReconnectREDCamera(shortSerialNumber: String, productName: String) =
        BTEntryCameraRepository.reconnectDetectREDFlow.emit(BTAdvResultInfo(shortSerialNumber, productName))

    suspend fun notificationDetectBleFirstConnectREDFW(deviceAddress: String) =
        BTEntryCameraRepository.isREDDetectFirstConnectSharedFlow.emit(Pair(deviceAddress, true))

    // *** results ***

    private fun post(type: CustomEvent.Type, result: Any, cameraID: String) =
        CustomEventBus.post(CustomEvent(type, mapOf(UserInfoKey.Result to result, UserInfoKey.ID to cameraID)))

    fun postReleaseResult(result: Boolean, cameraID: String, eventType: CustomEvent.Type) = post(eventType, result, cameraID)

    fun postBackupResult(result: TransferResult, cameraID: String) = post(CustomEvent.Type.BackupResult, result, cameraID)

    fun postRestoreResult(result: TransferResult, cameraID: String) = post(CustomEvent.Type.RestoreResult, result, cameraID)

    fun postXLogTransferResult(result: TransferResult, cameraID: String) = post(CustomEvent.Type.LogTransferState, result, cameraID)

    fun postFinishXLogTransferResult(result: TransferResult, recvNum: Int, totalNum: Int, fileList: List<String>) =
        CustomEventBus.post(CustomEvent(CustomEvent.Type.FinishLogTransfer, mapOf(UserInfoKey.Result to result,
            UserInfoKey.TotalNum to totalNum, UserInfoKey.RecvNum to recvNum, UserInfoKey.FileList to fileList)))

    fun postSetCameraName(result: BtWriteResult, ssid: String, cameraID: String) = CustomEventBus.post(CustomEvent(
        CustomEvent.Type.SetCameraName, mapOf(UserInfoKey.Result to result, UserInfoKey.SSID to ssid, UserInfoKey.ID to cameraID)))

    fun postLogSettingResult(result: BtWriteResult, cameraID: String) = post(CustomEvent.Type.SetCameraLogSetting, result, cameraID)

    /**
     * The error code is sent as its rawValue text under the ID key and the argument under Item.
     */
    fun postSystemError(errorCode: ErrorCode, errorArgument: String) = CustomEventBus.post(CustomEvent(CustomEvent.Type.SystemError,
        mapOf(UserInfoKey.ID to errorCode.rawValue.toString(), UserInfoKey.Item to errorArgument)))

    fun outputLog(methodName: String, msg: String, logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        LogUtil.log(TAG, methodName, msg, logLevel)
    }
}
