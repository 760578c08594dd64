/*
 * Handles a completed REST response. It sets the caller's retry flag and resumes the suspended
 * caller with a string or null. A 2xx body is decoded to see whether it carries a retryable error
 * code. A non-2xx status is turned into an error response string. Throttling, and retryable body
 * codes, use the count holder to allow a retry while its incremented value is below 3. retryCount
 * is only read here, to report a success that came after retries.
 */
package com.elsadex.xapp.model.serverlinkage

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.LoginResponse
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import timber.log.Timber

class AcquireNickNameSuccessConsumer(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<Any?>,
    private val retryCount: Ref.IntRef,
    private val aws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef
) : Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        // Logging the body as JSON can throw; catching here keeps a bad body from stopping the
        // response handling below.
        try {
            Timber.d("asJsonObject():" + it.data.asJSONObject())
        } catch (e: Exception) {
            Timber.e("${e}")
        }
        if (it.code.isSuccessful) {
            val rawData = it.data.rawBytes
            if (rawData == null) {
                retry.element = false
                continuation.resumeWith(Result.success(null))
            } else {
                // Starts false, so a body that fails to decode counts as a final answer rather
                // than a retry.
                var isRetry = false
                try {
                    isRetry = (JSONParseUtils.decode<LoginResponse>(rawData.toString(Charsets.UTF_8)) as ApiResponse).isRetryErrorCode()
                } catch (e: Exception) {
                    Timber.e("${e}")
                }
                // Both branches then resume with the raw body, so the caller receives the text
                // even when retry is set.
                if (isRetry) {
                    // Retry until the third attempt
                    retry.element = ++count.element < 3
                } else {
                    // Success analytics are recorded only when retryCount shows earlier attempts,
                    // with the function name and region as the description.
                    if (retryCount.element > 0) {
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        val errorDescription = String.format(
                            aws.formatApiName, funcName.rawValue, region
                        )
                        AnalyticsDataCollector.successRetry(retryCount.element, errorDescription)
                    }
                    retry.element = false
                }
                continuation.resumeWith(Result.success(rawData.toString(Charsets.UTF_8)))
            }
        } else {
            Timber.d("POST failed")
            // Both fields of the ErrorResponse carry the same string derived from the HTTP status.
            val httpCode = aws.getHttpStatusErrorCode(it.code)
            val error = ErrorResponse(
                httpCode.toStringErrorCode(), httpCode.toStringErrorCode()
            )
            // Only throttling is retried here; every other failing status ends retrying at once.
            if (httpCode.toStringErrorCode() == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                retry.element = ++count.element < 3
            } else {
                retry.element = false
            }
            continuation.resumeWith(Result.success(error.toString()))
        }
    }
}
