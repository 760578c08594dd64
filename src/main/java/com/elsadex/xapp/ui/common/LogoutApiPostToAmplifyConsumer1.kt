/*
 * Handles the success callback of an Amplify REST POST, turning each response into a string that
 * resumes a suspended coroutine. It also writes shared Ref holders: retry tells the waiting caller
 * whether to send again, and count caps retries. Every path resumes with Result.success. A failure
 * is carried inside the string, or as null.
 */
package com.elsadex.xapp.ui.common

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.LogoutResponse
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import timber.log.Timber

class LogoutApiPostToAmplifyConsumer1<T>(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val retryCount: Ref.IntRef,
    private val aws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef
) : Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        try {
            // Logging only: a body that is not JSON throws here, and the catch keeps it from
            // stopping the handling below.
            Timber.d("asJsonObject():" + it.data.asJSONObject())
        } catch (ex: Exception) {
            Timber.e(ex.toString())
        }
        if (it.code.isSuccessful) {
            it.data.rawBytes?.let { b ->

                val isRetryErrorCode: Boolean = try {
                    // If the body does not decode, the code counts it as not retryable, so
                    // retrying ends, but the raw text is still returned at the resume below.
                    val response = JSONParseUtils.decode<LogoutResponse>(b.decodeToString())
                    (response as ApiResponse).isRetryErrorCode()
                } catch (ex: Exception) {
                    Timber.e(ex.toString())
                    false
                }

                // リトライ対象のエラーコードだった回数が3回未満かどうか
                val isRetry: Boolean = if (isRetryErrorCode) {
                    // リトライ対象のエラーコード処理
                    ++count.element < 3
                } else {
                    // リトライ回数が０回より大きかったら、リトライに成功したことをAnalyticsに送る
                    if (retryCount.element > 0) {
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        // Fills aws.formatApiName with the function's raw name and the region to
                        // label the analytics event.
                        val details = String.format(
                            aws.formatApiName,
                            funcName.rawValue,
                            region
                        )
                        AnalyticsDataCollector.successRetry(retryCount.element, details)
                    }

                    false
                }

                // Set before resuming, so the flag is already updated when the suspended caller
                // continues.
                retry.element = isRetry
                // Resumes with the raw body even when it holds a retryable code, so the caller
                // sees that response.
                continuation.resumeWith(Result.success(b.decodeToString()))

            } ?: kotlin.run {
                // レスポンスデータが無い場合
                retry.element = false
                // No body bytes: resume with null and stop retrying.
                continuation.resumeWith(Result.success(null))
            }
        } else {
            Timber.d("POST failed")
            val errorCode =
                aws.getHttpStatusErrorCode(it.code).toStringErrorCode()
            val errorResponse = ErrorResponse(errorCode, errorCode)
            // Because && short-circuits, count only grows for throttling. With count at 2, ++
            // makes it 3 and 3 < 3 fails, so retry ends.
            retry.element = errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue &&
                    ++count.element < 3

            // An HTTP failure still resumes successfully; the error reaches the caller only as
            // this string.
            continuation.resumeWith(Result.success(errorResponse.toString()))
        }
    }
}
