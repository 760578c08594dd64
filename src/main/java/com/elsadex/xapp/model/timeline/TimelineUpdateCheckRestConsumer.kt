/*
 * Handles the REST response for the timeline update-check request. It sets the caller-owned retry
 * flag and resumes the suspended coroutine with the response JSON, an ErrorResponse string or
 * null. On a successful status the body is decoded as TimeLineUpdateCheckResponse only to test for
 * a retry error code, and a failing status is converted to a string error code. The counters are
 * Ref objects shared with the caller, and every path resumes the continuation once.
 */
package com.elsadex.xapp.model.timeline

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.TimeLineUpdateCheckResponse
import kotlin.Result
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class TimelineUpdateCheckRestConsumer(
    private val retry: Ref.BooleanRef,
    private val continuation: kotlin.coroutines.Continuation<String?>,
    private val retryCount: Ref.IntRef,
    private val aws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef,
) : Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        // runCatching stops an unreadable JSON body from throwing inside the debug log line.
        Timber.d("asJsonObject():${runCatching { it.data.asJSONObject() }.getOrNull()}")
        if (it.code.isSuccessful) {
            it.data.rawBytes?.let { rawBytes ->
                val response = JSONParseUtils.decode<TimeLineUpdateCheckResponse>(String(rawBytes))
                // A retry error code inside a successful body increments the counter and allows a
                // retry while the counter is below 3. For example, a count of 2 becomes 3 and
                // stops the retry. The body is returned either way.
                if (response.isRetryErrorCode()) {
                    var timelineRet = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                    count.element++
                    retry.element = count.element < 3
                } else {
                    // A retryCount above zero means earlier attempts came before this success, so
                    // the success is logged to analytics under the formatted API name and region.
                    if (0 < retryCount.element) {
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        FirebaseAnalyticsDataCollector.successRetry(
                            retryCount.element,
                            String.format(aws.formatApiName, funcName.rawValue, region)
                        )
                    }
                    retry.element = false
                }
                continuation.resumeWith(Result.success(it.data.asJSONObject().toString()))
                return@accept
            }
            // A successful status with no raw bytes returns null and ends retrying.
            retry.element = false
            continuation.resumeWith(Result.success(null))
            return
        } else {
            Timber.d("POST failed")
            var timelineRet = aws.getHttpStatusErrorCode(it.code).toStringErrorCode()
            val timelineRetrunDto = ErrorResponse(errorCode = timelineRet, errorMessage = timelineRet)
            // Only a throttled status leads to another attempt, and only while the incremented
            // counter stays below 3.
            retry.element =
                timelineRet == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue && ++count.element < 3
            continuation.resumeWith(
                Result.success(
                    timelineRetrunDto.toString()
                )
            )
        }
    }
}
