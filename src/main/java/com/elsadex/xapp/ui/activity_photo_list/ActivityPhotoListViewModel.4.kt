package com.elsadex.xapp.ui.activity_photo_list

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.entity.LocalContentsInfo
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import com.elsadex.xapp.ui.importimage.ViewType
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * displayName is matched against the selected device. abbreviationName is compared with the lens
 * and film simulation fields read from Exif.
 */
data class PhotoListDeviceInfo(
    var displayName: String,
    var abbreviationName: String
)

class ActivityPhotoListViewModel : ViewModel(), BTCameraEventManagement, CustomModalDelegate {

    val className: String = this.javaClass.simpleName

    private lateinit var gearKind : ActivityGearKind
    private lateinit var deviceInfoList: List<PhotoListDeviceInfo>
    private var isStill: Boolean = false
    private var selectedDevice = mutableStateOf("")
    private lateinit var displayImageList: SnapshotStateList<ImageInfoListByDate>
    private var isThreadEnd: Boolean = false
    private val initialSingleAddCount: Int
    private val bulkAddCountAfterInitial: Int

    lateinit var shootDate: String
    val lock = ReentrantLock()

    /**
     * These are paths already stored in the database. Rows with these paths are never inserted
     * again.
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
        // The scan runs only while getImageInfoMapThread exists and is active. A null thread
        // counts as inactive.
        if (ActivityPhotoListRepository.getImageInfoMapThread?.isActive != true) {
            return
        }
        var startStillScreenIndicator: LocalDateTime? = null
        // The indicator start time is taken only when nothing has been shown yet.
        if (displayImageCount == 0) {
            startStillScreenIndicator = LocalDateTime.now() //可視化
        }

        val contentResolver: ContentResolver = MainApplication.instance.contentResolver
        var uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // fileType is passed to Utils.getExifInfo and switches to the video value together with
        // the URI.
        var fileType = 1

        if (!isStill) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            fileType = 3
        }
        // The video table uses the same column names, so this projection serves both URIs.
        val callPath: Array<String> = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        )
        // where句の設定
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        var deviceName = ""
        // Cameras are filtered in the query by file path. Other gear kinds are filtered per row
        // after the Exif read, against abbreviationName.
        if (gearKind == ActivityGearKind.Camera) {
            selection = "${MediaStore.Images.ImageColumns.DATA} LIKE ? "
            // Both prefixes are removed so that only the model part is matched against the path.
            val name = selectedDevice.value.replace("FUJIFILM ", "").replace("X half ", "")
            if (selectedDevice.value.contains(MainApplication.context.getString(R.string._32_01_014))){
                // In this branch the selected name must contain a newline, or substring throws
                // before the try block is reached.
                selectionArgs = arrayOf("%${Utils.formatCustom(MainApplication.context.getString(R.string._31_16_034), name.substring(0, name.indexOf("\n")) , "%")}")
            } else if (selectedDevice.value.contains("X half ")) {
                // Here the name may appear anywhere in the path. The last branch requires it to be
                // followed by a folder separator.
                selectionArgs = arrayOf("%${name}%")
            } else {
                selectionArgs = arrayOf("%${name}/%")
            }
        } else {
            // first throws if no entry matches the selected name; this also happens outside the
            // try.
            val deviceInfo : PhotoListDeviceInfo = deviceInfoList.first { it.displayName == selectedDevice.value }
            deviceName = deviceInfo.abbreviationName
        }

        // An empty shootDate means no date filter. shootDate must be set before this call.
        if (shootDate.isNotEmpty()) {
            val date = Utils.addTimeInfo(shootDate)
            val startTime: LocalDateTime? = Utils.convertStringLocalToLocal(date)
            // The range ends at 23:59:59 on the same local day as the start.
            val endTime = startTime?.let {
                LocalDateTime.of(
                    it.year,
                    it.monthValue,
                    it.dayOfMonth,
                    23,
                    59,
                    59
                )
            }

            val startTimestamp =
                startTime?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
                    .toString()
            val endTimestamp = endTime?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
                .toString()

            // selectionArgs is set whenever selection is, so the !! holds when appending the date
            // bounds.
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

        // Newest-first order is what the day grouping, placeholder moves and lastDate flushing
        // rely on.
        val orderBy = "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC"
        val cursor = contentResolver.query(uri, callPath, selection, selectionArgs, orderBy)
        try {
            cursor?.use { cursor ->
                val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)
                var imageList = mutableListOf<ImageInfo>()
                var lastDate = ""
                var indexCount = 0

                while (cursor.moveToNext()) {
                    // Cancellation is checked on every row. Both the pending batch and the
                    // displayed groups are cleared.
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
                    // A missing file that is already registered is removed from the database and
                    // skipped. An unregistered missing file goes on to the checks below.
                    if (!file.exists()) {
                        // 登録済みで実体の無いファイルはDBから削除する
                        if (registeredFilePaths.contains(filepath)) {
                            LocalContentsInfoRepository.deleteLocalContentsInfoByFilePaths(
                                listOf(filepath)
                            )
                            continue
                        }
                    }
                    // Registered paths are not inserted or shown again.
                    if (registeredFilePaths.contains(filepath)) {
                        LogUtil.log(className, methodName, "already $filepath.")
                        continue
                    }

                    // The yyyyMMdd strings compare as text in the same order as the days they
                    // stand for, which the date comparisons below depend on.
                    val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                    var contentieCaptureDayString: String =
                        sdf.format(dateTaken)
                    val sdf2 = SimpleDateFormat("HHmmssSSS", Locale.getDefault())
                    var contentieCaptureTimeString: String =
                        sdf2.format(dateTaken)
                    var info: LocalContentsInfo

                    // A path counts as captured by a device when it contains the same prefix
                    // removed from the selected name above.
                    val capturedFromFuji: Boolean = filepath.contains("FUJIFILM ")
                    val localInfo = Utils.getExifInfo(
                        filepath,
                        deviceNameForDB,
                        capturedFromFuji,
                        insertExifInfo = false,
                        fileType
                    )
                    // Other gear is kept only if one of the four Exif fields equals the
                    // abbreviation.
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
                        contentsKind = localInfo.fileType,
                        captureDay = contentieCaptureDayString,
                        captureTime = contentieCaptureTimeString,
                        deviceName = localInfo.cameraName,
                        lensFilmSimulation = localInfo.lensName,
                        captureFilmSimulation = localInfo.filmSimulation,
                        is2in1 = localInfo.is2in1,
                        captureFilmSimulationRight = localInfo.filmSimulationRight,
                        captureDayRight = localInfo.captureDayRight,
                        captureTimeRight = localInfo.captureTimeRight,
                        deviceNameRight = localInfo.cameraNameRight,
                        lensFilmSimulationRight = localInfo.lensNameRight,
                        attachedScene = localInfo.filmSimulationRight
                    )

                    // The database insert happens before display, so a failure while updating the
                    // display still leaves the row stored.
                    LocalContentsInfoRepository.insertLocalContents(
                        listOf(
                            info
                        )
                    )


                    // This lock guards displayImageList and the ActivityRepository collections.
                    // The finally block takes it too.
                    lock.withLock {
                        // On the first shown row, the indicator is turned off and a placeholder
                        // with no thumbnail is placed as the only item of that day.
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

                        // On a new day, the batch still held for the previous day is flushed
                        // before the new group is set up.
                        if (imageInfoListByDate == null) {
                            // 溜めている項目を前の日付へ反映する
                            if (imageList.isNotEmpty()) {
                                displayImageList.firstOrNull { it.date == lastDate }?.let { item ->
                                    val lastImageInfo = item.imageInfoList.lastOrNull()
                                    if (lastImageInfo?.isCreatedThumbnail?.value == false) {
                                        // Pending items go before the trailing placeholder
                                        // (isCreatedThumbnail false) so that it stays last in its
                                        // group.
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
                            // displayImageList is never empty here, because the first row always
                            // creates a group, so the !! holds. Rows arrive newest first, so a new
                            // day is normally older than every group and takes over the loading
                            // placeholder.
                            val oldestImageInfoListByDate = displayImageList.minByOrNull { it.date }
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
                            // The new group is still empty only when its day is not older than the
                            // oldest group. It is then added, the groups are re-sorted newest
                            // first, and every item is renumbered.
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

                            // The first initialSingleAddCount same-day items show one at a time.
                            // Later ones are held in imageList and added bulkAddCountAfterInitial
                            // at a time, which gives fewer changes to the observed list.
                            if (indexCount < initialSingleAddCount) {
                                //1件ずつ
                                val lastImageInfo = imageInfoListByDate.imageInfoList.lastOrNull()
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
                        // Renumbering here runs only when no batch is pending, since held items
                        // are not yet in any group.
                        if (lastDisplayDate < contentieCaptureDayString) {
                            if (imageList.isEmpty()) {
                                displayImageList.flatMap { it.imageInfoList }.forEachIndexed { index, item ->
                                    item.index = index
                                }
                            }
                        }

                        val importImageData = ImportImageData(
                            displayImageCount,
                            displayImageCount,
                            ViewType.CameraRoll,
                            imageState = ImageState.Cached,
                            compImageState = ImageState.Cached
                        )
                        importImageData.imageState = ImageState.Cached
                        importImageData.compImageState = ImageState.Cached
                        importImageData.objectInfo = ImageInformation()
                        importImageData.objectInfo!!.strInternalName = filepath
                        val objectInfo = importImageData.objectInfo!!
                        // The extension check ignores case.
                        objectInfo.format = if (isStill) {
                            if (filepath.lowercase().endsWith("raf")) 15 else 7
                        } else {
                            8
                        }

                        // When this day is not the last group, the item's place in the flat list
                        // is counted rather than appended. It is pending batch items plus every
                        // newer day's items plus this day's items minus one, which is the item
                        // itself. Example: 0 pending, one newer day with 5, this day holding 3
                        // gives 7.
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
                            // sortBy is stable, so the inserted item stays ahead of the existing
                            // item that shares its index. The two loops then renumber index and
                            // handle and rebuild images keyed by position.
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
                            // On the oldest day the item is appended at the end, keyed by
                            // displayImageCount.
                            ActivityRepository.images[importImageData.handle] = importImageData
                            ActivityRepository.imageItems.add(importImageData)
                        }
                        // displayImageCount is the running count of shown items and supplies the
                        // next item's index.
                        displayImageCount++
                    }
                    // lastDate tells the flush steps which group still owns the pending batch.
                    lastDate = contentieCaptureDayString
                }
                // Items still held after the last row go to the last day seen.
                if (imageList.isNotEmpty()) {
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
            // Once loading stops, a trailing placeholder left in the last group is removed.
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
            // This flag is set even after cancellation, based on what was counted before the stop.
            showNoPhotoContent = displayImageCount == 0
            isThreadEnd = true
            // Clearing the reference makes later calls return at the entry check until a new
            // thread is assigned.
            ActivityPhotoListRepository.getImageInfoMapThread = null

            LogUtil.log(
                className,
                methodName,
                "<----- displayImageList:${displayImageList.size} displayImageCount:$displayImageCount"
            )
        }
    }

}
