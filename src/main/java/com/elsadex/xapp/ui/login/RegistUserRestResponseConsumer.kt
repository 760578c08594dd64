/*
 * Handles the HTTP response to the user-registration POST and resumes the suspended coroutine with
 * text. A successful status returns the raw body, and any other status returns an ErrorResponse
 * built from the mapped status code. It also sets the shared retry flag. A retryable code inside a
 * successful body, or a throttled status, increments count and allows retry while count stays
 * below 3. Every other outcome stops retrying. A success that follows counted attempts is reported
 * to analytics.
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
import com.elsadex.xapp.model.jsonentity.RegistUser
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import timber.log.Timber

internal class RegistUserRestResponseConsumer(
    private val retryCount: Ref.IntRef,
    private val region: String,
    private val accessAWS: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<Any?>,
    private val count: Ref.IntRef,
) : Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        // runCatching keeps a body that is not a JSON object from throwing just for this debug
        // log.
        Timber.d("asJsonObject():" + runCatching { it.data.asJSONObject() }.getOrNull())
        return if (it.code.isSuccessful) {

            val data = it.data.rawBytes
            // A successful response with no body resumes with null and ends retrying.
            if (data == null) {
                retry.element = false
                continuation.resume(null)
                return
            }

            // A body that fails to decode, or is not an ApiResponse (the cast throws), counts as
            // not retryable, so its text is still returned as a success.
            val isRetryErrorCode = try {
                val json = String(data, Charsets.UTF_8)
                (JSONParseUtils.decode<RegistUser>(json) as ApiResponse).isRetryErrorCode()
            } catch (e: Exception) {
                Timber.e(e.toString())
                false
            }
            // A retryable error code in the body requests another attempt (at most three in total).
            if (isRetryErrorCode) {
                ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                ++count.element
                retry.element = count.element < 3
            } else {
                // A positive retryCount means attempts were counted before this one, so the
                // success is reported together with that count and with the API name formatted
                // from funcName and region.
                if (retryCount.element > 0) {
                    Timber.d("apiPostToAmplify success (retryCount:" + retryCount.element + ")")
                    AnalyticsDataCollector.successRetry(
                        retryCount.element,
                        String.format(accessAWS.formatApiName, funcName.rawValue, region)
                    )
                }
                retry.element = false
            }
            // The body is returned even when it holds a retryable error code. Only the retry flag
            // tells the two cases apart.
            continuation.resume(String(data, Charsets.UTF_8))
        } else {
            Timber.d("POST failed")
            val xAppServerErrorCode =
                accessAWS.getHttpStatusErrorCode(it.code).toStringErrorCode()
            val error = ErrorResponse(xAppServerErrorCode, xAppServerErrorCode)
            // Only throttling is retried here. From a count of 0, throttled responses give counts
            // 1 and 2 with retry true, then 3 with retry false.
            if (xAppServerErrorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                ++count.element
                retry.element = count.element < 3
            } else {
                retry.element = false
            }
            // The error goes back in its string form, in the same slot a body would use.
            continuation.resume(error.toString())
        }
    }
}
