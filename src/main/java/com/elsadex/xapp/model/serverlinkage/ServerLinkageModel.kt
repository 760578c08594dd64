/*
 * Sends this app's requests to the server through AccessAWS.apiPostToAmplify: it registers and
 * uploads an xlog file, registers and fetches a day's thumbnail, and reports subject analysis
 * labels. Each request method checks that setResidenceInfo has filled region and languageCode,
 * encodes a parameter entity with JSONParseUtils, posts it for the stored region and decodes the
 * reply. Failures are written with LogUtil and, in most methods, reported to
 * AnalyticsDataCollector. A single-permit semaphore and a cancel flag are shared by the xlog
 * upload task and a cancel request so that only one of them holds the permit at a time.
 */
package com.elsadex.xapp.model.serverlinkage

import androidx.sqlite.db.SimpleSQLiteQuery

import com.elsadex.xapp.common.CommunicationSpeedCalculator
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LogUtil.LogLevel
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.entity.ThumbnailInfo
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisParam
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResponse
import com.elsadex.xapp.model.jsonentity.ThumbnailGetParam
import com.elsadex.xapp.model.jsonentity.ThumbnailGetResponse
import com.elsadex.xapp.model.jsonentity.ThumbnailRegistParam
import com.elsadex.xapp.model.jsonentity.ThumbnailRegistResponse
import com.elsadex.xapp.model.jsonentity.XlogRegistParam
import com.elsadex.xapp.model.jsonentity.XlogRegistResponse
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository

import kotlinx.coroutines.sync.Semaphore

object ServerLinkageModel: ServerLinkageModelInput {

    /**
     * Tag passed to every LogUtil.log call; it falls back to an empty string when the simple name
     * is null.
     */
    private val classNameForLogger = ServerLinkageModel::class.simpleName ?: ""

    /**
     * One permit is shared by xlogUploadTaskStart and reqCancelXlogUpload, so whichever acquires
     * first makes the other suspend until the matching release.
     */
    private val uploadTaskSemaphore = Semaphore(1)
    /**
     * Set only while a cancel request holds or is waiting for the permit, and exposed through
     * getCancelReqFlag.
     */
    private var uploadCancelReqFlagForAppInit = false
    private var region = ""
    private var languageCode = ""

    /**
     * Both values stay empty until this runs, and every request method returns null without any
     * network call while either one is empty.
     */
    override fun setResidenceInfo(region: String) {
        this.region = region
        languageCode = Utils.getLanguageCode(true)
    }

    override suspend fun uploadXLogFile(
        userID: String,
        xlogFileName: String,
        xlogFileSize: Int,
        xlogData: ByteArray
    ): XlogRegistResponse? {

        var res: XlogRegistResponse
        var result: String?
        var param: ByteArray

        // Returning null here is indistinguishable to callers from a network failure.
        if (languageCode.isNullOrEmpty() or region.isNullOrEmpty()) return null

        // リクエストボディ生成
        XlogRegistParam(user = userID, language = languageCode, filename = xlogFileName, size = xlogFileSize)
            .let {
                param = JSONParseUtils.encode<XlogRegistParam>(it)
            }

        try {
            // First step: the POST registers the file name and size and the decoded reply is
            // expected to carry the URL the bytes are then PUT to.
            result = AccessAWS.getInstance().apiPostToAmplify(AccessAWSFuncName.XLOG, region, param)

            if (result == null) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_XLOG_FROM_NETWORK)
                // Throwable().stackTrace[0].methodName yields the name of the method that creates
                // the Throwable, so each log line records where it came from.
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_XLOG_NODATA, "", LogLevel.ERROR)
                return null
            }

            res = JSONParseUtils.decode<XlogRegistResponse>(result)

            // An NG result returns the decoded reply without uploading, so the caller can read
            // errorCode; null is kept for transport, decode or upload failures.
            if (res.result != "OK") {
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_XLOG_RESULT_NG, res.errorCode ?: "", LogLevel.ERROR)
                return res
            }

        } catch (e: java.lang.Exception) {
            // The handler covers the POST and the decode but not the JSON encoding above the try.
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_XLOG_FROM_NETWORK)
            LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_XLOG_READ_DATA, "", LogLevel.ERROR)
            return null
        }

        if (res.uploadURL != null) {
            // The timer covers only the PUT: it starts just before the PUT and stops when the PUT
            // returns a result, so the speed below is file size over the transfer time.
            val measure = TimeMeasure()
            measure.start()
            AccessAWS.getInstance().apiPut(res.uploadURL!!, xlogData, null) { false }?.let {
                measure.stop()
                // XLogログのアップロード時の通信速度
                val diffTimeSec = measure.diffTimeSec
                val communicationSpeed = CommunicationSpeedCalculator()
                // The size in bytes is turned into bits, so a 500,000 byte file gives 4,000,000
                // bits over the measured seconds.
                communicationSpeed.addCommunicationResult(diffTimeSec, xlogFileSize * 8L)
                // The first value of the calculator's pair is divided by 1000 before reporting, so
                // a first value of 4,000,000 is reported as 4000.0.
                AnalyticsDataCollector.successLogUploadServer(communicationSpeed.calcBpsForAllResult().first / 1000.0)
            }?:let{
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_XLOG_FROM_NETWORK)
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_XLOG_TOKENURL_NODATA, "", LogLevel.ERROR)
                return null
            }
        } else {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_XLOG_FROM_NETWORK)
            LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_XLOG_NOTOKEN, "", LogLevel.ERROR)
            return null
        }
        // Reached only after a successful PUT, so a non-null OK reply here means the data was
        // sent.
        return res

    }

    override suspend fun uploadThumbnailFile(
        userID: String,
        thumbnailInfo: ThumbnailInfo,
        thumbnailData: String
    ): ThumbnailRegistResponse? {

        var res: ThumbnailRegistResponse?
        var param: ByteArray
        var result: String?

        if (languageCode.isNullOrEmpty() or region.isNullOrEmpty()) return null

        // 撮影日時を "YYYY/MM/DD 00:00:00" に変換
        var shootDateTime: String

        // A shooting date that does not split into date and time stops the request before any
        // network call.
        convertDateFormat(thumbnailInfo.shootDateTime).let {
            if (it == null) return null
            shootDateTime = it
        }

        // GMTオフセット "+09:00" → "+0900"
        var gmtOffset = thumbnailInfo.timeZone.replace(":", "")

        // リクエストボディ生成
        ThumbnailRegistParam(user = userID, language = languageCode, thumbnailImage = thumbnailData, updateKind = null, shootDateTime = shootDateTime, gmtOffset = gmtOffset).let {
            param = JSONParseUtils.encode<ThumbnailRegistParam>(it)
        }

        try {
            result = AccessAWS.getInstance().apiPostToAmplify(AccessAWSFuncName.ACTIVITY_DAILY_REGISTTHUMBNAIL, region, param)

            if (result == null) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_THUMBNAIL_FROM_NETWORK)
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_THUMBNAIL_NODATA, "", LogLevel.ERROR)
                return null
            }

            res = JSONParseUtils.decode<ThumbnailRegistResponse>(result)

            // Unlike the xlog upload, an NG result is only logged and the decoded reply is still
            // returned, so callers must check result themselves.
            if (res.result != "OK") {
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_THUMBNAIL_RESULT_NG, res.errorCode ?: "", LogLevel.ERROR)
            }

        } catch (e: java.lang.Exception) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_THUMBNAIL_FROM_NETWORK)
            LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_THUMBNAIL_READ_DATA, "", LogLevel.ERROR)
            return null
        }
        return res
    }

    override suspend fun getThumbnail(
        userID: String,
        thumbnailInfo: ThumbnailInfo
    ): ThumbnailGetResponse? {
        var res: ThumbnailGetResponse?
        var param: ByteArray

        // Uses short-circuit || where the other methods use or; both give the same result for
        // these two checks.
        if (languageCode.isNullOrEmpty() || region.isNullOrEmpty()) return null

        // 撮影日時を "YYYY/MM/DD 00:00:00" に変換
        var shootDateTime: String

        convertDateFormat(thumbnailInfo.shootDateTime).let {
            if (it == null) return null
            shootDateTime = it
        }

        // GMTオフセット "+09:00" → "+0900"
        var gmtOffset = thumbnailInfo.timeZone.replace(":", "")

        ThumbnailGetParam(
            user = userID,
            language = languageCode,
            updateKind = null,
            shootDateTime = shootDateTime,
            gmtOffset = gmtOffset
        ).let {
            param = JSONParseUtils.encode<ThumbnailGetParam>(it)
        }

        try {
            var result = AccessAWS.getInstance().apiPostToAmplify(AccessAWSFuncName.ACTIVITY_DAILY_GETTHUMBNAIL, region, param)

            // This method logs one error code for every failure and sends nothing to
            // AnalyticsDataCollector.
            if (result == null) {
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_GET_THUMBNAIL_NG, "", LogLevel.ERROR)
                return null
            }

            res = JSONParseUtils.decode<ThumbnailGetResponse>(result)
            if (res.result != "OK") {
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_GET_THUMBNAIL_NG, res.errorCode ?: "", LogLevel.ERROR)
            }

        } catch (e: java.lang.Exception) {
            LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_SERVER_UPLOAD_GET_THUMBNAIL_NG, "", LogLevel.ERROR)
            return null
        }
        return res
    }

    // XLogアップロード処理の排他制御用セマフォを取得する
    override suspend fun xlogUploadTaskStart() {
        uploadTaskSemaphore.acquire()
    }

    /**
     * Must follow a completed xlogUploadTaskStart; kotlinx Semaphore throws IllegalStateException
     * when releases outnumber acquires.
     */
    override fun xlogUploadTaskEnd() {
        uploadTaskSemaphore.release()
    }

    override suspend fun reqCancelXlogUpload() {
        // The flag is raised before waiting for the permit, so getCancelReqFlag already reads true
        // while a running upload still holds it.
        uploadCancelReqFlagForAppInit = true
        uploadTaskSemaphore.acquire()
    }

    override fun endCancelXlogUpload() {
        // The flag is cleared before the permit is released, so the next upload task that acquires
        // it reads false.
        uploadCancelReqFlagForAppInit = false
        uploadTaskSemaphore.release()
    }

    override fun getCancelReqFlag() : Boolean {
        return uploadCancelReqFlagForAppInit
    }

    override suspend fun registSubjectAnalysis(userID: String, labels: List<String>, ids: List<Int>) : SubjectAnalysisResponse? {

        val res: SubjectAnalysisResponse?
        val param: ByteArray
        var result: String?

        if (languageCode.isNullOrEmpty() or region.isNullOrEmpty()) return null

        // リクエストボディ生成
        SubjectAnalysisParam(userID, languageCode, labels).let {
            // Only the labels are sent; ids are used after the reply to update local rows.
            param = JSONParseUtils.encode<SubjectAnalysisParam>(it)
        }

        try {
            result = AccessAWS.getInstance().apiPostToAmplify(AccessAWSFuncName.SUBJECT_ANALYSIS, region, param)

            if (result == null) {
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_FAIL_SUBJECT_ANALYTICS_UNEXPECTED, "", LogLevel.ERROR)
                return null
            }

            res = JSONParseUtils.decode<SubjectAnalysisResponse>(result)
            if (res.result != "OK") {
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_FAIL_SUBJECT_ANALYTICS_UNEXPECTED, res.errorCode ?: "", LogLevel.ERROR)
                return res
            }

            // idsを元にupdate
            if (ids.count() <= 1000) {
                val str = ids.joinToString(separator = ",", prefix = "(", postfix = ")")
                LocalContentsInfoRepository.updateLabelsNull(
                    SimpleSQLiteQuery("UPDATE local_contents_info SET labels = null WHERE id IN $str")
                )
            } else {
                // Larger lists are split into chunks of 1000, and each chunk is cleared with its
                // own update.
                val idChunks = ids.chunked(1000)
                // For 2500 ids the chunks hold 1000, 1000 and 500 ids, giving three UPDATE
                // statements.
                for (chunk in idChunks) {
                    val str = chunk.joinToString(separator = ",", prefix = "(", postfix = ")")
                    LocalContentsInfoRepository.updateLabelsNull(
                        SimpleSQLiteQuery("UPDATE local_contents_info SET labels = null WHERE id IN $str")
                    )
                }
            }

        } catch(e: Exception) {
            // An exception thrown by a local update also lands here, so the method returns null
            // even when the server had answered OK.
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SUBJECT_ANALYTICS_UNEXPECTED)
            LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_FAIL_SUBJECT_ANALYTICS_UNEXPECTED, "", LogLevel.ERROR)
            return null
        }

        return res
    }

    private fun convertDateFormat(thumbnailDate: String) : String? {

        var splits = thumbnailDate.split(" ")
        // The value must split on single spaces into exactly two parts; a value with an extra
        // space gives three parts and returns null.
        if (splits.count() == 0 || splits.count() != 2) return null
        // Only the date part is kept, with its colons turned into slashes and the time set to
        // midnight, so "1:2:3 4:5:6" becomes "1/2/3 00:00:00".
        return splits[0].replace(":", "/") + " 00:00:00"
    }
}
