/*
 * Interprets an Amplify REST response for a waiting coroutine and sets the shared retry flag. A
 * non-success HTTP code resumes with an error response string, and a success with no body resumes
 * with null. Otherwise the body is decoded to judge whether its error code asks for a retry, and
 * the raw text is resumed either way.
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
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.DailyTzActivityModifyResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import timber.log.Timber

/**
 * Amplify response callback that hands the outcome back through the continuation and sets the
 * shared retry flag; count is shared with ApiExceptionConsumer, so both paths count toward
 * the same limit of three.
 */
class RestResponseConsumer(
    val retry: Ref.BooleanRef,
    val continuation: Continuation<Any?>,
    val retryCount: Ref.IntRef,
    val aws: AccessAWS,
    val funcName: AccessAWSFuncName,
    val region: String,
    val count: Ref.IntRef
) : Consumer<RestResponse> {
    override fun accept(restResponse: RestResponse) {
        Timber.d("asJsonObject():${runCatching { restResponse.data.asJSONObject() }.getOrNull()}")
        // Only a throttled status may retry here. Because of the short-circuit in the condition,
        // the counter is incremented only when the status is throttled, and any other HTTP error
        // sets retry to false.
        if (!restResponse.code.isSuccessful) {
            Timber.d("POST failed")
            val code = restResponse.code
            val errorCode: String = aws.getHttpStatusErrorCode(code).toStringErrorCode()
            val errorResponse = ErrorResponse(errorCode, errorCode)
            // Retry only on throttling, while fewer than three attempts have been counted
            retry.element = if (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue && ++count.element < 3) {
                true
            } else false
            continuation.resume(errorResponse.toString())
            return
        }
        val data = restResponse.data.rawBytes
        if (data == null) {
            retry.element = false
            continuation.resume(null)
            return
        }
        // Any decode or cast failure is logged and treated as not retryable, so a malformed body
        // still resumes with its text.
        val isRetry = try {
            val response = JSONParseUtils.decode<DailyTzActivityModifyResponse>(data.toString(Charsets.UTF_8)) as ApiResponse
            response.isRetryErrorCode()
        } catch (e: Exception) {
            Timber.e(e.toString())
            false
        }
        // The counter is incremented before the check, so a count of 2 becomes 3 and retry is
        // false.
        retry.element = if (isRetry) {
            count.element++
            count.element < 3
        } else {
            // Analytics records a success after retries only when retryCount, not count, is above
            // zero.
            if (retryCount.element > 0) {
                Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                AnalyticsDataCollector.successRetry(retryCount.element, String.format(aws.formatApiName, funcName.rawValue, region))
            }
            false
        }
        continuation.resume(data.toString(Charsets.UTF_8))
    }
}
