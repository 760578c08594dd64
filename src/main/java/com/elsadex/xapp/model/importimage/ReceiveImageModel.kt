/*
 * A single coroutine, launched by startImportImage, walks the receive list in order. At each step
 * it starts saving the image received in the step before and reading the next one, each as its own
 * async job, and hands both jobs to startImportImageByOne. The bytes pass from receiveImage to
 * saveImage through pendingSave, and the last image received is saved after the loop. A read waits
 * on receiveDone, which the handler callbacks and the stop, finish and disconnect calls complete.
 * The bStop and bCancel flags, written from those callers, are read by the loop and by each
 * receive.
 */
package com.elsadex.xapp.model.importimage

import android.net.Uri
import android.os.Message
import android.provider.MediaStore
import android.util.Size
import androidx.compose.ui.graphics.asImageBitmap
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.SubjectAnalysisUtils
import com.elsadex.xapp.common.analytics.TransferFormat
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.common.ffir.CameraEventLong
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.model.entity.LocalContentsInfo
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.importimage.ReceiveImageRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** Number of the latest per-image speeds the average is taken over. */
private const val SPEED_SAMPLE_COUNT = 5

/**
 * Imports the selected camera images into the device, one after the other: the next image is
 * received while the previous one is saved to the album. On WLAN the camera reports the reading
 * through ReceiveImageRepository's handler (receiving, complete, error, disconnect); over USB the
 * read returns when done. Counts, per-image states, thumbnails and the remaining time go to the
 * repository.
 */
class ReceiveImageModel(private val repository: ReceiveImageRepository) {
    internal val className: String = javaClass.simpleName
    private val importImageRepository get() = repository.importImageRepository
    /**
     * SupervisorJob keeps a failed receive or save job from cancelling the other children of this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set by stop, finish, disconnect, an unsustainable read error and any End result. It is read
     * before each step and at the start of receiveImage. It is volatile because the callbacks
     * write it on other threads than the import coroutine.
     */
    @Volatile
    private var bStop = false

    /** The user asked to stop. */
    @Volatile
    private var bCancel = false

    /** Completed with true when the image being read has arrived whole, false on error or stop. */
    @Volatile
    private var receiveDone: CompletableDeferred<Boolean>? = null
    /**
     * The entry and expected byte count of the read in progress, for the progress and completion
     * callbacks; receivingData is cleared after each read, while receivingSize keeps the last
     * value.
     */
    private var receivingData: ReceiveImageData? = null
    private var receivingSize = 0L

    /** The received image waiting to be saved. */
    private var pendingSave: SaveImageInformation? = null

    /** Size of the image received in the current step, for the speed. */
    internal var receivedAndImportOneImageTotalSize = 0L
    /**
     * End of the previous step in nanoseconds, or the import start; each speed sample spans from
     * here to the given end time.
     */
    private var stepStartNanoTime = 0L
    /**
     * Holds at most SPEED_SAMPLE_COUNT samples in bytes per second, dropping the oldest first.
     */
    private val speeds = ArrayDeque<Double>()
    /**
     * Images and bytes received so far (not saved), used for the remaining time estimate.
     */
    private var doneCount = 0
    private var doneSize = 0L

    fun startImportImage() {
        // The check and the launch happen under one lock, so a second call while an import runs
        // returns without starting another.
        importImageRepository.lockReceiveImageCoroutine.withLock {
            if (importImageRepository.receiveImageCoroutine != null) return
            bStop = false
            bCancel = false
            importImageRepository.receiveImageCoroutine = scope.launch { importImages() }
        }
    }

    /** Stops after the image being read; the images already received are kept. */
    fun stopImportImage() {
        LogUtil.log(className, "stopImportImage", "start")
        bStop = true
        // bCancel makes the finally block of importImages set cancelFinish, which only this stop
        // does.
        bCancel = true
        CameraConnectWrapper.cancelReadImage()
        // Completing with false wakes the await in receiveImage; a later complete from a callback
        // returns false and changes nothing.
        receiveDone?.complete(false)
    }

    /** Ends the import at once (card error). */
    fun finishImportImage() {
        LogUtil.log(className, "finishImportImage", "start")
        // Unlike stopImportImage, this sets no bCancel and does not cancel the SDK read.
        bStop = true
        receiveDone?.complete(false)
    }

    fun cameraDisconnectedForImporting() {
        bStop = true
        receiveDone?.complete(false)
    }

    /** Progress of the image being read; the SDK thread waits for the notify on msg.obj. */
    fun receivingImportImage(message: Message) {
        // The notify sits in finally so the SDK thread is released even if the progress update
        // throws.
        try {
            val data = receivingData
            if (data != null && receivingSize > 0) {
                // For example, 2,500,000 of 10,000,000 bytes gives 0.25, raised to at least
                // PROGRESS_START and capped at 1.
                data.progress = maxOf(PROGRESS_START, (messageSize(message).toDouble() / receivingSize).toFloat().coerceAtMost(1f))
            }
        } finally {
            // notify must be called while holding the same monitor, and Kotlin's Any has no
            // notify, hence the cast to java.lang.Object.
            message.obj?.let { lock -> synchronized(lock) { (lock as java.lang.Object).notify() } }
        }
    }

    fun completedImportImage(message: Message) {
        val size = messageSize(message)
        if (size != receivingSize) LogUtil.log(className, "completedImportImage", "size=$size expected=$receivingSize", LogUtil.LogLevel.ERROR)
        // The read counts as a success only when the reported size equals the expected size; a
        // mismatch fails this image.
        receiveDone?.complete(size == receivingSize)
    }

    fun errorReadImage() {
        val errorCode = CameraConnectWrapper.getErrorNumber().toInt()
        LogUtil.log(className, "errorReadImage", "ErrNo=$errorCode", LogUtil.LogLevel.ERROR)
        // Only unsustainable errors set errorState and bStop to end the loop; other errors fail
        // just this image.
        if (CommRetry.isUnsustainableError(errorCode)) {
            repository.errorState = CommRetry.getErrorStateForReceiveImage(errorCode)
            bStop = true
        }
        receiveDone?.complete(false)
    }

    internal fun measureImportElapsedTime(size: Long, endNanoTime: Long) {
        // For example, 20,000,000 bytes over 2 s adds a sample of 10,000,000 B/s; a sixth sample
        // pushes out the oldest.
        val seconds = (endNanoTime - stepStartNanoTime) / 1_000_000_000.0
        if (size > 0 && seconds > 0) {
            speeds.addLast(size / seconds)
            if (speeds.size > SPEED_SAMPLE_COUNT) speeds.removeFirst()
        }
        // The start moves even when no sample was taken, so the next span does not include this
        // one.
        stepStartNanoTime = endNanoTime
    }

    /** Bytes per second over the latest images; 0 before the first one. */
    internal fun calcAverageImportSpeed(): Double = if (speeds.isEmpty()) 0.0 else speeds.average()

    /** Remaining images times the average image size so far, at the given speed. */
    internal fun updateTransferRemainTime(averageSpeed: Double) {
        val remain = repository.receiveDataList.size - doneCount
        // Nothing is updated before the first image arrives or at zero speed.
        if (averageSpeed <= 0 || doneCount == 0) return
        // For example, 10 images with 4 done in 40,000,000 bytes leaves 6 × 10,000,000 bytes; at
        // 5,000,000 B/s that is 12 s.
        repository.transferRemainTimeSec.value = (doneSize.toDouble() / doneCount * remain / averageSpeed).toULong()
    }

    private suspend fun importImages() {
        val method = "importImages"
        LogUtil.log(className, method, "start num=${repository.receiveDataList.size}")
        try {
            // SDK events go to this repository's handler while importing; the finally block hands
            // them back to importImageRepository.
            CameraConnectWrapper.setHandler(repository)
            repository.receiveNum.value = repository.receiveDataList.size
            repository.receiveState.value = true
            val isResize = setResizeMode()
            stepStartNanoTime = System.nanoTime()
            var savedCount = 0
            // Holders let startImportImageByOne reach the jobs; results.element is read after each
            // call, so it must then hold that step's results.
            val receiveJob = Ref.ObjectRef<Deferred<ReceiveResult>?>()
            val saveJob = Ref.ObjectRef<Deferred<ReceiveResult>?>()
            val results = Ref.ObjectRef<List<ReceiveResult>>()
            for ((index, data) in repository.receiveDataList.withIndex()) {
                if (bStop || repository.isForceFinish.value) break
                // pendingSave is cleared before the receive starts, so receiveImage can leave the
                // next image there.
                saveJob.element = pendingSave?.let { save -> pendingSave = null; scope.async { saveImage(save) } }
                receiveJob.element = scope.async { receiveImage(index, data) }
                startImportImageByOne(receiveJob, saveJob, results)
                // A save counts only when a save job ran in this step and the last result in the
                // list is Normal.
                if (saveJob.element != null && results.element.last() == ReceiveResult.Normal) savedCount++
                if (results.element.contains(ReceiveResult.End)) bStop = true
            }
            // The last image received has no later step, so it is saved here, also after a stop,
            // unless the import was force-finished.
            pendingSave?.let { save ->
                pendingSave = null
                if (!repository.isForceFinish.value && saveImage(save) == ReceiveResult.Normal) savedCount++
            }
            // Runs only when setResizeMode succeeded.
            if (isResize) CommRetry(RetryProcessName.RequestStartImport.Entrance.SetForceCompressionSync.value).doWithRetry(FinishImportImageResult)
            // The camera is told the saved count by an event only when at least one image was
            // saved.
            if (savedCount > 0) {
                val event = CameraEventLong().apply {
                    eventCode = EVENT_CODE_IMAGE_TRANSFER_COMPLETED
                    dataType = CAMERA_EVENT_TYPE_UINT32
                    valueLong = savedCount.toLong()
                }
                CommRetry(RetryProcessName.NotifyImportSaveCount.Entrance.SetCameraEvent.value).doWithRetry(NotifyImportSaveCountResult(event))
            }
        } catch (e: Exception) {
            LogUtil.log(className, method, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            repository.errorState = ErrorState.ErrorForImporting
        } finally {
            // This runs after a normal end, an exception or a stop alike.
            repository.receiveState.value = false
            if (bCancel) repository.cancelFinish.value = true
            CameraConnectWrapper.setHandler(importImageRepository)
            finishImportImageCoroutine()
            LogUtil.log(className, method, "end")
        }
    }

    /** Asks the camera to send resized images when a resize rate is chosen; true when set. */
    private suspend fun setResizeMode(): Boolean {
        val rate = importImageRepository.resizeRate.value
        // No resize is asked for without resize mode or with the none rate.
        if (!importImageRepository.isResizeMode.value || rate == ImageResizeRateValue.RateNone.value) return false
        val retry = CommRetry(RetryProcessName.RequestStartImport.Entrance.SetForceCompressionSync.value)
        var result = retry.doWithRetry(StartImportImageResizeRate(rate.toShort()))
        // The mode is set only after the rate succeeds; here, as elsewhere, 0 or 4101 counts as
        // success.
        if (result == 0 || result == 4101) {
            result = retry.doWithRetry(StartImportImageResizeMode(Ref.IntRef().apply { element = ControlFFIR.SDK_COMPRESSION_ON }))
        }
        if (result != 0 && result != 4101) {
            LogUtil.log(className, "setResizeMode", "result=$result", LogUtil.LogLevel.ERROR)
            return false
        }
        return true
    }

    private suspend fun receiveImage(index: Int, data: ReceiveImageData): ReceiveResult {
        // A stop that arrived between steps ends here without changing the entry.
        if (bStop) return ReceiveResult.End
        data.state = ReceiveState.Receiving
        repository.receivingNum.value = index + 1
        val (infoResult, info) = CameraConnectWrapper.readImageInfo(data.handle)
        // Sizes must be positive and at most Int.MAX_VALUE - 8, so the ByteArray below can be
        // allocated.
        if (infoResult != 0L || info.dataSize <= 0 || info.dataSize > Int.MAX_VALUE - 8) {
            LogUtil.log(className, "receiveImage", "readImageInfo result=$infoResult size=${info.dataSize}", LogUtil.LogLevel.ERROR)
            data.state = ReceiveState.Corrupt
            if (!CommRetry.isUnsustainableError(infoResult.toInt())) return ReceiveResult.Skip
            repository.errorState = CommRetry.getErrorStateForReceiveImage(infoResult.toInt())
            return ReceiveResult.End
        }
        data.format = info.format
        // Free space is checked against the image size before the buffer is allocated.
        if (Utils.getSystemFreeSize(null) < info.dataSize) {
            repository.errorState = ErrorState.ErrorLackOfStorageForImageImport
            data.state = ReceiveState.NoImport
            return ReceiveResult.End
        }
        val buffer = ByteArray(info.dataSize.toInt())
        val done = CompletableDeferred<Boolean>()
        // These are set before readImage, so callbacks that arrive during the read find them.
        receivingData = data
        receivingSize = info.dataSize
        receiveDone = done
        val (readResult, _) = CameraConnectWrapper.readImage(data.handle, buffer, info.dataSize, info.format)
        // On WLAN a successful read waits for a callback; over USB the read has finished, and any
        // failed read completes at once with false.
        if (readResult != 0L || CameraConnectWrapper.currentConnectType == ConnectType.KUsb) done.complete(readResult == 0L)
        val received = done.await()
        receiveDone = null
        receivingData = null
        if (!received) {
            // A stop leaves the image as NoImport; any other failure marks it Corrupt.
            data.state = if (bStop) ReceiveState.NoImport else ReceiveState.Corrupt
            if (readResult != 0L && CommRetry.isUnsustainableError(readResult.toInt())) {
                repository.errorState = CommRetry.getErrorStateForReceiveImage(readResult.toInt())
            }
            // Only a stop or an unsustainable error ends the import; any other failure skips to
            // the next image.
            return if (bStop || CommRetry.isUnsustainableError(readResult.toInt())) ReceiveResult.End else ReceiveResult.Skip
        }
        data.progress = 1f
        receivedAndImportOneImageTotalSize = info.dataSize
        doneCount++
        doneSize += info.dataSize
        // The buffer is only wrapped here and saved in the next step or after the loop.
        pendingSave = SaveImageInformation(index, null, info, info.dataSize, java.nio.ByteBuffer.wrap(buffer), data.handle)
        return ReceiveResult.Normal
    }

    /** Saves the received image in the camera's album, marks it imported and keeps its thumbnail. */
    private fun saveImage(save: SaveImageInformation): ReceiveResult {
        val info = save.imageInformation
        // getOrNull leaves the entry untouched when the index is out of range.
        val data = repository.receiveDataList.getOrNull(save.index)
        val bytes = save.receivedData.array()
        val fileName = info.strInternalName ?: UUID.randomUUID().toString()
        // An invalid JPG is only skipped and listed in saveErrorList; the import goes on.
        if (info.format == FORMAT_JPG && !Utils.validateImageFile(bytes)) {
            data?.state = ReceiveState.Corrupt
            repository.saveErrorList = (repository.saveErrorList + fileName).toMutableList()
            return ReceiveResult.Skip
        }
        val (error, uri) = Utils.saveImportImage(importImageRepository.cameraID, bytes, fileName, mimeType(info), captureTime(info))
        when (error) {
            Utils.StateSaveError.NoError -> {
                // The key from capture time and internal name marks the image as received and
                // already imported.
                val key = Utils.createKey(info.strCaptureDateTime, info.strInternalName)
                repository.updateImageStatusReceived(key)
                repository.updateAlreadyImportFlag(key, save.handle)
                repository.receivedCompleteNum.value++
                uri?.let {
                    if (AppSettingRepository.appSettingInfoRepository.imageLabelFlag && mimeType(info).startsWith("image/")) analyzeSubjects(it, bytes, info)
                    Utils.createRepresentativeThumbnail(it, MainApplication.context.contentResolver, info.format, importImageRepository.cameraID)
                    // A thumbnail failure is only logged and does not fail the save.
                    runCatching {
                        val bitmap = MainApplication.context.contentResolver.loadThumbnail(it, Size(RECEIVE_IMAGE_THUMB_SIZE, RECEIVE_IMAGE_THUMB_SIZE), null)
                        repository.addThumbnailData(ReceiveThumbnailData(save.handle, save.index, bitmap.asImageBitmap()))
                    }.onFailure { e -> LogUtil.log(className, "saveImage", e.toString(), LogUtil.LogLevel.ERROR) }
                }
                // Imported once its thumbnail is kept: the list's cell reads the thumbnail when its state changes.
                data?.state = ReceiveState.Imported
                return ReceiveResult.Normal
            }
            // Every save error other than an invalid JPG ends the import with its own error state.
            Utils.StateSaveError.ErrorLackOfStorage -> {
                data?.state = ReceiveState.NoImport
                repository.errorState = ErrorState.ErrorLackOfStorageForImageImport
                return ReceiveResult.End
            }
            Utils.StateSaveError.ErrorDataInvalid -> {
                data?.state = ReceiveState.Corrupt
                repository.errorState = ErrorState.ErrorReceivedDataInvalid
                return ReceiveResult.End
            }
            else -> {
                data?.state = ReceiveState.Corrupt
                repository.errorState = ErrorState.ErrorSaveForImageImport
                return ReceiveResult.End
            }
        }
    }

    /**
     * The saved image's row of the phone's contents (as the activity photo list makes it) and the
     * analysis of its subjects, whose labels the background upload sends (image labelling on for the residence).
     */
    private fun analyzeSubjects(uri: Uri, bytes: ByteArray, info: ImageInformation) {
        // Without a file path for the saved item, no row is written and no analysis is run.
        val path = MainApplication.context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: return
        val exif = Utils.getExifInfo(path, importImageRepository.cameraID, true, true, 1)
        val taken = Instant.ofEpochMilli(captureTime(info)).atZone(ZoneOffset.UTC)
        // captureDate is yyyyMMdd and captureTime HHmmssSSS, both from the capture time read as
        // UTC.
        val row = LocalContentsInfo(filePath = path, isTransferred = exif.isTransferred, isSupportedInnerAppDB = exif.isSupportedInnerAppDB,
            subjectType = null, subjectCredibility = 0f, fileType = exif.fileType, captureDate = "%tY%<tm%<td".format(taken),
            captureTime = "%tH%<tM%<tS%<tL".format(taken), cameraName = exif.cameraName, lensName = exif.lensName, filmSimulation = null,
            is2in1 = false, fileTypeRight = null, captureDateRight = null, captureTimeRight = null, cameraNameRight = null,
            lensNameRight = null, filmSimulationRight = null)
        // The result of inserting the row is passed on to the subject analysis.
        SubjectAnalysisUtils.accumulatePostHogImageSubjectAnalysis(path, bytes, info, TransferFormat.RECEIVE_IMAGE.code,
            LocalContentsInfoRepository.insertLocalContentsSync(listOf(row)))
    }

    /** Size carried by a receiving/complete message (over 2 GB and 4 GB it is split in two). */
    private fun messageSize(message: Message): Long = when (message.what) {
        // The high part is shifted over the low 16 bits; for example arg1 0x8000 and arg2 0x1234
        // give 0x80001234.
        ControlFFIR.SDK_EVENTTYPE_RECEIVING_OVER_2GB, ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE_OVER_2GB ->
            (message.arg1.toLong() shl 16) or (message.arg2.toLong() and 0xffff)
        // The mask stops a negative arg2 from sign-extending into the high 32 bits.
        ControlFFIR.SDK_EVENTTYPE_RECEIVING_OVER_4GB, ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE_OVER_4GB ->
            (message.arg1.toLong() shl 32) or (message.arg2.toLong() and 0xffffffffL)
        else -> message.arg1.toLong()
    }

    private fun mimeType(info: ImageInformation): String = when (info.format) {
        FORMAT_HEIF, FORMAT_HEIF_CODE -> HEIF_MIME_TYPE
        FORMAT_RAW, FORMAT_RAF_CODE -> RAF_MIME_TYPE
        // A MOV-format file whose internal name ends with the MP4 extension is saved as MP4.
        FORMAT_MOV, FORMAT_MOV_CODE -> if (info.strInternalName.orEmpty().endsWith(MP4_EXTENSION, ignoreCase = true)) MP4_MIME_TYPE else MOV_MIME_TYPE
        FORMAT_MP4_CODE -> MP4_MIME_TYPE
        else -> JPG_MIME_TYPE
    }

    /** Capture time ("yyyyMMddTHHmmss", counted as UTC as the album copies are) in ms; now if unreadable. */
    private fun captureTime(info: ImageInformation): Long = runCatching {
        // Removing "T" leaves 14 digits; a null or unparsable value throws inside runCatching and
        // gives the current time.
        LocalDateTime.parse(info.strCaptureDateTime!!.replace("T", ""), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
            .atZone(ZoneOffset.UTC).toInstant().toEpochMilli()
    }.getOrElse { System.currentTimeMillis() }
}
