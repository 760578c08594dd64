/*
 * Handles a failed Amplify REST POST for a thumbnail upload by turning the ApiException into an
 * outcome for the suspended caller. It writes the retry decision into the shared retry reference
 * and advances the shared count reference when the failure is retryable. On every branch it then
 * resumes the continuation once, with either null or a formatted error string. The caller can read
 * retry after resuming to decide whether to send again.
 */
package com.elsadex.xapp.model.serverlinkage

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
 * サムネイルアップロード 異常時処理
 *
 * @param accessAws AWSアクセス
 * @param retry リトライ要否
 * @param continuation uploadThumbnailFile()の呼び出し元
 * @param count 連続リトライ回数
 */
internal class UploadThumbnailFailureConsumer<T>(
    private val accessAws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val count: Ref.IntRef
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        val errorCode: ErrorCode? = accessAws.convertApiExceptionToErrorCode(it)
        // A null error code means the exception could not be classified, so it counts as retryable
        // and the caller is resumed with null.
        when(errorCode) {
            null -> {
                Timber.d("it is null")
                val strResponse = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
                // Retry stays allowed while the incremented count is below 3: starting from 0, the
                // first two failures give 1 and 2 and retry, and the third gives 3 and stops.
                count.element++
                if (count.element < 3) {
                    retry.element = true
                } else {
                    retry.element = false
                }
                continuation.resume(null)
            }
            else -> {
                val errorName = accessAws.convertServerErrorCodeToStringErrorCode(errorCode)
                // An empty error name yields no response text, so the caller gets null with retry
                // off.
                if (errorName.isEmpty()) {
                    retry.element = false
                    continuation.resume(null)
                } else {
                    // Only throttling and network errors count toward the retry limit; any other
                    // named error ends retries at once.
                    if (errorName == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
                        || errorName == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                    ) {
                        count.element++
                        if (count.element < 3) {
                            retry.element = true
                        } else {
                            retry.element = false
                        }
                    } else {
                        retry.element = false
                    }
                    // The error name fills both placeholders of the shared error format string.
                    val strResponse = String.format(
                        accessAws.formatApiErrorResponse,
                        errorName,
                        errorName
                    )
                    continuation.resume(strResponse)
                }
            }
        }

    }
}
