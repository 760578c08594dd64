/*
 * Handles an ApiException from an activity-thumbnail update call. It maps the exception to an
 * error string, records in the shared Ref flag whether the caller should try again, and resumes
 * the waiting coroutine exactly once per call.
 */
package com.elsadex.xapp.model.timeline_detail_edit

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

class UpdateActivityThumbnailErrorConsumer<T>(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val count: Ref.IntRef
) : Consumer<ApiException> {

    override fun accept(it: ApiException) {
        Timber.d("POST failed it:${it}")
        val serverErrorCode = aws.convertApiExceptionToErrorCode(it)
        // An exception that maps to no server code is still counted as an attempt, and the caller
        // receives null.
        if (null == serverErrorCode) {
            Timber.d("it is null")
            // Retry while fewer than three attempts have been counted
            count.element++
            retry.element = count.element < 3
            continuation.resume(null)
        } else {
            val result = aws.convertServerErrorCodeToStringErrorCode(serverErrorCode)

            // An empty mapped code ends retrying without using an attempt.
            if (result.isEmpty()) {
                retry.element = false
                continuation.resume(null)
            } else {
                // Throttled and network errors are retried until the third counted attempt; for
                // example, a count of 2 becomes 3 and retry turns false.
                retry.element = if (result == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
                    || result == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                ) {
                    count.element++
                    count.element < 3
                } else {
                    false
                }

                continuation.resume(
                    String.format(
                        aws.formatApiErrorResponse,
                        result,
                        result
                    )
                )
            }
        }
    }
}
