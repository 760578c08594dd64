/*
 * Handles the REST response to the manual timeline card creation request and decides whether the
 * caller should retry. A successful status has its body decoded as
 * CreateManualTimelineCardResponse, so its isRetryErrorCode result can drive the shared retry
 * flag. A non-success status is mapped to an ErrorResponse string instead. The retry flag and both
 * counters are Ref objects owned by the caller. The count field is raised here toward the limit of
 * three, while retryCount is only read, for analytics after a retried request succeeds. Each
 * branch assigns retry before it resumes the continuation once.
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
import com.elsadex.xapp.model.jsonentity.CreateManualTimelineCardResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import timber.log.Timber

class CreateManualTimelineResponseConsumer(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val retryCount: Ref.IntRef,
    private val aws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef
) : Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        // runCatching keeps this log line from throwing when the body is not valid JSON.
        Timber.d("asJsonObject():${runCatching { it.data.asJSONObject() }.getOrNull()}")
        if (it.code.isSuccessful) {
            val body = it.data.rawBytes

            // A successful status with no body is treated as final, so the caller gets null with
            // no retry.
            if (body == null) {
                retry.element = false
                continuation.resume(null)
                return
            }
            // The decoded card response is cast to ApiResponse to reach isRetryErrorCode. A decode
            // failure ends retrying and resumes with null.
            val createManualTimelineCardResponse = try {
                JSONParseUtils.decode<CreateManualTimelineCardResponse>(String(body, Charsets.UTF_8)) as ApiResponse
            } catch (e: Exception) {
                Timber.d("decode failed: $e")
                retry.element = false
                continuation.resume(null)
                return
            }

            // retry is allowed while fewer than 3 attempts have been counted
            retry.element =
                if (createManualTimelineCardResponse.isRetryErrorCode()) {
                    val errorCode = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                    count.element++
                    count.element < 3
                } else {
                    // A retryCount above zero means earlier attempts failed. The success is
                    // reported with an API name built from formatApiName, the function's raw value
                    // and the region.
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

            // The caller gets the body's JSON text even when the server code asked for a retry.
            // The retry flag is what tells the two cases apart.
            continuation.resume(it.data.asJSONObject().toString())
        } else {
            Timber.d("POST failed")
            // The HTTP status becomes an error code, and its string form fills both fields of
            // ErrorResponse.
            val errCode = aws.getHttpStatusErrorCode(it.code)
            val errorCodeString = errCode.toStringErrorCode()
            val response = ErrorResponse(
                errorCodeString,
                errorCodeString
            )

            // Only a throttled status counts toward the limit, so a count of 0 becomes 1 and
            // allows a retry. Any other failing status stops retrying.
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
