/*
 * Maps a failed encryption-value API call to a retry decision and a result for the waiting
 * coroutine. The exception becomes an error code, count and retry are updated in the caller's
 * shared holders, and the continuation gets null or a formatted error response. retry is set
 * before each resume so the caller reads the current decision.
 */
package com.elsadex.xapp.model.configuration.activity_record_export_import

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

class EncryptionValueApiErrorConsumer<T>(
    private val accessAWS: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<Any?>,
    private val count: Ref.IntRef
) : Consumer<ApiException> {

    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        val code = accessAWS.convertApiExceptionToErrorCode(it)

        // Without a derivable code the failure still counts; with count at 2 before this line, it
        // becomes 3 and retry turns false.
        if (code == null) {
            Timber.d("it is null")
            count.element++
            // Retry while fewer than 3 attempts have been counted
            var shouldPass = count.element < 3
            retry.element = shouldPass
            continuation.resume(null)
        } else {
            var awsErrorCode =
                accessAWS.convertServerErrorCodeToStringErrorCode(code)
            // An empty converted code ends with retry false and a null result, as the else branch
            // shows.
            if (awsErrorCode.isNotEmpty()) {
                var shouldPass = false
                // Throttling and network errors are the only codes counted and retried; others
                // come back as an error response with retry false.
                if (awsErrorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                    awsErrorCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                ) {
                    count.element++
                    // Retry while fewer than 3 attempts have been counted
                    shouldPass = count.element < 3
                }

                retry.element = shouldPass
                val errorResponse =
                    String.format(accessAWS.formatApiErrorResponse, awsErrorCode, awsErrorCode)
                continuation.resume(errorResponse)
            } else {
                retry.element = false
                continuation.resume(null)
            }
        }
    }
}
