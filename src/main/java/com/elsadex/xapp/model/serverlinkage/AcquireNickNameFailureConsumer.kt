/*
 * Handles a failed REST call by turning its ApiException into a server error string, setting the
 * caller's retry flag, and resuming the suspended caller once with either null or a formatted
 * error. Throttling and network errors use the attempt counter to decide on a retry. Every other
 * error, and the empty-string case, ends retrying.
 */
package com.elsadex.xapp.model.serverlinkage

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * retry and count are Ref holders, so the values written here are seen by the code that passed
 * them in.
 */
class AcquireNickNameFailureConsumer(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<Any?>,
    private val count: Ref.IntRef
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        val xAppErrorCode = aws.convertApiExceptionToErrorCode(it)
        if (xAppErrorCode == null) {
            Timber.d("it is null")
            val apiError = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
            // With count at 1, the increment gives 2 and 2 < 3 sets retry true; the next such
            // failure gives 3, and retry becomes false.
            retry.element = ++count.element < 3
            continuation.resumeWith(Result.success(null))
        } else {
            val errorStr = aws.convertServerErrorCodeToStringErrorCode(xAppErrorCode)
            // An empty error string ends retrying, and the caller gets null instead of an error
            // body.
            if (errorStr.isEmpty()) {
                retry.element = false
                continuation.resumeWith(Result.success(null))
            } else {
                // Throttling and network errors share count, so together they allow at most
                // three attempts.
                if (errorStr == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                    retry.element = ++count.element < 3
                } else if (errorStr == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue) {
                    retry.element = ++count.element < 3
                } else {
                    retry.element = false
                }
                // The same error string fills both slots of the error format.
                val error = String.format(
                    aws.formatApiErrorResponse, errorStr, errorStr
                )
                continuation.resumeWith(Result.success(error))
            }
        }
    }
}
