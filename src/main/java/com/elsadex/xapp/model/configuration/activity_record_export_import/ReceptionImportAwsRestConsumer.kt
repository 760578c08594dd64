/*
 * Handles the HTTP response of the reception import POST and resumes the caller's suspended
 * coroutine with the body text, an error response string or null. Whether to try again is written
 * into the shared retry holder. count tallies retryable outcomes and stops retries once it reaches
 * 3. retryCount is only read, to report to analytics a success that came after earlier retries.
 */
package com.elsadex.xapp.model.configuration.activity_record_export_import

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
import com.elsadex.xapp.model.jsonentity.MovingDataReceptionResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

/** [Consumer] that handles the REST response of the reception import POST request */
class ReceptionImportAwsRestConsumer(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<Any?>,
    private val retryCount: Ref.IntRef,
    private val aws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef,
) : Consumer<RestResponse> {
    override fun accept(restResponse: RestResponse) {
        Timber.d("asJsonObject():" + restResponse.data.asJSONObject())

        if (restResponse.code.isSuccessful) {
            //  Call success
            val contents = restResponse.data.rawBytes
            // A successful status with no body means no retry and a null result.
            if (contents == null) {
                retry.element = false
                continuation.resume(null)
                return
            } else {
                // Any decode or cast failure is logged and treated as not retryable, so the raw
                // body is still passed back.
                val isRetryErrorCode = try {
                    val str = String(contents, Charsets.UTF_8)
                    val data = JSONParseUtils.decode<MovingDataReceptionResponse>(str) as ApiResponse
                    data.isRetryErrorCode()
                } catch (e: Exception) {
                    Timber.e(e.toString())
                    false
                }
                // A retryable error code inside a 2xx body increments count; if count is 1, it
                // becomes 2 and retry stays true.
                retry.element = if (isRetryErrorCode) {
                    val error = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                    ++count.element < 3
                } else {
                    if (retryCount.element > 0) {
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        AnalyticsDataCollector.successRetry(
                            retryCount.element,
                            String.format(aws.formatApiName, funcName.rawValue, region)
                        )
                    }
                    false
                }
                // The body text is passed back on both branches, including when retry has been
                // set.
                continuation.resume(String(contents, Charsets.UTF_8))
                return
            }
        }
        Timber.d("POST failed")
        // A non-success status is mapped to a string code, which fills both fields of the
        // ErrorResponse.
        val errorCode = aws.getHttpStatusErrorCode(restResponse.code).toStringErrorCode()
        val errorResponse = ErrorResponse(errorCode, errorCode)
        // Only HTTP throttling is retried here, and it uses the same count as the other retry
        // paths.
        retry.element = if (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
            ++count.element < 3
        } else {
            false
        }
        continuation.resume(errorResponse.toString())
    }
}
