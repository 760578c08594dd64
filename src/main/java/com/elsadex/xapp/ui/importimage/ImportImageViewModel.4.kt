package com.elsadex.xapp.ui.importimage

import androidx.lifecycle.ViewModel
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.importimage.CommRetry
import com.elsadex.xapp.model.importimage.QueueInfo
import com.elsadex.xapp.model.importimage.SelectMode
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.util.concurrent.CancellationException
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class ImportImageViewModel : ViewModel(), CustomModalDelegate, AutoFWUpdateDelegate {

    companion object {
        private var loadNextThumbnailJob: Job? = null
        var loadThumbnailJob: Job? = null
    }

    enum class ReadThumbnail {
        NoReading,
        Reading,
        QueueNoting,
        Suspend
    }

    lateinit var repository: ImportImageRepository
    private val semaphore = Semaphore(1, true)
    val requestQueue = XAppQueue()
    val requestNextQueue = XAppQueue()
    private var stateReadThumb = ReadThumbnail.NoReading

    private fun loadThumbnailCoroutine() {
        repository.waitCancelThreadEnd()
        // A new read loop is not started while another screen, an error, filtering or a live view
        // change is showing, or after the import has finished.
        if (isShowZoomImage() || isShowReceiveImage() || isShowError()
            || isShowFiltering() || isTransitionLiveView() || getBFinishImportImage()
        ) {
            return
        }
        val methodName = "loadThumbnailCoroutine"
        // The job is kept in the companion object, so every instance shares one reference; finally
        // sets it back to null.
        loadThumbnailJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                LogUtil.log(className, methodName, "start")
                while (isActive) {
                    // Stop is requested when stopAllCoroutineJob is active or the import has
                    // finished; throwing here sends control to the catch that logs "Cancelled".
                    if (repository.stopAllCoroutineJob?.isActive == true || getBFinishImportImage()) {
                        LogUtil.log(className, methodName, "stopCoroutine.")
                        throw CancellationException()
                    }
                    stateReadThumb = ReadThumbnail.Reading
                    // read thumbnail
                    val info = if (requestQueue.count() > 0) {
                        getQueue(requestQueue)
                    } else {
                        getQueue(requestNextQueue)
                    }
                    if (info != null) {
                        val result = repository.model.readImageInfoAndThumbnail(
                            info.handle,
                            loadThumbnailJob
                        ) { data ->
                            LogUtil.log(className, methodName, "read: handle=${data.handle}")
                        }
                        if (UsbRepository.isDetectedImageOrMovie) {
                            setEnabledSelectAll(true)
                            UsbRepository.isDetectedImageOrMovie = false
                        }
                        repository.setDoLoadThumbnail(true)
                        // On an unrecoverable result the job clears its own reference and returns;
                        // the finally block still runs and resets the state.
                        if (CommRetry.isUnsustainableError(result)) {
                            loadThumbnailJob = null
                            LogUtil.log(className, methodName, "Error result=$result", level = LogUtil.LogLevel.ERROR)
                            return@launch
                        }
                        // request this handle again
                        if (result == 4102) {
                            requestQueue.append(QueueInfo(info.handle, info.index))
                        }
                    }
                    // update the storage progress display while selecting
                    if (repository.getSelectMode() == SelectMode.SelectAll ||
                        repository.getSelectMode() == SelectMode.SelectSection
                    ) {
                        // Takes a copy of the list so the count is not affected by changes made
                        // while it runs; progress shows while the count differs from selectedNum.
                        val allWorkingImages = repository.importImageDataList.value.toList()
                        val allSelectedImageCount = allWorkingImages.flatMap { it.imageHandles }.filter { it.confirmed && it.selected }.count()
                        setShowProgressStorage(selectedNum.value != allSelectedImageCount)
                    }
                    // CoroutineScope is not active
                    if (!isActive) {
                        throw CancellationException()
                    }
                    if (requestQueue.count() == 0 && requestNextQueue.count() == 0) {
                        // USB: add the next object handle to the request queue
                        if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb &&
                            UsbRepository.allObjectHandles.isNotEmpty()
                        ) {
                            // Over USB, handles are taken one at a time from the front of
                            // allObjectHandles and queued with index -1; continue skips the idle
                            // checks below while handles remain.
                            val handle = UsbRepository.allObjectHandles.removeAt(0).toInt()
                            requestQueue.append(
                                QueueInfo(
                                    handle = handle,
                                    index = -1
                                )
                            )
                            continue
                        }
                        // no image
                        repository.apply {
                            if (importImageDataList.value.isEmpty() || isExitRequestNextThumbnailCoroutine()) {
                                LogUtil.log(className, methodName, "No image. Or all cached.")
                                setDoLoadThumbnail(true)
                            }
                        }
                        // Until a thumbnail has been read, or the list is empty or fully cached,
                        // the loop polls every 100 ms rather than going on to the semaphore.
                        if (!repository.doLoadThumbnail) {
                            delay(100L)
                            continue
                        }
                        // The log transfer and the next-thumbnail coroutine are not started while
                        // loadNextThumbnailJob is still set; the loop polls every 100 ms instead.
                        if (loadNextThumbnailJob != null) {
                            delay(100L)
                            continue
                        }
                        // wait for the running thumbnail read to end
                        LogUtil.log(className, methodName, "loadThumbnailCoroutine ---> semaphore acquire")
                        stateReadThumb = ReadThumbnail.QueueNoting
                        try {
                            // The result of tryAcquire is ignored, so after at most 1000 ms the
                            // loop goes on whether or not a permit was taken; this drains a permit
                            // left from an earlier pass without blocking for good.
                            semaphore.tryAcquire(1000L, TimeUnit.MILLISECONDS)
                            // Requests that arrive while waiting on the permit are served first,
                            // ahead of the log transfer or the next-thumbnail load.
                            if (requestQueue.count() > 0 || requestNextQueue.count() > 0) {
                                LogUtil.log(className, methodName, "Added request.")
                                continue
                            }
                            // check activity log auto transfer enabled
                            val auto_transfer =
                                AppSettingRepository.appSettingInfoRepository.activityLogAutoTransfer
                            val isWlan = (CameraConnectWrapper.currentConnectType == ConnectType.KWlan)
                            val isLogin = LoginUserModel().run {
                                if (readLoginUserFile()) {
                                    isLogin()
                                } else {
                                    false
                                }
                            }
                            // The activity log is sent only over WLAN, with auto transfer switched
                            // on, a logged-in user read from file, and at least one log waiting;
                            // otherwise the remaining thumbnails are loaded.
                            if (auto_transfer && isWlan && isLogin &&
                                ControlFFIR.GetNumberOfLogs() != 0
                            ) {
                                if ((repository.stopAllCoroutineJob?.isActive == true) || getBFinishImportImage()) {
                                    LogUtil.log(className, methodName, "stopCoroutine.")
                                    throw CancellationException()
                                }
                                if (loadNextThumbnailJob != null) {
                                    LogUtil.log(className, methodName, "*** ERROR!!! *** next thumbnail", level = LogUtil.LogLevel.ERROR)
                                }
                                LogUtil.log(className, methodName, "Start LOG Transfer")
                                CameraConnectWrapper.startLogTransfer()
                            } else {
                                // load the remaining thumbnails
                                startNextThumbnailCoroutine()
                            }
                            // Checked again before blocking on acquire, so a stop request made
                            // during the transfer or the start of the next coroutine ends the loop
                            // instead of waiting.
                            if ((repository.stopAllCoroutineJob?.isActive == true) || getBFinishImportImage()) {
                                LogUtil.log(className, methodName, "stopCoroutine.")
                                throw CancellationException()
                            }
                            yield()
                            LogUtil.log(className, methodName, "semaphore acquire start")
                            // Blocks this IO thread until another holder releases the semaphore,
                            // so the loop sleeps here after handing work to the log transfer or
                            // the next-thumbnail coroutine; an interrupt is caught below and the
                            // loop carries on.
                            semaphore.acquire()
                            LogUtil.log(className, methodName, "semaphore acquire end")
                        } catch (e: Exception) {
                            e.localizedMessage?.let {
                                LogUtil.log(className, methodName, it, level = LogUtil.LogLevel.ERROR)
                            }
                        }
                        LogUtil.log(className, methodName, "loadThumbnailCoroutine <--- semaphore acquire")
                    }
                    if (!isActive) {
                        throw CancellationException()
                    }
                }
            } catch (e: CancellationException) {
                LogUtil.log(className, methodName, "Cancelled")
            } finally {
                LogUtil.log(className, methodName, "finally")
                stateReadThumb = ReadThumbnail.NoReading
                loadThumbnailJob = null
            }
        }
    }
}
