/*
 * Handles an Amplify REST POST response for a thumbnail upload and resumes the suspended caller
 * with the response body or an error text. A successful HTTP status can still carry a server error
 * code in its JSON, so the body is decoded to check whether it asks for a retry. A failed HTTP
 * status is mapped to an error name instead. Both paths set the shared retry flag and advance the
 * count reference only for retryable outcomes, using the same limit of 3 as the failure handlers.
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
import com.elsadex.xapp.model.jsonentity.ThumbnailRegistResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets

import timber.log.Timber

/**
 * サムネイルアップロード 正常時処理
 *
 * @param retry リトライ要否
 * @param continuation uploadThumbnailFile()の呼び出し元
 * @param retryCount 現在のリトライ回数
 * @param accessAws AWSアクセス
 * @param funcName Amplify APIアクセス情報
 * @param region 送信先リージョン
 * @param count 連続リトライ回数
 */
internal class UploadThumbnailSuccessConsumer<T>(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val retryCount: Ref.IntRef,
    private val accessAws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val count: Ref.IntRef
) : Consumer<RestResponse>
{
    override fun accept(it: RestResponse) {
        // The JSON form is built inside try, so a body that is not JSON only logs the exception
        // text instead of aborting the handler.
        Timber.d("asJsonObject():" + try { it.data.asJSONObject() } catch (e: Exception) { e.toString() })
        when {
            it.code.isSuccessful -> {

                val byteData: ByteArray? = it.data.rawBytes
                // With no raw body there is nothing to return, so the caller gets null and no
                // retry.
                if (byteData == null) {
                    retry.element = false
                    continuation.resume(null)
                } else {

                    // A body that fails to decode is treated as not asking for a retry, and it
                    // still reaches the caller as text below.
                    val isErrResponse = try {
                        val strRegist = String(byteData, Charsets.UTF_8)
                        val subjectResponse2 =
                            JSONParseUtils.decode<ThumbnailRegistResponse>(strRegist) as ApiResponse
                        subjectResponse2.isRetryErrorCode()
                    } catch(e: Exception) {
                        Timber.e(e.toString())
                        false
                    }
                    // A retryable server error code follows the below-3 rule: incremented counts 1
                    // and 2 retry, and 3 stops.
                    if (isErrResponse) {
                        val strResponse = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                        count.element++
                        if (count.element < 3) {
                            retry.element = true
                        } else {
                            retry.element = false
                        }
                    } else {
                        retry.element = false
                        // Analytics are reported only when this success followed at least one
                        // retry, tagged with the function name and region from the name format.
                        if (retryCount.element > 0) {
                            Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                            val elapsedPart =
                                String.format(accessAws.formatApiName, funcName.rawValue, region)
                            AnalyticsDataCollector.successRetry(retryCount.element, elapsedPart)
                        }
                    }
                    // The raw body is returned on both branches, so the caller sees the server's
                    // error JSON even when a retry is requested.
                    continuation.resume(String(byteData, Charsets.UTF_8))
                }
            }
            else -> {
                Timber.d("POST failed")
                val aws = accessAws.getHttpStatusErrorCode(it.code)
                val error = aws.toStringErrorCode()
                val errorResponse = ErrorResponse(
                    error,
                    error
                )
                // Among HTTP failures only throttling counts toward the retry limit; every other
                // status stops retrying.
                if (error == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
                    count.element++
                    if (count.element < 3) {
                        retry.element = true
                    } else {
                        retry.element = false
                    }
                } else {
                    retry.element = false
                }
                // The caller receives the text of an ErrorResponse built from the mapped error
                // name.
                continuation.resume(errorResponse.toString())
            }
        }
    }
}
