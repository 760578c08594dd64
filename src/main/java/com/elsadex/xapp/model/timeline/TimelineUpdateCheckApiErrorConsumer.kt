/*
 * Handles an Amplify API failure for the timeline update-check request. The exception is turned
 * into an error code, which decides through the shared retry flag whether the caller tries again,
 * and the suspended coroutine is resumed with null or a formatted error string. The flag and the
 * counter are caller-owned Ref objects that persist between attempts, and each branch resumes the
 * continuation once.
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

internal class TimelineUpdateCheckApiErrorConsumer(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: kotlin.coroutines.Continuation<String?>,
    private val count: Ref.IntRef,
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:${it}")
        val errorCode = aws.convertApiExceptionToErrorCode(it)
        if (errorCode == null) {
            Timber.d("it is null")
            // With no mapped error code, the retry depends on the counter alone: 0 becomes 1 and
            // retries, and 2 becomes 3 and stops.
            retry.element =
                ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY == ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY && ++count.element < 3
            continuation.resumeWith(Result.success(null))
        } else {
            val errorStringCode = aws.convertServerErrorCodeToStringErrorCode(errorCode)
            // An empty string code returns null and turns retrying off.
            if (errorStringCode.isEmpty()) {
                retry.element = false
                continuation.resumeWith(Result.success(null))
            } else {
                // Only throttling and network errors allow another attempt, limited to an
                // incremented count below 3. The same code fills both format arguments of
                // formatApiErrorResponse.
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
