/*
 * Maps an Amplify ApiException to an error-response string or null and resumes the suspended
 * coroutine. Each path resumes with Result.success. It sets retry only for an unmapped exception,
 * throttling or a network error, and then only while the pre-incremented count stays below 3.
 */
package com.elsadex.xapp.ui.common

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Handles the error callback, sharing retry and count with the response consumer.
 */
class LogoutApiPostToAmplifyConsumer2<T>(
    private val aws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val count: Ref.IntRef
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")

        // A null code means the exception could not be mapped; this case always increments count
        // and retries while it stays under 3.
        val errorCode = aws.convertApiExceptionToErrorCode(it)
        if (errorCode == null) {
            Timber.d("it is null")
            retry.element = ++count.element < 3
            continuation.resumeWith(Result.success(null))
        } else {
            val stringErrorCode =
                aws.convertServerErrorCodeToStringErrorCode(errorCode)

            // An empty string marks a failed code-to-string mapping, so the caller gets null and
            // no retry.
            if (stringErrorCode == "") {
                // errorCodeと stringErrorCode のマッピングに失敗した場合の対応
                retry.element = false
                continuation.resumeWith(Result.success(null))
            } else {
                retry.element =
                    (stringErrorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
                            || stringErrorCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue)
                            && ++count.element < 3
                // The same string code fills both placeholders of aws.formatApiErrorResponse.
                val errorResponse: String = String.format(
                    aws.formatApiErrorResponse,
                    stringErrorCode, stringErrorCode
                )
                continuation.resumeWith(Result.success(errorResponse))
            }
        }
    }
}
