/*
 * Fetches an activity's GPS points from the server and returns an outcome enum together with the
 * data. getGPSInfo posts the request, decodes the reply with decodeGPSGetResponse, logs the kind
 * of any failure to analytics, and trims the points with getLatitudeInfoDisplayTargetRange. A
 * successful raw response is saved to the log cache under the activity UID. When a later call
 * fails for any reason other than a 4xx or 5xx error code, that cache is read instead. The class
 * has no fields.
 */
package com.elsadex.xapp.model.timeline_detail

import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogCacheSubType
import com.elsadex.xapp.common.LogCacheType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.jsonentity.GPSGetResponse
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.jsonentity.GetGPSInfo
import com.elsadex.xapp.model.timeline.MapLevel
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield
import timber.log.Timber

const val RESPONSE_RESULT_OK = "OK"

class TimelineDetailMapModel {

    /**
     * Outcome of getGPSInfo; SUCCESS can come from the network or from the cache, and
     * SUCCESS_NO_DATA means neither one yielded usable data.
     */
    enum class MapResult {
        MAP_RESULT_SUCCESS,                 // 地図情報を取得できた
        MAP_RESULT_SUCCESS_NO_DATA,         // 地図情報を取得できなかった
        MAP_RESULT_FAIL_SERVER_ERROR,       // サーバーエラーの場合
        MAP_RESULT_FAIL_PROCESS,            // 処理中に例外が発生した場合
    }

    /** 地図データを取得
     * @return 取得結果と地図データ(例外発生時はnull)
     */
    suspend fun getGPSInfo(
        dailyActivityUID: String,
    ): Pair<MapResult, GPSGetResponse?> {
        Timber.d("getGPSInfo")
        // This stays FAIL_SERVER_ERROR only when a decoded non-OK response carries a 4xx or 5xx
        // error code; every other path overwrites it.
        var result = MapResult.MAP_RESULT_FAIL_SERVER_ERROR
        var responseMetaData: GPSGetResponse? = null

        var jsonData: String? = null
        // The request and its encoded body are built outside the try, so a failure here reaches
        // the caller rather than becoming MAP_RESULT_FAIL_PROCESS.
        val getGPSInfo = GetGPSInfo(
            userUID = LoginUserRepository.userUID,
            langCode = Utils.getLanguageCode(true),
            activityDailyUID = dailyActivityUID,
            latitudeinfodisplaytarget = MapLevel.ALL.value)
        val jsonByteArrayData = JSONParseUtils.encode(getGPSInfo)
        try {
            jsonData = AccessAWS.getInstance().apiPostToAmplify(
                funcName = AccessAWSFuncName.ACTIVITY_DAILY_GETGPS,
                region = Utils.getResidence().region,
                jsonData = jsonByteArrayData,
            )
            // These yield() calls let a cancelled coroutine stop between steps, which raises
            // CancellationException. That exception is rethrown below rather than turned into
            // MAP_RESULT_FAIL_PROCESS.
            yield()

            // This is null when the body is null, empty or undecodable; the null branch below logs
            // a network acquisition failure and later tries the cache.
            responseMetaData = decodeGPSGetResponse(jsonData)
            val errorCode= responseMetaData?.errorCode
            yield()
            if (responseMetaData == null) {
                AnalyticsDataCollector.serverConnectError(
                    ErrorCode.ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_TIME_LINE_DETAIL_MAP)
            } else if (responseMetaData.result == "OK") {
                // Filtering replaces GPSInfoList on this same object, while the cache still
                // receives the unfiltered raw jsonData.
                responseMetaData = getLatitudeInfoDisplayTargetRange(responseMetaData)
                result = MapResult.MAP_RESULT_SUCCESS
            } else {
                // A non-empty code is classified by AccessAWS and only five types are logged;
                // other types log nothing, while a null or empty code logs a generic network
                // failure.
                if (!errorCode.isNullOrEmpty()) {
                    // ログ記録する
                    when (AccessAWS.getInstance().getLoggingErrorType(errorCode)) {
                        AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                            AnalyticsDataCollector.serverConnectError(
                                ErrorCode.ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_TIME_LINE_DETAIL_MAP)
                        }
                        AccessAWS.AccessAWSLoggingErrorType.GETGPS_NOTEXIST_ON_UID -> {
                            AnalyticsDataCollector.serverConnectError(
                                ErrorCode.ERROR_GETGPS_NOTEXIST_ON_UID_FOR_TIME_LINE_DETAIL_MAP)
                        }
                        AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                            AnalyticsDataCollector.serverConnectError(
                                ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_TIME_LINE_DETAIL_MAP)
                        }
                        AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                            AnalyticsDataCollector.serverConnectError(
                                ErrorCode.ERROR_NOT_EXIST_USER)
                        }
                        AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> {
                            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                        }
                        else -> {}
                    }
                } else {
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_TIME_LINE_DETAIL_MAP)
                }
            }
            yield()

            // jsonData cannot be null here, since a SUCCESS result needs a decoded response and
            // decoding requires a non-empty string.
            if (result == MapResult.MAP_RESULT_SUCCESS) {
                // 地図情報をキャッシュに保存
                LogCacheManager.saveLogCache(
                    dailyActivityUID,
                    LogCacheType.Timeline,
                    LogCacheSubType.TimelineGPS,
                    jsonData!!)
            }
            else {
                // キャッシュから地図情報を取得(サーバーエラーでない場合のみ)
                var isServerError = false
                if (responseMetaData != null) {
                    val serverErrorCode = responseMetaData.errorCode.toString()
                    val accessAWS = AccessAWS.getInstance()
                    isServerError = accessAWS.isServerErrorCode4xx(serverErrorCode)
                        || (accessAWS.isServerErrorCode5xx(serverErrorCode))
                }
                // For example, a decoded NG response with a 5xx code skips the cache and returns
                // (FAIL_SERVER_ERROR, that response), while a null response reads the cache
                // instead.
                if (!isServerError) {
                    val jsonStr = LogCacheManager.getLogCache(
                        dailyActivityUID,
                        LogCacheType.Timeline,
                        LogCacheSubType.TimelineGPS)
                    val cacheData = decodeGPSGetResponse(jsonStr)
                    if (cacheData == null) {
                        // responseMetaData is left as it is, so this returns null after a null
                        // response, and the failed response object otherwise.
                        result = MapResult.MAP_RESULT_SUCCESS_NO_DATA
                    } else {
                        // Cached data is filtered again on each read because the cache holds the
                        // raw response.
                        responseMetaData = getLatitudeInfoDisplayTargetRange(cacheData)
                        result = MapResult.MAP_RESULT_SUCCESS
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e.stackTraceToString())
            // Any other exception, including one from cache or analytics calls, discards partial
            // data and returns null.
            result = MapResult.MAP_RESULT_FAIL_PROCESS
            responseMetaData = null
        }
        return Pair(result, responseMetaData)
    }

    /** 受信した地図情報 jsonData を decode して返す。 */
    private fun decodeGPSGetResponse(jsonData: String?): GPSGetResponse? {
        // Returns null for null or empty input and for any decode exception, which is logged;
        // callers treat all of these as no data.
        var gpsGetResponse: GPSGetResponse? = null
        try {
            if (!jsonData.isNullOrEmpty()) {
                gpsGetResponse = JSONParseUtils.decode<GPSGetResponse?>(jsonData)
            }
        } catch (e: Exception) {
            Timber.e(e.stackTraceToString())
        }
        return gpsGetResponse
    }

    /** 表示対象範囲(緯度 -84.0 〜 84.0 の範囲外を除く)の地図情報に絞り込む。 */
    private fun getLatitudeInfoDisplayTargetRange(gpsGetResponse: GPSGetResponse): GPSGetResponse {
        var retVal = gpsGetResponse
        if (retVal.result == "OK") {
            val list = mutableListOf<GPSInfoEntity>()
            retVal.GPSInfoList.forEach { gpsInfoEntity ->
                run {
                    // Both bounds are strict: from latitudes -85.0, 0.0, 84.0 and 83.9, only 0.0
                    // and 83.9 are kept.
                    if (-84.0 < gpsInfoEntity.latitude
                        && gpsInfoEntity.latitude < 84.0) {
                        list.add(GPSInfoEntity(gpsInfoEntity.latitude, gpsInfoEntity.longitude))
                    }
                }
            }
            // Assigning back mutates the caller's object, since retVal is the same reference as
            // the argument.
            retVal.GPSInfoList = list.toList()
        }
        return retVal
    }

}
