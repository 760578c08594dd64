/*
 * Keeps the user's lifetime camera activity statistics available on the device. It fetches them
 * from the server and splits them into overview, still and video info held in state flows. It
 * writes the per-camera, per-lens, film simulation and subject analysis lists as per-user JSON
 * cache files and records their paths in a database row. At startup every stored row is loaded
 * into an in-memory list, which later calls use to skip unchanged server data and to rebuild the
 * view state without the network. It also holds the image map and list used by activity import,
 * which clearImages resets.
 */
package com.elsadex.xapp.repository.activity

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogCacheSubType
import com.elsadex.xapp.common.LogCacheType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.activity.ActivityLifetimeInfo
import com.elsadex.xapp.model.activity.ActivityModel
import com.elsadex.xapp.model.activity.ActivityResult
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_LINKAGE_FUNCTION
import com.elsadex.xapp.model.common.getXAppServerLinkageWord
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.jsonentity.ActivityLifetime
import com.elsadex.xapp.model.jsonentity.ActivityLifetimeResponse
import com.elsadex.xapp.model.jsonentity.ActivityStillInfo
import com.elsadex.xapp.model.jsonentity.ActivityVideoInfo
import com.elsadex.xapp.model.jsonentity.CameraLensValue
import com.elsadex.xapp.model.jsonentity.FilmSimulation
import com.elsadex.xapp.model.jsonentity.MovieFilmSimulation
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResult
import com.elsadex.xapp.model.timeline_detail.ActivityOverviewInfo
import com.elsadex.xapp.repository.loginuser.LoginUserRepository

import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import timber.log.Timber

/**
 * As a Kotlin object there is a single instance, and its init block runs the first time any member
 * is touched, so that thread waits on a database read.
 */
object ActivityRepository {
    // ロックオブジェクト
    private val lockObj = ReentrantLock()

    /**
     * Obtained from the application database when the object initialises, so the database must
     * already be set up by then.
     */
    private val activityDao = MainApplication.dataBase.activityDao()
    /**
     * In-memory copy of the stored rows. It is loaded in init, gains the refreshed row on each
     * successful fetch and is cleared by deleteLifetimeActivityCache. The last-update lookups
     * search it by UID, while getActivityLifetimeInfo and isCacheExists read only its first entry.
     */
    private var activityLifetimeInfoList = mutableListOf<ActivityLifetimeInfo>()

    /**
     * Most methods write fields of the current value in place rather than assigning a new one, and
     * StateFlow only notifies collectors when a new value is assigned, so those writes are seen
     * only by readers of the value.
     */
    private val _activityOverviewInfo = MutableStateFlow(ActivityOverviewInfo())

    /**
     * Returns the very object held by the flow, so a caller sees later in-place changes made by
     * this object.
     */
    var activityOverviewInfo: ActivityOverviewInfo
        get() {
            lockObj.withLock {
                return _activityOverviewInfo.value
            }
        }

        set(value) {
            lockObj.withLock {
                _activityOverviewInfo.value = value
            }
        }

    /**
     * Per-camera, per-lens, film simulation and subject analysis data for stills;
     * getActivityLifetimeInfo replaces the whole value, other methods edit its fields.
     */
    private val _activityStillInfo = MutableStateFlow(ActivityStillInfo())

    var activityStillInfo: ActivityStillInfo
        get() {
            lockObj.withLock {
                return _activityStillInfo.value
            }
        }

        set(value) {
            lockObj.withLock {
                _activityStillInfo.value = value
            }
        }

    /**
     * Per-camera, per-lens and film simulation recording data for video; replaced whole by
     * getActivityLifetimeInfo, edited field by field elsewhere.
     */
    private val _activityVideoInfo = MutableStateFlow(ActivityVideoInfo())

    var activityVideoInfo: ActivityVideoInfo
        get() {
            lockObj.withLock {
                return _activityVideoInfo.value
            }
        }

        set(value) {
            lockObj.withLock {
                _activityVideoInfo.value = value
            }
        }

    /**
     * Import images keyed by an Int, kept in insertion order by the linked map.
     */
    var images: LinkedHashMap<Int, ImportImageData> = linkedMapOf()

    /**
     * Import image list; clearImages swaps in a new list instead of emptying this one.
     */
    var imageItems: MutableList<ImportImageData> = ArrayList()

    /**
     * Initialiser that loads every stored lifetime row into the in-memory list.
     */
    init {
        LogUtil.log("ActivityRepository", "init", "init start")
        try {
            // runBlocking lets the DAO call run from this non-suspending initialiser, blocking the
            // thread that first touches the object until the read completes.
            runBlocking {
                activityLifetimeInfoList = activityDao.getAllActivityLifetimeInfo().toMutableList()
            }
        } catch(e: Exception) {
            // On failure the error is only logged and the list stays empty, so the object still
            // initialises and acts as if nothing was stored.
            Timber.e(e.stackTraceToString())
        }
        LogUtil.log("ActivityRepository", "init", "init end")
    }

    /**
     * ライフタイムアクティビティの取得処理
     */
    suspend fun getLifetimeActivityToServer(isFirst: Boolean): Pair<ActivityResult, ActivityLifetimeResponse?> {
        // A null result means no data came back, which is reported as a network acquisition error
        // and returned as FAIL_ETC with no response.
        val jsonStr = ActivityModel().getLifetimeActivityToServer()
        if (jsonStr == null) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_ACTIVITY)
            // Throwable().stackTrace[0].lineNumber yields the source line of this call site,
            // logged to locate the failure.
            LogUtil.log("ActivityRepository", "getLifetimeActivityToServer",
                ErrorCode.ERROR_ACTIVITY_LIFETIME, "(" + Throwable().stackTrace[0].lineNumber  + ")", LogUtil.LogLevel.ERROR)
            return Pair(ActivityResult.ACTIVITY_RESULT_FAIL_ETC, null)
        }
        val response: ActivityLifetimeResponse
        try {
            // A parse failure is handled exactly like a missing response: same analytics error,
            // same log, FAIL_ETC with no response.
            response = JSONParseUtils.decode<ActivityLifetimeResponse>(jsonStr)
            LogUtil.log("ActivityRepository", "getLifetimeActivityToServer", response.toString())
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_ACTIVITY)
            LogUtil.log("ActivityRepository", "getLifetimeActivityToServer",
                ErrorCode.ERROR_ACTIVITY_LIFETIME, "(" + Throwable().stackTrace[0].lineNumber  + ")", LogUtil.LogLevel.ERROR)
            return Pair(ActivityResult.ACTIVITY_RESULT_FAIL_ETC, null)
        }

        // Only a scheduler hint; no state depends on it.
        Thread.yield()
        // Any result other than the exact string "OK" is treated as a server-side failure and
        // nothing is cached or stored.
        if (response.result != "OK") {
            if (response.errorCode != null) {
                // Maps the server code to an analytics error; types outside the four listed are
                // not reported at all, while a missing code is reported as a network error below.
                when (AccessAWS.getInstance().getLoggingErrorType(response.errorCode!!)) {
                    AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_ACTIVITY)
                    AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_ACTIVITY)
                    AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_EXIST_USER)
                    AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                    else -> {}
                }
            } else {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_ACTIVITY)
            }
            // A null errorCode gives an empty linkage word.
            val errorWord = getXAppServerLinkageWord(X_APP_SERVER_LINKAGE_FUNCTION.ACTIVITY, response.errorCode)
            LogUtil.log("ActivityRepository", "getLifetimeActivityToServer",
                ErrorCode.ERROR_TIMELINE_DETAIL_MAP_CREATE_BODY, errorWord, LogUtil.LogLevel.ERROR)
            LogUtil.log("ActivityRepository", "getLifetimeActivityToServer", "Server ErrorCode : %s", arrayOf(response.errorCode?: ""), LogUtil.LogLevel.ERROR)
            LogUtil.log("ActivityRepository", "getLifetimeActivityToServer", "Server ErrorMessage : %s", arrayOf(response.errorMessage?: ""), LogUtil.LogLevel.ERROR)
            // 4xx or 5xx codes give FAILURE_OCCURRED; any other code, and a null code, give
            // FAIL_SERVER_ERROR. Both return the response so the caller can read its error fields.
            return if (response.errorCode != null && (AccessAWS.getInstance().isServerErrorCode4xx(response.errorCode!!)  || AccessAWS.getInstance().isServerErrorCode5xx(response.errorCode!!))) {
                Pair(ActivityResult.ACTIVITY_RESULT_FAILURE_OCCURRED, response)
            } else {
                Pair(ActivityResult.ACTIVITY_RESULT_FAIL_SERVER_ERROR, response)
            }
        }

        val activityLifetime = response.activityLifetime
        // A missing lifetime block or an empty lastUpdateGMT ends with NONDATA. Otherwise, when
        // both server timestamps equal those of the in-memory row with the same UID and isFirst is
        // false, nothing is rewritten. When no row has that UID the lookups give null, so that
        // comparison matches only if the server values are null too; isFirst true always forces a
        // full refresh.
        if (activityLifetime == null || activityLifetime.lastUpdateGMT.isEmpty()) {
            return Pair(ActivityResult.ACTIVITY_RESULT_FAIL_NONDATA, response)
        } else if ((activityLifetime.activityLifetimeLastUpdateGMT == getActivityLifetimeLastUpdateGMT(activityLifetime.lifetimeActivityUID) &&
                     activityLifetime.subjectAnalysisLastUpdateGMT == getSubjectAnalysisLastUpdateGMT(activityLifetime.lifetimeActivityUID)) &&
                !isFirst) {
            return Pair(ActivityResult.ACTIVITY_RESULT_SUCCESS_NOT_UPDATE, response)
        }

        // Timeline Detailデータの更新
        _activityOverviewInfo.value.errorCode = response.errorCode
        // Overview counts are written into the existing overview object in place.
        _activityOverviewInfo.value.errorMessage = response.errorMessage
        _activityOverviewInfo.value.shootCount = activityLifetime.shotCount
        _activityOverviewInfo.value.movieTime = activityLifetime.recordingTime
        _activityOverviewInfo.value.importCount = activityLifetime.transferCount

        // キャッシュ保存
        val cameraShotCountListPath = LogCacheManager.saveLogCache(LoginUserRepository.userUID, LogCacheType.Activity, LogCacheSubType.TimelineDetailCameraShotCountList, Json.encodeToString(activityLifetime.cameraShotCountList))
        val lensShotCountListPath = LogCacheManager.saveLogCache(LoginUserRepository.userUID, LogCacheType.Activity, LogCacheSubType.TimelineDetailLensShotCountList, Json.encodeToString(activityLifetime.lensShotCountList))
        val filmSimulationListPath = LogCacheManager.saveLogCache(LoginUserRepository.userUID, LogCacheType.Activity, LogCacheSubType.TimelineDetailFilmSimulationList, Json.encodeToString(activityLifetime.filmSimulationList))

        // Still info is derived from the whole response, then copied field by field into the
        // object the flow already holds.
        val activityStillInfo = ActivityModel().getActivityStillInfo(response)
        _activityStillInfo.value.errorCode = activityStillInfo.errorCode
        _activityStillInfo.value.errorMessage = activityStillInfo.errorMessage
        _activityStillInfo.value.numberOfShotsPerCamera = activityStillInfo.numberOfShotsPerCamera
        _activityStillInfo.value.numberOfShotsPerLens = activityStillInfo.numberOfShotsPerLens
        _activityStillInfo.value.shootingInformationForEachFilmSimulation = activityStillInfo.shootingInformationForEachFilmSimulation
        _activityStillInfo.value.subjectAnalysisResults = activityStillInfo.subjectAnalysisResults

        // キャッシュ保存
        val cameraShotRecordingTimeListPath = LogCacheManager.saveLogCache(LoginUserRepository.userUID, LogCacheType.Activity, LogCacheSubType.TimelineDetailCameraShotRecordingTimeList, Json.encodeToString(activityLifetime.cameraShotRecordingTimeList))
        // Recording-time and movie film simulation lists are cached the same way as the shot-count
        // lists.
        val lensShotRecordingTimeListPath = LogCacheManager.saveLogCache(LoginUserRepository.userUID, LogCacheType.Activity, LogCacheSubType.TimelineDetailLensShotRecordingTimeList, Json.encodeToString(activityLifetime.lensShotRecordingTimeList))
        val movieFilmSimulationListPath = LogCacheManager.saveLogCache(LoginUserRepository.userUID, LogCacheType.Activity, LogCacheSubType.TimelineDetailMovieFilmSimulationList, Json.encodeToString(activityLifetime.movieFilmSimulationList))

        // Video info is derived from the response and copied field by field, like the still info
        // above.
        val activityVideoInfo = ActivityModel().getActivityVideoInfo(response)
        _activityVideoInfo.value.errorCode = activityVideoInfo.errorCode
        _activityVideoInfo.value.errorMessage = activityVideoInfo.errorMessage
        _activityVideoInfo.value.recordingTimePerCamera = activityVideoInfo.recordingTimePerCamera
        _activityVideoInfo.value.recordingTimePerLens = activityVideoInfo.recordingTimePerLens
        _activityVideoInfo.value.recordingInformationForEachFilmSimulation = activityVideoInfo.recordingInformationForEachFilmSimulation

        // キャッシュ保存
        val subjectAnalysisListPath = LogCacheManager.saveLogCache(LoginUserRepository.userUID, LogCacheType.Activity, LogCacheSubType.SubjectAnalysisResultList, Json.encodeToString(activityLifetime.subjectAnalysisList))

        // This local list shadows the property, which is reached through this. below. An empty
        // query result inserts a new row built from the response; otherwise the first matching row
        // is updated in place.
        val activityLifetimeInfoList = activityDao.getActivityLifetimeInfo(activityLifetime.lifetimeActivityUID)
        val activityLifetimeInfo =  if (activityLifetimeInfoList.isEmpty()) {
            ActivityLifetimeInfo(
                activityLifetime.lifetimeActivityUID, response.result, response.errorCode, response.errorMessage, activityLifetime.userUID,
                activityLifetime.shotCount, activityLifetime.recordingTime, activityLifetime.transferCount, activityLifetime.lastUpdateGMT,
                activityLifetime.firstGMT, activityLifetime.lastGMT, activityLifetime.firstLocalDateTime, activityLifetime.lastLocalDateTime,
                activityLifetime.activityLifetimeLastUpdateGMT,
                filmSimulationListPath, movieFilmSimulationListPath, cameraShotCountListPath, cameraShotRecordingTimeListPath, lensShotCountListPath, lensShotRecordingTimeListPath, subjectAnalysisListPath,
                activityLifetime.subjectAnalysisLastUpdateGMT
            )
                .also {
                    activityDao.insertActivityLifetimeInfo(it)
                }
        } else {
            // remove() matches by equals, so it runs while the row still holds its stored values,
            // before the assignments below change them. The updated row is re-added after the
            // branch.
            this.activityLifetimeInfoList.remove(activityLifetimeInfoList[0])
            activityLifetimeInfoList[0].also {
                it.result = response.result
                it.errorCode = response.errorCode
                it.errorMessage = response.errorMessage
                it.userUID = activityLifetime.userUID
                it.shotCount = activityLifetime.shotCount
                it.recordingTime = activityLifetime.recordingTime
                it.transferCount = activityLifetime.transferCount
                it.lastUpdateGMT = activityLifetime.lastUpdateGMT
                it.firstGMT = activityLifetime.firstGMT
                it.lastGMT = activityLifetime.lastGMT
                it.firstLocalDateTime = activityLifetime.firstLocalDateTime
                it.lastLocalDateTime = activityLifetime.lastLocalDateTime
                it.activityLifetimeLastUpdateGMT = activityLifetime.activityLifetimeLastUpdateGMT
                it.filmSimulationListPath = filmSimulationListPath
                it.movieFilmSimulationListPath = movieFilmSimulationListPath
                it.cameraShotCountListPath = cameraShotCountListPath
                it.cameraShotRecordingTimeListPath = cameraShotRecordingTimeListPath
                it.lensShotCountListPath = lensShotCountListPath
                it.lensShotRecordingTimeListPath = lensShotRecordingTimeListPath
                it.subjectAnalysisResultListPath = subjectAnalysisListPath
                it.subjectAnalysisLastUpdateGMT = activityLifetime.subjectAnalysisLastUpdateGMT

                // The same object that was mutated is written back, so the database row and the
                // in-memory entry stay identical.
                activityDao.updateActivityLifetimeInfo(it)
            }
        }

        // Either the new row or the updated one is appended, so the later last-update lookups find
        // it.
        this.activityLifetimeInfoList.add(activityLifetimeInfo)
        return Pair(ActivityResult.ACTIVITY_RESULT_SUCCESS, response)
    }

    /**
     * ライフタイムアクティビティの最終更新日時の取得
     */
    private fun getActivityLifetimeLastUpdateGMT(activityUID: String): String? {
        // Searches the in-memory list, not the database, returning the first entry with this UID
        // or null when there is none.
        return activityLifetimeInfoList.find { it.lifetimeActivityUID == activityUID }?.activityLifetimeLastUpdateGMT
    }

    /**
     * Subject Analysisの最終更新日時の取得
     */
    private fun getSubjectAnalysisLastUpdateGMT(activityUID: String): String? {
        // Same in-memory lookup as above, reading the subject analysis timestamp.
        return activityLifetimeInfoList.find { it.lifetimeActivityUID == activityUID }?.subjectAnalysisLastUpdateGMT
    }

    /**
     * ライフタイムアクティビティの取得
     */
    fun getActivityLifetimeInfo(): Boolean {
        // Only the first in-memory entry is used. With no entries it returns false and leaves all
        // three flows unchanged.
        return if (activityLifetimeInfoList.isNotEmpty()) {
            val info = activityLifetimeInfoList[0]

            // Timeline Detail基本データの更新
            _activityOverviewInfo.value.errorCode = info.errorCode
            _activityOverviewInfo.value.errorMessage = info.errorMessage
            // Null stored counts become 0 in the overview.
            _activityOverviewInfo.value.shootCount = info.shotCount?: 0
            _activityOverviewInfo.value.movieTime = info.recordingTime?: 0
            _activityOverviewInfo.value.importCount = info.transferCount?: 0

            // The response starts with an empty ActivityLifetime that the cached lists fill in. A
            // list whose path is empty or whose file is missing keeps the default from
            // ActivityLifetime.
            val response = ActivityLifetimeResponse(info.result ,info.errorCode, info.errorMessage, ActivityLifetime())

            // キャッシュ参照
            if (info.cameraShotCountListPath.isNotEmpty()) {
                val file = File(info.cameraShotCountListPath)
                if (file.exists()) {
                   // Invalid JSON makes decodeFromString throw, and with no try in this method the
                   // exception reaches the caller.
                   response.activityLifetime!!.cameraShotCountList = Json.decodeFromString<List<CameraLensValue>>(Utils.readTextFile(file))
                }
            }
            if (info.lensShotCountListPath.isNotEmpty()) {
                val file = File(info.lensShotCountListPath)
                if (file.exists()) {
                   response.activityLifetime!!.lensShotCountList = Json.decodeFromString<List<CameraLensValue>>(Utils.readTextFile(file))
                }
            }
            if (info.filmSimulationListPath.isNotEmpty()) {
                val file = File(info.filmSimulationListPath)
                if (file.exists()) {
                   response.activityLifetime!!.filmSimulationList = Json.decodeFromString<List<FilmSimulation>>(Utils.readTextFile(file))
                }
            }
            // Timeline Detail基本データの更新（カメラ別やフィルムシミュレーション別）
            _activityStillInfo.value = ActivityModel().getActivityStillInfo(response)

            // The video lists are read only after still info has been built.
            if (info.cameraShotRecordingTimeListPath.isNotEmpty()) {
                val file = File(info.cameraShotRecordingTimeListPath)
                if (file.exists()) {
                   response.activityLifetime!!.cameraShotRecordingTimeList = Json.decodeFromString<List<CameraLensValue>>(Utils.readTextFile(file))
                }
            }
            if (info.lensShotRecordingTimeListPath.isNotEmpty()) {
                val file = File(info.lensShotRecordingTimeListPath)
                if (file.exists()) {
                   response.activityLifetime!!.lensShotRecordingTimeList = Json.decodeFromString<List<CameraLensValue>>(Utils.readTextFile(file))
                }
            }
            if (info.movieFilmSimulationListPath.isNotEmpty()) {
                val file = File(info.movieFilmSimulationListPath)
                if (file.exists()) {
                   response.activityLifetime!!.movieFilmSimulationList = Json.decodeFromString<List<MovieFilmSimulation>>(Utils.readTextFile(file))
                }
            }

            // The subject analysis list is loaded into the response after still info was already
            // built from it.
            if (info.subjectAnalysisResultListPath.isNotEmpty()) {
                val file = File(info.subjectAnalysisResultListPath)
                if (file.exists()) {
                   response.activityLifetime!!.subjectAnalysisList = Json.decodeFromString<List<SubjectAnalysisResult>>(Utils.readTextFile(file))
                }
            }
            // Timeline Detail基本データの更新（カメラ別やフィルムシミュレーション別）
            _activityVideoInfo.value = ActivityModel().getActivityVideoInfo(response)

            // True here only means a stored entry existed; missing files do not change it.
            true
        } else {
            false
        }
    }

    /**
     * ライフタイムアクティビティのキャッシュをすべて削除する
     */
    fun deleteLifetimeActivityCache() {
        // With no in-memory entries nothing happens, and cache files and database rows are left as
        // they are. Otherwise the seven list cache types are deleted for the current user.
        if (activityLifetimeInfoList.isNotEmpty()) {
            LogCacheManager.deleteLogCache(LoginUserRepository.userUID, LogCacheSubType.TimelineDetailCameraShotCountList)
            LogCacheManager.deleteLogCache(LoginUserRepository.userUID, LogCacheSubType.TimelineDetailLensShotCountList)
            LogCacheManager.deleteLogCache(LoginUserRepository.userUID, LogCacheSubType.TimelineDetailFilmSimulationList)
            LogCacheManager.deleteLogCache(LoginUserRepository.userUID, LogCacheSubType.TimelineDetailCameraShotRecordingTimeList)
            LogCacheManager.deleteLogCache(LoginUserRepository.userUID, LogCacheSubType.TimelineDetailLensShotRecordingTimeList)
            LogCacheManager.deleteLogCache(LoginUserRepository.userUID, LogCacheSubType.TimelineDetailMovieFilmSimulationList)
            LogCacheManager.deleteLogCache(LoginUserRepository.userUID, LogCacheSubType.SubjectAnalysisResultList)
            // Memory is cleared and the three flows reset through their null branches before the
            // database delete.
            activityLifetimeInfoList.clear()
            setActivityOverviewInfoData(null)
            setActivityStillInfoData(null)
            setActivityVideoInfoData(null)
            // runBlocking blocks the caller until the delete finishes; a database error is only
            // logged, after memory, flows and files were already cleared.
            runBlocking {
                try {
                    activityDao.deleteAllActivityLifetimeInfo()
                } catch (e: Exception) {
                    Timber.e(e.stackTraceToString())
                }
            }
        }
    }

    /**
     * アクティビティオーバービューの情報更新
     */
    private fun setActivityOverviewInfoData(activityOverviewInfo: ActivityOverviewInfo?) {
        // Null resets to empty strings and zero counts; both branches write fields of the current
        // object rather than replacing it.
        if (activityOverviewInfo == null) {
            _activityOverviewInfo.value.errorCode = ""
            _activityOverviewInfo.value.errorMessage = ""
            _activityOverviewInfo.value.shootCount = 0
            _activityOverviewInfo.value.movieTime = 0
            _activityOverviewInfo.value.importCount = 0

        } else {
            _activityOverviewInfo.value.errorCode = activityOverviewInfo.errorCode
            _activityOverviewInfo.value.errorMessage = activityOverviewInfo.errorMessage
            _activityOverviewInfo.value.shootCount = activityOverviewInfo.shootCount
            _activityOverviewInfo.value.movieTime = activityOverviewInfo.movieTime
            _activityOverviewInfo.value.importCount = activityOverviewInfo.importCount
        }
    }

    /**
     * アクティビティスチールの情報更新
     */
    private fun setActivityStillInfoData(activityStillInfo: ActivityStillInfo?) {
        // Null empties every still list, including subject analysis results.
        if (activityStillInfo == null) {
            _activityStillInfo.value.errorCode = ""
            _activityStillInfo.value.errorMessage = ""
            _activityStillInfo.value.numberOfShotsPerCamera = emptyList()
            _activityStillInfo.value.numberOfShotsPerLens = emptyList()
            _activityStillInfo.value.subjectAnalysisResults = emptyList()
            _activityStillInfo.value.shootingInformationForEachFilmSimulation = emptyList()
        } else {
            // Copies each field into the held object; subjectAnalysisResults is not among them in
            // this branch.
            _activityStillInfo.value.errorCode = activityStillInfo.errorCode
            _activityStillInfo.value.errorMessage = activityStillInfo.errorMessage
            _activityStillInfo.value.numberOfShotsPerCamera = activityStillInfo.numberOfShotsPerCamera
            _activityStillInfo.value.numberOfShotsPerLens = activityStillInfo.numberOfShotsPerLens
            _activityStillInfo.value.shootingInformationForEachFilmSimulation = activityStillInfo.shootingInformationForEachFilmSimulation
        }
    }

    /**
     * アクティビティビデオの情報更新
     */
    private fun setActivityVideoInfoData(activityVideoInfo: ActivityVideoInfo?) {
        // Null empties all three video lists; otherwise each field is copied into the held object.
        if (activityVideoInfo == null) {
            _activityVideoInfo.value.errorCode = ""
            _activityVideoInfo.value.errorMessage = ""
            _activityVideoInfo.value.recordingTimePerCamera = emptyList()
            _activityVideoInfo.value.recordingTimePerLens = emptyList()
            _activityVideoInfo.value.recordingInformationForEachFilmSimulation = emptyList()
        } else {
            _activityVideoInfo.value.errorCode = activityVideoInfo.errorCode
            _activityVideoInfo.value.errorMessage = activityVideoInfo.errorMessage
            _activityVideoInfo.value.recordingTimePerCamera = activityVideoInfo.recordingTimePerCamera
            _activityVideoInfo.value.recordingTimePerLens = activityVideoInfo.recordingTimePerLens
            _activityVideoInfo.value.recordingInformationForEachFilmSimulation = activityVideoInfo.recordingInformationForEachFilmSimulation
        }
    }

    /**
     * キャッシュの存在を確認
     */
    fun isCacheExists(): Boolean {
        // With no stored entry there is nothing to check and the result is true.
        if (activityLifetimeInfoList.isEmpty()) {
            return true
        }

        val info = activityLifetimeInfoList[0]

        // Checks the six list-file paths of the first entry. An empty path gives File(""), whose
        // exists() is false, so it counts as missing.
        if (!(File(info.cameraShotCountListPath).exists() &&
                        File(info.lensShotCountListPath).exists() &&
                        File(info.filmSimulationListPath).exists() &&
                        File(info.cameraShotRecordingTimeListPath).exists() &&
                        File(info.lensShotRecordingTimeListPath).exists() &&
                        File(info.movieFilmSimulationListPath).exists())) {
            LogUtil.log("ActivityRepository", "isCacheExists", "Activity JSON Not Found!")
            return false
        }

        // スチール画像の存在チェック
        _activityStillInfo.value.numberOfShotsPerCamera.forEach { value ->
            if (!File(value.cameraImagePath).exists()) {
                // A return inside the forEach lambda is a non-local return from isCacheExists, so
                // the first missing image ends the whole check with false.
                LogUtil.log("ActivityRepository", "isCacheExists", "Activity Image Not Found! ${value.cameraImagePath}")
                return false
            }
        }
        _activityStillInfo.value.numberOfShotsPerLens.forEach { value ->
            if (!File(value.lensImagePath).exists()) {
                // Lens images referenced by the still info must also be present.
                LogUtil.log("ActivityRepository", "isCacheExists", "Activity Image Not Found! ${value.lensImagePath}")
                return false
            }
        }
        _activityStillInfo.value.shootingInformationForEachFilmSimulation.forEach { value ->
            if (!File(value.filmSimulationDisableImagePath).exists() || !File(value.filmSimulationEnableImagePath).exists()) {
                // Fails if either film simulation image is missing, but only the disabled image
                // path is logged.
                LogUtil.log("ActivityRepository", "isCacheExists", "Activity Image Not Found! ${value.filmSimulationDisableImagePath}")
                return false
            }
        }
        // ビデオ画像の存在チェック
        _activityVideoInfo.value.recordingTimePerCamera.forEach { value ->
            if (!File(value.cameraImagePath).exists()) {
                // The same image checks repeat for the video info.
                LogUtil.log("ActivityRepository", "isCacheExists", "Activity Image Not Found! ${value.cameraImagePath}")
                return false
            }
        }
        _activityVideoInfo.value.recordingTimePerLens.forEach { value ->
            if (!File(value.lensImagePath).exists()) {
                LogUtil.log("ActivityRepository", "isCacheExists", "Activity Image Not Found! ${value.lensImagePath}")
                return false
            }
        }
        _activityVideoInfo.value.recordingInformationForEachFilmSimulation.forEach { value ->
            if (!File(value.filmSimulationDisableImagePath).exists() || !File(value.filmSimulationEnableImagePath).exists()) {
                LogUtil.log("ActivityRepository", "isCacheExists", "Activity Image Not Found! ${value.filmSimulationDisableImagePath}")
                return false
            }
        }

        // Reached only when every list file and every referenced image exists.
        return true
    }

    /**
     * Activity Importの画像リストをクリア
     */
    fun clearImages() {
        // The map is emptied in place, while imageItems gets a new list, so anyone still holding
        // the old list keeps its contents.
        images.clear()
        imageItems = ArrayList()
    }
}
