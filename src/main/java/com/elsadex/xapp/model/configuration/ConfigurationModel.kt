/*
 * Sends three account requests (logout, account deletion and a user info change) to a backend
 * through Amplify's REST POST and turns each reply into a typed response object. Each suspend
 * method encodes a parameter object with the cached language code and refuses to run on the main
 * thread. It then fetches an auth token and loops over POST calls wrapped in suspendCoroutine,
 * whose callbacks use the locals count and isRetry to decide whether another attempt follows, up
 * to three attempts. The last string resumed is decoded into the response type, while a null
 * string or any exception thrown in the try block yields a response with errorCode "NG". Each
 * outcome is also reported to AnalyticsDataCollector, with the event chosen from the decoded
 * errorCode through AccessAWS.getLoggingErrorType.
 */
package com.elsadex.xapp.model.configuration

import android.os.Looper
import com.amplifyframework.core.Amplify
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.HttpRequestContentType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.AmplifyHeader
import com.elsadex.xapp.model.amplify.AmplifyRequest
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils.Companion.decode
import com.elsadex.xapp.model.common.JSONParseUtils.Companion.encode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ChangeInfo
import com.elsadex.xapp.model.jsonentity.LogoutParam
import com.elsadex.xapp.model.jsonentity.LogoutResponse
import com.elsadex.xapp.model.jsonentity.UserDeleteParam
import com.elsadex.xapp.model.jsonentity.UserDeleteResponse
import com.elsadex.xapp.model.jsonentity.UserModifyParam
import com.elsadex.xapp.model.jsonentity.UserModifyResponse
import java.time.LocalDateTime
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

/**
 * Singleton holding the cached language code and the request methods; counters and retry flags
 * live in each call's locals, so separate calls share no request state.
 */
object ConfigurationModel {
    /**
     * Language code sent in every request parameter; it is filled by init before any member of the
     * object can be used.
     */
    private var languageCode = ""

    init {
        // Read once, with the argument true, when the object is first initialized; every later
        // request reuses this value instead of reading it again.
        languageCode = Utils.getLanguageCode(true)
    }

    /**
     * Posts a logout request for userUID to the given region and returns the decoded
     * LogoutResponse. Callers must be off the main thread, for example on a background dispatcher,
     * or it returns an "NG" response without sending anything. A missing final body or any
     * exception thrown in the try block also yields errorCode "NG" with an empty message and
     * records ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK.
     */
    suspend fun logout(userUID: String, region: String): LogoutResponse {
        // Assigned only by the final decode at the end of the try block; every other path returns
        // early, so it is definitely set when it is read after the catch.
        val apiResponse: LogoutResponse
        try {
            val logoutParam = LogoutParam(userUID, languageCode)

            // JSON body handed to AmplifyRequest; if encoding throws, the catch below turns it
            // into an "NG" response.
            val paramJsonUTF8 = logoutParam.encode()

            // コールバック内でのリトライ判定用カウンタ
            var count = 0
            val accessModel = AccessAWS.instance
            // Function name used both for the POST and for the URL logged when a retried call
            // finally succeeds.
            val apiName = AccessAWSFuncName.USER_LOGOUT

            //メインスレッドの場合はエラー
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                // Reached only when running on the main looper thread: the error is logged under
                // the method name apiPostToAmplify and reported as a logout network failure, and
                // no request is made.
                val errorCode = ErrorCode.ERROR_AWS_AMPLIFY_UNEXPECTED_THREAD
                LogUtil.log(
                    className = accessModel::class.java.simpleName,
                    methodName = "apiPostToAmplify",
                    errorCode = errorCode,
                    text = "",
                    logLevel = LogUtil.LogLevel.ERROR
                )
                //ログ集計
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK)

                // Early "NG" return; like the other early failures it skips the errorCode
                // classification at the end of the method.
                return LogoutResponse(
                    errorCode = "NG",
                    errorMessage = ""
                )
            }

            // -------------------------
            //
            // API start　（POST）
            //
            // -------------------------
            //認証トークンの取得
            val authToken = accessModel.getToken()

            // Header carries the JSON content type and the token fetched just above; if getToken
            // throws, the catch below returns "NG".
            val header = AmplifyHeader(HttpRequestContentType.Json, authToken)

            Timber.d("ファンクション名${apiName.rawValue}")
            val amplifyRequest = AmplifyRequest(header, apiName, region, paramJsonUTF8)

            // Built once and reused unchanged for every attempt, so each retry resends the same
            // body and the same token.
            val restOptions = amplifyRequest.generateRestOptions()

            // Starts true so the loop runs at least once; after that, only the callbacks change
            // it.
            var isRetry = true
            // Counts attempts that are followed by another one; at a final success it is nonzero
            // only when earlier attempts failed, and it is then reported with successRetry.
            var retryCount = 0
            var startTime = LocalDateTime.now()
            //リトライが必要な間ループ
            var jsonString: String? = null
            // Each pass sends one POST and suspends until a callback resumes it. Every retryable
            // outcome increments count and sets isRetry to count < 3, so three retryable outcomes
            // in a row stop after the third POST. Example: throttled, throttled, then success
            // gives count 2, retryCount 2 and successRetry(2, url). Three throttled replies give
            // count 3 and leave the third error string in jsonString.
            while (isRetry) {
                // Each callback branch sets isRetry before it calls resume exactly once. The loop
                // reads isRetry only after resumption; a second resume on this continuation would
                // throw IllegalStateException, and a missing one would leave the call suspended.
                jsonString = suspendCoroutine { continuation ->
                    Amplify.API.post(amplifyRequest.apiName,
                        restOptions,
                        { apiResponse ->
                            Timber.d("asJsonObject():${runCatching { apiResponse.data.asJSONObject() }.getOrNull()}")
                            // A successful HTTP status can still carry an error in its body, so
                            // the body is decoded here only to decide on a retry; the string
                            // passed on is always the raw body.
                            if (apiResponse.code.isSuccessful) {
                                // success
                                val rawBytes = apiResponse.data.rawBytes
                                // A missing body ends the loop with null, which is then reported
                                // as a network failure and returned as "NG".
                                if (rawBytes != null) {

                                    //正常応答の場合に、内部ステータスがエラーの場合がありますので、チェックします
                                    var isError = false
                                    // A body that fails to decode is only logged and treated as
                                    // not retryable; it is still resumed below, and the same
                                    // decode after the loop then throws into the catch.
                                    try {
                                        val apiResponse =
                                            rawBytes.decode<LogoutResponse>()

                                        // The decoded response type itself decides whether its
                                        // error code counts as retryable.
                                        if (apiResponse.isRetryErrorCode()) {
                                            isError = true
                                        }
                                    } catch (e: Exception) {
                                        Timber.e("$e")
                                    }

                                    // A retryable body is counted like any other retryable
                                    // outcome; on the third one isRetry turns false and this error
                                    // body becomes the final result.
                                    if (isError) {
                                        //再トライ
                                        val errorCode =
                                            ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                                        count++
                                        isRetry = count < 3
                                    } else {
                                        //リトライのリトライ付きの成功の場合
                                        if (retryCount > 0) {
                                            // Reached on a non-retryable body after at least one
                                            // earlier retryable outcome; the URL is built from
                                            // formatApiName with the function name and region only
                                            // for this analytics event.
                                            Timber.d(
                                                "apiPostToAmplify success (retryCount:$retryCount)"
                                            )
                                            //URLの作成（エラーログ用）
                                            val urlString = String.format(
                                                accessModel.formatApiName,
                                                apiName.rawValue,
                                                region
                                            )
                                            //ログ集計
                                            AnalyticsDataCollector.successRetry(
                                                retryCount,
                                                urlString)
                                        }
                                        //再トライしない
                                        isRetry = false
                                    }

                                    // Resumed whether or not a retry follows; on a retry the next
                                    // pass overwrites jsonString, so only the final attempt's
                                    // string survives.
                                    var data = String(rawBytes)
                                    continuation.resume(data)
                                } else {
                                    //再トライしない
                                    isRetry = false
                                    //nilがかえってきた場合はエラー
                                    continuation.resume(null)
                                }
                            } else {
                                // Non-success HTTP status: the status is mapped to an error code
                                // string, and only the throttled code leads to another attempt.
                                Timber.d("POST failed")

                                val errorCode =
                                    accessModel.getHttpStatusErrorCode(apiResponse.code).toStringErrorCode()

                                // Both fields take the same code string. Its toString form is what
                                // the loop receives and decodes as the response if this is the
                                // last attempt.
                                val errorResponse =
                                    ErrorResponse(
                                        errorCode,
                                        errorCode
                                    )


                                //HTTP_STATUS_THROTTLED　の場合は、リトライ
                                if (errorCode
                                    == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
                                ) {
                                    count++
                                    isRetry = count < 3
                                } else {
                                    //再トライしない
                                    isRetry = false
                                }
                                continuation.resume(errorResponse.toString())
                            }
                        },
                        {
                            // Failure callback for an exception raised by the API call itself
                            // rather than an HTTP reply.
                            Timber.d("POST failed it:$it")

                            val errorCode =
                                accessModel.convertApiExceptionToErrorCode(it)

                            //変換できない場合
                            if (errorCode == null) {
                                // An exception that cannot be mapped to a code is always counted
                                // as retryable and resumes with null, so if it happens on the
                                // third attempt the method returns "NG".
                                Timber.d("it is null")

                                //リトライが必要か判定
                                val retryErrorCode = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
                                count++
                                isRetry = count < 3

                                continuation.resume(null)
                            } else {
                                //変換取得
                                val serverErrorCodeString =
                                    accessModel.convertServerErrorCodeToStringErrorCode(errorCode)
                                // A mapped code with no string form ends the loop with null, which
                                // leads to an "NG" result.
                                if (serverErrorCodeString.isEmpty()) {
                                    //再トライしない
                                    isRetry = false
                                    continuation.resume(null)
                                } else {


                                    //HTTP_STATUS_THROTTLED／AWSAmplifyAPIError_NetworkError　の場合は、リトライ
                                    if (serverErrorCodeString
                                        == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                                        serverErrorCodeString
                                        == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                                    ) {
                                        // Throttling and network errors are the only mapped
                                        // exception codes that are retried; any other code ends
                                        // the loop with the formatted message below.
                                        count++
                                        isRetry = count < 3
                                    } else {
                                        //再トライしない
                                        isRetry = false
                                    }


                                    // The message fills formatApiErrorResponse with the code
                                    // string in both placeholders and is decoded as the response
                                    // if this attempt is the last one.
                                    val formatMsg = String.format(
                                        accessModel.formatApiErrorResponse,
                                        serverErrorCodeString,
                                        serverErrorCodeString
                                    )
                                    continuation.resume(formatMsg)
                                }
                            }
                        })
                }

                // isRetry already holds the callback's decision here, so retryCount grows only
                // when another POST follows.
                if (isRetry) {
                    retryCount++
                }
            }

            //エラー
            if (jsonString == null) {

                //ログ集計
                AnalyticsDataCollector.serverConnectError(
                    ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK
                )

                // Null here means the final attempt produced no string: a missing reply body, an
                // unmappable exception on the last try, or a mapped code with no string form.
                return LogoutResponse(
                    errorCode = "NG",
                    errorMessage = ""
                )
            }

            //JSON -　LogoutResponse　に変換　
            apiResponse = jsonString.decode<LogoutResponse>()

        } catch (e: Exception) {
            //ログ集計
            AnalyticsDataCollector.serverConnectError(
                ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK
            )
            // An exception from encoding, the token fetch, building the request or the final
            // decode ends here, with the same network-failure event and an "NG" response.
            return LogoutResponse(
                errorCode = "NG",
                errorMessage = ""
            )
        }

        //必要なら、エラーログに乗せる
        if (apiResponse.errorCode == null) {
            //ログ集計
            AnalyticsDataCollector.serverConnectError(
                ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK
            )
        } else {
            //正常応答の場合に、内部ステータスがエラーの場合がありますので、以下も使用されらるエラーを使います
            //ログ集計
            when (AccessAWS.instance.getLoggingErrorType(apiResponse.errorCode!!)) {
                //通信系エラー
                AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK
                    )
                }

                //401認証エラー
                AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_LOGOUT_ACCOUNT
                    )
                }

                //ユーザーが存在しない
                AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_NOT_EXIST_USER
                    )
                }

                //行うべき処理なし
                else -> {}
            }
        }
        // Before this return, the decoded errorCode picks the analytics event. A null code is
        // reported as a network failure. A non-null code is classified by getLoggingErrorType into
        // communication, unauthorized or missing-user events. Any other classification, including
        // COMMON_NEED_LOGIN, records nothing for logout.
        return apiResponse
    }
    /**
     * Same request and retry flow as logout, sent to DELETEUSER with a UserDeleteParam and decoded
     * as UserDeleteResponse. Early failures return "NG" and record
     * ERROR_FAIL_DELETE_ACCOUNT_FROM_NETWORK, and the final classification also reports
     * COMMON_NEED_LOGIN.
     */
    suspend fun deleteAccountInfo (userUID: String, region: String): UserDeleteResponse {
        val apiResponse: UserDeleteResponse
        try {
        // Parameter carries the user UID and the cached language code.
        val logoutParam = UserDeleteParam(userUID, languageCode)

        val paramJsonUTF8 = logoutParam.encode()

        // コールバック内でのリトライ判定用カウンタ
        var count = 0
        val accessModel = AccessAWS.instance
        val apiName = AccessAWSFuncName.DELETEUSER

        //メインスレッドの場合はエラー
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // Main-thread calls are refused before any token fetch or POST and are reported as a
            // delete network failure.
            val errorCode = ErrorCode.ERROR_AWS_AMPLIFY_UNEXPECTED_THREAD
            LogUtil.log(
                className = accessModel::class.java.simpleName,
                methodName = "apiPostToAmplify",
                errorCode = errorCode,
                text = "",
                logLevel = LogUtil.LogLevel.ERROR
            )
            //ログ集計
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DELETE_ACCOUNT_FROM_NETWORK)

            return UserDeleteResponse(
                errorCode = "NG",
                errorMessage = ""
            )
        }

        // -------------------------
        //
        // API start　（POST）
        //
        // -------------------------
        //認証トークンの取得
        val authToken = accessModel.getToken()

        val header = AmplifyHeader(HttpRequestContentType.Json, authToken)

        Timber.d("ファンクション名${apiName.rawValue}")
        val amplifyRequest = AmplifyRequest(header, apiName, region, paramJsonUTF8)

        // Built once, so every retry resends the same options and token.
        val restOptions = amplifyRequest.generateRestOptions()

        var isRetry = true
        var retryCount = 0
        var startTime = LocalDateTime.now()
        //リトライが必要な間ループ
        var jsonString: String? = null
        // At most three POSTs: count rises on each retryable outcome, and the loop stops when it
        // reaches 3 or when a callback clears isRetry.
        while (isRetry) {
            // Every branch below resumes exactly once, after it has set isRetry.
            jsonString = suspendCoroutine { continuation ->
                Amplify.API.post(amplifyRequest.apiName,
                    restOptions,
                    { apiResponse ->
                        Timber.d("asJsonObject():${runCatching { apiResponse.data.asJSONObject() }.getOrNull()}")
                        if (apiResponse.code.isSuccessful) {
                            // success
                            val rawBytes = apiResponse.data.rawBytes
                            // Null body: no retry, and the method later returns "NG".
                            if (rawBytes != null) {

                                //正常応答の場合に、内部ステータスがエラーの場合がありますので、チェックします
                                var isError = false
                                try {
                                    val apiResponse =
                                        rawBytes.decode<UserDeleteResponse>()

                                    // A retryable error inside a successful reply triggers another
                                    // attempt while count stays below 3.
                                    if (apiResponse.isRetryErrorCode()) {
                                        isError = true
                                    }
                                } catch (e: Exception) {
                                    Timber.e("$e")
                                }

                                if (isError) {
                                    //再トライ
                                    val errorCode =
                                        ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                                    count++
                                    isRetry = count < 3
                                } else {
                                    //リトライのリトライ付きの成功の場合
                                    if (retryCount > 0) {
                                        Timber.d(
                                            "apiPostToAmplify success (retryCount:$retryCount)"
                                        )
                                        //URLの作成（エラーログ用）
                                        val urlString = String.format(
                                            accessModel.formatApiName,
                                            apiName.rawValue,
                                            region
                                        )
                                        //ログ集計
                                        AnalyticsDataCollector.successRetry(
                                            retryCount,
                                            urlString)
                                    }
                                    //再トライしない
                                    isRetry = false
                                }

                                // The raw body is passed on even when a retry follows; the next
                                // pass replaces it.
                                var data = String(rawBytes)
                                continuation.resume(data)
                            } else {
                                //再トライしない
                                isRetry = false
                                //nilがかえってきた場合はエラー
                                continuation.resume(null)
                            }
                        } else {
                            Timber.d("POST failed")

                            // The HTTP status is mapped to a code string; only the throttled code
                            // is retried.
                            val errorCode =
                                accessModel.getHttpStatusErrorCode(apiResponse.code).toStringErrorCode()

                            val errorResponse =
                                ErrorResponse(
                                    errorCode,
                                    errorCode
                                )


                            //HTTP_STATUS_THROTTLED　の場合は、リトライ
                            if (errorCode
                                == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
                            ) {
                                count++
                                isRetry = count < 3
                            } else {
                                //再トライしない
                                isRetry = false
                            }
                            continuation.resume(errorResponse.toString())
                        }
                    },
                    {
                        Timber.d("POST failed it:$it")

                        val errorCode =
                            accessModel.convertApiExceptionToErrorCode(it)

                        //変換できない場合
                        if (errorCode == null) {
                            // Unmappable exceptions are always retried and resume with null, so an
                            // unmappable failure on the third try yields "NG".
                            Timber.d("it is null")

                            //リトライが必要か判定
                            val retryErrorCode = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
                            count++
                            isRetry = count < 3

                            continuation.resume(null)
                        } else {
                            //変換取得
                            val serverErrorCodeString =
                                accessModel.convertServerErrorCodeToStringErrorCode(errorCode)
                            // No string form for the mapped code: stop and resume with null.
                            if (serverErrorCodeString.isEmpty()) {
                                //再トライしない
                                isRetry = false
                                continuation.resume(null)
                            } else {


                                //HTTP_STATUS_THROTTLED／AWSAmplifyAPIError_NetworkError　の場合は、リトライ
                                if (serverErrorCodeString
                                    == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                                    serverErrorCodeString
                                    == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                                ) {
                                    // Only throttling or network errors lead to another attempt
                                    // here.
                                    count++
                                    isRetry = count < 3
                                } else {
                                    //再トライしない
                                    isRetry = false
                                }


                                // Formatted error text becomes jsonString and is decoded after the
                                // loop if no retry follows.
                                val formatMsg = String.format(
                                    accessModel.formatApiErrorResponse,
                                    serverErrorCodeString,
                                    serverErrorCodeString
                                )
                                continuation.resume(formatMsg)
                            }
                        }
                    })
            }

            // retryCount counts only attempts that are followed by another POST.
            if (isRetry) {
                retryCount++
            }
        }

        //エラー
        if (jsonString == null) {

            //ログ集計
            AnalyticsDataCollector.serverConnectError(
                ErrorCode.ERROR_FAIL_DELETE_ACCOUNT_FROM_NETWORK
            )

            // No final string: report a delete network failure and return "NG" without classifying
            // anything.
            return UserDeleteResponse(
                errorCode = "NG",
                errorMessage = ""
            )
        }

        //JSON -　UserDeleteResponse　に変換　
        apiResponse = jsonString.decode<UserDeleteResponse>()

    } catch (e: Exception) {
        //ログ集計
        AnalyticsDataCollector.serverConnectError(
            ErrorCode.ERROR_FAIL_DELETE_ACCOUNT_FROM_NETWORK
        )
        // Exceptions from encoding, the token fetch, building the request or the final decode end
        // here.
        return UserDeleteResponse(
            errorCode = "NG",
            errorMessage = ""
        )
    }

        //必要なら、エラーログに乗せる
        if (apiResponse.errorCode == null) {
            //ログ集計
            AnalyticsDataCollector.serverConnectError(
                ErrorCode.ERROR_FAIL_DELETE_ACCOUNT_FROM_NETWORK
            )
        } else {
            //正常応答の場合に、内部ステータスがエラーの場合がありますので、以下も使用されらるエラーを使います
            //ログ集計
            when (AccessAWS.instance.getLoggingErrorType(apiResponse.errorCode!!)) {
                //通信系エラー
                AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_FAIL_DELETE_ACCOUNT_FROM_NETWORK
                    )
                }

                //401認証エラー
                AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_DELETE_ACCOUNT
                    )
                }

                //ユーザーが存在しない
                AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_NOT_EXIST_USER
                    )
                }

                // ログインしていない
                AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_COMMON_NEED_LOGIN
                    )
                }

                //行うべき処理なし
                else -> {}
            }
        }
        // The decoded response is returned unchanged; the classification above only records
        // analytics, adding unauthorized, missing-user and need-login events to the network case.
        return apiResponse
    }

    val filePathHtmlOfOSS: String
        get() {
            // Relies on MainApplication.instance being available whenever the property is read.
            val context = MainApplication.instance
            // OSS のファイルパス
            val resourceString = context.resources.getString(R.string._50_12_002)
            return Utils.stringFormatCustom("file:///android_asset/html/%s", resourceString)
        }

    // ユーザー情報更新(登録ニックネームの場合はnicknameに登録ニックネームを入れる）
    suspend fun requestUserModify(
        userUID: String,
        userName: String? = null,
        analyticsUID: String? = null,
        region: String,
        isChangeNickname: Boolean
    )  : UserModifyResponse {

        // Sends a MODIFYUSER request that changes either the nickname or the analytics UID, chosen
        // by isChangeNickname, with the same main-thread check, retry loop and "NG" results as the
        // other methods. This list holds the analytics codes for the chosen change: index 0 is the
        // network failure event and index 1 the certification event.
        val errorCode = if (isChangeNickname) {
            listOf(
                ErrorCode.ERROR_FAIL_CHANGE_NAME_FROM_NETWORK,
                ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_CHANGE_NAME
            )
        } else {
            listOf(
                ErrorCode.ERROR_FAIL_CHANGE_ANALYTICS_UID_FROM_NETWORK,
                ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_CHANGE_ANALYTICS_UID
            )
        }

        // Only one field of ChangeInfo is set. A nickname change sends userName. Otherwise the
        // analytics UID is joined to the analytics anonymous ID with a slash, so "abc" and "xyz"
        // become "abc/xyz", and a null analyticsUID is interpolated as the text "null".
        val changeInfo = if (isChangeNickname) {
            ChangeInfo(userName)
        } else {
            // Read at call time, before the main-thread check, so it runs even when the request is
            // then refused.
            val analyticsUuid = AnalyticsDataCollector.getAnonymousId()
            ChangeInfo(analyticsUID = "$analyticsUID/${analyticsUuid}")
        }

        // Definitely assigned on the decode path only; every failure inside the try returns early.
        val apiResponse: UserModifyResponse
        try {
            // ユーザー情報更新パラメータ
            val param = UserModifyParam(
                deviceUid = userUID,
                languageCode = languageCode,
                changeInfo = changeInfo
            )

            // If encoding throws, the catch below reports errorCode[0] and returns "NG".
            val paramJsonUTF8 = param.encode()

            // コールバック内でのリトライ判定用カウンタ
            var count = 0
            // Function name for the POST and for the success-after-retry URL.
            var apiName = AccessAWSFuncName.MODIFYUSER
            val accessModel = AccessAWS.instance

            //メインスレッドの場合はエラー
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                // Refused on the main looper thread: the error is logged, the network event for
                // the chosen change is recorded, and nothing is sent.
                LogUtil.log(
                    className = accessModel::class.java.simpleName,
                    methodName = "apiPostToAmplify",
                    errorCode = ErrorCode.ERROR_AWS_AMPLIFY_UNEXPECTED_THREAD,
                    text = "",
                    logLevel = LogUtil.LogLevel.ERROR
                )
                //ログ集計
                AnalyticsDataCollector.serverConnectError(errorCode[0])

                return UserModifyResponse(
                    errorCode = "NG",
                    errorMessage = ""
                )
            }

            // -------------------------
            //
            // API start　（POST）
            //
            // -------------------------
            //認証トークンの取得
            val authToken = accessModel.getToken()

            val header = AmplifyHeader(HttpRequestContentType.Json, authToken)

            Timber.d("ファンクション名${apiName.rawValue}")

            val amplifyRequest = AmplifyRequest(header, apiName, region, paramJsonUTF8)

            // Built once and reused for every attempt.
            val restOptions = amplifyRequest.generateRestOptions()

            var isRetry = true
            var retryCount = 0
            var startTime = LocalDateTime.now()
            //リトライが必要な間ループ
            var jsonString: String? = null
            // Up to three POSTs; count and isRetry are updated by the callbacks and read here
            // after each resumption.
            while (isRetry) {
                // Every branch sets isRetry and then resumes exactly once.
                jsonString = suspendCoroutine { continuation ->
                    Amplify.API.post(amplifyRequest.apiName,
                        restOptions,
                        { apiResponse ->
                            Timber.d("asJsonObject():${runCatching { apiResponse.data.asJSONObject() }.getOrNull()}")
                            // A successful status whose body holds a retryable error is still
                            // retried.
                            if (apiResponse.code.isSuccessful) {
                                // success
                                val rawBytes = apiResponse.data.rawBytes
                                if (rawBytes != null) {

                                    //正常応答の場合に、内部ステータスがエラーの場合がありますので、チェックします
                                    var isError = false
                                    try {
                                        val apiResponse =
                                            rawBytes.decode<UserModifyResponse>()

                                        if (apiResponse.isRetryErrorCode()) {
                                            isError = true
                                        }
                                    } catch (e: Exception) {
                                        Timber.e("$e")
                                    }

                                    // The third retryable body ends the loop, and that body
                                    // becomes the decoded result.
                                    if (isError) {
                                        //再トライ
                                        val errorCode =
                                            ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                                        count++
                                        isRetry = count < 3
                                    } else {
                                        //リトライのリトライ付きの成功の場合
                                        if (retryCount > 0) {
                                            Timber.d(
                                                "apiPostToAmplify success (retryCount:$retryCount)"
                                            )
                                            //URLの作成（エラーログ用）
                                            val urlString = String.format(
                                                accessModel.formatApiName,
                                                apiName.rawValue,
                                                region
                                            )
                                            //ログ集計
                                            AnalyticsDataCollector.successRetry(
                                                retryCount,
                                                urlString)
                                        }
                                        //再トライしない
                                        isRetry = false
                                    }

                                    // The raw body is resumed in both cases; a following attempt
                                    // overwrites it.
                                    var data = String(rawBytes)
                                    continuation.resume(data)
                                } else {
                                    //再トライしない
                                    isRetry = false
                                    //nilがかえってきた場合はエラー
                                    continuation.resume(null)
                                }
                            } else {
                                Timber.d("POST failed")

                                // Non-success status mapped to a code string; only the throttled
                                // code is retried.
                                val errorCode =
                                    accessModel.getHttpStatusErrorCode(apiResponse.code).toStringErrorCode()

                                val errorResponse =
                                    ErrorResponse(
                                        errorCode,
                                        errorCode
                                    )

                                //HTTP_STATUS_THROTTLED　の場合は、リトライ
                                if (errorCode
                                    == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
                                ) {
                                    count++
                                    isRetry = count < 3
                                } else {
                                    //再トライしない
                                    isRetry = false
                                }
                                continuation.resume(errorResponse.toString())
                            }
                        },
                        {
                            Timber.d("POST failed it:$it")

                            val errorCode =
                                accessModel.convertApiExceptionToErrorCode(it)

                            //変換できない場合
                            if (errorCode == null) {
                                Timber.d("it is null")

                                //リトライが必要か判定
                                val retryErrorCode = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
                                // Unmappable exceptions always count as retryable and resume with
                                // null.
                                count++
                                isRetry = count < 3

                                continuation.resume(null)
                            } else {
                                //変換取得
                                val serverErrorCodeString =
                                    accessModel.convertServerErrorCodeToStringErrorCode(errorCode)
                                // Mapped code without a string form: stop and resume with null,
                                // which yields "NG".
                                if (serverErrorCodeString.isEmpty()) {
                                    //再トライしない
                                    isRetry = false
                                    continuation.resume(null)
                                } else {


                                    //HTTP_STATUS_THROTTLED／AWSAmplifyAPIError_NetworkError　の場合は、リトライ
                                    if (serverErrorCodeString
                                        == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                                        serverErrorCodeString
                                        == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                                    ) {
                                        // Throttling and network errors are the only mapped codes
                                        // retried.
                                        count++
                                        isRetry = count < 3
                                    } else {
                                        //再トライしない
                                        isRetry = false
                                    }


                                    // Formatted error text is resumed and decoded as the response
                                    // if this is the last attempt.
                                    val formatMsg = String.format(
                                        accessModel.formatApiErrorResponse,
                                        serverErrorCodeString,
                                        serverErrorCodeString
                                    )
                                    continuation.resume(formatMsg)
                                }
                            }
                        })
                }

                // retryCount grows only when another POST follows.
                if (isRetry) {
                    retryCount++
                }
            }

            //エラー
            if (jsonString == null) {
                //ログ集計
                AnalyticsDataCollector.serverConnectError(errorCode[0])
                // No final string: the network event for the chosen change is recorded and "NG" is
                // returned.
                return UserModifyResponse(
                    errorCode = "NG",
                    errorMessage = ""
                )
            }

            //JSON -　UserModifyResponse　に変換　
            apiResponse = jsonString.decode<UserModifyResponse>()

        } catch (e: Exception) {
            //ログ集計（通信エラー）
            AnalyticsDataCollector.serverConnectError(errorCode[0])

            // Exceptions from encoding, the token fetch, building the request or the final decode
            // end here with the same network event.
            return UserModifyResponse(
                errorCode = "NG",
                errorMessage = ""
            )
        }

        //nullだったら
        if (apiResponse.errorCode == null) {
            //ログ集計
            AnalyticsDataCollector.serverConnectError(errorCode[0])
        } else {

            // A null errorCode has already been reported above using index 0. A non-null code is
            // classified: communication uses index 0, unauthorized uses index 1, and missing-user
            // and need-login use fixed codes shared with the delete method.
            when (AccessAWS.instance.getLoggingErrorType(apiResponse.errorCode!!)) {
                //通信系エラー
                AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION
                -> {
                    //ログ集計（通信エラー）
                    val analyticsErrorCode = errorCode[0]
                    // Same network event as the null case, so analytics records both outcomes
                    // identically for this change.
                    AnalyticsDataCollector.serverConnectError(analyticsErrorCode)

                }
                //401認証エラー
                AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED
                -> {
                    //ログ集計（認証エラー）
                    AnalyticsDataCollector.serverConnectError(
                        errorCode[1]
                    )

                }

                //ユーザーが存在しない
                AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER
                -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_NOT_EXIST_USER
                    )
                }

                // 認証されていない
                AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> {
                    //ログ集計
                    AnalyticsDataCollector.serverConnectError(
                        ErrorCode.ERROR_COMMON_NEED_LOGIN
                    )
                }

                //行うべき処理なし
                else -> {}
            }
        }

        // The decoded response is returned unchanged whatever its errorCode; the analytics calls
        // above do not alter it.
        return apiResponse
    }
}
