/*
 * Turns a failed Amplify API call into a result for a waiting coroutine and, through refs owned by
 * the caller, tells the caller whether to try again. Each branch resumes the continuation once,
 * with formatted error text or with null.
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

class ApiExceptionConsumer(
    val aws: AccessAWS,
    val retry: Ref.BooleanRef,
    val continuation: Continuation<Any?>,
    val count: Ref.IntRef
) : Consumer<ApiException> {

    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        aws.convertApiExceptionToErrorCode(it)?.let { serverErrorCode ->
            val errorCode: String = aws.convertServerErrorCodeToStringErrorCode(serverErrorCode)
            // An empty error string stops retrying outright and resumes with null, without
            // touching the counter.
            if (errorCode.isEmpty()) {
                retry.element = false
                continuation.resume(null)
                return
            }
            // Retry on throttling or network errors, while fewer than three attempts have been counted
            retry.element = (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                errorCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue)
                && ++count.element < 3

            continuation.resume(String.format(aws.formatApiErrorResponse, errorCode, errorCode))
        } ?: let {
            Timber.d("it is null")
            // When no code could be mapped, any failure retries: counts 0 and 1 become 1 and 2 and
            // retry, while a count of 2 becomes 3 and stops.
            retry.element = ++count.element < 3
            continuation.resume(null)
        }
    }
}
