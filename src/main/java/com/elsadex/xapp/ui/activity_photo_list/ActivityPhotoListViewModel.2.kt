package com.elsadex.xapp.ui.activity_photo_list

import android.os.Looper
import android.view.Window
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.concurrent.withLock

class ActivityPhotoListViewModel: ViewModel(), BTCameraEventManagement, CustomModalDelegate {
    val className: String = this::class.java.simpleName
    private var window: Window? = null
    private var selectedDevice: MutableState<String> = mutableStateOf("")
    var displayImageList: SnapshotStateList<ImageInfoListByDate> = mutableStateListOf()
        private set
    private var displayList: MutableList<String> = mutableListOf()
    private var deviceInfoList: MutableList<PhotoListDeviceInfo> = mutableListOf()
    private var isStill: Boolean = false
    private var shootDate: String = ""
    private var gearKind: ActivityGearKind? = null

    fun initialize(window: Window) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(tag = this.className, methodName = methodName, message = "----->")
        this.window = window
        this.setShowNoPermissionContent((!Utils.isGrantedReadMediaPermission()))

        if(ActivityPhotoListRepository.shootDate.isNotEmpty()) {
            val viewShootDate = ActivityPhotoListRepository.shootDate
            // Keeps the first ten characters and drops every "/", so a ten-character value with
            // two slashes becomes eight characters; anything past the tenth character is ignored.
            this.shootDate = viewShootDate.take(10).replace(oldValue = "/", newValue = "")
        }
        this.isStill = ActivityPhotoListRepository.isStill
        this.gearKind = ActivityPhotoListRepository.gearKind
        // Works on a copy, so later changes to this list do not reach the repository's infoList.
        this.deviceInfoList = ActivityPhotoListRepository.infoList.toMutableList()
        // displayList names stay in the same order as deviceInfoList.
        this.deviceInfoList.forEach {
            displayList.add(it.displayName)
        }
        this.selectedDevice.value = ActivityPhotoListRepository.displayName

        // Without read permission no images are loaded, and only the display event is logged.
        if(this.isShowNoPermissionContent()) {
            loggingDisplayEvent(ScreenKind.ActivityPhotoNoPermission)
        } else if(this.gearKind == ActivityGearKind.Photo) {
            // 撮影日時のみのデータ生成
            this.setTimelineImageInfoMap()
            // イメージデータの数のみの監視
            viewModelScope.launch {
                // Each emission rebuilds from the repository's current items. The collection ends
                // when viewModelScope is cancelled.
                updateImageCount.collect {
                    addTimelineImageInfoMap()
                }
            }
        } else {
            this.getImageInfoMap()
        }

        LogUtil.log(tag = this.className, methodName = methodName, message = "<-----")
    }

    private fun setTimelineImageInfoMap() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(tag = this.className, methodName = methodName, message = "-----> shootDate:${shootDate}")
        // セクションのイメージリストを生成
        val lock = TimelineDetailRepository.lockTimelineImageInfo
        // Held for the whole rebuild, so imageItems cannot change between reading its items and
        // updating the display count.
        lock.withLock {
            val imageInfoList = mutableListOf<ImageInfo>()
            for(imageItem in TimelineDetailRepository.imageItems) {
                // ActivityRepository.imageItems gets the items in the same order as the display
                // list, so the two stay index-aligned.
                ActivityRepository.imageItems.add(imageItem)
                val imageInfo = ImageInfo(
                    id = getDisplayImageCount(),
                    isCreatedThumbnail = mutableStateOf(true),
                    filePath = imageItem.objectInfo?.strInternalName!!,
                    isStill = (if (imageItem.objectInfo == null) (true) else (imageItem.objectInfo!!.format != 8)),
                    corrupt = mutableStateOf(imageItem.compImageState == ImageState.Corrupt),
                )
                imageInfoList.add(imageInfo)
                // Ids come from a running display count, so each entry, placeholder included, gets
                // the next number.
                setDisplayImageCount(getDisplayImageCount() + 1)
            }
            // A placeholder is added only while the camera roll job is still running, so a
            // finished load ends with real images only.
            if(TimelineDetailRepository.cameraRollJob != null && TimelineDetailRepository.cameraRollJob?.isActive == true) {
                // The placeholder has no file path and a false isCreatedThumbnail. Later updates
                // rely on that flag to find it and replace or remove it.
                val checkPlus = ImageInfo(
                    id = getDisplayImageCount(),
                    isCreatedThumbnail = mutableStateOf(false),
                    isStill = isStill,
                )
                imageInfoList.add(checkPlus)
                setDisplayImageCount(getDisplayImageCount() + 1)
            }

            val imageInfoListByDate = ImageInfoListByDate(
                date = shootDate,
                imageInfoList = imageInfoList,
            )
            displayImageList.add(imageInfoListByDate)

        }
        LogUtil.log(tag = this.className, methodName = methodName, message = "<-----")
    }

    private fun addTimelineImageInfoMap() {
        var imageInfoLastList: ImageInfoListByDate? = null
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(tag = this.className, methodName = methodName, message = "-----> shootDate:${shootDate}")
        // セクションのイメージリストを生成
        val lock = TimelineDetailRepository.lockTimelineImageInfo
        lock.withLock {
            // A value of -1 means no more images will arrive, so every displayed entry counts.
            // Otherwise the trailing placeholder is still in the list and must not be counted as
            // an image.
            val checkSize = if (TimelineDetailRepository.updateImageCount.value == -1) {
                // 通知された枚数と最大撮影年月日のイメージデータの枚数が同じ、もう新しい撮影データは無い = -1
                // Imageのcreate画像があれば削除
                getDisplayImageCount()
            } else {
                // 通知された枚数と最大撮影年月日のイメージデータの枚数が異なるので、イメージデータを追加する
                // create時のimageInfoListByDate内のチェックアイコンを除いた有効レコード数
                getDisplayImageCount() - 1
            }
            // new images
            if (checkSize < TimelineDetailRepository.imageItems.size) {
                // Only the section whose date equals shootDate is extended. If none matches,
                // nothing is added.
                for (imageInfoListByDate in displayImageList) {
                    if (imageInfoListByDate.date == shootDate) {
                        imageInfoLastList = imageInfoListByDate
                        break
                    }
                }

                if (imageInfoLastList != null) {
                    // Starts at the index of the trailing placeholder, not after it. With 3 images
                    // plus 1 placeholder (size 4) and 6 repository items, i = 3 fills the
                    // placeholder in place and i = 4 and 5 are appended.
                    for (i in (imageInfoLastList.imageInfoList.size - 1) ..< TimelineDetailRepository.imageItems.size) {
                        ActivityRepository.imageItems.add(TimelineDetailRepository.imageItems[i])
                        if (i == (imageInfoLastList.imageInfoList.size - 1)) {
                            // CheckIcon
                            imageInfoLastList.imageInfoList[i].isCreatedThumbnail = mutableStateOf(true)
                            // ファイルパス更新
                            imageInfoLastList.imageInfoList[i].filePath = TimelineDetailRepository.imageItems[i].objectInfo?.strInternalName!!
                            // isStill更新
                            imageInfoLastList.imageInfoList[i].isStill = (if (TimelineDetailRepository.imageItems[i].objectInfo == null) (true) else (TimelineDetailRepository.imageItems[i].objectInfo!!.format != 8))
                            // 破損マーク更新
                            imageInfoLastList.imageInfoList[i].corrupt = mutableStateOf(TimelineDetailRepository.imageItems[i].compImageState == ImageState.Corrupt)
                        } else {
                            // create画像
                            val imageInfo = ImageInfo(
                                id = getDisplayImageCount(),
                                isCreatedThumbnail = mutableStateOf(true),
                                filePath = TimelineDetailRepository.imageItems[i].objectInfo?.strInternalName!!,
                                isStill = (if (TimelineDetailRepository.imageItems[i].objectInfo == null) (true) else (TimelineDetailRepository.imageItems[i].objectInfo!!.format != 8)),
                                corrupt = mutableStateOf(TimelineDetailRepository.imageItems[i].compImageState == ImageState.Corrupt),
                            )
                            imageInfoLastList.imageInfoList.add(imageInfo)
                            setDisplayImageCount(getDisplayImageCount() + 1)
                        }
                    }
                    // カメラロールの取得処理が終わっていない場合にCheckIconを追加する
                    if(TimelineDetailRepository.updateImageCount.value != -1) {
                        val checkPlus = ImageInfo(
                            id = getDisplayImageCount(),
                            isCreatedThumbnail = mutableStateOf(false),
                            isStill = isStill,
                        )
                        imageInfoLastList.imageInfoList.add(checkPlus)
                        setDisplayImageCount(getDisplayImageCount() + 1)
                    }
                }
            } else {
                // レコード数が取れなくなったらCheckIconは削除
                if (TimelineDetailRepository.updateImageCount.value == -1) {
                    // 最後のレコードがCheckIconであれば削除
                    for (inList in displayImageList) {
                        if (inList.date == shootDate) {
                            imageInfoLastList = inList
                            break
                        }
                    }
                    // The size check keeps last() from throwing on an empty section.
                    if (imageInfoLastList != null && imageInfoLastList.imageInfoList.size >= 1) {
                        // Only a placeholder has isCreatedThumbnail false, so a real image in the
                        // last slot is never removed.
                        if (!imageInfoLastList.imageInfoList.last().isCreatedThumbnail.value) {
                            imageInfoLastList.imageInfoList.removeAt(imageInfoLastList.imageInfoList.lastIndex)
                        }
                    }
                }
            }
        }
        LogUtil.log(tag = this.className, methodName = methodName, message = "<-----")
    }

    fun isActiveGetImageInfoMapThread(): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(tag = this.className, methodName = methodName, message = "----->")

        // When no thread exists, it is reported as not active.
        val isActive: Boolean = ActivityPhotoListRepository.getImageInfoMapThread?.isActive ?: false

        LogUtil.log(tag = this.className, methodName = methodName, message = "<----- isActive=${isActive}")
        return isActive
    }

    fun getImageInfoMap() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(tag = this.className, methodName = methodName, message = "----->")

        // Moves the work off the main thread. Called from any other thread, it runs synchronously
        // on the caller.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            CoroutineScope(Dispatchers.IO).launch {
                startGetImageInfoMap()
            }
        } else {
            startGetImageInfoMap()
        }

        LogUtil.log(tag = this.className, methodName = methodName, message = "<-----")
    }

}
