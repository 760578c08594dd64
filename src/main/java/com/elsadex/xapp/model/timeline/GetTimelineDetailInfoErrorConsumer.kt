/*
 * Converts an Amplify API exception from the timeline detail request into a retry decision and a
 * result for a suspended caller. The error code comes from AccessAWS. Failures that count raise a
 * shared counter, and retrying is allowed while that count stays below three. The retry flag and
 * counter are Ref objects read by the caller once the continuation resumes. Every path resumes it
 * exactly once, after retry has been set.
 */
package com.elsadex.xapp.model.timeline

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

class GetTimelineDetailInfoErrorConsumer(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val count: Ref.IntRef
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:${it}")
        val errorCode = aws.convertApiExceptionToErrorCode(it)
        // With no mappable error code, the failure still counts, and the caller gets null while
        // retry stays true for counts of 1 and 2.
        if (errorCode == null) {
            Timber.d("it is null")
            val errorCode = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
            count.element += 1
            retry.element =
                count.element < 3

            continuation.resume(null)
            return
        }

        val stringErrorCode =
            aws.convertServerErrorCodeToStringErrorCode(errorCode)
        // An empty string code is final: there is no retry and the result is null.
        if (stringErrorCode.isEmpty()) {
            retry.element = false
            continuation.resume(null)
            return
        }

        // Throttled and network errors raise the count, so a count of 1 becomes 2 and still allows
        // a retry. Other codes give false and leave the count unchanged.
        retry.element =
            if (
                stringErrorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                stringErrorCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
            ) {
                count.element += 1
                count.element < 3
            } else {
                false
            }

        // The formatted error response receives the same string code for both of its placeholders.
        continuation.resume(
            String.format(aws.formatApiErrorResponse, stringErrorCode, stringErrorCode)
        )
    }
}
