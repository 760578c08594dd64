/*
 * Turns an ApiException from a GPS-info delete call into a result for the suspended caller and
 * sets whether the call should be retried. The retry flag and the counter are Ref holders shared
 * with the caller, so their values carry across attempts.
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

class DeleteGPSInfoErrorConsumer<T>(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val count: Ref.IntRef
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:${it}")
        val serverErrorCode = aws.convertApiExceptionToErrorCode(it)
        // When no server error code can be derived, the failure still counts toward the retry
        // limit and resolves to null.
        if (null == serverErrorCode) {
            Timber.d("it is null")
            // Retry while fewer than three attempts have been counted
            count.element++
            retry.element = count.element < 3
            continuation.resume(null)
        } else {
            val result = aws.convertServerErrorCodeToStringErrorCode(serverErrorCode)

            if (result.isEmpty()) {
                retry.element = false
                continuation.resume(null)
            } else {
                // Only throttling and network errors use up an attempt: a count of 0, 1 or 2
                // becomes 1, 2 or 3, giving retry true, true, then false. Any other code stops
                // retrying at once.
                retry.element = if (result == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
                    || result == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                ) {
                    count.element++
                    count.element < 3
                } else {
                    false
                }

                // The mapped code fills both format arguments.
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
