/*
 * Handles a failed Amplify REST POST for an XLOG upload. Through the shared retry and count
 * references it decides whether the caller should send again. It then resumes the suspended caller
 * once, with either null or a formatted error string. Each time a failure counts toward the retry
 * limit, it also restarts the retry time measurement.
 */
package com.elsadex.xapp.model.serverlinkage

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import timber.log.Timber

/**
 * XLogアップロード 異常時処理
 *
 * @param accessAws AWSアクセス
 * @param retry リトライ要否
 * @param continuation uploadXLogFile()の呼び出し元
 * @param measure リトライ時間計測
 * @param count 連続リトライ回数
 */
internal class UploadXLogFailureConsumer<T>(
    private val accessAws: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val measure: TimeMeasure,
    private val count: Ref.IntRef
) : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        val errorCode: ErrorCode? = accessAws.convertApiExceptionToErrorCode(it)
        // Exceptions that cannot be classified count as retryable, and the caller gets null.
        when(errorCode) {
            null -> {
                // XLogアップロード失敗※詳細不明
                Timber.d("it is null")
                val strResponse = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
                // The measurement restarts before the count check, so it restarts even on the
                // failure that reaches the limit.
                measure.reStart()
                count.element++
                if (count.element < 3) {
                    retry.element = true
                } else {
                    retry.element = false
                }
                continuation.resume(null)
            }
            else -> {
                // XLogアップロード失敗
                val errorName = accessAws.convertServerErrorCodeToStringErrorCode(errorCode)
                // An empty error name ends retries and gives a null result.
                if (errorName.isEmpty()) {
                    retry.element = false
                    continuation.resume(null)
                } else {
                    // Throttling and network errors are the only named errors that restart the
                    // measurement and count toward the limit.
                    if (errorName == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
                        || errorName == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                    ) {
                        measure.reStart()
                        count.element++
                        if (count.element < 3) {
                            retry.element = true
                        } else {
                            retry.element = false
                        }
                    } else {
                        retry.element = false
                    }
                    // Both placeholders of the shared error format receive the error name.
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
