/*
 * Uploads pending activity logs (names containing ".gz") and thumbnail images to the server, and
 * separately reloads the user's nickname. uploadConfirmation checks residence and login, then
 * wraps taskUploadProcessing between ServerLinkageModel's xlogUploadTaskStart and
 * xlogUploadTaskEnd. That run first registers subject analysis labels in batches, then walks the
 * repository's file list and sends each name to the xlog or thumbnail path, collecting names to
 * delete in shared lists. After the loop, deleteFiles removes those files, the corrected upload
 * error list is written back, and thumbnail info entries for deleted images are dropped. The
 * per-file methods return true to move on and false to stop the loop, and checkThumbnail adds null
 * for stop. requestReloadNickName fetches the nickname, saves login info, rewrites the user name
 * setting and posts a ReloadNickName event.
 */
package com.elsadex.xapp.model.serverlinkage

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.entity.ThumbnailInfo
import com.elsadex.xapp.model.entity.UploadErrorInfo
import com.elsadex.xapp.model.jsonentity.LoginParam
import com.elsadex.xapp.model.jsonentity.LoginResponse
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResponse
import com.elsadex.xapp.model.jsonentity.ThumbnailRegistResponse
import com.elsadex.xapp.model.jsonentity.XlogRegistResponse
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.repository.uploaderror.UploadErrorRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * As a Kotlin object, one instance holds every list and flag below, so all callers of
 * uploadConfirmation and requestReloadNickName share them.
 */
object ServerLinkageServiceModel {
    /**
     * Public flag. requestReloadNickName sets it back to false in its finally block after any run
     * that gets past its entry check, including early returns; nothing in this object sets it to
     * true.
     */
    var isRequestReloadNickName = false

    /**
     * Set on entry to uploadConfirmation and cleared in its finally, so a second call while one is
     * running returns at once, even when the first run stops early on an empty country or country
     * code.
     */
    private var isRunning: Boolean = false // 二重起動防止用フラグ
    /**
     * Checked and set under lock in requestReloadNickName, and cleared in its finally.
     */
    private var isRunningReloadNickNameThread: Boolean = false // 二重化防止用フラグ

    /**
     * Replaced each run by the list read from XLogRepository.thumbnailInfo, then used to match a
     * thumbnail file name to its ThumbnailInfo before upload and again after deletion.
     */
    private var thumbnailInfoList =
        mutableListOf<ThumbnailInfo>()  // サムネイルアップロード実行時のリスト
    /**
     * Error entries as read at the start of a run. The loop skips uploading any name found here,
     * and deleteFiles looks entries up here to remove them from correctionUploadErrorList.
     */
    private var uploadErrorInfoList =
        mutableListOf<UploadErrorInfo>() // アップロードエラーリスト(アップロードエラー情報を読み込むためこのクラスで保持)
    /**
     * Names queued for deletion by the upload methods and by checkThumbnail; deleteFiles drains it
     * and clears it.
     */
    private var deleteFileList =
        mutableListOf<String>()               // 削除を行うリスト
    /**
     * A copy of uploadErrorInfoList made each run. deleteFiles removes entries for deleted files
     * and adds entries for failed deletions, then the whole list is written back as the new upload
     * error file.
     */
    private var correctionUploadErrorList =
        mutableListOf<UploadErrorInfo>() // ファイル削除後にアップロードエラー情報を修正するためのリスト
    /**
     * Filled by deleteFiles with the ThumbnailInfo of each thumbnail actually deleted; each entry
     * is then removed through XLogRepository.deleteThumbnailInfoFile and the list is cleared.
     */
    private var deleteThumbnailFileList =
        mutableListOf<ThumbnailInfo>()       // ファイル削除後にサムネイル情報から削除するためのリスト

    /**
     * Used only by requestReloadNickName, around the check and set of its flag.
     */
    private val lock = ReentrantLock()
    /**
     * Log entries from this object are tagged with ServerLinkageModel's simple name, or with an
     * empty string if it has none.
     */
    private val classNameForLogger = ServerLinkageModel::class.simpleName ?: ""
    /**
     * One instance serves every saveLoginUserInfo call, which reads the login user file into it
     * before writing.
     */
    private val loginUserModel = LoginUserModel()

    /**
     * Does nothing unless the country setting is non-empty, its residence info has a country code
     * and a user is logged in. The region from that residence info goes to ServerLinkageModel
     * before xlogUploadTaskStart, and xlogUploadTaskEnd follows once taskUploadProcessing returns
     * normally.
     */
    suspend fun uploadConfirmation() {
        // アプリ側で二重起動を防ぐ
        if (isRunning) return
        try {
            isRunning = true

            val country = AppSettingRepository.appSettingInfoRepository.country
            if (country.isEmpty()) return
            val residentModel = ResidentModel()
            val residentInfo = residentModel.getSelectResidenceInfo(country)
            if (residentInfo.countryCode.isEmpty()) return
            val userUID = LoginUserRepository.userUID
            if (userUID.isNotEmpty()) {
                // 居住地域を設定
                ServerLinkageModel.setResidenceInfo(residentInfo.region)
                ServerLinkageModel.xlogUploadTaskStart()
                taskUploadProcessing()
                ServerLinkageModel.xlogUploadTaskEnd()
            }

        } finally {
            // Runs on every exit from the try, including the early returns, so the guard is never
            // left set.
            isRunning = false
        }
    }

    /**
     * Order matters here. Sizes are refreshed before any upload because uploadXLogFileProcessing
     * sends XLogRepository.xLogFileSize, and subject analysis registration must succeed before any
     * file is sent. A cancel request, a lost connection, an unreadable thumbnail info or upload
     * error file, or an empty file list ends the run before anything is deleted.
     */
    private suspend fun taskUploadProcessing() {
        // タスク処理中常にキャンセルチェックを行う
        if (ServerLinkageModel.getCancelReqFlag()) return

        // ログ、サムネイルファイル情報一覧取得
        withContext(Dispatchers.IO) {
            // ログの存在とXLogRepository.xLogFileSizeの更新 再取得
            XLogRepository.searchXLogSizeAndCount()
        }

        // 通信接続チェック
        val isConnectedNow = NetworkMonitorRepository.isNetWorkConnect.value
        // The connection state is read once here; uploadFileProcessing reads it again before each
        // file.
        if (!isConnectedNow) return

        // A false result from registration stops the run, so no log or thumbnail is sent until the
        // labels are registered or skipped.
        if (!registSubjectAnalysis()) return

        // アップロード対象のログ、サムネイルファイル一覧取得
        val logThumbnailFileList = XLogRepository.getLogThumbnailFileList()
        if (logThumbnailFileList.isEmpty()) {
            // アップロード対象が無ければ完了
            return
        }

        // thumbnailFile情報あつめ
        thumbnailInfoList.clear()
        // If the thumbnail info file can't be read, the run ends before the error file is read and
        // before the uploading flag is set.
        if (!XLogRepository.readThumbnailInfoFile()) {
            return
        }
        thumbnailInfoList = XLogRepository.thumbnailInfo as MutableList<ThumbnailInfo>

        // アップロードエラーファイル取得
        uploadErrorInfoList.clear()
        if (!UploadErrorRepository.readUploadErrorFile()) {
            return
        }
        // correctionUploadErrorList starts as a copy of this list, so deleteFiles finds entries in
        // the original while its edits go to the copy.
        uploadErrorInfoList = UploadErrorRepository.uploadErrorInfoList as MutableList<UploadErrorInfo>

        // ファイル削除後にアップロードエラー情報を修正するためのリスト作成
        correctionUploadErrorList = uploadErrorInfoList.toMutableList()
        // 並列多重化防止のため、アップロード中はinsertしないよう排他制御を施す
        XLogRepository.isUploadingActivityLog.value = true

        // The try makes isUploadingActivityLog go back to false however the loop exits, including
        // the cancel return and exceptions.
        try{
            // アップロード処理
            for (i in logThumbnailFileList) {
                // 処理中常にキャンセルチェックを行う
                if (ServerLinkageModel.getCancelReqFlag()) {
                    // This return skips deleteFiles and the error file rewrite for this run. Names
                    // already queued stay in deleteFileList until a later run's deleteFiles
                    // handles them.
                    return
                }
                // A name with an entry in the upload error file is not uploaded again. It is
                // queued for deletion, and deleteFiles drops its entry once the delete succeeds.
                val errorInfo = uploadErrorInfoList.find {
                    it.errorFileInfo == i
                }
                if (errorInfo != null) {
                    deleteFileList.add(i)
                    continue
                }
                // A false result means stop: the remaining names are not tried, but files already
                // queued are still deleted below. Example: for [a.gz, b.jpg, c.gz], if b.jpg gets
                // a throttling error, a.gz is deleted after its upload and c.gz waits for the next
                // run.
                if (!uploadFileProcessing(i)) break
            }

        }
        finally {
            // 排他制御を解除
            XLogRepository.isUploadingActivityLog.value = false
        }

        // 削除するファイル名のリストをもとにログ,サムネイル及び登録済みファイル情報を削除
        deleteFiles()
        // アップロードエラーファイル更新
        UploadErrorRepository.writeUploadErrorFile(correctionUploadErrorList)

        // 削除したfileに紐づくthmbnailInfoの削除
        for (deleteFile in deleteThumbnailFileList) {
            // Runs after deleteFiles has filled deleteThumbnailFileList, so only thumbnails whose
            // image file was actually deleted lose their info entry.
            XLogRepository.deleteThumbnailInfoFile(deleteFile)
        }

        // Listの中身を全て削除
        correctionUploadErrorList.clear()
        // deleteFileList is cleared inside deleteFiles, and thumbnailInfoList and
        // uploadErrorInfoList are replaced at the start of the next run.
        deleteThumbnailFileList.clear()
    }

    /**
     * Returns false without trying the file when the network is down, which stops the caller's
     * loop. Any name containing ".gz" anywhere, not only at the end, takes the xlog path; every
     * other name is treated as a thumbnail.
     */
    private suspend fun uploadFileProcessing(
        uploadFileName: String
    ): Boolean {

        val isConnectedNow = NetworkMonitorRepository.isNetWorkConnect.value
        if (!isConnectedNow) return false

        // ログファイル
        if (uploadFileName.indexOf(".gz") != -1) {
            return uploadXLogFileProcessing(uploadFileName)
        } else {
            return uploadThumbnailFileProcessing(uploadFileName)
        }
    }

    /**
     * Returns true to let the caller go on to the next file and false to stop the loop. A failed
     * image encoding, a missing ThumbnailInfo or a null upload response returns true and leaves
     * the file for a later run; an OK result queues the file for deletion.
     */
    private suspend fun uploadThumbnailFileProcessing(
        uploadFileName: String
    ): Boolean {
        // thumbnailImage情報の取得
        val jpegImageEncodeString = XLogRepository.loadThumbnailImageFile(uploadFileName)
        // An empty string from loadThumbnailImageFile is taken as an encoding failure.
        if (jpegImageEncodeString == "") {
            // base64エンコード失敗の場合
            return true
        }

        // thumbnailInfoListから情報取得
        val thumbnailInfo = thumbnailInfoList.find {
            it.thumbnailFileName == uploadFileName
        } ?: return true

        // Thumbnailが追加されているかどうか
        val isCheckThumbnailGet = checkThumbnail(thumbnailInfo) ?: return false
        if (!isCheckThumbnailGet) return true

        val uid = LoginUserRepository.userUID

        // サムネイル登録
        val thumbnailRegistInfo = ServerLinkageModel.uploadThumbnailFile(
            uid, thumbnailInfo, jpegImageEncodeString
        ) ?: return true

        // Any result other than "OK", including null, takes the error path.
        if (thumbnailRegistInfo.result == "OK") {
            // アップロード成功
            deleteFileList.add(uploadFileName)
        } else {
            // 通信に失敗した可能性があります
            val isConnectedNow = NetworkMonitorRepository.isNetWorkConnect.value
            // With the network gone, the error is reported as a network failure and the loop stops
            // before the error code is looked at.
            if (!isConnectedNow) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_THUMBNAIL_FROM_NETWORK)
                return false
            }

            // Sends an analytics report chosen by the code's logging type before the code-specific
            // handling below, which reports again for some codes.
            loggingUploadThumbnailErrorIfNeeded(thumbnailRegistInfo)
            // Only the branches that queue the file for deletion fall through to the HTTP check.
            // Every other branch, including an unknown or null code, returns false and stops the
            // loop.
            when (thumbnailRegistInfo.errorCode) {
                // エラー応答有り
                X_APP_SERVER_ERROR.COMMON_UNEXPECTED.rawValue -> {
                    // サーバー内部エラーのためリトライせずそのまま処理終了
                    return false
                }
                X_APP_SERVER_ERROR.COMMON_DB_READ.rawValue,
                X_APP_SERVER_ERROR.COMMON_DB_CREATE.rawValue,
                X_APP_SERVER_ERROR.COMMON_DB_UPDATE.rawValue,
                X_APP_SERVER_ERROR.HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue,
                X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue -> {
                    // 保存に失敗した可能性があります。しばらく時間を置いて再実行してください。
                    return false
                }
                X_APP_SERVER_ERROR.GETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID.rawValue -> {
                    // 指定したUIDのlogsAmazonS3オブジェクトが存在しない
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_GET_THUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID)
                    return false
                }
                X_APP_SERVER_ERROR.GETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ.rawValue -> {
                    // 指定したUIDのlogsAmazonS3オブジェクトの特定の日タイムゾーンのDailyActivityIDが存在しない
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_GET_THUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ)
                    return false
                }
                X_APP_SERVER_ERROR.REGTHUMBNAIL_STORE_FILE.rawValue -> {
                    // サムネイルファイルのS3への保存に失敗しました
                    return false
                }
                // This code is reported, and the local file is queued for deletion; whether the
                // loop goes on depends on the HTTP check below.
                X_APP_SERVER_ERROR.REGTHUMBNAIL_INVALID_FILE.rawValue -> {
                    // サムネイルファイルに補正できませんでした
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_REGTHUMBNAIL_INVALID_FILE)
                    deleteFileList.add(uploadFileName)
                }
                // These codes queue the local file for deletion, so it is not sent again.
                X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER.rawValue,
                X_APP_SERVER_ERROR.REGTHUMBNAIL_REGISTED_THUMBNAIL.rawValue,
                X_APP_SERVER_ERROR.SETTHUMBNAIL_INVALID_FILE.rawValue -> {
                    deleteFileList.add(uploadFileName)
                }
                X_APP_SERVER_ERROR.COMMON_CANNOT_CREATE_AND_MODIFY.rawValue -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_RUNNING_ACCOUNT_INTEGRATION)
                    return false
                }
                X_APP_SERVER_ERROR.COMMON_CANNOT_CREATE_AND_MODIFY_MOVING.rawValue -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_CANNOT_CREATE_AND_MODIFY_MOVING)
                    return false
                }
                X_APP_SERVER_ERROR.COMMON_NEED_LOGIN.rawValue -> {
                    // 誰のものか特定できませんでした。
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                    return false
                }
                else -> {
                    // エラーコード読み取り失敗
                    return false
                }
            }

            // Amplifyレスポンスエラー解析結果ログ
            val errorId = thumbnailRegistInfo.errorCode ?: return false
            // Reached only after a branch that queued the file, so errorId is one of the matched
            // codes. A true check stops the loop; otherwise the caller moves on. The file stays
            // queued either way.
            if (ServerErrorResponseEntity.checkHTTPResponseError(errorId))
                return false
        }

        return true
    }

    /**
     * Maps the code through AccessAWS.getLoggingErrorType to a thumbnail-specific analytics error
     * code. A null code, or a type not listed, sends nothing; the return in each branch only
     * leaves this function.
     */
    private fun loggingUploadThumbnailErrorIfNeeded(thumbnailRegistInfo: ThumbnailRegistResponse) {
        val errorCode = thumbnailRegistInfo.errorCode ?: return

        val loggingErrorType = AccessAWS.instance.getLoggingErrorType(errorCode)
        when (loggingErrorType) {
            AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_THUMBNAIL_FROM_NETWORK)
                return
            }
            AccessAWS.AccessAWSLoggingErrorType.SERVER_ENVIRONMENT -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_THUMBNAIL_SERVER_SETTING)
                return
            }
            AccessAWS.AccessAWSLoggingErrorType.REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ_FOR_XLOG_UPLOAD)
                return
            }
            AccessAWS.AccessAWSLoggingErrorType.REGTHUMBNAIL_REGISTED_THUMBNAIL -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_REGTHUMBNAIL_REGISTED_THUMBNAIL_FOR_XLOG_UPLOAD)
                return
            }
            AccessAWS.AccessAWSLoggingErrorType.REGTHUMBNAIL_STORE_FILE -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_REGTHUMBNAIL_STORE_FILE_FOR_XLOG_UPLOAD)
                return
            }
            AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_UPLOAD_THUMBNAIL)
                return
            }
            AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_INCORRECT_INPUT_PARAMETER_FOR_UPLOAD_THUMBNAIL)
                return
            }
            AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_EXIST_USER_FOR_SERVER_COOPERATION)
                return
            }
            else -> {
                return
            }
        }
    }

    /**
     * Same true/false contract as the thumbnail path. A file that can't be loaded, or that gets a
     * null response, returns true and stays for a later run; an OK result queues it for deletion.
     * The size sent is the xLogFileSize refreshed at the start of taskUploadProcessing.
     */
    private suspend fun uploadXLogFileProcessing(uploadFileName: String): Boolean {
        // xLogFile情報の取得
        val xLogFile = XLogRepository.loadXLogFile(uploadFileName) ?: return true

        // XLog登録
        val uid = LoginUserRepository.userUID
        val xLogInfo = ServerLinkageModel.uploadXLogFile(
            uid, uploadFileName, XLogRepository.xLogFileSize, xLogFile
        ) ?: return true

        if (xLogInfo.result == "OK") {
            deleteFileList.add(uploadFileName)
            return true
        }else{
            // 通信に失敗した可能性があります
            val isConnectedNow = NetworkMonitorRepository.isNetWorkConnect.value
            if (!isConnectedNow) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_XLOG_FROM_NETWORK)
                return false
            }

            loggingUploadXLogErrorIfNeeded(xLogInfo)
            // Unlike the thumbnail path, an unlisted code falls through to the HTTP check, and the
            // loop goes on with the file kept only if that check is false. A null code also falls
            // through, then returns false at the errorId line.
            when (xLogInfo.errorCode) {
                // エラー応答有り
                X_APP_SERVER_ERROR.COMMON_UNEXPECTED.rawValue -> {
                    // サーバー内部エラーのためリトライせずそのまま処理終了
                    return false
                }
                X_APP_SERVER_ERROR.COMMON_DB_READ.rawValue,
                X_APP_SERVER_ERROR.COMMON_DB_CREATE.rawValue,
                X_APP_SERVER_ERROR.COMMON_DB_UPDATE.rawValue,
                X_APP_SERVER_ERROR.HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue,
                X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue -> {
                    // 保存に失敗した可能性があります。しばらく時間を置いて再実行してください。
                    return false
                }
                X_APP_SERVER_ERROR.XLOG_PRESIGNED_URL.rawValue -> {
                    return false
                }

                X_APP_SERVER_ERROR.COMMON_NEED_LOGIN.rawValue -> {
                    // 誰のものか特定できませんでした。
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                    return false
                }
                // The file is queued for deletion, but the HTTP check below can still stop the
                // loop.
                X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER.rawValue -> {
                    deleteFileList.add(uploadFileName)
                }
                else -> {
                    // その他のエラーは以下のHTTPレスポンス判定に任せる
                }
            }

            // Amplifyレスポンスエラー解析結果ログ
            val errorId = xLogInfo.errorCode ?: return false
            if (ServerErrorResponseEntity.checkHTTPResponseError(errorId))
                return false
        }

        return true
    }

    /**
     * Passes a non-null error code to loggingCommonIFError; a null code logs nothing.
     */
    private fun loggingUploadXLogErrorIfNeeded(thumbnailRegistInfo: XlogRegistResponse) {
        val errorCode = thumbnailRegistInfo.errorCode ?: return

        loggingCommonIFError(errorCode)
    }

    /**
     * Subject analysis errors go through the same mapping, so they are reported with the xlog
     * upload analytics codes.
     */
    private fun loggingSubjectAnalysisErrorIfNeeded(subjectAnalysisResponse: SubjectAnalysisResponse) {
        val errorCode = subjectAnalysisResponse.errorCode ?: return

        loggingCommonIFError(errorCode)
    }

    /**
     * Shared mapping for xlog and subject analysis errors. A type outside the six listed sends
     * nothing.
     */
    private fun loggingCommonIFError(errorCode: String) {
        val loggingErrorType = AccessAWS.instance.getLoggingErrorType(errorCode)
        when (loggingErrorType) {
            AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_XLOG_FROM_NETWORK)
            }
            AccessAWS.AccessAWSLoggingErrorType.SERVER_ENVIRONMENT -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_XLOG_SERVER_SETTING)
            }
            AccessAWS.AccessAWSLoggingErrorType.XLOG_PRESIGNED_URL -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_XLOG_PRESIGNED_URL_FOR_XLOG_UPLOAD)
            }
            AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_UPLOAD_XLOG)
            }
            AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_INCORRECT_INPUT_PARAMETER_FOR_UPLOAD_XLOG)
            }
            AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_EXIST_USER_FOR_SERVER_COOPERATION)
            }
            else -> {}
        }
    }

    /**
     * Asks the server whether the thumbnail already exists before uploading it. A null response, a
     * null image URL or a null error code means skip. An OK reply with an empty URL means not yet
     * uploaded and returns true. A non-empty URL queues the local file for deletion and returns
     * false.
     */
    private suspend fun checkThumbnail(
        thumbnailInfo: ThumbnailInfo
    ): Boolean? { // nil:エラー false:リトライしない true:アップロードに進む

        val uid = LoginUserRepository.userUID

        val thumbnailGetInfo = ServerLinkageModel.getThumbnail(uid, thumbnailInfo)
            ?: return false

        if (thumbnailGetInfo.result == "OK") {
            // すでにアップロード済であれば削除対象にして終了
            val thumbnailImageURL = thumbnailGetInfo.thumbnailImageURL ?: return false
            if (thumbnailImageURL.isNotEmpty()) {
                deleteFileList.add(thumbnailInfo.thumbnailFileName)
                return false
            }
        } else {
            val isConnectedNow = NetworkMonitorRepository.isNetWorkConnect.value
            if (!isConnectedNow) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_THUMBNAIL_FROM_NETWORK)
                return null
            }

            // The two DAYLYACTIVITY codes and COMMON_INPUTPARAM_NOTEXIST_USER leave the when and
            // return true, so the upload is still tried; the last one has also queued the file for
            // deletion.
            when (thumbnailGetInfo.errorCode) {
                null -> {
                    // エラーコード読み取り失敗
                    return false
                }
                // エラー応答有り
                X_APP_SERVER_ERROR.COMMON_UNEXPECTED.rawValue -> {
                    // サーバー内部エラーのためリトライせずそのまま処理終了
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_THUMBNAIL_SERVER_SETTING)
                    return null
                }
                X_APP_SERVER_ERROR.COMMON_DB_READ.rawValue,
                X_APP_SERVER_ERROR.COMMON_DB_CREATE.rawValue,
                X_APP_SERVER_ERROR.COMMON_DB_UPDATE.rawValue,
                X_APP_SERVER_ERROR.HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue,
                X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue -> {
                    // 保存に失敗した可能性があります。しばらく時間を置いて再実行してください。
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_THUMBNAIL_FROM_NETWORK)
                    return null
                }
                X_APP_SERVER_ERROR.GETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID.rawValue -> {
                    // 指定したUIDのlogsAmazonS3オブジェクトが存在しない
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_GET_THUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID)
                }
                X_APP_SERVER_ERROR.GETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ.rawValue -> {
                    // 指定したUIDのlogsAmazonS3オブジェクトの特定の日タイムゾーンのDailyActivityIDが存在しない
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_GET_THUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ)
                }
                X_APP_SERVER_ERROR.COMMON_NEED_LOGIN.rawValue -> {
                    // 誰のものか特定できませんでした。
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                    return null
                }
                X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER.rawValue -> {
                    deleteFileList.add(thumbnailInfo.thumbnailFileName)
                }
                else -> {
                    // Amplifyレスポンスエラー解析結果ログ
                    val errorId = thumbnailGetInfo.errorCode ?: return null
                    if (ServerErrorResponseEntity.checkHTTPResponseError(errorId))
                        return null
                }
            }
        }

        return true
    }

    /**
     * Each queued name is deleted through XLogRepository.deleteXLogFile, as a log when it contains
     * ".gz" and as a thumbnail otherwise. A successful delete removes the name's error entry from
     * correctionUploadErrorList, and thumbnails also queue their ThumbnailInfo for removal. A
     * failed delete adds UploadErrorInfo(0, name) unless an entry for that name is already there.
     * The queue is cleared at the end, so later failures persist only through the error list.
     * Example: a.gz, carried over from the error file and deleted now, loses its entry; if its
     * delete fails again, the existing entry stays and no duplicate is added.
     */
    private fun deleteFiles() {

        for (deleteFile in deleteFileList) {
            if (deleteFile.indexOf(".gz") != -1) {
                // ログファイルの場合
                if (XLogRepository.deleteXLogFile(deleteFile, false)) {
                    // 成功したためエラー情報出力する必要なし
                    // 存在しているか確認
                    val uploadErrorInfo = uploadErrorInfoList.indexOfFirst {
                        it.errorFileInfo == deleteFile
                    }
                    // remove matches by equality, and the copy was made from uploadErrorInfoList,
                    // so it holds this entry unless an earlier step already removed it.
                    if (uploadErrorInfo != -1) {
                        // 存在した場合リストから削除する
                        correctionUploadErrorList.remove(uploadErrorInfoList[uploadErrorInfo])
                    }
                } else {
                    // 削除失敗しているため、エラー情報追加
                    if (correctionUploadErrorList.none { it.errorFileInfo == deleteFile }) {
                        correctionUploadErrorList.add(
                            UploadErrorInfo(0, deleteFile)
                        )
                    }
                }
            } else {
                // サムネイル削除
                if (XLogRepository.deleteXLogFile(deleteFile, true)) {
                    // 成功したためエラー情報出力する必要なし
                    // 存在しているか確認
                    val deleteThumbnailFile = thumbnailInfoList.indexOfFirst {
                        it.thumbnailFileName == deleteFile
                    }
                    // A deleted thumbnail with no matching ThumbnailInfo only loses its error
                    // entry; nothing is queued for info removal.
                    if (deleteThumbnailFile != -1) {
                        // 存在した場合サムネイル情報の削除対象に追加する
                        deleteThumbnailFileList.add(thumbnailInfoList[deleteThumbnailFile])
                    }

                    // 存在しているか確認
                    val uploadErrorInfo = uploadErrorInfoList.indexOfFirst {
                        it.errorFileInfo == deleteFile
                    }
                    if (uploadErrorInfo != -1) {
                        // 存在した場合リストから削除する
                        correctionUploadErrorList.remove(uploadErrorInfoList[uploadErrorInfo])
                    }
                } else {
                    // 削除失敗しているため、エラー情報追加
                    if (correctionUploadErrorList.none { it.errorFileInfo == deleteFile }) {
                        correctionUploadErrorList.add(
                            UploadErrorInfo(0, deleteFile)
                        )
                    }
                }
            }
        }
        // 削除したファイルリストを一旦リスト削除
        deleteFileList.clear()
    }

    /**
     * サーバーからニックネームを再取得し、アプリ設定のユーザー名を更新する。
     */
    suspend fun requestReloadNickName() {
        // The lock covers only the check and set of the flag; the network work after it runs
        // unlocked.
        lock.lock()
        try {
            // A concurrent call returns at once and leaves both flags untouched.
            if (isRunningReloadNickNameThread) return
            isRunningReloadNickNameThread = true
        } finally {
            lock.unlock()
        }
        // Every path after the flag is set passes through the finally below, including the early
        // returns for no login, no country and no country code.
        try {

            // ログインしていない場合はそのまま何もせず終了
            val loginUID = LoginUserRepository.userUID
            if (loginUID.isEmpty()) return

            val country = AppSettingRepository.appSettingInfoRepository.country
            if (country.isEmpty()) return
            val residentModel = ResidentModel()
            val residentInfo = residentModel.getSelectResidenceInfo(country)
            if (residentInfo.countryCode.isEmpty()) return

            // 居住地域の取得
            val baseURL = residentInfo.region
            val uid = LoginUserRepository.userUID

            // Null means the request failed to encode, send or decode; the cause was already
            // logged inside execAcquireNickName.
            val loginUserInfo = execAcquireNickName(baseURL, uid) ?: return

            // Both the error code and the message are logged, each as an empty string when null.
            if (loginUserInfo.result != "OK") {
                // xapp server からの応答エラーの理由をログ残し
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_LOGIN_LOGINUSER_RESULT_NG, loginUserInfo.errorCode ?: "", LogUtil.LogLevel.ERROR)
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_LOGIN_LOGINUSER_RESULT_NG, loginUserInfo.errorMessage ?: "", LogUtil.LogLevel.ERROR)
                return
            }

            // The login user file is rewritten with the current UID and provider before the
            // nickname is checked, so a null nickname below still leaves that file updated.
            if (!saveLoginUserInfo(LoginUserRepository.userUID, LoginUserRepository.provider)) return

            // An empty nickname is replaced by the app's default name resource. Only null logs an
            // error and ends the run without touching the user name setting.
            val nickname = loginUserInfo.nickname?.ifEmpty {
                // xapp server から空で返ればデフォルト名
                MainApplication.context.getString(R.string._50_05A_003)
            } ?: run {
                // nickname が null の場合
                LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_LOGIN_REGISTUSER_NOTHING_REQUIRE_DATA, "", LogUtil.LogLevel.ERROR)
                return
            }

            // アプリ設定のユーザー名書換
            if (!AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_USER_NAME.rawValue,
                    nickname)
            ) return

            // ログイン情報更新通知受信 用ユーザー情報の生成
            val userinfo = mutableMapOf(Pair(UserInfoKey.Item, nickname))
            // ログイン情報更新通知発行 postCustomEvent で各画面へ通知
            CustomEventBus.post(CustomEvent(CustomEvent.Type.ReloadNickName, userinfo))
        } finally {
            // 処理を抜ける時に必ず false に戻す
            isRunningReloadNickNameThread = false
            // Clears the public request flag too, so it reads false once any run that passed the
            // entry check finishes.
            isRequestReloadNickName = false
        }
    }

    /**
     * Builds a JSON body from the UID and Utils.getLanguageCode(true), then posts it to the
     * USER_LOGIN function at baseUrl. Returns null when the post returns nothing (logged as a
     * communication failure) or when any exception is thrown (logged as a parse failure).
     */
    private suspend fun execAcquireNickName(baseUrl: String, userUid: String): LoginResponse? {
        // ログイン情報取得API
        try {
            // 言語コード取得
            val languageCode = Utils.getLanguageCode(true)

            // A null from encode becomes a NullPointerException here, is caught below and is
            // logged as a response parse failure.
            val httpBody = JSONParseUtils.encode(LoginParam(userUid, languageCode))!!

            val loginUserInfo = JSONParseUtils.decode<LoginResponse>(
                AccessAWS.instance.apiPostToAmplify(
                    baseUrl,
                    httpBody,
                    AccessAWSFuncName.USER_LOGIN
                ) ?: run {
                    LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_LOGIN_LOGINUSER_FAILED_COMMUNICATE, "", LogUtil.LogLevel.ERROR)
                    return null
                })
            return loginUserInfo
        } catch (e: Exception) {
            // 予期せぬエラー（失敗）
            LogUtil.log(classNameForLogger, Throwable().stackTrace[0].methodName, ErrorCode.ERROR_LOGIN_LOGINUSER_FAILED_PARSE_RESPONSE, "", LogUtil.LogLevel.ERROR)
            return null
        }
    }

    // loginUserInfoファイルへの保存
    private fun saveLoginUserInfo(userUid : String, snsType : Int):Boolean{
        // Reads the file first, so fields other than userId and snsType keep their stored values.
        // A failed read or write returns false, and the caller stops before the nickname step.
        if (!loginUserModel.readLoginUserFile()) return false
        var userInfo = loginUserModel.getLoginUserInfo()
        userInfo.userId = userUid
        userInfo.snsType = snsType
        if(!loginUserModel.writeLoginUserFile(userInfo)) {
            return false
        }
        return true
    }

    // Subject Analysis登録処理
    private suspend fun registSubjectAnalysis(): Boolean{
        // Sends pending labels and their ids in batches of at most 2000, each sent when it reaches
        // 2000 or at the last record. Example with 4500 records and every reply OK: batches of
        // 2000, 2000 and 500. Returns true when there is nothing to send, and a null response is
        // treated like success and clears the batch.
        val subjectAnalysisRegistDatas = LocalContentsInfoRepository.getSubjectAnalysisRegistData()
        if (subjectAnalysisRegistDatas.isEmpty()) return true

        val labelsCutOutArray = mutableListOf<String>()
        val idArray = mutableListOf<Int>()

        for (data in subjectAnalysisRegistDatas) {
            // A record with null labels throws here, and the exception leaves the upload run,
            // since no method in this object catches it.
            labelsCutOutArray.add(data.labels!!)
            idArray.add(data.id)
            if (labelsCutOutArray.size == 2000 || data == subjectAnalysisRegistDatas.last()) {
                val uid = LoginUserRepository.userUID

                // Subject Analysis登録
                val subjectAnalysisResponse = ServerLinkageModel.registSubjectAnalysis(uid, labelsCutOutArray, idArray)
                // Only a non-null reply whose result is not "OK" enters the error handling.
                if (subjectAnalysisResponse != null &&
                    subjectAnalysisResponse.result != "OK") {
                    // 通信に失敗した可能性があります
                    val isConnectedNow = NetworkMonitorRepository.isNetWorkConnect.value
                    if (!isConnectedNow) {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_UPLOAD_XLOG_FROM_NETWORK)
                        return false
                    }

                    loggingSubjectAnalysisErrorIfNeeded(subjectAnalysisResponse)
                    // A null code, or an unlisted code whose HTTP check is false, reaches the
                    // continue below, so the next records are added to the same batch.
                    when (subjectAnalysisResponse.errorCode) {
                        null -> {
                            // エラー応答無し
                        }
                        X_APP_SERVER_ERROR.COMMON_UNEXPECTED.rawValue -> {
                            // サーバー内部エラーのためリトライせずそのまま処理終了
                            return false
                        }
                        X_APP_SERVER_ERROR.COMMON_DB_READ.rawValue,
                        X_APP_SERVER_ERROR.COMMON_DB_CREATE.rawValue -> {
                            // 保存に失敗した可能性があります。しばらく時間を置いて再実行してください。
                            return false
                        }
                        X_APP_SERVER_ERROR.COMMON_NEED_LOGIN.rawValue -> {
                            // NG：ログインしていない
                            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                            return false
                        }
                        // When the server has no such user, all local labels are set to null
                        // through updateLabelsAllNull, and the upload run goes on with true,
                        // leaving any later batches unsent.
                        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER.rawValue -> {
                            // DB に登録されていない
                            LocalContentsInfoRepository.updateLabelsAllNull()
                            return true
                        }
                        else -> {
                            // その他のエラー
                            val errorId = subjectAnalysisResponse.errorCode ?: return false
                            if (ServerErrorResponseEntity.checkHTTPResponseError(errorId))
                                return false
                        }
                    }
                    // エラー応答時は以下のリストのクリアを実行しない
                    continue
                }
                labelsCutOutArray.clear()
                idArray.clear()
            }
        }
        // Also reached when the final batch got an error that ended in continue; that batch is not
        // sent again once the records run out.
        return true
    }
}
