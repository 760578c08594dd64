/*
 * Holds the state of an image-import screen as a process-wide singleton and also acts as a
 * main-looper Handler for camera SDK events. handleMessage turns those events into updates of
 * errorState, cardErrorState and the XLog-transfer signals, or passes property values to
 * ImportImageModel, which fills importImageDataList and the related flows. A local copy-history
 * table records which image keys were received, and updateAlreadyImportFlag uses it to mark list
 * items as imported. lockImages guards the date list and its selection map, and
 * lockObjectForCopyHistory serialises every read and write of the history table. The coroutine Job
 * fields let callers cancel the background work and wait for it to end.
 */
package com.elsadex.xapp.repository.importimage

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo
import com.elsadex.xapp.model.entity.CopyHistoryInfo
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.CashDataManager
import com.elsadex.xapp.model.importimage.CommRetry
import com.elsadex.xapp.model.importimage.CurrentImageByDate
import com.elsadex.xapp.model.importimage.CurrentImageHandle
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.FilterSection
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.model.importimage.ImportImageListShowState
import com.elsadex.xapp.model.importimage.ImportImageModel
import com.elsadex.xapp.model.importimage.ImportImageSortType
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.model.importimage.SelectMode
import com.elsadex.xapp.model.importimage.StateFilters

import java.time.LocalDate
import java.util.Date
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex

/**
 * Because the Handler is bound to the main looper, handleMessage and the runBlocking calls it
 * reaches run on the main thread. The constructor is private, so instances come only from
 * getInstance.
 */
class ImportImageRepository private constructor(): Handler(Looper.getMainLooper()) {
    val tag = "ImportImageRepository"
    var systemError: SystemError? = null

    private var _initJob: Job? = null
    private val lockInit = ReentrantLock()
    /**
     * Reads and writes of the backing _initJob go through lockInit, so a thread that reads it
     * never sees a half-finished assignment from another thread.
     */
    var initializeJob: Job?
        get() = lockInit.withLock {
            _initJob
        }
        set(job) {
            lockInit.withLock {
                _initJob = job
            }
        }

    var receiveImageCoroutine: Job? = null
    var loadImageCoroutine: Job? = null
    var startLoadImageCoroutine: Job? = null
    var waitCancelThreadCameraID: String? = null

    private val lockObjectForCopyHistory = ReentrantLock()
    val lockCoroutine = ReentrantLock()
    var stopAllCoroutineJob:Job? = null
    var hotSwapJob: Job? = null

    val lockNextThumbStartPosition = ReentrantLock()
    var nextThumbStartPosition: ImportImageListPositionData? = null

    /**
     * Upper limit on copy-history rows. updateImageStatusReceived trims the oldest rows so that an
     * insert never pushes the table past this number.
     */
    private var maxCopyHistory: Int = 30000

    var searchModeInitState = MutableStateFlow<SearchModeInitState>(SearchModeInitState.Uninitialized)
    var errorState = MutableStateFlow<ErrorState>(ErrorState.NoError)
    var cardErrorState = MutableStateFlow<CardErrorState>(CardErrorState.NoError)
    var slotStatus = MutableStateFlow<Int>(0)
    /**
     * -1 means no current object. clear and clearForChangeSlot both restore this value.
     */
    var currentObjectHandle = MutableStateFlow(-1)
    var currentImageByDate = MutableStateFlow<CurrentImageByDate?>(null)
    val lockImages = ReentrantLock()
    var cameraID: String = ""
    private var _importImageDataList: List<ImageDataListByDate> = listOf()
    var importImageDataList = MutableStateFlow(_importImageDataList)
    var doLoadThumbnail: Boolean = false
    var slotStatusLatestRequest: Int? = null

    /**
     * Keyed by the date string of each ImageDataListByDate. It is cleared together with
     * importImageDataList under lockImages so the two stay in step.
     */
    var mapForDateSectionSelection: HashMap<String, ImageDataListByDate> = hashMapOf()


    var searchDescAll: DevicePropDescAllInfo = DevicePropDescAllInfo()
    private var _filterList: List<FilterSection> = listOf()
    var filters = MutableStateFlow(_filterList)

    /**
     * Properties declared below this line are still uninitialised while ImportImageModel's
     * constructor runs, because Kotlin initialises properties in declaration order.
     */
    val model = ImportImageModel(this)

    var filtersState = MutableStateFlow<StateFilters>(StateFilters.Unprocessed)
    var selectedFilterSectionNum: MutableState<Int> = mutableStateOf(0)

    var startDate: LocalDate? = null
    var endDate: LocalDate? = null

    var isCurrentDisplay: Boolean = false
    val lockUpdateDate = Mutex(locked = false)
    val cashDataManager: CashDataManager = CashDataManager()

    var isResizeMode = MutableStateFlow(false)
    var resizeRate = MutableStateFlow(ImageResizeRateValue.RateNone.value)
    var resizeRateInfoList: Array<ResizeRateInfo> = Utils.resizeRateInfoList
    var isShowResizeRateSelect = MutableStateFlow(false)

    var currentThumbnailResult: Int = 0
    var currentDisplayIndex: Int = -1
    var isExternalStorage = MutableStateFlow(false)

    var selectedNum = MutableStateFlow(0)
    var columnsType = MutableStateFlow(ImportImageColumnsType.Multiple)
    var sortType = MutableStateFlow(ImportImageSortType.Date)
    val indexOfScrollItemForChangeColumns = MutableStateFlow(-1)
    var selectMode = SelectMode.SelectOne

    var isCameraViewBack = false

    /**
     * Replay 1 means a new collector at once receives the last hot-swap event. With DROP_OLDEST,
     * emit never suspends.
     */
    var eventHotSwap = MutableSharedFlow<Boolean>(1, 0, BufferOverflow.DROP_OLDEST)

    val imageListShowState = MutableStateFlow<ImportImageListShowState>(ImportImageListShowState.CurrentImageOnly)
    var bCompletedXLogTransfer = MutableStateFlow<Boolean>(false)
    // Emits when the camera reports the end of the XLog transfer; waiters collect the next one.
    val xLogTransferStopEvent = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)
    val lockLoadImageCoroutine = ReentrantLock()
    var lockReceiveImageCoroutine = ReentrantLock()

    /**
     * Cancels the jobs and waits until all of them have ended, or until timeout milliseconds have
     * passed.
     */
    suspend fun suspendThreadCoroutines(jobs: List<Job>, timeout: Long) {
        // Every job is cancelled before any is joined, so they wind down together rather than one
        // after another. A timeout is only logged; jobs that are still running are left as they
        // are.
        jobs.forEach { it.cancel() }
        if (withTimeoutOrNull(timeout) { jobs.joinAll() } == null) {
            LogUtil.log("ImportImageRepository", "suspendThreadCoroutines", "timeout.", LogUtil.LogLevel.ERROR)
        }
    }

    companion object {
        // Jobs may be waiting on a camera reply, which times out after 7 seconds.
        const val TIMEOUT_THREAD_CANCEL = 7000L

        @Volatile
        private var instance: ImportImageRepository? = null

        fun getInstance(): ImportImageRepository {
            return instance ?: synchronized(this) {
                instance ?: ImportImageRepository().also { instance = it }
            }
        }

        /**
         * Only drops the shared reference. Holders of the old instance keep using it, and the next
         * getInstance builds a new one with fresh flows.
         */
        fun destroy() {
            synchronized(this) {
                instance = null
            }
        }

        /**
         * Empties the cache through a new CashDataManager and deletes every copy-history row, so
         * all images count as not yet imported afterwards.
         */
        suspend fun clearAllData(){
            LogUtil.log("ImportImageRepository", "clearAllData", "画像取り込みキャッシュクリア")
            CashDataManager().clearAllCash()
            LogUtil.log("ImportImageRepository", "clearAllData", "画像取り込み履歴クリア")
            MainApplication.dataBase.copyHistoryInfoDao().deleteAll()
        }
    }

    override fun handleMessage(msg: Message) {
        when(msg.what) {
            ControlFFIR.SDK_EVENTTYPE_PROPVALUE -> {
                model.propValue(msg)
            }
            ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT -> {
                LogUtil.log(tag, "handleMessage", "Message CAMERA DISCONNECT")
                errorState.value = ErrorState.ErrorCameraDisconnected

                // Ends the XLog transfer, because the camera that was sending it is gone.
                model.stopXLogTransfer()
            }
            ControlFFIR.SDK_EVENTTYPE_ERROR -> {
                LogUtil.log(tag, "handleMessage", "Message ERROR", logLevel = LogUtil.LogLevel.ERROR)
                // The event carries no code, so the number is read from ControlFFIR after the
                // event arrives.
                val errCode = ControlFFIR.GetInstance().GetErrorNumber().toInt()
                setCardErrorState(errCode)
                // ErrorSystem and ErrorCameraDisconnected take precedence, so a later
                // communication error never overwrites them.
                if(errorState.value != ErrorState.ErrorSystem && errorState.value != ErrorState.ErrorCameraDisconnected){
                    errorState.value = CommRetry.getErrorState(errCode)
                }
            }
            ControlFFIR.SDK_EVENTTYPE_COMPLETE_XLOG_TRANSFER -> {
                bCompletedXLogTransfer.value = true
                // With no replay, only collectors that are already subscribed receive this event.
                // bCompletedXLogTransfer keeps the result for anyone who checks later.
                xLogTransferStopEvent.tryEmit(Unit)
            }
        }
    }

    suspend fun createImageHandlesByDate() {
        model.getImageHandlesByDate(false)
    }

    /**
     * Both fields are cleared under one lock so that a reader never sees an empty list next to an
     * old selection map.
     */
    private fun clearImageHandlesByDate() {
        lockImages.withLock {
            LogUtil.log(tag, "clearImageHandlesByDate", "clearImageHandlesByDate start")
            importImageDataList.value = ArrayList()
            mapForDateSectionSelection.clear()
        }
    }

    /**
     * Full reset of the view state. Unlike clearForChangeSlot it resets slotStatus but keeps
     * cardErrorState. Neither method touches errorState, selectedNum or the resize settings.
     */
    fun clear() {
        slotStatus.value = 0
        currentObjectHandle.value = -1
        currentImageByDate.value = null
        searchDescAll = DevicePropDescAllInfo()
        filters.value = listOf()
        clearImageHandlesByDate()
        startDate = null
        endDate = null
        selectedFilterSectionNum.value = 0
        // The value is reset on the existing flow, so current collectors see the update.
        indexOfScrollItemForChangeColumns.value = -1
        lockNextThumbStartPosition.withLock {
            nextThumbStartPosition = null
        }
        // Same as above: collectors on the existing flow are notified.
        imageListShowState.value = ImportImageListShowState.CurrentImageOnly
        currentThumbnailResult = 0
    }

    /**
     * Reset used when the slot changes. It clears cardErrorState, since the new card may be fine,
     * and leaves slotStatus unchanged.
     */
    fun clearForChangeSlot() {
        cardErrorState.value = CardErrorState.NoError
        currentObjectHandle.value = -1
        currentImageByDate.value = null
        searchDescAll = DevicePropDescAllInfo()
        filters.value = listOf()
        clearImageHandlesByDate()
        startDate = null
        endDate = null
        selectedFilterSectionNum.value = 0
        indexOfScrollItemForChangeColumns.value = -1
        lockNextThumbStartPosition.withLock {
            nextThumbStartPosition = null
        }
        imageListShowState.value = ImportImageListShowState.CurrentImageOnly
        currentThumbnailResult = 0
    }

    /**
     * Sets selected and confirmed to false on every image, and selected to false on each date
     * section and its map entry. It does this by changing the existing objects in place, without
     * lockImages and without assigning a new list.
     */
    fun selectAllCancel() {
        importImageDataList.value.forEach { date ->
            date.imageHandles.forEach { data ->
                data.selected = false
                data.confirmed = false
            }
            date.selected = false
            val focusDate = mapForDateSectionSelection[date.date]
            // A date with no map entry is skipped, and the loop goes on to the next date.
            if (focusDate == null) return@forEach
            focusDate.selected = false
        }
    }

    /**
     * Maps 12290 to StoreFull, 12291 to Protected and 12293 to NotAvailable; any other number
     * leaves the state unchanged. runBlocking blocks the caller, but these emits do not suspend.
     */
    fun setCardErrorState(errNo:Int, isEmitEventHotSwap: Boolean = true) {
        runBlocking {
            if (errNo == 12290) {
                cardErrorState.emit(CardErrorState.StoreFull)
            }else if (errNo == 12291) {
                cardErrorState.emit(CardErrorState.Protected)
            }else if (errNo == 12293) {
                // Already NotAvailable: nothing more to do
                if (cardErrorState.value == CardErrorState.NotAvailable) {
                    return@runBlocking
                }

                LogUtil.log(
                    className = "ImportImageRepository",
                    methodName = "setCardErrorState",
                    text = "CardErrorState NotAvailable",
                    logLevel = LogUtil.LogLevel.ERROR
                )
                cardErrorState.emit(CardErrorState.NotAvailable)
                // Goes back to single selection once the card is unavailable. Passing
                // isEmitEventHotSwap = false sets the state without notifying hot-swap collectors.
                selectMode = SelectMode.SelectOne
                if (isEmitEventHotSwap) {
                    eventHotSwap.emit(true)
                }
            }
        }
    }

    /**
     * Inserts or updates the history row for key with the current time. Over USB nothing is
     * recorded.
     */
    fun updateImageStatusReceived(key: String) {

        LogUtil.log(tag, "updateImageStatusReceived", "updateImageStatusReceived start")

        if(CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
            LogUtil.log(tag, "updateImageStatusReceived", "[USB] Import Flag always false.")
            return
        }
        val dao = MainApplication.dataBase.copyHistoryInfoDao()
        // The existence check, the trim and the insert run as one step under the lock. If two
        // threads interleaved here, they could both insert or both delete.
        lockObjectForCopyHistory.withLock {
            runBlocking {
                val item = CopyHistoryInfo(
                    key = key,
                    registrationDate = Date().time)
                val exists = dao.exist(arrayOf(key)).orEmpty()
                if (exists.isEmpty()) {
                    val cnt = dao.count()
                    // deleteSystem = cnt - max + 1 leaves room for exactly one insert. For
                    // example, cnt 30000 deletes 1 row and cnt 30002 deletes 3, so both end at
                    // 30000. The loop needs dList to hold at least deleteSystem rows.
                    if (cnt >= maxCopyHistory) {
                        val deleteSystem = cnt - maxCopyHistory + 1
                        val dList = dao.select(intArrayOf(deleteSystem)).orEmpty()
                        for ( i in 0 until deleteSystem) {
                            dao.delete(dList[i])
                        }
                    }
                    dao.insert(item)
                } else {
                    dao.update(item)
                }
            }
        }

        LogUtil.log(tag, "updateImageStatusReceived", "end")
    }

    /**
     * Reads from the history table whether key was imported and, if so, marks the matching image.
     * The history lock is released before lockImages is taken, so the two locks are never held
     * together.
     */
    fun updateAlreadyImportFlag(key: String, handle: Int) {
        LogUtil.log(tag, "updateAlreadyImportFlag", "start")
        if(CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
            LogUtil.log(tag, "updateAlreadyImportFlag", "[USB] Import Flag always false.")
            return
        }

        val dao = MainApplication.dataBase.copyHistoryInfoDao()
        var ret = false
        lockObjectForCopyHistory.withLock {
            runBlocking {
                ret = !dao.exist(arrayOf(key)).isNullOrEmpty()
            }
        }

        lockImages.withLock {
            if (ret) {
                // For CurrentImageHandle only the current image is flagged, without looking it up in the
                // date list.
                if(handle != CurrentImageHandle) {
                    // Finds the first date section that holds the handle, then the item within it.
                    var date = importImageDataList.value.find { date ->
                        date.imageHandles.find { it.handle == handle } != null
                    }
                    if(date != null) {
                        var data = date.imageHandles.find { it.handle == handle }
                        if (data != null) {
                            data.imported = true
                            // The current image is a separate object, so its flag is set too when
                            // this handle is the current one.
                            if(handle == currentObjectHandle.value) {
                                currentImageByDate.value?.imageHandles?.imported = true
                            }
                        }
                    }
                }else{
                    currentImageByDate.value?.imageHandles?.imported = true
                }
            }
        }
        LogUtil.log(tag, "updateAlreadyImportFlag", "end")
    }

    /**
     * Blocks the calling thread until the load job and then the receive job have finished; a null
     * job is skipped. It does not cancel them, so a job that was not cancelled first is waited for
     * until it ends on its own.
     */
    fun waitCancelThreadEnd() {
        lockLoadImageCoroutine.withLock {
            runBlocking {
                loadImageCoroutine?.join()
            }
        }

        lockReceiveImageCoroutine.withLock {
            runBlocking {
                receiveImageCoroutine?.join()
            }
        }
    }
}
