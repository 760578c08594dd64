/*
 * Gathers the data for one day's shooting-activity detail view. Two suspend calls build a request
 * from the logged-in user's UID, a language code and a daily activity UID. They post it through
 * AccessAWS and return the JSON text, or null if the post throws. getActivityStillInfo and
 * getActivityVideoInfo take an already decoded ActivityDailyTzResponseEntity and turn its still or
 * movie lists into display lists: they rank camera and lens entries, give each a logarithmic bar
 * length and make sure product and film-simulation icons exist in the local cache.
 * getCameraRollSectionData separately queries MediaStore for the photos and videos taken on one
 * local date.
 */
package com.elsadex.xapp.model.timeline_detail

import android.content.ContentResolver
import android.database.Cursor
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogCacheSubType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.jsonentity.ActivityDailyTzResponseEntity
import com.elsadex.xapp.model.jsonentity.ActivityStillInfo
import com.elsadex.xapp.model.jsonentity.ActivityVideoInfo
import com.elsadex.xapp.model.jsonentity.DailyTzActivityParam
import com.elsadex.xapp.model.jsonentity.GPSGetResponse
import com.elsadex.xapp.model.jsonentity.GetGPSInfo
import com.elsadex.xapp.model.jsonentity.RecordingInformationForEachFilmSimulation
import com.elsadex.xapp.model.jsonentity.RecordingTimePerCamera
import com.elsadex.xapp.model.jsonentity.RecordingTimePerLens
import com.elsadex.xapp.model.jsonentity.ShootingInformationForEachFilmSimulation
import com.elsadex.xapp.model.timeline.MapLevel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.ui.common.UiUtils
import java.time.LocalDateTime
import java.time.ZoneId
import timber.log.Timber

/**
 * Has no fields of its own; each method reads shared singletons such as LoginUserRepository,
 * AppSettingRepository and MainApplication at call time, so the methods impose no call order on
 * one another.
 */
class TimelineDetailModel {

    /**
     * 1日の撮影行動サマリデータの取得
     *
     * @param dailyActivityUID アクティビティデイリーユニークID
     * @return JSON文字列を返却 (異常時はnull)
     */
    suspend fun getDailyTzActivity(dailyActivityUID: String): String? {
        // リクエストパラメータセット
        val activityDailyTzParam = DailyTzActivityParam(
            LoginUserRepository.userUID,
            Utils.getLanguageCode(true),
            dailyActivityUID
        )

        // Entityクラスをjson文字列にエンコード
        val body = JSONParseUtils.encode(activityDailyTzParam)

        // 送信とリトライはapiPostToAmplify内で行う
        return try {
            // Only this post is inside the try, so an exception from building or encoding the
            // request reaches the caller instead of being logged. The type argument names the
            // expected response entity, while the value handed back is the JSON string. The region
            // is read from the residence setting on every call.
            AccessAWS.instance.apiPostToAmplify<ActivityDailyTzResponseEntity>(
                AccessAWSFuncName.ACTIVITY_GETDAILYTZ,
                Utils.getResidence().region,
                body
            )
        } catch (e: Exception) {
            // The full stack trace is logged at ERROR level under this method's name; the caller
            // only receives the null below and cannot tell which failure occurred.
            LogUtil.log(
                javaClass.simpleName,
                "getDailyTzActivity",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
            // Null is the only failure signal, so callers must check for it before decoding.
            null
        }
    }

    /**
     * 1日の撮影行動サマリGPSデータの取得
     *
     * @param dailyActivityUID アクティビティデイリーユニークID
     * @return JSON文字列を返却 (異常時はnull)
     */
    suspend fun getGPSInfo(dailyActivityUID: String): String? {
        // リクエストパラメータセット
        val activityDailyTzParam = GetGPSInfo(
            LoginUserRepository.userUID,
            Utils.getLanguageCode(true),
            dailyActivityUID,
            MapLevel.B.value
        )

        // Entityクラスをjson文字列にエンコード
        val body = JSONParseUtils.encode(activityDailyTzParam)

        // 送信とリトライはapiPostToAmplify内で行う
        return try {
            // Same flow as getDailyTzActivity, with the GPS function name and GPSGetResponse as
            // the expected entity. The request always fixes the map level to MapLevel.B, so this
            // method cannot ask for another level.
            AccessAWS.instance.apiPostToAmplify<GPSGetResponse>(
                AccessAWSFuncName.ACTIVITY_DAILY_GETGPS,
                Utils.getResidence().region,
                body
            )
        } catch (e: Exception) {
            LogUtil.log(
                javaClass.simpleName,
                "getGPSInfo",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
            // As above, only exceptions from the post become null; encoding errors propagate.
            null
        }
    }

    /**
     * 写真セクションのデータを取得
     *
     * @param localDate 取得対象日
     *
     * @return DB取得データ(Cursor or null)
     */
    fun getCameraRollSectionData(localDate: String): Cursor? {

        Timber.d("getCameraRollSectionData start: $localDate")

        // Stays null unless the query at the end of the try runs; any earlier exception leaves it
        // null for the return.
        var cursor: Cursor? = null

        try {

            // If localDate cannot be converted and null comes back, the !! below throws, and the
            // catch turns that into a logged error and a null result instead of a crash.
            val time = Utils.convertStringLocalToLocal(localDate)

            // The "external" Files collection holds both images and videos, so one query can
            // return both media types.
            val collection = MediaStore.Files.getContentUri("external")

            // Only year, month and day are kept, so any time part of localDate is dropped and the
            // window is always the whole calendar day.
            val year = time!!.year
            val month = time.monthValue
            val day = time.dayOfMonth

            var selection:String? = null
            // Local midnight in the device's default zone, as epoch milliseconds, passed as a
            // string bind argument to match DATE_TAKEN. On a device at UTC+9, local midnight is
            // 15:00 UTC of the previous day, and that instant's millisecond value is the lower
            // bound.
            val startDate = LocalDateTime.of(year, month, day, 0, 0, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli().toString()
            // The end bound is the last millisecond of 23:59:59 and the comparison below is
            // inclusive, so media taken at any time in the last second of the day are selected.
            val endDate = LocalDateTime.of(year, month, day, 23, 59, 59, 999_999_999).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli().toString()
            var selectionArgs:Array<String>? = null

            // 表示対象メディアの指定
            val MEDIA_TYPE_IMAGE = 1;
            // These equal MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE and MEDIA_TYPE_VIDEO; the
            // OR clause therefore drops audio and other file rows from the Files table.
            val MEDIA_TYPE_VIDEO = 3;

            // The two selections differ only in the extra RELATIVE_PATH clause. Both start with
            // the same two placeholders, so startDate and endDate are always the first two bind
            // arguments.
            if ( ! AppSettingRepository.appSettingInfoRepository.bShowTimelineDetailImportOnly) {
                // XAPPに取り込んだメディアに限らず、撮影日で指定したものをすべて選択する
                selection =
                    ("(${MediaStore.Files.FileColumns.MEDIA_TYPE}" +
                            " = ${MEDIA_TYPE_IMAGE} OR " +
                            "${MediaStore.Files.FileColumns.MEDIA_TYPE}" +
                            " = ${MEDIA_TYPE_VIDEO}) " +
                            "AND ${MediaStore.Files.FileColumns.DATE_TAKEN}" +
                            " >= ? " +
                            "AND ${MediaStore.Files.FileColumns.DATE_TAKEN}" +
                            " <= ?")
                // Bind order follows the placeholders: startDate fills the >= bound and endDate
                // fills the <= bound.
                selectionArgs = arrayOf(startDate, endDate)

            } else {
                // XAPPに取り込んだもののみ選択する
                selection =
                    ("(${MediaStore.Files.FileColumns.MEDIA_TYPE}" +
                            " = ${MEDIA_TYPE_IMAGE} OR " +
                            "${MediaStore.Files.FileColumns.MEDIA_TYPE}" +
                            " = ${MEDIA_TYPE_VIDEO}) " +
                            "AND ${MediaStore.Files.FileColumns.DATE_TAKEN}" +
                            " >= ? " +
                            "AND ${MediaStore.Files.FileColumns.DATE_TAKEN}" +
                            " <= ? " +
                            "AND ${MediaStore.Files.FileColumns.RELATIVE_PATH} LIKE ?")
                // The third argument is a LIKE prefix: the pictures directory, a slash, an app
                // string resource and a trailing %, so files in subfolders below that folder also
                // match.
                selectionArgs =
                    arrayOf(startDate, endDate, "${Environment.DIRECTORY_PICTURES}/${MainApplication.context.getString(R.string._Glossary_037)}%")
            }

            // ソート順
            val sortOrder = "${MediaStore.Files.FileColumns.DATE_TAKEN}"


            // クエリの代わり
            val queryArgs = Bundle().apply {
                // This query overload takes a Bundle, so the selection, bind arguments, sort
                // column and direction are all passed here rather than as separate strings.
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)

                    putStringArray(
                        ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        selectionArgs
                    )

                    // 撮影日時の降順
                    putStringArray(
                        ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(sortOrder)
                    )

                    putInt(
                        ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                    )


            }

            // The application's resolver is used, so no Activity or Context argument is needed.
            val contentResolver: ContentResolver = MainApplication.instance.contentResolver

            // A null projection returns every column. The descending sort puts the latest shot of
            // the day at the first row. The caller owns the returned cursor and must close it, and
            // must also handle a null result.
            cursor = contentResolver.query(collection, null, queryArgs, null)

        } catch (e: Exception) {
            // Errors are only logged; control falls through to the return with cursor still null.
            LogUtil.log(
                javaClass.simpleName,
                "getCameraRollSectionData",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
        }

        return cursor

    }

    /**
     * 静止画の撮影行動サマリ情報データ(ActivityStillInfo)の作成
     *
     * @param activityDailyTzResponse APIから取得したデータ(ActivityDailyTzResponseEntity)
     *
     * @return 静止画の撮影行動サマリ情報データ(ActivityStillInfo)
     */
    fun getActivityStillInfo(activityDailyTzResponse: ActivityDailyTzResponseEntity):ActivityStillInfo {

        // activityDailyTz may be null; each ?. chain below then leaves its list empty, and the
        // result still carries the response's error code and message.
        val stillData = activityDailyTzResponse.activityDailyTz

        // Each camera entry starts with an empty image path and a usage of 0.0f; the loop further
        // down fills in both.
        val cameraList: ArrayList<RecordingTimePerCamera> = arrayListOf()
        stillData?.cameraShotCountList?.forEach{
            cameraList.add(
                RecordingTimePerCamera(
                    it.UID,
                    it.modelName,
                    it.displayName,
                    it.imageURL,
                    "",
                    it.iconVersion,
                    it.value,
                    0.0f
                )
            )
        }
        // The descending sort makes index 0 the largest value, and the bar loop takes its maximum
        // from that first element alone. For example, values 3, 12, 0 become 12, 3, 0, and 12
        // becomes max.
        cameraList.sortByDescending { it.value }

        val lensList: ArrayList<RecordingTimePerLens> = arrayListOf()
        stillData?.lensShotCountList?.forEach{
            lensList.add(RecordingTimePerLens(it.UID, it.modelName, it.displayName, it.imageURL, "", it.iconVersion, it.value, 0.0f))
        }
        // Lenses get the same descending order for the same first-element maximum.
        lensList.sortByDescending { it.value }

        // Film simulation entries keep the response order and get no bar value, only icon paths.
        val filmList: ArrayList<ShootingInformationForEachFilmSimulation> = arrayListOf()
        stillData?.filmSimulationList?.forEach{
            filmList.add(ShootingInformationForEachFilmSimulation(it.filmSimulationValue, it.enableIcon, "", it.enableIconVersion, it.disableIcon, "", it.disableIconVersion, it.shotCount, it.shotRoll, it.filmSimulationValue))
        }

        // バーグラフの長さを算出
        var max :Long = 0
        // max and barGraphValue are set once from the first element and reused for every later
        // one. Because they are vars captured and changed inside the lambda, Kotlin cannot
        // smart-cast barGraphValue, which is why it is read with !!.
        var barGraphValue: UiUtils.BarGraphValue? = null

        cameraList.forEachIndexed { index, cameraTzItem ->
            if (index == 0) {
                max = cameraTzItem.value
                // Still counts pass null as the second argument, while the movie builder passes
                // 36000L; the returned maxVal and minVal then scale every entry in this list.
                barGraphValue = UiUtils.getLogarithmicRatio(max, null, UiUtils.MediaType.Photo)
            }

            // If the largest value is 0 or no scale came back, usage stays at the constructor's
            // 0.0f for every entry, and none of them gets the 0.01 floor. With values 0, 0 both
            // bars stay at 0.0f. With 12, 0, the second entry gets 0.01f whenever its ratio works
            // out to 0.0f.
            if (max > 0 && barGraphValue != null) {
                val usage = UiUtils.getLogarithmicRatioFromBaseVal(cameraTzItem.value,
                    barGraphValue!!.maxVal, barGraphValue!!.minVal)
                // 0の場合は最小値0.01を設定
                cameraList[index].usage = if (usage == 0.0f) 0.01f else usage
            }
            Timber.d("[" + cameraTzItem.cameraName + "] max=" + max + " value=" + cameraTzItem.value + " barGraphValue=" + barGraphValue + " usage=" + cameraList[index].usage )

            // get product image from server
            if (cameraTzItem.cameraImageURL.isEmpty()) {
                // With no image URL the entry keeps an empty cameraImagePath; the error is only
                // logged and the loop moves on.
                LogUtil.log(
                    javaClass.simpleName,
                    "getActivityStillInfo",
                    ErrorCode.ERROR_TIMELINE_DETAIL_GET_THUMBNAIL.toString(),
                    LogUtil.LogLevel.ERROR
                )
            } else {
                // The cache file is keyed by the camera UID, so a product image is downloaded once
                // and then reused across days and by both summary builders.
                val fileName = LogCacheManager.getCameraLensPath(cameraTzItem.cameraUID)
                // An existing file is reused as is, without any check of its age or size.
                if (!fileName.exists()) {
                    val ret = Utils.downloadFile(cameraTzItem.cameraImageURL, fileName.path)
                    // The cache size is recorded right after the download attempt, whether or not
                    // the download succeeded.
                    LogCacheManager.setImageCacheSize(
                        cameraTzItem.cameraUID,
                        fileName.path,
                        LogCacheSubType.TimelineDetailDailyTZ
                    )
                    // A return of 0 counts as a failed download and is reported to analytics; the
                    // path below is assigned either way.
                    if (ret == 0L) {
                        AnalyticsDataCollector.serverConnectError(
                            ErrorCode.ERROR_NOT_GET_PRODUCT_IMAGE
                        )
                    }
                }
                cameraList[index].cameraImagePath = fileName.path
            }
        }

        // The reset makes the lens scale come from the lens list's own first entry and not from
        // the cameras.
        max = 0
        barGraphValue = null
        lensList.forEachIndexed { index, lensTzItem ->
            if (index == 0) {
                max = lensTzItem.value
                barGraphValue = UiUtils.getLogarithmicRatio(max, null, UiUtils.MediaType.Photo)
            }
            // Unlike the camera loop, the debug log sits inside this check, so a lens is logged
            // only when its usage was computed.
            if( max > 0 && barGraphValue != null) {
                val usage = UiUtils.getLogarithmicRatioFromBaseVal(lensTzItem.value, barGraphValue!!.maxVal, barGraphValue!!.minVal)
                // 0の場合は最小値0.01を設定
                lensList[index].usage = if (usage == 0.0f) 0.01f else usage
                Timber.d("[" + lensTzItem.lensName + "] max=" + max + " value=" + lensTzItem.value + " barGraphValue=" + barGraphValue + " usage=" + lensList[index].usage )
            }

            // get product image from server
            if (lensTzItem.lensImageURL.isEmpty()) {
                LogUtil.log(
                    javaClass.simpleName,
                    "getActivityStillInfo",
                    ErrorCode.ERROR_TIMELINE_DETAIL_GET_THUMBNAIL.toString(),
                    LogUtil.LogLevel.ERROR
                )
            } else {
                // Lenses use getCameraLensPath just as cameras do, so lens and camera images share
                // one UID-keyed cache naming.
                val fileName = LogCacheManager.getCameraLensPath(lensTzItem.lensUID)
                if (!fileName.exists()) {
                    val ret = Utils.downloadFile(lensTzItem.lensImageURL, fileName.path)
                    LogCacheManager.setImageCacheSize(
                        lensTzItem.lensUID,
                        fileName.path,
                        LogCacheSubType.TimelineDetailDailyTZ
                    )
                    if (ret == 0L) {
                        AnalyticsDataCollector.serverConnectError(
                            ErrorCode.ERROR_NOT_GET_PRODUCT_IMAGE
                        )
                    }
                }
                lensList[index].lensImagePath = fileName.path
            }
        }

        // Each film simulation has an enabled icon and a disabled icon. Either file of the pair
        // may be null, and that icon is then neither written nor given a path.
        filmList.forEachIndexed { index, _ ->

            // get film simulation icon from server
            val fileName = LogCacheManager.getFilmSimulationImagePathSet(filmList[index].filmSimulationName)

            // The stillData!! calls below cannot fail here, because filmList is only non-empty
            // when stillData was non-null.
            if( fileName.first != null ) {
                if (!fileName.first!!.exists()) {
                    val ret =
                        Utils.saveBase64Image(filmList[index].filmSimulationEnableImageURL, fileName.first!!.path)
                    // Film icons are recorded against the daily activity UID, whereas camera and
                    // lens images use their own UIDs.
                    LogCacheManager.setImageCacheSize(
                        stillData!!.dailyTzActivityUID,
                        fileName.first!!.path,
                        LogCacheSubType.TimelineDetailDailyTZ
                    )
                    // A 0 return from saveBase64Image is reported as a missing film simulation
                    // image; the path is still set below.
                    if (ret == 0L) {
                        AnalyticsDataCollector.serverConnectError(
                            ErrorCode.ERROR_NOT_GET_FILM_SIMULATION_IMAGE
                        )
                    }
                }
                filmList[index].filmSimulationEnableImagePath = fileName.first!!.path
            }

            // The disabled icon goes through the same steps using the second file of the pair.
            if( fileName.second != null ) {
                if (!fileName.second!!.exists()) {
                    val ret =
                        Utils.saveBase64Image(filmList[index].filmSimulationDisableImageURL, fileName.second!!.path)
                    LogCacheManager.setImageCacheSize(
                        stillData!!.dailyTzActivityUID,
                        fileName.second!!.path,
                        LogCacheSubType.TimelineDetailDailyTZ
                    )
                    if (ret == 0L) {
                        AnalyticsDataCollector.serverConnectError(
                            ErrorCode.ERROR_NOT_GET_FILM_SIMULATION_IMAGE
                        )
                    }
                }
                filmList[index].filmSimulationDisableImagePath = fileName.second!!.path
            }
        }

        // Null error code and message become empty strings, so callers can test them without null
        // checks.
        val result = ActivityStillInfo(
            activityDailyTzResponse.errorCode ?: "",
            activityDailyTzResponse.errorMessage ?: "",
            cameraList,
            lensList,
            filmList,

        )

        return result
    }

    /**
     * 動画の撮影行動サマリ情報データ(ActivityVideoInfo)の作成
     *
     * @param activityDailyTzResponse APIから取得したデータ(ActivityDailyTzResponseEntity)
     *
     * @return 動画の撮影行動サマリ情報データ(ActivityVideoInfo)
     */
    fun getActivityVideoInfo(activityDailyTzResponse: ActivityDailyTzResponseEntity):ActivityVideoInfo {

        // Mirrors getActivityStillInfo but reads the recording-time lists and the movie film
        // simulation list, each left empty when activityDailyTz is null.
        val movieData = activityDailyTzResponse.activityDailyTz
        val cameraList: ArrayList<RecordingTimePerCamera> = arrayListOf()
        movieData?.cameraShotRecordingTimeList?.forEach{
            cameraList.add(RecordingTimePerCamera(it.UID, it.modelName, it.displayName, it.imageURL, "", it.iconVersion, it.value, 0.0f))
        }
        // The descending sort again puts the maximum at index 0 for the bar loop.
        cameraList.sortByDescending { it.value }

        val lensList: ArrayList<RecordingTimePerLens> = arrayListOf()
        movieData?.lensShotRecordingTimeList?.forEach{
            lensList.add(RecordingTimePerLens(it.UID, it.modelName, it.displayName, it.imageURL, "", it.iconVersion, it.value, 0.0f))
        }
        lensList.sortByDescending { it.value }

        val filmList: ArrayList<RecordingInformationForEachFilmSimulation> = arrayListOf()
        movieData?.movieFilmSimulationList?.forEach{
            filmList.add(RecordingInformationForEachFilmSimulation(it.filmSimulationValue, it.enableIcon, it.disableIcon, it.recordingFeet.toFloat(),it.recordingSeconds ,it.filmSimulationValue))
        }

        // バーグラフの長さを取得
        var max:Long = 0
        var barGraphValue: UiUtils.BarGraphValue? = null

        cameraList.forEachIndexed { index, cameraTzItem ->
            if (index == 0) {
                max = cameraTzItem.value
                // Movie scaling passes 36000L and MediaType.Movie, where the still builder passes
                // null and MediaType.Photo, so the two views may scale the same value differently.
                barGraphValue = UiUtils.getLogarithmicRatio(max, 36000L, UiUtils.MediaType.Movie)
            }

            // Same rule as for stills: a largest value of 0 leaves every usage at 0.0f.
            if ( max > 0 && barGraphValue != null )
            {
                val usage = UiUtils.getLogarithmicRatioFromBaseVal(cameraTzItem.value, barGraphValue!!.maxVal, barGraphValue!!.minVal)
                // 0の場合は最小値0.01を設定
                cameraList[index].usage = if (usage == 0.0f) 0.01f else usage
                Timber.d("[" + cameraTzItem.cameraName + "] max=" + max + " value= " + cameraTzItem.value + " barGraphValue=" + barGraphValue + " usage=" + cameraList[index].usage)
            }

            // get product image from server
            if (cameraTzItem.cameraImageURL.isEmpty())
            {
                // With no image URL the entry keeps an empty cameraImagePath, and the log names
                // getActivityVideoInfo.
                LogUtil.log(javaClass.simpleName, "getActivityVideoInfo", ErrorCode.ERROR_TIMELINE_DETAIL_GET_THUMBNAIL.toString(), LogUtil.LogLevel.ERROR)
            }
            else {
                // These are the same UID-keyed files the still builder uses, so an image cached by
                // either builder is reused by the other.
                val fileName = LogCacheManager.getCameraLensPath(cameraTzItem.cameraUID)
                if (!fileName.exists()) {
                    val ret = Utils.downloadFile(cameraTzItem.cameraImageURL, fileName.path)
                    LogCacheManager.setImageCacheSize(
                        cameraTzItem.cameraUID,
                        fileName.path,
                        LogCacheSubType.TimelineDetailDailyTZ
                    )
                    if (ret == 0L) {
                        AnalyticsDataCollector.serverConnectError(
                            ErrorCode.ERROR_NOT_GET_PRODUCT_IMAGE
                        )
                    }
                }
                cameraList[index].cameraImagePath = fileName.path
            }
        }

        // Reset so the lens scale is derived from the first lens only.
        max = 0
        barGraphValue = null
        lensList.forEachIndexed { index, lensTzItem ->
            if (index == 0) {
                max = lensTzItem.value
                barGraphValue = UiUtils.getLogarithmicRatio(max, 36000L, UiUtils.MediaType.Movie)
            }
            if ( max > 0 && barGraphValue != null ) {
                val usage = UiUtils.getLogarithmicRatioFromBaseVal(lensTzItem.value,
                    barGraphValue!!.maxVal, barGraphValue!!.minVal)
                // 0の場合は最小値0.01を設定
                lensList[index].usage = if (usage == 0.0f) 0.01f else usage
                Timber.d("[" + lensTzItem.lensName + "] max=" + max + " value=" + lensTzItem.value + " barGraphValue="+ barGraphValue + " usage=" + lensList[index].usage )
            }

            // get product image from server
            if (lensTzItem.lensImageURL.isEmpty())
            {
                LogUtil.log(javaClass.simpleName, "getActivityVideoInfo", ErrorCode.ERROR_TIMELINE_DETAIL_GET_THUMBNAIL.toString(), LogUtil.LogLevel.ERROR)
            }
            else {
                val fileName = LogCacheManager.getCameraLensPath(lensTzItem.lensUID)
                if (!fileName.exists()) {
                    val ret = Utils.downloadFile(lensTzItem.lensImageURL, fileName.path)
                    LogCacheManager.setImageCacheSize(
                        lensTzItem.lensUID,
                        fileName.path,
                        LogCacheSubType.TimelineDetailDailyTZ
                    )
                    if (ret == 0L) {
                        AnalyticsDataCollector.serverConnectError(
                            ErrorCode.ERROR_NOT_GET_PRODUCT_IMAGE
                        )
                    }
                }
                lensList[index].lensImagePath = fileName.path
            }
        }

        filmList.forEachIndexed { index, _ ->

            // get film simulation icon from server
            val fileName = LogCacheManager.getFilmSimulationImagePathSet(filmList[index].filmSimulationName)

            if( fileName.first != null ) {
                if (!fileName.first!!.exists()) {
                    // The icon source is read from filmSimulationEnableImagePath. Once the file
                    // exists, the line below overwrites that same field with the cache file path,
                    // and the read is skipped if the file was already there.
                    val ret =
                        Utils.saveBase64Image(filmList[index].filmSimulationEnableImagePath, fileName.first!!.path)
                    // movieData!! cannot fail here: filmList has entries only when movieData was
                    // non-null.
                    LogCacheManager.setImageCacheSize(
                        movieData!!.dailyTzActivityUID,
                        fileName.first!!.path,
                        LogCacheSubType.TimelineDetailDailyTZ
                    )
                    if (ret == 0L) {
                        AnalyticsDataCollector.serverConnectError(
                            ErrorCode.ERROR_NOT_GET_FILM_SIMULATION_IMAGE
                        )
                    }
                }
                filmList[index].filmSimulationEnableImagePath = fileName.first!!.path
            }
            if( fileName.second != null ) {
                if (!fileName.second!!.exists()) {
                    // The disabled icon is read from filmSimulationDisableImagePath in the same
                    // way, and that field is then overwritten with the file path below.
                    val ret =
                        Utils.saveBase64Image(filmList[index].filmSimulationDisableImagePath, fileName.second!!.path)
                    LogCacheManager.setImageCacheSize(
                        movieData!!.dailyTzActivityUID,
                        fileName.second!!.path,
                        LogCacheSubType.TimelineDetailDailyTZ
                    )
                    if (ret == 0L) {
                        AnalyticsDataCollector.serverConnectError(
                            ErrorCode.ERROR_NOT_GET_FILM_SIMULATION_IMAGE
                        )
                    }
                }
                filmList[index].filmSimulationDisableImagePath = fileName.second!!.path
            }
        }

        // Null error code and message are turned into empty strings, matching the still result.
        val result = ActivityVideoInfo(
            activityDailyTzResponse.errorCode ?: "",
            activityDailyTzResponse.errorMessage ?: "",
            cameraList,
            lensList,
            filmList,
        )

        return result
    }
}
