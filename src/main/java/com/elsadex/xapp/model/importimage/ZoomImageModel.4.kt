package com.elsadex.xapp.model.importimage

import android.os.Message
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.repository.importimage.ZoomImageRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job

class ZoomImageModel {
    companion object {
        private const val PARTIAL_DATA_SIZE = 10485760L // 10 * 1024 * 1024
    }

    private val className: String = javaClass.simpleName

    private var repository: ZoomImageRepository? = null

    private var bStopReceiving: Boolean = false
    private var readingImageState: Boolean = false

    private var receivedData: ByteArray? = null
    private var receiveImageHandle: Int = 0

    private val receiveImageLock = ReentrantLock()
    private var receiveCondition: Condition = receiveImageLock.newCondition()

    fun readImage(handle: Int) {
        LogUtil.log(className, "readImage", "start handle=[${handle}]")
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
                // A cached compressed image still needs the full data unless its cache entry,
                // keyed by capture time and internal name, is present.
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
                    // A corrupt flag on either image marks the compressed one corrupt as well, so
                    // the check above will not try to read it.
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
                    // Both sizes at or below zero means nothing can be read, so both states are
                    // set to corrupt.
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
                // Object info is fetched again only when the handle differs from
                // latestImageHandle; on failure readImage stops without reading data, and
                // latestImageHandle is left unchanged.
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
                // For formats 8 and 15 the read buffer is capped at PARTIAL_DATA_SIZE (10 MiB), so
                // a 25,000,000-byte object is read as 10,485,760 bytes; other formats allocate the
                // full dataSize.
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
                    // dataSize is narrowed to Int; the 10 MiB cap keeps formats 8 and 15 within
                    // range, while other formats use the full dataSize.
                    receivedData = ByteArray(dataSize.toInt())
                    receiveImageHandle = handle
                    // Handle 0x10000001 is read through the extension partial-object call rather
                    // than the normal image read.
                    result = if (handle == 0x10000001) {
                        val extCureResult = CameraConnectWrapper.getExtensionPartialObject(
                            handle, receivedData!!, dataSize, imageFormat
                        )
                        extCureResult.toInt()
                    } else {
                        // Format 7 over USB is received in the background, and its result is used
                        // in place of a direct read result.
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
                    // latestImageHandle is reset after every read attempt that does not throw, so
                    // the next readImage for the same handle fetches its object info again.
                    repository!!.latestImageHandle = 0
                } catch (exception: Exception) {
                    exception.localizedMessage?.let {
                        LogUtil.log(className, "readImage", it, LogUtil.LogLevel.ERROR)
                    }
                    repository!!.errorState.value = ErrorState.Error
                    return@let
                }
                if (result != 0) {
                    execReadImageError(result, image)
                    return@let
                }
                // bStopReceiving set during the read skips the completion step and the wait.
                if (bStopReceiving) {
                    return@let
                }
                // For USB reads of formats other than 7, the completion callback runs here, and
                // its job decides whether the wait below is needed.
                if ((CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb)
                    && (imageFormat != 7)
                ) {
                    job = callbackReceiveComplete(Message())
                    System.gc()
                }
                // If no completion job was started, or it has not finished yet, the thread blocks
                // here until callbackError or another holder of receiveImageLock signals
                // receiveCondition; readingImageState tells callbackError whether anyone is
                // waiting.
                if ((job == null) || !job.isCompleted) {
                    // Wait until the receive completes or an error callback signals
                    receiveImageLock.withLock {
                        LogUtil.log(
                            className, "readImage", "readImage wait start."
                        )
                        readingImageState = true
                        receiveCondition.await()
                        readingImageState = false
                        LogUtil.log(
                            className, "readImage", "readImage wait end."
                        )
                    }
                }
            } ?: run {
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
            val extReadInfo: Pair<Long, ImageInformation> =
                if (importImageData.handle == 0x10000001L) {
                    CameraConnectWrapper.getExtensionObjectInfo(importImageData.handle, "")
                } else {
                    CameraConnectWrapper.readImageInfo(importImageData.handle)
                }
            val result = extReadInfo.first.toInt()
            if (result == 0) {
                importImageData.objectInfo = extReadInfo.second
                return true
            }
            // Unsustainable results are handled first; 0x3005, 0x1006 over USB, and all remaining
            // codes are checked only when the result is not in that group.
            if (CommRetry.isUnsustainableError(result)) {
                LogUtil.log(
                    className,
                    "readImageInformation",
                    "Error. result=$result",
                    LogUtil.LogLevel.ERROR
                )
                // Detail code 53 already sets the card as not available inside getDetailErrorCode,
                // and 49 marks the image corrupt instead; only other codes are published as a
                // general error state.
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
                // Over USB a 0x1006 result adds the handle to UsbRepository.allObjectHandles and
                // leaves the image state unchanged.
                UsbRepository.allObjectHandles.add(importImageData.handle)
                LogUtil.log(
                    className,
                    "readImageInformation",
                    "[USB] ReadImageInfo  failed. result=[${result}]",
                    LogUtil.LogLevel.ERROR
                )
            } else {
                // Any other failure marks both the full and compressed image as corrupt, so later
                // calls to readImage return early for this handle.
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
            // An exception while fetching info returns true, so readImage goes on with the
            // objectInfo already held by the image.
            return true
        } finally {
            LogUtil.log(className, "readImageInformation", "end")
        }
        return false
    }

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
            // error state is set and before any waiting reader is signalled.
            if (errorCode == 0x3001) {
                val apiNumberInfo = SdkAPINumberInfo()
                val errorNumberInfo = SdkErrorNumberInfo()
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
            // Reached also when the 0x3001 detail lookup fails or gives a code other than 53 or
            // 49.
            repository!!.errorState.value = CommRetry.getErrorState(errorCode)
        } else {
            repository!!.errorState.value = ErrorState.Error
        }
        // The signal is sent only while readImage is parked in await, so an error that arrives
        // before the wait starts wakes nobody and is recorded only through errorState.
        if (readingImageState) {
            receiveImageLock.withLock {
                receiveCondition.signal()
            }
        }
    }

    /**
     * Returns the detail error code, and as a side effect sets card and search-mode state for code
     * 53. When the lookup itself fails, the code still in errorNumberInfo is returned.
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

}
