/*
 * Handles an Amplify REST POST response for an XLOG upload and resumes the suspended caller with
 * the response body or an error text. A successful HTTP status is not taken as success on its own:
 * the body is decoded as XlogRegistResponse to see whether its error code asks for a retry. A
 * failed HTTP status is mapped to an error name, and only throttling is retried. Every retryable
 * outcome restarts the time measurement and advances the count reference. Retries stop once the
 * count reaches 3.
 */
package com.elsadex.xapp.model.serverlinkage

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.XlogRegistResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets

import timber.log.Timber

/**
 * XLogアップロード 正常時処理
 *
 * @param retry リトライ要否
 * @param continuation uploadXLogFile()の呼び出し元
 * @param retryCount 現在のリトライ回数
 * @param accessAws AWSアクセス
 * @param funcName Amplify APIアクセス情報
 * @param region 送信先リージョン
 * @param measure リトライ時間計測
 * @param count 連続リトライ回数
 */
internal class UploadXLogSuccessConsumer<T>(
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val retryCount: Ref.IntRef,
    private val accessAws: AccessAWS,
    private val funcName: AccessAWSFuncName,
    private val region: String,
    private val measure: TimeMeasure,
    private val count: Ref.IntRef
) : Consumer<RestResponse>
{
    override fun accept(it: RestResponse) {
        // The JSON form is built inside try, so a non-JSON body only logs the exception text and
        // processing continues.
        Timber.d("asJsonObject():" + try { it.data.asJSONObject() } catch (e: Exception) { e.toString() })
        when {
            it.code.isSuccessful -> {
                // XLogアップロード成功
                val byteData: ByteArray? = it.data.rawBytes
                // With no raw body the caller gets null and retrying stops.
                if (byteData == null) {
                    retry.element = false
                    continuation.resume(null)
                } else {
                    // A decode failure counts as "no retry requested", and the body is still
                    // handed back as text below.
                    val isErrResponse = try {
                        val strRegist = String(byteData, Charsets.UTF_8)
                        val regist = JSONParseUtils.decode<XlogRegistResponse>(strRegist) as ApiResponse
                        regist.isRetryErrorCode()
                    } catch(e: Exception) {
                        Timber.e(e.toString())
                        false
                    }
                    if (isErrResponse) {
                        val strResponse = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                        // The measurement restarts before the limit check, so it also restarts on
                        // the attempt that ends retries.
                        measure.reStart()
                        count.element++
                        if (count.element < 3) {
                            retry.element = true
                        } else {
                            retry.element = false
                        }
                    } else {
                        // error codeなし ⇒ 正常終了
                        retry.element = false
                        // If the retry count is 0 the first attempt succeeded and nothing is
                        // reported; for example, a count of 2 reports two retries under the
                        // function-and-region name.
                        if (retryCount.element > 0) {
                            Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                            // XLogアップロードにてリトライが発生した場合は、アナリティクスへ報告する。
                            val elapsedPart =
                                String.format(accessAws.formatApiName, funcName.rawValue, region)
                            AnalyticsDataCollector.successRetry(retryCount.element, elapsedPart)
                        }
                    }
                    // The caller always gets the raw body here, even when retry is set, so it can
                    // read the server's error code itself.
                    continuation.resume(String(byteData, Charsets.UTF_8))
                }
            }
            else -> {
                // XLogアップロード失敗
                Timber.d("POST failed")
                val aws = accessAws.getHttpStatusErrorCode(it.code)
                val error = aws.toStringErrorCode()
                val errorResponse = ErrorResponse(
                    error,
                    error
                )
                // Throttling is the only HTTP failure that restarts the measurement and may retry,
                // while the count stays below 3.
                if (error == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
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
                // The caller receives the ErrorResponse text built from the mapped error name.
                continuation.resume(errorResponse.toString())
            }
        }
    }
}
