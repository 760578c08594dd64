/*
 * Handles the REST response to an Amplify POST and resumes the suspended caller with the body
 * text, null or an ErrorResponse string, after setting the shared retry flag. A successful status
 * is decoded as a camera model list to check for a server error code that calls for a retry. A
 * failed status is turned into an error code by AccessAWS. Both paths use the same cap of three on
 * count as AmplifyPostFailureConsumer. retryCount is only read here, to report that an earlier
 * retry has now succeeded.
 */
package com.elsadex.xapp.model.common

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.CameraModelListResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import timber.log.Timber

class AmplifyPostSuccessConsumer(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val retryCount: Ref.IntRef,
    private val accessAWS: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val credentialsProviderRegion: String,
    private val functionName: String,
    private val count: Ref.IntRef
) : Consumer<RestResponse> {

    override fun accept(it: RestResponse) {
        // Logging the body as JSON is best effort. A body that is not a JSON object is only logged
        // as an error, and processing continues.
        try {
            Timber.d("asJsonObject():" + it.data.asJSONObject())
        } catch (e: Exception) {
            Timber.e(e.toString())
        }
        if (it.code.isSuccessful()) {
            val json = it.data.rawBytes?.let { rawBytes ->
                String(rawBytes, Charsets.UTF_8)
            }
            // A successful status with no body bytes gives the caller null and no retry.
            if (json == null) {
                retry.element = false
                continuation.resume(null)
            } else {
                // APIを呼び出し、返却値を取得
                var isRetry = false
                // A body that fails to decode counts as having no retry error, so it is still
                // handed back as the result.
                val isRetryErrorCode = try {
                    val res = JSONParseUtils.decode<CameraModelListResponse>(json) as ApiResponse
                    res.isRetryErrorCode()
                } catch (e: Exception) {
                    Timber.e(e.toString())
                    false
                }
                // Even when the server code asks for a retry, the raw JSON is still resumed below.
                // The caller decides what to do from the retry flag.
                if (isRetryErrorCode) {
                    val type = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                    val message = "Failed get cameraInfo of aws.(" + type.rawValue + ")"
                    CameraInfoModel.outputLog(
                        functionName,
                        message,
                        LogUtil.LogLevel.ERROR
                    )
                    // count is raised at most up to 3. After that, only the limit is logged.
                    if (count.element >= 3) {
                        CameraInfoModel.outputLog(functionName, "Retried max count.")
                    } else {
                        count.element++
                        if (type == ErrorCode.ERROR_HTTP_STATUS_THROTTLED) {
                            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_429)
                            Thread.sleep(500L)
                            isRetry = true
                        } else {
                            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_WITHOUT_429)
                        }
                    }
                } else {
                    // サーバー接続リトライ成功した場合に分析用データ収集
                    if (retryCount.element > 0) {
                        // A positive retryCount means earlier attempts failed, so this success is
                        // reported along with the endpoint URL built from the function name and
                        // region.
                        Timber.d("apiPostToAmplify success (retryCount:" + retryCount.element + ")")
                        val url =
                            String.format(accessAWS.formatApiName, funcName.rawValue, credentialsProviderRegion)
                        AnalyticsDataCollector.successRetry(retryCount.element, url)
                    }
                }
                retry.element = isRetry
                continuation.resume(json)
            }
        } else {
            // サーバーエラー、ネットワークエラーの可能性
            var isRetry = false

            // 平文のエラーがないので、レスポンスコードからエラーコードを類推。
            Timber.d("POST failed")
            // There is no readable error body here, so the HTTP status alone decides the error
            // code.
            val type = accessAWS.getHttpStatusErrorCode(it.code)
            val errorCode = type.toStringErrorCode()
            // ErrorResponse carries the same string in both fields. Its toString() text is what
            // the caller receives.
            val errbody = ErrorResponse(errorCode, errorCode)
            // Only a throttled status is counted and may retry. Other statuses resume at once with
            // retry false.
            if (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                val message = "Failed get cameraInfo of aws.(" + type.rawValue + ")"
                CameraInfoModel.outputLog(
                    functionName,
                    message,
                    LogUtil.LogLevel.ERROR
                )
                if (count.element >= 3) {
                    CameraInfoModel.outputLog(functionName, "Retried max count.")
                } else {
                    count.element++

                    if (type == ErrorCode.ERROR_HTTP_STATUS_THROTTLED) {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_429)
                        Thread.sleep(500L)
                        isRetry = true
                    } else {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_WITHOUT_429)
                    }
                }
            }

            retry.element = isRetry
            continuation.resume(errbody.toString())
        }
    }
}
