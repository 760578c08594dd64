/*
 * Turns the response of a REST POST made through Amplify into a value for a suspended coroutine,
 * and writes the retry decision into a shared Ref.BooleanRef. A successful status resumes the
 * coroutine with the raw body text, or with null when there is no body. A failed status resumes it
 * with the string form of an ErrorResponse built from the mapped error code. On every path, retry
 * is written before the continuation is resumed, and retryCount is only read here, to report a
 * retry that ended in success.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ApiResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

class ApiPostResponseConsumer(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val isRetry: (ErrorCode) -> Boolean,
    private val retryCount: Ref.IntRef,
    private val aws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val decode: (String) -> ApiResponse
) : Consumer<RestResponse> {

    override fun accept(it: RestResponse) {
        // runCatching keeps a body that is not a JSON object from throwing here; in that case the
        // log just shows null.
        Timber.d("asJsonObject():${runCatching { it.data.asJSONObject() }.getOrNull()}")

        if (it.code.isSuccessful) {
            val responseBody: ByteArray? = it.data.rawBytes
            if (responseBody == null) {
                retry.element = false
                continuation.resume(null)
            } else {
                var isRetry: Boolean
                try {
                    val recvJson = String(responseBody)
                    isRetry = decode(recvJson).isRetryErrorCode()
                } catch (e: Exception) {
                    Timber.e(e.toString())
                    isRetry = false
                }

                if (isRetry) {
                    // The decoded flag alone does not set retry; the isRetry callback's answer for
                    // this error code does.
                    val errorCode = this.isRetry(ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE)
                    retry.element = errorCode
                } else {
                    if (retryCount.element > 0) {
                        //リトライをして成功
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        val urlLog = String.format(aws.formatApiName, funcName.rawValue, region)
                        AnalyticsDataCollector.successRetry(
                            retryCount.element,
                            urlLog
                        )
                    }
                    retry.element = false
                }
                continuation.resume(String(responseBody))
            }
        } else {
            Timber.d("POST failed")
            val errorCode = aws.getHttpStatusErrorCode(it.code)
            val errorMessage = errorCode.toStringErrorCode()

            val respObj = ErrorResponse(errorMessage, errorMessage)
            // Only a throttled response is retried
            retry.element =
                if (errorMessage == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                    isRetry(errorCode)
                } else {
                    false
                }

            continuation.resume(respObj.toString())
        }
    }
}
