/*
 * Reads a REST response for the encryption-value call and decides both whether the caller should
 * send it again and what string it gets back. A successful body is decoded as EncryptionResponse
 * solely to ask isRetryErrorCode. A failed status is converted to an error code, and only
 * throttling may retry. retryCount is never changed here; it only triggers analytics when a
 * success follows retries.
 */
package com.elsadex.xapp.model.configuration.activity_record_export_import

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.EncryptionResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Handles a REST response by setting retry and then resuming continuation exactly once on every
 * path. count is shared with the caller, so the attempt count survives across calls.
 */
class EncryptionValueRestConsumer<T>(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<Any?>,
    private val retryCount: Ref.IntRef,
    private val accessAWS: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef
) : Consumer<RestResponse> {

    override fun accept(it: RestResponse) {
        Timber.d("asJsonObject():" + it.data.asJSONObject())
        if (it.code.isSuccessful) {
            val data = it.data.getRawBytes()
            // A successful status with no raw bytes gives retry false and a null result.
            if (data == null) {
                retry.element = false
                continuation.resume(null)
            } else {
                var shouldRetry = false
                try {
                    // The body is decoded only to see whether the server asks for a retry
                    val response =
                        JSONParseUtils.decode<EncryptionResponse>(data.decodeToString()) as ApiResponse
                    shouldRetry = response.isRetryErrorCode()
                } catch (e: Exception) {
                    Timber.e(e.toString())
                }

                var shouldPass = false
                if (shouldRetry) {
                    // Example: with count at 1 before this line, it becomes 2, which is still
                    // below 3, so retry is requested.
                    count.element++
                    // Retry while fewer than 3 attempts have been counted
                    shouldPass = count.element < 3
                } else {
                    // print success log
                    if (retryCount.element > 0) {
                        Timber.d("apiPostToAmplify success (retryCount:" + retryCount.element + ")")
                        val apiName =
                            String.format(accessAWS.formatApiName, funcName.rawValue, region)
                        AnalyticsDataCollector.successRetry(retryCount.element, apiName)
                    }
                }
                retry.element = shouldPass
                // The decoded body text is returned even when a retry was asked for, so the caller
                // receives the last server reply.
                continuation.resume(data.decodeToString())
            }
        } else {
            Timber.d("POST failed")
            var awsErrorCodeValue =
                accessAWS.getHttpStatusErrorCode(it.code).toStringErrorCode()
            // The same code fills both fields of the error response, and its string form is what
            // the caller receives.
            var errorResponse = ErrorResponse(awsErrorCodeValue, awsErrorCodeValue)
            var shouldPass = false
            // Only a throttled status uses up an attempt; any other failed status is returned with
            // retry false.
            if (awsErrorCodeValue == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                count.element++
                // Retry while fewer than 3 attempts have been counted
                shouldPass = count.element < 3
            }
            retry.element = shouldPass
            continuation.resume(errorResponse.toString())
        }
    }
}
