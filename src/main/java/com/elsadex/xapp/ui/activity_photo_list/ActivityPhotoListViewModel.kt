/*
 * Builds and manages a date-grouped photo grid for one shoot date and one selected device.
 * initialize must run first: it copies the screen inputs from ActivityPhotoListRepository and then
 * fills displayImageList by one of two routes. For the Photo gear kind, the entries come from
 * TimelineDetailRepository's items. Otherwise the MediaStore is queried on an IO coroutine whose
 * job handle is kept in the repository. Every entry has a matching ImportImageData in
 * ActivityRepository.imageItems/images, and both sides are numbered by flat position. Loaders and
 * UI actions (selection, drag selection, zoom, sharing, modals) change the shared lists under
 * `lock` and look entries up by that index.
 */
package com.elsadex.xapp.ui.activity_photo_list

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import android.view.Window
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.InstaxApp
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.dao.FilePathAndDate
import com.elsadex.xapp.model.entity.LocalContentsInfo
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.BoxInfo
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import com.elsadex.xapp.ui.importimage.ViewType
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * context defaults to MainApplication.context and is used here only to read the string resources
 * for modal text.
 */
class ActivityPhotoListViewModel(private val context: Context = MainApplication.context) :
    ViewModel(), BTCameraEventManagement, CustomModalDelegate {

    /**
     * activeButton takes values from this enum. In this class it is set to Zoom when an image is
     * enlarged and back to Inactive when a drag is cancelled or the modal's OK is tapped.
     */
    enum class ButtonState {
        Inactive,
        Share,
        Instax,
        Back,
        Check,
        Zoom
    }

    /**
     * showCustomModal points this at the ViewModel itself, so the modal's button callbacks reach
     * onBtnBlack/onBtnWhite below.
     */
    var modalDelegate: CustomModalDelegate? = null
    var window: Window? = null

    /// Screen parameters
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var systemNavigationViewHeight = mutableStateOf(0)
    var statusBarHeight: Dp = 0.dp
    /// Instax app select
    var selectInstaxApp: InstaxApp? = null
    /// Data from activity
    var shootDate: String = ""
    var gearKind: ActivityGearKind = ActivityGearKind.Camera
    var isStill: Boolean = false
    /**
     * initialize copies this from ActivityPhotoListRepository.infoList. For non-Camera gear, the
     * entry whose displayName equals selectedDevice supplies the name that Exif fields are matched
     * against.
     */
    var deviceInfoList: List<PhotoListDeviceInfo> = mutableListOf()
    /**
     * Holds the display name that drives the MediaStore path filter. selectDeviceName changes it
     * before reloading, because the query reads it.
     */
    var selectedDevice = mutableStateOf("")
    var expandedState = mutableStateOf(false)

    /// image list
    var displayImageList: SnapshotStateList<ImageInfoListByDate> = mutableStateListOf()
    /**
     * Running count of entries, placeholders included while they exist. Each new
     * ImageInfo/ImportImageData takes the current value as its index before the count is
     * incremented.
     */
    var displayImageCount by mutableStateOf(0)
    /**
     * Selection value that selectItems gives to cells newly covered by a drag; uncovered cells get
     * the opposite.
     */
    var startIndexChecked: Boolean = false
    /**
     * Set by scrollToItem to a row position in the sectioned list (one header row per section plus
     * its grid rows); -1 means no pending scroll.
     */
    var isScrollToIndex by mutableStateOf(-1)
    /**
     * startGetAllContentsInfo sets this to true in its finally block.
     */
    var isThreadEnd: Boolean = true
    /**
     * Minimum time in milliseconds the loading indicator stays up on a first load; see
     * disableScreenIndicator.
     */
    private val indicatorHideTime = 1000
    /**
     * Read live from the repository each time. For the Photo gear kind, initialize collects it and
     * rebuilds the timeline section on every emission, and addTimelineImageInfoMap treats -1 as
     * the end of incoming data.
     */
    private val updateImageCount: StateFlow<Int>
        get() = TimelineDetailRepository.updateImageCount

    /// Status
    var isShowIndicator by mutableStateOf(false)
    var isFinished by mutableStateOf(false)
    var isShowNoPermissionContent by mutableStateOf(false)
    var isShowNoPhotoContent by mutableStateOf(false)

    /// image list manage
    private val initialSingleAddCount: Int = 50 // 最初の1-50枚を単独ずつ
    private val bulkAddCountAfterInitial: Int = 200 // 最初の分以降はまとめて200枚ずつ追加

    /// Select mode
    var isSelectMode by mutableStateOf(false)
    var selectedNum by mutableStateOf(0)
    var isDragging by mutableStateOf(false)
    /**
     * Not read or written by any method in this class.
     */
    var boxPositions: MutableList<BoxInfo> = mutableListOf()
    /**
     * The index where the current drag began; selectItems builds its covered range from here to
     * the finger's index, and -1 means no drag.
     */
    var startDragIndex: Int = -1
    /**
     * Last index handled by selectItems, so repeated move events over the same cell do no work;
     * reset to -1 by cancelSelectItems.
     */
    private var draggingBeforeIndex = -1

    /// Zoom mode
    var zoomedImage by mutableStateOf<ImageBitmap?>(null)
    var zoomedImageInfo: ImageInfo? = null
    var zoomed by mutableStateOf(false)
    /**
     * Centre of the tapped cell, computed from its top-left offset plus half its size.
     */
    var startPosition by mutableStateOf(Offset.Zero)

    /// InstaxApp list
    var instaxInstalled = mutableStateListOf<Pair<InstaxApp, Boolean>>()
    val isShowBottomSheet: MutableState<Boolean> = mutableStateOf(false)
    val isShowBottomSelectViewForBackGround: MutableState<Boolean> = mutableStateOf(false)

    /// Click start instax intent
    val instaxIntent = mutableStateOf<Intent?>(null)
    /// Modal
    var modalType = ModalType.BlackButton3
    var modalBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted
    var isShowCustomModal by mutableStateOf(false)
    var modalTitle = ""
    var modalSubTitle = ""
    var modalMessages: Array<String> = arrayOf()
    var modalButtonTitle = ""
    var modalCancelButtonTitle = ""

    /// Analytics
    var screenID: ScreenKind = ScreenKind.ActivityPhotoList1

    var activeButton: ButtonState = ButtonState.Inactive

    var isShowFullScreenIndicator by mutableStateOf(false)

    val className: String = this::class.java.simpleName
    /**
     * initialize appends the display name of each device here on every call.
     */
    private var displayList: MutableList<String> = mutableListOf()

    fun initialize(window: Window) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className = this.className, methodName = methodName, format = "----->")
        this.window = window
        // The permission check comes first; when read-media permission is missing, neither loading
        // route runs and only the no-permission screen is logged.
        this.isShowNoPermissionContent = (!Utils.isGrantedReadMediaPermission())

        if(ActivityPhotoListRepository.shootDate.isNotEmpty()) {
            val viewShootDate = ActivityPhotoListRepository.shootDate
            this.shootDate = viewShootDate.take(10).replace(oldValue = "/", newValue = "")
        }
        this.isStill = ActivityPhotoListRepository.isStill
        this.gearKind = ActivityPhotoListRepository.gearKind
        // The device list is copied so later changes to the repository's list do not change this
        // one.
        this.deviceInfoList = ActivityPhotoListRepository.infoList.toMutableList()
        this.deviceInfoList.forEach {
            displayList.add(it.displayName)
        }
        this.selectedDevice.value = ActivityPhotoListRepository.displayName

        // Exactly one of three routes runs: no permission, the timeline route for Photo gear, or
        // the MediaStore route for every other gear kind.
        if(this.isShowNoPermissionContent) {
            loggingDisplayEvent(ScreenKind.ActivityPhotoNoPermission)
        } else if(this.gearKind == ActivityGearKind.Photo) {
            // 撮影日時のみのデータ生成
            this.setTimelineImageInfoMap()
            // イメージデータの数のみの監視
            viewModelScope.launch {
                // The collector lives as long as viewModelScope. Each new count re-runs
                // addTimelineImageInfoMap, which works out for itself how many entries are new.
                updateImageCount.collect {
                    addTimelineImageInfoMap()
                }
            }
        } else {
            // Starts the MediaStore route, which clears any previous lists before loading.
            this.getImageInfoMap()
        }

        LogUtil.log(className = this.className, methodName = methodName, format = "<-----")
    }

    /**
     * Builds the single section dated shootDate from TimelineDetailRepository.imageItems while
     * holding that repository's lock, so the item list cannot change mid-copy. Each item is also
     * appended to ActivityRepository.imageItems. Each ImageInfo gets the running displayImageCount
     * as its index, and it counts as a still unless its objectInfo format is 8. When there are no
     * items and no active job, a section with an empty list is still added.
     */
    private fun setTimelineImageInfoMap() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className = this.className, methodName = methodName, format = "-----> shootDate:${shootDate}")
        // セクションのイメージリストを生成
        val lock = TimelineDetailRepository.lockTimelineImageInfo
        lock.withLock {
            val imageInfoList = mutableListOf<ImageInfo>()
            for(imageItem in TimelineDetailRepository.imageItems) {
                ActivityRepository.imageItems.add(imageItem)
                val imageInfo = ImageInfo(
                    index = displayImageCount,
                    isCreatedThumbnail = mutableStateOf(true),
                    filePath = imageItem.objectInfo?.strInternalName!!,
                    isStill = (if (imageItem.objectInfo == null) (true) else (imageItem.objectInfo!!.format != 8)),
                    isCorrupt = mutableStateOf(imageItem.compImageState == ImageState.Corrupt),
                )
                imageInfoList.add(imageInfo)
                displayImageCount = displayImageCount + 1
            }
            // While the repository's camera-roll job is still running, a placeholder entry is
            // appended with isCreatedThumbnail false and counted in displayImageCount.
            // addTimelineImageInfoMap relies on this when it subtracts one from the count.
            if(TimelineDetailRepository.cameraRollJob != null && TimelineDetailRepository.cameraRollJob?.isActive == true) {
                val checkPlus = ImageInfo(
                    index = displayImageCount,
                    isCreatedThumbnail = mutableStateOf(false),
                    isStill = isStill,
                )
                imageInfoList.add(checkPlus)
                displayImageCount = displayImageCount + 1
            }

            val imageInfoListByDate = ImageInfoListByDate(
                date = shootDate,
                _imageInfoList = imageInfoList,
            )
            displayImageList.add(imageInfoListByDate)

        }
        LogUtil.log(className = this.className, methodName = methodName, format = "<-----")
    }

    /**
     * Brings the shootDate section in line with a grown TimelineDetailRepository.imageItems.
     * checkSize is the number of real entries shown, excluding the trailing placeholder unless the
     * stream has ended. Worked example: 10 real entries plus a placeholder give displayImageCount
     * 11 and checkSize 10, and the repository now holds 13 items. The loop covers i = 10..12. At i
     * = 10 it fills the placeholder slot in place with item 10. At i = 11 and 12 it appends new
     * entries. A new placeholder is then added if loading continues, so displayImageCount ends at
     * 14.
     */
    internal fun addTimelineImageInfoMap() {
        var imageInfoLastList: ImageInfoListByDate? = null
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className = this.className, methodName = methodName, format = "-----> shootDate:${shootDate}")
        // セクションのイメージリストを生成
        val lock = TimelineDetailRepository.lockTimelineImageInfo
        lock.withLock {
            val checkSize = if (TimelineDetailRepository.updateImageCount.value == -1) {
                // 通知された枚数と最大撮影年月日のイメージデータの枚数が同じ、もう新しい撮影データは無い = -1
                // Imageのcreate画像があれば削除
                displayImageCount
            } else {
                // 通知された枚数と最大撮影年月日のイメージデータの枚数が異なるので、イメージデータを追加する
                // create時のimageInfoListByDate内のチェックアイコンを除いた有効レコード数
                displayImageCount - 1
            }
            // new images
            if (checkSize < TimelineDetailRepository.imageItems.size) {
                // Only the section whose date equals shootDate is updated; other sections are left
                // alone.
                for (imageInfoListByDate in displayImageList) {
                    if (imageInfoListByDate.date == shootDate) {
                        imageInfoLastList = imageInfoListByDate
                        break
                    }
                }

                if (imageInfoLastList != null) {
                    // The range starts at the section's last slot, which holds the placeholder, so
                    // that slot is reused for the first new item instead of leaving a gap.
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
                            imageInfoLastList.imageInfoList[i].isCorrupt = mutableStateOf(TimelineDetailRepository.imageItems[i].compImageState == ImageState.Corrupt)
                        } else {
                            // create画像
                            val imageInfo = ImageInfo(
                                index = displayImageCount,
                                isCreatedThumbnail = mutableStateOf(true),
                                filePath = TimelineDetailRepository.imageItems[i].objectInfo?.strInternalName!!,
                                isStill = (if (TimelineDetailRepository.imageItems[i].objectInfo == null) (true) else (TimelineDetailRepository.imageItems[i].objectInfo!!.format != 8)),
                                isCorrupt = mutableStateOf(TimelineDetailRepository.imageItems[i].compImageState == ImageState.Corrupt),
                            )
                            imageInfoLastList.imageInfoList.add(imageInfo)
                            displayImageCount = displayImageCount + 1
                        }
                    }
                    // カメラロールの取得処理が終わっていない場合にCheckIconを追加する
                    if(TimelineDetailRepository.updateImageCount.value != -1) {
                        // A fresh placeholder goes back at the end whenever the count stream has
                        // not reported -1.
                        val checkPlus = ImageInfo(
                            index = displayImageCount,
                            isCreatedThumbnail = mutableStateOf(false),
                            isStill = isStill,
                        )
                        imageInfoLastList.imageInfoList.add(checkPlus)
                        displayImageCount = displayImageCount + 1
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
                    // The trailing entry is removed only when it is a placeholder, i.e. its
                    // thumbnail flag is false.
                    if (imageInfoLastList != null && imageInfoLastList.imageInfoList.size >= 1) {
                        if (!imageInfoLastList.imageInfoList.last().isCreatedThumbnail.value) {
                            imageInfoLastList.imageInfoList.removeAt(imageInfoLastList.imageInfoList.lastIndex)
                        }
                    }
                }
            }
        }
        LogUtil.log(className = this.className, methodName = methodName, format = "<-----")
    }

    /**
     * Reports whether the MediaStore loading job stored in ActivityPhotoListRepository is running;
     * a null job counts as not active.
     */
    fun isActiveGetImageInfoMapThread(): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className = this.className, methodName = methodName, format = "----->")

        val isActive: Boolean = ActivityPhotoListRepository.getImageInfoMapThread?.isActive ?: false

        LogUtil.log(className = this.className, methodName = methodName, format = "<----- isActive=${isActive}")
        return isActive
    }

    /**
     * When called on the main thread, the restart goes to a plain IO-dispatcher coroutine, so the
     * repository waits inside startGetImageInfoMap do not run on the main thread. From any other
     * thread it runs inline.
     */
    fun getImageInfoMap() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className = this.className, methodName = methodName, format = "----->")

        if(Looper.myLooper() == Looper.getMainLooper()) {
            CoroutineScope(Dispatchers.IO).launch {
                startGetImageInfoMap()
            }
        } else {
            startGetImageInfoMap()
        }

        LogUtil.log(className = this.className, methodName = methodName, format = "<-----")
    }

    /**
     * Deletes one entry everywhere it is mirrored, inside a viewModelScope coroutine and under
     * `lock`. It removes the entry from its section and drops the section if it becomes empty. It
     * removes the repository item with the same file path, renumbers the repository and display
     * indices, decrements displayImageCount and deletes the local contents row. If the entry is in
     * no section, nothing changes.
     */
    fun removeImageInfo(imageInfo: ImageInfo) {
        val methodName = Utils.getMethodName(
            object : Any() {}.javaClass.enclosingMethod)
        viewModelScope.launch {
            LogUtil.log(
                className, methodName,
                "-----> imageInfo:${imageInfo}"
            )

            lock.withLock {
                displayImageList.firstOrNull {
                    it.imageInfoList.contains(imageInfo)
                }?.let { imageInfoListByDate ->
                    // delete from group
                    val i =
                        imageInfoListByDate.imageInfoList.indexOf(imageInfo) // index of group
                    // The position within the section comes from indexOf, so the entry's own index
                    // field is not trusted here.
                    imageInfoListByDate.imageInfoList.removeAt(i)

                    if (imageInfoListByDate.imageInfoList.isEmpty()) {
                        // if no images in group then delete group
                        displayImageList.remove(imageInfoListByDate) // remove group from list
                    }

                    // data for delete local contents info
                    val filePath = imageInfo.filePath

                    // delete local
                    ActivityRepository.imageItems.removeIf { importImageData ->
                        importImageData.objectInfo?.strInternalName == imageInfo.filePath
                    }
                    ActivityRepository.imageItems.forEachIndexed { index, imageHandleData ->
                        imageHandleData.index = index
                        imageHandleData.handle = index
                    }

                    // The images map is cleared and refilled so its keys equal the new positions.
                    // For example, after removing position 2 of 5, the old items 3 and 4 are
                    // stored under keys 2 and 3.
                    ActivityRepository.images.clear()
                    ActivityRepository.imageItems.forEachIndexed { index, imageHandleData ->
                        imageHandleData.index = index
                        imageHandleData.handle = index
                        ActivityRepository.images[index] = imageHandleData
                    }

                    // Only the timeline route has a TimelineDetailRepository copy that also needs
                    // the deletion.
                    if (gearKind == ActivityGearKind.Photo) {
                        TimelineDetailRepository.deleteImageInfo(imageInfo)
                    }

                    // Renumber images.
                    displayImageList.flatMap {
                        it.imageInfoList
                    }.forEachIndexed { index, imageInfo ->
                        imageInfo.index = index
                    }

                    displayImageCount = (
                        displayImageCount - 1
                    )

                    // Delete local contents info.
                    LocalContentsInfoRepository.deleteLocalContentsInfoByFilePaths(
                        filePaths = listOf(filePath)
                    )
                    // Leaves the coroutine right after the first matching section has been
                    // handled.
                    return@launch
                }
            }

            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Restarts the MediaStore load. The timeline jobs and any earlier load are stopped before the
     * lists are cleared, so the cleared lists are not refilled by an earlier writer. It then
     * resets the count and the flags, shows the indicator and launches the new job.
     */
    private fun startGetImageInfoMap() {
        val methodName = Utils.getMethodName(
            object : Any() {}.javaClass.enclosingMethod
        )
        LogUtil.log(className, methodName, "----->")

        TimelineDetailRepository.waitCancelCameraRollJob()
        TimelineDetailRepository.waitCancelInsertLocalContent()
        ActivityPhotoListRepository.stopGetImageInfoMapThread()

        clearMap()

        displayImageCount = 0

        isShowIndicator = true

        loggingDisplayEvent(screenID = ScreenKind.ActivityPhotoList1)

        isFinished = false

        // The launched job runs StartGetImageInfoMapCoroutine with this ViewModel on the IO
        // dispatcher. Its handle is the one startGetAllContentsInfo and setContentsInfo poll to
        // decide whether to continue.
        val job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                StartGetImageInfoMapCoroutine(this@ActivityPhotoListViewModel, methodName).run()
            }
        }

        // The job handle is published only after launch, so isActiveGetImageInfoMapThread and the
        // loader's checks see the new job from here on.
        ActivityPhotoListRepository.getImageInfoMapThread = job

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Guards displayImageList and the section lists against the loader coroutine and UI actions
     * changing them at the same time; ReentrantLock lets a holder re-enter it.
     */
    val lock = ReentrantLock()

    /**
     * startGetAllContentsInfo skips any path found here, and deletes the database row of a listed
     * path whose file no longer exists.
     */
    val registeredFilePaths: MutableList<String> = mutableListOf()

    /**
     * 端末内から画像情報を取得する。
     */
    fun startGetAllContentsInfo() {
        val methodName: String = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        LogUtil.log(
            className,
            methodName,
            "----->"
        )
        // Does nothing unless the stored loading job is active, so it only proceeds when called
        // while that job runs.
        if (ActivityPhotoListRepository.getImageInfoMapThread?.isActive != true) {
            return
        }
        var startStillScreenIndicator: LocalDateTime? = null
        // A start time is kept only when nothing is on screen yet; disableScreenIndicator then
        // holds the indicator for at least indicatorHideTime.
        if (displayImageCount == 0) {
            startStillScreenIndicator = LocalDateTime.now() //可視化
        }

        val contentResolver: ContentResolver = MainApplication.instance.contentResolver
        var uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        var fileType = 1

        // Video mode switches both the queried collection and the fileType value passed to
        // getExifInfo.
        if (!isStill) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            fileType = 3
        }
        val callPath: Array<String> = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        )
        // where句の設定
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        var deviceName = ""
        // For Camera gear the rows are filtered by file path with a LIKE pattern built from the
        // selected device name. Other gear kinds are filtered after reading, by comparing Exif
        // fields.
        if (gearKind == ActivityGearKind.Camera) {
            selection = "${MediaStore.Images.ImageColumns.DATA} LIKE ? "
            // Two fixed prefixes are removed from the device name before it is used in the path
            // pattern.
            val name = selectedDevice.value.replace("FUJIFILM ", "").replace("X half ", "")
            // When the name contains the _32_01_014 resource text, the pattern comes from the
            // _31_16_034 format resource filled with the part of the name before its first
            // newline. The other branches match the name anywhere, or only as the end of a folder
            // name followed by a slash, so "ABC" matches ".../ABC/file".
            if (selectedDevice.value.contains(MainApplication.context.getString(R.string._32_01_014))){
                selectionArgs = arrayOf("%${Utils.formatCustom(MainApplication.context.getString(R.string._31_16_034), name.substring(0, name.indexOf("\n")) , "%")}")
            } else if (selectedDevice.value.contains("X half ")) {
                selectionArgs = arrayOf("%${name}%")
            } else {
                selectionArgs = arrayOf("%${name}/%")
            }
        } else {
            // first requires a device entry whose displayName equals selectedDevice. Its
            // abbreviationName is the value matched against the Exif fields later.
            val deviceInfo : PhotoListDeviceInfo = deviceInfoList.first { it.displayName == selectedDevice.value }
            deviceName = deviceInfo.abbreviationName
        }

        if (shootDate.isNotEmpty()) {
            val date = Utils.addTimeInfo(shootDate)
            val startTime: LocalDateTime? = Utils.convertStringLocalToLocal(date)
            // The range ends at the last millisecond of 23:59:59 on the same local day as the start.
            val endTime = startTime?.let {
                LocalDateTime.of(
                    it.year,
                    it.monthValue,
                    it.dayOfMonth,
                    23,
                    59,
                    59,
                    999_999_999
                )
            }

            // The bounds are epoch milliseconds in the device's default zone, turned into strings
            // because ContentResolver selection arguments are strings.
            val startTimestamp =
                startTime?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
                    .toString()
            val endTimestamp = endTime?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
                .toString()

            // The date range is ANDed onto the path filter when one exists; otherwise it becomes
            // the whole selection.
            if (!selection.isNullOrEmpty()) {
                selection += " AND (${MediaStore.Images.ImageColumns.DATE_TAKEN} >= ? AND ${MediaStore.Images.ImageColumns.DATE_TAKEN} <= ?)"
                selectionArgs = selectionArgs!!.plus(
                    arrayOf(
                        startTimestamp,
                        endTimestamp
                    )
                )
            } else {
                selectionArgs = arrayOf(startTimestamp, endTimestamp)
                selection =
                    "(${MediaStore.Images.ImageColumns.DATE_TAKEN} >= ? AND ${MediaStore.Images.ImageColumns.DATE_TAKEN} <= ?)"
            }
        }

        // Newest first, so days arrive in descending order. The grouping below expects each new
        // day to be older than the sections already built.
        val orderBy = "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC"
        // A null cursor skips the loop, but the finally block still removes placeholders and ends
        // the job.
        val cursor = contentResolver.query(uri, callPath, selection, selectionArgs, orderBy)
        try {
            cursor?.use { cursor ->
                val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)
                var imageList = mutableListOf<ImageInfo>()
                var lastDate = ""
                var indexCount = 0

                while (cursor.moveToNext()) {
                    // Each row first checks for cancellation. Once the job is inactive, both the
                    // pending batch and all sections are cleared and the loop stops.
                    if (ActivityPhotoListRepository.getImageInfoMapThread?.isActive != true) {
                        imageList.clear()
                        displayImageList.clear()
                        LogUtil.log(className, methodName, "getImageInfoMapThread is not active.")
                        break
                    }
                    val dateTaken = cursor.getLong(dateColumn)
                    val filepath: String;
                    val filepathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    filepath = cursor.getString(filepathColumn);
                    val deviceNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

                    val deviceNameForDB = cursor.getString(deviceNameColumn)

                    val file = File(filepath)
                    // A file that no longer exists but is registered loses its database row and is
                    // skipped. An unregistered missing file goes on to the steps below.
                    if (!file.exists()) {
                        // 登録済みで実体の無いファイルはDBから削除する
                        if (registeredFilePaths.contains(filepath)) {
                            LocalContentsInfoRepository.deleteLocalContentsInfoByFilePaths(
                                listOf(filepath)
                            )
                            continue
                        }
                    }
                    if (registeredFilePaths.contains(filepath)) {
                        LogUtil.log(className, methodName, "already $filepath.")
                        continue
                    }

                    // The capture timestamp is split into a day key and a time string in the
                    // default zone. Day keys are zero-padded year-month-day, so comparing them as
                    // strings gives the same order as comparing the dates.
                    val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                    var contentieCaptureDayString: String =
                        sdf.format(dateTaken)
                    val sdf2 = SimpleDateFormat("HHmmssSSS", Locale.getDefault())
                    var contentieCaptureTimeString: String =
                        sdf2.format(dateTaken)
                    var info: LocalContentsInfo

                    val capturedFromFuji: Boolean = filepath.contains("FUJIFILM ")
                    // Exif data is read without being inserted (insertExifInfo = false); the row
                    // is inserted below from these values.
                    val localInfo = Utils.getExifInfo(
                        filepath,
                        deviceNameForDB,
                        capturedFromFuji,
                        insertExifInfo = false,
                        fileType
                    )
                    // For non-Camera gear a file is kept only when one of its lens or film
                    // simulation fields, left or right, equals the device's abbreviation.
                    if (gearKind != ActivityGearKind.Camera) {
                        if (localInfo.lensName != deviceName && localInfo.filmSimulation != deviceName
                            && localInfo.lensNameRight != deviceName && localInfo.filmSimulationRight != deviceName) {
                            continue
                        }
                    }
                    info = LocalContentsInfo(
                        filePath = filepath,
                        isTransferred = localInfo.isTransferred,
                        isSupportedInnerAppDB = localInfo.isSupportedInnerAppDB,
                        subjectType = localInfo.subjectType,
                        subjectCredibility = localInfo.subjectCredibility,
                        fileType = localInfo.fileType,
                        captureDate = contentieCaptureDayString,
                        captureTime = contentieCaptureTimeString,
                        cameraName = localInfo.cameraName,
                        lensName = localInfo.lensName,
                        filmSimulation = localInfo.filmSimulation,
                        is2in1 = localInfo.is2in1,
                        fileTypeRight = localInfo.fileTypeRight,
                        captureDateRight = localInfo.captureDayRight,
                        captureTimeRight = localInfo.captureTimeRight,
                        cameraNameRight = localInfo.cameraNameRight,
                        lensNameRight = localInfo.lensNameRight,
                        filmSimulationRight = localInfo.filmSimulationRight
                    )

                    // Each accepted file is inserted as its own single-row batch before it is
                    // added to the display lists.
                    LocalContentsInfoRepository.insertLocalContents(
                        listOf(
                            info
                        )
                    )

                    lock.withLock {
                        // The first accepted row hides the indicator and seeds a section with a
                        // placeholder entry (thumbnail flag false). That placeholder is kept at
                        // the end of the oldest section while loading continues.
                        if(displayImageList.isEmpty()){
                            disableScreenIndicator(startDate = startStillScreenIndicator)
                            // 読み込み中表示用の項目(サムネイル未作成)を末尾に置く
                            displayImageList.add(
                                ImageInfoListByDate(
                                    contentieCaptureDayString,
                                    mutableStateListOf(
                                        ImageInfo(
                                            displayImageCount + 1,
                                            mutableStateOf(false),
                                            isStill = isStill
                                        )
                                    )
                                )
                            )
                            lastDate = contentieCaptureDayString
                        }
                        val imageInfoListByDate: ImageInfoListByDate? =
                            displayImageList.firstOrNull { imageInfoListByDate: ImageInfoListByDate -> imageInfoListByDate.date == contentieCaptureDayString }

                        // A day with no section yet first flushes the pending batch into the
                        // previous day's section, ahead of any placeholder, and then creates a
                        // section for the new day.
                        if (imageInfoListByDate == null) {
                            // 溜めている項目を前の日付へ反映する
                            if (imageList.isNotEmpty()) {
                                displayImageList.firstOrNull { it.date == lastDate }?.let { item ->
                                    val lastImageInfo = item.imageInfoList.lastOrNull()
                                    if (lastImageInfo?.isCreatedThumbnail?.value == false) {
                                        item.imageInfoList.addAll(item.imageInfoList.lastIndex, imageList)
                                    } else {
                                        item.imageInfoList.addAll(imageList)
                                    }
                                    imageList.clear()
                                }
                            }
                            val newImageInfoListByDate = ImageInfoListByDate(
                                contentieCaptureDayString,
                                mutableStateListOf()
                            )
                            val oldestImageInfoListByDate = displayImageList.minByOrNull { it.date }
                            // When the new day is older than every existing section, which is the
                            // normal case with descending order, the placeholder moves from the
                            // old oldest section to the new one.
                            if (oldestImageInfoListByDate?.date!! > contentieCaptureDayString) {
                                // 読み込み中表示用の項目を新しい日付へ移す
                                oldestImageInfoListByDate.imageInfoList.removeAt(oldestImageInfoListByDate.imageInfoList.lastIndex)
                                displayImageList.add(newImageInfoListByDate)
                                newImageInfoListByDate.imageInfoList.add(
                                    ImageInfo(
                                        displayImageCount + 1,
                                        mutableStateOf(false),
                                        isStill = isStill
                                    )
                                )
                            }
                            val imageInfo = ImageInfo(
                                displayImageCount,
                                mutableStateOf(true),
                                filepath,
                                isStill
                            )
                            // The section is still empty only when the day was not older than all
                            // others. In that case it is added, sorted into place by descending
                            // date, and every display index is renumbered.
                            if (newImageInfoListByDate.imageInfoList.isEmpty()) {
                                displayImageList.add(newImageInfoListByDate)
                                newImageInfoListByDate.imageInfoList.add(imageInfo)
                                displayImageList.sortByDescending { it.date }
                                displayImageList.flatMap { it.imageInfoList }.forEachIndexed { index, item ->
                                    item.index = index
                                }
                            } else {
                                val lastImageInfo = newImageInfoListByDate.imageInfoList.lastOrNull()
                                if (lastImageInfo?.isCreatedThumbnail?.value == false) {
                                    newImageInfoListByDate.imageInfoList.add(newImageInfoListByDate.imageInfoList.lastIndex, imageInfo)
                                } else {
                                    newImageInfoListByDate.imageInfoList.add(imageInfo)
                                }
                            }
                        } else {
                            val imageInfo = ImageInfo(
                                displayImageCount,
                                mutableStateOf(true),
                                filepath,
                                isStill
                            )

                            // indexCount is never reset, so the first 50 additions to existing
                            // sections are inserted one at a time. Later ones are buffered and
                            // added 200 at a time. For 300 rows of one day: rows 1–50 go in
                            // singly, rows 51–250 are flushed as one batch, and rows 251–300 are
                            // flushed after the loop.
                            if (indexCount < initialSingleAddCount) {
                                //1件ずつ
                                val lastImageInfo = imageInfoListByDate.imageInfoList.lastOrNull()
                                // New entries always go before a trailing placeholder so the
                                // loading marker stays last.
                                if (lastImageInfo?.isCreatedThumbnail?.value == false) {
                                    imageInfoListByDate.imageInfoList.add(imageInfoListByDate.imageInfoList.lastIndex, imageInfo)
                                } else {
                                    imageInfoListByDate.imageInfoList.add(imageInfo)
                                }
                                indexCount++
                            } else {
                                //bulkAddCountAfterInitial 件ずつ
                                imageList.add(imageInfo)
                                if (imageList.size >= bulkAddCountAfterInitial) {
                                    val lastImageInfo = imageInfoListByDate.imageInfoList.lastOrNull()
                                    if (lastImageInfo?.isCreatedThumbnail?.value == false) {
                                        imageInfoListByDate.imageInfoList.addAll(imageInfoListByDate.imageInfoList.lastIndex, imageList)
                                    } else {
                                        imageInfoListByDate.imageInfoList.addAll(imageList)
                                    }
                                    imageList.clear()
                                }
                            }
                        }

                        val lastDisplayDate = displayImageList.lastOrNull()?.date ?: ""
                        // When the last section's day is earlier than this row's day and no batch
                        // is pending, all display indices are renumbered in flat order.
                        if (lastDisplayDate < contentieCaptureDayString) {
                            if (imageList.isEmpty()) {
                                displayImageList.flatMap { it.imageInfoList }.forEachIndexed { index, item ->
                                    item.index = index
                                }
                            }
                        }

                        // Mirror entry for ActivityRepository, numbered with the same running
                        // count as the display entry and marked Cached for both image states.
                        val importImageData = ImportImageData(
                            displayImageCount,
                            displayImageCount,
                            ViewType.CameraRoll,
                            _initialImageState = ImageState.Cached,
                            _initialCompImageState = ImageState.Cached
                        )
                        importImageData.imageState = ImageState.Cached
                        importImageData.compImageState = ImageState.Cached
                        importImageData.objectInfo = ImageInformation()
                        importImageData.objectInfo!!.strInternalName = filepath
                        val objectInfo = importImageData.objectInfo!!
                        // The format is chosen the same way as in setContentsInfo: raf files,
                        // other stills and non-stills each get their own value. The non-still
                        // value is the one that isStill checks elsewhere.
                        objectInfo.format = if (isStill) {
                            if (filepath.lowercase().endsWith("raf")) 15 else 7
                        } else {
                            8
                        }

                        // A row outside the last section is inserted into imageItems at its flat
                        // position: the pending batch size, plus every entry in later-day
                        // sections, plus the same-day section's size minus one. For example, with
                        // nothing pending, a later day holding 4 entries and the same day holding
                        // 3, the row goes to position 6.
                        if (contentieCaptureDayString != displayImageList.lastOrNull()?.date) {
                            // 新しい日付側に並ぶ件数から挿入位置を求める
                            var insertIndex = imageList.size
                            val laterDateLists = displayImageList.filter { it.date >= contentieCaptureDayString }
                            for (item in laterDateLists) {
                                if (item.date > contentieCaptureDayString) {
                                    insertIndex += item.imageInfoList.size
                                } else if (item.date == contentieCaptureDayString) {
                                    insertIndex += item.imageInfoList.size - 1
                                }
                            }
                            importImageData.index = insertIndex
                            importImageData.handle = insertIndex
                            ActivityRepository.images[displayImageCount] = importImageData
                            ActivityRepository.imageItems.add(insertIndex, importImageData)
                            // After insertion, imageItems is sorted and renumbered, and images is
                            // rebuilt, so keys, index and handle all equal list position.
                            ActivityRepository.imageItems.sortBy { it.index }
                            ActivityRepository.imageItems.forEachIndexed { index, item ->
                                item.index = index
                                item.handle = index
                            }
                            ActivityRepository.images.clear()
                            ActivityRepository.imageItems.forEachIndexed { index, item ->
                                item.index = index
                                item.handle = index
                                ActivityRepository.images[index] = item
                            }
                        } else {
                            // A row in the last section is appended to the end, keyed by its
                            // handle.
                            ActivityRepository.images[importImageData.handle] = importImageData
                            ActivityRepository.imageItems.add(importImageData)
                        }
                        // The count goes up only after both the display entry and the mirror entry
                        // have used the current value.
                        displayImageCount++
                    }
                    lastDate = contentieCaptureDayString
                }
                if (imageList.isNotEmpty()) {
                    // Whatever is left in the batch after the last row goes into the last day's
                    // section, ahead of any placeholder.
                    displayImageList.firstOrNull{ it.date == lastDate }?.let { item ->
                        val lastImageInfo = item.imageInfoList.lastOrNull()
                        if (lastImageInfo?.isCreatedThumbnail?.value == false) {
                            item.imageInfoList.addAll(item.imageInfoList.lastIndex, imageList)
                        } else {
                            item.imageInfoList.addAll(imageList)
                        }
                        imageList.clear()
                    }
                }
            }

        } catch (ex: Exception) {
            LogUtil.log(
                className,
                "startGetAllContentsInfo",
                "Exception: ${ex.stackTraceToString()}",
                LogUtil.LogLevel.ERROR
            )
        } finally {
            cursor?.close()
            LogUtil.log(
                className,
                " GetImageInfoMapThread",
                "not canceled.$selectedDevice"
            )
            // The placeholder is removed from the last section when the load finishes, stops or
            // fails; an entry with a finished thumbnail is never removed.
            lock.withLock {
                val lastDisplayImageList =
                    displayImageList?.lastOrNull()?.imageInfoList
                if (!lastDisplayImageList.isNullOrEmpty()
                    && !lastDisplayImageList[lastDisplayImageList.lastIndex].isCreatedThumbnail.value
                ) {
                    lastDisplayImageList.removeAt(lastDisplayImageList.lastIndex)
                }
            }
            disableScreenIndicator(startDate = startStillScreenIndicator)
            // The no-photo view is shown when the load ends with no entries at all.
            isShowNoPhotoContent = displayImageCount == 0
            isThreadEnd = true
            // Clearing the job handle makes isActiveGetImageInfoMapThread report false and makes
            // later calls of this method return at once.
            ActivityPhotoListRepository.getImageInfoMapThread = null

            LogUtil.log(
                className,
                methodName,
                "<----- displayImageList:${displayImageList.size} displayImageCount:$displayImageCount"
            )
        }
    }

    /**
     * 一定時間後にインディケータを非表示にする
     *
     * @param startDate 起動前 - カウントアップのスタート日時
     */
    internal fun disableScreenIndicator(startDate: LocalDateTime?) {
        // タイマーチェック
        if (startDate == null) {
            // With no start time the indicator hides immediately and no screen event is logged.
            isShowIndicator = false
            return
        }

        val timeDiff = ChronoUnit.MILLIS.between(
            startDate,
            LocalDateTime.now()
        )
        // For example, if the start was 300 ms ago, 700 ms is left and a coroutine waits that long
        // before hiding. At 1000 ms or more the indicator hides at once, and both routes log the
        // list screen.
        if (timeDiff >= indicatorHideTime) {
            isShowIndicator = false

            // ログイベント処理:写真一覧画面表示
            loggingDisplayEvent(
                screenID = ScreenKind.ActivityPhotoList
            )
        } else {
            // 表示時間 - 経過時間分待つ
            val holdTime = indicatorHideTime - timeDiff
            // The delayed hide runs on a Default-dispatcher scope that is not tied to
            // viewModelScope.
            val mainScope = CoroutineScope(Dispatchers.Default)
            mainScope.launch {
                delay(holdTime)
                isShowIndicator = false
                loggingDisplayEvent(
                    screenID = ScreenKind.ActivityPhotoList
                )
            }
        }
    }

    /**
     * 表示可能なコンテンツ一覧に分類
     *
     * @param filePathsAndDay - 画像情報リスト
     */
    internal fun setContentsInfo(filePathsAndDay: List<FilePathAndDate>) {
        // mutableMapOf keeps insertion order, so the groups are handled in the order their dates
        // first appear in the input.
        val tempMap: MutableMap<String, MutableList<FilePathAndDate>> = mutableMapOf()
        filePathsAndDay.forEach {
            tempMap.getOrPut(it.captureDate) {
                mutableListOf()
            }.add(it)
        }

        // map データを → 日付で分類されたデータを UI情報に格納
        tempMap.forEach {
            // The job is checked between date groups only; a group that has started is always
            // finished.
            if (ActivityPhotoListRepository.getImageInfoMapThread?.isActive != true) {
                return // 処理を終了
            }

            // 同じ日付の画像情報をまとめたリスト
            val items = it.value.map { item1 ->
                val info = ImageInfo(
                    displayImageCount,
                    mutableStateOf(true),
                    item1.filePath,
                    isStill
                )

                // 状態をCached固定にする
                val imageItem = ImportImageData(
                    handle = displayImageCount,
                    index = displayImageCount,
                    viewType = ViewType.CameraRoll,
                    _initialImageState = ImageState.Cached,
                    _initialCompImageState = ImageState.Cached
                ).apply {
                    imageState = ImageState.Cached
                    compImageState = ImageState.Cached
                    objectInfo = ImageInformation().apply {
                        this.strInternalName = item1.filePath
                        // 静止画は拡張子で、それ以外は固定値でフォーマットを決める
                        this.format =
                            if (isStill) {
                                (if (item1.filePath.lowercase().endsWith("raf")) {
                                    15
                                } else {
                                    7
                                })
                            } else {
                                8
                            }
                    }
                }

                ActivityRepository.images[imageItem.handle] = imageItem
                ActivityRepository.imageItems.add(imageItem)

                displayImageCount++
                info
            }

            val targetData = displayImageList.find { display ->
                display.date == it.key
            }

            // Items for an existing date are added to the end of that section; new dates become
            // new sections at the end of the list, with no sorting here.
            if (targetData != null) { // すでに生成済
                targetData.imageInfoList.addAll(items)
            } else { // 新規作成
                val newImageItem = ImageInfoListByDate(
                    date = it.key,
                    _imageInfoList = mutableStateListOf()
                )
                displayImageList.add(newImageItem)
                newImageItem.imageInfoList.addAll(items)
            }
        }
    }

    /**
     * マップクリア
     */
    private fun clearMap() {
        // The display list is cleared under `lock`. The count, the no-photo flag and
        // ActivityRepository's images are reset as well.
        lock.withLock {
            displayImageList.clear()
        }
        displayImageCount = 0
        isShowNoPhotoContent = false
        ActivityRepository.clearImages()
    }

    // --------------------------------------
    // ユーザー操作 - カメラ
    // --------------------------------------

    /**
     * 選択した機器の画像情報の取得
     *
     * @param deviceName 機種名
     */
    fun selectDeviceName(deviceName: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // 未選択 or 異なる機体の場合
        if (deviceName != selectedDevice.value) {
            val mainScope = CoroutineScope(Dispatchers.Default)
            mainScope.launch {
                // The running load is stopped and the list cleared before the new name is stored.
                // After a short pause a full reload runs, and its query reads the new
                // selectedDevice.
                ActivityPhotoListRepository.stopGetImageInfoMapThread()
                lock.withLock {
                    displayImageList.clear()
                }
                selectedDevice.value = deviceName

                delay(100)
                getImageInfoMap()
            }
        }

        LogUtil.log(className, methodName, "<-----")
    }

    // --------------------------------------
    // ユーザー操作 - インジケータ
    // --------------------------------------

    /**
     * データ取得の中止
     */
    fun finishPreparation() {
        // Stopping the job is enough: the loader sees the inactive job at its next row, clears the
        // lists and stops.
        CoroutineScope(Dispatchers.IO).launch {
            ActivityPhotoListRepository.stopGetImageInfoMapThread()
        }
    }

    /**
     * Indexの位置を調整
     */
    fun scrollToItem(columns: Int, currentIndex: Int) {
        lock.withLock {
            var itemCount = 0
            displayImageList.forEach { item ->
                itemCount++

                val findItem = item.imageInfoList.firstOrNull { info ->
                    info.index == currentIndex
                }

                if (findItem != null) {
                    isScrollToIndex = (itemCount + ceil((item.imageInfoList.indexOf(findItem) / columns).toDouble())).toInt()
                    return
                }
                itemCount += ceil(item.imageInfoList.size / columns.toDouble()).toInt()
            }
        }
    }

    // --------------------------------------
    // ユーザー操作 - 写真一覧
    // --------------------------------------

    /**
     * 壊れたデータに更新する
     */
    fun setCorrupt(index: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> index:$index")
        // The entry is found by its index under `lock`. A missing entry is skipped, but the
        // repository entries below are still changed.
        lock.withLock {
            val list = displayImageList.flatMap { item ->
                item.imageInfoList
            }
            list.find { item ->
                item.index == index
            }?.isCorrupt?.value = true
        }

        // The same index is used directly as a position in ActivityRepository.imageItems, so it
        // must be valid there.
        ActivityRepository.imageItems[index].imageState = ImageState.Corrupt
        ActivityRepository.imageItems[index].compImageState = ImageState.Corrupt

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * タップしたItemの状態を更新
     */
    fun selectItem(imageInfo: ImageInfo) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> index:${imageInfo.index}")
        lock.withLock {
            val list = displayImageList.flatMap { item2 ->
                item2.imageInfoList
            }

            list.find { item ->
                item.index == imageInfo.index
            }?.let { item ->
                // 見つかった情報を含むセクション
                val section = displayImageList.find { item1 ->
                    item1.imageInfoList.contains(item)
                }

                // ダメなサムネイルではない
                if (!item.isCorrupt.value && item.isCreatedThumbnail.value) {
                    item.isSelected.value = !item.isSelected.value
                    section?.run {
                        section.selected =
                            section.imageInfoList.filterNot {
                                it.isSelected.value ||
                                it.isCorrupt.value ||
                                !it.isCreatedThumbnail.value
                            }.isNullOrEmpty()
                    }
                }
            }

            var count = 0
            displayImageList.flatMap { item2 ->
                item2.imageInfoList
            }.forEach { item ->
                if (item.isSelected.value) {
                    count++
                }
            }
            selectedNum = count
        }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * 選択したセクションを確認し、アイテムの選択状態も確認する
     *
     * @param shootDate 日付
     */
    fun selectSection(shootDate: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> shootDate:$shootDate")

        displayImageList.firstOrNull { item ->
            item.date == shootDate
        }?.let { filterData ->
            lock.withLock {
                filterData.imageInfoList.forEach { item ->
                    if (!item.isCorrupt.value && item.isCreatedThumbnail.value) {
                        item.isSelected.value = !filterData.selected
                    }
                }
                filterData.selected = filterData.imageInfoList.filterNot {
                    it.isSelected.value || it.isCorrupt.value || !it.isCreatedThumbnail.value
                }.isNullOrEmpty()
            }
            var count = 0
            displayImageList.flatMap { item ->
                item.imageInfoList
            }.forEach { item ->
                if (item.isSelected.value) {
                    count++
                }
            }
            selectedNum = count
        }

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Indices the current drag has covered so far; selectItems compares it with the new range to
     * find what changed.
     */
    private var draggingIndexList = mutableListOf<Int>()

    fun selectItems(currentIndex: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> currentIndex:$currentIndex")

        // 前回のcurrentIndexと同じ場合は何もしない
        if (currentIndex == draggingBeforeIndex) return

        draggingBeforeIndex = currentIndex

        // The range runs from the drag anchor to the current cell in either direction, inclusive.
        val newDraggingRange = if (startDragIndex < currentIndex) {
            (startDragIndex..currentIndex).toList()
        } else {
            (currentIndex..startDragIndex).toList()
        }

        // Indices newly covered by the drag get the start state; indices no longer covered get the opposite
        val selectTarget = newDraggingRange.subtract(draggingIndexList.toSet())
        // Example: the drag started at 5 and had covered 5..8, and the finger is now at 6. No
        // indices are newly covered, and 7 and 8 are released back to the opposite of
        // startIndexChecked.
        val releaseTarget = draggingIndexList.subtract(newDraggingRange.toSet())
        lock.withLock {
            selectTarget.forEach { index ->
                val imageInfo =
                    displayImageList.flatMap { it.imageInfoList }.find { it.index == index }
                if (imageInfo != null) {
                    val targetDate = displayImageList.find { it.imageInfoList.contains(imageInfo) }
                    // Corrupt entries and entries without a thumbnail are tracked in the drag list
                    // but never change selection.
                    if (!imageInfo.isCorrupt.value && imageInfo.isCreatedThumbnail.value) {
                        imageInfo.isSelected.value = startIndexChecked
                        targetDate?.let {
                            val selected =
                                it.imageInfoList.any { info -> !info.isSelected.value && !info.isCorrupt.value && info.isCreatedThumbnail.value }
                            targetDate.selected = !selected
                        }
                    }
                }
                draggingIndexList.add(index)
            }
            releaseTarget.forEach { index ->
                val imageInfo =
                    displayImageList.flatMap { it.imageInfoList }.find { it.index == index }
                if (imageInfo != null) {
                    val targetDate = displayImageList.find { it.imageInfoList.contains(imageInfo) }
                    if (!imageInfo.isCorrupt.value && imageInfo.isCreatedThumbnail.value) {
                        imageInfo.isSelected.value = !startIndexChecked
                        targetDate?.let {
                            it.selected = it.imageInfoList.none { info ->
                                !info.isSelected.value && !info.isCorrupt.value && info.isCreatedThumbnail.value
                            }
                        }
                    }
                }
                draggingIndexList.remove(index)
            }
            // The total is recounted from all entries instead of being adjusted, so it stays right
            // whatever changed.
            val selectNum = displayImageList.flatMap { it.imageInfoList }.count { it.isSelected.value }
            selectedNum = selectNum
        }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Ends a drag without touching the selections it made; it only resets the anchor, the last
     * index and the tracked range.
     */
    fun cancelSelectItems() {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        isDragging = false
        startDragIndex = -1
        draggingBeforeIndex = -1

        draggingIndexList.clear()

        activeButton = ButtonState.Inactive
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Leaves select mode and clears every entry's and section's selection under `lock`.
     */
    fun clearImageInfoList() {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        isSelectMode = false
        draggingIndexList.clear()
        lock.withLock {
            displayImageList.forEach { imageInfoListByDate ->
                imageInfoListByDate.imageInfoList.forEach { imageInfo ->
                    imageInfo.isSelected.value = false
                }
                imageInfoListByDate.selected = false
            }
        }
        selectedNum = 0
        LogUtil.log(className, methodName, "<-----")
    }

    fun setEnlargeImage(imageInfo: ImageInfo, startPosition: Offset, imageSize: IntSize) {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        val file = File(imageInfo.filePath)
        // A file that no longer exists is marked corrupt by index and zoom mode is not entered.
        if (!file.exists()) {
            LogUtil.log(className, methodName, "file not found." + imageInfo.filePath)
            setCorrupt(imageInfo.index)
            return
        }

        zoomedImageInfo = imageInfo
        this.startPosition = (
            Offset(
                startPosition.x + (imageSize.width / 2),
                startPosition.y + (imageSize.height / 2)
            )
        )
        // Stills are decoded at screen size. Videos get a thumbnail from ThumbnailUtils, and a
        // failure there marks the entry corrupt.
        if (imageInfo.isStill) {
            zoomedImage = (
                Utils.imageFileToBitmap(
                    imageInfo.filePath,
                    screenWidth,
                    screenHeight
                )?.asImageBitmap()
            )
        } else {
            val thumbnail = try {
                ThumbnailUtils.createVideoThumbnail(
                    File(imageInfo.filePath),
                    Size(screenWidth, screenHeight),
                    null
                )
            } catch (e: Exception) {
                LogUtil.log(className, methodName, "thumbnail not created." + imageInfo.filePath, LogUtil.LogLevel.ERROR)
                setCorrupt(imageInfo.index)
                return
            }
            zoomedImage = thumbnail.asImageBitmap()
        }
        activeButton = ButtonState.Zoom
        zoomed = true
        LogUtil.log(className, methodName, "<-----")
    }

    fun checkInstaxInstalled() {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        instaxInstalled.clear()
        // Each InstaxApp entry is checked by package name, so the list always has one pair per
        // enum entry.
        InstaxApp.entries.forEach {
            instaxInstalled.add(Pair(it, Utils.isAppInstalled(it.packageName)))
        }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Returns a share Intent for the selected files, in display order. Each path ending in raf is
     * replaced by a JPEG taken from the file and written to the temp dir at quality 100. If any
     * conversion throws, temporary jpg files are deleted, an error modal is shown and null is
     * returned.
     */
    fun shareFiles(): Intent? {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            var imagePaths = displayImageList.flatMap { it.imageInfoList }.filter { it.isSelected.value }.map { it.filePath }.toMutableList()

            val imagesRafContainedFlag = imagePaths.any { it.lowercase(Locale.getDefault()).endsWith("raf") }
            if (imagesRafContainedFlag) {
                isShowIndicator = true
            }
            // RAF files are shared as the JPEG embedded in them
            imagePaths.forEachIndexed { index, path ->
                if (!path.lowercase(Locale.getDefault()).endsWith("raf")) return@forEachIndexed
                try {
                    val tempDir = Utils.getTempDir().apply {
                        // The temp directory is created on first use.
                        if (!exists()) Files.createDirectory(Paths.get(this.path))
                    }
                    val fileName = File(path).nameWithoutExtension + ".jpg"
                    val jpegFile = File(tempDir, fileName)

                    Utils.getImageSize(path).let { size ->
                        Utils.getRafInnerJpegData(path, size.first, size.second)?.let { bitmap ->
                            FileOutputStream(jpegFile).use { stream ->
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                stream.flush()
                            }
                            // The path is replaced only when an inner JPEG bitmap was obtained;
                            // otherwise the original path stays in the list.
                            imagePaths[index] = jpegFile.path
                        }
                    }
                } catch (e: Exception) {
                    e.localizedMessage?.let {
                        LogUtil.log(
                            className, methodName, it, LogUtil.LogLevel.ERROR
                        )
                    }
                    Utils.deleteTempFile("jpg")
                    isShowFullScreenIndicator = false
                    showCustomModal(
                        context.getString(R.string._31_21F_001),
                        arrayOf(context.getString(R.string._31_21F_002)),
                        context.getString(R.string._31_21F_003)
                    )

                    // 画面遷移ログ：31_21F_001
                    loggingDisplayEvent(ScreenKind.ActivityPhotoDialog7)

                    return null
                }
            }
            return Utils.shareFilesIntent(imagePaths)
        } finally {
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Runs on a Default-dispatcher coroutine with the full-screen indicator shown. It takes the
     * first selected entry in display order, converts it first if its path ends in raf, and
     * publishes an Intent for selectInstaxApp through instaxIntent.
     */
    fun shareInstaxApp() {
        isShowFullScreenIndicator = true
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        CoroutineScope(Dispatchers.Default).launch {
            LogUtil.log(className, methodName, "----->")
            try {
                val imageInfo: ImageInfo = displayImageList
                    .flatMap { it.imageInfoList }
                    .first { it.isSelected.value }
                var filePath = imageInfo.filePath
                // RAF files are converted to a JPEG first
                if (filePath.lowercase(Locale.ROOT).endsWith("raf")) {
                    filePath = Utils.saveFujifilmPrintJpeg(filePath)
                    // An empty path from the conversion means it failed, so an error modal is
                    // shown and no Intent is set.
                    if (filePath.isEmpty()) {
                        isShowFullScreenIndicator = false
                        showCustomModal(
                            context.getString(R.string._31_21C_001),
                            arrayOf(context.getString(R.string._31_21C_002)),
                            context.getString(R.string._31_21C_003)
                        )
                        loggingDisplayEvent(ScreenKind.ActivityPhotoDialog5)
                        return@launch
                    }
                }
                instaxIntent.value = selectInstaxApp?.let {
                    Utils.shareImageToInstaxApp(filePath, it)
                }
            } finally {
                LogUtil.log(className, methodName, "<-----")
            }
        }
    }

    //Modal

    override fun onBtnBlack(sender: Any) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        loggingTappedEvent(ButtonKind.ActivityPhotoList.ErrorDialog.OK.id)
        if (screenID == ScreenKind.ActivityPhotoDialog6) {
            shareInstaxApp()
        } else {
            loggingDisplayEvent(ScreenKind.ActivityPhotoList3)
        }
        isShowCustomModal = false
        activeButton = ButtonState.Inactive
        LogUtil.log(className, methodName, "<-----")
    }
    override fun onBtnWhite(sender: Any) {}

    /**
     * Fills the modal fields and shows it with this ViewModel as delegate; the subtitle and cancel
     * title are left as they are.
     */
    fun showCustomModal(
        title: String,
        messages: Array<String>,
        buttonTitle: String,
        messagesBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted
    ) {
        modalTitle = title
        modalMessages = messages
        modalBulletedType = messagesBulletedType
        modalButtonTitle = buttonTitle
        modalDelegate = this
        isShowCustomModal = true
    }

    //Restore
    var isRestored = false

    /**
     * screenID is updated before logging so later tap events are recorded against this screen.
     */
    fun loggingDisplayEvent(screenID: ScreenKind) {
        this.screenID = screenID
        AnalyticsDataCollector.displayScreen(screenID)
    }

    fun loggingTappedEvent(buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID,buttonID)
    }

    /**
     * Data holder for per-file metadata, split into left and right groups.
     */
    data class InsertExifInfo(
        val isTransferred: Boolean,
        val isSupportedInnerAppDB: Boolean,

        //Settings
        val subjectType: String?,
        val subjectCredibility: Float,
        val fileType: Int,

        //Left
        val cameraName: String?,
        val lensName: String?,
        val filmSimulation: String?,

        //2in1 mode
        val is2in1: Boolean,
        val fileTypeRight: String?,

        // 2in1では、以下は右側を表す
        val captureDayRight: String?,
        val captureTimeRight: String?,
        val cameraNameRight: String?,
        val lensNameRight: String?,
        val filmSimulationRight: String?
    )
}
