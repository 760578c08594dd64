/*
 * Reads single images and their object information from the connected camera, caches the bytes,
 * and turns the embedded metadata into display strings keyed by ExifItem. readThumbnail and
 * readImage both refresh the handle's object information when another handle was read last, fetch
 * the bytes through one of several CameraConnectWrapper calls, and register the result in the
 * repository's cash data manager. readImage then blocks on receiveImageLock and receiveCondition
 * until the completion coroutine, the chunked USB receiver, a disconnect or an error callback
 * signals. The completion caches the full image and, for the displayed index, refills the
 * repository's EXIF maps through exifAnalyze and extractExifData. Most paths dereference
 * repository, so clear has to come last.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.shutterSpeeds
import android.os.Handler
import android.os.Message
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.XsdkResult
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.common.exif.ViewType
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.ZoomImageRepository
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.exif.ELIB_TAG_ORIENTATION_MEMBER
import com.elsadex.xapp.ui.importimage.ViewType as ImportImageViewType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.common.exif.FFExif
import com.elsadex.xapp.common.exif.RdStilInfo
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.exif.ELIB_FILETYPE
import android.content.Context
import com.amplifyframework.predictions.models.LanguageType
import com.elsadex.xapp.common.exif.*
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

/**
 * Finds the shutterSpeeds entry whose apex equals the argument exactly and returns its value,
 * scanning linearly; 0.0 is returned when nothing matches and is the only sign of a miss. Because
 * the comparison is exact Double equality, an input matches only if it is bit for bit equal to a
 * stored apex, which is why extractExifData rounds to one decimal before calling.
 */
internal fun getShutterSpeedValue(apex: Double): Double {
    for (shutterSpeed in shutterSpeeds) {
        if (shutterSpeed.apex == apex) {
            return shutterSpeed.value
        }
    }
    return 0.0
}

class ZoomImageModel(zoomImageRepository: ZoomImageRepository) {
    /**
     * Stop flag for the current read. readImage clears it on entry, and
     * cameraDisconnectedForImporting sets it under receiveImageLock, but only while a reader is
     * waiting. backgroundReceiveZoomImageData checks it before launching a transfer, and readImage
     * checks it after the read to skip the completion step and the wait.
     */
    private var bStopReceiving: Boolean = false

    private var mediaSize: Int = 0

    /**
     * True only while readImage is inside its wait on receiveCondition; it is set and cleared
     * while receiveImageLock is held. cameraDisconnectedForImporting, callbackError and
     * callbackCameraDisconnect signal only when it is true, so they send nothing when no reader
     * waits. The chunked receiver and the completion coroutine signal without checking it.
     */
    private var readingImageState: Boolean = false

    /**
     * Handle whose bytes are in receivedData. readImage sets it before starting the read, and the
     * completion coroutine uses it to find the ImportImageData to update or to mark Corrupt.
     */
    private var receiveImageHandle: Int = -1

    /**
     * Buffer for the image being read. readImage allocates it at the read size and passes it to
     * the camera call. The chunked receiver replaces it with the gathered chunks, or with null
     * when no chunk arrived. The completion coroutine reads it and sets it back to null in its
     * finally block, and readImage waits only while it is non-null, so a null value ends the wait
     * before it starts.
     */
    private var receivedData: ByteArray? = null

    /**
     * Offset added to the buffer length in receiveCompleted. Nothing in this class assigns it
     * after initialisation, so it stays 0 and that check compares the buffer length with the
     * expected size.
     */
    private var receivedDataPos: ULong = 0u

    private val className: String = javaClass.simpleName

    /**
     * Guards the wait in readImage and every signal of receiveCondition. await releases it while
     * blocked, so a signalling thread can take it and send the wake-up.
     */
    private val receiveImageLock = ReentrantLock()

    /**
     * The single condition that every finisher signals: the completion coroutine, the chunked
     * receiver, cameraDisconnectedForImporting, and the disconnect and error callbacks. signal
     * wakes at most one waiting thread, and readImage awaits only once, so whichever signal comes
     * first ends the wait.
     */
    private var receiveCondition: Condition = receiveImageLock.newCondition()

    /**
     * Compared with ViewType.cameraRoll in extractExifData. Together with mediaSize it decides
     * whether the shown still size comes from mediaSize or from the length of the analysed buffer.
     */
    private var viewType = ViewType.importImage

    /**
     * Target for state updates and owner of the image tables. It is nullable so that clear can
     * release it. Most methods dereference it with !! and throw NullPointerException when called
     * after clear. readThumbnail and readImage return early instead, and the updates written with
     * ?. are skipped.
     */
    private var repository: ZoomImageRepository? = zoomImageRepository

    /**
     * Handlerをインポート画面のリポジトリに戻し、リポジトリの参照を解放します。
     */
    fun clear(importImageRepository: ImportImageRepository) {
        // The handler is switched before repository is nulled, so the hand-over happens while this
        // model is still complete. The cast throws ClassCastException unless importImageRepository
        // is also a Handler.
        CameraConnectWrapper.setHandler(importImageRepository as Handler)
        repository = null
    }

    /**
     * インポートデータの受信をバックグラウンドで実施します。
     * @param handle インポートデータのオブジェクトを特定するためのハンドル
     */
    private fun backgroundReceiveZoomImageData(
        handle: Long,
        importImageData: ImportImageData,
    ): Int {
        // Without object information there is no size to request, so -1 is returned at once. If a
        // stop is already requested, 0 is returned and no transfer is launched; readImage then
        // sees the same flag and returns without waiting.
        if (importImageData.objectInfo == null) {
            LogUtil.log(className.toString(), "backgroundReceiveZoomImageData", "receivingImageInfo is null")
            return -1
        }
        if (bStopReceiving) {
            LogUtil.log(className.toString(), "backgroundReceiveZoomImageData", "cancelFlg true")
            return 0
        }
        val importImageDataSize = importImageData.objectInfo!!.dataSize
        var result = 0

        // The transfer runs on a fresh Job on Dispatchers.IO, not bound to any caller's scope, and
        // the method returns right after launching it. The value returned is read at that moment
        // and does not wait for the coroutine. readImage therefore learns the outcome through
        // receiveCondition and errorState, not through this return value.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            // The chunks are gathered in data; receivedData keeps the caller's buffer, on which
            // readImage waits, until the loop ends.
            var data: ByteArray? = null
            var receiveDataSize = 0L
            // 一度に最大20971520バイトずつ取得する
            val maxImageSize = 20971520L

            // The do-while makes at least one request, even for a size of 0. Each pass asks for
            // the next chunk at offset receiveDataSize and advances by the byte count the camera
            // reports in pair.second, not by the requested length.
            do {
                // 受信を継続できない場合、ここで処理を抜ける
                if (!receiving(importImageData)) {
                    LogUtil.log(
                        className.toString(),
                        "backgroundReceiveZoomImageData",
                        "Receiving interruption."
                    )
                    break
                }
                // The chunk size is the smaller of 20971520 and the bytes still missing. Example:
                // if each call reports its full chunk, 50,000,000 bytes are fetched as 20,971,520
                // bytes at offset 0, 20,971,520 at offset 20,971,520, and 8,056,960 at offset
                // 41,943,040.
                val remainingBytes = importImageDataSize - receiveDataSize
                val getPartialSize = if (maxImageSize > remainingBytes) remainingBytes
                else maxImageSize
                val tmpData = ByteArray(getPartialSize.toInt())
                val pair = CameraConnectWrapper.getSpecifiedPartialObject(
                    handle,
                    receiveDataSize,
                    tmpData,
                    getPartialSize
                )
                // pair.first carries the result code, and pair.second the byte count added to
                // receiveDataSize below.
                result = pair.first.toInt()
                // Any result other than XSDK_SUCCESS stops the transfer.
                // cameraDisconnectedForImporting raises bStopReceiving and wakes a waiting
                // readImage, and the non-zero result goes to execReadImageError after the loop.
                if (result != XsdkResult.XSDK_SUCCESS.value.toInt()) {
                    cameraDisconnectedForImporting()
                    break
                }
                receiveDataSize += pair.second
                // Chunks are concatenated in request order. plus builds a new array each time, and
                // the caller's buffer is still held, so peak memory is about three times the image
                // size.
                data = data?.plus(tmpData) ?: tmpData
            } while (receiveDataSize < importImageDataSize)
            // Publishing the gathered bytes replaces readImage's buffer, so receiveCompleted and
            // the completion coroutine work on the chunked data. If the loop broke before the
            // first chunk, data is null and receivedData becomes null, which also stops a later
            // readImage wait from starting.
            receivedData = data
            // A short transfer, caused by a failed chunk or by receiving() returning false, wakes
            // the reader without running the completion, so nothing is cached.
            if (receiveDataSize < importImageDataSize) {
                receiveImageLock.withLock {
                    receiveCondition.signal()
                }
            } else if (importImageDataSize <= 0) {
                // A non-positive size is only logged. No completion runs and no signal is sent
                // from this branch.
                LogUtil.log(
                    className.toString(),
                    "backgroundReceiveZoomImageData",
                    "Not a single byte of image imported."
                )
            } else if (!receiveCompleted(importImageDataSize)) {
                // 受信サイズが一致しない場合はエラーとする
                result = 12289
                // The reader is woken here because no completion coroutine was started. When the
                // sizes match, the signal comes instead from the completion's finally block.
                receiveImageLock.withLock {
                    receiveCondition.signal()
                }
            }
            // Both failure paths end here, on the IO thread: a camera error code, or 12289 after a
            // size mismatch, is passed to execReadImageError.
            if (result != 0) {
                execReadImageError(result, importImageData)
            }
        }

        return result
    }

    /**
     * 画像取得エラーを処理します。
     * @param result 取得画像のエラー情報
     */
    private fun execReadImageError(
        result: Int,
        importImageData: ImportImageData,
    ) {
        // Marks both the full and the compressed state Corrupt, unless CommRetry rates the code
        // unsustainable, so that readThumbnail and readImage skip the image afterwards. In every
        // case errorState is set from CommRetry.getErrorState. It is called from the receive
        // coroutine and from readImage, and it needs repository to be set.
        if (!CommRetry.isUnsustainableError(result)) {
            // 継続不能なエラーではない場合は画像ステータスを変更する
            importImageData.imageState = ImageState.Corrupt
            importImageData.compImageState = ImageState.Corrupt
            LogUtil.log(
                className.toString(),
                "execReadImageError",
                "getExtensionPartialObject failed. handle=[${importImageData.handle}] result=[$result]",
                LogUtil.LogLevel.ERROR
            )
        }

        LogUtil.log(
            className.toString(),
            "execReadImageError",
            "Error. result=$result",
            LogUtil.LogLevel.ERROR
        )

        repository!!.errorState.value = CommRetry.getErrorState(result)
    }

    /**
     * インポートデータの受信開始状態かをチェックします。
     * @return true：受信中 false：中止
     */
    private fun receiving(importImageData: ImportImageData): Boolean {
        // During the chunked loop, receivedData still holds readImage's non-null buffer unless a
        // completion has cleared it, so the loop effectively stops only once the image's
        // objectInfo becomes null.
        LogUtil.log(className.toString(), "receiving", "START")
        // Receiving continues while receivedData is unset, or while objectInfo is still present.
        return receivedData == null || importImageData.objectInfo != null
    }

    /**
     * インポートデータ受信完了状態かをチェックします。
     * @return true：受信完了 false：中止
     */
    private fun receiveCompleted(importImageDataSize: Long): Boolean {
        // With receivedDataPos at 0, this compares the gathered length with the expected size; for
        // example, 50,000,000 bytes against 50,000,000 passes. receivedData is non-null here
        // because the caller reaches this check only after the full size was counted, which takes
        // at least one chunk.
        if (receivedDataPos + receivedData!!.size.toULong() != importImageDataSize.toULong()) {
            return false
        }
        // On a match the completion is started with an empty Message, whose what is 0, and
        // System.gc is requested. The coroutine then caches the bytes and signals the reader.
        callbackReceiveComplete(Message())
        System.gc()
        return true
    }

    /**
     * インポート処理中状態を中止状態へ解除します。
     */
    fun cameraDisconnectedForImporting() {
        // Does nothing unless readImage is waiting. In that case it raises bStopReceiving and
        // wakes the reader, both under receiveImageLock. It is public and is also called by the
        // chunked receiver when a chunk fails.
        if (readingImageState) {
            receiveImageLock.withLock {
                bStopReceiving = true
                receiveCondition.signal()
            }
        }
    }

    // --------------------------------------------------------------------------------
    // 圧縮設定
    // --------------------------------------------------------------------------------
    /**
     * 圧縮設定処理を実装します。
     */
    suspend fun setCompressionMode() {
        // Sets up forced compression in two steps, each through CommRetry. The first step sets the
        // resize rate and runs only when the chosen rate is not RateNone; the second applies the
        // synchronous forced-compression setting. A failed first step sets errorState and returns,
        // so the second step runs only after the rate step succeeds or is skipped. Results 0 and
        // 4101 are not treated as failures. When repository is set, it is first passed to
        // CameraConnectWrapper.setHandler.
        LogUtil.log(className.toString(), "changeCompressionMode", "start")

        repository?.let {
            // Handlerを設定する
            CameraConnectWrapper.setHandler(it as Handler)
        }

        // The cast requires resizeRate to hold a UShort. A null or any other type throws here,
        // before any camera call is made.
        val rateValue = ImportImageRepository.getInstance().resizeRate.value as UShort
        if (rateValue != ImageResizeRateValue.RateNone.value) {
            // Both retries in this method, for the rate step and for the sync step, are created
            // with the SetForceCompressionSync process name.
            val retry = CommRetry(
                RetryProcessName.SetZoomThumbnail.Entrance.SetForceCompressionSync.value)
            // 強制圧縮設定を実行する
            val callCommunication: () -> Int = {
                CameraConnectWrapper.setForceCompressionRate()
            }
            val ret = retry.doWithRetry(callCommunication)
            // Unsustainable codes map to their own error state, and every other failure maps to
            // the generic ErrorState.Error. The same rule is used after the sync step and in
            // resetCompressionMode.
            if (ret != 0 && ret != 4101) {
                if (CommRetry.isUnsustainableError(ret)) {
                    // 継続不能エラーの場合は、エラーに応じた状態を設定する
                    repository!!.errorState.value = CommRetry.getErrorState(ret)
                } else {
                    // 継続可能エラーの場合は、汎用エラーを設定する
                    repository!!.errorState.value = ErrorState.Error
                }
                return
            }
        }
        // Runs even when the rate step was skipped. Its result is checked the same way, but the
        // method ends normally either way.
        val retry = CommRetry(
            RetryProcessName.SetZoomThumbnail.Entrance.SetForceCompressionSync.value)
        val callCommunication: () -> Int = {
            CameraConnectWrapper.setForceCompressionSync()
        }
        val result = retry.doWithRetry(callCommunication)
        if (result != 0 && result != 4101) {
            if (CommRetry.isUnsustainableError(result)) {
                // 継続不能エラーの場合は、エラーに応じた状態を設定する
                repository!!.errorState.value = CommRetry.getErrorState(result)
            } else {
                // 継続可能エラーの場合は、汎用エラーを設定する
                repository!!.errorState.value = ErrorState.Error
            }
        }
        LogUtil.log(className.toString(), "changeCompressionMode", "end")
    }

    /**
     * 圧縮なし設定の復旧処理を実装します。
     */
    suspend fun resetCompressionMode() {
        // Single-step counterpart that restores the synchronous forced-compression setting through
        // CommRetry. Unlike setCompressionMode it leaves the handler as it is. Success means 0 or
        // 4101; any other result sets errorState, which needs repository to be set.
        LogUtil.log(className.toString(), "resetCompressionMode", "start")
        val retry = CommRetry(
            RetryProcessName.SetZoomThumbnail.Entrance.ResetForceCompressionSync.value)
        val callCommunication: () -> Int = {
            CameraConnectWrapper.resetForceCompressionSync()
        }
        val result = retry.doWithRetry(callCommunication)
        if (result != 0 && result != 4101) {
            if (CommRetry.isUnsustainableError(result)) {
                // 継続不能エラーの場合は、エラーに応じた状態を設定する
                repository!!.errorState.value = CommRetry.getErrorState(result)
            } else {
                // 継続可能エラーの場合は、汎用エラーを設定する
                repository!!.errorState.value = ErrorState.Error
            }
        }
        LogUtil.log(className.toString(), "resetCompressionMode", "end")
    }

    /**
     * Fetches and caches the thumbnail data for one handle. It skips camera-roll items, items with
     * both states Cached, and Corrupt items. It makes sure object information is loaded, adding
     * the handle to the repository tables when it was unknown, and reads the thumbnail through one
     * of two camera calls. On success it registers the data under the createKey key and sets
     * imageState to Cached. Failures end in errorState or cardErrorState, and exceptions are only
     * logged.
     */
    fun readThumbnail(handle: Int) {
        LogUtil.log(className, "readThumbnail", "start handle=[$handle]")
        val currentRepository = repository
        if (currentRepository == null) {
            LogUtil.debugLog("[DEBUG] ZoomImageRepository is null.")
            return
        }

        try {
            // A handle missing from images gets a placeholder built from -1 and the handle. The
            // index check below treats -1 as not yet in the tables. The placeholder itself is
            // never put into images; the entry found in importImageDataList is used for that.
            val importImageData = currentRepository.images[handle]
                ?: ImportImageData(-1, handle)

            LogUtil.log(className, "readThumbnail", "importImageData: $importImageData")

            // Skip ViewType is camera roll
            if (importImageData.viewType == ImportImageViewType.CameraRoll) {
                LogUtil.log(className, "readThumbnail", "ViewType is CameraRoll. handle=[$handle]")
                return
            }

            // Skip both are already cached
            if (importImageData.imageState == ImageState.Cached &&
                importImageData.compImageState == ImageState.Cached
            ) {
                LogUtil.debugLog("[DEBUG] Both are cached. handle=[$handle]")
                return
            }

            // Read image information of handles which have not been read yet
            if (importImageData.objectInfo == null) {
                // Object information is read first because every later step uses objectInfo. On
                // failure, readImageInformation has already set any error or Corrupt state, so
                // this method only logs.
                if (!readImageInformation(importImageData)) {
                    LogUtil.log(
                        className, "readThumbnail",
                        "ReadImageInformation failed. handle=[$handle]", LogUtil.LogLevel.ERROR
                    )
                    return
                }

                if (importImageData.index == -1) {
                    LogUtil.log(className, "readThumbnail", "analyzeObjectInfo[$handle]")
                    // When analyzeObjectInfo returns false, the handle is logged as folder or slot
                    // information and nothing is read.
                    if (ImportImageRepository.getInstance().model
                            .analyzeObjectInfo(handle.toLong(), importImageData.objectInfo!!)
                    ) {
                        // The tables are rebuilt as copies and then assigned back, so any code
                        // holding the old map or list does not see them change. The handle's entry
                        // is taken from the first date group of importImageDataList that contains
                        // it and inserted at its own index. If no group contains it, the unchanged
                        // copies are assigned.
                        val imageMap = repository!!.images.toMutableMap()
                        val imageLt = repository!!.imageItems.toMutableList()

                        for (it in ImportImageRepository.getInstance().importImageDataList.value as List<ImageDataListByDate>) {
                            val add = it.imageHandles.find { imageData -> imageData.handle == handle }
                            if (add != null) {
                                LogUtil.log(
                                    className,
                                    "readThumbnail",
                                    "adding imageData [$handle] index [${add.index}]"
                                )
                                imageMap[handle] = add
                                // add at an index shifts the later items up. An index larger than
                                // the list size throws IndexOutOfBoundsException, which the outer
                                // catch logs.
                                imageLt.add(add.index, add)
                                break
                            }
                        }
                        // toMutableMap returns a LinkedHashMap, so this cast holds.
                        repository!!.images = imageMap as LinkedHashMap<Int, ImportImageData>
                        repository!!.imageItems = imageLt
                    } else {
                        LogUtil.log(
                            className,
                            "readThumbnail",
                            "folder or slot info. handle[$handle]"
                        )
                        return
                    }
                }

                // Records that this handle's information was the last one read, so the refresh
                // check below does not read it a second time.
                repository?.latestImageHandle = importImageData.handle
            }

            val imageState = importImageData.imageState
            // A Cached state ends the call only if the cache still holds the entry under the same
            // key. Otherwise the thumbnail is read again.
            if (imageState == ImageState.Cached) {
                val pair = Utils.createKey(
                    importImageData.objectInfo!!.strCaptureDateTime,
                    importImageData.objectInfo!!.strInternalName
                )
                if (repository?.cashDataManager?.isExistCache(pair) == true) {
                    LogUtil.log(className, "readThumbnail", "Cache exist. handle=[$handle]")
                    return
                }
            } else if (imageState == ImageState.Corrupt) {
                // A Corrupt full image also marks the compressed state Corrupt, so readImage skips
                // the handle as well.
                LogUtil.log(className, "readThumbnail", "Corrupt image. handle=[$handle]")
                importImageData.compImageState = ImageState.Corrupt
                return
            }

            // Every camera read is preceded by an information read of the same handle. When
            // another handle was read last, or when readImage reset the marker to 0 after its own
            // read, the information is fetched again here.
            if (repository?.latestImageHandle != importImageData.handle) {
                if (!readImageInformation(importImageData)) {
                    LogUtil.log(
                        className, "readThumbnail",
                        "ReadImageInformation failed. handle=[$handle]", LogUtil.LogLevel.ERROR
                    )
                    return
                }
                repository?.latestImageHandle = importImageData.handle
            }

            // Over USB, or when the thumbnail size is 0 or less, no buffer is allocated and
            // CameraConnectWrapper.readThumbnail receives null; the array it returns, when not
            // null, becomes the data to cache. Otherwise the buffer is sized from
            // dataSizeThumbnail, passed to the camera call, and registered afterwards unless the
            // call returns its own array.
            var pBegacyExif: ByteArray? =
                if (importImageData.objectInfo!!.dataSizeThumbnail > 0 && CameraConnectWrapper.getCurrentConnectType() != ConnectType.KUsb) {
                    ByteArray(importImageData.objectInfo!!.dataSizeThumbnail)
                } else {
                    null
                }
            val result: Int
            // CurrentImageHandle is read with getExtensionThumb. The buffer is passed with !!, so
            // this path needs a thumbnail size above 0 on a non-USB connection. This call supplies
            // no orientation.
            if (handle == CurrentImageHandle) {
                result = CameraConnectWrapper.getExtensionThumb(
                    handle, pBegacyExif!!, importImageData.objectInfo!!.dataSizeThumbnail
                ).toInt()
            } else {
                val (readResult, readData, orientation) = CameraConnectWrapper.readThumbnail(
                    handle, pBegacyExif,
                    importImageData.objectInfo!!.dataSizeThumbnail,
                    importImageData.objectInfo!!.dataSize,
                    importImageData.objectInfo!!.realFileFormat
                )
                if (readData != null) {
                    pBegacyExif = readData
                }

                // Map the EXIF orientation reported over USB to the app's orientation code
                if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
                    // Orientation is updated only over USB, from the value that readThumbnail
                    // returned. Both variants of 0, 90, 180 and 270 map to 1, 2, 3 and 4, and any
                    // other value maps to 1; for example, ELIB_TAG_ORIENTATION_MEMBER_90R gives 2.
                    if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0.getType() ||
                        orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0R.getType()
                    ) {
                        importImageData.objectInfo!!.orientation = 1
                    } else if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90.getType() ||
                        orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90R.getType()
                    ) {
                        importImageData.objectInfo!!.orientation = 2
                    } else if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180.getType() ||
                        orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180R.getType()
                    ) {
                        importImageData.objectInfo!!.orientation = 3
                    } else if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270.getType() ||
                        orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270R.getType()
                    ) {
                        importImageData.objectInfo!!.orientation = 4
                    } else {
                        importImageData.objectInfo!!.orientation = 1
                    }
                }
                result = readResult.toInt()
            }

            // On success the data is stored under Utils.createKey of capture time and internal
            // name, the same key the Cached check above looks up. The full image, in readImage and
            // the completion coroutine, uses compressionCreateKey. If no buffer exists at this
            // point, pBegacyExif!! throws, the catch only logs it, and imageState stays unchanged.
            if (result == 0) {
                val pair = Utils.createKey(
                    importImageData.objectInfo!!.strCaptureDateTime,
                    importImageData.objectInfo!!.strInternalName
                )
                repository?.cashDataManager?.registerCashData(
                    pair,
                    pBegacyExif!!,
                    importImageData.objectInfo!!
                )
                repository?.updateImported(pair, handle)
                importImageData.imageState = ImageState.Cached
                return
            }

            LogUtil.log(
                className, "readThumbnail",
                "ReadThumbnail failed. handle=[$handle] result=$result", LogUtil.LogLevel.ERROR
            )
            // Codes that CommRetry rates unsustainable set their own error state. 12293, the same
            // value as the 0x3005 that readImageInformation tests, marks the card NotAvailable and
            // resets searchModeInitState. Any other code sets the generic error. The image states
            // are left as they were.
            if (CommRetry.isUnsustainableError(result)) {
                repository!!.errorState.value = CommRetry.getErrorState(result)
            } else if (result == 12293) {
                LogUtil.log(className, "readThumbnail", "CardErrorState NotAvailable", LogUtil.LogLevel.ERROR)
                repository?.cardErrorState?.value = CardErrorState.NotAvailable
                repository?.searchModeInitState = SearchModeInitState.Uninitialized
            } else {
                repository!!.errorState.value = ErrorState.Error
            }
        }catch (e:Exception){
            // Only exceptions that carry a localized message are logged. Nothing is rethrown, and
            // the finally block logs the end in every case.
            e.localizedMessage?.let { LogUtil.log(className,"readThumbnail", it, LogUtil.LogLevel.ERROR) }
        }finally {
            LogUtil.log(className, "readThumbnail", "end")
        }
    }

    companion object {
        /**
         * Upper bound in bytes for the buffer that readImage allocates for formats 8 and 15.
         * Larger objects of those formats are read only up to this size; other formats use their
         * full dataSize.
         */
        private const val PARTIAL_DATA_SIZE = 10485760L // 10 * 1024 * 1024
    }

    /**
     * Reads the full image of one handle into receivedData and blocks the calling thread until the
     * result is cached or an error or disconnect signal arrives; the wait has no timeout. It skips
     * handles that are already cached, Corrupt handles and handles with no data. It refreshes
     * object information when needed and chooses among three camera reads. On USB for formats
     * other than 7 it starts the completion itself. Errors go to errorState, and exceptions are
     * only logged.
     */
    fun readImage(handle: Int) {
        LogUtil.log(className, "readImage", "start handle=[${handle}]")
        // The stop flag is cleared on every call, so a stop requested during an earlier read does
        // not cancel this one.
        bStopReceiving = false
        if (repository == null) {
            LogUtil.debugLog("[DEBUG] ZoomImageRepository is null.")
            return
        }
        try {
            var job: Job? = null
            repository?.images?.get(handle)?.let { image ->
                if ((image.imageState == ImageState.Cached)
                    && (image.compImageState == ImageState.Cached)
                ) {
                    LogUtil.debugLog("[DEBUG] Both are cached. handle=[${handle}]")
                    return@let
                }
                // With compImageState Cached, the Corrupt and size checks below are skipped. A
                // cache entry under compressionCreateKey ends the call, and a missing entry goes
                // straight to a new read.
                if (image.compImageState == ImageState.Cached) {
                    val key = Utils.compressionCreateKey(
                        image.objectInfo!!.strCaptureDateTime, image.objectInfo!!.strInternalName
                    )
                    if (repository?.cashDataManager?.isExistCache(key) == true) {
                        LogUtil.log(
                            className, "readImage", "Cache exist. handle=[${handle}]"
                        )
                        return@let
                    }
                } else {
                    // A Corrupt state in either field marks the compressed state Corrupt too and
                    // ends the call, matching what readThumbnail does.
                    if ((image.imageState == ImageState.Corrupt)
                        || (image.compImageState == ImageState.Corrupt)
                    ) {
                        image.compImageState = ImageState.Corrupt
                        LogUtil.log(
                            className,
                            "readImage",
                            "Corrupt image. handle=[${handle}]"
                        )
                        return@let
                    }
                    // Both sizes at 0 or below means there is nothing to read. Both states become
                    // Corrupt, so neither reader tries this handle again while they stay that way.
                    if ((image.objectInfo!!.dataSize <= 0)
                        && (image.objectInfo!!.dataSizeThumbnail <= 0)
                    ) {
                        image.imageState = ImageState.Corrupt
                        image.compImageState = ImageState.Corrupt
                        LogUtil.log(
                            className,
                            "readImage",
                            "dataSize = 0. handle=[${handle}]"
                        )
                        return@let
                    }
                }
                // Same information refresh as in readThumbnail. On failure the log call is the
                // value of run, so return@let leaves the block right after logging.
                if (repository?.latestImageHandle != image.handle) {
                    if (!readImageInformation(image))
                        return@let run {
                            LogUtil.log(
                                className, "readImage", "ReadImageInformation failed. handle=[${handle}]", LogUtil.LogLevel.ERROR
                            )
                        }
                    repository?.latestImageHandle = image.handle
                }
                val imageFormat = image.objectInfo!!.format
                // Formats 8 and 15 are capped at PARTIAL_DATA_SIZE. Example: a format-15 object of
                // 25,000,000 bytes gets a 10,485,760-byte buffer, and one of 4,000,000 bytes gets
                // a 4,000,000-byte buffer; a format-7 object of 25,000,000 bytes gets a buffer for
                // all of it.
                val dataSize: Long = if ((imageFormat == 8) || (imageFormat == 15)) {
                    if (image.objectInfo!!.dataSize > PARTIAL_DATA_SIZE) {
                        PARTIAL_DATA_SIZE
                    } else {
                        image.objectInfo!!.dataSize
                    }
                } else {
                    image.objectInfo!!.dataSize
                }
                val result: Int
                try {
                    // The buffer and the handle are set before the read because the completion
                    // coroutine reads both. dataSize.toInt() requires the size to fit in an Int.
                    receivedData = ByteArray(dataSize.toInt())
                    receiveImageHandle = handle
                    // CurrentImageHandle is read through the extension partial-object call rather
                    // than the normal image read.
                    result = if (handle == CurrentImageHandle) {
                        val extCureResult = CameraConnectWrapper.getExtensionPartialObject(
                            handle, receivedData!!, dataSize, imageFormat
                        )
                        extCureResult.toInt()
                    } else {
                        // There are three read paths. CurrentImageHandle uses
                        // getExtensionPartialObject. Format 7 over USB goes to the chunked
                        // background receiver, which returns before the data is in. Every other
                        // case uses CameraConnectWrapper.readImage and takes the first element of
                        // its result.
                        if ((CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb)
                            && (imageFormat == 7)
                        ) {
                            backgroundReceiveZoomImageData(handle.toLong(), image)
                        } else {
                            val readCureResult = CameraConnectWrapper.readImage(
                                handle, receivedData!!, dataSize, imageFormat
                            )
                            readCureResult.first.toInt()
                        }
                    }
                    // Resetting the marker to 0 makes the next readThumbnail or readImage fetch
                    // object information again before its own read, unless that handle is 0.
                    repository!!.latestImageHandle = 0
                } catch (exception: Exception) {
                    exception.localizedMessage?.let {
                        LogUtil.log(className, "readImage", it, LogUtil.LogLevel.ERROR)
                    }
                    // A read that throws sets the generic error and returns without waiting,
                    // leaving receivedData allocated.
                    repository!!.errorState.value = ErrorState.Error
                    return@let
                }
                if (result != 0) {
                    execReadImageError(result, image)
                    return@let
                }
                if (bStopReceiving) {
                    return@let
                }
                // Only USB reads of formats other than 7 start the completion here, with an empty
                // Message. The returned Job lets the wait below be skipped when it has already
                // finished. The format-7 path starts the completion from receiveCompleted, and
                // other connections start none in this method.
                if ((CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb)
                    && (imageFormat != 7)
                ) {
                    job = callbackReceiveComplete(Message())
                    System.gc()
                }
                // If no completion job was started, or it has not finished yet, the thread blocks
                // here until callbackError or another holder of receiveImageLock signals
                // receiveCondition, unless the completion already cleared receivedData (its signal
                // came before this wait); readingImageState tells callbackError whether anyone is
                // waiting.
                if ((job == null) || !job.isCompleted) {
                    // Wait until the receive completes or an error callback signals
                    receiveImageLock.withLock {
                        LogUtil.log(
                            className, "readImage", "readImage wait start."
                        )
                        readingImageState = true
                        // The await is not in a loop and has no timeout, so the first signal of
                        // any kind ends it. The lock is released while waiting, which lets the
                        // signalling thread acquire it.
                        if (receivedData != null) receiveCondition.await()
                        readingImageState = false
                        LogUtil.log(
                            className, "readImage", "readImage wait end."
                        )
                    }
                }
            } ?: run {
                // Reached only when repository has no entry for the handle, since the let block
                // itself always yields Unit; nothing is read.
                LogUtil.log(
                    className, "readImage", "Invalid handle handle=${handle}"
                )
            }
        } catch (exception: Exception) {
            exception.localizedMessage?.let {
                LogUtil.log(className, "readImage", it, LogUtil.LogLevel.ERROR)
            }
        } finally {
            LogUtil.log(className, "readImage", "end")
        }
    }

    private fun readImageInformation(
        importImageData: ImportImageData
    ): Boolean {
        LogUtil.log(className, "readImageInformation", "start handle=[${importImageData.handle}]")
        try {
            // Loads ImageInformation for a handle into objectInfo and returns true when the camera
            // reports 0. Every other result returns false after updating state. CurrentImageHandle
            // is queried with getExtensionObjectInfo and an empty string, and other handles with
            // readImageInfo. The error branches are tried in order, so 0x3005 and 0x1006 reach
            // their own branches only when CommRetry does not rate them unsustainable.
            val extReadInfo: Pair<Long, ImageInformation> =
                if (importImageData.handle == CurrentImageHandle) {
                    CameraConnectWrapper.getExtensionObjectInfo(importImageData.handle, "")
                } else {
                    CameraConnectWrapper.readImageInfo(importImageData.handle)
                }
            val result = extReadInfo.first.toInt()
            if (result == 0) {
                importImageData.objectInfo = extReadInfo.second
                return true
            }
            // For unsustainable codes the detail code decides the outcome. For 53,
            // getDetailErrorCode has already set the card state, and nothing more is done here.
            // For 49, noted as access denied, the image becomes Corrupt and errorState is left
            // alone. Any other detail code sets errorState from the main result.
            if (CommRetry.isUnsustainableError(result)) {
                LogUtil.log(
                    className,
                    "readImageInformation",
                    "Error. result=$result",
                    LogUtil.LogLevel.ERROR
                )
                val errorCode = getDetailErrorCode()
                if ((errorCode != 53)
                    && (errorCode != 49 /* SDK_ERROR_ACCESS_DENIED */)
                ) {
                    repository!!.errorState.value = CommRetry.getErrorState(result)
                } else if (errorCode == 49 /* SDK_ERROR_ACCESS_DENIED */) {
                    importImageData.imageState = ImageState.Corrupt
                    importImageData.compImageState = ImageState.Corrupt

                    LogUtil.log(
                        className,
                        "readImageInformation",
                        "getExtensionObjectInfo or ReadImageInfo failed. result=[${result}] detail=Access Denied",
                        LogUtil.LogLevel.ERROR
                    )
                }
            } else if (result == 0x3005) {
                // The card is reported NotAvailable and search mode is reset; the image states are
                // left as they were.
                LogUtil.log(
                    className,
                    "readImageInformation",
                    "CardErrorState NotAvailable",
                    LogUtil.LogLevel.ERROR
                )
                repository?.cardErrorState?.value = CardErrorState.NotAvailable
                repository?.searchModeInitState = SearchModeInitState.Uninitialized
            } else if (result == 0x1006
                && (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb)
            ) {
                // Over USB, 0x1006 adds the handle to UsbRepository.allObjectHandles and leaves
                // the image states unchanged.
                UsbRepository.allObjectHandles.add(importImageData.handle.toLong())
                LogUtil.log(
                    className,
                    "readImageInformation",
                    "[USB] ReadImageInfo  failed. result=[${result}]",
                    LogUtil.LogLevel.ERROR
                )
            } else {
                // Any other failure marks both states Corrupt, so both readers skip the handle
                // while the states stay that way.
                importImageData.imageState = ImageState.Corrupt
                importImageData.compImageState = ImageState.Corrupt

                LogUtil.log(
                    className,
                    "readImageInformation",
                    "getExtensionObjectInfo or ReadImageInfo  failed. result=[${result}]",
                    LogUtil.LogLevel.ERROR
                )
            }
        } catch (exception: Exception) {
            exception.localizedMessage?.let {
                LogUtil.log(
                    className, "readImageInformation", it, LogUtil.LogLevel.ERROR
                )
            }
            return true
        } finally {
            LogUtil.log(className, "readImageInformation", "end")
        }
        return false
    }

    /**
     * Handles an error reported by the camera while an image read may be waiting. It reads the
     * error number and turns it into errorState or cardErrorState; a code that CommRetry rates
     * unsustainable maps through CommRetry.getErrorState, and any other code maps to
     * ErrorState.Error. Every path wakes a waiting readImage. The first log line reads
     * repository!!, so the method throws if it is called after clear.
     */
    fun callbackError() {
        LogUtil.log(
            className,
            "callbackError",
            "latest image handle=${repository!!.latestImageHandle}"
        )

        val errorCode = CameraConnectWrapper.getErrorNumber().toInt()
        LogUtil.log(
            className, "callbackError", "ErrNo=$errorCode", LogUtil.LogLevel.ERROR
        )
        if (CommRetry.isUnsustainableError(errorCode)) {
            // Only 0x3001 is resolved into a detail code; 53 and 49 return before the generic
            // error state is set, after signalling any waiting reader.
            if (errorCode == 0x3001) {
                val apiNumberInfo = SdkAPINumberInfo()
                val errorNumberInfo = SdkErrorNumberInfo()
                // The detail code is read only when getSdkErrorNumber returns 0. Any other return
                // is logged and falls through to the error state of 0x3001, and so does any detail
                // code other than 53 and 49.
                when (CameraConnectWrapper.getSdkErrorNumber(apiNumberInfo, errorNumberInfo).toInt()) {
                    0 -> {
                        when (errorNumberInfo.errorCode) {
                            53 -> {
                                LogUtil.log(
                                    className,
                                    "callbackError",
                                    "CardErrorState NotAvailable",
                                    LogUtil.LogLevel.ERROR
                                )
                                repository?.cardErrorState?.value = CardErrorState.NotAvailable
                                repository?.searchModeInitState = SearchModeInitState.Uninitialized
                                if (readingImageState) receiveImageLock.withLock { receiveCondition.signal() }
                                return
                            }
                            49 /* SDK_ERROR_ACCESS_DENIED */ -> {
                                LogUtil.log(
                                    className,
                                    "callbackError",
                                    "Access Denied.",
                                    LogUtil.LogLevel.ERROR
                                )
                                repository!!.errorState.value = ErrorState.Error
                                if (readingImageState) receiveImageLock.withLock { receiveCondition.signal() }
                                return
                            }
                        }
                    }
                    else -> {
                        LogUtil.log(
                            className,
                            "handleMessage",
                            "[BUG] Couldn't get the error number.",
                            LogUtil.LogLevel.ERROR
                        )
                    }
                }
            }
            // Reached for 0x3001 with any other detail code or a failed lookup, and for every
            // other unsustainable code.
            repository!!.errorState.value = CommRetry.getErrorState(errorCode)
        } else {
            repository!!.errorState.value = ErrorState.Error
        }
        // The waiting readImage is woken only after the error state is set, so it finds the error
        // when it resumes.
        if (readingImageState) {
            receiveImageLock.withLock {
                receiveCondition.signal()
            }
        }
    }

    /**
     * Fetches the detail code behind the last error and returns errorNumberInfo.errorCode on every
     * path, including a failed lookup, where the value is not checked. Code 53 also marks the card
     * NotAvailable and resets searchModeInitState before returning; readImageInformation depends
     * on this and does nothing further for 53. Code 49 is only logged.
     */
    private fun getDetailErrorCode(): Int {
        val apiNumberInfo = SdkAPINumberInfo()
        val errorNumberInfo = SdkErrorNumberInfo()
        when (CameraConnectWrapper.getSdkErrorNumber(apiNumberInfo, errorNumberInfo).toInt()) {
            0 -> {
                when (errorNumberInfo.errorCode) {
                    53 -> {
                        LogUtil.log(
                            className,
                            "checkNotAvailable",
                            "CardErrorState NotAvailable",
                            LogUtil.LogLevel.ERROR
                        )
                        repository?.cardErrorState?.value = CardErrorState.NotAvailable
                        repository?.searchModeInitState = SearchModeInitState.Uninitialized
                        return errorNumberInfo.errorCode
                    }
                    49 /* SDK_ERROR_ACCESS_DENIED */ -> {
                        LogUtil.log(
                            className,
                            "checkNotAvailable",
                            "Access Denied.",
                            LogUtil.LogLevel.ERROR
                        )
                        return errorNumberInfo.errorCode
                    }
                }
            }
            else -> {
                LogUtil.log(
                    className,
                    "checkNotAvailable",
                    "[BUG] Couldn't get the error number.",
                    LogUtil.LogLevel.ERROR
                )
            }
        }
        return errorNumberInfo.errorCode
    }

    /**
     * 個別画像を取得中のカメラ切断
     */
    fun callbackCameraDisconnect(msg: Message) {
        // Sets ErrorCameraDisconnected and wakes a waiting readImage; the message is used only for
        // its what in the log. The method needs repository to be set.
        LogUtil.log(className, "callbackCameraDisconnect", "start")
        LogUtil.log(className, "callbackCameraDisconnect", "msg.what:${msg.what}")
        repository!!.errorState.value = ErrorState.ErrorCameraDisconnected
        if (readingImageState) {
            receiveImageLock.withLock {
                receiveCondition.signal()
            }
        }
        LogUtil.log(className, "callbackCameraDisconnect", "end")
    }

    /**
     * Kotlin's Any does not expose notify, so the receiver is cast to java.lang.Object to call it.
     * As with any notify, the caller must hold the object's monitor or
     * IllegalMonitorStateException is thrown; callbackReceiving calls it inside synchronized on
     * the same object.
     */
    private fun Any.notify() {
        (this as java.lang.Object).notify()
    }

    /**
     * カメラ側からの画像データ受信ステータスを受け取る（転送中）
     */
    fun callbackReceiving(msg: Message) {
        // Wakes one thread waiting on the monitor of msg.obj. The notify sits in finally, so it
        // happens even if logging throws. msg.obj must be non-null, because synchronized needs an
        // object.
        LogUtil.log(className, "callbackReceiving", "start")
        try {
            LogUtil.log(className, "callbackReceiving", "\t[BUG] callback receiving.")
        } finally {
            synchronized(msg.obj) {
                msg.obj.notify()
            }
            LogUtil.log(className, "callbackReceiving", "end")
        }
    }

    /**
     * カメラ側からの画像データ受信ステータスを受け取る（完了）
     */
    fun callbackReceiveComplete(msg: Message): Job {
        // Launches, on Dispatchers.IO, the step that turns the received bytes into a cache entry,
        // and returns its Job so that readImage can skip its wait once the job has finished.
        // Nothing is cached unless errorState is NoError, the bytes are present and the handle
        // still has objectInfo. For format 15 the inner JPEG is cached. For the displayed index
        // the EXIF maps are rebuilt. In every case the finally block clears receivedData and
        // signals receiveCondition, which is what ends readImage's wait.
        LogUtil.log(className, "callbackReceiveComplete", "start")
        LogUtil.log(className, "callbackReceiveComplete", "msg.what:${msg.what}")
        // The job runs in a new scope built from Dispatchers.IO. readImage only checks isCompleted
        // on it and never joins it.
        val receiveImageJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // An error that is already recorded skips caching; the finally block still clears
                // the buffer and wakes the reader.
                if (repository!!.errorState.value != ErrorState.NoError) {
                    return@launch
                }
                receivedData?.let { imageData ->
                    repository!!.images[receiveImageHandle]?.let { importImageData ->
                        importImageData.objectInfo?.let { objectInfo ->
                            // レスポンスの画像データから情報を取得する
                            var rafImage: ByteArray? = null
                            // Format 15 caches the inner JPEG from Utils.getRafInnerJpegByteArray
                            // instead of the whole buffer, and takes its orientation from the
                            // first image info read out of that JPEG. Without an inner JPEG, both
                            // states become Corrupt and nothing is cached.
                            if (objectInfo.format == 15) {
                                rafImage = Utils.getRafInnerJpegByteArray(imageData)
                                val rdStilInfo = RdStilInfo()
                                if (rafImage != null) {
                                    FFExif.getInstance()
                                        .elibRdGetInfoStill(rafImage, rdStilInfo, 0.toByte())
                                }
                                // When taImgInfo[0] is null the orientation is kept, and an
                                // orientation not in the list also keeps the current value.
                                if (rdStilInfo.taImgInfo[0] != null) {
                                    // 1:0度 2:90度 3:180度 4:270度
                                    objectInfo.orientation =
                                        when (rdStilInfo.taImgInfo[0]!!.hOrientation) {
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0.type,
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0R.type -> 1
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90.type,
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90R.type -> 2
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180.type,
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180R.type -> 3
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270.type,
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270R.type -> 4
                                            else -> objectInfo.orientation
                                        }
                                }
                                if (rafImage == null) {
                                    // InnerJpegが取得できない場合不正データ
                                    LogUtil.log(className, "callbackReceiveComplete", "getRafInnerJpegByteArray failed.", LogUtil.LogLevel.ERROR)
                                    importImageData.imageState = ImageState.Corrupt
                                    importImageData.compImageState = ImageState.Corrupt
                                    return@launch
                                }
                            }

                            // 画像キャッシュ
                            val keyString = Utils.compressionCreateKey(
                                objectInfo.strCaptureDateTime,
                                objectInfo.strInternalName
                            )
                            // This evaluates as (USB and format 7 or 15) or format 8, because &&
                            // binds tighter than ||. Example: format 15 on a non-USB connection
                            // gives false, so registerCashData receives true as its last argument;
                            // format 8 gives true here, and so false is passed, on any connection.
                            val encryptNotLimited =
                                CameraConnectWrapper.currentConnectType == ConnectType.KUsb && (objectInfo.format == 7 || objectInfo.format == 15) || objectInfo.format == 8
                            // registerCashData receives the inner JPEG for format 15 and the whole
                            // buffer otherwise.
                            repository!!.cashDataManager.registerCashData(
                                keyString,
                                rafImage ?: imageData,
                                objectInfo,
                                !encryptNotLimited
                            )
                            // compImageState becomes Cached only after registerCashData returns,
                            // so if registration throws, the catch marks the state Corrupt
                            // instead.
                            importImageData.compImageState = ImageState.Cached

                            LogUtil.log(className, "callbackReceiveComplete", "importImageData.index=${importImageData.index}, compImageState set Cached.")
                            // Only the displayed index updates the EXIF maps. They are cleared
                            // first, so a null from exifAnalyze leaves them empty. They are built
                            // from the whole received buffer, not from the extracted inner JPEG,
                            // and the left and right maps are filled only when both exist.
                            if (importImageData.index == repository!!.currentDisplayIndex) {
                                // 表示している画像だった場合
                                // exifデータ取得 表示用
                                repository!!.exifDataMapsClear()
                                exifAnalyze(imageData, objectInfo)?.let {
                                    val (exifDataMap, leftExifDataMap, rightExifDataMap) = it
                                    repository!!.exifDataMap.putAll(exifDataMap)
                                    if (leftExifDataMap != null && rightExifDataMap != null) {
                                        repository!!.leftExifDataMap.putAll(leftExifDataMap)
                                        repository!!.rightExifDataMap.putAll(rightExifDataMap)
                                    }
                                    LogUtil.log(className, "callbackReceiveComplete", "exifDataMap updated.")
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception marks both states Corrupt for the handle being received; the
                // buffer is still released in the finally block.
                e.localizedMessage?.let {
                    LogUtil.log(className, "callbackReceiveComplete", "エラー：$it", LogUtil.LogLevel.ERROR)
                }
                repository!!.images[receiveImageHandle]?.let { importImageData ->
                    importImageData.compImageState = ImageState.Corrupt
                    importImageData.imageState = ImageState.Corrupt
                }
            } finally {
                // receivedData is cleared before the signal so that a readImage which has not
                // begun to wait finds null and skips await; the signal is only needed for a reader
                // that is already waiting.
                receivedData = null
                receiveImageLock.withLock {
                    receiveCondition.signal()
                }
                LogUtil.log(className, "callbackReceiveComplete", "end")
            }
        }
        return receiveImageJob
    }

    /**
     * Detects the buffer's file type and returns display maps. For the two-in-one types CAT_JPEG
     * and CAT_MOVIE it returns the whole-file map plus left and right maps; for other types it
     * returns only the first map. When parsing fails it returns just the ImageSize entry built
     * from the buffer length, and on an exception it returns null. Detection also sets
     * repository.mediaType, so the method needs repository to be set.
     */
    fun exifAnalyze(
        inBuf: ByteArray,
        imageInfo: ImageInformation,
        isRawInnerJpeg: Boolean = false
    ): Triple<Map<ExifItem, String>, Map<ExifItem, String>?, Map<ExifItem, String>?>? {
        val ff = FFExif.getInstance()
        val elibRdGetFileType = ff.elibRdGetFileType(inBuf)

        try {
            var stilInfo: RdStilInfo
            var stilInfo_l: RdStilInfo
            var stilInfo_r: RdStilInfo

            for (index in 0..1) {
                val fileType = ELIB_FILETYPE.valueOf(elibRdGetFileType)
                if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG || fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE) {
                    stilInfo = RdStilInfo()
                    stilInfo_l = RdStilInfo()
                    stilInfo_r = RdStilInfo()
                    val isSuccess = getTwoInOneFileInfo(fileType, inBuf, stilInfo, stilInfo_l, stilInfo_r)
                    // For a CAT_MOVIE, a part with recording time 0 overrides the TwoInOneVideo
                    // type that getTwoInOneFileInfo set. A zero left part gives TwoInOneImageVideo
                    // and a zero right part gives TwoInOneVideoImage; when both are zero, the
                    // right-part rule, checked last, wins.
                    if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE && stilInfo_l.tMovieInfo.wRecordingTime == 0L) {
                        repository!!.mediaType.value = MediaType.TwoInOneImageVideo
                    }
                    if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE && stilInfo_r.tMovieInfo.wRecordingTime == 0L) {
                        repository!!.mediaType.value = MediaType.TwoInOneVideoImage
                    }

                    // Success here depends only on the whole-file read in getTwoInOneFileInfo, not
                    // on the left and right reads.
                    if (isSuccess) {
                        return Triple(
                            extractExifData(elibRdGetFileType, stilInfo, inBuf.size.toUInt(), isJpegExtract = isRawInnerJpeg, imageInfo = imageInfo),
                            extractExifData(elibRdGetFileType, stilInfo_l, inBuf.size.toUInt(), isJpegExtract = isRawInnerJpeg, imageInfo = imageInfo),
                            extractExifData(elibRdGetFileType, stilInfo_r, inBuf.size.toUInt(), isJpegExtract = isRawInnerJpeg, imageInfo = imageInfo)
                        )
                    }
                } else {
                    // Other types go through getFileInfo, where an unsupported type gives false.
                    val (isSuccess, infoStillInfo) = getFileInfo(fileType, inBuf)

                    if (isSuccess) {
                        return Triple(
                            extractExifData(elibRdGetFileType, infoStillInfo, inBuf.size.toUInt(), isJpegExtract = isRawInnerJpeg, imageInfo = imageInfo),
                            null,
                            null
                        )
                    }
                }
            }

            // On error, return only the data size
            return Triple(handleExifError(inBuf.size.toUInt()), null, null)
        } catch (e: java.lang.Exception) {
            // An exception during detection or formatting is logged and null is returned, which
            // leaves the cleared maps in callbackReceiveComplete empty.
            LogUtil.log(className, "exifAnalyze", "Error:" + e.message, LogUtil.LogLevel.ERROR)
        }
        return null
    }

    /**
     * Runs the FFExif reader that matches the file type and returns its Boolean together with the
     * filled RdStilInfo. JPEG, HEIF, TIFF and RAF set mediaType to Image, and MP4 or MOV set it to
     * Video, before reading. Any other type returns false, leaves mediaType unchanged and returns
     * an untouched RdStilInfo.
     */
    private fun getFileInfo(elibType: ELIB_FILETYPE, inBuf: ByteArray): Pair<Boolean, RdStilInfo> {
        val ff = FFExif.getInstance()
        val infoStillInfo = RdStilInfo()

        return Pair(
            when (elibType) {
                ELIB_FILETYPE.ELIB_FILETYPE_JPEG -> {
                    repository!!.mediaType.value = MediaType.Image
                    ff.elibRdGetInfoStill(inBuf, infoStillInfo, 0)
                }
                ELIB_FILETYPE.ELIB_FILETYPE_HEIF -> {
                    repository!!.mediaType.value = MediaType.Image
                    ff.elibRdGetInfoHeif(inBuf, infoStillInfo, 0)
                }
                ELIB_FILETYPE.ELIB_FILETYPE_TIFF -> {
                    repository!!.mediaType.value = MediaType.Image
                    ff.elibRdGetInfoTiff(inBuf, infoStillInfo, 0)
                }
                ELIB_FILETYPE.ELIB_FILETYPE_RAF -> {
                    repository!!.mediaType.value = MediaType.Image
                    ff.elibRdGetInfoRaf(inBuf, infoStillInfo, 0)
                }
                ELIB_FILETYPE.ELIB_FILETYPE_MP4, ELIB_FILETYPE.ELIB_FILETYPE_MOV -> {
                    repository!!.mediaType.value = MediaType.Video
                    ff.elibRdGetInfoMovie(inBuf, infoStillInfo, 0)
                }
                else -> {
                    false
                }
            },
            infoStillInfo
        )
    }

    /**
     * Two-in-one variant: fills the left and right infos from the CAT reader and the whole-file
     * info from the still or movie reader, and sets mediaType to TwoInOneImage or TwoInOneVideo.
     * The CAT reader's result is not checked; only the whole-file read decides the returned
     * Boolean.
     */
    private fun getTwoInOneFileInfo(elibType: ELIB_FILETYPE, inBuf: ByteArray, stilInfo: RdStilInfo, stilInfo_l: RdStilInfo, stilInfo_r: RdStilInfo): Boolean {
        val ff = FFExif.getInstance()
        return when (elibType) {
            ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG -> {
                repository!!.mediaType.value = MediaType.TwoInOneImage
                ff.elibRdGetInfoCatJpeg(inBuf, stilInfo_l, stilInfo_r, 0)
                ff.elibRdGetInfoStill(inBuf, stilInfo, 0)
            }
            ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE -> {
                repository!!.mediaType.value = MediaType.TwoInOneVideo
                ff.elibRdGetInfoCatMovie(inBuf, stilInfo_l, stilInfo_r, 0)
                ff.elibRdGetInfoMovie(inBuf, stilInfo, 0)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Builds the only entry available when parsing fails: ImageSize from the byte count, in three
     * steps of 1024, with the decimal part truncated rather than rounded. Example: 1,536 bytes is
     * 1.5 in the first step, giving 1 and 5 with _11_03E_088. 3,500,000 bytes is about 3.34 in the
     * second step, giving 3 and 3 with _11_03E_601. From 1024 × 1024 × 1024 bytes upward,
     * _11_03E_602 gets two decimal digits.
     */
    private fun handleExifError(dataSize: UInt): MutableMap<ExifItem, String> {
        var mapResponse: MutableMap<ExifItem, String> = mutableMapOf()

        val imageSizeDouble = dataSize.toDouble() / 1024.0
        val imageDataSize = when {
            imageSizeDouble < 1024 -> {
                Utils.formatCustom(MainApplication.context.getString(R.string._11_03E_088), imageSizeDouble.toInt(), (imageSizeDouble * 10 % 10).toInt())
            }
            imageSizeDouble / 1024.0 < 1024 -> {
                Utils.formatCustom(MainApplication.context.getString(R.string._11_03E_601), (imageSizeDouble / 1024.0).toInt(), ((imageSizeDouble / 1024.0) * 10 % 10).toInt())
            }
            else -> {
                Utils.formatCustom(MainApplication.context.getString(R.string._11_03E_602), ((imageSizeDouble / 1024.0) / 1024.0).toInt(), (((imageSizeDouble / 1024.0) / 1024.0) * 100 % 100).toInt())
            }
        }
        mapResponse.putAll(
            mapOf(
                ExifItem.ImageSize to imageDataSize,
            )
        )

        return mapResponse
    }

    /**
     *   extract ExifData
     */
    private fun extractExifData(
        eType: Short,
        stilInfo: RdStilInfo,
        imageInfoSize: UInt, // imageInfo.dataSize
        isJpegExtract: Boolean, // isRawInnerJpeg
        imageInfo: ImageInformation,
    ): Map<ExifItem, String> {
        // Turns one parsed RdStilInfo into display strings keyed by ExifItem. Each field is
        // computed on its own and gives an empty string when its tag is missing or its value is
        // not in the table; the file type then decides which fields go into the map. Still types,
        // and a CAT_MOVIE part without a video encode type, get the still set. MOV, MP4 and the
        // other CAT_MOVIE parts get the movie set, and any other type gives an empty map.
        // imageInfoSize is the length of the analysed buffer as passed by exifAnalyze.
        val context: Context = MainApplication.context
        val exifData = mutableMapOf<ExifItem, String>()

        val eFileType = ELIB_FILETYPE.valueOf(eType)

        // A CAT_MOVIE part with an empty video encode type is treated as a still. Its dimensions
        // and format are read as CAT_JPEG, and the still branches for serial numbers, colour space
        // and the final map take it first.
        val hMovieInfoNull = (eFileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE &&
                stilInfo.tMovieInfo.baVideoEncodeType == ""
                )

        /// UhComRatingValue
        val ratingText = when (stilInfo.uhComRatingValue.toUInt()) {
            // Ratings 0 to 5 each have their own string, in reverse resource order; any other
            // value gives an empty text.
            0u -> context.getString(R.string._11_03E_156)
            1u -> context.getString(R.string._11_03E_155)
            2u -> context.getString(R.string._11_03E_154)
            3u -> context.getString(R.string._11_03E_153)
            4u -> context.getString(R.string._11_03E_152)
            5u -> context.getString(R.string._11_03E_151)
            else -> ""
        }

        /// Date Time Original
        val dateTimeOrg = stilInfo.baDataTimeOriginal.trim()
        // A capture date not matching "yyyy:MM:dd HH:mm:ss" exactly gives "". An empty
        // value passes through unchanged as "".
        val dateTimeOrgStr = if (dateTimeOrg.isNotEmpty()) try {
            val dateUtcParse = LocalDateTime.parse(
                dateTimeOrg,
                DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss")
            )
            val year = dateUtcParse.year
            val month = dateUtcParse.monthValue
            val day = dateUtcParse.dayOfMonth
            val hour = dateUtcParse.hour
            val minute = dateUtcParse.minute
            val second = dateUtcParse.second
            // The language is checked on every call. Thai passes an eighth argument, the year plus
            // 543, so a year Y is shown together with Y + 543.
            if (Utils.getLanguageCode() == LanguageType.THAI.languageCode) {
                // Thai also shows the Buddhist era year
                Utils.formatCustom(
                    context.getString(R.string._11_03E_162),
                    year,
                    month,
                    day,
                    hour,
                    minute,
                    second,
                    year + 543
                )
            } else {
                Utils.formatCustom(
                    context.getString(R.string._11_03E_161),
                    year,
                    month,
                    day,
                    hour,
                    minute,
                    second
                )
            }
        } catch (e: DateTimeParseException) { "" } else dateTimeOrg


        /// PixelDimension
        var pixelDimX: Int = 0
        var pixelDimY: Int = 0
        // arrayOf copies the two zeros. The array collects the dimensions, and pixelDimX and
        // pixelDimY are assigned from it after the orientation check.
        val pixelDimensions = arrayOf(pixelDimX, pixelDimY)
        // A still-like CAT_MOVIE part is read as CAT_JPEG for dimensions and format; every other
        // type is used as it is.
        val targetEType = if (hMovieInfoNull) ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG else ELIB_FILETYPE.valueOf(eType)
        when (targetEType) {
            ELIB_FILETYPE.ELIB_FILETYPE_JPEG,
            ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG -> {
                // JPEG and CAT_JPEG take the pixel dimension tags only when neither is NOTAG;
                // otherwise both stay 0. RAF below follows the same rule.
                if (stilInfo.uwPixelXDimention !=
                    LIB_PIXEL_X_DIMENTION_NOTAG && stilInfo.uwPixelYDimention !=
                    LIB_PIXEL_Y_DIMENTION_NOTAG
                ) {
                    pixelDimensions[0] = stilInfo.uwPixelXDimention.toInt()
                    pixelDimensions[1] = stilInfo.uwPixelYDimention.toInt()
                }
            }

            ELIB_FILETYPE.ELIB_FILETYPE_TIFF -> {
                // TIFF uses the sizes of the first image info, only when that info exists and
                // neither size is NOTAG.
                val hsize = stilInfo.taImgInfo[0]?.wHSize
                val vsize = stilInfo.taImgInfo[0]?.wVSize
                if (hsize != null && vsize != null && hsize != ELIB_TAIMGINFO_HSIZE_NOTAG &&
                    vsize != ELIB_TAIMGINFO_VSIZE_NOTAG
                ) {
                    pixelDimensions[0] = hsize.toInt()
                    pixelDimensions[1] = vsize.toInt()
                }
            }

            ELIB_FILETYPE.ELIB_FILETYPE_RAF -> {
                if (stilInfo.uwPixelXDimention != LIB_PIXEL_X_DIMENTION_NOTAG &&
                    stilInfo.uwPixelYDimention != LIB_PIXEL_Y_DIMENTION_NOTAG
                ) {
                    pixelDimensions[0] = stilInfo.uwPixelXDimention.toInt()
                    pixelDimensions[1] = stilInfo.uwPixelYDimention.toInt()
                }
            }

            ELIB_FILETYPE.ELIB_FILETYPE_HEIF -> {
                // HEIF takes the tags as they are, with no NOTAG check.
                pixelDimensions[0] = stilInfo.uwPixelXDimention.toInt()
                pixelDimensions[1] = stilInfo.uwPixelYDimention.toInt()
            }

            else -> {}
        }

        //extract major and minor values
        val (major, minor) = if (pixelDimensions[0] != 0 && pixelDimensions[1] != 0) {
            // A single zero dimension clears both, so the size line below is left empty rather
            // than showing half a size.
            Pair(pixelDimensions[0], pixelDimensions[1])
        } else
            Pair(0, 0)
        val orientation = stilInfo.taImgInfo[0]?.hOrientation
        // rotated images keep the order, the others swap it
        if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90.type ||
            orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90R.type ||
            orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270.type ||
            orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270R.type
        ) {
            // Example: a 6000 × 4000 pair at orientation 90 gives pixelDimX 6000 and pixelDimY
            // 4000, while at orientation 0 it gives 4000 and 6000. convertFileSizeToExifDisplay
            // then takes pixelDimY first, so the unrotated image passes 6000 and 4000 and the
            // rotated one passes 4000 and 6000.
            pixelDimX = major
            pixelDimY = minor
        } else {
            pixelDimX = minor
            pixelDimY = major
        }

        /// ImageSize
        val fileSize = if (viewType == ViewType.cameraRoll && mediaSize > 0) {
            // mediaSize replaces the buffer length only for the camera-roll view type and only
            // when mediaSize is positive.
            mediaSize.toDouble()
        } else {
            imageInfoSize.toDouble()
        }

        /// Convert data size for exif display
        val fileSizeText = if (pixelDimY != 0 && pixelDimX != 0) {
            // If either dimension is 0 the still size line is empty, even though the byte count is
            // known.
            Utils.convertFileSizeToExifDisplay(
                fileSize.toLong(),
                pixelDimY,
                pixelDimX
            )
        } else {
            ""
        }

        /// Decide File Format and the formats of camera name and lens name
        val (fileFormatText, cameraNameFormat, lensNameFormat) = when (targetEType) {
            ELIB_FILETYPE.ELIB_FILETYPE_JPEG,
            ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG -> {
                // JPEG types use their own format string, or the RAF one (_11_01C_107) when
                // isJpegExtract is set. The camera and lens name formats are the same for all
                // still types.
                Triple(
                    if (isJpegExtract) { // if Raw inner jpeg
                        context.getString(R.string._11_01C_107)
                    } else {
                        context.getString(R.string._11_03E_181)
                    },
                    context.getString(R.string._11_03E_012),
                    context.getString(R.string._11_03E_016)
                )
            }

            ELIB_FILETYPE.ELIB_FILETYPE_RAF ->
                Triple(
                    context.getString(R.string._11_01C_107),
                    context.getString(R.string._11_03E_012),
                    context.getString(R.string._11_03E_016)
                )

            ELIB_FILETYPE.ELIB_FILETYPE_HEIF ->
                Triple(
                    context.getString(R.string._11_03E_182),
                    context.getString(R.string._11_03E_012),
                    context.getString(R.string._11_03E_016)
                )

            ELIB_FILETYPE.ELIB_FILETYPE_MOV,
            ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE ->
                Triple(
                    context.getString(R.string._11_03E_183),
                    context.getString(R.string._11_03E_098),
                    context.getString(R.string._11_03E_102)
                )

            ELIB_FILETYPE.ELIB_FILETYPE_MP4 ->
                Triple(
                    context.getString(R.string._11_03E_184),
                    context.getString(R.string._11_03E_098),
                    context.getString(R.string._11_03E_102)
                )

            else -> {
                // Types without a format string also get empty format strings for the camera and
                // lens names.
                Triple("", "", "")
            }
        }

        /// Camera Name/Model name
        val makeText = stilInfo.baMake.trim().toString()
        val modelText = stilInfo.baModel.trim().toString()
        val modelDisplayName = Utils.getCameraModelDisplayName(modelText)
        // The camera name needs both the make and the display name from
        // Utils.getCameraModelDisplayName; if either is empty, the entry is empty.
        val cameraNameStr = if (makeText.isNotEmpty() && modelDisplayName.isNotEmpty()) {
            Utils.formatCustom(cameraNameFormat, makeText, modelDisplayName)
        } else {
            ""
        }

        /// Body Serial Number
        val baBodySerialNo = stilInfo.baBodySerialNo.trim().toString()
        val cameraSerialNumberStr =
            if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_JPEG ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_HEIF ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_RAF ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG ||
                hMovieInfoNull
            ) {
                // Still types use the still serial label and movie types the movie label. The
                // still test comes first, so a CAT_MOVIE part without movie info gets the still
                // label. The serial text is formatted even when it is empty.
                Utils.formatCustom(context.getString(R.string._11_03E_014), baBodySerialNo)
            } else if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MOV ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MP4 ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE
            ) {
                Utils.formatCustom(context.getString(R.string._11_03E_100), baBodySerialNo)
            } else {
                ""
            }

        /// Lens Name
        val lensMakeText = stilInfo.baLensMake.trim().toString()
        val lensModelText = stilInfo.baLensModel.trim().toString()
        // The lens name prefers make and model. Without them, a name is built from the wide and
        // tele focal lengths and maximum apertures, but only when all four focal-length parts are
        // non-zero; each half becomes empty when any of its four parts is NOTAG.
        val lensNameStr = if (lensMakeText.isNotEmpty() && lensModelText.isNotEmpty()) {
            Utils.formatCustom(lensNameFormat, lensMakeText, lensModelText)
        } else if (stilInfo.uwaWideFocalLength[0] != 0L &&
            stilInfo.uwaWideFocalLength[1] != 0L &&
            stilInfo.uwaTeleFocalLength[0] != 0L &&
            stilInfo.uwaTeleFocalLength[1] != 0L
        ) {
            val focalLengthText = if (stilInfo.uwaWideFocalLength[0] !=
                ELIB_WIDE_FOCAL_LENGTH_NOTAG &&
                stilInfo.uwaWideFocalLength[1] != ELIB_WIDE_FOCAL_LENGTH_NOTAG &&
                stilInfo.uwaTeleFocalLength[0] != ELIB_TELE_FOCAL_LENGTH_NOTAG &&
                stilInfo.uwaTeleFocalLength[1] != ELIB_TELE_FOCAL_LENGTH_NOTAG
            ) {
                val wideText = Utils.fractionCalc(
                    stilInfo.uwaWideFocalLength[0].toInt(),
                    stilInfo.uwaWideFocalLength[1].toInt()
                )
                val teleText = Utils.fractionCalc(
                    stilInfo.uwaTeleFocalLength[0].toInt(),
                    stilInfo.uwaTeleFocalLength[1].toInt()
                )
                // Equal wide and tele texts give a single value with one mm suffix; otherwise the
                // two are joined with a hyphen and share one suffix. The aperture text below
                // follows the same rule with an F prefix.
                if (wideText == teleText) "${wideText}mm" else "$wideText-${teleText}mm"
            } else ""
            val maxApertureValueText =
                if (stilInfo.uwaWideMaxApertureValue[0] !=
                    ELIB_WIDE_MAX_APERTURE_NOTAG &&
                    stilInfo.uwaWideMaxApertureValue[1] != ELIB_WIDE_MAX_APERTURE_NOTAG &&
                    stilInfo.uwaTeleMaxApertureValue[0] != ELIB_TELE_MAX_APERTURE_NOTAG &&
                    stilInfo.uwaTeleMaxApertureValue[1] != ELIB_TELE_MAX_APERTURE_NOTAG
                ) {
                    val wideText = Utils.fractionCalc(
                        stilInfo.uwaWideMaxApertureValue[0].toInt(),
                        stilInfo.uwaWideMaxApertureValue[1].toInt()
                    )
                    val teleText = Utils.fractionCalc(
                        stilInfo.uwaTeleMaxApertureValue[0].toInt(),
                        stilInfo.uwaTeleMaxApertureValue[1].toInt()
                    )
                    if (wideText == teleText) "F${wideText}" else "F$wideText-${teleText}"
                } else ""
            Utils.formatCustom(lensNameFormat, focalLengthText, maxApertureValueText)
        } else ""

        val baLensSerialNo = stilInfo.baLensSerianNo.trim().toString()
        val lensSerialNumberStr =
            if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_JPEG ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_HEIF ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_RAF ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG ||
                hMovieInfoNull
            ) {
                Utils.formatCustom(context.getString(R.string._11_03E_018), baLensSerialNo)
            } else if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MOV ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MP4 ||
                ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE
            ) {
                Utils.formatCustom(context.getString(R.string._11_03E_104), baLensSerialNo)
            } else {
                ""
            }


        /// Focal Length
        val focalLengthText = if (stilInfo.uwaFocalLength[0] != ELIB_FOCAL_LENGTH_NOTAG &&
            stilInfo.uwaFocalLength[1] != ELIB_FOCAL_LENGTH_NOTAG
        ) {
            // Focal length is the rational divided out. A whole number is shown as it is, a
            // fraction is rounded to the nearest integer, and a zero denominator shows 0. Example:
            // 556/10 is 55.6 and is shown as 56.
            val numerator = stilInfo.uwaFocalLength[0].toInt()
            val denominator = stilInfo.uwaFocalLength[1].toInt()
            if (denominator != 0) {
                val division = numerator.toDouble() / denominator
                if (Math.floor(division) == division) {
                    Utils.formatCustom(context.getString(R.string._11_03E_020), division.toInt())
                } else {
                    Utils.formatCustom(context.getString(R.string._11_03E_020), division.roundToInt())
                }
            } else {
                Utils.formatCustom(context.getString(R.string._11_03E_020), 0)
            }
        } else ""

        /// Dynamic Range
        val dynamicRangeText = if (ELIB_HDR_800PLUS == stilInfo.uhHDR) {
            // An HDR value of ELIB_HDR_800PLUS takes priority over the range mode and goes
            // straight to the 800-plus string.
            context.getString(R.string._11_03E_235)
        } else {
            // Mode 0 uses the auto value and mode 1 the manual value, with 0xFFFF counting as 0;
            // any other mode gives 0. Only 100, 200, 400 and 800 have their own strings. Anything
            // above 800 shares the 800-plus string, and 0 or any other value gives an empty text.
            val dynamicRangeNum = when (stilInfo.hDRangeMode) {
                0 -> { // auto
                    if (stilInfo.uhDRangeAutoValue != 0xFFFF) {
                        stilInfo.uhDRangeAutoValue
                    } else {
                        0
                    }
                }

                1 -> { // manual
                    if (stilInfo.uhDRangeManual != 0xFFFF) {
                        stilInfo.uhDRangeManual
                    } else {
                        0
                    }
                }

                else -> {
                    0
                }
            }
            when {
                dynamicRangeNum == 100 -> context.getString(R.string._11_03E_231)
                dynamicRangeNum == 200 -> context.getString(R.string._11_03E_232)
                dynamicRangeNum == 400 -> context.getString(R.string._11_03E_233)
                dynamicRangeNum == 800 -> context.getString(R.string._11_03E_234)
                dynamicRangeNum > 800 -> context.getString(R.string._11_03E_235)
                else -> ""
            }
        }

        /// Color Space
        val colorSpaceText = if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_JPEG ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_HEIF ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_RAF ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG ||
            hMovieInfoNull
        ) {
            when (stilInfo.hColorSpace) {
                ELIB_COLORSPACE_SRGB -> context.getString(R.string._11_03E_241)
                ELIB_COLORSPACE_UNCALIBRATE -> context.getString(R.string._11_03E_242)
                else -> ""
            }
        } else if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MOV ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MP4 ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE
        ) {
            // For movies the F-Log tags are checked before the colour primaries, so a clip with
            // F-Log 1 or 3 shows _11_03E_611 whatever its primaries are.
            if (stilInfo.uwMovieFLog.toULong() == ELIB_TAG_MOVIE_FLOG_1 ||
                stilInfo.uwMovieFLog.toULong() == ELIB_TAG_MOVIE_FLOG_3
            ) {
                context.getString(R.string._11_03E_611)
            } else if (stilInfo.tMovieInfo.ColorColorPrimaries == ELIB_COLR_NCLX_PRIMARIES_INDEX_1) {
                context.getString(R.string._11_03E_751)
            } else if (stilInfo.tMovieInfo.ColorColorPrimaries == ELIB_COLR_NCLX_PRIMARIES_INDEX_9) {
                context.getString(R.string._11_03E_752)
            } else {
                ""
            }
        } else {
            ""
        }

        /// ExposureProgramMode
        val exposureProgramText =
            if (stilInfo.hExposureProgram != ELIB_EXPOSURE_PROGRAM_NOTAG) {
                // Program values 1 to 4 each map to a string. The resource order differs from the
                // value order: value 1 maps to _11_03E_254.
                when (stilInfo.hExposureProgram.toUInt()) {
                    1u ->
                        context.getString(R.string._11_03E_254)

                    2u ->
                        context.getString(R.string._11_03E_251)

                    3u ->
                        context.getString(R.string._11_03E_252)

                    4u ->
                        context.getString(R.string._11_03E_253)

                    else -> ""
                }
            } else {
                ""
            }

        /// ShutterSpeedValue
        val shutterSpeedValueText = if (stilInfo.waExposureTime[0] !=
            stilInfo.ELIB_EXPOSURE_TIME_NOTAG &&
            stilInfo.waExposureTime[1] != stilInfo.ELIB_EXPOSURE_TIME_NOTAG
        ) {
            // Shutter speed from the exposure-time rational. A numerator of 0 shows "0". One
            // second or more uses the seconds forms, with the first decimal digit truncated;
            // shorter times use the reciprocal forms. Example: 2/1 gives 2 with _11_03E_263, and
            // 1/250 gives the reciprocal 250 with _11_03E_261.
            val numerator = stilInfo.waExposureTime[0].toInt()
            val denominator = stilInfo.waExposureTime[1].toInt()
            if (denominator != 0) {
                if (numerator == 0) "0"
                else {
                    val division = numerator.toDouble() / denominator
                    if (division >= 1) {
                        if (Math.floor(division) == division) { // For interger value
                            Utils.formatCustom(context.getString(R.string._11_03E_263), division.toInt())
                        } else {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_264),
                                division.toInt(),
                                ((division * 10) % 10).toInt()
                            ) // 9.5 -> [9,5]  8.5647 -> [8,5]
                        }
                    } else {
                        // Example of a reciprocal that is not a whole number: 10/25 is 0.4, and
                        // its reciprocal 2.5 gives 2 and 5 with _11_03E_262.
                        val inverse = denominator.toDouble() / numerator
                        if (Math.floor(inverse) == inverse) { // For interger value
                            Utils.formatCustom(context.getString(R.string._11_03E_261), inverse.toInt())
                        } else {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_262),
                                inverse.toInt(),
                                ((inverse * 10) % 10).toInt()
                            )
                        }
                    }
                }
            } else ""

        } else if (stilInfo.waShutterSpeed[1] != 0) {
            // Without an exposure time, the APEX shutter value is used if its denominator is
            // non-zero. Values of 0 or below are looked up by magnitude and shown in the seconds
            // forms, with an empty text on a miss. Positive values use the reciprocal forms.
            val numerator = stilInfo.waShutterSpeed[0].toDouble()
            val denominator = stilInfo.waShutterSpeed[1].toDouble()
            val ssp = 10.0
            // This rounds the APEX value to one decimal. Example: 25/3 = 8.333 becomes 8.3. The
            // result is kept as a Double for getShutterSpeedValue.
            val svv = (numerator / denominator * ssp).roundToInt() / ssp
            if (svv <= 0) { //minus
                val ssv = getShutterSpeedValue(svv * -1)
                if (ssv != 0.0) {
                    if (Math.floor(ssv) == ssv) { // For interger value
                        Utils.formatCustom(context.getString(R.string._11_03E_263), ssv.toInt())
                    } else {
                        Utils.formatCustom(
                            context.getString(R.string._11_03E_264),
                            ssv.toInt(),
                            ((ssv * ssp) % ssp).toInt()
                        )
                    }
                } else ""
            } else { //plus
                // A miss returns 0.0 here, which passes the whole-number test and is formatted as
                // 0.
                val ssv = getShutterSpeedValue(svv)
                if (Math.floor(ssv) == ssv) { // For interger value
                    Utils.formatCustom(context.getString(R.string._11_03E_261), ssv.toInt())
                } else {
                    Utils.formatCustom(
                        context.getString(R.string._11_03E_262),
                        ssv.toInt(),
                        ((ssv * ssp) % ssp).toInt()
                    )
                }
            }
        } else ""
        /// FNumber
        val fNumberText = if (stilInfo.waFNumber[0] != ELIB_F_NUMBER_ARY_NOTAG &&
            stilInfo.waFNumber[1] != ELIB_F_NUMBER_ARY_NOTAG
        ) {
            // F-number from its rational. Values under 0.1 give an empty text. A whole number
            // above 10 uses the integer form, and everything else uses one truncated decimal.
            // Example: 28/10 gives 2 and 8, 110/10 gives 11, and 80/10 gives 8 and 0, since 8 is
            // not above 10.
            val numerator = stilInfo.waFNumber[0].toInt()
            val denominator = stilInfo.waFNumber[1].toInt()
            if (denominator != 0) {
                val division = numerator.toDouble() / denominator
                if (division >= 0.1) {
                    if (Math.floor(division) == division && division > 10.0) { // integer value above F10
                        Utils.formatCustom(context.getString(R.string._11_03E_272), division.toInt())
                    } else {
                        Utils.formatCustom(
                            context.getString(R.string._11_03E_271),
                            division.toInt(),
                            ((division * 10) % 10).toInt()
                        ) // 9.5 -> [9,5]  8.5647 -> [8,5]
                    }
                } else ""
            } else ""
        } else if (stilInfo.waAperture[0] != stilInfo.ELIB_APERTURE_NOTAG &&
            stilInfo.waAperture[1] != stilInfo.ELIB_APERTURE_NOTAG
        ) {
            // The aperture fallback follows different rules: any whole number uses the integer
            // form, and values under 0.1 still get the one-decimal form instead of an empty text.
            val numerator = stilInfo.waAperture[0].toInt()
            val denominator = stilInfo.waAperture[1].toInt()
            if (denominator != 0) {
                val division = numerator.toDouble() / denominator
                if (division >= 0.1) {
                    if (Math.floor(division) == division) { // For interger value
                        Utils.formatCustom(context.getString(R.string._11_03E_272), division.toInt())
                    } else {
                        Utils.formatCustom(
                            context.getString(R.string._11_03E_271),
                            division.toInt(),
                            ((division * 10) % 10).toInt()
                        )
                    }
                } else {
                    Utils.formatCustom(
                        context.getString(R.string._11_03E_271),
                        division.toInt(),
                        ((division * 10) % 10).toInt()
                    )
                }
            } else ""
        } else ""

        /// ISOSensitivity
        val iSOSensitivityText = if (stilInfo.hISOSensitivity != ELIB_ISO_SENSITIVITY_NOTAG) {
            // The sensitivity is compared as an unsigned 16-bit value. Any value other than
            // ELIB_ISO_SENSITIVITY_OVER is shown directly; the over value makes the sensitivity
            // type choose another tag.
            if (stilInfo.hISOSensitivity.toUShort().toInt() != ELIB_ISO_SENSITIVITY_OVER) {
                Utils.formatCustom(
                    context.getString(R.string._11_03E_034),
                    stilInfo.hISOSensitivity.toUShort().toInt()
                )
            } else {
                // Types 1, 4, 5 and 7 use the standard output sensitivity, types 2 and 6 the
                // recommended exposure index, and type 3 the ISO speed. A missing tag, or a type
                // not listed, formats the ELIB_ISO_SENSITIVITY_NOTAG constant itself.
                when (stilInfo.hSensitivityType.toUShort().toInt()) {
                    1, 4, 5, 7 -> {
                        if (stilInfo.uwStdOutputSensitivity != ELIB_STANDARD_OUTPUT_SENSITIVITY_NOTAG) {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_034),
                                stilInfo.uwStdOutputSensitivity
                            )
                        } else {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_034),
                                ELIB_ISO_SENSITIVITY_NOTAG
                            )
                        }
                    }


                    2, 6 -> {
                        if (stilInfo.uwRecommendedExposureIndex != ELIB_RECOMMENDED_EXPOSURE_INDEX_NOTAG) {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_034),
                                stilInfo.uwRecommendedExposureIndex
                            )
                        } else {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_034),
                                ELIB_ISO_SENSITIVITY_NOTAG
                            )
                        }
                    }

                    3 -> {
                        if (stilInfo.uwISOSpeed != ELIB_ISO_SPEED_NOTAG) {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_034),
                                stilInfo.uwISOSpeed
                            )
                        } else {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_034),
                                ELIB_ISO_SENSITIVITY_NOTAG
                            )
                        }
                    }

                    else -> {
                        Utils.formatCustom(
                            context.getString(R.string._11_03E_034),
                            ELIB_ISO_SENSITIVITY_NOTAG
                        )
                    }
                }
            }
        } else ""

        /// ExposureBias
        val exposureBiasText = if (stilInfo.waExposureBias[0] != stilInfo.ELIB_EXPOSURE_BIAS_NOTAG.toInt()) {
            if (stilInfo.waExposureBias[1] != stilInfo.ELIB_EXPOSURE_BIAS_NOTAG.toInt()) {
                val numerator = stilInfo.waExposureBias[0]
                val denominator = stilInfo.waExposureBias[1]
                // Exposure bias is snapped to the nearest third of a step between -5 and +5. A
                // zero denominator shows the _11_03E_296 default.
                val defId = R.string._11_03E_296
                val redId: Int? = if (denominator != 0) {
                    val division = numerator.toDouble() / denominator
                    val minusMap = mapOf(
                        -5.0 to R.string._11_03E_311,
                        -4.0 - (2.0 / 3) to R.string._11_03E_310,
                        -4.0 - (1.0 / 3) to R.string._11_03E_309,
                        -4.0 to R.string._11_03E_308,
                        -3.0 - (2.0 / 3) to R.string._11_03E_307,
                        -3.0 - (1.0 / 3) to R.string._11_03E_306,
                        -3.0 to R.string._11_03E_305,
                        -2.0 - (2.0 / 3) to R.string._11_03E_304,
                        -2.0 - (1.0 / 3) to R.string._11_03E_303,
                        -2.0 to R.string._11_03E_302,
                        -1.0 - (2.0 / 3) to R.string._11_03E_301,
                        -1.0 - (1.0 / 3) to R.string._11_03E_300,
                        -1.0 to R.string._11_03E_299,
                        -(2.0 / 3) to R.string._11_03E_298,
                        -(1.0 / 3) to R.string._11_03E_297
                    )
                    val plusMap = mapOf(
                        (1.0 / 3) to R.string._11_03E_295,
                        (2.0 / 3) to R.string._11_03E_294,
                        1.0 to R.string._11_03E_293,
                        1.0 + (1.0 / 3) to R.string._11_03E_292,
                        1.0 + (2.0 / 3) to R.string._11_03E_291,
                        2.0 to R.string._11_03E_290,
                        2.0 + (1.0 / 3) to R.string._11_03E_289,
                        2.0 + (2.0 / 3) to R.string._11_03E_288,
                        3.0 to R.string._11_03E_287,
                        3.0 + (1.0 / 3) to R.string._11_03E_286,
                        3.0 + (2.0 / 3) to R.string._11_03E_285,
                        4.0 to R.string._11_03E_284,
                        4.0 + (1.0 / 3) to R.string._11_03E_283,
                        4.0 + (2.0 / 3) to R.string._11_03E_282,
                        5.0 to R.string._11_03E_281
                    )
                    // The search starts at the outermost key with its distance and replaces the
                    // choice only on a strictly smaller distance, so a tie keeps the earlier key
                    // in map order. Example: 7/10 is 0.7, nearest to 2/3 at 0.033, giving
                    // _11_03E_294. -13/10 is nearest to -4/3, giving _11_03E_300. 6/1 stays at +5,
                    // giving _11_03E_281. A numerator of 0 keeps the default, and its empty map
                    // adds nothing.
                    val resultMap = mutableMapOf<Double, Int>()
                    var nowPlusExp: Double
                    var retId: Int?
                    // start from the outermost step and pick the nearest one
                    if (numerator > 0) {
                        retId = plusMap[5.0]
                        nowPlusExp = (division - 5.0).absoluteValue
                        resultMap.putAll(plusMap)
                    } else if (numerator < 0) {
                        retId = minusMap[-5.0]
                        nowPlusExp = (division - (-5.0)).absoluteValue
                        resultMap.putAll(minusMap)
                    } else {
                        retId = defId
                        nowPlusExp = 0.0
                    }

                    for (range in resultMap.keys) {
                        val nowPlusRound = (division - range).absoluteValue
                        if (nowPlusRound < nowPlusExp) {
                            nowPlusExp = nowPlusRound
                            retId = resultMap[range] ?: defId
                        }
                    }
                    retId
                } else {
                    defId
                }
                if (redId != null) {
                    context.getString(redId)
                } else {
                    ""
                }
            } else {
                ""
            }
        } else {
            ""
        }

        /// MeteringMode
        val meteringModeText = if (stilInfo.uhMeteringMode != 0) {
            // Metering values 1, 2, 3 and 5 have strings; 0 and any other value give an empty
            // text.
            when (stilInfo.uhMeteringMode) {
                1 ->
                    context.getString(R.string._11_03E_322)

                2 ->
                    context.getString(R.string._11_03E_321)

                3 ->
                    context.getString(R.string._11_03E_320)

                5 ->
                    context.getString(R.string._11_03E_323)

                else -> ""
            }
        } else {
            ""
        }

        /// WhiteBalanceText
        val whiteBalanceText = if (stilInfo.hWhiteBalance != ELIB_WB_NOTAG) {
            // The named ELIB_WB constants and the raw values 1 and 2 each have a string; values
            // not listed give an empty text.
            when (stilInfo.hWhiteBalance) {
                ELIB_WB_AUTO ->
                    context.getString(R.string._11_03E_338)

                1 ->
                    context.getString(R.string._11_03E_339)

                2 ->
                    context.getString(R.string._11_03E_340)

                ELIB_WB_CLEAR ->
                    context.getString(R.string._11_03E_330)

                ELIB_WB_CLOUDY ->
                    context.getString(R.string._11_03E_331)

                ELIB_WB_F_LAMP1 ->
                    context.getString(R.string._11_03E_332)

                ELIB_WB_F_LAMP2 ->
                    context.getString(R.string._11_03E_333)

                ELIB_WB_F_LAMP3 ->
                    context.getString(R.string._11_03E_334)

                ELIB_WB_BULB ->
                    context.getString(R.string._11_03E_335)

                ELIB_WB_IN_WATER ->
                    context.getString(R.string._11_03E_336)

                ELIB_WB_CUSTOM1 ->
                    context.getString(R.string._11_03E_341)

                ELIB_WB_CUSTOM2 ->
                    context.getString(R.string._11_03E_342)

                ELIB_WB_CUSTOM3 ->
                    context.getString(R.string._11_03E_343)

                else -> ""
            }
        } else {
            ""
        }

        /// WbShift
        val wbShiftText =
            if (stilInfo.eValidWBFineTune != ELIB_TAG_ENABLE_FLAG.ELIB_TAG_DISABLE.type) {
                Utils.formatCustom(
                    context.getString(R.string._11_03E_042),
                    stilInfo.waWBFineTune[0] / 20,
                    stilInfo.waWBFineTune[1] / 20
                )
            } else ""

        /// HighlightTone
        val highlightToneText =
            if (stilInfo.wHighlightToneFineTune != ELIB_TONE_HIGHLIGHT_NOTAG) {
                // Highlight tone accepts the named levels and the raw in-between steps -56, -40,
                // -24, -8, 8 and 24; any other value gives an empty text.
                when (stilInfo.wHighlightToneFineTune) {
                    ELIB_TONE_HIGHLIGHT_XTRHARD ->
                        context.getString(R.string._11_03E_351)

                    -56 ->
                        context.getString(R.string._11_03E_352)

                    ELIB_TONE_HIGHLIGHT_SPRHARD ->
                        context.getString(R.string._11_03E_353)

                    -40 ->
                        context.getString(R.string._11_03E_354)

                    ELIB_TONE_HIGHLIGHT_HARD ->
                        context.getString(R.string._11_03E_355)

                    -24 ->
                        context.getString(R.string._11_03E_356)

                    ELIB_TONE_HIGHLIGHT_MIDHARD ->
                        context.getString(R.string._11_03E_357)

                    -8 ->
                        context.getString(R.string._11_03E_358)

                    ELIB_TONE_HIGHLIGHT_STD ->
                        context.getString(R.string._11_03E_359)

                    8 ->
                        context.getString(R.string._11_03E_360)

                    ELIB_TONE_HIGHLIGHT_MIDSOFT ->
                        context.getString(R.string._11_03E_361)

                    24 ->
                        context.getString(R.string._11_03E_362)

                    ELIB_TONE_HIGHLIGHT_SOFT ->
                        context.getString(R.string._11_03E_363)

                    else -> ""
                }
            } else ""

        /// ShadowTone
        val shadowToneText = if (stilInfo.wShadowToneFineTune != ELIB_TONE_SHADOW_NOTAG) {
            // Same steps as the highlight table, using the shadow constants and strings.
            when (stilInfo.wShadowToneFineTune) {
                ELIB_TONE_SHADOW_XTRHARD ->
                    context.getString(R.string._11_03E_371)

                -56 ->
                    context.getString(R.string._11_03E_372)

                ELIB_TONE_SHADOW_SPRHARD ->
                    context.getString(R.string._11_03E_373)

                -40 ->
                    context.getString(R.string._11_03E_374)

                ELIB_TONE_SHADOW_HARD ->
                    context.getString(R.string._11_03E_375)

                -24 ->
                    context.getString(R.string._11_03E_376)

                ELIB_TONE_SHADOW_MIDHARD ->
                    context.getString(R.string._11_03E_377)

                -8 ->
                    context.getString(R.string._11_03E_378)

                ELIB_TONE_SHADOW_STD ->
                    context.getString(R.string._11_03E_379)

                8 ->
                    context.getString(R.string._11_03E_380)

                ELIB_TONE_SHADOW_MIDSOFT ->
                    context.getString(R.string._11_03E_381)

                24 ->
                    context.getString(R.string._11_03E_382)

                ELIB_TONE_SHADOW_SOFT ->
                    context.getString(R.string._11_03E_383)

                else -> ""
            }
        } else ""

        /// Film Simulation/Color
        val isStilSavAdvFilter = stilInfo.hColor != ELIB_COLOR_NOTAG
        // Monochrome and sepia settings are recognised by range: ELIB_COLOR_MOD_BW to
        // ELIB_COLOR_MOD_BW_G_FILTER, ELIB_COLOR_SEPIA, and ELIB_COLOR_MOD_ACR to
        // ELIB_COLOR_MOD_ACR_G_FILTER. They set only the film simulation text and leave the colour
        // text empty.
        val isStilImgQltModifyInfo = (ELIB_COLOR_MOD_BW <= stilInfo.hColor &&
                stilInfo.hColor <= ELIB_COLOR_MOD_BW_G_FILTER) ||
                stilInfo.hColor == ELIB_COLOR_SEPIA ||
                (ELIB_COLOR_MOD_ACR <= stilInfo.hColor &&
                        stilInfo.hColor <= ELIB_COLOR_MOD_ACR_G_FILTER)
        // Both texts need hColor to be present. If hColor is missing, both are empty even when
        // hPresetMode is set.
        val (filmSimulationText, colorText) = if (isStilSavAdvFilter) {
            if (isStilImgQltModifyInfo) {
                // imageQualityModifyInfo value is black&white or acros
                when (stilInfo.hColor) {
                    ELIB_COLOR_MOD_BW ->
                        Pair(
                            context.getString(R.string._11_03E_212),
                            ""
                        )

                    ELIB_COLOR_MOD_BW_R_FILTER ->
                        Pair(
                            context.getString(R.string._11_03E_214),
                            ""
                        )

                    ELIB_COLOR_MOD_BW_Y_FILTER ->
                        Pair(
                            context.getString(R.string._11_03E_213),
                            ""
                        )

                    ELIB_COLOR_MOD_BW_G_FILTER ->
                        Pair(
                            context.getString(R.string._11_03E_215),
                            ""
                        )

                    ELIB_COLOR_SEPIA ->
                        Pair(
                            context.getString(R.string._11_03E_216),
                            ""
                        )

                    ELIB_COLOR_MOD_ACR ->
                        Pair(
                            context.getString(R.string._11_03E_208),
                            ""
                        )

                    ELIB_COLOR_MOD_ACR_R_FILTER ->
                        Pair(
                            context.getString(R.string._11_03E_210),
                            ""
                        )

                    ELIB_COLOR_MOD_ACR_Y_FILTER ->
                        Pair(
                            context.getString(R.string._11_03E_209),
                            ""
                        )

                    ELIB_COLOR_MOD_ACR_G_FILTER ->
                        Pair(
                            context.getString(R.string._11_03E_211),
                            ""
                        )

                    else -> Pair("", "")
                }
            } else {
                // Preset modes map through the named constants and through the raw values 1792 to
                // 2816 in steps of 256; other values give an empty text.
                val filmSim = if (stilInfo.hPresetMode != ELIB_PRESETMODE_NOTAG) {
                    when (stilInfo.hPresetMode) {
                        ELIB_PRESETMODE_STD ->
                            context.getString(R.string._11_03E_201)

                        ELIB_PRESETMODE_F1B ->
                            context.getString(R.string._11_03E_203)

                        ELIB_PRESETMODE_F2 ->
                            context.getString(R.string._11_03E_202)

                        ELIB_PRESETMODE_F5 ->
                            context.getString(R.string._11_03E_206)

                        ELIB_PRESETMODE_F5A ->
                            context.getString(R.string._11_03E_205)

                        ELIB_PRESETMODE_F6 ->
                            context.getString(R.string._11_03E_204)

                        1792 ->
                            context.getString(R.string._11_03E_207)

                        2048 ->
                            context.getString(R.string._11_03E_218)

                        2304 ->
                            context.getString(R.string._11_03E_217)

                        2560 ->
                            context.getString(R.string._11_03E_219)

                        2816 ->
                            context.getString(R.string._11_03E_220)

                        else -> ""
                    }
                } else {
                    ""
                }
                // The colour text comes from hColor alone, independent of the preset mode.
                val color = when (stilInfo.hColor) {
                    ELIB_COLOR_MOD_EX_C2 ->
                        context.getString(R.string._11_03E_391)

                    ELIB_COLOR_MOD_SP_C2 ->
                        context.getString(R.string._11_03E_392)

                    ELIB_COLOR_MOD_C2 ->
                        context.getString(R.string._11_03E_393)

                    ELIB_COLOR_MOD_C2_S ->
                        context.getString(R.string._11_03E_394)

                    ELIB_COLOR_MOD_STD ->
                        context.getString(R.string._11_03E_395)

                    ELIB_COLOR_MOD_C3_S ->
                        context.getString(R.string._11_03E_396)

                    ELIB_COLOR_MOD_LOW ->
                        context.getString(R.string._11_03E_397)

                    ELIB_COLOR_MOD_SP_LOW ->
                        context.getString(R.string._11_03E_398)

                    ELIB_COLOR_MOD_EX_LOW ->
                        context.getString(R.string._11_03E_399)

                    else -> ""
                }
                Pair(filmSim, color)
            }
        } else {
            Pair("", "")
        }

        /// Sharpness
        val sharpnessText = if (stilInfo.hSharpness != ELIB_SHARPNESS_NOTAG) {
            when (stilInfo.hSharpness) {
                ELIB_SHARPNESS_EX_HARD ->
                    context.getString(R.string._11_03E_411)

                ELIB_SHARPNESS_SP_HARD ->
                    context.getString(R.string._11_03E_412)

                ELIB_SHARPNESS_HARD ->
                    context.getString(R.string._11_03E_413)

                ELIB_SHARPNESS_HARD_S ->
                    context.getString(R.string._11_03E_414)

                ELIB_SHARPNESS_NORMAL ->
                    context.getString(R.string._11_03E_415)

                ELIB_SHARPNESS_SOFT_S ->
                    context.getString(R.string._11_03E_416)

                ELIB_SHARPNESS_SOFT ->
                    context.getString(R.string._11_03E_417)

                ELIB_SHARPNESS_SP_SOFT ->
                    context.getString(R.string._11_03E_418)

                ELIB_SHARPNESS_EX_SOFT ->
                    context.getString(R.string._11_03E_419)

                else -> ""
            }
        } else ""

        /// Clarity
        val clarityText = if (stilInfo.wClarity != ELIB_CLARITY_NOTAG) {
            when (stilInfo.wClarity) {
                ELIB_CLARITY_P5 ->
                    context.getString(R.string._11_03E_431)

                ELIB_CLARITY_P4 ->
                    context.getString(R.string._11_03E_432)

                ELIB_CLARITY_P3 ->
                    context.getString(R.string._11_03E_433)

                ELIB_CLARITY_P2 ->
                    context.getString(R.string._11_03E_434)

                ELIB_CLARITY_P1 ->
                    context.getString(R.string._11_03E_435)

                ELIB_CLARITY_0 ->
                    context.getString(R.string._11_03E_436)

                ELIB_CLARITY_M1 ->
                    context.getString(R.string._11_03E_437)

                ELIB_CLARITY_M2 ->
                    context.getString(R.string._11_03E_438)

                ELIB_CLARITY_M3 ->
                    context.getString(R.string._11_03E_439)

                ELIB_CLARITY_M4 ->
                    context.getString(R.string._11_03E_440)

                ELIB_CLARITY_M5 ->
                    context.getString(R.string._11_03E_441)

                else -> ""
            }
        } else ""

        /// Color Chrome Effect
        val shadowingText = if (stilInfo.wShadowing != ELIB_SHADOWING_NOTAG) {
            when (stilInfo.wShadowing) {
                ELIB_SHADOWING_OFF ->
                    context.getString(R.string._11_03E_453)

                ELIB_SHADOWING_LOW ->
                    context.getString(R.string._11_03E_452)

                ELIB_SHADOWING_HIGH ->
                    context.getString(R.string._11_03E_451)

                else -> ""
            }
        } else ""

        /// Color Chrome FX Blue
        val blueShadingText = if (stilInfo.uhShadowingBlue != ELIB_SHADOWING_BLUE_NOTAG) {
            when (stilInfo.uhShadowingBlue) {
                ELIB_SHADOWING_BLUE_OFF ->
                    context.getString(R.string._11_03E_463)

                ELIB_SHADOWING_BLUE_LOW ->
                    context.getString(R.string._11_03E_462)

                ELIB_SHADOWING_BLUE_HIGH ->
                    context.getString(R.string._11_03E_461)

                else -> ""
            }
        } else ""

        /// Grain Effect Roughness
        val grainText = if (stilInfo.wGrain != ELIB_GRAIN_NOTAG) {
            when (stilInfo.wGrain) {
                ELIB_GRAIN_OFF ->
                    context.getString(R.string._11_03E_473)

                ELIB_GRAIN_SOFT ->
                    context.getString(R.string._11_03E_472)

                ELIB_GRAIN_HARD ->
                    context.getString(R.string._11_03E_471)

                else -> ""
            }
        } else ""

        /// Grain Effect Size
        val grainSizeText = if (stilInfo.uhGrainEffectFineTuneSize !=
            ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_NOTAG
        ) {
            when (stilInfo.uhGrainEffectFineTuneSize) {
                // OFF reuses the grain effect OFF string, _11_03E_473.
                ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_OFF ->
                    context.getString(R.string._11_03E_473)

                ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_SMALL ->
                    context.getString(R.string._11_03E_482)

                ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_BIG ->
                    context.getString(R.string._11_03E_481)

                else -> ""
            }
        } else ""

        /// Smooth Skin Effect
        val smoothSkinText = if (stilInfo.uhSmoothSkinEffect != ELIB_SMOOTH_SKIN_EFFECT_NOTAG) {
            when (stilInfo.uhSmoothSkinEffect) {
                ELIB_SMOOTH_SKIN_EFFECT_OFF ->
                    context.getString(R.string._11_03E_493)

                ELIB_SMOOTH_SKIN_EFFECT_LOW ->
                    context.getString(R.string._11_03E_492)

                ELIB_SMOOTH_SKIN_EFFECT_HIGH ->
                    context.getString(R.string._11_03E_491)

                else -> ""
            }
        } else ""

        /// Focus Mode
        val focusModeText =
            if (stilInfo.tFocusMode.ubAFSetting.toInt() == 0) {
                // AF setting 0 gives _11_03E_501 with no further check. Settings 1 and 2 need the
                // matching AFS or AFC priority tag, and any other setting gives an empty text.
                context.getString(R.string._11_03E_501)
            } else if (stilInfo.tFocusMode.ubAFSetting.toInt() == 1) {
                if (stilInfo.tFocusPriority.ubAFS != ELIB_FOCUS_PRIORITY_NOTAG) {
                    context.getString(R.string._11_03E_502)
                } else {
                    ""
                }
            } else if ((stilInfo.tFocusMode.ubAFSetting.toInt() == 2) &&
                (stilInfo.tFocusPriority.ubAFC != ELIB_FOCUS_PRIORITY_NOTAG)
            ) {
                context.getString(R.string._11_03E_503)
            } else ""

        /// Shutter Type
        val shutterTypeText = if (stilInfo.uhShutterType.toUInt() != ELIB_SHUTTER_TYPE_NOTAG) {
            when (stilInfo.uhShutterType.toUInt()) {
                ELIB_SHUTTER_TYPE_MECHA ->
                    context.getString(R.string._11_03E_511)

                ELIB_SHUTTER_TYPE_ELE_ROLLING ->
                    context.getString(R.string._11_03E_512)

                3u ->
                    context.getString(R.string._11_03E_513)

                else -> ""
            }
        } else {
            ""
        }

        /// Location
        val latitudeRef = stilInfo.baGPSLatitudeRef.trim().toString()
        // Any latitude reference other than "N" gets the other text, and the same applies to
        // longitude with "E".
        var latitudeText = context.getString(R.string._11_03E_982)
        if (latitudeRef == "N") {
            latitudeText = context.getString(R.string._11_03E_981)
        }

        val longitudeRef = stilInfo.baGPSLongitudeRef.trim().toString()
        var longitudeText = context.getString(R.string._11_03E_984)
        if (longitudeRef == "E") {
            longitudeText = context.getString(R.string._11_03E_983)
        }

        var subjectText = ""
        // A location needs both references to be non-empty. "N" and "E" read row 0 of their
        // arrays, and any other reference reads row 1.
        val latLong = if (latitudeRef.isNotEmpty() && longitudeRef.isNotEmpty()) {
            var latitudeDegree: Long
            var latitudeMinute: Long
            var latitudeSecond: Long
            if (latitudeRef == "N") {
                // The third element is divided by 1000 with Long division, so the fraction is
                // dropped; for example, 35999 becomes 35.
                latitudeDegree = stilInfo.uwaGPSLatitude[0][0]
                latitudeMinute = stilInfo.uwaGPSLatitude[0][1]
                latitudeSecond = stilInfo.uwaGPSLatitude[0][2] / 1000
            } else {
                latitudeDegree = stilInfo.uwaGPSLatitude[1][0]
                latitudeMinute = stilInfo.uwaGPSLatitude[1][1]
                latitudeSecond = stilInfo.uwaGPSLatitude[1][2] / 1000
            }

            var longitudeDegree: Long
            var longitudeMinute: Long
            var longitudeSecond: Long
            if (longitudeRef == "E") {
                longitudeDegree = stilInfo.uwaGPSLongitude[0][0]
                longitudeMinute = stilInfo.uwaGPSLongitude[0][1]
                longitudeSecond = stilInfo.uwaGPSLongitude[0][2] / 1000
            } else {
                longitudeDegree = stilInfo.uwaGPSLongitude[1][0]
                longitudeMinute = stilInfo.uwaGPSLongitude[1][1]
                longitudeSecond = stilInfo.uwaGPSLongitude[1][2] / 1000
            }

            Utils.formatCustom(
                context.getString(R.string._11_03E_066),
                latitudeText,
                latitudeDegree.toInt(),
                latitudeMinute.toInt(),
                latitudeSecond.toInt(),
                longitudeText,
                longitudeDegree.toInt(),
                longitudeMinute.toInt(),
                longitudeSecond.toInt()
            )
        } else ""

        /// AdvancedFilter
        val advFilterText = if (stilInfo.uwAdvFilterType != 0xFFFFFFFF) {
            // 0xFFFFFFFF gives an empty text, as does any code not in the table.
            when (stilInfo.uwAdvFilterType) {
                65536L ->
                    context.getString(R.string._11_03E_536)

                131072L ->
                    context.getString(R.string._11_03E_537)

                196608L ->
                    context.getString(R.string._11_03E_534)

                262144L ->
                    context.getString(R.string._11_03E_535)

                327680L ->
                    context.getString(R.string._11_03E_539)

                393217L ->
                    context.getString(R.string._11_03E_541)

                393218L ->
                    context.getString(R.string._11_03E_543)

                393219L ->
                    context.getString(R.string._11_03E_544)

                393220L ->
                    context.getString(R.string._11_03E_545)

                393221L ->
                    context.getString(R.string._11_03E_542)

                393222L ->
                    context.getString(R.string._11_03E_546)

                458752L ->
                    context.getString(R.string._11_03E_540)

                589824L ->
                    context.getString(R.string._11_03E_538)

                else -> ""
            }
        } else ""

        /// Subject
        LogUtil.log(
            className.toString(),
            "exifAnalyze",
            "stilInfo.tFace.listRoiInfo.size:${stilInfo.tFace.listRoiInfo.size}",
            LogUtil.LogLevel.DEBUG
        )

        // The subject text lists each kind of detected region once, in the order first seen,
        // joined by ", ".
        if (stilInfo.tFace.listRoiInfo.size > 0) {
            val subjectTextList = mutableMapOf<String, Boolean>()
            val humanName = context.getString(R.string._11_03E_561)
            val petName = context.getString(R.string._11_03E_565)
            for (index in 0..<stilInfo.tFace.listRoiInfo.size) {
                LogUtil.log(
                    className.toString(),
                    "exifAnalyze",
                    "stilInfo.tFace.listRoiInfo[$index]:${stilInfo.tFace.listRoiInfo[index].toString()}",
                    LogUtil.LogLevel.DEBUG
                )
                val roiType: Long = stilInfo.tFace.listRoiInfo[index]
                // ROI types fall into ranges: 1 to 10 use humanName, 11 uses petName, and 12–13,
                // 14–18 with 28–29, 19–22, 23–25 and 26–27 each share one string. 0 and anything
                // above 29 add nothing.
                val subject = if (roiType in 1L..10L) {
                    humanName
                } else if (11L == roiType) {
                    petName
                } else if (roiType in 12L..13L) {
                    context.getString(R.string._11_03E_564)
                } else if (roiType in 14L..18L || roiType in 28L..29L) {
                    context.getString(R.string._11_03E_562)
                } else if (roiType in 19L..22L) {
                    context.getString(R.string._11_03E_563)
                } else if (roiType in 23L..25L) {
                    context.getString(R.string._11_03E_567)
                } else if (roiType in 26L..27L) {
                    context.getString(R.string._11_03E_566)
                } else {
                    ""
                }

                // each subject is listed once; a pet also lists the human subject
                if (subject.isNotEmpty() && !subjectTextList.containsKey(subject)) {
                    if (subjectText.isNotEmpty()) {
                        subjectText += ", "
                    }
                    subjectText += subject
                    subjectTextList[subject] = true
                    // A pet also adds humanName right after it, unless humanName is already
                    // listed. Example: types 11, 3 and 20 give petName, humanName and the
                    // _11_03E_563 text; type 3 adds nothing because humanName is already there.
                    if (subject == petName &&
                        (!subjectTextList.containsKey(humanName) || subjectTextList[humanName] != true)
                    ) {
                        subjectText += ", "
                        subjectText += humanName
                        subjectTextList[humanName] = true
                    }
                }
            }
        }

        // Copyright
        val copyrightText = stilInfo.baCopyRight.trim().toString()
        var copyrightText1 = ""
        var copyrightText2 = ""
        if (copyrightText.count() > 256) {
            copyrightText1 = Utils.formatCustom(
                context.getString(R.string._11_03E_072),
                copyrightText.take(256)
            )
            copyrightText2 = Utils.formatCustom(
                context.getString(R.string._11_03E_074),
                copyrightText.substring(256)
            )
        } else {
            copyrightText1 = Utils.formatCustom(
                context.getString(R.string._11_03E_072),
                copyrightText
            )
            copyrightText2 = Utils.formatCustom(
                context.getString(R.string._11_03E_074),
                ""
            )
        }

        /// Artist
        val artistText =
            Utils.formatCustom(
                context.getString(R.string._11_03E_076),
                stilInfo.baArtist.trim().toString()
            )

        /// User Comment
        val userCommentText =
            Utils.formatCustom(
                context.getString(R.string._11_03E_521),
                stilInfo.baUserComment.trim().toString()
            )

        /// Description
        val descriptionStr =
            Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bDescription.trim().toString())

        /// Event Name
        val eventNameStr =
            Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bEventName.trim().toString())

        /// Headline
        val headlineStr = Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bHeadline.trim().toString())

        /// Title
        val titleStr = Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bTitle.trim().toString())

        /// City
        val cityStr = Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bCity.trim().toString())

        /// Province Or State
        val provinceOrStateStr =
            Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bProvinceOrState.trim().toString())

        /// Country
        val countryStr = Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bCountry.trim().toString())

        /// Category
        val categoryStr = Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bCategory.trim().toString())

        /// Supplemental Categories
        val supplementalCategoriesStr =
            Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bSupplementalCategories.trim().toString())

        /// Creator
        val creatorStr = Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bCreator.trim().toString())

        /// Creator's Job Title
        val creatorsJobTitleStr =
            Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bCreatorsJobTitle.trim().toString())

        /// Description Writer
        val descriptionWriterStr =
            Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bDescriptionWriter.trim().toString())

        /// Credit Line
        val creditLineStr =
            Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bCreditLine.trim().toString())

        /// Source
        val sourceStr = Utils.decodeXMPEscapeStr(stilInfo.tIptcInfo.bSource.trim().toString())

        /// Portrait Enhancer
        val portraitEnhancer = when (stilInfo.wPortraitEnhancer) {
            // NOTAG and unknown values both give an empty text.
            ELIB_PORTRAIT_ENHANCER_NOTAG -> {
                ""
            }

            ELIB_PORTRAIT_ENHANCER_OFF -> {
                context.getString(R.string._11_03E_499)
            }

            ELIB_PORTRAIT_ENHANCER_SOFT -> {
                context.getString(R.string._11_03E_498)
            }

            ELIB_PORTRAIT_ENHANCER_MEDIUM -> {
                context.getString(R.string._11_03E_497)
            }

            ELIB_PORTRAIT_ENHANCER_HARD -> {
                context.getString(R.string._11_03E_496)
            }

            else -> {
                ""
            }
        }

        // Show EXIF for JPEG, HEIF, RAF; other types than these and movies get no entries
        if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_JPEG ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_HEIF ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_RAF ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG ||
            hMovieInfoNull
        ) {
            // The still map uses fileSizeText, which depends on the pixel dimensions. The movie
            // map below uses imageSizeStr from imageInfo.dataSize instead.
            exifData += mapOf(
                ExifItem.Rating to ratingText,
                ExifItem.CaptureDate to dateTimeOrgStr,
                ExifItem.FileFormat to fileFormatText,
                ExifItem.CameraName to cameraNameStr,
                ExifItem.CameraSerialNumber to cameraSerialNumberStr,
                ExifItem.LensName to lensNameStr,
                ExifItem.LensSerialNumber to lensSerialNumberStr,
                ExifItem.FocalLength to focalLengthText,
                ExifItem.FilmSimulation to filmSimulationText,
                ExifItem.DynamicRange to dynamicRangeText,
                ExifItem.ColorSpace to colorSpaceText,
                ExifItem.ExposureMode to exposureProgramText,
                ExifItem.ShutterSpeed to shutterSpeedValueText,
                ExifItem.Aperture to fNumberText,
                ExifItem.Sensitivity to iSOSensitivityText,
                ExifItem.ExposureBias to exposureBiasText,
                ExifItem.Photometry to meteringModeText,
                ExifItem.WhiteBalance to whiteBalanceText,
                ExifItem.WbShift to wbShiftText,
                ExifItem.HighlightTone to highlightToneText,
                ExifItem.ShadowTone to shadowToneText,
                ExifItem.Color to colorText,
                ExifItem.Sharpness to sharpnessText,
                ExifItem.Clarity to clarityText,
                ExifItem.ColorChromeEffect to shadowingText,
                ExifItem.ColorChromeFxBlue to blueShadingText,
                ExifItem.GrainEffectRoughness to grainText,
                ExifItem.GrainEffectSize to grainSizeText,
                ExifItem.SmoothSkinEffect to smoothSkinText,
                ExifItem.FocusMode to focusModeText,
                ExifItem.ShutterType to shutterTypeText,
                ExifItem.Location to latLong,
                ExifItem.Filter to advFilterText,
                ExifItem.Subject to subjectText,
                ExifItem.Copyright1 to copyrightText1,
                ExifItem.Copyright2 to copyrightText2,
                ExifItem.Artist to artistText,
                ExifItem.UserComment to userCommentText,
                ExifItem.ImageSize to fileSizeText,
                ExifItem.Description to descriptionStr,
                ExifItem.EventName to eventNameStr,
                ExifItem.Headline to headlineStr,
                ExifItem.Title to titleStr,
                ExifItem.City to cityStr,
                ExifItem.ProvinceOrState to provinceOrStateStr,
                ExifItem.Country to countryStr,
                ExifItem.Category to categoryStr,
                ExifItem.SupplementalCategories to supplementalCategoriesStr,
                ExifItem.Creator to creatorStr,
                ExifItem.CreatorsJobTitle to creatorsJobTitleStr,
                ExifItem.DescriptionWriter to descriptionWriterStr,
                ExifItem.CreditLine to creditLineStr,
                ExifItem.Source to sourceStr,
                ExifItem.PortraitEnhancer to portraitEnhancer
            )
        } else if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MOV ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MP4 ||
            ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE
        ) {
            //recordingTime
            val recTime = stilInfo.tMovieInfo.wRecordingTime.toInt()
            // Recording time in seconds is split into hours, minutes and seconds. Example: 3725
            // gives 1, 2 and 5.
            val timeToHours = (recTime / 3600)
            val timeToMinutes = (recTime / 60) % 60
            val timeToSeconds = recTime % 60

            //Format
            val format = stilInfo.tMovieInfo.baFormat.trim().toString()
            // Format strings are matched exactly after trimming; anything else gives an empty
            // text.
            val formatMap = mapOf(
                "4K 16:9" to R.string._11_03E_801,
                "DCI 17:9" to R.string._11_03E_802,
                "FHD 16:9" to R.string._11_03E_803,
                "FHD 17:9" to R.string._11_03E_804,
                "6.2K 3:2" to R.string._11_03E_805,
                "FHD 9:16" to R.string._11_03E_806
            )
            val formatStr = formatMap[format]?.let {
                context.getString(it)
            } ?: ""

            //ImageSize
            val imageSize = imageInfo.dataSize / 1024.0
            // The movie size uses imageInfo.dataSize, not the buffer length, with the same three
            // steps of 1024 and truncated decimals as handleExifError.
            val imageSizeStr = if (imageSize < 1024) {
                Utils.formatCustom(
                    context.getString(R.string._11_03E_088),
                    imageSize.toInt(),
                    (imageSize * 10).toInt() % 10
                )
            } else {
                val moImageSize = imageSize / 1024.0
                if (moImageSize < 1024) {
                    Utils.formatCustom(
                        context.getString(R.string._11_03E_601),
                        moImageSize.toInt(),
                        ((moImageSize * 10) % 10).toInt()
                    )
                } else {
                    val goImageSize = moImageSize / 1024.0
                    Utils.formatCustom(
                        context.getString(R.string._11_03E_602),
                        goImageSize.toInt(),
                        ((goImageSize * 100) % 100).toInt()
                    )
                }
            }

            //recordingTime
            val timeStr = Utils.formatCustom(
                context.getString(R.string._11_03E_084),
                timeToHours,
                timeToMinutes,
                timeToSeconds
            )

            //AudioEncode
            val audioEncode = stilInfo.tMovieInfo.baAudioEncodeType.trim().toString()
            val audioEncodeMap = mapOf(
                "LPCM" to R.string._11_03E_871,
                "AAC" to R.string._11_03E_872
            )
            // The audio type must be exactly "LPCM" or "AAC" after trimming; anything else gives
            // an empty text.
            val audioEncodeText = audioEncodeMap[audioEncode]?.let {
                context.getString(it)
            } ?: ""

            //FrameRate
            val frameRate = stilInfo.tMovieInfo.dFrameRate
            val frameRateMap = mapOf(
                59.94 to R.string._11_03E_821,
                50.0 to R.string._11_03E_822,
                29.97 to R.string._11_03E_823,
                25.0 to R.string._11_03E_824,
                24.0 to R.string._11_03E_825,
                23.98 to R.string._11_03E_826
            )
            // The frame rate matches a table key within 0.00001, either directly or after adding
            // 0.01. Example: 2997/100 matches 29.97 directly. 2397/100 is 23.97 and matches 23.98
            // only after the 0.01 is added. 30000/1001 matches neither and gives an empty text.
            val frameRateText = (if (frameRate[0] != 0L && frameRate[1] != 0L) {
                val numerator = frameRate[0].toInt()
                val denominator = frameRate[1].toInt()
                if (denominator != 0) {
                    val division = numerator.toDouble() / denominator
                    frameRateMap.entries.firstOrNull { (key, _) ->
                        (division - key).absoluteValue < 0.00001 ||
                                (division + 0.01 - key).absoluteValue < 0.00001
                    }?.let { (_, resId) ->
                        context.getString(resId)
                    }
                } else null
            } else null) ?: ""

            //OverallBitRate
            val bitRate = stilInfo.tMovieInfo.dOverallBitRate
            // Bit rate shows the whole part and the first decimal digit, truncated. Example:
            // 1005/10 gives 100 and 5, and 2000/10 gives 200 and 0.
            val bitRateText = if (bitRate[0] != 0L && bitRate[1] != 0L) {
                val numerator = bitRate[0].toInt()
                val denominator = bitRate[1].toInt()
                if (denominator != 0) {
                    val division = numerator.toDouble() / denominator
                    if (Math.floor(division) == division) { // For interger value
                        Utils.formatCustom(context.getString(R.string._11_03E_841), division.toInt(), 0)
                    } else {
                        Utils.formatCustom(
                            context.getString(R.string._11_03E_841),
                            division.toInt(),
                            ((division * 10) % 10).toInt()
                        )
                    }
                } else {
                    Utils.formatCustom(context.getString(R.string._11_03E_841), 0, 0)
                }
            } else ""

            //VideoEncode
            val bavideoCode = stilInfo.tMovieInfo.baVideoEncodeType.split(" ")
            // The video encode type is split on single spaces. Index 0 names the codec, index 1 is
            // shown as is, and index 2 supplies the number; a missing part is read as an empty
            // string.
            val videoEncode1 = bavideoCode.getOrElse(1) { "" }
            val videoEncodeText = run {
                // Only the digits and dots of the third part are kept and then parsed as an Int,
                // so a dot makes the parse fail and the text empty. Example: a third part "10bit"
                // gives 10, while "10.5bit" gives an empty text.
                val charListToFind = mutableListOf<String>("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ".")
                val videoEncode2 = bavideoCode.getOrElse(2) { "" }
                // keep only the digits and dots of the third part
                val result = mutableListOf<Char>()
                for (char in videoEncode2) {
                    if (charListToFind.contains(char.toString())) {
                        result.add(char)
                    }
                }
                val videoEncode2Text = result.joinToString("")
                val videoEncode2TextInt: Int? = try {
                    videoEncode2Text.toInt()
                } catch (e: Exception) {
                    null
                }
                if (videoEncode2TextInt != null) {
                    val videoEncode2Text = videoEncode2TextInt.toInt()
                    // CAT_MOVIE parts always get an empty encode text. MOV needs H.265 or H.264 in
                    // the first part, and MP4 uses the generic form.
                    if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE) {
                        ""
                    } else if (ELIB_FILETYPE.valueOf(eType) == ELIB_FILETYPE.ELIB_FILETYPE_MOV) {
                        if (bavideoCode[0].contains("H.265")) {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_861),
                                videoEncode1,
                                videoEncode2Text
                            )
                        } else if (bavideoCode[0].contains("H.264")) {
                            Utils.formatCustom(
                                context.getString(R.string._11_03E_862),
                                videoEncode1,
                                videoEncode2Text
                            )
                        } else {
                            ""
                        }
                    } else {
                        Utils.formatCustom(
                            context.getString(R.string._11_03E_863),
                            videoEncode1,
                            videoEncode2Text
                        )
                    }
                } else {
                    ""
                }
            }.let {
                // An empty second part blanks the text, whatever was built from the third part.
                if (videoEncode1.isEmpty())
                    ""
                else
                    it
            }

            // Add to exifData
            exifData += mapOf(
                ExifItem.Rating to ratingText,
                ExifItem.CaptureDate to dateTimeOrgStr,
                ExifItem.RecordingTime to timeStr,
                ExifItem.Format to formatStr,
                ExifItem.ImageSize to imageSizeStr,
                ExifItem.FrameRate to frameRateText,
                ExifItem.BitRate to bitRateText,
                ExifItem.VideoEncode to videoEncodeText,
                ExifItem.AudioEncode to audioEncodeText,
                ExifItem.CameraName to cameraNameStr,
                ExifItem.CameraSerialNumber to cameraSerialNumberStr,
                ExifItem.LensName to lensNameStr,
                ExifItem.LensSerialNumber to lensSerialNumberStr,
                ExifItem.FilmSimulation to filmSimulationText,
                ExifItem.ColorSpace to colorSpaceText,
                ExifItem.ShutterSpeed to shutterSpeedValueText,
                ExifItem.Aperture to fNumberText,
                ExifItem.Sensitivity to iSOSensitivityText,
                ExifItem.ExposureBias to exposureBiasText,
                ExifItem.DynamicRange to dynamicRangeText,
                ExifItem.WhiteBalance to whiteBalanceText,
                ExifItem.WbShift to wbShiftText,
                ExifItem.Location to latLong,
                ExifItem.Copyright1 to copyrightText1,
                ExifItem.Copyright2 to copyrightText2,
                ExifItem.Artist to artistText,
                ExifItem.UserComment to userCommentText,
                ExifItem.PortraitEnhancer to portraitEnhancer
            )
        }

        return exifData
    }

    /**
     * Acts only on CAMERA_STATE values that come with a "Polling" event; every other property or
     * event is ignored without logging. Any polled value other than 15 is only logged. When the
     * value is 15, the method needs repository to be set.
     */
    fun callbackPropValue(msg: Message) {
        val propCode = msg.arg1
        val propValue = msg.arg2
        val event = msg.data.getString("event")
        // vital info polling: value 15 means the card is not available
        if (propCode == CAMERA_STATE && event == "Polling") {
            if (propValue == 15) {
                LogUtil.log(className.toString(), "callbackPropValue", "CardErrorState NotAvailable", LogUtil.LogLevel.ERROR)
                repository!!.cardErrorState.value = CardErrorState.NotAvailable
                repository!!.searchModeInitState = SearchModeInitState.Uninitialized
            } else {
                LogUtil.log(className.toString(), "callbackPropValue", "[BUG] SDK_EVENTTYPE_PROPVALUE PropCode[$propCode] PropValue[$propValue]" )
            }
        }
    }
}
