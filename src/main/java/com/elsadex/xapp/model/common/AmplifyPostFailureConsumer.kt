/*
 * Handles a failed Amplify REST POST: the ApiException is mapped to an error code, the shared
 * retry flag is set, and the suspended caller is resumed with either null or a formatted error
 * message. The retry and count holders belong to the caller and outlive each call, so count builds
 * up across attempts. retry is written before every resume, so the caller can read it as soon as
 * it continues.
 */
package com.elsadex.xapp.model.common

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import timber.log.Timber

class AmplifyPostFailureConsumer(
    private val accessAWS: AccessAWS,
    private val retry: Ref.BooleanRef,
    private val continuation: Continuation<String?>,
    private val functionName: String,
    private val count: Ref.IntRef
) : Consumer<ApiException> {

    override fun accept(it: ApiException) {
        Timber.d("POST failed it:$it")
        // POSTに失敗=ネットワークエラーの可能性

        var isRetry = false

        // A null code means the exception could not be mapped, so a generic POST error code is
        // logged in its place.
        val type = accessAWS.convertApiExceptionToErrorCode(it)
        if (type == null) {
            Timber.d("it is null")
            val clientType = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
            val message = "Failed get cameraInfo of aws.(" + clientType.rawValue + ")"
            CameraInfoModel.outputLog(
                functionName,
                message,
                LogUtil.LogLevel.ERROR
            )
            // Attempts are capped. With count at 2 it becomes 3 and a throttled error may still
            // retry. At 3, only the limit is logged and retry stays false.
            if (count.element >= 3) {
                CameraInfoModel.outputLog(functionName, "Retried max count.")
            } else {
                count.element++
                if (clientType == ErrorCode.ERROR_HTTP_STATUS_THROTTLED) {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_429)
                    // Blocks the callback thread for half a second before the caller is told to
                    // retry.
                    Thread.sleep(500L)
                    isRetry = true
                } else {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_WITHOUT_429)
                }
            }
            retry.element = isRetry
            continuation.resume(null)
        } else {
            // An empty mapped string means there is no server code to report, so the caller gets
            // null and no retry.
            when (val serverErrorCode = accessAWS.convertServerErrorCodeToStringErrorCode(type)) {
                "" -> {
                    retry.element = isRetry
                    continuation.resume(null)
                }
                else -> {
                    // Only throttling and network errors are counted and may retry. Any other
                    // server code goes straight to the message, with retry left false.
                    if (serverErrorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue ||
                        serverErrorCode == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue
                    ) {
                        val message = "Failed get cameraInfo of aws.(" + type.rawValue + ")"
                        CameraInfoModel.outputLog(
                            functionName,
                            message,
                            LogUtil.LogLevel.ERROR
                        )
                        if (count.element >= 3) {
                            CameraInfoModel.outputLog(functionName, "Retried max count.")
                        } else {
                            count.element++
                            if (type == ErrorCode.ERROR_HTTP_STATUS_THROTTLED) {
                                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_429)
                                Thread.sleep(500L)
                                isRetry = true
                            } else {
                                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_WITHOUT_429)
                            }
                        }
                    }
                    retry.element = isRetry

                    // The same server code fills both format arguments. The resulting text, not
                    // null, is what the caller receives.
                    val localizedMessage =
                        String.format(accessAWS.formatApiErrorResponse, serverErrorCode, serverErrorCode)
                    continuation.resume(localizedMessage)
                }
            }
        }
    }
}
