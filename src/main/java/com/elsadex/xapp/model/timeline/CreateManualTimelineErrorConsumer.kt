/*
 * Turns an Amplify API exception for the manual timeline request into a retry decision and a
 * result for a suspended caller. The exception is mapped to an error code through AccessAWS, and a
 * shared counter limits retries to three counted failures. Both the counter and the retry flag are
 * Ref objects, so the caller sees the changes after the continuation resumes. Each path sets retry
 * before it resumes the continuation, and it resumes only once.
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

class CreateManualTimelineErrorConsumer(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val count: Ref.IntRef
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:${it}")
        val errorCode = aws.convertApiExceptionToErrorCode(it)
        // An exception that maps to no error code still counts as an attempt, so retry stays true
        // until the count reaches 3. The caller receives null instead of an error string.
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
        // An empty string code stops retrying whatever the count is.
        if (stringErrorCode.isEmpty()) {
            retry.element = false
            continuation.resume(null)
            return
        }

        // Only throttled and network errors raise the count. For example, a count of 2 becomes 3,
        // which gives false. Any other code stops retrying without touching the count.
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

        continuation.resume(
            String.format(aws.formatApiErrorResponse, stringErrorCode, stringErrorCode)
        )
    }
}
