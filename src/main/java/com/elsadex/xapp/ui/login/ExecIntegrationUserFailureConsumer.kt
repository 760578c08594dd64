/*
 * Turns an Amplify ApiException from the integration POST into a result for the suspended caller,
 * either null or a formatted error string. It also sets the caller's retry flag and attempt
 * counter, which are passed in as Ref holders so the caller sees what is written here.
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

/**
 * Failure callback for the integration POST. It uses the same three-attempt retry cap through the
 * shared count counter.
 */
class ExecIntegrationUserFailureConsumer(
    val aws: AccessAWS,
    val retry: Ref.BooleanRef,
    val continuation: Continuation<String?>,
    val count: Ref.IntRef
) : Consumer<ApiException> {

    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        // If the exception maps to no error code, it is treated as retryable and the result is
        // null. For example, count goes from 0 to 1 and retry stays true.
        val errorCode = aws.convertApiExceptionToErrorCode(it) ?: run {
            Timber.d("it is null")
            retry.element = true // リトライする場合
            // error code
            val errorCode = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
            count.element += 1
            if (count.element >= 3) {
                retry.element = false
            }
            continuation.resume(null)
            return
        }
        val stringCode = aws.convertServerErrorCodeToStringErrorCode(errorCode)
        // An empty string code clears retry and yields a null result.
        if (stringCode.isEmpty()) {
            retry.element = false
            continuation.resume(null)
        } else {
            // Only throttling and network errors are counted toward the cap. Any other code clears
            // retry and leaves count unchanged.
            if (stringCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                stringCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
            ) {
                retry.element = true
                count.element += 1
                if (count.element >= 3) retry.element = false
            } else retry.element = false

            // The code string fills both placeholders of formatApiErrorResponse, so the caller
            // gets an error body rather than null.
            continuation.resume(
                String.format(
                    aws.formatApiErrorResponse,
                    stringCode,
                    stringCode
                )
            )
        }
    }
}
