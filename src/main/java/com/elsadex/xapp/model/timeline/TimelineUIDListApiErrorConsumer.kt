/*
 * Handles an Amplify API failure for the timeline UID list request. It maps the exception to an
 * error code, sets the caller-owned retry flag and resumes the waiting coroutine with null or a
 * formatted error string. The retry flag and the counter are Ref objects held by the caller, so
 * their values carry across attempts, and every branch resumes the continuation once.
 */
package com.elsadex.xapp.model.timeline

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.Result
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class TimelineUIDListApiErrorConsumer(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: kotlin.coroutines.Continuation<String?>,
    private val count: Ref.IntRef
): Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:${it}")
        val errorCode = aws.convertApiExceptionToErrorCode(it)
        if(errorCode == null){
            Timber.d("it is null")
            // When the exception maps to no error code, only the counter decides the retry: a
            // count of 1 becomes 2 and allows another attempt, while 2 becomes 3 and stops it.
            retry.element =
                ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY == ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY &&
                    ++count.element < 3
            continuation.resumeWith(Result.success(null))
        }else{
            val errorStringCode = aws.convertServerErrorCodeToStringErrorCode(errorCode)
            // An empty string code ends retrying and resumes the coroutine with null.
            if(errorStringCode.isEmpty()) {
                retry.element = false
                continuation.resumeWith(Result.success(null))
            }else {
                // Only throttling and network errors are retried, and only while the incremented
                // counter stays below 3. The error code is passed twice to formatApiErrorResponse.
                retry.element =
                    (errorStringCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                            errorStringCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue) &&
                            ++count.element < 3
                continuation.resumeWith(
                    Result.success(
                        String.format(
                            aws.formatApiErrorResponse,
                            errorStringCode,
                            errorStringCode
                        )
                    )
                )
            }
        }
    }
}
