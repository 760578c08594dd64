/*
 * Handles the HTTP response of a GPS-info delete call. It reads the body, or maps the status to an
 * error code, and decides from that whether to retry. It then resumes the suspended caller with
 * the body, null or an error string. The retry flag and the counters are Ref holders the caller
 * supplies, so their values carry across attempts.
 */
package com.elsadex.xapp.model.timeline_detail_edit

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.GPSDeleteResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

class DeleteGPSInfoResponseConsumer<T>(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val retryCount: Ref.IntRef,
    private val aws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef
) : Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        // runCatching keeps a body that is not a JSON object from throwing, since this line only
        // logs.
        Timber.d("asJsonObject():${runCatching { it.data.asJSONObject() }.getOrNull()}")
        if (it.code.isSuccessful) {
            val result = it.data.rawBytes
            if (null == result) {
                retry.element = false
                continuation.resume(null)
            } else {
                // A body that fails to decode is logged and treated as not retryable, so a parse
                // error never requests another attempt.
                val isRetryErrorCode = try {
                    JSONParseUtils.decode<GPSDeleteResponse>((String(result))).isRetryErrorCode()
                } catch (e: Exception) {
                    Timber.e(e.toString())
                    false
                }
                retry.element = if (isRetryErrorCode) {
                    // Retry while fewer than three attempts have been counted
                    count.element++
                    count.element < 3
                } else {
                    // A success with a nonzero retryCount is reported to analytics under an API
                    // name built from the function name and region.
                    if (0 < retryCount.element) {
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        val apiName = String.format(aws.formatApiName, funcName.rawValue, region)
                        AnalyticsDataCollector.successRetry(retryCount.element, apiName)
                    }
                    false
                }
                continuation.resume(String(result))
            }
        } else {
            Timber.d("POST failed")
            // Only a throttled status is retried; every other HTTP failure clears the flag.
            val errorCode = aws.getHttpStatusErrorCode(it.code).toStringErrorCode()
            val errorResponse = ErrorResponse(errorCode, errorCode)

            retry.element = if (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                count.element++
                count.element < 3
            } else {
                false
            }

            // ErrorResponse carries the same code in both fields, and its string form becomes the
            // caller's result.
            continuation.resume(errorResponse.toString())
        }
    }
}
