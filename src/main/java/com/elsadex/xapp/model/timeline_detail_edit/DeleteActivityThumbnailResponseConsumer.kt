/*
 * Handles the REST response of a thumbnail delete request and resumes a suspended coroutine with
 * the raw body, null, or a serialized ErrorResponse. A successful HTTP status can still carry a
 * server error code that asks for another attempt, so the body is decoded as
 * ThumbnailDeleteResponse to check for it. The decision goes into the caller's retry holder, and
 * count tracks attempts across consumers. retryCount is only read, to report a recovery to
 * analytics.
 */
package com.elsadex.xapp.model.timeline_detail_edit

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
import com.elsadex.xapp.model.jsonentity.ThumbnailDeleteResponse
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import timber.log.Timber

class DeleteActivityThumbnailResponseConsumer<T>(private val retry:Ref.BooleanRef,private val continuation : Continuation<String?>,private val retryCount:Ref.IntRef,private val aws:AccessAWS,private val funcName:AccessAWSFuncName,private val region:String,private val count:Ref.IntRef) : Consumer<RestResponse> {
    override fun accept(it: RestResponse) {
        Timber.d("asJsonObject():${runCatching { it.data.asJSONObject() }.getOrNull()}")

        var retryFlag = false
        if( it.code.isSuccessful ) {
            // A successful status with no body resumes with null and never retries.
            if( it.data.rawBytes == null ) {
                retry.element = false
                continuation.resumeWith(Result.success(null))
            } else {

                //リトライ対象のエラーコードか判定（デコード失敗時はリトライしない）
                val isCorrectResponse: Boolean = try {
                    val response_string: String = String(it.data.rawBytes,Charsets.UTF_8)
                    val response : ApiResponse = JSONParseUtils.decode<ThumbnailDeleteResponse>(
                        response_string
                    )
                    // True means the decoded body carries a retryable server error code, not that
                    // the response is valid.
                    response.isRetryErrorCode()
                } catch (e: Exception) {
                    Timber.e(e.toString())
                    false
                }

                // If count enters at 1, it becomes 2 and retry is true; entering at 2 it becomes 3
                // and retry is false, and the body is still returned.
                if( isCorrectResponse ) {
                    //最大3回までリトライする
                    val errorCode = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
                    count.element++
                    retryFlag = count.element < 3
                } else {
                    // A non-retryable body after earlier attempts counts as a recovery, so the
                    // attempt count and an API name built from funcName and region go to
                    // analytics.
                    if( retryCount.element > 0 ) {
                        Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
                        val api_name = String.format(aws.formatApiName, funcName.rawValue, region)
                        AnalyticsDataCollector.successRetry(retryCount.element, api_name)
                    }
                }
                retry.element = retryFlag
                // The body is rebuilt from rawBytes because response_string exists only inside the
                // try block.
                continuation.resumeWith(Result.success(String(it.data.rawBytes,Charsets.UTF_8)))
            }
        } else {
            Timber.d("POST failed")
            // A non-success status maps to an error code whose string form fills both
            // ErrorResponse fields.
            val errorCode = aws.getHttpStatusErrorCode(it.code)
            val errorString = errorCode.toStringErrorCode()
            val errorResponse = ErrorResponse(errorString,errorString)
            // On this path only throttling spends an attempt and may retry.
            if( errorString == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ) {
                count.element++
                retryFlag = count.element < 3
            } else {
                retryFlag = false
            }
            retry.element = retryFlag
            // Failures still resume with success, so the caller tells outcomes apart by the string
            // and the retry flag, not by an exception.
            continuation.resumeWith(Result.success(errorResponse.toString()))
        }
    }

}
