/*
 * Handles the server calls for exporting and importing activity records: uploading bytes by PUT,
 * fetching encryption values for a zip hash, registering an import, and cancelling one. Each of
 * the last three public methods calls a private helper, which builds a parameter object,
 * JSON-encodes it and posts it through the shared AccessAWS instance, returning raw text or null.
 * The public method decodes that text. When the result is not "OK", it maps the server error code
 * to an analytics error code and still returns the decoded response. A null return means there was
 * no usable response, and that failure has already been reported to analytics.
 */
package com.elsadex.xapp.model.configuration.activity_record_export_import

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.jsonentity.EncryptionParam
import com.elsadex.xapp.model.jsonentity.EncryptionResponse
import com.elsadex.xapp.model.jsonentity.MovingDataCancelParam
import com.elsadex.xapp.model.jsonentity.MovingDataCancelResponse
import com.elsadex.xapp.model.jsonentity.MovingDataReceptionParam
import com.elsadex.xapp.model.jsonentity.MovingDataReceptionResponse
import com.elsadex.xapp.repository.loginuser.LoginUserRepository

/**
 * Holds no state besides the log tag, so one instance can serve any number of calls; all server
 * access goes through AccessAWS.instance.
 */
class ActivityRecordExportImportModel {

    /**
     * Runtime simple class name, used as the tag for every LogUtil call below.
     */
    private val className = this::class.java.simpleName

    /**
     * Succeeds whenever apiPut returns any non-null value, whatever its content. Only a null
     * result counts as failure, and it is reported as a network error before false is returned.
     */
    suspend fun uploadAWS(url: String, data: ByteArray): Boolean {
        LogUtil.log(className, "uploadAWS", "url=$url")
        // The return inside run exits uploadAWS itself, so the true below is reached only on a
        // non-null result.
        AccessAWS.instance.apiPut(url, data, null, UploadAwsErrorFilter, UploadAwsProgressUpdater) ?: run {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_FROM_NETWORK)
            return false
        }
        return true
    }

    /**
     * Returns null both when no text came back and when it failed to decode, reporting the
     * unexpected-error code in each case. A decoded response is returned even when its result is a
     * failure.
     */
    suspend fun getEncryptionValue(zipFileHash: String): EncryptionResponse? {
        val resData = getEncryptionValueAWS(zipFileHash)
        // The null check sits inside the try, but its return leaves before decode, so the catch
        // only sees exceptions from decode.
        val encryptionResponse: EncryptionResponse = try {
            resData ?: run {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
                return null
            }
            JSONParseUtils.decode<EncryptionResponse>(resData)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
            return null
        }

        // The comparison is exact and case-sensitive, so any value other than "OK" (including
        // null) is handled as a server-side failure.
        if (encryptionResponse.result != "OK") {
            // A failure with no error code is counted as unexpected, since there is nothing to
            // classify.
            if (encryptionResponse.errorCode == null) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
            } else {
                // The !! depends on the null check just above. Only communication and
                // server-environment types are reported here; every other type logs nothing.
                when (AccessAWS.instance.getLoggingErrorType(encryptionResponse.errorCode!!)) {
                    AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_FROM_NETWORK)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.SERVER_ENVIRONMENT -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
                    }
                    else -> {}
                }
            }
        }
        return encryptionResponse
    }

    /**
     * Sends the file's name, size and hash to the reception function and decodes the reply. Null
     * handling and failure reporting follow the same pattern as getEncryptionValue.
     */
    suspend fun receptionImport(
        fileName: String,
        fileSize: Int,
        fileHash: String
    ): MovingDataReceptionResponse? {
        val resData = receptionImportAWS(fileName, fileSize, fileHash)
        val movingDataReceptionResponse: MovingDataReceptionResponse = try {
            resData ?: run {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
                return null
            }
            JSONParseUtils.decode<MovingDataReceptionResponse>(resData)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
            return null
        }

        if (movingDataReceptionResponse.result != "OK") {
            if (movingDataReceptionResponse.errorCode == null) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
            } else {
                // Beyond the two generic types, this mapping adds authorization, missing-user,
                // login-required and three import-refusal cases. Each is reported under its own
                // analytics code, and unlisted types report nothing.
                when (AccessAWS.instance.getLoggingErrorType(movingDataReceptionResponse.errorCode!!)) {
                    AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_FROM_NETWORK)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.SERVER_ENVIRONMENT -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_ERROR_FAIL_CERTIFICATION_FOR_EXPORT_IMPORT)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_EXIST_USER)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.ERROR_CANNOT_IMPORT_BY_USER -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_CANNOT_IMPORT_BY_USER)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.ERROR_CANNOT_IMPORT_BY_USER_MOVING -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_CANNOT_IMPORT_BY_USER_MOVING)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.ERROR_CANNOT_IMPORT_SAME_FILE -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_CANNOT_IMPORT_SAME_FILE)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                    }
                    else -> {}
                }
            }
        }

        return movingDataReceptionResponse
    }

    /**
     * Asks the server to cancel the import identified by manageMovingFileUID. Decoding and error
     * reporting match receptionImport, except for the import-specific cases.
     */
    suspend fun cancelImport(
        manageMovingFileUID: String
    ): MovingDataCancelResponse? {
        val resData = cancelImportAWS(manageMovingFileUID)
        val movingDataCancelResponse: MovingDataCancelResponse = try {
            resData ?: run {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
                return null
            }
            JSONParseUtils.decode<MovingDataCancelResponse>(resData)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
            return null
        }

        if (movingDataCancelResponse.result != "OK") {
            if (movingDataCancelResponse.errorCode == null) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
            } else {
                // Uses the same generic and login-related mappings as receptionImport, plus one
                // cancel-specific type. Import-refusal types are not listed here, so they fall
                // into the silent else branch.
                when (AccessAWS.instance.getLoggingErrorType(movingDataCancelResponse.errorCode!!)) {
                    AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_FROM_NETWORK)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.SERVER_ENVIRONMENT -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_ERROR_FAIL_CERTIFICATION_FOR_EXPORT_IMPORT)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_EXIST_USER)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                    }
                    AccessAWS.AccessAWSLoggingErrorType.ERROR_CANNOT_CANCEL_IMPORT -> {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_CANNOT_CANCEL_IMPORT)
                    }

                    else -> {}
                }
            }
        }

        return movingDataCancelResponse
    }

    /**
     * Unlike the two import helpers, this sends the Cognito uid rather than the login user's UID,
     * along with the language code, file hash and residence region.
     */
    private suspend fun getEncryptionValueAWS(zipFileHash: String): String? {

        val encryptionParams = EncryptionParam(
            language = Utils.getLanguageCode(true),
            fileHash = zipFileHash,
            region = Utils.getResidence().region,
            cognitoUid = AccessAWS.instance.getCognitoUid()
        )
        // The response type argument below only selects the generic type, while the return value
        // is still the undecoded text, which getEncryptionValue decodes itself.
        val postData = JSONParseUtils.encode(encryptionParams)
        var resData: String? = null

        try {
            resData = AccessAWS.instance.apiPostToAmplify<EncryptionResponse>(
                AccessAWSFuncName.ENCRYPTION,
                Utils.getResidence().region,
                postData
            ) { false }
            // A null response is logged separately from an exception so the two cases can be told
            // apart in logs. Both yield null, which the caller reports as an unexpected error.
            resData ?: run {
                LogUtil.log(
                    className,
                    "getEncryptionValueAWS",
                    "res is null.",
                    LogUtil.LogLevel.ERROR
                )
                return null
            }
        } catch (e: Exception) {
            LogUtil.log(
                className,
                "getEncryptionValueAWS",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
            return null
        }
        return resData
    }


    /**
     * Builds the reception request from the current login user's UID, language code and the
     * caller's file name, size and hash. It posts to the reception function in the residence
     * region.
     */
    private suspend fun receptionImportAWS(fileName:String, fileSize:Int, fileHash:String) : String? {

        var param = MovingDataReceptionParam(
            userUid = LoginUserRepository.userUID,
            language = Utils.getLanguageCode(true),
            fileName = fileName,
            fileSize=fileSize,
            fileHash = fileHash
        )
        val postData = JSONParseUtils.encode(param)
        var resData: String? = null

        try {
            resData = AccessAWS.instance.apiPostToAmplify<MovingDataReceptionResponse>(
                AccessAWSFuncName.MOVING_DATA_RECEPTION,
                Utils.getResidence().region,
                postData
            ) { false }
            // Same null and exception handling as getEncryptionValueAWS, with this method's name
            // as the log location.
            resData ?: run {
                LogUtil.log(
                    className,
                    "receptionImportAWS",
                    "res is null.",
                    LogUtil.LogLevel.ERROR
                )
                return null
            }

        } catch (e: Exception) {
            LogUtil.log(
                className,
                "receptionImportAWS",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
            return null
        }
        return resData

    }

    /**
     * Builds the cancel request from the current login user's UID, language code and the given
     * manageMovingFileUID. It posts to the cancel function in the residence region.
     */
    private suspend fun cancelImportAWS(manageMovingFileUID:String) : String? {

        var param = MovingDataCancelParam(
            userUid = LoginUserRepository.userUID,
            language = Utils.getLanguageCode(true),
            manageMovingFileUID = manageMovingFileUID
        )
        val postData = JSONParseUtils.encode(param)
        var resData: String? = null

        try {
            resData = AccessAWS.instance.apiPostToAmplify<MovingDataCancelResponse>(
                AccessAWSFuncName.MOVING_DATA_CANCEL,
                Utils.getResidence().region,
                postData
            ) { false }
            // A missing response and a thrown exception both end in null here. cancelImport then
            // reports either one as an unexpected error.
            resData ?: run {
                LogUtil.log(
                    className,
                    "cancelImportAWS",
                    "res is null.",
                    LogUtil.LogLevel.ERROR
                )
                return null
            }

        } catch (e: Exception) {
            LogUtil.log(
                className,
                "cancelImportAWS",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
            return null
        }
        return resData

    }

}
