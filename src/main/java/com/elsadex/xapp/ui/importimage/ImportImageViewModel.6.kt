package com.elsadex.xapp.ui.importimage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.CommRetry
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.ImportImageSortType
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.model.importimage.SelectMode
import com.elsadex.xapp.model.importimage.StateFilters
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ImportImageViewModel: ViewModel(), CustomModalDelegate, AutoFWUpdateDelegate {
    lateinit var className: String

    // ImportImageRepository
    lateinit var repository: ImportImageRepository

    // スレッド管理用キューオブジェクト
    // 「カードスロット変更」時などで一時的に発行を停止させたい場合用のスレッドキュー
    lateinit var requestQueue: XAppQueue
    // 「カードスロット変更」またはカメラ通信におけるエラーが発生して以降、
    // 再実行のためにスレッドをキューイングするためのキュー
    lateinit var requestNextQueue: XAppQueue

    private val lockUpdateSelection = ReentrantLock()

    private var isChangedImportImageColumnsForFirebase = false

    enum class PowerKeyState {
        NonBackMode,
        PowerKeyOn,
        PowerKeyOff
    }

    private suspend fun changeCardSlotCoroutine(slotStatus: Int) = withContext(Dispatchers.IO) {
        LogUtil.log(className, "changeCardSlotCoroutine", "thread start. slotStatus=$slotStatus")
        // Starts as the caller's slot and may be swapped for a newer request on each loop pass.
        var targetSlotStatus = slotStatus
        var isComplete = false
        repository.cardErrorState.emit(CardErrorState.NoError)
        repository.setSelectMode(SelectMode.SelectOne)
        // Order matters: wait for cancel threads, start stopCoroutine, then join its job, so no
        // running coroutine talks to the camera while the slot changes.
        repository.waitCancelThreadEnd()
        stopCoroutine()
        repository.stopAllCoroutineJob?.join()
        while (!isComplete) {
            LogUtil.log(className, "changeCardSlotCoroutine", "targetSlotStatus=$targetSlotStatus")
            val ret = repository.model.setCardSlotStatus(targetSlotStatus)
            // An unsustainable error ends the change for good: the pending request and
            // changeSlotJob are cleared under the same lock so a later request can start a fresh
            // job.
            if (CommRetry.isUnsustainableError(ret)) {
                // ここまで来たらリトライを行っても無駄。
                repository.errorState.value = CommRetry.getErrorState(ret)
                lockObjChangeSlotJob.withLock {
                    // 現在のRequestをクリアし、Jobをnull化して処理を終了
                    repository.setSlotStatusLatestRequest(null)
                    changeSlotJob = null
                }
                LogUtil.log(className, "changeCardSlotCoroutine",
                    "thread end (error). targetSlotStatus=$targetSlotStatus",
                    LogUtil.LogLevel.ERROR)
                return@withContext
            }
            // Under the lock, a slot request that arrived while setCardSlotStatus ran and differs
            // from the target replaces it and the loop sends it again; only when no newer request
            // differs is the slot final. With no lock here, a request could land between this
            // check and the reset of changeSlotJob and be lost.
            lockObjChangeSlotJob.withLock {
                if (repository.slotStatusLatestRequest != null
                    && repository.slotStatusLatestRequest != targetSlotStatus
                ) {
                    // ここで実際に実行を完了するスロットを決定する。
                    // 改めて実行を試みる。
                    targetSlotStatus = repository.slotStatusLatestRequest!!
                    repository.setSlotStatusLatestRequest(null)
                } else {
                    // 実際に実行を完了するスロットが決定された！処理を終了する。
                    isComplete = true
                    // Request待ちをキャンセルする。
                    requestQueue.removeAllRequests()
                    // リトライ待ちRequestもキャンセルする。
                    requestNextQueue.removeAllRequests()
                    // 選択枚数を初期化
                    repository.selectedNum.value = 0
                    // 処理中ダイアログを表示
                    repository.searchModeInitState.value =
                        SearchModeInitState.ChangeCardSlot
                    // On USB the filter and search-mode data are reloaded here and the dialog is
                    // closed at once; on other connections startInitialize reloads the object list
                    // instead.
                    if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                        repository.model.getUsbFiltersLoadThumbImg()

                        repository.model.getSearchModeDescAll()

                        // 処理中ダイアログを消す
                        repository.searchModeInitState.value = SearchModeInitState.Initialized
                    } else {
                        // オブジェクトリストを読み込む
                        repository.model.startInitialize(true)
                    }
                    // slotStatusLatestRequestをnull化
                    repository.setSlotStatusLatestRequest(null)
                    // Jobをnull化して終了
                    changeSlotJob = null
                }
            }
        }
        LogUtil.log(
            className,
            "changeCardSlotCoroutine",
            "thread end. targetSlotStatus=$targetSlotStatus")
    }

    fun setResizeMode(isResize: Boolean) {
        repository.isResizeMode.value = isResize
    }
    fun setConnectType(type: ConnectType) {
        // The connect type is set only while it is still KUndetermined; later calls leave the
        // first value in place.
        if (CameraConnectWrapper.currentConnectType == ConnectType.KUndetermined) {
            CameraConnectWrapper.currentConnectType = type
        }
    }

    fun setResizeRate(resizeRate: UShort) {
        repository.resizeRate.value = resizeRate
    }

    fun setResizeRateList(isResize: Boolean, resizeRate: UShort) {
        Utils.setResizeRateSelect(isResize, resizeRate, repository.resizeRateInfoList)
        repository.isResizeMode.value = isResize
        repository.resizeRate.value = resizeRate
    }

    fun setShowResizeRateSelect(isShowResizeRateSelect: Boolean) {
        repository.isShowResizeRateSelect.value = isShowResizeRateSelect
    }

    fun setProtocolVersionError(bVersionError: Boolean) {
        if (bVersionError) {
            repository.errorState.value = ErrorState.ErrorProtocolVersion
            setShowProtocolVersionError(bVersionError)
            LogUtil.log(className, "changeCardSlotCoroutine",
                "AppMainViewModel.isShowProtocolVersionErrorCameraId.add("
                    + ImportImageRepository.getInstance().cameraID)
            AppMainViewModel.isShowProtocolVersionErrorCameraId.add(
                ImportImageRepository.getInstance().cameraID
            )
            // distinct() returns a new list and leaves the stored list as it was, so the same
            // camera id can be added more than once.
            AppMainViewModel.isShowProtocolVersionErrorCameraId.distinct()
        }
    }

    fun resetErrorState() {
        repository.errorState.value = ErrorState.NoError
    }

    fun isMovableToLiveView(): Boolean {
        // Returns true when moving to live view is blocked, after showing the reason: a card
        // error, or a camera booted in back mode with its power key state.
        if (cardErrorState.value != CardErrorState.NoError) {
            setShowMoveToLiveViewError(true)
            return true
        }

        if (BTEntryCameraRepository.isBackBoot(ImportImageRepository.getInstance().cameraID)) {
            setStateShowMoveToLiveViewError(if (BTEntryCameraRepository.isPowerKeyOn(
                    ImportImageRepository.getInstance().cameraID
            )) {
                PowerKeyState.PowerKeyOn
                } else {
                    PowerKeyState.PowerKeyOff
                }
            )
            return true
        }

        return false
    }

    fun setCameraViewBack() {
        repository.setCameraViewBack(true)
    }

    fun importImageDataListIsEmpty(): Boolean {
        return repository.importImageDataList.value.isEmpty()
    }

    fun stopCoroutine() {
        // The new job is stored in the repository so changeCardSlotCoroutine can join it; a second
        // call replaces the stored job without waiting for the first.
        repository.stopAllCoroutineJob = CoroutineScope(Dispatchers.IO).launch {
            LogUtil.log(className, "stopCoroutine", "各コルーチン停止 start")
            repository.lockCoroutine.withLock {
                // runBlocking inside the lock keeps lockCoroutine held until every listed job has
                // stopped or the cancel timeout has passed.
                runBlocking {
                    repository.suspendThreadCoroutines(com.elsadex.xapp.common.Utils.getCoroutineJobList(this@ImportImageViewModel),
                        ImportImageRepository.TIMEOUT_THREAD_CANCEL)
                }
            }
            LogUtil.log(className, "stopCoroutine", "各コルーチン停止 end")
        }
    }

    fun clearFilterSection(propertyCode: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            // スレッド処理完了をまつ
            repository.waitCancelThreadEnd()
            // 状態を更新する
            // フィルター適用時の画面表示状態に遷移開始
            repository.filtersState.value = StateFilters.ApplyingStartPreProcess
            // 日付のプロパティコードの場合は日付範囲をクリアする
            if (propertyCode == 0xD601) {
                repository.setStartDate(null)
                repository.setEndDate(null)
            } else {
                repository.filters.value.let { filterSections ->
                    for (section in filterSections) {
                        if (section.propertyCode != propertyCode) continue
                        for (item in section.items) {
                            val selected = item.selected
                            selected.value = false
                        }
                    }
                }
            }
            // フィルター適用中の画面表示状態に遷移開始
            repository.filtersState.value = StateFilters.ApplyingStart
        }
    }

    fun changeImportImageColumns(
        columnsType: ImportImageColumnsType, targetIndexOfScrollItem: Int = -1
    ) {
        repository.columnsType.value = columnsType
        // The default of -1 is passed on unchanged as the scroll index.
        repository.indexOfScrollItemForChangeColumns.value = targetIndexOfScrollItem
        isChangedImportImageColumnsForFirebase = true
    }

    fun changeImportImageSort(sortType: ImportImageSortType) {
        repository.sortType.value = sortType

        // 並び替えたオブジェクトハンドルリストで再取得する
        startInitialize(true)
    }

    fun setImageViewFunctionMode() {
        repository.model.setImageViewFunctionMode()
    }

    fun selectThumb(importImageData: ImportImageData, checked: Boolean) {
        // Holding lockUpdateSelection keeps the confirm, select and count steps of one tap
        // together against other selectThumb calls.
        lockUpdateSelection.withLock {
            // 選択確定
            setImportImageDataConfirmed(importImageData, true)

            val handle = importImageData.handle
            // For this handle the count is set to 1 or 0 directly instead of being counted from
            // the thumbnails.
            if (handle == 0x10000001) {
                // 特殊ハンドルの場合は選択数を直接設定する
                setImportImageDataSelected(importImageData, checked)
                repository.selectedNum.value = if (checked) 1 else 0
            } else {
                // 画像を選択
                setImportImageDataSelected(importImageData, checked)
                countSelectedThumbnail()
            }
        }
    }

    fun selectThumbBySection(headerText: String, checked: Boolean) {
        repository.setSelectMode(
            if (checked) {
                SelectMode.SelectSection
            } else {
                SelectMode.SelectOne
            }
        )
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // 日付ごとの対象画像のリストを取得
                val imageDataList = repository.imageDataListByDate.value.filter {
                    it.headerText == headerText
                }
                // 対象のリストから選択
                if (imageDataList.isNotEmpty()) {
                    selectSectionThumb(imageDataList.first(), checked)
                }
                // ハンドルを取得して再表示表示要求
                updateDisplayImage(imageDataList.firstOrNull()?.imageHandles)
            }
        }
    }

    private fun selectSectionThumb(imageDataSectionByDate: ImageDataListByDate, checked: Boolean) {
        imageDataSectionByDate.imageHandles.forEach {
            if (it.objectInfo != null) {
                if (it.imageState !== ImageState.Corrupt) {
                    // Checking a section skips images already imported; unchecking clears every
                    // non-corrupt image with object info.
                    if (!checked || (checked && !it.imported)) {
                        setImportImageDataConfirmed(it, checked)
                        setImportImageDataSelected(it, checked)
                    }
                }
            } else {
                // A corrupt image with no object info is never left selected, even when the
                // section is checked.
                if (it.imageState !== ImageState.Corrupt) {
                    setImportImageDataSelected(it, checked)
                } else {
                    setImportImageDataConfirmed(it, checked)
                    setImportImageDataSelected(it, false)
                }
            }
        }
    }

    companion object {
        /**
         * Held in the companion, so one slot-change job and its lock are shared by every instance
         * of this view model.
         */
        private var changeSlotJob: Job? = null
        private val lockObjChangeSlotJob = ReentrantLock()
    }

}
