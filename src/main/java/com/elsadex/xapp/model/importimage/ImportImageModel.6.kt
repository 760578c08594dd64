package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Members used here and declared elsewhere in this class:
//   suspend fun initializeFirst(isChangeSlot: Boolean)
//   suspend fun initialize()
//   private suspend fun readImageInformation(importImageData: ImportImageData): Pair<Int, ImageInformation?>
//   private suspend fun readThumbnail(importImageData: ImportImageData): Int
class ImportImageModel(
    val className: String,
    private val repository: ImportImageRepository
) {

    private lateinit var scope: CoroutineScope

    /**
     * Initialization when the model class is started.
     */
    fun startInitialize(isChangeSlot: Boolean, isGotCurrentImage: Boolean = false) {
        // A cancelled scope cannot launch again, so a new one is created here after stopInitialize
        // has run.
        if (!scope.isActive) {
            scope = CoroutineScope(Job() + Dispatchers.IO)
        }
        // While repository.initializeJob is set, further calls do nothing, so only one
        // initialization runs at a time. This method never clears it.
        if (repository.initializeJob != null) return
        repository.initializeJob = scope.launch {
            LogUtil.log(className, "startInitialize", "")
            // The extra first pass runs only over Wi-Fi, and only when the current image has not
            // already been fetched.
            if (!isGotCurrentImage &&
                CameraConnectWrapper.currentConnectType == ConnectType.KWlan
            ) {
                initializeFirst(isChangeSlot)
            }
            initialize()
        }
    }

    /**
     * Initialization when the model class is started.
     */
    fun startInitializeConnect() {
        if (!scope.isActive) {
            scope = CoroutineScope(Job() + Dispatchers.IO)
        }
        if (repository.initializeJob != null) return
        repository.initializeJob = scope.launch {
            LogUtil.log(className, "startInitialize", "")
            initialize()
        }
    }

    /**
     * Initialization when the model class is stopped.
     */
    fun stopInitialize() {
        if (scope.isActive) {
            LogUtil.log(className, "stopInitialize", "")
            // This cancels the job launched in this scope, but repository.initializeJob keeps its
            // reference.
            scope.cancel()
        }
    }

    /**
     * Stops the log transfer.
     */
    fun stopXLogTransfer() {
        CameraConnectWrapper.stopLogTransfer()
    }

    /**
     * Read the image information and thumbnail.
     */
    suspend fun readImageInfoAndThumbnail(
        handle: Int, job: Job?, confirmSelectThumbnail: (importImageData: ImportImageData) -> Unit
    ): Int {
        val logFunc = "readImageInfoAndThumbnail"
        var result = 0
        try {
            LogUtil.log(className, logFunc, "start handle:${handle}")

            // Search for and extract data in the Handle list.
            val importImageDataList = repository.importImageDataList
            val isUsbConnect = (CameraConnectWrapper.currentConnectType == ConnectType.KUsb)
            var importImageData: ImportImageData? = null
            for (importImageDataListData in importImageDataList.value) {
                importImageData =
                    importImageDataListData.imageHandles.find { it.handle == handle }
                if (importImageData != null) break
            }
            // Over USB, a handle missing from every list is still read with index -1. The check
            // further down then returns 0 before any thumbnail is read.
            if (isUsbConnect && importImageData == null) {
                importImageData = ImportImageData(-1, handle)
            }
            importImageData ?: return result

            // Should skip reading.
            if (importImageData.imageState != ImageState.None) {
                // The CancellationException thrown here and below is caught by the catch block.
                // The caller then gets result (0, or the thumbnail result) instead of an
                // exception.
                if (job == null || !job.isActive) throw CancellationException()
                return result
            }

            // Read the image info.
            val (resultReadImageInfo, imageInformation) = readImageInformation(importImageData)
            if (resultReadImageInfo != 0) {
                // The caller is still notified of a failed read unless the card state is
                // NotAvailable.
                if (repository.cardErrorState.value != CardErrorState.NotAvailable) {
                    confirmSelectThumbnail(importImageData)
                }
                return resultReadImageInfo
            }
            // Over USB, null information means the object is neither an image nor a movie, so it
            // is logged and skipped.
            if (isUsbConnect) {
                if (imageInformation == null) {
                    LogUtil.log(className, logFunc, "[USB] not image or movie information.")
                    return result
                }
            }

            if (job == null || !job.isActive) throw CancellationException()

            imageInformation ?: return result
            importImageData.objectInfo = imageInformation

            // Data without an index in the list gets no thumbnail.
            if (importImageData.index == -1) return 0
            confirmSelectThumbnail(importImageData)

            // Read the thumbnail.
            result = readThumbnail(importImageData)
            if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                // Over USB, a corrupt thumbnail clears the confirmed flag and notifies the caller
                // again with the updated data.
                if (importImageData.imageState == ImageState.Corrupt) {
                    importImageData.confirmed = false
                    confirmSelectThumbnail(importImageData)
                }
            }

            if (job == null || !job.isActive) {
                throw CancellationException()
            }
            return result
        } catch (e: Exception) {
            e.localizedMessage?.let { LogUtil.log(className, logFunc, it, LogUtil.LogLevel.ERROR) }
        } finally {
            LogUtil.log(className, logFunc, "end")
        }
        return result
    }

    /**
     * Disconnect the camera.
     */
    fun disconnectCamera() {
        val logFunc = "disconnectCamera"
        LogUtil.log(className, logFunc, "start")
        try {
            // The camera session is closed before the USB connection underneath it. A failure in
            // close skips the remaining steps and goes to the log in the catch block.
            val resultClose = CameraConnectWrapper.close()
            UsbRepository.closeUsbConnection()
            CameraConnectWrapper.handler = null
            // The connect type is read after close, so the USB data is cleared only if close left
            // the type as KUsb.
            if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                UsbRepository.clear()
            }
            LogUtil.log(className, logFunc, "disconnect camera. result=${resultClose}")
        } catch (e: Exception) {
            e.localizedMessage?.let { LogUtil.log(className, logFunc, it, LogUtil.LogLevel.ERROR) }
        } finally {
            LogUtil.log(className, logFunc, "end")
        }
    }
}
