/*
 * Wraps the server calls that edit one daily timezone activity: it changes the title and memos,
 * replaces or removes the representative thumbnail, removes GPS data, and deletes the activity.
 * Each public method builds a parameter object from the logged-in user UID, a language code and
 * the activity UID. It encodes that to JSON bytes, posts it through the shared AccessAWS instance
 * to the region in Utils.residence, and decodes the reply. Only a result of exactly "OK" yields
 * Pair(true, ""). Every failure is reported through outputFirebaseAnalyticsData or
 * AnalyticsDataCollector and mostly also logged with LogUtil.
 */
package com.elsadex.xapp.model.timeline_detail_edit

import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogCacheSubType
import com.elsadex.xapp.common.LogCacheType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.jsonentity.DailyTzActivityDeleteParam
import com.elsadex.xapp.model.jsonentity.DailyTzActivityDeleteResponse
import com.elsadex.xapp.model.jsonentity.DailyTzActivityModifyParam
import com.elsadex.xapp.model.jsonentity.DailyTzActivityModifyResponse
import com.elsadex.xapp.model.jsonentity.GPSDeleteParam
import com.elsadex.xapp.model.jsonentity.GPSDeleteResponse
import com.elsadex.xapp.model.jsonentity.ModifyInfo
import com.elsadex.xapp.model.jsonentity.ThumbnailDeleteParam
import com.elsadex.xapp.model.jsonentity.ThumbnailDeleteResponse
import com.elsadex.xapp.model.jsonentity.ThumbnailModifyParam
import com.elsadex.xapp.model.jsonentity.ThumbnailModifyResponse
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import java.io.File

/**
 * dailyActivityUID is fixed when the instance is created, so every call on one instance acts on
 * the same activity. The instance holds no other state, so its methods can be called in any order.
 * Each call makes its own request and returns a Pair: first is success, second is the converted
 * server error code, or "" when there is none.
 */
class TimelineDetailEditModel(private val dailyActivityUID: String) {
    /**
     * All three text fields are sent together in one ModifyInfo on every call, whatever the caller
     * changed. On success nothing local is touched, unlike the thumbnail and GPS methods.
     */
    suspend fun updateDailyActivity(
        titleText: String,
        shootMemo: String,
        locationMemo: String
    ): Pair<Boolean, String> {
        // The function name chosen here and the response type decoded below are what set this
        // method apart. The rest of the body follows the same steps as the other public methods.
        val name = AccessAWSFuncName.ACTIVITY_MODIFYDAILYTZ
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        val modifyInfo = ModifyInfo(
            title = titleText,
            shootMemo = shootMemo,
            locationMemo = locationMemo,
        )
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        val param = DailyTzActivityModifyParam(
            userUID = LoginUserRepository.userUID,
            lang = Utils.getLanguageCode(true),
            dailyTzActivityUID = dailyActivityUID,
            modifyInfo = modifyInfo
        )
        // WebAPI コール ////////////////////////////////////////////////////////////////
        val requestBody: ByteArray =
            JSONParseUtils.encode(param)
        // The region is read from Utils.residence at call time, so a change of residence between
        // calls changes where the next request is sent.
        val awsManager = AccessAWS.getInstance()
        val responseString: String? =
            awsManager.apiPostToAmplify(
                funcName = name,
                region = Utils.residence.region,
                jsonData = requestBody
            )
        // A null or empty reply counts as a connection failure. outputFirebaseAnalyticsData(null)
        // records the generic network error code, and the failure is logged with this method's own
        // ErrorCode and FailedReason message. The caller then gets Pair(false, "") with no server
        // code to show.
        if (responseString.isNullOrEmpty()) {
            outputFirebaseAnalyticsData(null)
            LogUtil.log(
                this.javaClass.simpleName,
                "updateDailyActivity",
                ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_UPDATE_DAILY_ACTIVITY,
                FailedReason.FailedUpdateDailyActivity.rawValue,
                LogUtil.LogLevel.ERROR
            )
            return Pair(false, "")
        }
        // If the reply cannot be decoded, only the generic network error is recorded in analytics.
        // Unlike the empty-reply path, nothing is written through LogUtil here, and the exception
        // itself is dropped.
        val result = try {
            JSONParseUtils.decode<DailyTzActivityModifyResponse>(responseString)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_DATA_UPDATE_FROM_NETWORK_FOR_TIME_LINE_DETAIL_EDIT)
            return Pair(false, "")
        }
        // Success needs the result field to equal "OK" exactly, case included. A missing or
        // differently spelled value takes the failure branch.
        return if (result.result == ServerResult.OK.value) {
            Pair(true, "")
        } else {
            // Analytics is recorded before the error code is checked. A null errorCode still
            // records the generic network code, while a non-null one, even an empty one, goes
            // through the type mapping.
            outputFirebaseAnalyticsData(result.errorCode)
            if (!result.errorCode.isNullOrEmpty()) {
                // convertErrorCode turns the raw code and message into a pair. Its first element
                // is both logged and returned to the caller; its second is only logged.
                val serverErrorCode = Utils.convertErrorCode(
                    errCode = result.errorCode,
                    errMessage = result.errorMessage
                )
                // The code and the message go into two separate error entries under the same tag
                // and method name. The literal tag here does not follow a class rename the way
                // javaClass.simpleName in the empty-reply path does.
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "updateDailyActivity",
                    String.format("Server ErrorCode : %s", serverErrorCode.first),
                    LogUtil.LogLevel.ERROR
                )

                LogUtil.log(
                    "TimelineDetailEditModel",
                    "updateDailyActivity",
                    String.format("Server ErrorMessage : %s", serverErrorCode.second),
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, serverErrorCode.first)
            } else {
                // Without a server code, this falls back to the same local ErrorCode and
                // FailedReason message used for an empty reply, and the second element of the
                // result stays empty.
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "updateDailyActivity",
                    ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_UPDATE_DAILY_ACTIVITY,
                    FailedReason.FailedUpdateDailyActivity.rawValue,
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, "")
            }
        }
    }
    /**
     * changedThumbnailStr goes as-is into the thumbnail field of the request; it is not checked or
     * transformed here. On success, the image downloaded locally for this activity under
     * LogCacheType.Timeline is removed.
     */
    suspend fun updateActivityThumbnail(changedThumbnailStr: String): Pair<Boolean, String> {
        val name = AccessAWSFuncName.ACTIVITY_DAILY_MODIFYTHUMBNAIL
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        val param = ThumbnailModifyParam(
            userUID = LoginUserRepository.userUID,
            lang = Utils.getLanguageCode(true),
            thumbnail = changedThumbnailStr,
            dailyTzActivityUID = dailyActivityUID
        )
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        // WebAPI コール ////////////////////////////////////////////////////////////////
        val requestBody: ByteArray =
            JSONParseUtils.encode(param)
        val awsManager = AccessAWS.getInstance()
        val responseString: String? =
            awsManager.apiPostToAmplify(
                funcName = name,
                region = Utils.residence.region,
                jsonData = requestBody
            )
        if (responseString.isNullOrEmpty()) {
            outputFirebaseAnalyticsData(null)
            LogUtil.log(
                this.javaClass.simpleName,
                "updateActivityThumbnail",
                ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_UPDATE_THUMBNAIL,
                FailedReason.FailedUpdateThumbnail.rawValue,
                LogUtil.LogLevel.ERROR
            )
            return Pair(false, "")
        }
        // A decode failure of ThumbnailModifyResponse returns before the success branch, so the
        // local image file is left in place.
        val result = try {
            JSONParseUtils.decode<ThumbnailModifyResponse>(responseString)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_DATA_UPDATE_FROM_NETWORK_FOR_TIME_LINE_DETAIL_EDIT)
            return Pair(false, "")
        }
        // The local file is removed only after the server answers "OK". Any failure, including an
        // empty or undecodable reply, leaves the downloaded copy untouched.
        return if (result.result == ServerResult.OK.value) {
            // 使用済み画像削除処理
            val imgFile: File = Utils.getDownloadFilePath(dailyActivityUID, LogCacheType.Timeline)
            // exists() covers the case where no image was ever downloaded for this UID. The
            // boolean from delete() is ignored, so a file that cannot be removed still gives
            // Pair(true, "").
            if (imgFile.exists()) {
                imgFile.delete()
            }
            Pair(true, "")
        } else {
            // The failure handling below matches updateDailyActivity step for step. Only the
            // method name, ErrorCode and FailedReason differ, so changes to one branch usually
            // need the same change in all five methods.
            outputFirebaseAnalyticsData(result.errorCode)
            if (!result.errorCode.isNullOrEmpty()) {
                val serverErrorCode = Utils.convertErrorCode(
                    errCode = result.errorCode,
                    errMessage = result.errorMessage
                )
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "updateActivityThumbnail",
                    String.format("Server ErrorCode : %s", serverErrorCode.first),
                    LogUtil.LogLevel.ERROR
                )

                LogUtil.log(
                    "TimelineDetailEditModel",
                    "updateActivityThumbnail",
                    String.format("Server ErrorMessage : %s", serverErrorCode.second),
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, serverErrorCode.first)
            } else {
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "updateActivityThumbnail",
                    ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_UPDATE_THUMBNAIL,
                    FailedReason.FailedUpdateThumbnail.rawValue,
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, "")
            }
        }
    }
    /**
     * No thumbnail data is sent, only the user, language and activity UID. On success this removes
     * the same local image file that updateActivityThumbnail removes.
     */
    suspend fun deleteActivityThumbnail(): Pair<Boolean, String> {
        val name = AccessAWSFuncName.ACTIVITY_DAILY_DELETETHUMBNAIL
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        val param = ThumbnailDeleteParam(
            userUID = LoginUserRepository.userUID,
            lang = Utils.getLanguageCode(true),
            dailyTzActivityUID = dailyActivityUID
        )
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        // WebAPI コール ////////////////////////////////////////////////////////////////
        val requestBody: ByteArray =
            JSONParseUtils.encode(param)
        val awsManager = AccessAWS.getInstance()
        val responseString: String? =
            awsManager.apiPostToAmplify(
                funcName = name,
                region = Utils.residence.region,
                jsonData = requestBody
            )
        if (responseString.isNullOrEmpty()) {
            outputFirebaseAnalyticsData(null)
            LogUtil.log(
                this.javaClass.simpleName,
                "deleteActivityThumbnail",
                ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_DELETE_THUMBNAIL,
                FailedReason.FailedDeleteThumbnail.rawValue,
                LogUtil.LogLevel.ERROR
            )
            return Pair(false, "")
        }
        val result = try {
            JSONParseUtils.decode<ThumbnailDeleteResponse>(responseString)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_DATA_UPDATE_FROM_NETWORK_FOR_TIME_LINE_DETAIL_EDIT)
            return Pair(false, "")
        }
        // The path comes from the same Utils.getDownloadFilePath(dailyActivityUID,
        // LogCacheType.Timeline) call as in updateActivityThumbnail. Both methods therefore clear
        // the same file, and changing the path in one means changing it in the other.
        return if (result.result == ServerResult.OK.value) {
            // 使用済み画像削除処理
            val imgFile: File = Utils.getDownloadFilePath(dailyActivityUID, LogCacheType.Timeline)
            if (imgFile.exists()) {
                imgFile.delete()
            }
            Pair(true, "")
        } else {
            outputFirebaseAnalyticsData(result.errorCode)
            if (!result.errorCode.isNullOrEmpty()) {
                val serverErrorCode = Utils.convertErrorCode(
                    errCode = result.errorCode,
                    errMessage = result.errorMessage
                )
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteActivityThumbnail",
                    String.format("Server ErrorCode : %s", serverErrorCode.first),
                    LogUtil.LogLevel.ERROR
                )

                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteActivityThumbnail",
                    String.format("Server ErrorMessage : %s", serverErrorCode.second),
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, serverErrorCode.first)
            } else {
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteActivityThumbnail",
                    ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_DELETE_THUMBNAIL,
                    FailedReason.FailedDeleteThumbnail.rawValue,
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, "")
            }
        }
    }
    /**
     * This removes the activity's GPS data on the server. On success it clears the cached log of
     * subtype TimelineGPS for this UID through LogCacheManager, rather than deleting a file
     * directly.
     */
    suspend fun deleteGPSInfo(): Pair<Boolean, String> {
        val name = AccessAWSFuncName.ACTIVITY_DAILY_DELETEGPS
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        val param = GPSDeleteParam(
            userUID = LoginUserRepository.userUID,
            lang = Utils.getLanguageCode(true),
            dailyTzActivityUID = dailyActivityUID
        )
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        // WebAPI コール ////////////////////////////////////////////////////////////////
        val requestBody: ByteArray =
            JSONParseUtils.encode(param)
        val awsManager = AccessAWS.getInstance()
        val responseString: String? =
            awsManager.apiPostToAmplify(
                funcName = name,
                region = Utils.residence.region,
                jsonData = requestBody
            )
        if (responseString.isNullOrEmpty()) {
            outputFirebaseAnalyticsData(null)
            LogUtil.log(
                this.javaClass.simpleName,
                "deleteGPSInfo",
                ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_DELETE_GPS,
                FailedReason.FailedDeleteGpsInfo.rawValue,
                LogUtil.LogLevel.ERROR
            )
            return Pair(false, "")
        }
        val result = try {
            JSONParseUtils.decode<GPSDeleteResponse>(responseString)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_DATA_UPDATE_FROM_NETWORK_FOR_TIME_LINE_DETAIL_EDIT)
            return Pair(false, "")
        }
        // The cache is cleared only after "OK". The outcome of deleteLogCache is not checked, so
        // the method returns Pair(true, "") either way.
        return if (result.result == ServerResult.OK.value) {
            // 使用済みGPSログ削除処理
            LogCacheManager.deleteLogCache(
                uid = dailyActivityUID,
                subType = LogCacheSubType.TimelineGPS
            )
            Pair(true, "")
        } else {
            // A failed GPS deletion leaves the TimelineGPS cache in place, just as the thumbnail
            // methods leave the image file.
            outputFirebaseAnalyticsData(result.errorCode)
            if (!result.errorCode.isNullOrEmpty()) {
                val serverErrorCode = Utils.convertErrorCode(
                    errCode = result.errorCode,
                    errMessage = result.errorMessage
                )
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteGPSInfo",
                    String.format("Server ErrorCode : %s", serverErrorCode.first),
                    LogUtil.LogLevel.ERROR
                )

                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteGPSInfo",
                    String.format("Server ErrorMessage : %s", serverErrorCode.second),
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, serverErrorCode.first)
            } else {
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteGPSInfo",
                    ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_DELETE_GPS,
                    FailedReason.FailedDeleteGpsInfo.rawValue,
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, "")
            }
        }
    }
    /**
     * This deletes the activity itself. Unlike the thumbnail and GPS deletions, it clears no local
     * image or log cache, even on success.
     */
    suspend fun deleteDailyActivity(): Pair<Boolean, String> {
        val name = AccessAWSFuncName.ACTIVITY_DELETEDAILYTZ
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        val param = DailyTzActivityDeleteParam(
            userUID = LoginUserRepository.userUID,
            lang = Utils.getLanguageCode(true),
            dailyTzActivityUID = dailyActivityUID
        )
        // WebAPI パラメータ ////////////////////////////////////////////////////////////////
        // WebAPI コール ////////////////////////////////////////////////////////////////
        val requestBody: ByteArray =
            JSONParseUtils.encode(param)
        val awsManager = AccessAWS.getInstance()
        val responseString: String? =
            awsManager.apiPostToAmplify(
                funcName = name,
                region = Utils.residence.region,
                jsonData = requestBody
            )
        if (responseString.isNullOrEmpty()) {
            outputFirebaseAnalyticsData(null)
            LogUtil.log(
                this.javaClass.simpleName,
                "deleteDailyActivity",
                ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_DELETE_DAILY_ACTIVITY,
                FailedReason.FailedDeleteDailyActivity.rawValue,
                LogUtil.LogLevel.ERROR
            )
            return Pair(false, "")
        }
        val result = try {
            // Any exception thrown while decoding DailyTzActivityDeleteResponse ends the call with
            // Pair(false, ""). It is recorded only as the generic network error.
            JSONParseUtils.decode<DailyTzActivityDeleteResponse>(responseString)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_DATA_UPDATE_FROM_NETWORK_FOR_TIME_LINE_DETAIL_EDIT)
            return Pair(false, "")
        }
        return if (result.result == ServerResult.OK.value) {
            Pair(true, "")
        } else {
            outputFirebaseAnalyticsData(result.errorCode)
            if (!result.errorCode.isNullOrEmpty()) {
                val serverErrorCode = Utils.convertErrorCode(
                    errCode = result.errorCode,
                    errMessage = result.errorMessage
                )
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteDailyActivity",
                    String.format("Server ErrorCode : %s", serverErrorCode.first),
                    LogUtil.LogLevel.ERROR
                )

                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteDailyActivity",
                    String.format("Server ErrorMessage : %s", serverErrorCode.second),
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, serverErrorCode.first)
            } else {
                LogUtil.log(
                    "TimelineDetailEditModel",
                    "deleteDailyActivity",
                    ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_DELETE_DAILY_ACTIVITY,
                    FailedReason.FailedDeleteDailyActivity.rawValue,
                    LogUtil.LogLevel.ERROR
                )
                Pair(false, "")
            }
        }
    }
    /**
     * Holds the one result string treated as success. Each method compares it with the result
     * field of its decoded response.
     */
    private enum class ServerResult(val value: String) {
        OK("OK")
    }
    /**
     * These are human-readable messages, logged beside the matching ERROR_TIMELINE_DETAIL_EDIT
     * code when the reply is empty or has no server error code. Each public method uses exactly
     * one of them.
     */
    enum class FailedReason(val rawValue: String) {
        FailedDeleteDailyActivity("日次タイムゾーンアクティビティ削除に失敗しました"),
        FailedUpdateDailyActivity("日次タイムゾーンアクティビティ更新に失敗しました"),
        FailedDeleteGpsInfo("GPS情報の削除に失敗しました"),
        FailedUpdateThumbnail("代表サムネイルの更新に失敗しました"),
        FailedDeleteThumbnail("代表サムネイルの削除に失敗しました")
    }

    /**
     * Picks one analytics error code per failure and hands it to
     * AnalyticsDataCollector.serverConnectError. A null code means there was no usable reply and
     * records the generic network code. Otherwise AccessAWS.getLoggingErrorType classifies the
     * server code, and the when maps each listed type to an ErrorCode. Types that are not listed
     * fall to else and record nothing, so a new logging type needs its own branch here to be
     * reported.
     */
    private fun outputFirebaseAnalyticsData(errorCode: String?){
        if(errorCode == null) AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_DATA_UPDATE_FROM_NETWORK_FOR_TIME_LINE_DETAIL_EDIT)
        else {
            val errorType = AccessAWS.getInstance().getLoggingErrorType(errorCode = errorCode)
            when (errorType) {
                // COMMUNICATION shares the generic code with the null case. Analytics therefore
                // records a server-reported communication error and an empty reply the same way.
                AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                    AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_DATA_UPDATE_FROM_NETWORK_FOR_TIME_LINE_DETAIL_EDIT)
                }
                // The thumbnail-specific types are reached only through errorCode values returned
                // by the server. Which method failed is not passed in, so the mapping rests on the
                // code alone.
                AccessAWS.AccessAWSLoggingErrorType.SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID_FOR_TIME_LINE_DETAIL_EDIT)
                AccessAWS.AccessAWSLoggingErrorType.SETTHUMBNAIL_INVALID_FILE -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_SETTHUMBNAIL_INVALID_FILE_FOR_TIME_LINE_DETAIL_EDIT)
                AccessAWS.AccessAWSLoggingErrorType.SETTHUMBNAIL_STORE_FILE -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_SETTHUMBNAIL_STORE_FILE_FOR_TIME_LINE_DETAIL_EDIT)
                AccessAWS.AccessAWSLoggingErrorType.SETDAILYTZACTIVITY_NOTEXIST_ON_UID -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_SETDAYLYTZACTIVITY_NOTEXIST_ON_UID_FOR_TIME_LINE_DETAIL_EDIT)
                AccessAWS.AccessAWSLoggingErrorType.DELGPS_NOTEXIST_ON_UID -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_DELGPS_NOTEXIST_ON_UID_FOR_TIME_LINE_DETAIL_EDIT)
                AccessAWS.AccessAWSLoggingErrorType.DELDAILYTZACTIVITY_NOTEXIST_ON_UID -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_DELTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID_FOR_TIME_LINE_DETAIL_EDIT)
                AccessAWS.AccessAWSLoggingErrorType.DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID_FOR_TIME_LINE_DETAIL_EDIT)
                // An unauthorized HTTP status maps to this screen's certification failure code
                // rather than the generic network code.
                AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_TIME_LINE_DETAIL_EDIT)
                // This branch and the three after it record ErrorCode values whose names carry no
                // FOR_TIME_LINE_DETAIL_EDIT suffix, unlike the branches above.
                AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_NOT_EXIST_USER)
                AccessAWS.AccessAWSLoggingErrorType.RUNNING_INTEGRATED_ACCOUNT -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_FAIL_RUNNING_ACCOUNT_INTEGRATION)
                AccessAWS.AccessAWSLoggingErrorType.COMMON_CANNOT_CRATE_AND_MODIFY_MOVING -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_COMMON_CANNOT_CREATE_AND_MODIFY_MOVING)
                AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> AnalyticsDataCollector.serverConnectError(errorCode = ErrorCode.ERROR_COMMON_NEED_LOGIN)
                else -> {}
            }
        }
    }
}
