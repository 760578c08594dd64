/*
 * Handles a failed reception import POST by turning the ApiException into an error code, setting
 * the caller's retry flag and resuming the waiting coroutine once on each path. retry and count
 * are Ref holders owned by the caller, so writing to them is how this class returns its result.
 * Each retryable failure increments count, and retry stays true only while the new count is below
 * 3.
 */
package com.elsadex.xapp.model.configuration.activity_record_export_import

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

/** [Consumer] that handles the API error of the reception import POST request */
class ReceptionImportAwsApiErrorConsumer(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<Any?>,
    private val count: Ref.IntRef,
): Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        val convertErrorCode = aws.convertApiExceptionToErrorCode(it)
        if (convertErrorCode == null) {
            Timber.d("it is null")
            val error = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
            // When no error code is found, retry is allowed unless this is the third counted
            // failure; for example, count 2 becomes 3, so retry is false.
            retry.element = ++count.element < 3
            continuation.resume(null)
        } else {
            val errorCode = aws.convertServerErrorCodeToStringErrorCode(convertErrorCode)
            // An empty code stops retries and resumes with null, the same result as when no error
            // code is found.
            if (errorCode.isEmpty()) {
                retry.element = false
                continuation.resume(null)
            } else {
                // Only throttling and network errors may retry, and they use the same count as the
                // branch above.
                retry.element =
                    if (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                        errorCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                    ) {
                        ++count.element < 3
                    } else {
                        false
                    }

                val errorResponse = String.format(
                    aws.formatApiErrorResponse,
                    errorCode,
                    errorCode
                )
                continuation.resume(errorResponse)
            }
        }
    }
}
