/*
 * Builds and holds the image set for the zoomed image view and routes camera SDK events to the
 * current model. At construction it picks one of three sources: the activity photo list, the first
 * rows of the timeline detail list, or the import image repository's date groups or current search
 * result. Search mode state, error states, the cache manager and the current display index all
 * live in the shared import image repository and are reached through it here. Once clear() has
 * run, the model is null, so later SDK messages are ignored.
 */
package com.elsadex.xapp.repository.importimage

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.compose.runtime.mutableStateMapOf
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ZoomImageTransitionSource
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.model.importimage.CashDataManager
import com.elsadex.xapp.model.importimage.ExifItem
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.MediaType
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.model.importimage.ZoomImageModel
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.importimage.ViewType
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Binding the Handler to the main looper makes handleMessage run on the main thread, whichever
 * thread posts the SDK events.
 */
class ZoomImageRepository(private val importImageRepository: ImportImageRepository = ImportImageRepository.getInstance()) : Handler(Looper.getMainLooper()) {
    val className = ZoomImageRepository::class.java.simpleName

    /**
     * Reads and writes go straight to the shared repository's state flow value, so the branch
     * chosen in init depends on the value it holds at construction.
     */
    var searchModeInitState: SearchModeInitState
        get() {
            return importImageRepository.searchModeInitState.value
        }
        set(value) {
            importImageRepository.searchModeInitState.value = value
        }
    /**
     * Both error properties start as the same state objects the import image repository holds;
     * assigning a new value here does not change that repository.
     */
    var errorState = importImageRepository.errorState
    var cardErrorState = importImageRepository.cardErrorState
    val cashDataManager: CashDataManager
        get() {
            return importImageRepository.cashDataManager
        }
    /**
     * Forwards to the shared repository, so the init loop below and other users of that repository
     * see the same index.
     */
    var currentDisplayIndex: Int
        get() = importImageRepository.currentDisplayIndex
        set(value) {
            importImageRepository.currentDisplayIndex = value
        }

    /**
     * Hold all images to be displayed as a map so we can access the image by its image handle.
     */
    var images: LinkedHashMap<Int, ImportImageData> = linkedMapOf()

    /**
     * Hold all images to be displayed as a list so we can scroll between all images by index.
     */
    var imageItems: List<ImportImageData> = emptyList()

    /**
     * Presents the image currently shown on the screen.
     */
    var model: ZoomImageModel? = ZoomImageModel(this)

    /**
     * These are Compose snapshot maps, so screens reading them recompose when entries change;
     * exifDataMapsClear empties all three together.
     */
    var exifDataMap = mutableStateMapOf<ExifItem, String>()
    var leftExifDataMap = mutableStateMapOf<ExifItem, String>()
    var rightExifDataMap = mutableStateMapOf<ExifItem, String>()
    var latestImageHandle: Int = 0
    var mediaType = MutableStateFlow(MediaType.Image)
    var transitionSource = ZoomImageTransitionSource.ImportImage

    val stopAllCoroutineJob: Job?
        get() = importImageRepository.stopAllCoroutineJob

    /**
     * Checks run in order: activity camera roll first, then timeline detail, else normal import
     * data; the first two need an uninitialized search state and a first item of camera roll type.
     */
    init {

        // カメラロールから遷移された場合はカメラロール上のデータで管理する
        if (searchModeInitState == SearchModeInitState.Uninitialized
            && ActivityRepository.imageItems.isNotEmpty() && ActivityRepository.imageItems.first().viewType == ViewType.CameraRoll
        ) {
            images = ActivityRepository.images
            imageItems = ActivityRepository.imageItems
            transitionSource = ZoomImageTransitionSource.ActivityPhotoList
            // タイムライン詳細から遷移された場合はタイムライン詳細上のデータで管理する
        } else if (searchModeInitState == SearchModeInitState.Uninitialized
            && TimelineDetailRepository.imageItems.isNotEmpty() && TimelineDetailRepository.imageItems.first().viewType == ViewType.CameraRoll
        ) {
            // Under the timeline lock the list is capped at columns times four; e.g. 3 columns
            // gives 12 items, and a list of only 5 items gives 5.
            TimelineDetailRepository.lockTimelineImageInfo.withLock {
                var imageCount = MainApplication.context.resources.getInteger(R.integer.camera_roll_columns_num) * 4
                if (imageCount > TimelineDetailRepository.imageItems.size) {
                    imageCount = TimelineDetailRepository.imageItems.size
                }
                imageItems = TimelineDetailRepository.imageItems.subList(0, imageCount).toMutableList()
                // Keeps only the map entries whose index matches one of the items taken, in the
                // source map's order; Kotlin's Map.filter returns a LinkedHashMap, which the cast
                // relies on.
                images = TimelineDetailRepository.images.filter { image ->
                    imageItems.any { item ->
                        item.index == image.value.index
                    }
                } as LinkedHashMap<Int, ImportImageData>
            }
            transitionSource = ZoomImageTransitionSource.TimelineDetail
        } else {
            transitionSource = ZoomImageTransitionSource.ImportImage

            // 通常のデータ遷移
            images = linkedMapOf()
            val displayImageItems: MutableList<ImportImageData> = mutableListOf()
            // When search is initialized, every date group is flattened into both the map and the
            // list, and currentDisplayIndex follows the item whose handle is the current object
            // handle.
            if (searchModeInitState == SearchModeInitState.Initialized) {
                for (value in importImageRepository.importImageDataList.value) {
                    // 日付ごとのListからデータをセット
                    value.imageHandles.forEach {
                        images[it.handle] = it
                        displayImageItems.add(it)
                        if (importImageRepository.isCurrentDisplay && it.handle == importImageRepository.currentObjectHandle.value) {
                            LogUtil.log(className, "init", "update currentDisplayIndex=" + it.index)
                            importImageRepository.currentDisplayIndex = it.index
                        }
                    }
                }
            } else {
                // 検索結果からより対象データがあるか確認し、あれば最後尾に追加する
                importImageRepository.currentImageByDate.value?.let {
                    // 日付ごとのListからデータをセット
                    images[it.imageHandles.handle] = it.imageHandles
                    displayImageItems.add(it.imageHandles)
                }
            }
            imageItems = displayImageItems
        }

        LogUtil.log(className, "init", "images=[${images.size}] imageItems=[${imageItems.size}]")
    }

    /**
     * The model is cleared with the shared repository before it is set to null, so handleMessage's
     * safe calls drop any later events.
     */
    fun clear() {
        model?.clear(importImageRepository)
        model = null

        images.clear()
        imageItems = emptyList()
    }

    /**
     * Message ids not listed below are logged and otherwise ignored.
     */
    override fun handleMessage(msg: Message) {
        LogUtil.log(className, "handleMessage", "start")
        LogUtil.log(className, "handleMessage", "\twhat:[" + msg.what + "]")

        // Dispatch by message id to the current model
        when (msg.what) {
            ControlFFIR.SDK_EVENTTYPE_RECEIVING -> {
                model?.callbackReceiving(msg)
            }
            ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE -> {
                model?.callbackReceiveComplete(msg)
            }
            ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT -> {
                model?.callbackCameraDisconnect(msg)
            }
            ControlFFIR.SDK_EVENTTYPE_PROPVALUE -> {
                model?.callbackPropValue(msg)
            }
            ControlFFIR.SDK_EVENTTYPE_ERROR -> {
                model?.callbackError()
            }
        }
    }

    fun updateImported(key: String, handle: Int) {
        importImageRepository.updateAlreadyImportFlag(key, handle)
    }

    fun exifDataMapsClear() {
        exifDataMap.clear()
        leftExifDataMap.clear()
        rightExifDataMap.clear()
    }
}
