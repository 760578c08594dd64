/*
 * Wraps AWS Amplify sign-in, session queries and REST calls, plus plain HTTP PUT uploads, in one
 * lazily created singleton. setProvider stores the provider that signInWithWebUI later uses. The
 * session queries (checkSignedIn, signOut, getCognitoUid, getToken) refuse the main thread and
 * suspend until an Amplify callback resumes them. apiPostToAmplify fetches a token, builds one
 * request, and posts it in a loop until a callback clears the shared retry flag; failures become
 * error codes and an error JSON string. apiPut loops the same way over HttpURLRequest and reports
 * retried successes to analytics. The remaining functions map HTTP statuses and server error
 * strings onto local error categories.
 */
package com.elsadex.xapp.model.amplify

import android.app.Activity
import android.net.Uri
import android.os.Looper
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.aws.AWSApiPlugin
import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.auth.AuthProvider
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.HttpRequestContentType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.HttpURLRequest
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.ResultResponse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

/**
 * Management class that accesses authentication and API of AWS Amplify
 */
class AccessAWS private constructor() {

    /**
     * 返却結果
     */
    data class AuthorizationResult(
        var result: Boolean,         // 成功したらTrue
        var recoverySuggestion: String?,    // 失敗回復メッセージ（無ければnull）
        var error: AuthErrorConstants?      // エラー種別（問題なければnull）
    )

    /**
     * AWS認証プロバイダキーの種類
     */
    private enum class ProviderKey(val value: String) {
        /**
         * The value is passed to AuthProvider.custom when setProvider receives
         * UserSNSType.FFMembers.
         */
        FFMembers("ffm")
    }

    /**
     * AWS認証プロバイダーのオブジェクトを保持
     */
    private var provider: AuthProvider? = null

    /**
     * APIエラー応答のJSONフォーマット
     */
    val formatApiErrorResponse = "{\"Result\":\"Error\",\"ErrorCode\":\"%s\",\"ErrorMessage\":\"%s\"}"

    /**
     * HTTPタイムアウト時間
     */
    private val defaultTimeout: Long = 60L

    /**
     * AWS Amplify関数名フォーマット
     *      表示形式 => functionName_region
     */
    val formatApiName: String = "%s_%s"

    /**
     * ResidentModelのregionリスト数ループさせてタイムアウトを設定する
     *  regionの数だけfunctionNameを取得して表記する
     */
    fun generateAWSApiPlugin(): AWSApiPlugin {
         // Every AccessAWSFuncName entry gets a client for each distinct region, so 3 functions
         // and 2 regions give 6 configureClient calls, each named "<rawValue>_<region>" through
         // formatApiName.
         val functionArray = AccessAWSFuncName.values()
         // functionの数だけ要素が必要
         return AWSApiPlugin.builder().apply {
             // リージョン区分
             val model = ResidentModel()
             // Records the regions already handled, so a region listed by several residence
             // entries configures its client names only once.
             val regionArray = mutableListOf<String>()
             model.residenceInfoList.forEach {
                 // An entry whose region was already seen is skipped entirely.
                 if (!regionArray.contains(it.region)) {
                     // まだ処理していないregionは変更を加える
                     functionArray.forEach { function ->
                        configureClient(String.format(formatApiName, function.rawValue, it.region)) {
                             // Inside configureClient this `it` is the HTTP client builder, not
                             // the residence entry; only the read timeout is raised, to
                             // defaultTimeout seconds.
                             it.readTimeout(defaultTimeout, TimeUnit.SECONDS)
                        }
                    }
                    // Added only after all functions for this region are configured, so the
                    // contains check above sees it from the next entry on.
                    regionArray.add(it.region)
                }
            }
         }.build()
    }

    /**
     * SNS認証プロバイダをセットする
     */
    fun setProvider(snsType: UserSNSType) {
        // Each SNS type overwrites the stored provider except Twitter, so a provider chosen
        // earlier survives a Twitter call.
        when (snsType) {
            UserSNSType.Apple -> {
                // apple
                provider = AuthProvider.apple()
            }
            UserSNSType.Facebook -> {
                // facebook
                provider = AuthProvider.facebook()
            }
            UserSNSType.Google -> {
                // google
                provider = AuthProvider.google()
            }
            // The custom provider key comes from ProviderKey rather than a built-in Amplify
            // provider.
            UserSNSType.FFMembers -> {
                // FFM
                provider = AuthProvider.custom(ProviderKey.FFMembers.value)
            }
            // A null provider makes a later signInWithWebUI report SigninFailed without contacting
            // Amplify.
            UserSNSType.Global -> {
                // グローバル版
                provider = null
            }
            // Twitter has no sign-in provider here; the current provider stays as it is.
            UserSNSType.Twitter -> {}
        }
    }

    /**
     * サインイン済みか確認
     */
    suspend fun checkSignedIn(): Boolean {
        // On the main thread the answer is false without asking Amplify; elsewhere the result is
        // whatever SignedInConsumer or SignedInErrorConsumer resumes the continuation with.
        return if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // メインスレッドもしくはUIスレッドで実行された場合は実行しない
            false
        } else {
            // suspendCoroutine is not cancellable, so the caller stays suspended until one of the
            // two consumers resumes it.
            suspendCoroutine { continuation ->
                Amplify.Auth.fetchAuthSession(
                    // 認証正常
                    SignedInConsumer(continuation),
                    // 認証エラー
                    SignedInErrorConsumer(continuation)
                )
            }
        }
    }

    /**
     * FacebookやGoogleでログインする場合（共通処理）に使う
     */
    suspend fun signInWithWebUI(activity: Activity, function: (AuthorizationResult) -> Unit) {
        // Unlike the other auth calls, this one must run on the main thread because it opens a web
        // UI on the given activity; every outcome is reported through the callback instead of a
        // return value.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // 選択肢を選んだら適切なプロバイダ―でサインイン
            provider?.let {
                // Signs in with the provider last stored by setProvider.
                Amplify.Auth.signInWithSocialWebUI(
                    it,
                    activity,
                    {
                        // Success carries no detail to the caller: result true and both other
                        // fields null.
                        Timber.d("Sign in OK: $it")
                        // AuthorizationResultのインスタンス化(全て初期化でよし)
                        function.invoke(
                            AuthorizationResult(
                                true,
                                null,
                                null
                            )
                        )
                    },
                    {
                        // The failure's recoverySuggestion is passed through unchanged, and the
                        // error is always SigninFailed whatever the cause.
                        Timber.d("Sign in failed it:$it")
                        // AuthorizationResultのインスタンス化(失敗の場合)
                        function.invoke(
                            AuthorizationResult(
                                false,
                                it.recoverySuggestion,
                                AuthErrorConstants.SigninFailed
                            )
                        )
                    }
                )
            } ?: run {
                // 認証プロバイダーが無いのでサインイン失敗を返す
                withContext(Dispatchers.Default) {
                    // Reached when no provider is stored, for example after setProvider(Global) or
                    // if setProvider was never called; the callback runs on Dispatchers.Default.
                    function.invoke(AuthorizationResult(false, null, AuthErrorConstants.SigninFailed))
                }
            }
        } else {
            // メインスレッド以外で呼ばれた場合はエラーを返す
            withContext(Dispatchers.Default) {
                // Called off the main thread: the sign-in is not attempted and the callback gets
                // NotRunningOnTheMainThread.
                function.invoke(AuthorizationResult(false, null, AuthErrorConstants.NotRunningOnTheMainThread))
            }
        }
    }

    /**
     * サインアウト
     */
    suspend fun signOut(): AuthorizationResult {
        // On the main thread sign-out is not attempted and the result carries the
        // NotRunningOnTheMainThread constant.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // UIスレッドでは実行しない
            return AuthorizationResult(
                false,
                null,
                AuthErrorConstants.NotRunningOnTheMainThread
            )
        }
        // Starts with a null element; SignOutConsumer receives the reference and whatever it
        // stores becomes the error field of the result.
        val errType = Ref.ObjectRef<AuthErrorConstants?>()
        // Suspends until SignOutConsumer resumes with the Boolean that becomes the result flag.
        val result = suspendCancellableCoroutine<Boolean> { continuation ->
            // AWS Userに対するサインアウトする
            Amplify.Auth.signOut(SignOutConsumer(continuation, errType))
        }
        // APPに対する結果判定及び変換
        return AuthorizationResult(result, null, errType.element)
    }

    /**
     * CognitoのUIDを取得
     */
    suspend fun getCognitoUid(): String? {
        // The main-thread check runs before any Amplify call, so the UID is never fetched from the
        // UI thread.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // The caller gets null here without Amplify being asked.
            return null
        }
        // Cognitoのユーザーデータを返却する(coroutine)
        return suspendCoroutine { continuation ->
            // AWSからCognitoユーザーの属性を取得
            Amplify.Auth.fetchUserAttributes(
                UserAttributesConsumer(continuation),
                UserAttributesErrorConsumer(continuation)
            )
        }
    }

    /**
     * アクセストークンを取得
     */
    suspend fun getToken(): String? {
        // apiPostToAmplify relies on this check too, since it calls getToken after its own
        // main-thread test.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // No session is fetched; null is returned directly.
            return null
        }

        // The value comes from AuthTokenConsumer or AuthTokenErrorConsumer, whichever resumes the
        // continuation.
        return suspendCoroutine { continuation ->
            // AWS Amplifyのセッションからアクセストークンを取得
            Amplify.Auth.fetchAuthSession(
                AuthTokenConsumer(continuation),
                AuthTokenErrorConsumer(continuation)
            )
        }
    }

    /**
     * Amplify APIコール処理
     *      Json文字列生成(String型)してposting
     */
    suspend inline fun <reified T : ApiResponse> apiPostToAmplify(
        funcName: AccessAWSFuncName,
        region: String,
        body: ByteArray,
        noinline isRetry: (ErrorCode) -> Boolean = retryUpToThreeTries()
    ): String? {
        // The function is inline with a reified T so the success consumer can decode the reply as
        // T; a main-thread call is logged and returns null before any token is fetched.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            LogUtil.log(
                this.javaClass.simpleName,
                "apiPostToAmplify",
                ErrorCode.ERROR_AWS_AMPLIFY_UNEXPECTED_THREAD,
                "",
                LogUtil.LogLevel.ERROR
            )
            // The caller gets the same null as an unmapped failure further below.
            return null
        }
        // アクセストークン取得
        val accessToken = getToken()

        // ヘッダ情報を作成
        val header = AmplifyHeader(HttpRequestContentType.Json, accessToken)
        // Logs the function's rawValue to identify the call.
        Timber.d("ファンクション名${funcName.rawValue}")
        // The request and its options are built once and reused by every retry, so all attempts
        // carry the token fetched above.
        val request = AmplifyRequest(header, funcName, region, body)
        // These options are passed unchanged to every post in the loop.
        val options = request.generateRestOptions()

        // Records the local time at which posting starts.
        val startTime = LocalDateTime.now()
        // Shared with ApiPostResponseConsumer, which receives it; incremented here after each pass
        // that asks for a retry.
        val retryCount = Ref.IntRef()
        // Shared with both callbacks, each of which decides whether another pass is needed.
        val retry = Ref.BooleanRef()
        // Starting at true makes the loop post at least once.
        retry.element = true
        // API実行
        var apiPostResultMessage: String? = null
        // Each pass posts once and suspends until one callback sets retry and resumes; the value
        // from the last pass is what the function returns.
        while (retry.element) {
            // リトライ
            apiPostResultMessage = suspendCoroutine { continuation ->
                Amplify.API.post(
                    request.apiName,
                    options,
                    // 成功時のコールバック
                    ApiPostResponseConsumer(retry, continuation, isRetry, retryCount, this, funcName, region) { JSONParseUtils.decode<T>(it) },
                    // 失敗時のコールバック
                    object : Consumer<ApiException> {
                        // Failure path: the ApiException is turned into an ErrorCode first, then
                        // into a server error string that picks both the retry decision and the
                        // JSON handed back.
                        override fun accept(it: ApiException) {
                            Timber.d("POST failed it:$it")
                            // エラーコードに変換
                            val convertedCode = convertApiExceptionToErrorCode(it)

                            // Null means the exception had no network-type cause, so no server
                            // code applies; the generic post error is offered to isRetry and this
                            // pass yields null.
                            if (convertedCode == null) {
                                // nullの場合
                                Timber.d("it is null")
                                // With the default rule this can still repeat the post until three
                                // tries have been made.
                                retry.element = isRetry(ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY)
                                continuation.resume(null)
                            } else {
                                // サーバローカルのエラーコードに変換
                                val convertedErrorCode =
                                    convertServerErrorCodeToStringErrorCode(convertedCode)
                                // An empty string means convertServerErrorCodeToStringErrorCode
                                // had no mapping for the code.
                                if (convertedErrorCode.isEmpty()) {
                                    // 定義外の値が来たので再リクエストしない
                                    retry.element = false
                                    // No retry and no JSON: the caller sees null, just as on the
                                    // unmapped path above.
                                    continuation.resume(null)
                                } else {
                                    // リトライが必要なケースは再リクエスト
                                    retry.element = when (convertedErrorCode) {
                                        // Only throttled and network errors consult isRetry; every
                                        // other mapped code ends the loop after its error JSON is
                                        // built.
                                        X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue -> {
                                            isRetry(convertedCode)
                                        }
                                        // convertApiExceptionToErrorCode produces this code for
                                        // connect, timeout and unknown-host causes.
                                        X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue -> {
                                            isRetry(convertedCode)
                                        }
                                        else -> {
                                            // リトライが必要なケースではないので再リクエストしない
                                            false
                                        }
                                    }
                                    // Error文字列JSON返却ﾃﾞｰﾀを生成
                                    val json = String.format(
                                        formatApiErrorResponse,
                                        convertedErrorCode,
                                        convertedErrorCode
                                    )
                                    // 再リクエストではない時点でサーバからのエラーコードを渡す
                                    continuation.resume(json)
                                }
                            }
                        }
                    }
                )
            }
            // リトライ回数カウント
            if (retry.element) retryCount.element++
        }
        // After retries run out, this is the error JSON from the final failure (or null), not the
        // first one; for example three network failures under the default rule return the third
        // pass's JSON.
        return apiPostResultMessage
    }

    /**
     * The retry rule of a post whose caller gives none: a throttled or network failure is tried
     * again until three tries in all have been made.
     */
    fun retryUpToThreeTries(): (ErrorCode) -> Boolean {
        // Each call of the returned function compares and then increments: 1<3 true, 2<3 true, 3<3
        // false, so two retries follow the first failure, three tries in all; a default argument
        // is evaluated per call, so each post gets its own counter.
        var count = 1
        // The counter is captured by the lambda, so it persists across calls made on the same
        // returned function.
        return { count++ < 3 }
    }

    /** A post without a result type: the reply body, an error JSON, or null. */
    suspend fun apiPostToAmplify(funcName: AccessAWSFuncName, region: String, jsonData: ByteArray): String? =
        apiPostToAmplify<ResultResponse>(funcName, region, jsonData)

    /** The same post with the region first and the function last. */
    suspend fun apiPostToAmplify(region: String, body: ByteArray, funcName: AccessAWSFuncName): String? =
        apiPostToAmplify<ResultResponse>(funcName, region, body)

    /** プッシュ通知の端末情報削除: posts the device's UID; the reply body, or null when the post fails. */
    suspend fun deleteDeviceInfo(region: String, deviceUid: String): String? =
        apiPostToAmplify(AccessAWSFuncName.DELETE_DEVICE_INFO, region, JSONParseUtils.encode(mapOf("DeviceUID" to deviceUid)))

    /**
     * エラーコード変換(AWS Amplify定義 => ローカルエラー定義)
     */
    fun convertApiExceptionToErrorCode(e: ApiException?): ErrorCode? {
        // A null exception is logged and treated like an unmapped cause.
        if (e == null) {
            // Logged at error level before returning null.
            Timber.e("ApiException is null.")
            // Null sends apiPostToAmplify down its generic-error path.
            return null
        }
        // ApiExceptionの中身をチェック
        return when (e.cause) {
            is ConnectException, is SocketTimeoutException, is UnknownHostException -> {
                // default timeout exceeded で来るエラー時の挙動
                // unknownHost のエラーメッセージ
                Timber.e("ApiException cause ${e.cause}")
                // ErrorCodeに変換
                ErrorCode.ERROR_AWS_AMPLIFY_APIERROR_NETWORKERROR
            }
            else -> {
                // Any other cause, including none at all, is logged with the cause and gives no
                // code.
                Timber.e("ApiException cause ${e.cause}")
                // The caller then retries under ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY if isRetry
                // allows.
                null
            }
        }
    }

    /**
     * ErrorCodeをサーバーエラーコード文字列に変換
     */
    fun convertServerErrorCodeToStringErrorCode(errorCode: ErrorCode): String {
        // One-to-one table from local HTTP or network codes to server error strings; any other
        // ErrorCode yields "", which apiPostToAmplify treats as no retry and a null result.
        return when (errorCode) {
            // Unauthorized maps here, but the post loop does not retry it.
            ErrorCode.ERROR_HTTP_STATUS_UNAUTHORIZED -> X_APP_SERVER_ERROR.HTTP_STATUS_UNAUTHORIZED.rawValue
            // One of only two mapped strings that the post loop may retry.
            ErrorCode.ERROR_HTTP_STATUS_THROTTLED -> X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
            ErrorCode.ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED -> X_APP_SERVER_ERROR.HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue
            ErrorCode.ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND -> X_APP_SERVER_ERROR.HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue
            ErrorCode.ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS -> X_APP_SERVER_ERROR.HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue
            ErrorCode.ERROR_HTTP_STATUS_REQUEST_TOO_LARGE -> X_APP_SERVER_ERROR.HTTP_STATUS_REQUEST_TOO_LARGE.rawValue
            ErrorCode.ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR -> X_APP_SERVER_ERROR.HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue
            ErrorCode.ERROR_HTTP_STATUS_INTEGRATION_FAILURE -> X_APP_SERVER_ERROR.HTTP_STATUS_INTEGRATION_FAILURE.rawValue
            // OTHER is what getHttpStatusErrorCode returns for statuses outside 400..599.
            ErrorCode.ERROR_HTTP_STATUS_OTHER -> X_APP_SERVER_ERROR.HTTP_STATUS_OTHER.rawValue
            // SERVER_FILTERED is what getHttpStatusErrorCode gives every unlisted 4xx or 5xx
            // status.
            ErrorCode.ERROR_HTTP_STATUS_SERVER_FILTERED -> X_APP_SERVER_ERROR.HTTP_STATUS_SERVER_FILTERED.rawValue
            // The only code convertApiExceptionToErrorCode can return, so the post failure path
            // always finds a mapping for it.
            ErrorCode.ERROR_AWS_AMPLIFY_APIERROR_NETWORKERROR -> X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
            else -> ""
        }
    }

    /**
     * HTTPサーバーエラーコードを出力
     *  RestResponse.Codeより取得
     */
    fun getHttpStatusErrorCode(statusCode: RestResponse.Code): ErrorCode {
        // The Code's hashCode is passed on as the integer status that the Int overload matches.
        return getHttpStatusErrorCode(statusCode.hashCode())
    }

    /**
     * 数値転換
     */
    private fun getHttpStatusErrorCode(statusCode: Int): ErrorCode {
        // Branches are tried top-down, so listed statuses win over the range: 429 gives THROTTLED,
        // 502 falls into the 400..599 branch, and 302 or 200 give OTHER.
        return when (statusCode) {
            // Listed 4xx statuses each get their own code before the range check.
            400 -> ErrorCode.ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS
            401 -> ErrorCode.ERROR_HTTP_STATUS_UNAUTHORIZED
            403 -> ErrorCode.ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED
            404 -> ErrorCode.ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND
            413 -> ErrorCode.ERROR_HTTP_STATUS_REQUEST_TOO_LARGE
            429 -> ErrorCode.ERROR_HTTP_STATUS_THROTTLED
            // 500 and 504 are the only 5xx statuses with their own codes.
            500 -> ErrorCode.ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR
            504 -> ErrorCode.ERROR_HTTP_STATUS_INTEGRATION_FAILURE
            in 400..599 -> {
                // その他400番台・500番台
                ErrorCode.ERROR_HTTP_STATUS_SERVER_FILTERED
            }
            else -> {
                // 未定義をHTTP Errorとする
                ErrorCode.ERROR_HTTP_STATUS_OTHER
            }
        }
    }

    /**
     * カスタムリトライ付きPUT
     */
    suspend fun apiPut(
        urlString: String,
        body: ByteArray,
        timeout: Long?,
        isRetry: (AccessAWSErrorCode) -> Boolean
    ): ByteArray? {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // メインスレッドで動かない
            return null
        } else if (urlString.isEmpty()) {
            // URLのチェック
            return null
        } else if (Uri.parse(urlString).path?.isEmpty() != false) {
            // URLのチェック
            return null
        }

        // Shared with ApiPutCallback, which sets it for each attempt.
        val retry = Ref.BooleanRef()
        // Starting at true makes the loop send at least once.
        retry.element = true
        // Counts the passes that asked for a retry; only read for the analytics report below.
        var retryCount = 0
        // Holds the last attempt's bytes, which become the result.
        var returnValue: ByteArray? = null
        // Each pass sends one PUT and suspends until ApiPutCallback resumes with the body or null.
        while (retry.element) {
            // A new flag each pass, so an earlier error cannot end a later attempt.
            val isError = Ref.BooleanRef()
            // Not cancellable: a cancelled caller stays suspended until the callback resumes.
            returnValue = suspendCoroutine {
                // A new HttpURLRequest per attempt, with the caller's timeout in seconds or
                // defaultTimeout (60) when null.
                HttpURLRequest(timeout ?: defaultTimeout, TimeUnit.SECONDS).putAsync(
                    urlString,
                    body.toRequestBody(),
                    ApiPutCallback(retry, isRetry, isError, it)
                )
            }
            // An error ends the upload at once with null, skipping the analytics report even after
            // retries.
            if (isError.element) return null

            // Incremented only when another pass will follow.
            if (retry.element) retryCount++
        }

        // Analytics hear only about retried successes: two retries then a success reports
        // successRetry(2, "apiPut").
        if ((returnValue != null) && (retryCount > 0)) {
            // リトライした場合はアナリティクスに送信する
            Timber.d("apiPut success (retryCount:$retryCount)")
            // Tagged "apiPut" so both overloads report under the same label.
            AnalyticsDataCollector.successRetry(retryCount, "apiPut")
        }

        // May still be null when the callback ended without a body and without flagging an error.
        return returnValue
    }

    /**
     * Same validation and retry loop as the other apiPut, plus upload progress reporting and
     * cancellation of the in-flight call when the coroutine is cancelled.
     */
    suspend fun apiPut(
        urlString: String,
        body: ByteArray,
        timeout: Long?,
        isRetry: (AccessAWSErrorCode) -> Boolean,
        progressListener: (Long, Long) -> Unit
    ): ByteArray? {
        // Main-thread calls return null without sending anything.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // Returns null directly, without logging.
            return null
        } else if (urlString.isEmpty()) {
            // An empty URL is rejected the same way.
            return null
        } else if (Uri.parse(urlString).path?.isEmpty() != false) {
            // As in the other overload, a null or empty path rejects the URL.
            return null
        }

        // Shared with ApiPutCallCallback, which decides per attempt whether to send again.
        val retry = Ref.BooleanRef()
        // Starting at true makes the loop send at least once.
        retry.element = true
        // Counts the passes that asked for a retry; used only for the analytics report.
        var retryCount = 0
        // The last attempt's bytes; non-null whenever the loop ends normally.
        var returnValue: ByteArray? = null
        // Each pass builds its own body and call and suspends until ApiPutCallCallback resumes.
        while (retry.element) {
            // Reset each pass so only the current attempt's error counts.
            val isError = Ref.BooleanRef()
            // Cancellable, unlike the other overload, so coroutine cancellation can reach the HTTP
            // call.
            returnValue = suspendCancellableCoroutine { continuation ->
                val progressRequestBody = ProgressRequestBody(
                    body,
                    null,
                    progressListener = progressListener
                )

                // The body is rebuilt for each attempt, so progressListener restarts from zero on
                // every retry.
                val apiPutCall = HttpURLRequest(timeout ?: defaultTimeout, TimeUnit.SECONDS).putAsyncWithCall(
                    urlString,
                    progressRequestBody,
                    ApiPutCallCallback(retry, isRetry, isError, continuation)
                )
                // Cancelling the coroutine cancels the underlying call through apiPutCancelHandler.
                apiPutCall?.let { continuation.invokeOnCancellation(apiPutCancelHandler(it)) }
            }

            // A final pass with no retry and no body is read as a cancelled upload and ends with
            // null.
            if (!retry.element && returnValue == null) {
                // Logged as canceled; no analytics are sent.
                Timber.d("apiPut canceled")
                return null
            } else if (isError.element) {
                Timber.d("apiPut failed")
                // Returns null without the analytics report.
                return null
            }

            // Counted only when the callback asked for another pass.
            if (retry.element) {
                retryCount++
            }
        }

        // No null test is needed: the loop only ends with retry false, and a null value on that
        // pass already returned above.
        if (retryCount > 0) {
            // リトライした場合はアナリティクスに送信する
            Timber.d("apiPut success (retryCount:$retryCount)")
            // Tagged "apiPut", the same label the other overload uses.
            AnalyticsDataCollector.successRetry(retryCount, "apiPut")
        }

        // The body from the final, successful pass.
        return returnValue
    }

    // サーバログ解析に必要な項目
    enum class AccessAWSLoggingErrorType {
        /**
         * getLoggingErrorType returns this for any string it does not match, including an empty
         * one.
         */
        NO_ERROR,                                                   // エラーなし
        COMMUNICATION,                                              // 通信エラー
        SERVER_ENVIRONMENT,                                         // サーバ固有エラー
        GETTIMELINE_TIMELINE_NOTEXIST_ON_UID,                       // uidのタイムラインデータ存在しない
        GETDAYLYTZACTIVITY_NOTEXIST_ON_UID,                         // uidの日別アクティビティデータが存在しない
        GETGPS_NOTEXIST_ON_UID,                                     // uidのGPSデータが存在しない
        SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID,                 //　uidの日別アクティビティーが存在しない
        SETTHUMBNAIL_INVALID_FILE,                                  // ファイルに問題がある
        SETTHUMBNAIL_STORE_FILE,                                    // ファイル保存するとき失敗
        SETDAILYTZACTIVITY_NOTEXIST_ON_UID,                         // 日別アクティビティーインポート時、タイムゾーンデータがない
        DELDAILYTZACTIVITY_NOTEXIST_ON_UID,                         // タイムゾーンの日別アクティビティーがない
        DELGPS_NOTEXIST_ON_UID,                                     // GPSデータがない
        DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID,           // 削除する対象の日別アクティビティーがない
        XLOG_PRESIGNED_URL,                                         // loggingプリサインドURLエラー
        REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID,                 // UIDの日別アクティビティーが存在しない
        REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ,               //DAYTIMEZONEIDが不一致
        REGTHUMBNAIL_REGISTED_THUMBNAIL,                             // すでにサムネイル登録している
        REGTHUMBNAIL_STORE_FILE,                                    // ファイル保存するとき失敗
        HTTP_STATUS_UNAUTHORIZED,                                   // 認証エラー
        COMMON_INPUTPARAM,                                          // パラメータエラー
        COMMON_INPUTPARAM_NOTEXIST_USER,                            // 入力されたユーザーが存在しません。
        CREATE_MANUAL_TIMELINE_CARD_EXISTS,                         // マニュアルタイムラインが既に登録している
        FILE_UPLOAD_INPUTPARAM_CATEGORY,                            // ファイルアップロードするとき、入力カテゴリが不一致
        FILE_UPLOAD_INPUTPARAM_NEED_RECOMMEND_ID,                   // shareカテゴリがRecommend IDを必要
        PRESIGNED_URL,                                              // プリサインドURLエラー
        /**
         * Produced from the INTEGRATED_RECEPTION_ACCOUNT server string.
         */
        INTEGRATED_RECEPTION_ACCOUNT,                               // 統合アカウントはサービスを受けるできません。
        /**
         * Produced from COMMON_CANNOT_CREATE_AND_MODIFY, not from a server string of the same
         * name.
         */
        RUNNING_INTEGRATED_ACCOUNT,                                 // このアカウントはすでに統合したアカウントを実行したから処理できません。
        CREATEUSER_FACEBOOK_ACCOUNT,                                // FaceBookアカウント作成するとき、そのカウントが実際に登録ユーザーではなくって
        COMMON_CANNOT_CRATE_AND_MODIFY_MOVING,                      // 汎用登録モードエラー
        COMMON_NEED_LOGIN,                                          // 期限切れなどの理由で再度認証が必要
        ERROR_CANNOT_IMPORT_BY_USER,                                // ログイン状況ませでインポートするとき失敗
        ERROR_CANNOT_IMPORT_BY_USER_MOVING,                         // 移動中ペインポートするとき失敗
        ERROR_CANNOT_IMPORT_SAME_FILE,                              // 重複インポートするとき失敗
        ERROR_CANNOT_CANCEL_IMPORT,                                 // インポートキャンセル処理失敗
    }

    /**
     * サーバログ解析では、ローカル側のエラーコードより分岐処理の必要があるので、
     *  主に解析するローカル側エラー
     */
    fun getLoggingErrorType(errorCode: String) : AccessAWSLoggingErrorType {
        // Exact string matches only; eight server codes, among them throttled, not-found and
        // network errors, collapse into COMMUNICATION, and most others map one-to-one.
        when (errorCode) {
            // The task and database codes are grouped with the HTTP and network failures as
            // communication problems.
            X_APP_SERVER_ERROR.COMMON_TASK_RUN.rawValue,
            X_APP_SERVER_ERROR.COMMON_DB_CREATE.rawValue,
            X_APP_SERVER_ERROR.COMMON_DB_READ.rawValue,
            X_APP_SERVER_ERROR.COMMON_DB_UPDATE.rawValue,
            X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue,
            X_APP_SERVER_ERROR.HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue,
            X_APP_SERVER_ERROR.HTTP_STATUS_OTHER.rawValue,
            X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue -> {
                // 通信関連
                return AccessAWSLoggingErrorType.COMMUNICATION
            }
            // COMMON_UNEXPECTED is the only server code that maps to SERVER_ENVIRONMENT.
            X_APP_SERVER_ERROR.COMMON_UNEXPECTED.rawValue -> {
                // サーバー固有エラー
                return AccessAWSLoggingErrorType.SERVER_ENVIRONMENT
            }
            X_APP_SERVER_ERROR.GETTIMELINE_TIMELINE_NOTEXIST_ON_UID.rawValue -> {
                return AccessAWSLoggingErrorType.GETTIMELINE_TIMELINE_NOTEXIST_ON_UID
            }
            X_APP_SERVER_ERROR.GETDAYLYTZACTIVITY_NOTEXIST_ON_UID.rawValue -> {
                return AccessAWSLoggingErrorType.GETDAYLYTZACTIVITY_NOTEXIST_ON_UID
            }
            X_APP_SERVER_ERROR.GETGPS_NOTEXIST_ON_UID.rawValue -> {
                return AccessAWSLoggingErrorType.GETGPS_NOTEXIST_ON_UID
            }
            X_APP_SERVER_ERROR.SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID.rawValue -> {
                return AccessAWSLoggingErrorType.SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID
            }
            X_APP_SERVER_ERROR.SETTHUMBNAIL_INVALID_FILE.rawValue -> {
                return AccessAWSLoggingErrorType.SETTHUMBNAIL_INVALID_FILE
            }
            X_APP_SERVER_ERROR.SETTHUMBNAIL_STORE_FILE.rawValue -> {
                return AccessAWSLoggingErrorType.SETTHUMBNAIL_STORE_FILE
            }
            X_APP_SERVER_ERROR.SETDAILYTZACTIVITY_NOTEXIST_ON_UID.rawValue -> {
                return AccessAWSLoggingErrorType.SETDAILYTZACTIVITY_NOTEXIST_ON_UID
            }
            X_APP_SERVER_ERROR.DELGPS_NOTEXIST_ON_UID.rawValue -> {
                return AccessAWSLoggingErrorType.DELGPS_NOTEXIST_ON_UID
            }
            X_APP_SERVER_ERROR.DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID.rawValue -> {
                return AccessAWSLoggingErrorType.DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID
            }
            X_APP_SERVER_ERROR.XLOG_PRESIGNED_URL.rawValue -> {
                return AccessAWSLoggingErrorType.XLOG_PRESIGNED_URL
            }
            X_APP_SERVER_ERROR.REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID.rawValue -> {
                return AccessAWSLoggingErrorType.REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID
            }
            X_APP_SERVER_ERROR.REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ.rawValue -> {
                return AccessAWSLoggingErrorType.REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ
            }
            X_APP_SERVER_ERROR.REGTHUMBNAIL_REGISTED_THUMBNAIL.rawValue-> {
                return AccessAWSLoggingErrorType.REGTHUMBNAIL_REGISTED_THUMBNAIL
            }
            X_APP_SERVER_ERROR.REGTHUMBNAIL_STORE_FILE.rawValue -> {
                return AccessAWSLoggingErrorType.REGTHUMBNAIL_STORE_FILE
            }
            X_APP_SERVER_ERROR.HTTP_STATUS_UNAUTHORIZED.rawValue -> {
                return AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED
            }
            // The server's NOTENOUGH variant maps to the shorter COMMON_INPUTPARAM entry.
            X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTENOUGH.rawValue -> {
                return AccessAWSLoggingErrorType.COMMON_INPUTPARAM
            }
            X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER.rawValue -> {
                return AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER
            }
            // The server constant carries an ERROR_ prefix that the logging entry drops.
            X_APP_SERVER_ERROR.ERROR_CREATE_MANUAL_TIMELINE_CARD_EXISTS.rawValue -> {
                return AccessAWSLoggingErrorType.CREATE_MANUAL_TIMELINE_CARD_EXISTS
            }
            X_APP_SERVER_ERROR.FILE_UPLOAD_INPUTPARAM_CATEGORY.rawValue -> {
                return AccessAWSLoggingErrorType.FILE_UPLOAD_INPUTPARAM_CATEGORY
            }
            X_APP_SERVER_ERROR.FILE_UPLOAD_INPUTPARAM_NEED_RECOMMEND_ID.rawValue -> {
                return AccessAWSLoggingErrorType.FILE_UPLOAD_INPUTPARAM_NEED_RECOMMEND_ID
            }
            X_APP_SERVER_ERROR.PRESIGNED_URL.rawValue -> {
                return AccessAWSLoggingErrorType.PRESIGNED_URL
            }
            X_APP_SERVER_ERROR.INTEGRATED_RECEPTION_ACCOUNT.rawValue -> {
                return AccessAWSLoggingErrorType.INTEGRATED_RECEPTION_ACCOUNT
            }
            // This server code maps to RUNNING_INTEGRATED_ACCOUNT, which has no server constant of
            // its own name here.
            X_APP_SERVER_ERROR.COMMON_CANNOT_CREATE_AND_MODIFY.rawValue -> {
                return AccessAWSLoggingErrorType.RUNNING_INTEGRATED_ACCOUNT
            }
            X_APP_SERVER_ERROR.CREATEUSER_FACEBOOK_ACCOUNT.rawValue -> {
                return AccessAWSLoggingErrorType.CREATEUSER_FACEBOOK_ACCOUNT
            }
            // The MOVING variant maps to COMMON_CANNOT_CRATE_AND_MODIFY_MOVING as that entry is
            // spelled.
            X_APP_SERVER_ERROR.COMMON_CANNOT_CREATE_AND_MODIFY_MOVING.rawValue -> {
                return AccessAWSLoggingErrorType.COMMON_CANNOT_CRATE_AND_MODIFY_MOVING
            }
            // Kept separate from communication errors so log analysis can tell when sign-in is
            // needed again.
            X_APP_SERVER_ERROR.COMMON_NEED_LOGIN.rawValue -> {
                return AccessAWSLoggingErrorType.COMMON_NEED_LOGIN
            }
            X_APP_SERVER_ERROR.ERROR_CANNOT_IMPORT_BY_USER.rawValue -> {
                return AccessAWSLoggingErrorType.ERROR_CANNOT_IMPORT_BY_USER
            }
            X_APP_SERVER_ERROR.ERROR_CANNOT_IMPORT_BY_USER_MOVING.rawValue -> {
                return AccessAWSLoggingErrorType.ERROR_CANNOT_IMPORT_BY_USER_MOVING
            }
            X_APP_SERVER_ERROR.ERROR_CANNOT_IMPORT_SAME_FILE.rawValue -> {
                return AccessAWSLoggingErrorType.ERROR_CANNOT_IMPORT_SAME_FILE
            }
            X_APP_SERVER_ERROR.ERROR_CANNOT_CANCEL_IMPORT.rawValue -> {
                return AccessAWSLoggingErrorType.ERROR_CANNOT_CANCEL_IMPORT
            }
        }
        // Reached only when no branch returned, so unknown codes count as no error.
        return AccessAWSLoggingErrorType.NO_ERROR
    }

    /**
     * サーバーエラーステートコードから、XAPP定義サーバーエラーかを判定
     */
    fun isServerErrorCode4xx(errorCode: String): Boolean {
        // Six strings count as 4xx; UNAUTHORIZED is not among them, and SERVER_FILTERED also
        // passes isServerErrorCode5xx because getHttpStatusErrorCode gives it to unlisted 4xx and
        // 5xx statuses alike.
        return (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) ||
                (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue) ||
                (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue) ||
                (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue) ||
                (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_REQUEST_TOO_LARGE.rawValue) ||
                (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_SERVER_FILTERED.rawValue)
    }

    /**
     * The 5xx counterpart of isServerErrorCode4xx.
     */
    fun isServerErrorCode5xx(errorCode: String): Boolean {
        // The configuration and integration errors come from HTTP 500 and 504 in
        // getHttpStatusErrorCode; SERVER_FILTERED is shared with the 4xx check.
        return (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue) ||
                (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_INTEGRATION_FAILURE.rawValue) ||
                (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_SERVER_FILTERED.rawValue)
    }

    /**
     * Lazy singleton; by lazy creates it once under a lock.
     */
    companion object {
        // Kotlin callers read instance, others call getInstance(): one object, two JVM names.
        @get:JvmName("lazyInstance")
        val instance: AccessAWS by lazy { AccessAWS() }
        /**
         * Returns the same lazily created object that instance holds.
         */
        fun getInstance() = instance
    }
}
