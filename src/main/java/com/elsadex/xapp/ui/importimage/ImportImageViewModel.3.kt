package com.elsadex.xapp.ui.importimage

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.model.importimage.ProductType
import com.elsadex.xapp.model.importimage.QueueInfo
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class ImportImageViewModel() : ViewModel(), CustomModalDelegate, AutoFWUpdateDelegate{

    private val className = this.javaClass.simpleName

    private var isTappedConfirmCancel = false
    private var isUsbCloseing = false

    internal lateinit var repository: ImportImageRepository
    internal lateinit var requestQueue: XAppQueue
    private lateinit var lockLoadThumbnail: ReentrantLock
    private lateinit var semaphore: Semaphore
    private var productType: ProductType? = null

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance of this view model.
         */
        internal var loadThumbnailJob: Job? = null
    }

    enum class PowerKeyState {
        NonBackMode,
        PowerKeyOn,
        PowerKeyOff
    }

    /**
     * 活線挿抜処理
     */
    private fun hotSwapProcess() {
        CoroutineScope(Dispatchers.IO).launch {
            repository.eventHotSwap.collect { bFlg ->
                when (bFlg) {
                    true -> {
                        // The unplug error is set only when no error is already shown and camera
                        // recovery is not in progress, so an existing error screen is not
                        // replaced.
                        if (!isShowError and !CameraConnectWrapper.isRecoveryProcessing) {
                            LogUtil.log(className,
                                "\thotSwapProcess.collect", "活栓が抜かれたエラーを表示するエラーを挿してください画面へ遷移!!!")
                            // 活線挿抜処理
                            ImportImageRepository.instance.errorState.value = ErrorState.ErrorBluetoothWritePowerControl
                        }
                    }
                    false -> {
                        LogUtil.log(className,
                            "\thotSwapProcess.collect", "\t活栓が刺された時の処理")
                        // When the plug is reinserted, thumbnail loading restarts directly,
                        // without going through the lock in startThumbnailCoroutine.
                        loadThumbnailCoroutine()
                    }
                }
            }
        }
    }

    /**
     * 活線挿抜処理中断
     */
    internal suspend fun cancelHotSwapJob() {
        repository.hotSwapJob?.let{
            LogUtil.log(className,
                "\thotSwapProcess.collect", "活線挿抜処理中断待ち")
            // Waits until the hot-swap job has fully finished after cancelling it. If there is no
            // job, nothing happens.
            it.cancelAndJoin()
        }
    }

    override fun onBtnBlack(sender: Any) {
        when {
            isShowMoveToLiveViewError -> {
                isShowMoveToLiveViewError = false
            }

            isShowConfirmPowerKeyOn -> {
                isShowConfirmPowerKeyOn = false
                setStateShowMoveToLiveViewError(PowerKeyState.NonBackMode)
            }

            else -> {
                // The hot-swap power-control error takes the close path, and every other state
                // takes the normal finish path.
                if (repository.errorState.value == ErrorState.ErrorBluetoothWritePowerControl) {
                    closeImportImage()
                } else {
                    finishImportImage()
                }
            }
        }

    }

    override fun onBtnWhiteDo(sender: Any) {
        if (isShowSlotChange) {
            loggingTapEvent(ButtonKind.ImportImage.ConfirmSlotChange.Switch)
            isShowSlotChange = false
            changeCardSlot()
        } else {
            // While a USB close is pending, repeated taps are ignored so finishImportImage runs
            // only once. The flag is set only for USB connections, so other connection types may
            // call finishImportImage again.
            if (isUsbCloseing) {
                LogUtil.log(className,"onBtnWhiteDo","close in progress")
                return
            }
            if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                isUsbCloseing = true
            }
            finishImportImage()
        }
    }

    override fun onBtnWhiteCancel(sender: Any) {
        when {
            isShowConfirmCancel -> {
                // Only the modal flag is cleared and the tap is recorded. The cancel itself is
                // carried out elsewhere, using isTappedConfirmCancel.
                isShowConfirmCancel = false
                isTappedConfirmCancel = true
            }
            isShowSlotChange -> {
                loggingTapEvent(ButtonKind.ImportImage.ConfirmSlotChange.Cancel)
                isShowSlotChange = false
            }
            else -> {}
        }
    }

    /**
     * カメラIDを設定する
     * @param cameraID
     */
    fun setCameraID(cameraID: String) {
        ImportImageRepository.instance.setCameraID(cameraID)
    }

    /**
     * プロダクトタイプを設定する
     * @param cameraID カメラID
     */
    fun setProductType(cameraID: String) {
        val functionName = Throwable().stackTrace[0].methodName
        LogUtil.log(className, functionName, "----->")

        val btCamera =
            BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // A missing camera maps to an empty product name, which is passed to
        // ProductType.fromString unchanged.
        val productName = btCamera?.productName ?: ""
        this.productType = ProductType.fromString(productName)

        LogUtil.log(className, functionName, "<----- productType=[$productType]")
    }

    /**
     * サムネイル取込み要求
     * @param handle エントリハンドル
     * @param index 画像のリストインデックス
     */
    fun requestThumbnail(handle: Int, index: Int, positionData: ImportImageListPositionData?) {
        val stopAllCoroutineJob = repository.stopAllCoroutineJob
        // Requests that arrive while stopAllCoroutineJob is still active, or after finishing has
        // begun, are dropped before they are queued, so nothing new starts during shutdown.
        if (stopAllCoroutineJob?.isActive == true || bFinishImportImage) {
            // stopCoroutineでjoinしているのにlaunchされるのはエラー
            LogUtil.log(className, "requestThumbnail","ERROR!!! stopCoroutine waiting.", LogUtil.LogLevel.ERROR)
            return
        }
        val queueData = QueueInfo(handle, index)
        // The request is queued before the visibility checks. While a zoom, receive, error or
        // filtering screen is shown, or a live-view transition is under way, the request stays
        // queued but no loading is started.
        requestQueue.append(queueData)
        if(isShowZoomImage || isShowReceiveImage || isShowError || isShowFiltering || isTransitionLiveView) {
            LogUtil.log(className, "requestThumbnail", "ERROR or Transition Activity (Zoom or Receive) or show filtering")
            return
        }

        positionData?.apply {
            setStartPositionNextThumbnail(this)
        }

        // With no job yet, a loader is started. With a job whose semaphore has no permits left,
        // one permit is released so the waiting loader can pick up the new queue entry. That
        // release happens only after stopXLogTransferAwait returns, on an IO coroutine.
        if (loadThumbnailJob == null) {
            viewModelScope.launch {
                startThumbnailCoroutine()
            }
        } else if(semaphore.availablePermits() == 0) {
            LogUtil.log(
                className,
                "requestThumbnail",
                "$className requestThumbnail semaphore release"
            )
            CoroutineScope(Dispatchers.IO).launch {
                stopXLogTransferAwait()
                // ここではロックしない
                semaphore.release()
            }
        }
    }

    /**
     * サムネイル取込みコルーチンを開始する
     */
    fun startThumbnailCoroutine() {
        LogUtil.log(className, "startThumbnailCoroutine", "call")

        // Re-launches itself on Dispatchers.Default when called on the main thread, so the lock
        // and the thumbnail coroutine setup never run on the UI thread. The early return keeps the
        // main-thread call from continuing alongside the relaunched one.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // メインスレッドの場合は Default で起動し直す
            CoroutineScope(Dispatchers.Default).launch {
                startThumbnailCoroutine()
            }
            return
        }

        // 終了処理を実行中だったら開始しない
        repository.stopAllCoroutineJob?.let {
            if (it.isActive) {
                LogUtil.log(className, "startThumbnailCoroutine","ERROR!!! stopCoroutine waiting.", LogUtil.LogLevel.ERROR)
                return@startThumbnailCoroutine
            }
        }

        // A caller that finds the lock already held returns at once instead of waiting. Another
        // thread is already starting the coroutine, and the loadThumbnailJob check inside the lock
        // would reject this call anyway.
        if(lockLoadThumbnail.isLocked) {
            return
        }
        lockLoadThumbnail.withLock {
            // Once the lock is held, a non-null loadThumbnailJob means the loader is already
            // registered, so a second one is never started.
            if (loadThumbnailJob!= null) {
                //多重登録
                LogUtil.log(className, "startThumbnailCoroutine", "loadThumbnailCoroutine exist.")
                return@withLock
            }

            loadThumbnailCoroutine()
        }
    }

    /**
     * サムネイル取込みコルーチン終了待ち
     */
    internal fun stopLoadThumbnailCoroutine() {
        LogUtil.log(className, "stopLoadThumbnailCoroutine", "call")
        cancelLoadThumbnail()
    }
}
