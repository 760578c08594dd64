package com.elsadex.xapp.ui.importimage

import android.graphics.Bitmap
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.model.importimage.QueueInfo
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.util.concurrent.Semaphore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImportImageViewModel : ViewModel(),
    CustomModalDelegate, AutoFWUpdateDelegate {

    companion object {
        /**
         * Held in the companion object, so the job is shared by every instance and a cancel here
         * also stops a load started by another view model.
         */
        internal var loadThumbnailJob: Job? = null
    }

    // クラス名
    private val className = this.javaClass.simpleName

    // Repository
    internal var repository = ImportImageRepository.getInstance()

    // Delegate
    private var delegate: ImportImageViewModelDelegate? = null

    // 選択中のスロット番号
    private var selectSlotNo = 0

    // Semaphore セマフォインスタンス
    private val semaphore = Semaphore(1)

    fun cancelLoadThumbnail() {
        loadThumbnailJob?.cancel()
        // The permit is handed back only when it is fully taken; with Semaphore(1) a release at
        // one free permit would raise the count to two and let two loads run at once.
        if (semaphore.availablePermits() == 0) {
            LogUtil.log(className, "cancelLoadThumbnail", "semaphore release")
            semaphore.release()
        }
    }


    /**
     * 初期処理開始
     */
    fun startInitialize(isGotCurrentImage: Boolean = false) {
        LogUtil.log(className, "startInitialize", "start")
        // On the main looper the body is re-run on Dispatchers.Default, because
        // waitCancelThreadEnd blocks until the cancel thread ends and must not stall the UI
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            CoroutineScope(Dispatchers.Default).launch {
                startInitialize(isGotCurrentImage)
            }
            return
        }
        repository.waitCancelThreadEnd()
        // Initialization is skipped while a zoomed image, received image, error, filter screen or
        // live-view transition is showing, so those screens are not reset under the user.
        if (!isShowZoomImage() && !isShowReceiveImage() &&
            !isShowError() && !isShowFiltering() && !isTransitionLiveView()
        ) {
            repository.model.startInitialize(false, isGotCurrentImage)
        }
    }

    private fun startInitializeConnect() {
        LogUtil.log(className, "startInitialize", "start")
        repository.model.startInitializeConnect()
    }

    /**
     * 初期化処理のキャンセル
     */
    fun cancelInitialize() {
        LogUtil.log(className, "cancelInitialize", "start")
        repository.model.stopInitialize()
    }

    /**
     * 取り込み画面離脱処理
     */
    fun finishImportImage() {
        LogUtil.log(className, "finishImportImage", "start")
        if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
            if (UsbRepository.isClosingUsbImport().value == false) {
                UsbRepository.isClosingUsbImport().value = true
            }
        }
        // Coroutines are stopped before the background job, so that job's join on
        // stopAllCoroutineJob waits for the shutdown begun here.
        stopCoroutine()
        CoroutineScope(Dispatchers.Default).launch {
            setBFinishImportImage(true)
            repository.waitCancelThreadEnd()
            repository.stopAllCoroutineJob?.join()
            // Over USB the camera is disconnected only while the USB link is still open; other
            // connection types always disconnect.
            if (CameraConnectWrapper.getCurrentConnectType() != ConnectType.KUsb ||
                (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb &&
                        CameraConnectWrapper.isOpenUsb())
            ) {
                repository.model.disconnectCamera()
            }
            // The delegate is cleared only after disconnecting, while line 116 runs at once
            // without waiting for the job, so the screen is left before the disconnect completes.
            setDelegate(null)
            setUsbCloseing(false)
        }
        delegate?.finishImportImage()
        LogUtil.log(className, "finishImportImage", "end")
    }

    /***
     * 取り込み画面離脱終了処理
     */
    private fun finishImportImageForNormalBoot() {
        LogUtil.log(className, "finishImportImage", "start")
        stopCoroutine()
        CoroutineScope(Dispatchers.Default).launch {
            repository.stopAllCoroutineJob?.join()
            repository.model.disconnectCamera()
            setBFinishImportImage(true)
        }
        LogUtil.log(className, "finishImportImage", "end")
    }

    /***
     * 画面遷移
     */
    private fun closeImportImage() {
        delegate?.finishImportImage()
        delegate = null
    }

    /**
     * システムエラー:終了処理
     */
    fun finishSystemError() {
        stopCoroutine()
        CoroutineScope(Dispatchers.Default).launch {
            repository.stopAllCoroutineJob?.join()
            repository.model.disconnectCamera()
            ImportImageRepository.destroy()
            setDelegate(null)
        }
    }

    /**
     * 取り込み画面でのLoadThumbnailを取得
     */
    private fun getQueue(targetQueue: XAppQueue): QueueInfo {
        LogUtil.log(className, "getLoadThumbQueue", "start")
        // Ordering puts the entry whose handle matches currentObjectHandle first; -1 there means
        // no current image, and then entries are ordered by ascending index.
        val queue = targetQueue.getRequestFirst { any1, any2 ->
            val info = any1 as QueueInfo
            val info1 = any2 as QueueInfo
            if (repository.currentObjectHandle.value != -1) {
                if (info.handle == repository.currentObjectHandle.value) {
                    return@getRequestFirst -1
                } else if (info1.handle == repository.currentObjectHandle.value) {
                    return@getRequestFirst 1
                }
            }
            // Example: indexes 7 and 3 give 4, so the entry at index 3 is taken first.
            info.index - info1.index
        } as QueueInfo
        return queue
    }

    /**
     * サムネイル状態更新
     */
    private fun updateThumbnailState(
        importImageData: ImportImageData,
        positionData: ImportImageListPositionData?
    ) {
        LogUtil.log(className, "updateThumbnailState", "start")
        // Resetting the state to None comes before the request so the item is treated as not yet
        // loaded while the fetch is pending.
        importImageData.imageState = ImageState.None
        requestThumbnail(importImageData.handle, importImageData.index, positionData)
        LogUtil.log(className, "updateThumbnailState", "end")
    }

    /**
     * サムネイル画像取得
     */
    fun getThumbnail(
        importImageData: ImportImageData,
        positionData: ImportImageListPositionData?
    ): Bitmap? {
        LogUtil.log(className, "getThumbnail", "start")
        val bitmap = getThumbnailImage(importImageData)
        // A null bitmap is returned to the caller as is; the fetch it triggers delivers the image
        // later.
        if (bitmap == null) {
            updateThumbnailState(importImageData, positionData)
        }
        LogUtil.log(className, "getThumbnail", "end")
        return bitmap
    }

    /**
     * スロット変更(exe)
     */
    fun changeCardSlot() {
        LogUtil.log(className, "changeCardSlot", "start: selectSlotNo=$selectSlotNo")

        val slotStatus = repository.model.convertCardStatus(selectSlotNo)
        // A null status means the slot needs no change, so no state is updated and nothing is
        // loaded.
        if (slotStatus == null) {
            LogUtil.log(
                className,
                "changeCardSlot",
                "end: cardSlotStatus is not changed. selectSlotNo=$selectSlotNo"
            )
            return
        }
        LogUtil.log(className, "changeCardSlot", "selectSlotNo=$selectSlotNo, slotStatus=$slotStatus")



        // The search mode is set before slotStatus so observers of slotStatus already see the
        // ChangeCardSlot state.
        repository.searchModeInitState.value = SearchModeInitState.ChangeCardSlot
        repository.slotStatus.value = slotStatus


        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                changeCardSlotIo(
                    slotStatus, "changeCardSlot"
                )
            }
        }

        loggingScreenEvent(ScreenKind.ImportImageLoadThumbnail, true, false)
        LogUtil.log(className, "changeCardSlot", "end: selectSlotNo=$selectSlotNo")
    }
}
