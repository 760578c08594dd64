/*
 * Handles the error callback of the subject analysis POST by turning an ApiException into a result
 * for the suspended coroutine and a value in the shared retry flag. The exception is first mapped
 * by AccessAWS to a server error code and then to a string code. When there is no mapped code, the
 * caller gets null and retries while the count stays under 3. An empty string code stops retrying,
 * and any other code is returned as text built from formatApiErrorResponse.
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

/* Kotlinコルーチンを使用してSubjectAnalysisPost失敗時のエラーコールバック処理をサスペンドしている。
 * 指定したcontinuationコルーチンをresumeメソッドで再開させる。
 */
class SubjectAnalysisPostErrorConsumer<in T>(
    private val aws         : AccessAWS,
    private val retry       : Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val count       : Ref.IntRef
): Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        val errorCodeFromException = aws.convertApiExceptionToErrorCode(it)
        if (errorCodeFromException == null) {
            Timber.d("it is null")
            @Suppress("UNUSED_VARIABLE") val errorCode  = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
            count.element += 1
            // For example, with count at 2 the increment makes it 3, retry becomes false, and the
            // caller stops after this null result.
            retry.element = (count.element < 3)
            continuation.resume(null)
        } else {
            val ret = aws.convertServerErrorCodeToStringErrorCode(errorCodeFromException)
            if(ret.isEmpty()) {
                retry.element = false
                continuation.resume(null)
            } else {
                // Only throttling and network errors are retried, using the same limit of 3 as the
                // success path.
                retry.element = if (ret == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                    ret == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue) {
                    count.element += 1
                    count.element < 3
                }else{
                    false
                }
                // The string code fills both placeholders of formatApiErrorResponse.
                continuation.resume(String.format(aws.formatApiErrorResponse, ret, ret))
            }
        }
    }
}
