/*
 * Keeps one day of the timeline detail screen in process-wide state, and caches that day's summary
 * so it survives between launches. getTimelineDetailInfoToServer fetches the summary and GPS list,
 * writes the lists to log cache files and a database row, and mirrors the row in
 * activityDailyInfoList. It then fills the shown objects through setDisplayData, while
 * getTimelineDetailInfoToLog fills the same objects from the cached row instead.
 * getCameraRollSectionData reads the day's media from the device on an IO coroutine and blocks
 * until it is done, adding items under lockTimelineImageInfo while updateImageCount reports
 * progress. The delete, clear and init methods undo the cache or the shown day.
 */
package com.elsadex.xapp.repository.timeline

import android.provider.MediaStore
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogCacheSubType
import com.elsadex.xapp.common.LogCacheType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.jsonentity.ActivityDailyTz
import com.elsadex.xapp.model.jsonentity.ActivityDailyTzResponseEntity
import com.elsadex.xapp.model.jsonentity.ActivityStillInfo
import com.elsadex.xapp.model.jsonentity.ActivityVideoInfo
import com.elsadex.xapp.model.jsonentity.CameraLensValue
import com.elsadex.xapp.model.jsonentity.FilmSimulation
import com.elsadex.xapp.model.jsonentity.GPSGetResponse
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.jsonentity.MovieFilmSimulation
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo
import com.elsadex.xapp.model.timeline_detail.ActivityOverviewInfo
import com.elsadex.xapp.model.timeline_detail.CameraRollDate
import com.elsadex.xapp.model.timeline_detail.CameraRollStatus
import com.elsadex.xapp.model.timeline_detail.DetailActivityResult
import com.elsadex.xapp.model.timeline_detail.TimelineDetailCameraRollSectionEntity
import com.elsadex.xapp.model.timeline_detail.TimelineDetailModel
import com.elsadex.xapp.model.timeline_detail.TimelineDetailSection
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.importimage.ViewType

import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * タイムライン詳細（1日分）のデータ管理
 *
 * Holds the day shown on the timeline detail screen: the summary from the server (cached per
 * dailyTzActivityUID in ActivityDailyInfo rows and log cache files), and the day's photos and
 * videos on the device (the camera roll), shared with the zoom and activity photo list screens.
 */
object TimelineDetailRepository {
    private const val TAG = "TimelineDetailRepository"

    /**
     * Taken from the application database when the object is first used, so the database must
     * exist before any member of this object is touched.
     */
    private val timelineDetailDao = MainApplication.dataBase.timelineDetailDao()
    /**
     * An in-memory mirror of the ActivityDailyInfo table that serves every cache lookup without a
     * database query; each access locks on the list itself.
     */
    private val activityDailyInfoList = mutableListOf<ActivityDailyInfo>()

    // 表示中の1日のデータ
    var timelineDetailSection = TimelineDetailSection()
    /**
     * setDisplayData changes these three in place, while initTimelineDetailSectionData replaces
     * them with new instances.
     */
    var activityOverviewInfo = ActivityOverviewInfo()
    var activityStillInfo = ActivityStillInfo()
    var activityVideoInfo = ActivityVideoInfo()
    var timelineDetailCameraRollSectionEntity = TimelineDetailCameraRollSectionEntity()

    // 表示中のタイムラインカード
    var timelineDetailSectionData: TimelineShootInfo? = null

    // 画面状態
    var isShownTimelineDetailView: Boolean = false
    var isChangedLoginStateWhileDetailView: Boolean = false
    var isTimelineDetailRefresh: Boolean = false

    // カメラロール: imageItems[i] と images[i] は phassets[i] のファイル
    val lockTimelineImageInfo = ReentrantLock()
    /**
     * Keyed by position, so images[i] is imageItems[i]; both are read and written only while
     * holding lockTimelineImageInfo.
     */
    var images: LinkedHashMap<Int, ImportImageData> = linkedMapOf()
    var imageItems: MutableList<ImportImageData> = mutableListOf()

    // 追加済みの件数。-1 は読み込み完了
    private val _updateImageCount = MutableStateFlow(0)
    /**
     * While items are added it moves in steps of NOTIFY_COUNT and ends at -1; for example, 45
     * files give 20, 40 and then -1, so the last 5 are announced only by the -1. A cancelled
     * insert returns before setting -1.
     */
    val updateImageCount: StateFlow<Int> = _updateImageCount

    // 端末内コンテンツの読み込みジョブと、その一覧への追加ジョブ
    var cameraRollJob: Job? = null
    /**
     * Launched as a child of cameraRollJob, so cancelling cameraRollJob also cancels it.
     */
    private var insertLocalContentJob: Job? = null

    // 一覧へ追加する時の通知単位
    private const val NOTIFY_COUNT = 20

    /**
     * Runs on first access to the object and blocks that thread until all rows are loaded; if
     * loading fails, the list stays empty and every day misses the cache until it is fetched
     * again.
     */
    init {
        try {
            runBlocking {
                activityDailyInfoList.addAll(timelineDetailDao.getAllActivityDailyInfo())
            }
        } catch (e: Exception) {
            LogUtil.log(TAG, "init", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
        }
    }

    /**
     * Gets the day's summary from the server and caches it. The second value is the server error
     * code, empty when there is none.
     */
    suspend fun getTimelineDetailInfoToServer(dailyActivityUID: String): Pair<DetailActivityResult, String> {
        // A null body or any exception while fetching or decoding is reported as a server error
        // with an empty error code.
        val model = TimelineDetailModel()
        val response = try {
            val jsonStr = model.getDailyTzActivity(dailyActivityUID)
                ?: return Pair(DetailActivityResult.DETAIL_ACTIVITY_RESULT_FAIL_SERVER_ERROR, "")
            JSONParseUtils.decode<ActivityDailyTzResponseEntity>(jsonStr)
        } catch (e: Exception) {
            LogUtil.log(TAG, "getTimelineDetailInfoToServer", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            return Pair(DetailActivityResult.DETAIL_ACTIVITY_RESULT_FAIL_SERVER_ERROR, "")
        }
        // Only a literal "OK" counts as success; otherwise the server's error code is passed back,
        // or "" when it has none.
        if (response.result != "OK") {
            return Pair(DetailActivityResult.DETAIL_ACTIVITY_RESULT_FAIL_SERVER_ERROR, response.errorCode ?: "")
        }
        val daily = response.activityDailyTz
        // An empty lastUpdateGMT is treated as no data, because the cache check below compares
        // this value.
        if (daily == null || daily.lastUpdateGMT.isEmpty()) {
            return Pair(DetailActivityResult.DETAIL_ACTIVITY_RESULT_FAIL_NONDATA, "")
        }
        // 前回から更新が無く、キャッシュから表示できる場合
        val stored = findActivityDailyInfo(dailyActivityUID)
        // The && order matters: getTimelineDetailInfoToLog runs only when the stored lastUpdateGMT
        // matches (a null row never matches), and it fills activityStillInfo and
        // activityVideoInfo, whose image paths isCacheExists then checks. If the files are
        // missing, the code falls through and fetches everything again, overwriting that display.
        if (stored?.lastUpdateGMT == daily.lastUpdateGMT && getTimelineDetailInfoToLog(dailyActivityUID)
            && isCacheExists(dailyActivityUID)) {
            return Pair(DetailActivityResult.DETAIL_ACTIVITY_RESULT_SUCCESS_NOT_UPDATE, "")
        }

        // サムネイルと位置情報
        var thumbnailPath = ""
        // With no URL, or when downloadFile does not return a positive size, thumbnailPath stays
        // "", and setDisplayData then marks the thumbnail as absent.
        if (daily.thumbnailURL.isNotEmpty()) {
            val file = File(LogCacheManager.getSaveDirPath(LogCacheType.Timeline),
                "${LogCacheSubType.TimelineDetailThumbnail.rawValue}$dailyActivityUID.jpg")
            if (Utils.downloadFile(daily.thumbnailURL, file.path) > 0) {
                LogCacheManager.setImageCacheSize(dailyActivityUID, file.path, LogCacheSubType.TimelineDetailThumbnail)
                thumbnailPath = file.path
            }
        }
        // A null GPS body or a result other than "OK" stores "", which setDisplayData turns into a
        // null list; only an exception aborts the whole fetch.
        val gpsJson = try {
            model.getGPSInfo(dailyActivityUID)?.let { JSONParseUtils.decode<GPSGetResponse>(it) }
                ?.takeIf { it.result == "OK" }?.let { Json.encodeToString(it.GPSInfoList) } ?: ""
        } catch (e: Exception) {
            LogUtil.log(TAG, "getTimelineDetailInfoToServer", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            return Pair(DetailActivityResult.DETAIL_ACTIVITY_RESULT_FAIL_SERVER_ERROR, "")
        }

        // Each list is written to its own cache file, and the row keeps what saveLogCache returns;
        // getTimelineDetailInfoToLog later reads the lists back through the row's *ListPath
        // fields.
        fun save(subType: LogCacheSubType, data: String) =
            LogCacheManager.saveLogCache(dailyActivityUID, LogCacheType.Timeline, subType, data)
        val info = ActivityDailyInfo(
            dailyActivityUID, response.result, response.errorCode, response.errorMessage, daily.userUID,
            daily.LocalDate, daily.TimeZone, daily.CommentTitle, daily.CommentDetail, daily.PlaceName,
            daily.thumbnailURL, thumbnailPath, daily.shotCount, daily.recordingTime, daily.transferCount,
            daily.lastUpdateGMT, daily.firstGMT, daily.lastGMT, daily.firstLocalDateTime, daily.lastLocalDateTime,
            save(LogCacheSubType.TimelineDetailFilmSimulationList, Json.encodeToString(daily.filmSimulationList)),
            save(LogCacheSubType.TimelineDetailMovieFilmSimulationList, Json.encodeToString(daily.movieFilmSimulationList)),
            save(LogCacheSubType.TimelineDetailCameraShotCountList, Json.encodeToString(daily.cameraShotCountList)),
            save(LogCacheSubType.TimelineDetailCameraShotRecordingTimeList, Json.encodeToString(daily.cameraShotRecordingTimeList)),
            save(LogCacheSubType.TimelineDetailLensShotCountList, Json.encodeToString(daily.lensShotCountList)),
            save(LogCacheSubType.TimelineDetailLensShotRecordingTimeList, Json.encodeToString(daily.lensShotRecordingTimeList)),
            gpsJson
        )
        // The generated insert aborts on a stored day (OR ABORT, though REPLACE is declared): the old row goes first
        timelineDetailDao.deleteActivityDailyInfo(dailyActivityUID)
        timelineDetailDao.insertActivityDailyInfo(info)
        // The mirror is updated only after the database write succeeds; DAO exceptions are not
        // caught here and reach the caller. Removing before adding keeps at most one entry per
        // day.
        synchronized(activityDailyInfoList) {
            activityDailyInfoList.removeAll { it.dailyTzActivityUID == dailyActivityUID }
            activityDailyInfoList.add(info)
        }
        // The display is filled from the new row and the live response, so the server path and the
        // cache path share one setup step.
        setDisplayData(info, response)
        return Pair(DetailActivityResult.DETAIL_ACTIVITY_RESULT_SUCCESS, "")
    }

    /**
     * Shows the day from its cached row and files. Returns false when the day has no cached row.
     */
    fun getTimelineDetailInfoToLog(dailyActivityUID: String): Boolean {
        val info = findActivityDailyInfo(dailyActivityUID) ?: return false
        // Rebuilds the server entity from the row, with null counts taken as 0 and any missing or
        // unreadable list file taken as an empty list, so a partly lost cache still shows
        // something.
        val daily = ActivityDailyTz(
            userUID = info.userUID, dailyTzActivityUID = info.dailyTzActivityUID,
            shotCount = info.shotCount ?: 0, recordingTime = info.recordingTime ?: 0, transferCount = info.transferCount ?: 0,
            filmSimulationList = readCache<List<FilmSimulation>>(info.filmSimulationListPath) ?: listOf(),
            movieFilmSimulationList = readCache<List<MovieFilmSimulation>>(info.movieFilmSimulationListPath) ?: listOf(),
            cameraShotCountList = readCache<List<CameraLensValue>>(info.cameraShotCountListPath) ?: listOf(),
            cameraShotRecordingTimeList = readCache<List<CameraLensValue>>(info.cameraShotRecordingTimeListPath) ?: listOf(),
            lensShotCountList = readCache<List<CameraLensValue>>(info.lensShotCountListPath) ?: listOf(),
            lensShotRecordingTimeList = readCache<List<CameraLensValue>>(info.lensShotRecordingTimeListPath) ?: listOf()
        )
        // The row's stored result and error fields stand in for the response envelope.
        setDisplayData(info, ActivityDailyTzResponseEntity(info.result, info.errorCode, info.errorMessage, daily))
        return true
    }

    /**
     * Returns null for an empty path, a missing file, or a parse failure (the failure is logged).
     * It is inline and reified because decodeFromString needs the concrete list type.
     */
    private inline fun <reified T> readCache(path: String): T? {
        val file = File(path)
        return try {
            if (path.isNotEmpty() && file.exists()) Json.decodeFromString<T>(Utils.readTextFile(file)) else null
        } catch (e: Exception) {
            LogUtil.log(TAG, "readCache", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            null
        }
    }

    /**
     * timelineDetailSection is replaced with a new object, but the other three objects are updated
     * field by field. A gpsInfoList of "" gives a null GPS list, and the thumbnail flag is true
     * only when its path is set and the file exists.
     */
    private fun setDisplayData(info: ActivityDailyInfo, response: ActivityDailyTzResponseEntity) {
        val model = TimelineDetailModel()
        timelineDetailSection = TimelineDetailSection(
            info.errorCode, info.errorMessage, info.thumbnailURL ?: "", info.thumbnailPath,
            info.thumbnailPath.isNotEmpty() && File(info.thumbnailPath).exists(),
            info.commentTitle ?: "", info.commentDetail ?: "", info.placeName ?: "",
            if (info.gpsInfoList.isEmpty()) null else Json.decodeFromString<List<GPSInfoEntity>>(info.gpsInfoList)
        )
        // In place: the detail screen's view model shows these instances (it took them when it was made).
        activityOverviewInfo.apply {
            errorCode = info.errorCode; errorMessage = info.errorMessage
            shootCount = info.shotCount ?: 0; movieTime = info.recordingTime ?: 0; importCount = info.transferCount ?: 0
        }
        model.getActivityStillInfo(response).let { activityStillInfo.apply {
            errorCode = it.errorCode; errorMessage = it.errorMessage; numberOfShotsPerCamera = it.numberOfShotsPerCamera
            numberOfShotsPerLens = it.numberOfShotsPerLens; shootingInformationForEachFilmSimulation = it.shootingInformationForEachFilmSimulation
            subjectAnalysisResults = it.subjectAnalysisResults
        } }
        model.getActivityVideoInfo(response).let { activityVideoInfo.apply {
            errorCode = it.errorCode; errorMessage = it.errorMessage; recordingTimePerCamera = it.recordingTimePerCamera
            recordingTimePerLens = it.recordingTimePerLens; recordingInformationForEachFilmSimulation = it.recordingInformationForEachFilmSimulation
        } }
    }

    /**
     * A linear search by dailyTzActivityUID under the list's lock; it returns the first match.
     */
    private fun findActivityDailyInfo(dailyActivityUID: String): ActivityDailyInfo? {
        synchronized(activityDailyInfoList) {
            return activityDailyInfoList.find { it.dailyTzActivityUID == dailyActivityUID }
        }
    }

    /**
     * Returns the cached row of the day, or an empty row when the day is not cached.
     */
    fun getActivityDailyInfo(dailyActivityUID: String): ActivityDailyInfo {
        return findActivityDailyInfo(dailyActivityUID) ?: ActivityDailyInfo()
    }

    /**
     * True when the day's row, its cache files and the images of its summary all exist.
     */
    fun isCacheExists(dailyActivityUID: String): Boolean {
        // Returns false with no row. An empty path counts as present, so a list that was never
        // saved does not fail the check.
        val info = findActivityDailyInfo(dailyActivityUID) ?: return false
        val paths = listOf(
            info.filmSimulationListPath, info.movieFilmSimulationListPath, info.cameraShotCountListPath,
            info.cameraShotRecordingTimeListPath, info.lensShotCountListPath, info.lensShotRecordingTimeListPath
        ) + activityStillInfo.numberOfShotsPerCamera.map { it.cameraImagePath } +
            activityStillInfo.numberOfShotsPerLens.map { it.lensImagePath } +
            activityVideoInfo.recordingTimePerCamera.map { it.cameraImagePath } +
            activityVideoInfo.recordingTimePerLens.map { it.lensImagePath }
        // The image paths come from activityStillInfo and activityVideoInfo as they stand at the
        // time of the call, not from the row.
        return paths.all { it.isEmpty() || File(it).exists() }
    }

    /**
     * Deletes the day's cached row and files.
     */
    fun deleteActivityDailyInfo(dailyActivityUID: String) {
        // The mirror is cleared first, so lookups miss at once; then the seven cache file kinds
        // are deleted, including the thumbnail, and the row goes last. A database error is only
        // logged.
        synchronized(activityDailyInfoList) {
            activityDailyInfoList.removeAll { it.dailyTzActivityUID == dailyActivityUID }
        }
        listOf(
            LogCacheSubType.TimelineDetailFilmSimulationList, LogCacheSubType.TimelineDetailMovieFilmSimulationList,
            LogCacheSubType.TimelineDetailCameraShotCountList, LogCacheSubType.TimelineDetailCameraShotRecordingTimeList,
            LogCacheSubType.TimelineDetailLensShotCountList, LogCacheSubType.TimelineDetailLensShotRecordingTimeList,
            LogCacheSubType.TimelineDetailThumbnail
        ).forEach { LogCacheManager.deleteLogCache(dailyActivityUID, it) }
        runBlocking {
            try {
                timelineDetailDao.deleteActivityDailyInfo(dailyActivityUID)
            } catch (e: Exception) {
                LogUtil.log(TAG, "deleteActivityDailyInfo", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
    }

    /**
     * Deletes every cached day and empties the shown day.
     */
    fun clearActivityDailyInfo() {
        // Blocks the calling thread on the database delete, and only logs its failure; by then the
        // mirror and the shown day are already empty.
        synchronized(activityDailyInfoList) {
            activityDailyInfoList.clear()
        }
        initTimelineDetailSectionData()
        runBlocking {
            try {
                timelineDetailDao.deleteAllActivityDailyInfo()
            } catch (e: Exception) {
                LogUtil.log(TAG, "clearActivityDailyInfo", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
    }

    /**
     * Empties the shown day, so the next display reads it again.
     */
    fun initTimelineDetailSectionData() {
        // Dropping timelineDetailSectionData to null clears the shown card along with its data.
        timelineDetailSectionData = null
        timelineDetailSection = TimelineDetailSection()
        activityOverviewInfo = ActivityOverviewInfo()
        activityStillInfo = ActivityStillInfo()
        activityVideoInfo = ActivityVideoInfo()
    }

    /**
     * Reads the photos and videos taken on the day from the device into phassets, imageItems and
     * images, and returns when all are read. updateImageCount follows the number added and ends at
     * -1.
     */
    fun getCameraRollSectionData(localDate: String) {
        // Both jobs must finish before the lists are replaced. Otherwise an old insert could keep
        // adding into the new imageItems and images, since it reads those fields at the time of
        // each add.
        waitCancelCameraRollJob()
        waitCancelInsertLocalContent()
        lockTimelineImageInfo.withLock {
            images = linkedMapOf()
            imageItems = mutableListOf()
        }
        // Reset before the job starts, so collectors do not see the previous day's -1.
        _updateImageCount.value = 0
        // The job is launched on IO, but runBlocking at the end makes this call synchronous for
        // its caller.
        val job = CoroutineScope(Dispatchers.IO).launch {
            // In place: the detail's view model shows this instance (it took it when it was made).
            val entity = timelineDetailCameraRollSectionEntity.apply { phassets = listOf(); errorInfo = CameraRollStatus.NoProceased }
            // Without permission, the entity keeps no files and the count jumps straight to -1.
            if (!Utils.isGrantedReadMediaPermission()) {
                entity.errorInfo = CameraRollStatus.NoPermit
                _updateImageCount.value = -1
                return@launch
            }
            val files = mutableListOf<CameraRollDate>()
            // A null cursor leaves files empty; use closes the cursor even when the loop is
            // cancelled.
            TimelineDetailModel().getCameraRollSectionData(localDate)?.use { cursor ->
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                val typeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
                // Checking isActive lets waitCancelCameraRollJob stop the scan between rows; rows
                // whose DATA column is null are skipped.
                while (isActive && cursor.moveToNext()) {
                    val path = cursor.getString(dataColumn) ?: continue
                    // The media type, as the camera roll's cell reads it (1: a still, else a movie).
                    files.add(CameraRollDate(path, cursor.getInt(typeColumn)))
                }
            }
            entity.phassets = files
            // A day without photos shows the camera roll's "none" item (TimelineDetailLazyContent).
            entity.errorInfo = if (files.isEmpty()) CameraRollStatus.NoProceased else CameraRollStatus.NoProblem
            // The handle is kept so waitCancelInsertLocalContent can stop only the insert, and the
            // join keeps cameraRollJob alive until every item is added.
            val insertJob = launch { insertLocalContent(files) }
            insertLocalContentJob = insertJob
            insertJob.join()
        }
        cameraRollJob = job
        // Blocks the caller until the scan and the insert both end, or until another call cancels
        // them.
        runBlocking { job.join() }
    }

    // 読み込んだ端末内コンテンツを一覧へ追加する
    private suspend fun insertLocalContent(files: List<CameraRollDate>) {
        // The index is the position in files, the same list just stored as phassets, so
        // imageItems[i] matches phassets[i].
        for ((index, file) in files.withIndex()) {
            if (!currentCoroutineContext().isActive) {
                return
            }
            // Both the index and the handle start as the position; deleteImageInfo renumbers both.
            val item = ImportImageData(index, index, ViewType.CameraRoll,
                _initialImageState = ImageState.Cached, _initialCompImageState = ImageState.Cached)
            item.objectInfo = ImageInformation().apply {
                strInternalName = file.filePath
                // The video check comes first, so a video whose path ends in "raf" still gets 8.
                // The suffix check is case-insensitive: "DSCF0001.RAF" gets 15, and any other
                // still gets 7.
                format = if (file.format == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    8
                } else if (file.filePath.lowercase().endsWith("raf")) {
                    15
                } else {
                    7
                }
            }
            lockTimelineImageInfo.withLock {
                imageItems.add(item)
                images[index] = item
            }
            // With the 1-based count, updates fire after items 20, 40, 60 and so on.
            if ((index + 1) % NOTIFY_COUNT == 0) {
                _updateImageCount.value = index + 1
            }
        }
        _updateImageCount.value = -1
    }

    /**
     * Removes a deleted photo from the camera roll and numbers the rest again.
     */
    fun deleteImageInfo(imageInfo: ImageInfo) {
        // Removes every item and phasset with the deleted path, then rebuilds images from 0 and
        // renumbers index and handle. For example, deleting the second of three items moves the
        // old third to index 1, which keeps images[i] equal to imageItems[i].
        lockTimelineImageInfo.withLock {
            imageItems.removeAll { it.objectInfo?.strInternalName == imageInfo.filePath }
            timelineDetailCameraRollSectionEntity.phassets =
                timelineDetailCameraRollSectionEntity.phassets.filter { it.filePath != imageInfo.filePath }
            images.clear()
            imageItems.forEachIndexed { index, item ->
                item.index = index
                item.handle = index
                images[index] = item
            }
        }
    }

    /**
     * Blocks the calling thread until the job has finished cancelling; a null job is skipped.
     */
    fun waitCancelCameraRollJob() {
        runBlocking { cameraRollJob?.cancelAndJoin() }
    }

    fun waitCancelInsertLocalContent() {
        runBlocking { insertLocalContentJob?.cancelAndJoin() }
    }
}
