/*
 * Handles a failed Amplify POST for user registration. It maps the ApiException to a server error
 * code, updates the shared retry flag and counter, and resumes the suspended coroutine. It resumes
 * with null when no usable code comes out, and otherwise with a formatted error response. The Ref
 * holders belong to the code that built this consumer, so it sees these changes after resuming.
 */
package com.elsadex.xapp.ui.login

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class RegistUserApiExceptionConsumer(
    private val retryCount: Ref.IntRef,
    private val accessAWS: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<Any?>,
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        val errorCode = accessAWS.convertApiExceptionToErrorCode(it)
        // Unmapped exceptions still use up the retry budget. From a count of 0, the first two give
        // counts 1 and 2 with retry true, and the third gives 3 with retry false.
        if (errorCode == null) {
            Timber.d("it is null")
            ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
            ++retryCount.element
            retry.element = retryCount.element < 3
            // Each path resumes exactly once and then returns, because a second resume on the same
            // continuation would throw.
            continuation.resume(null)
            return
        }

        val errCode = accessAWS.convertServerErrorCodeToStringErrorCode(errorCode)
        // An empty code string ends retrying without counting an attempt.
        if (errCode.isEmpty()) {
            retry.element = false
            continuation.resume(null)
            return
        }

        // Throttling and network errors are retried, at most three attempts in total.
        if (errCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
            || errCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
        ) {
            ++retryCount.element
            retry.element = retryCount.element < 3
        } else {
            retry.element = false
        }
        // The same code fills both placeholders of the response template.
        val response = String.format(accessAWS.formatApiErrorResponse, errCode, errCode)
        continuation.resume(response)
    }
}
