/*
 * Backs a zoomed image viewer. It decides which cached bitmap or bytes to show for each item,
 * queues missing thumbnail and compressed-image loads, and runs a background loader that drains
 * that queue through the repository's model until it is told to stop. UI requests enter
 * requestQueue under lockQueue and wake the loader through condition. stopLoadImageCoroutine moves
 * endState from Unprocessed to Processing, the loader's exit sets Processed, and both start and
 * stop check these values before acting. The class also fills the EXIF maps, picks EXIF field
 * lists for the current item, builds share intents for plain files, RAF files and Instax apps,
 * drives a custom modal, and reports screen and tap analytics chosen by the repository's
 * transition source.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.InstaxApp
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.ZoomImageTransitionSource
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.analytics.firebase.ZoomImageCommonButtonKind
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ExifBottomSheetState
import com.elsadex.xapp.model.importimage.ExifInfo
import com.elsadex.xapp.model.importimage.ExifItem
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.MediaType
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.model.importimage.ZoomQueueInfo
import com.elsadex.xapp.model.importimage.getCameraRollStillDataSource
import com.elsadex.xapp.model.importimage.getImportStillDataSource
import com.elsadex.xapp.model.importimage.getTwoInOneDataSourceCommon
import com.elsadex.xapp.model.importimage.getVideoDataSource
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.repository.importimage.ZoomImageRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Also serves as the CustomModalDelegate, so onBtnBlack is the callback for the modal shown
 * through showCustomModal.
 */
class ZoomImageViewModel : ViewModel(), CustomModalDelegate {
    val className: String = "ZoomImageViewModel"

    val repository: ZoomImageRepository = ZoomImageRepository()

    /**
     * Holds pending ZoomQueueInfo entries. They are produced by request methods running on
     * Default-dispatcher coroutines and consumed by the loader on IO. Every append, removal and
     * take happens while lockQueue is held. The loader also reads count() without the lock, but
     * only as a quick hint before the locked recheck.
     */
    private val requestQueue: XAppQueue = XAppQueue(10)
    private val lockQueue: ReentrantLock = ReentrantLock()
    /**
     * After each signal, requestImage and requestThumbnail replace this with a fresh condition
     * from lockQueue. The loader awaits on whichever instance is current when it holds the lock.
     * stopLoadImageCoroutine signals the current instance without replacing it.
     */
    private var condition = lockQueue.newCondition()

    /**
     * The repository's list, read once at construction. imageItems exposes the same list as a
     * flow, and shareFile and shareInstaxApp index it by currentDisplayIndex.
     */
    private val _imageItems: List<ImportImageData> = repository.imageItems
    val imageItems: MutableStateFlow<List<ImportImageData>> =
        MutableStateFlow(_imageItems)

    /**
     * Lifecycle of the loader. It is Unprocessed while the loader may keep looping and Processing
     * once stopLoadImageCoroutine has asked it to end. It becomes Processed after the loader has
     * finished, and ErrorClose when onBtnBlack dismisses a modal after loading has reached
     * Processed.
     */
    val endState: MutableStateFlow<EndState> = MutableStateFlow(EndState.Unprocessed)
    val errorState: StateFlow<ErrorState> = repository.errorState
    val cardErrorState: StateFlow<CardErrorState> = repository.cardErrorState

    // custom modal
    var errorMsg: String = ""
    var subTitle: String = ""
    var btnText: String = ""
    var modalType: ModalType = ModalType.BlackButton1
    var modalMessages: Array<String> = arrayOf()
    var modalBulletedType: BulletedLabels.BulletedType =
        BulletedLabels.BulletedType.WithoutBulleted
    /**
     * Compose state that shows the modal whose type, title, messages and button text
     * showCustomModal has just stored. onBtnBlack sets it back to false.
     */
    var isShowCustomModal: Boolean by mutableStateOf(false)
    var isShowCompressImageLoading: Boolean by mutableStateOf(false)
    var bDismissPopDown: Boolean = false

    var exifBottomSheetState: ExifBottomSheetState by mutableStateOf(ExifBottomSheetState.Hidden)

    var navigationBarHeight: MutableState<Int> = mutableStateOf(0)

    /**
     * Taken from the repository at construction. getExifDataMap and clearExifDataMap change the
     * content only through the repository's maps and exifDataMapsClear.
     */
    val exifDataMap: SnapshotStateMap<ExifItem, String> = repository.exifDataMap
    val leftExifDataMap: SnapshotStateMap<ExifItem, String> = repository.leftExifDataMap
    val rightExifDataMap: SnapshotStateMap<ExifItem, String> = repository.rightExifDataMap
    /**
     * The EXIF field lists start as the import still lists. setDisplayExifDataSource replaces
     * either the single list or the three two-in-one lists for the current item, and leaves the
     * lists of the other kind as they were.
     */
    var dataSourceList: List<ExifInfo> = getImportStillDataSource()
    var twoInOneDataSourceListCommon: List<ExifInfo> = getTwoInOneDataSourceCommon()
    var twoInOneDataSourceListLeft: List<ExifInfo> = getImportStillDataSource()
    var twoInOneDataSourceListRight: List<ExifInfo> = getImportStillDataSource()

    /**
     * Serializes startLoadImageCoroutine's assignment of the loader job with
     * stopLoadImageCoroutine's state change and cancel. This way a stop either sees the job
     * already assigned, or runs before the start and makes the loader exit at once.
     */
    private var lockStartCoroutine: ReentrantLock = ReentrantLock()

    /**
     * Set by beginBottomSheetDragging. Each bottom-sheet state logging method clears it when it
     * reports a drag, so one drag is reported at most once.
     */
    private var isDraggingInformation = false

    // firebase logging flags
    var isImageViewDragging: Boolean = false
    /**
     * loggingEntranceScreenEventChangedCurrentPage and loggingExifBottomSheetStateChangedToHidden
     * read these flags and reset them, so a page change or swipe is reported once.
     * isLoggedEntranceScreenEvent2ndTimeOnwards turns true after the first entrance event and
     * stays true.
     */
    var isLoggedMovedBySwipeScreenEvent = false
    var isChangedCurrentPageForImageViewer = false
    var isChangedCurrentPageForExifViewer = false
    var isLoggedEntranceScreenEvent2ndTimeOnwards = false

    var isKeepScreen: MutableState<Boolean> = mutableStateOf(false)

    enum class EndState {
        Unprocessed, Processing, Processed, ErrorClose,
    }

    var exifInfoListHeight: Float by mutableStateOf(0f)

    var closeZoomImage: MutableStateFlow<Boolean> = MutableStateFlow(false)
    var instaxInstalled: SnapshotStateList<Pair<InstaxApp, Boolean>> = mutableStateListOf()

    val isShowBottomSheet: MutableState<Boolean> = mutableStateOf(false)
    val isShowBottomSelectViewForBackGround: MutableState<Boolean> = mutableStateOf(false)
    val instaxIntent: MutableState<Intent?> = mutableStateOf(null)
    var selectInstaxApp: InstaxApp? = null

    init {
        LogUtil.log(
            className,
            "init",
            "searchModeInitState=[${repository.searchModeInitState}] " +
                    "Timeline imageItems=[${TimelineDetailRepository.imageItems.size}]"
        )

        // Starts loading when the search mode is initialized, or when neither the timeline nor the
        // activity list begins with a CameraRoll item, and only while no start job is recorded.
        // Example: Uninitialized with a timeline whose first item is CameraRoll does not start
        // loading.
        if ((repository.searchModeInitState != SearchModeInitState.Uninitialized ||
                    ((TimelineDetailRepository.imageItems
                        .isEmpty() || TimelineDetailRepository.imageItems
                        .first().viewType != ViewType.CameraRoll) &&
                            (ActivityRepository.imageItems
                                .isEmpty() || ActivityRepository.imageItems
                                .first().viewType != ViewType.CameraRoll))) &&
            ImportImageRepository.getInstance().startLoadImageCoroutine == null
        ) {
            // The job is created LAZY and stored before start() is called. Its body clears the
            // field only after the assignment has happened, so a fast run cannot leave a finished
            // job recorded.
            ImportImageRepository.getInstance().startLoadImageCoroutine =
                CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
                    startLoadImageCoroutine()
                    ImportImageRepository.getInstance().startLoadImageCoroutine = null
                }
            ImportImageRepository.getInstance().startLoadImageCoroutine?.start()
        }
    }

    override fun onCleared() {
        LogUtil.log(className, "onCleared", "")
    }

    /**
     * Reads and writes go straight through to the repository, so every user of that repository
     * sees the same page.
     */
    var currentDisplayIndex: Int
        get() = repository.currentDisplayIndex
        set(value) {
            repository.currentDisplayIndex = value
        }

    /**
     * Same effect as setting currentDisplayIndex, plus a log line with the new index.
     */
    fun setCurrentIndex(currentDisplayIndex: Int) {
        LogUtil.log(className, "setCurrentIndex", "index=$currentDisplayIndex")
        repository.currentDisplayIndex = currentDisplayIndex
    }

    /**
     * For a BlackButton3 modal, the OK tap is logged first. On the ActivityPhotoDialog6 screen the
     * Instax share is retried; on any other screen the entrance screen event is logged. The
     * remaining steps run for every modal type.
     */
    override fun onBtnBlack(sender: Any) {

        if (modalType == ModalType.BlackButton3) {
            //Log event
            loggingTappedEvent(ButtonKind.ActivityPhotoList.ErrorDialog.OK.id)

            if (AnalyticsDataCollector.getCurrentScreenID() == ScreenKind.ActivityPhotoDialog6.id) {
                shareInstaxApp()
            } else {
                loggingEntranceScreenEvent()
            }
        }

        // A dismissal after the loader has reached Processed is recorded as ErrorClose. Any other
        // endState is left unchanged.
        if (endState.value == EndState.Processed) {
            endState.value = EndState.ErrorClose
        }

        isShowCustomModal = false
        activeButton = ButtonState.Inactive
    }

    fun showCustomModal(
        modalType: ModalType,
        title: String,
        messages: Array<String>,
        buttonTitle: String,
        messagesBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted
    ) {
        this.modalType = modalType
        errorMsg = title
        modalMessages = messages
        modalBulletedType = messagesBulletedType
        btnText = buttonTitle

        isShowCustomModal = true
    }

    private fun getMediaType(): StateFlow<MediaType> {
        return repository.mediaType
    }

    /**
     * Reset to Inactive by onBtnBlack when the modal closes.
     */
    var activeButton = ButtonState.Inactive
    enum class ButtonState {
        Inactive, Share, Instax, Info, Back,
    }

    /**
     * Queues the loads needed to show one page: its compressed image, its full image when missing,
     * and the neighbouring pages. It then wakes the loader if the queue was empty.
     */
    fun requestImage(handle: Int){
        LogUtil.log(className, "requestImage", "start handle=[$handle]")

        // The work runs on a new coroutine, so the end log line below is written before the queue
        // has changed.
        CoroutineScope(Dispatchers.Default).launch {

            lockQueue.withLock {

                // Measured before anything is appended. The loader only waits when the queue is
                // empty, so a signal is sent only in that case.
                val noRequest = requestQueue.count() == 0

                val importImageData: ImportImageData? = repository.images.get(handle)

                importImageData?.let {
                    // Queued entries matching the predicate on bCompressImage are removed before
                    // this page's compressed-image entry is appended below.
                    requestQueue.removeRequest {
                        (it as ZoomQueueInfo).bCompressImage
                    }

                    // add the previous and next pages to the queue
                    repository.images.get(handle-1)?.let {
                        if (it.imageState == ImageState.None) {
                            // Example: for handle 5, handles 4 and 6 are queued through addQueue
                            // when their imageState is None. A neighbour that the repository does
                            // not return is skipped.
                            addQueue(handle-1)
                        }
                    }

                    repository.images.get(handle+1)?.let {
                        if (it.imageState == ImageState.None) {
                            addQueue(handle+1)
                        }
                    }

                    // add to queue
                    var indexQueue = -1
                    // Checks what the queue returns for this item's index. A non-compressed entry
                    // with the same handle gives an index that is moved with changeOrder rather
                    // than appended a second time.
                    requestQueue.readRequest(it.index)?.let { any ->
                        val queueInfo = any as ZoomQueueInfo
                        if (queueInfo.handle == handle && queueInfo.bCompressImage == false) {
                            indexQueue = queueInfo.index
                        }
                    }

                    // compImage
                    if (it.compImageState == ImageState.None) {
                        // An entry with bCompressImage true makes the loader call readImage. It is
                        // added only while compImageState is None.
                        val queueInfo = ZoomQueueInfo(it.handle, it.index, true)
                        requestQueue.append(queueInfo)
                    }

                    if (it.imageState == ImageState.None) {
                        val queueInfo = ZoomQueueInfo(it.handle, it.index, false)

                        // If a matching entry was found above, changeOrder is used with that
                        // index; otherwise a new entry is appended. The loader turns this entry
                        // into a readThumbnail call.
                        if (indexQueue >= 0) {
                            // changeOrder
                            requestQueue.changeOrder(indexQueue, queueInfo)
                        } else {
                            requestQueue.append(queueInfo)
                        }
                    }

                    // The condition is signalled and then replaced, so the next wait by the loader
                    // uses a new instance.
                    if (noRequest) {
                        LogUtil.log(className, "requestImage", "\tresume signal")
                        condition.signal()
                        condition = lockQueue.newCondition()
                    }
                }
            }
        }
        LogUtil.log(className, "requestImage", "end")

    }

    /**
     * Same queuing as requestImage for the single non-compressed entry. It does not remove
     * compressed requests, add neighbours or queue a compressed image. getThumbnail calls it on a
     * cache miss.
     */
    private fun requestThumbnail(handle: Int){
        LogUtil.log(className, "requestThumbnail", "start handle=[$handle]")

        CoroutineScope(Dispatchers.Default).launch {

            lockQueue.withLock {

                val noRequest = requestQueue.count() == 0

                val importImageData: ImportImageData? = repository.images.get(handle)

                importImageData?.let {
                    // add to queue
                    var indexQueue = -1
                    requestQueue.readRequest(it.index)?.let { any ->
                        val queueInfo = any as ZoomQueueInfo
                        if (queueInfo.handle == handle && queueInfo.bCompressImage == false) {
                            indexQueue = queueInfo.index
                        }
                    }

                    // thumbnail
                    if (it.imageState == ImageState.None) {
                        val queueInfo = ZoomQueueInfo(it.handle, it.index, false)

                        if (indexQueue >= 0) {
                            // changeOrder
                            requestQueue.changeOrder(indexQueue, queueInfo)
                        } else {
                            requestQueue.append(queueInfo)
                        }
                    }

                    if (noRequest) {
                        LogUtil.log(className, "requestThumbnail", "\tresume signal")
                        condition.signal()
                        condition = lockQueue.newCondition()
                    }
                }
            }
        }
        LogUtil.log(className, "requestThumbnail", "end")
    }

    /**
     * Has no locking of its own. It is called from inside requestImage's lockQueue block, and
     * callers check imageState before calling. A handle the repository does not return adds
     * nothing.
     */
    private fun addQueue(handle: Int) {
        var importImageData: ImportImageData? = repository.images.get(handle)
        if (importImageData != null) {
            // add to queue
            var indexQueue = -1
            requestQueue.readRequest(importImageData.index)?.let { any ->
                val queueInfo = any as ZoomQueueInfo
                if (queueInfo.handle == handle && queueInfo.bCompressImage == false) {
                    indexQueue = queueInfo.index
                }
            }

            val queueInfo = ZoomQueueInfo(importImageData.handle, importImageData.index, false)

            if (indexQueue >= 0) {
                // changeOrder
                requestQueue.changeOrder(indexQueue, queueInfo)
            } else {
                requestQueue.append(queueInfo)
            }
        }
    }

    /**
     * Runs the loader once per call. It first waits for an earlier cancelled run to end, then
     * launches the loader on IO. When the loader finishes, always hands off to
     * finishLoadImageCoroutine.
     */
    private fun startLoadImageCoroutine() {
        LogUtil.log(className, "startLoadImageCoroutine", "start")

        // A stop that arrived before this start ran leaves Processing behind. Here that is turned
        // into Processed and no loader is launched.
        if(endState.value == EndState.Processing) {
            LogUtil.log(className, "startLoadImageCoroutine", "\tEndState Processing, Coroutine stopped.")
            endState.value = EndState.Processed
            return
        }

        // 前のスレッドが完全に終了することを待つ
        ImportImageRepository.getInstance().waitCancelThreadEnd()

        lockStartCoroutine.withLock {
            // Uses its own Job on the IO dispatcher, so the loader is not bound to the view
            // model's scope. Only stopLoadImageCoroutine, through this stored job, cancels it.
            ImportImageRepository.getInstance().loadImageCoroutine = CoroutineScope(Job() + Dispatchers.IO).launch {
                try {
                    if(endState.value != EndState.Processing) {
                        LogUtil.log(className, "startLoadImageCoroutine", "\tCoroutine stop wait.")
                        // If the repository has a pending stop-all job, the loader joins it first,
                        // so the model is not read while that job runs.
                        repository.stopAllCoroutineJob?.let {
                            LogUtil.log(className, "startLoadImageCoroutine", "\tstopAllCoroutineJob not null. ${repository.stopAllCoroutineJob}")
                            it.join()
                        }
                        LogUtil.log(className, "startLoadImageCoroutine", "\tCoroutine stopped. currentDisplayIndex=${repository.currentDisplayIndex}")

                        // switch the model into compression image mode before loading
                        val previousModel = repository.model
                        // The model is switched before the loop starts. The loader resets it on
                        // exit, unless the camera reported a disconnection.
                        previousModel?.setCompressionMode()

                        loadCompressImageCoroutine()
                    } else {
                        // Cancel Processing
                        endState.value = EndState.Processed
                    }
                } finally {
                    LogUtil.log(className, "startLoadImageCoroutine", "\tFinished. ${endState.value}")
                    // Runs after the loader returns or throws. A stop that is still marked
                    // Processing is finished as Processed here, and the final handoff is launched
                    // on Default with this view model.
                    if(endState.value == EndState.Processing) {
                        endState.value = EndState.Processed
                    }

                    CoroutineScope(Dispatchers.Default).launch {
                        finishLoadImageCoroutine(this@ZoomImageViewModel)
                    }
                }
            }
        }
        LogUtil.log(className, "startLoadImageCoroutine", "end")
    }

    /**
     * Drops all pending requests, then under lockStartCoroutine marks the stop, cancels the loader
     * job and wakes a waiting loader. The queue is cleared even when loading has already ended.
     */
    fun stopLoadImageCoroutine() {
        LogUtil.log(className, "stopLoadImageCoroutine", "start")

        lockQueue.withLock {
            requestQueue.removeAllRequests()
        }

        lockStartCoroutine.withLock {
            LogUtil.log(className, "stopLoadImageCoroutine", "start (withLock)")

            // A second stop, or a stop after the loader has ended, changes nothing more.
            if(endState.value == EndState.Processed || endState.value == EndState.Processing) {
                LogUtil.log(className, "stopLoadImageCoroutine", "already end process.")
                return
            }

            // Setting Processing before the cancel makes every check in the loader loop fail. The
            // loader then leaves through its CancellationException path.
            endState.value = EndState.Processing

            LogUtil.log(className, "stopLoadImageCoroutine", "loadImageCoroutine cancel.")

            ImportImageRepository.getInstance().loadImageCoroutine?.let {

                // loadCompressImageCoroutine()内のsuspend中のJob()をキャンセルする
                it.cancel()
            }

            lockQueue.withLock {
                // AwaitをCancelキャッチで抜ける事を期待
                LogUtil.log(className, "stopLoadImageCoroutine", "condition signal.")
                // Cancelling the job does not interrupt a blocking condition.await. The signal
                // wakes the loader, which then sees an inactive job or a non-Unprocessed state and
                // exits the loop.
                condition.signal()
            }

            LogUtil.log(className, "stopLoadImageCoroutine", "end (withLock)")
        }
        LogUtil.log(className, "stopLoadImageCoroutine", "end")
    }

    /**
     * Takes one queued entry at a time and reads it through the repository's model. When the queue
     * is empty, it blocks on condition until a request or a stop arrives. After every step it
     * checks the job and endState again. Every way out of the loop ends in the catch below, then
     * in compression-mode reset, repository.clear() and Processed.
     */
    private suspend fun loadCompressImageCoroutine() {

        LogUtil.log(className,"loadCompressImageCoroutine", "loadImageCoroutine start. endState:${endState.value}")
        try {
            while (endState.value == EndState.Unprocessed) {

                // count() is read here without the lock. The locked getRequest below is what
                // actually takes the entry, and its result is null-checked.
                if (requestQueue.count() > 0) {
                    var queueInfo: ZoomQueueInfo? = null

                    lockQueue.withLock {
                        queueInfo = requestQueue.getRequest() as ZoomQueueInfo?
                    }

                    // An entry already taken is dropped when the job is no longer active or a stop
                    // has been marked. This is checked after taking the entry and before the read.
                    if (ImportImageRepository.getInstance().loadImageCoroutine?.isActive != true) {
                        break
                    }

                    if (endState.value != EndState.Unprocessed) {
                        throw CancellationException()
                    }

                    // bCompressImage true reads the full image for the handle; false reads its
                    // thumbnail. Both go through the model, which must be set, or the non-null
                    // assertion throws.
                    queueInfo?.let {
                        if(it.bCompressImage) {
                            LogUtil.log(className, "loadCompressImageCoroutine", "read compress page=[${it.index}] handle=[${it.handle}].")

                            repository.model!!.readImage(it.handle)
                        } else {
                            LogUtil.log(className,"loadCompressImageCoroutine", "read thumbnail page=[${it.index}] handle=[${it.handle}].")

                            repository.model!!.readThumbnail(it.handle)
                        }
                    }

                } else {
                    if (ImportImageRepository.getInstance().loadImageCoroutine?.isActive != true) {
                        break
                    }

                    if (endState.value != EndState.Unprocessed) {
                        throw CancellationException()
                    }

                    lockQueue.withLock {
                        // Rechecked under the lock so a request appended, or a stop signalled,
                        // between the unlocked checks and here is not missed by waiting.
                        if (requestQueue.count() == 0 && endState.value == EndState.Unprocessed) {
                            LogUtil.log(className,"loadCompressImageCoroutine", "loadImageCoroutine wait.")

                            // await
                            condition.await()
                        }
                    }
                }

                // After a read or a wake-up, an inactive job ends the loop by break. A changed
                // endState ends it by throw. Both lead to the catch below.
                if (ImportImageRepository.getInstance().loadImageCoroutine?.isActive != true) {
                    break
                }

                if (endState.value != EndState.Unprocessed) {
                    throw CancellationException()
                }
            }

            // leaving the loop through the end state always ends as a cancellation
            throw CancellationException()

        } catch(e: CancellationException) {
            // The exceptions thrown here with no arguments have no message and are not logged.
            // Only ones carrying a message are logged at ERROR. Exceptions of other types skip the
            // steps below and go straight to the caller's finally block.
            if (e.localizedMessage != null) {
                LogUtil.log(className,"loadCompressImageCoroutine", "loadImageCoroutine cancel.", LogUtil.LogLevel.ERROR)
            }
        }

        // After a camera disconnection the model is left as it is. Otherwise it leaves compression
        // mode before the repository is cleared.
        if(errorState.value != ErrorState.ErrorCameraDisconnected) {
            repository.model?.resetCompressionMode()
        }

        // clear
        repository.clear()

        LogUtil.log(className,"loadCompressImageCoroutine", "endState = Processed.")
        // Written last, so stopLoadImageCoroutine and startLoadImageCoroutine see Processed only
        // after the reset and clear are done.
        endState.value = EndState.Processed
    }

    /**
     * Compose state, set true while a RAF share is being prepared. shareFile and shareInstaxApp
     * clear it only on their failure paths.
     */
    var isShowFullScreenIndicator: Boolean by mutableStateOf(false)

    /**
     * Returns the cached thumbnail, or null. CameraRoll items always get null. On a miss, the
     * thumbnail is requested again unless the item is Corrupt. A Corrupt item also gets
     * compImageState Corrupt, so getCompressImage and getExifDataMap stop requesting it.
     */
    fun getThumbnail(imageData: ImportImageData): Bitmap? {
        if(imageData.viewType == ViewType.CameraRoll){
            return null
        }

        val image = getThumbnailImage(imageData)

        if (image == null) {
            if(imageData.imageState != ImageState.Corrupt) {
                imageData.imageState = ImageState.None
                requestThumbnail(imageData.handle)
            } else {
                if(imageData.compImageState != ImageState.Corrupt){
                    imageData.compImageState = ImageState.Corrupt
                }
            }
        }
        return image
    }

    /**
     * Returns a cached bitmap when present. On a miss for a camera import item the result is null
     * and a load is started, so the caller must redraw when the cache fills; a movie has no bitmap,
     * and once its bytes are cached none is started. For other items the
     * bitmap is decoded straight from the local file at width x height, and a missing file marks
     * the item Corrupt.
     */
    fun getCompressImage(imageData: ImportImageData, width: Int, height: Int): Bitmap? {
        LogUtil.log(className, "getCompressImage", "page=[${imageData.index}] handle=[${imageData.handle}] width=[$width] height=[$height]")

        val compressionImage = getCompressionImage(imageData)
        if (compressionImage == null) {

            LogUtil.log(className, "getCompressImage", "\tキャッシュ無し")

            if(imageData.viewType == ViewType.ImportImage) {

                // Over USB, format 7 and format 15 items are decoded from the cached byte array on
                // an IO coroutine. The caller gets null now and the bitmap later.
                if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb &&
                    imageData.objectInfo?.format == 7) {
                    imageData.compImageState = ImageState.None
                    getCompressImageFromByteArray(imageData, width, height)
                    return null
                } else if(CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb &&
                    imageData.objectInfo?.format == 15) {
                    imageData.compImageState = ImageState.None
                    getCompressImageFromByteArray(imageData, width, height)
                    return null
                }

                // A movie's bytes are cached with no bitmap: once read, it is not read again.
                if (imageData.objectInfo?.format == 8 && getCompressionImageByteArray(imageData) != null) {
                    imageData.compImageState = ImageState.Cached
                    return null
                }

                // A Corrupt item is never requested again. Any other state is reset to None first,
                // because requestImage only queues work for None states.
                if(imageData.compImageState != ImageState.Corrupt) {
                    imageData.compImageState = ImageState.None
                    requestImage(imageData.handle)
                }
            } else {

                // Items that are not ImportImage need a non-null objectInfo and internal name; the
                // assertions throw otherwise. The decoded bitmap is returned directly and never
                // comes from the cache.
                val file = File(imageData.objectInfo!!.strInternalName!!)
                if(file.exists()) {
                    return Utils.imageFileToBitmap(imageData.objectInfo!!.strInternalName!!, width, height)
                } else {
                    imageData.imageState = ImageState.Corrupt
                }
            }
        }

        return compressionImage
    }

    /**
     * Does nothing when objectInfo is null. The launched coroutine is not tracked, so
     * stopLoadImageCoroutine does not cancel it.
     */
    private fun getCompressImageFromByteArray(imageData: ImportImageData, width: Int, height: Int) {
        val objectInfo = imageData.objectInfo

        if (objectInfo != null) {
            CoroutineScope(Dispatchers.IO).launch {
                compressImageFromByteArray(objectInfo, width, height, imageData)
            }
        }
    }

    /**
     * The thumbnail key comes from Utils.createKey. The compressed image below uses
     * Utils.compressionCreateKey on the same capture time and internal name, so the two are
     * separate cache entries.
     */
    private fun getThumbnailImage(importImageData: ImportImageData): Bitmap? {
        importImageData.objectInfo?.let { objectInfo ->
            return ImportImageRepository.getInstance().cashDataManager.getMemoryCashData(
                Utils.createKey(
                    objectInfo.strCaptureDateTime,
                    objectInfo.strInternalName
                )
            )
        }

        return null
    }

    private fun getCompressionImage(importImageData: ImportImageData): Bitmap? {
        importImageData.objectInfo?.let { objectInfo ->
            return ImportImageRepository.getInstance().cashDataManager.getMemoryCashData(
                Utils.compressionCreateKey(
                    objectInfo.strCaptureDateTime,
                    objectInfo.strInternalName
                )
            )
        }

        return null
    }

    /**
     * ImportImage items read the cached compressed bytes, or get null when objectInfo is null.
     * Other items read their local file, and a missing file gives null.
     */
    internal fun getCompressionImageByteArray(importImageData: ImportImageData): ByteArray? {
        if(importImageData.viewType == ViewType.ImportImage) {
            importImageData.objectInfo?.let { objectInfo ->
                return ImportImageRepository.getInstance().cashDataManager.getCashByteArray(
                    Utils.compressionCreateKey(
                        objectInfo.strCaptureDateTime,
                        objectInfo.strInternalName
                    )
                )
            }
        } else {
            val file = File(importImageData.objectInfo!!.strInternalName!!)
            if(file.exists()) {
                // For format 8, dataSize records the real file length. A fixed 10 MB buffer
                // receives one read, so a 2 MB file yields a 10 MB array whose first 2 MB come
                // from the file and whose remaining bytes stay zero.
                return if (importImageData.objectInfo!!.format == 8) {
                    importImageData.objectInfo!!.dataSize = file.length()
                    // only the first 10MB of the file are read
                    val localByteArray = ByteArray(10 * 1024 * 1024 /*10MB*/)

                    BufferedInputStream(FileInputStream(file), 8 * 1024/*8KB*/).use { bufferedInputStream ->
                        bufferedInputStream.read(localByteArray)
                    }

                    localByteArray
                } else {
                    file.readBytes()
                }
            }
        }

        return null
    }

    /**
     * confirmed is set true whether the item is being selected or deselected.
     */
    fun selectImage(importImageData: ImportImageData, selected: Boolean) {
        importImageData.confirmed = true
        importImageData.selected = selected
    }

    /**
     * Fills the repository's EXIF maps for one item from its compressed bytes. A Corrupt item
     * clears them. If the bytes or the analysis are missing, the compressed image is requested
     * again, except for a CameraRoll item without bytes, which is left as it is.
     */
    fun getExifDataMap(importImageData: ImportImageData) {
        LogUtil.log(className, "getExifDataMap", "start")
        LogUtil.log(className, "getExifDataMap", "importImageData: $importImageData")

        if (importImageData.compImageState == ImageState.Corrupt) {
            repository.exifDataMapsClear()
            LogUtil.log(className, "getExifDataMap", "end: Corrupt")
            return
        } else {
            val imageData = getCompressionImageByteArray(importImageData)

            if (imageData != null) {
                val objectInfo = importImageData.objectInfo
                if (objectInfo != null) {
                    // The last argument is true only for format 15. The result carries the main
                    // map plus optional left and right maps, which are used for two-in-one items.
                    val exifAnalyzeResult = repository.model?.exifAnalyze(imageData, objectInfo, objectInfo.format == 15)

                    exifAnalyzeResult?.let { pair ->
                        val exifDataMap: MutableMap<ExifItem, String> = pair.first.toMutableMap()
                        val leftExifDataMap: Map<ExifItem, String>? = pair.second
                        val rightExifDataMap: Map<ExifItem, String>? = pair.third

                        LogUtil.log(className, "getExifDataMap", "exifDataMap: $exifDataMap $leftExifDataMap $rightExifDataMap")

                        // A CameraRoll file with no EXIF still gets an ImageSize entry, built from
                        // the file length and the decoded width and height. It is an empty string
                        // when either dimension is 0.
                        if (exifDataMap.isEmpty() && importImageData.viewType == ViewType.CameraRoll) {
                            val sizeArray = Utils.getImageSize(importImageData.objectInfo!!.strInternalName!!)
                            if (sizeArray.first.toInt() != 0 && sizeArray.second.toInt() != 0) {
                                exifDataMap.putAll(
                                    mapOf(
                                        ExifItem.ImageSize to Utils.convertFileSizeToExifDisplay(
                                            File(importImageData.objectInfo!!.strInternalName!!).length(),
                                            sizeArray.first.toInt(),
                                            sizeArray.second.toInt()
                                        )
                                    )
                                )
                            } else {
                                exifDataMap.putAll(
                                    mapOf(
                                        ExifItem.ImageSize to ""
                                    )
                                )
                            }
                        }

                        // A missing left map means a single image: only the main map is filled.
                        // The clear runs first, so entries from the previous page do not remain.
                        if (leftExifDataMap == null) {
                            repository.exifDataMapsClear()
                            repository.exifDataMap.putAll(exifDataMap)
                            LogUtil.log(className, "getExifDataMap", "end. exifDataMap updated.")
                            return
                        } else if (rightExifDataMap == null) {
                            repository.exifDataMapsClear()
                            LogUtil.log(className, "getExifDataMap", "end: 2in1 RightImageExif is null.")
                            return
                        } else {
                            repository.exifDataMapsClear()
                            repository.exifDataMap.putAll(exifDataMap)
                            repository.leftExifDataMap.putAll(leftExifDataMap)
                            repository.rightExifDataMap.putAll(rightExifDataMap)
                            LogUtil.log(className, "getExifDataMap", "end. exifDataMap updated.")
                            return
                        }

                    }
                }
            } else {
                // Without bytes, a CameraRoll item returns here. An ImportImage item falls through
                // and is requested again.
                if(importImageData.viewType == ViewType.CameraRoll) {
                    return
                }
            }

            // Reached when the bytes are missing, or when objectInfo, the model or the analysis
            // result is null. Setting None lets requestImage queue the compressed image again.
            importImageData.compImageState = ImageState.None
            requestImage(importImageData.handle)
        }
        LogUtil.log(className, "getExifDataMap", "end")
    }

    fun clearExifDataMap() {
        LogUtil.log(className, "clearExifDataMap", "start")
        repository.exifDataMapsClear()
        LogUtil.log(className, "clearExifDataMap", "end")
    }

    /**
     * Picks the EXIF field lists from the current item's view type, its format and the
     * repository's media type. It returns early for an empty list or a negative index.
     */
    fun setDisplayExifDataSource() {
        val importImageDataList = imageItems.value
        val index = repository.currentDisplayIndex
        if(importImageDataList.isEmpty() || index < 0){
            return
        }

        // Import items use the import still list; all other items use the camera-roll still list.
        // Format 8 sides use the video list. Example: an import item with format 8 and
        // TwoInOneVideoImage gets video on the left and import still on the right.
        if (importImageDataList[index].viewType == ViewType.ImportImage) {
            if (importImageDataList[index].objectInfo?.format == 8) {
                when (getMediaType().value) {
                    MediaType.TwoInOneImageVideo -> {    // Video(Right)
                        twoInOneDataSourceListCommon = getTwoInOneDataSourceCommon()
                        twoInOneDataSourceListLeft = getImportStillDataSource()
                        twoInOneDataSourceListRight = getVideoDataSource()
                    }
                    MediaType.TwoInOneVideoImage -> {    // Video(Left)
                        twoInOneDataSourceListCommon = getTwoInOneDataSourceCommon()
                        twoInOneDataSourceListLeft = getVideoDataSource()
                        twoInOneDataSourceListRight = getImportStillDataSource()
                    }
                    MediaType.TwoInOneVideo -> { // Video(Both)
                        twoInOneDataSourceListCommon = getTwoInOneDataSourceCommon()
                        twoInOneDataSourceListLeft = getVideoDataSource()
                        twoInOneDataSourceListRight = getVideoDataSource()
                    }
                    else -> {                                           // Video(One)
                        dataSourceList = getVideoDataSource()
                    }
                }
            } else {
                // For a still item, only TwoInOneImage fills the three two-in-one lists. Any other
                // media type fills the single list.
                if (getMediaType().value == MediaType.TwoInOneImage) {
                    twoInOneDataSourceListCommon = getTwoInOneDataSourceCommon()
                    twoInOneDataSourceListLeft = getImportStillDataSource()
                    twoInOneDataSourceListRight = getImportStillDataSource()
                } else {
                    dataSourceList = getImportStillDataSource()
                }
            }
        } else {
            if (importImageDataList[index].objectInfo?.format == 8) {
                when (getMediaType().value) {
                    MediaType.TwoInOneImageVideo -> {    // Video(Right)
                        twoInOneDataSourceListCommon = getTwoInOneDataSourceCommon()
                        twoInOneDataSourceListLeft = getCameraRollStillDataSource()
                        twoInOneDataSourceListRight = getVideoDataSource()
                    }
                    MediaType.TwoInOneVideoImage -> {    // Video(Left)
                        twoInOneDataSourceListCommon = getTwoInOneDataSourceCommon()
                        twoInOneDataSourceListLeft = getVideoDataSource()
                        twoInOneDataSourceListRight = getCameraRollStillDataSource()
                    }
                    MediaType.TwoInOneVideo -> { // Video(Both)
                        twoInOneDataSourceListCommon = getTwoInOneDataSourceCommon()
                        twoInOneDataSourceListLeft = getVideoDataSource()
                        twoInOneDataSourceListRight = getVideoDataSource()
                    }
                    else -> {                                           // Video(One)
                        dataSourceList = getVideoDataSource()
                    }
                }
            } else {
                if (getMediaType().value == MediaType.TwoInOneImage) {
                    twoInOneDataSourceListCommon = getTwoInOneDataSourceCommon()
                    twoInOneDataSourceListLeft = getCameraRollStillDataSource()
                    twoInOneDataSourceListRight = getCameraRollStillDataSource()
                } else {
                    dataSourceList = getCameraRollStillDataSource()
                }
            }
        }

    }

    fun beginBottomSheetDragging() {
        this.isDraggingInformation = true
    }

    /**
     * Rebuilds the list from scratch, in the order of InstaxApp.entries, as one pair per app
     * holding the app and whether its package is installed.
     */
    fun checkInstaxInstalled() {
        //InstaxAppsの全アプリがインストールされているか、判定を実行する
        val funcName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, funcName, "----->")
        instaxInstalled.clear()

        for (app in InstaxApp.entries) {
            instaxInstalled.add(app to Utils.isAppInstalled(app.packageName))
        }

        LogUtil.log(className, funcName, "<-----")
    }

    /**
     * Builds a share intent for the current item only. A file whose lowercased path ends in "raf"
     * is first rewritten as a quality-100 JPEG in the temp folder under the same base name. On any
     * failure of that step it returns null after showing an error modal.
     */
    fun shareFile(): Intent? {
        val funcName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, funcName, "----->")
        try {
            val files = mutableListOf(_imageItems[currentDisplayIndex].objectInfo!!.strInternalName!!)
            //一括処理の対象にRAFを含むか
            val rafSelected = files.find {
                it.lowercase(Locale.getDefault()).endsWith("raf")
            } != null
            // On success the indicator is left on by this method.
            if (rafSelected) {
                isShowFullScreenIndicator = true
            }

            files.forEachIndexed { index, path ->
                path.also {
                    if (it.lowercase(Locale.getDefault()).endsWith("raf")) {
                        try {
                            // The temp folder is created when it is absent. Files.createDirectory
                            // creates only the last path element.
                            val tempFolder = Utils.getTempDir()
                            if (!tempFolder.exists()) {
                                Files.createDirectory(Paths.get(tempFolder.path))
                            }
                            // Example: /x/DSCF0001.RAF is written as DSCF0001.jpg in the temp
                            // folder, and that path replaces the RAF path in the list passed to
                            // shareFilesIntent.
                            val writtenFile =
                                File(tempFolder, File(it).nameWithoutExtension + ".jpg")

                            val sizeArray = Utils.getImageSize(path)
                            val bitmap =
                                Utils.getRafInnerJpegData(
                                    path,
                                    sizeArray.first.toInt(),
                                    sizeArray.second.toInt()
                                )
                            // If no embedded JPEG is returned, no file is written and the RAF path
                            // itself stays in the list.
                            bitmap?.also { bitmap ->
                                FileOutputStream(writtenFile).use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                                    out.flush()

                                    //ファイルのパスを更新し、あとの処理でRAFの代パラとして使う
                                    files[index] = writtenFile.path
                                }
                            }

                        } catch (e: Exception) {
                            // The failure path deletes the temp jpg files, hides the indicator,
                            // shows a BlackButton3 modal and logs the dialog-7 screen.
                            e.localizedMessage?.let { msg ->
                                LogUtil.log(
                                    className,
                                    funcName,
                                    msg,
                                    LogUtil.LogLevel.ERROR
                                )
                            }

                            //一時ファイルを削除
                            Utils.deleteTempFile("jpg")

                            isShowFullScreenIndicator = false
                            showCustomModal(
                                ModalType.BlackButton3,
                                MainApplication.context
                                    .getString(R.string._11_30E_001),
                                arrayOf(
                                    MainApplication.context
                                        .getString(R.string._11_30E_002)
                                ),
                                MainApplication.context.getString(R.string._11_30E_003)
                            )
                            loggingDisplayEvent(ScreenKind.ActivityPhotoDialog7)

                            // The finally block still writes the exit log line before null is
                            // returned.
                            return null
                        }
                    }
                }
            }

            // create the share intent
            return Utils.shareFilesIntent(files)
        } finally {
            LogUtil.log(className, funcName, "<-----")
        }
    }

    /**
     * Runs on a Default coroutine and stores its result in instaxIntent instead of returning it. A
     * RAF file is replaced by the path from saveFujifilmPrintJpeg, and an empty path shows an
     * error modal instead. onBtnBlack calls this again when that modal is dismissed on the
     * ActivityPhotoDialog6 screen.
     */
    fun shareInstaxApp() {
        isShowFullScreenIndicator = true
        //インテントを作成するcoroutineを立ち上げる
        val funcName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        CoroutineScope(Dispatchers.Default).launch {
            LogUtil.log(className, funcName, "----->")
            try {
                var sharingPath: String = _imageItems[currentDisplayIndex].objectInfo!!.strInternalName!!

                //RAWファイルの場合、パラメータファイルを作成し、同時にパラメータファイルのパスを取得する
                if (sharingPath.lowercase().endsWith("raf")) {
                    // An empty returned path is treated as failure: the indicator is hidden, a
                    // BlackButton3 modal is shown, and no intent is produced.
                    sharingPath = Utils.saveFujifilmPrintJpeg(sharingPath)
                    if (sharingPath.isEmpty()) {
                        isShowFullScreenIndicator = false
                        showCustomModal(
                            ModalType.BlackButton3,
                            MainApplication.context.getString(R.string._11_30C_001),
                            arrayOf(
                                MainApplication.context.getString(R.string._11_30C_002)
                            ),
                            MainApplication.context.getString(R.string._11_30C_003)
                        )
                        loggingDisplayEvent(ScreenKind.ActivityPhotoDialog5)
                        return@launch
                    }

                }
                // With no Instax app selected, the intent is set to null.
                instaxIntent.value = selectInstaxApp?.let {
                    Utils.shareImageToInstaxApp(sharingPath, it)
                }

            } finally {
                LogUtil.log(className, funcName, "<-----")
            }
        }
    }

    /**
     * A hide caused by a page change in the EXIF viewer consumes that flag and logs nothing.
     * Otherwise a hide without dragging logs the entrance screen. A drag logs a swipe-close tap
     * plus the entrance screen, unless the sheet ended in the state it started from.
     */
    fun loggingExifBottomSheetStateChangedToHidden(lastState: ExifBottomSheetState) {
        if (isChangedCurrentPageForExifViewer) {
            isChangedCurrentPageForExifViewer = false
            return
        }

        if (!isDraggingInformation) {
            loggingEntranceScreenEvent()
        } else {
            isDraggingInformation = false
            // lastState equal to the current state means the drag returned to where it began. The
            // drag flag is already cleared, and nothing is logged.
            if (lastState == exifBottomSheetState) {
                return
            }
            loggingTappedEvent(ZoomImageCommonButtonKind.CloseInformationBySwipe)
            loggingEntranceScreenEvent()
        }
    }

    /**
     * Same pattern as the hidden case for the collapsed state: a drag logs a shrink-by-swipe tap
     * before the collapsed screen.
     */
    fun loggingExifBottomSheetStateChangedToCollapsed(lastState: ExifBottomSheetState) {
        if (!isDraggingInformation) {
            loggingCollapsedInformationScreenEvent()
        } else {
            isDraggingInformation = false
            if (lastState == exifBottomSheetState) {
                return
            }
            loggingTappedEvent(ZoomImageCommonButtonKind.ShrinkInformationBySwipe)
            loggingCollapsedInformationScreenEvent()
        }
    }

    /**
     * Same pattern for the expanded state: a drag logs the expand tap before the expanded screen.
     */
    fun loggingExifBottomSheetStateChangedToExpanded(lastState: ExifBottomSheetState) {
        if (!isDraggingInformation) {
            loggingExpandedInformationScreenEvent()
        } else {
            isDraggingInformation = false
            if (lastState == exifBottomSheetState) {
                return
            }
            loggingTappedEvent(ZoomImageCommonButtonKind.ExpandInformation)
            loggingExpandedInformationScreenEvent()
        }
    }

    /**
     * Uses the current screen ID and the overload below, which chooses the button ID by transition
     * source.
     */
    fun loggingTappedEvent(buttonKind: ZoomImageCommonButtonKind) {
        if (repository.imageItems.isEmpty()){
            return
        }

        loggingTappedEvent(AnalyticsDataCollector.getCurrentScreenID(), buttonKind)
    }

    /**
     * The current screen ID gets the USB suffix when the connection is KUsb. No transition-source
     * check is made.
     */
    fun loggingTappedEvent(buttonKind: ButtonKind.ImportImage.ZoomThumbnail) {
        if (repository.imageItems.isEmpty()){
            return
        }

        val screenName = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(Utils.addUsbExtensionToScreenID(screenName, CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb), buttonKind.id)
    }

    /**
     * The ID is picked from the button kind for the transition source. Only ImportImage adds the
     * USB suffix to the screen. An unlisted source logs nothing, as does an empty item list.
     */
    fun loggingTappedEvent(screenID: String, buttonKind: ZoomImageCommonButtonKind) {
        if (repository.imageItems.isEmpty()){
            return
        }

        when (repository.transitionSource) {
            ZoomImageTransitionSource.ImportImage ->
                AnalyticsDataCollector.tapped(
                    Utils.addUsbExtensionToScreenID(
                        screenID,
                        CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb
                    ), buttonKind.importImage.id)

            ZoomImageTransitionSource.TimelineDetail ->
                AnalyticsDataCollector.tapped(screenID, buttonKind.cameraRoll.id)

            ZoomImageTransitionSource.ActivityPhotoList ->
                AnalyticsDataCollector.tapped(screenID, buttonKind.activityPhotoList.id)

            else -> {
            }
        }
    }

    /**
     * Logs the raw button ID against the current screen, with no empty-list or transition-source
     * check.
     */
    fun loggingTappedEvent(buttonID: Int) {
        val screenName = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(screenName, buttonID)
    }

    /**
     * The first call always logs the entrance. Later calls log only when the image view is not
     * being dragged, no swipe has been logged yet, and the page has changed. Each logged call
     * clears the page-change flag.
     */
    fun loggingEntranceScreenEventChangedCurrentPage() {
        if (!isLoggedEntranceScreenEvent2ndTimeOnwards) {
            loggingEntranceScreenEvent()
            isLoggedMovedBySwipeScreenEvent = true
            isChangedCurrentPageForImageViewer = false
        } else {
            if (!isImageViewDragging && !isLoggedMovedBySwipeScreenEvent && isChangedCurrentPageForImageViewer) {
                loggingEntranceScreenEvent()
                isLoggedMovedBySwipeScreenEvent = true
                isChangedCurrentPageForImageViewer = false
            }
        }
    }

    /**
     * Logs the entrance screen for the transition source, then sets the flag that later logging
     * methods check. An empty list or an out-of-range index returns before the flag is set.
     */
    fun loggingEntranceScreenEvent() {
        if (repository.imageItems.isEmpty()){
            return
        }

        when (repository.transitionSource) {
            ZoomImageTransitionSource.ImportImage -> {
                if (repository.imageItems.size > repository.currentDisplayIndex && repository.currentDisplayIndex >= 0) {
                    val imageItem = repository.imageItems[repository.currentDisplayIndex]

                    // Format 8 items always report the loading-thumbnail screen. Other items
                    // report by display type: Thumbnail gives loading-thumbnail, CompressImage
                    // gives the orientation screen, and any other type only writes a log line.
                    if (imageItem.objectInfo?.format == 8) {
                        AnalyticsDataCollector.displayScreen(Utils.addUsbExtensionToScreenID(
                            ScreenKind.ImportImageZoomThumbnailLoadingThumbnail.id,
                            CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb
                        ))
                    } else {
                        when (imageItem.getDisplayType()) {
                            ImportImageData.DisplayType.Thumbnail -> {
                                AnalyticsDataCollector.displayScreen(Utils.addUsbExtensionToScreenID(
                                    ScreenKind.ImportImageZoomThumbnailLoadingThumbnail.id,
                                    CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb
                                ))
                            }

                            ImportImageData.DisplayType.CompressImage -> {
                                AnalyticsDataCollector.displayScreen(
                                    Utils.addUsbExtensionToScreenID(
                                        getOrientation(imageItem.objectInfo!!).id,
                                        CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb
                                    )
                                )
                            }

                            else -> {
                                LogUtil.log(
                                    className,
                                    Throwable().stackTrace[0].methodName,
                                    "firebase other displayType"
                                )
                            }
                        }
                    }
                } else {
                    return
                }
            }

            ZoomImageTransitionSource.TimelineDetail -> {
                AnalyticsDataCollector.displayScreen(ScreenKind.TimelineZoomImageEntrance)
            }

            ZoomImageTransitionSource.ActivityPhotoList -> {
                AnalyticsDataCollector.displayScreen(ScreenKind.ActivityPhotoZoomImage)
            }

            else -> {
            }
        }
        isLoggedEntranceScreenEvent2ndTimeOnwards = true
    }

    /**
     * Orientationを取得
     * @param imgInfo 画像情報
     */
    private fun getOrientation(imgInfo: ImageInformation): ScreenKind {
        // Example: 6000x4000 with orientation 2 or 4 gives Portrait, and with any other value
        // gives Landscape. 4000x6000 with orientation 1 or 3 gives Portrait. Equal width and
        // height follow the second branch.
        if (imgInfo.pixelWidth > imgInfo.pixelHeight) {
            if (imgInfo.orientation == 2 || imgInfo.orientation == 4) {
                return ScreenKind.ImportImageZoomThumbnailPortrait
            }
        } else {
            if (imgInfo.orientation == 1 || imgInfo.orientation == 3) {
                return ScreenKind.ImportImageZoomThumbnailPortrait
            }
        }
        return ScreenKind.ImportImageZoomThumbnailLandscape
    }

    /**
     * Reports the collapsed information screen for the transition source. Only the ImportImage ID
     * gets the USB suffix.
     */
    private fun loggingCollapsedInformationScreenEvent() {
        if (repository.imageItems.isEmpty()){
            return
        }

        when (repository.transitionSource) {
            ZoomImageTransitionSource.ImportImage -> AnalyticsDataCollector.displayScreen(
                Utils.addUsbExtensionToScreenID(
                    ScreenKind.ImportImageZoomThumbnailInformation.id,
                    CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb
                )
            )

            ZoomImageTransitionSource.TimelineDetail -> AnalyticsDataCollector.displayScreen(
                ScreenKind.TimelineZoomImageInformationCollapsed
            )

            ZoomImageTransitionSource.ActivityPhotoList -> AnalyticsDataCollector.displayScreen(
                ScreenKind.ActivityPhotoZoomImage2
            )

            else -> {
            }
        }
    }

    /**
     * Reports the expanded information screen for the transition source, with the USB suffix only
     * for ImportImage.
     */
    private fun loggingExpandedInformationScreenEvent() {
        if (repository.imageItems.isEmpty()){
            return
        }

        when (repository.transitionSource) {
            ZoomImageTransitionSource.ImportImage ->
                AnalyticsDataCollector.displayScreen(
                    Utils.addUsbExtensionToScreenID(
                        ScreenKind.ImportImageZoomThumbnailInformationSwipeUp.id,
                        CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb
                    )
                )

            ZoomImageTransitionSource.TimelineDetail ->
                AnalyticsDataCollector.displayScreen(ScreenKind.TimelineZoomImageInformationExpanded)

            ZoomImageTransitionSource.ActivityPhotoList ->
                AnalyticsDataCollector.displayScreen(ScreenKind.ActivityPhotoZoomImage3)

            else -> {
            }
        }
    }

    /**
     * Logs nothing until the entrance event has been reported once, so the first load is covered
     * by the entrance screen.
     */
    fun loggingLoadingImageScreenEvent() {
        if (!isLoggedEntranceScreenEvent2ndTimeOnwards) {
            return
        }
        if (repository.imageItems.isEmpty()){
            return
        }

        when (repository.transitionSource) {
            ZoomImageTransitionSource.ImportImage ->
                AnalyticsDataCollector.displayScreen(
                    Utils.addUsbExtensionToScreenID(
                        ScreenKind.ImportImageZoomThumbnailLoadingThumbnail.id,
                        CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb
                    )
                )

            ZoomImageTransitionSource.TimelineDetail ->
                AnalyticsDataCollector.displayScreen(ScreenKind.TimelineZoomImageLoading)

            ZoomImageTransitionSource.ActivityPhotoList ->
                AnalyticsDataCollector.displayScreen(ScreenKind.ActivityPhotoZoomImage4)

            else -> {
            }
        }
    }

    /**
     * The first item's view type decides whether anything is logged. The orientation screen comes
     * from the current index, whose objectInfo must be non-null.
     */
    fun loggingFinishLoadScreenTypeOfImport() {
        if (repository.imageItems.isEmpty()){
            return
        }

        when (repository.imageItems[0].viewType) {
            ViewType.ImportImage ->
                AnalyticsDataCollector.displayScreen(
                    Utils.addUsbExtensionToScreenID(
                        getOrientation(repository.imageItems[repository.currentDisplayIndex].objectInfo!!).id,
                        CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb
                    )
                )

            else -> {
            }

        }
    }

    /**
     * Over USB a dedicated disconnect ID is used. Otherwise the import disconnect ID is passed
     * through addUsbExtensionToScreenID with false.
     */
    fun loggingCameraDisconnectedScreenEvent() {
        if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
            AnalyticsDataCollector.displayScreen(ScreenKind.ImportImageUsbDisconnect.id)
        } else {
            AnalyticsDataCollector.displayScreen(
                Utils.addUsbExtensionToScreenID(
                    ScreenKind.ImportImageDisconnect.id,
                    false
                )
            )
        }
    }

    /**
     * Passes the ScreenKind straight to the collector, without the USB suffix or transition-source
     * handling.
     */
    fun loggingDisplayEvent(screenID: ScreenKind) {
        AnalyticsDataCollector.displayScreen(screenID)
    }

}
