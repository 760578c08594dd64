/*
 * Processes the REST response to the timeline detail request and tells the caller whether to
 * retry. For a successful status, the body is decoded as TimeLineCardGetDetailResponse so that its
 * isRetryErrorCode result can set the shared retry flag. For a failing status, an ErrorResponse
 * string is built from the mapped HTTP error code. The caller owns the retry flag and both
 * counters as Ref objects. This class raises count toward the limit of three and only reads
 * retryCount, to report a success that followed retries. Each branch sets retry first and then
 * resumes the continuation a single time.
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
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetDetailResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import timber.log.Timber

class GetTimelineDetailInfoResponseConsumer(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val retryCount: Ref.IntRef,
    private val aws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef
) : Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        // Wrapping the call in runCatching keeps the debug log from throwing on a non-JSON body.
        Timber.d("asJsonObject():${runCatching { it.data.asJSONObject() }.getOrNull()}")
        if (it.code.isSuccessful) {
            val body = it.data.rawBytes

            // A success with no raw bytes ends the exchange: retry is false and the result is
            // null.
            if (body == null) {
                retry.element = false
                continuation.resume(null)
                return
            }
            // The detail response is cast to ApiResponse to reach its retry check. If parsing
            // throws, the caller gets null and no retry.
            val getTimelineDetailInfoResponse = try {
                JSONParseUtils.decode<TimeLineCardGetDetailResponse>(String(body, Charsets.UTF_8)) as ApiResponse
            } catch (e: Exception) {
                Timber.d("decode failed: $e")
                retry.element = false
                continuation.resume(null)
                return
            }

            // retry is allowed while fewer than 3 attempts have been counted
            retry.element =
                if (getTimelineDetailInfoResponse.isRetryErrorCode()) {
                    val errorCode = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                    count.element++
                    count.element < 3
                } else {
                    // A retryCount above zero shows the success came after retries. The analytics
                    // entry uses formatApiName filled with the function's raw value and the
                    // region.
                    if (retryCount.element > 0) {
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        val apiName = String.format(aws.formatApiName, funcName.rawValue, region)
                        FirebaseAnalyticsDataCollector.successRetry(
                            retryCount.element,
                            apiName
                        )
                    }
                    false
                }

            // The body's JSON text is returned whether or not a retry was requested, so the caller
            // must read the retry flag to tell the cases apart.
            continuation.resume(it.data.asJSONObject().toString())
        } else {
            Timber.d("POST failed")
            // The failing HTTP status is mapped to an error code whose string form fills both
            // ErrorResponse fields.
            val errCode = aws.getHttpStatusErrorCode(it.code)
            val errorCodeString = errCode.toStringErrorCode()
            val response = ErrorResponse(
                errorCodeString,
                errorCodeString
            )

            // Only a throttled status raises the count. For example, a count of 2 becomes 3, which
            // stops retrying. Any other status stops at once.
            retry.element = if (errorCodeString == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                count.element++
                count.element < 3
            } else {
                false
            }
            continuation.resume(response.toString())
        }
    }
}
