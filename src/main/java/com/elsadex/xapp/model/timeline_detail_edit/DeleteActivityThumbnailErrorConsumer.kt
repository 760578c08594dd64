/*
 * Turns an Amplify API exception from a daily activity delete request into a value for a suspended
 * coroutine, resuming it with null or a formatted error string. The retry decision is written into
 * retry, and attempts are counted in count. Both are Ref holders owned by the caller, so it reads
 * the decision after resumption and the count carries over between consumers built with the same
 * reference.
 */
package com.elsadex.xapp.model.timeline_detail_edit

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import timber.log.Timber

class DeleteActivityThumbnailErrorConsumer<T>(private val aws:AccessAWS,private val retry:Ref.BooleanRef,private val continuation: Continuation<String?>,private val count:Ref.IntRef) :Consumer<ApiException> {
    override fun accept(it: ApiException) {
        var retryFlag = false
        Timber.d("POST failed it:${it}")
        val api_error_code = aws.convertApiExceptionToErrorCode(it)
        // An exception that maps to no server code is treated as retryable and spends an attempt:
        // if count enters at 2, it becomes 3 and retry is false.
        if( api_error_code == null ) {
            Timber.d("it is null")
            val errorCode = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
            count.element++
            retryFlag = count.element < 3
            retry.element = retryFlag
            continuation.resumeWith(Result.success(null))
        } else {
            val errorCode = aws.convertServerErrorCodeToStringErrorCode(api_error_code)
            // An empty mapped code stops retrying at once and spends no attempt.
            if( errorCode.isEmpty() ) {
                retryFlag = false
                retry.element = retryFlag
                continuation.resumeWith(Result.success(null))
            } else {
                // Only throttling and network errors spend an attempt; every other code ends
                // retries but still returns its error body.
                if( errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue || errorCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue ) {
                    count.element++
                    retryFlag = count.element < 3
                } else {
                    retryFlag = false
                }
                retry.element = retryFlag
                // The same string code fills both format arguments.
                val api_error_response = String.format(aws.formatApiErrorResponse, errorCode, errorCode)
                continuation.resumeWith(Result.success(api_error_response))
            }
        }
    }
}
