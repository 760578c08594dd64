package com.elsadex.xapp.ui.importimage

import android.os.Message
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PowerControlWriteValue
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.model.importimage.ImportImageListShowState
import com.elsadex.xapp.model.importimage.QueueInfo
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.repository.liveview.LiveviewRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.util.concurrent.Semaphore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ImportImageViewModel : ViewModel(), CustomModalDelegate, AutoFWUpdateDelegate {
    internal lateinit var repository: ImportImageRepository
    private val className = "ImportImageViewModel"

    enum class PowerKeyState {
        NonBackMode, PowerKeyOn, PowerKeyOff
    }

    internal lateinit var requestNextQueue: XAppQueue
    private lateinit var semaphore: Semaphore

    enum class ReadThumbnail {
        NoReading, Reading, QueueNoting, Suspend
    }

    private var stateReadThumb: ReadThumbnail? = null

    private lateinit var superScreenID: ScreenKind
    private lateinit var screenIDBeforeScreenTransition: ScreenKind

    @Throws(InterruptedException::class)
    private fun requestNextThumbnail(
        positionData: ImportImageListPositionData,
    ) {
        var handle: Int
        val imageDataListRef = repository.importImageDataList
        // The position can point past a list that has changed since it was taken, so both indexes
        // are range-checked and an out-of-range request is only logged.
        if (positionData.indexOfDateSection > imageDataListRef.value.lastIndex) {
            LogUtil.log(
                className, "requestNextThumbnail",
                "Out of range: ${positionData.indexOfDateSection}"
            )
            return
        }
        val dataSectionRef = imageDataListRef.value[positionData.indexOfDateSection]
        if (positionData.indexOfImageHandle > dataSectionRef.imageHandles.lastIndex) {
            LogUtil.log(
                className, "requestNextThumbnail",
                "Out of range: ${positionData.indexOfImageHandle}"
            )
            return
        }
        val dataRef = dataSectionRef.imageHandles[positionData.indexOfImageHandle]
        // Corrupt images are never queued, since no thumbnail can be read for them.
        if (dataRef.imageState == ImageState.Corrupt) {
            handle = dataRef.handle
            LogUtil.log(
                className, "requestNextThumbnail",
                "Corrupt. positionData=$positionData, handle=$handle"
            )
            return
        } else if (dataRef.imageState == ImageState.Cached) {
            val cacheKey = Utils.createKey(
                dataRef.objectInfo!!.strCaptureDateTime,
                dataRef.objectInfo!!.strInternalName
            )
            if (repository.cashDataManager.isExistCache(cacheKey)) {
                handle = dataRef.handle
                LogUtil.log(
                    className, "requestNextThumbnail",
                    "Cache exist. positionData=$positionData, handle=$handle"
                )
                return
            }
        }

        // Ensure the XLog transfer has stopped before starting thumbnail transfer.
        stopXLogTransferAwait()

        val info = QueueInfo(
            handle = dataRef.handle,
            index = dataRef.index,
        )
        requestNextQueue.append(info)
        handle = dataRef.handle
        LogUtil.log(
            className, "requestNextThumbnail",
            "append to requestNextQueue. positionData=$positionData, handle=$handle"
        )

        // Loading is started only when no loader job exists. Otherwise a permit is released so a
        // waiting loader picks up the new queue entry. The release happens only at zero permits,
        // so repeated requests cannot pile up extra permits.
        if (loadThumbnailJob == null) {
            viewModelScope.launch {
                startThumbnailCoroutine()
            }
        } else {
            if (semaphore.availablePermits() == 0) {
                LogUtil.log(className, "requestNextThumbnail", "semaphore release")
                semaphore.release()
            }
        }
    }

    /**
     * Get camera name from BTEntryCameraRepository with cameraID.
     * If BTCamera is null, it return "".
     * @return productName
     */
    fun getProductName(): String {
        // An unknown camera ID gives an empty name rather than null.
        BTEntryCameraRepository.getBtCameraFromCameraID(ImportImageRepository.getInstance().cameraID)?.let {
            return it.productName
        } ?: run {
            return ""
        }
    }

    /**
     * Get firmware version from BTEntryCameraRepository with cameraID.
     * If BTCamera is null, it return "".
     * @return firmwareVersion
     */
    fun getFirmwareVersion(): String {
        BTEntryCameraRepository.getBtCameraFromCameraID(ImportImageRepository.getInstance().cameraID)?.let {
            // An unknown camera ID gives an empty version string rather than null.
            return it.firmwareVersion.toString()
        } ?: run {
            return ""
        }
    }

    /**
     * Initialize the live view repository.
     */
    fun initLiveView() {
        LiveviewRepository.initialize()
    }

    /**
     * Reset filtering (data)
     */
    fun resetFiltering() {
        // The emission runs in a standalone scope, so it is not cancelled when this view model is
        // cleared.
        CoroutineScope(Dispatchers.Default).launch {
            repository.eventHotSwap.emit(true)
        }
    }

    /**
     * Clean camera and local filter data
     */
    fun resetFilteringDataFromLiveView() {
        startDate.value = null
        endDate.value = null
        filterList.value = listOf()
    }

    /**
     * Update total and used storage size.
     */
    fun updateStorageCapacity() {
        LogUtil.log(className, "updateStorageCapacity", "start")
        // If the storage size cannot be calculated, both stored sizes keep their previous values.
        val storageSize = Utils.calcStorageSize() ?: return
        setTotalStorageSize(storageSize.totalStorageSize)
        setUsedStorageSize(storageSize.usedStorageSize)
    }

    /**
     * Set repository value of image list show state.
     */
    fun updateImageListShowState(updateValue: ImportImageListShowState) {
        repository.imageListShowState.value = updateValue
    }

    fun checkExternalStorage() {
        if (repository.isExternalStorage.value) {
            repository.model.getCardSlotStatus(false)
        }
    }

    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.ThumbnailList) {
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(
                superScreenID.id,
                CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            ),
            buttonID.id
        )
    }

    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.ResizeRateSelect) {
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(
                superScreenID.id,
                CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            ),
            buttonID.id
        )
    }

    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.KebabMenu) {
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(
                superScreenID.id,
                CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            ),
            buttonID.id
        )
    }

    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.ConfirmSlotChange) {
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(
                superScreenID.id,
                CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            ),
            buttonID.id
        )
    }

    fun loggingScreenEvent(
        screenID: ScreenKind,
        isSuperScreenID: Boolean,
        isWithoutSameScreenID: Boolean,
        isDisconnectUsb: Boolean = false
    ) {
        // This skips logging the same screen twice in a row when the caller asks for it.
        if (isWithoutSameScreenID && screenID == superScreenID) {
            return
        }
        // While the protocol version error is shown, only the mismatch screen is logged and every
        // other screen is dropped.
        if (isShowProtocolVersionError()) {
            if (screenID != ScreenKind.ImportImageMismatchProtocolVersion) {
                return
            }
        }
        // superScreenID is lateinit. It must be set through this path before any tap or toast
        // logging, or those calls throw.
        if (isSuperScreenID) {
            superScreenID = screenID
        }
        AnalyticsDataCollector.displayScreen(
            Utils.addUsbExtensionToScreenID(
                screenID.id,
                !isDisconnectUsb && CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            )
        )
    }

    fun loggingFilteredScreenEvent(isForce: Boolean) {
        // Nothing is logged unless at least one filter section is selected. isForce is inverted,
        // so a forced call logs even when the screen is unchanged.
        if (getNumOfSelectedFilterSections() > 0) {
            if (importImageDataListIsEmpty()) {
                loggingScreenEvent(
                    ScreenKind.ImportImageFilteredEmpty,
                    isSuperScreenID = true,
                    !isForce,
                )
            } else {
                loggingScreenEvent(
                    ScreenKind.ImportImageFiltered,
                    isSuperScreenID = true,
                    !isForce,
                )
            }
        }
    }

    fun loggingImportImageConfirmFinishDialogScreenEvent(
        isWithoutSameScreenID: Boolean,
        isSuperScreenID: Boolean,
    ) {
        // The current screen must be saved before loggingScreenEvent runs, because that call may
        // overwrite superScreenID when isSuperScreenID is true.
        screenIDBeforeScreenTransition = superScreenID
        loggingScreenEvent(
            ScreenKind.ImportImageConfirmFinishDialog,
            isSuperScreenID,
            isWithoutSameScreenID,
        )
    }

    /**
     * The default is read at call time, so it uses the current superScreenID and throws if none
     * has been set yet.
     */
    fun loggingToastEvent(toastID: String, screenID: ScreenKind = superScreenID) {
        AnalyticsDataCollector.displayToast(screenID.id, toastID)
    }

    /**
     * 選択しているフィルタのセクション数を取得する
     * @return 選択しているフィルタのセクション数
     */
    fun getNumOfSelectedFilterSections(): Int {
        return repository.selectedFilterSectionNum.value
    }

    internal fun stopXLogTransferAwait() {
        if (!ControlFFIR.GetInstance().isLogTransfer()) {
            return
        }
        LogUtil.log(className, "stopXLogTransferAwait", "stopXLogTransfer XLOG転送中断")
        repository.model.stopXLogTransfer()
        // This blocks the caller until the first value of xLogTransferStopEvent arrives. If the
        // stop event never comes, the caller never returns. When no transfer is running, the
        // function returns before this point.
        runBlocking(Dispatchers.IO) {
            // Wait until the XLog transfer has stopped.
            ImportImageRepository.getInstance().xLogTransferStopEvent.first()
        }
        LogUtil.log(className, "stopXLogTransferAwait", "Stopped")
    }

    companion object {
        /**
         * These jobs live in the companion, so they are shared by every instance of this view
         * model and outlive any single one.
         */
        var loadThumbnailJob: Job? = null
        var loadNextThumbnailJob: Job? = null
    }

    override fun getStopAutoFWUpdate(): Boolean {
        // Returns false only when no stop-all job is running, the next-thumbnail job is active,
        // and reading is not suspended. Every other combination, including null jobs, returns
        // true.
        if (repository.stopAllCoroutineJob?.isActive != true &&
            loadNextThumbnailJob?.isActive == true && stateReadThumb != ReadThumbnail.Suspend) {
            return false
        }
        return true
    }

    override fun autoFWUpMessage(msg: Message) {
        repository.handleMessage(msg)
    }

    private var bRequestedWakeup = false
    fun requestWakeup() {
        LogUtil.log(className, "requestWakeup", "start")
        // The flag is set and the import screen finished before the BLE request is sent. The
        // request result only decides between closing and setting the error.
        bRequestedWakeup = true

        finishImportImageForNormalBoot()

        /**
         * BLEからwake-upさせるリクエストを投げる.
         * 成功時は画面を閉じ、失敗時はエラー状態を設定する。
         */
        CoroutineScope(Dispatchers.Default).launch {
            val cameraID = ImportImageRepository.getInstance().cameraID
            val isWake = BTCameraModel.requestPowerControl(
                cameraID,
                PowerControlWriteValue.NormalBoot
            )
            if(isWake) {
                closeImportImage()
            }
            else {
                // A failed power-control write leaves the screen open and reports the failure
                // through errorState.
                repository.errorState.value = ErrorState.ErrorBluetoothWritePowerControl
            }
        }
    }

    fun changeEnabledAllState() {
        // Before initialization both buttons are disabled. After it, an empty list disables
        // select-all, but select-all is never re-enabled here. Cancel-all needs both a selection
        // and a non-empty list.
        if (viewModelState.value == SearchModeInitState.Initialized) {
            if (importImageDataListIsEmpty()) {
                setEnabledSelectAll(false)
            }
            setEnabledCancelAll(selectedNum.value != 0 && !importImageDataListIsEmpty())
        } else {
            setEnabledSelectAll(false)
            setEnabledCancelAll(false)
        }
    }

    fun onSetResizeRate_i8woANY(isResize: Boolean, resizeRate: Short) {
        setResizeRateList_i8woANY(isResize, resizeRate)
        setShowResizeRateSelect(false)
    }

    fun waitStopCoroutine(completionBlock: (() -> Unit)) {
        // stopCoroutine runs first so the job is joined after the stop request. If
        // stopAllCoroutineJob is null, the block runs at once. The completion block always runs on
        // a Default dispatcher thread, not the main thread.
        stopCoroutine()
        CoroutineScope(Dispatchers.Default).launch {
            repository.stopAllCoroutineJob?.join()
            completionBlock()
        }
    }

    fun waitCancelThreadEnd() {
        ImportImageRepository.getInstance().waitCancelThreadEnd()
    }
}
