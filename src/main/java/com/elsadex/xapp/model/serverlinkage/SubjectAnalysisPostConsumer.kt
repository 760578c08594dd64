/*
 * Handles the success callback of the subject analysis POST made through Amplify and passes the
 * result back to a suspended coroutine by resuming its continuation. The retry flag and the count
 * and retryCount counters are Ref holders shared with the caller, so the values written here are
 * what the caller reads after resuming when it decides whether to post again. A successful HTTP
 * status resumes with the raw body text, and any other status resumes with an ErrorResponse string
 * built from that status. Every path sets retry and then resumes the continuation exactly once.
 */
package com.elsadex.xapp.model.serverlinkage

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets

import timber.log.Timber

/* Kotlinコルーチンを使用してSubjectAnalysisPostの成功コールバック処理をサスペンドしている。
 * 指定したcontinuationコルーチンをresumeメソッドで再開させる。
 */

class SubjectAnalysisPostConsumer<in T>(
    private val retry       : Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val retryCount  : Ref.IntRef,
    private val aws         : AccessAWS,
    private val funcName    : AccessAWSFuncName,
    private val region      : String,
    private val count       : Ref.IntRef
): Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        // The body is logged through runCatching, so a body that is not a JSON object only logs
        // null and does not stop the callback.
        Timber.d("asJsonObject():${runCatching { it.data.asJSONObject() }.getOrNull()}")
        if(it.code.isSuccessful){
            val bytes: ByteArray? = it.data.rawBytes// it.data.asJSONObject().toString()で文字列になるものの、元の文字列とは異なる
            if (bytes == null) {
                // There is no body to return, so retrying stops and the caller receives null.
                retry.element = false
                continuation.resume(null)
            }else{
                //要素bodyの取得中に例外が発生しても継続動作させる
                val code: Boolean = try {
                    val json = String(bytes, Charsets.UTF_8)
                    // A malformed body or a failed cast to ApiResponse drops to the catch below
                    // and counts as not retryable.
                    val subjectAnalysisResponse = JSONParseUtils.decode<SubjectAnalysisResponse>(json) as ApiResponse
                    subjectAnalysisResponse.isRetryErrorCode()
                } catch (e: Exception) {
                    Timber.e("$e")
                    false//無視して
                }
                if (code){
                    @Suppress("UNUSED_VARIABLE") val errorCode = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                    // The counter is incremented before it is compared, so a count of 0 becomes 1
                    // and retries, 1 becomes 2 and retries, and 2 becomes 3 and stops.
                    count.element += 1
                    retry.element = (count.element < 3)
                }else{
                    // retryCount is only read here. When it is positive, the success is reported
                    // to analytics under a name formatted from formatApiName, funcName.rawValue
                    // and region.
                    if (retryCount.element > 0) {
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        val name = String.format(aws.formatApiName, funcName.rawValue, region)
                        AnalyticsDataCollector.successRetry(retryCount.element, name)
                    }
                    retry.element = false
                }
                // The body is returned even when retry was set to true, so the caller still sees
                // the server's response text.
                continuation.resume(String(bytes, Charsets.UTF_8))
            }
        }else{
            Timber.d("POST failed")
            val error   = it.code
            val errCode = aws.getHttpStatusErrorCode(error).toStringErrorCode()
            val response = ErrorResponse(errCode, errCode)
            // Only the throttled status can trigger another attempt, and it shares the same limit
            // of 3. Every other failing status stops retrying.
            retry.element = if(errCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {   //アクセス回数制限
                count.element += 1
                count.element < 3
            } else {
                false
            }
            continuation.resume(response.toString())
        }
    }
}
