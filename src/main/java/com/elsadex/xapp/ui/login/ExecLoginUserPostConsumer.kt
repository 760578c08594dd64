/*
 * Handles the REST reply to the login POST. A successful status passes the raw body to the
 * suspended caller, and a failed status is turned into an ErrorResponse string. On the way it sets
 * the shared retry flag and increments count for retryable outcomes. When a final success comes
 * after earlier attempts, it reports the retry count and endpoint to analytics.
 */
package com.elsadex.xapp.ui.login

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.LoginResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Success callback for the login POST. The caller shares retry, retryCount and count
 * through Ref holders, and continuation is resumed exactly once on every path.
 */
class ExecLoginUserPostConsumer(
    val retry: Ref.BooleanRef,
    val continuation: Continuation<String?>,
    val retryCount: Ref.IntRef,
    val aws: AccessAWS,
    val funcName: AccessAWSFuncName,
    val region: String,
    val count: Ref.IntRef
) : Consumer<RestResponse> {

    override fun accept(it: RestResponse) {
        // runCatching stops a body that is not a JSON object from throwing before the status
        // check; in that case the log shows null.
        Timber.d("asJsonObject():" + runCatching { it.data.asJSONObject() }.getOrNull())

        if (it.code.isSuccessful) { // 成功

            // A success status with no body yields a null result and ends retrying.
            val responseDataBuffer =
                it.data.rawBytes ?: run {
                    retry.element = false
                    continuation.resume(null)
                    return
                }

            val responseData = String(responseDataBuffer, Charsets.UTF_8)
            // This starts as false, so a body that fails to decode as LoginResponse or to cast to
            // ApiResponse is treated as final rather than retried.
            var is_retry = false
            try {
                val responseEntity: ApiResponse
                responseEntity = JSONParseUtils.decode<LoginResponse>(responseData) as ApiResponse
                is_retry = responseEntity.isRetryErrorCode()
            } catch (exception: Exception) {
                // Record decoding error fail
                Timber.e(exception.toString())
            }
            if (is_retry) {
                retry.element = true
                val errorCode = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                count.element += 1
                // Caps retries at three attempts. For example, with count at 2 this third
                // retryable reply makes it 3 and clears retry.
                if (count.element >= 3) retry.element = false
            } else {
                retry.element = false

                // retryCount is only read here. A value above zero marks a success that came after
                // earlier attempts.
                if (retryCount.element > 0) {
                    Timber.d("apiPostToAmplify success (retryCount:" + retryCount.element + ")")
                    // The endpoint reported to analytics is formatApiName filled with the function
                    // name and region.
                    val url = java.lang.String.format(
                        aws.formatApiName,
                        funcName.rawValue,
                        region
                    )
                    AnalyticsDataCollector.successRetry(retryCount.element, url)
                }
            }

            // The body is returned even when retry was set, so the caller gets the server reply
            // whatever the flag says.
            continuation.resume(String(responseDataBuffer, Charsets.UTF_8))
        } else { // 失敗
            Timber.d("POST failed")
            // The HTTP code is mapped to a string error code, which serves as both the code and
            // the message of the ErrorResponse.
            var httpStatus = aws.getHttpStatusErrorCode(it.code).toStringErrorCode()
            val messageText = httpStatus
            val errorResponse = ErrorResponse(
                httpStatus,
                messageText
            )
            // On this path only a throttled status is retryable. Every other failure status clears
            // retry without counting.
            if (httpStatus == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                retry.element = true
                count.element += 1
                if (count.element >= 3) retry.element = false
            } else retry.element = false

            continuation.resume(errorResponse.toString())
        }
    }
}
