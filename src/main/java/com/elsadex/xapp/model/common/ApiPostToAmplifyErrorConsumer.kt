/*
 * Handles a failed Amplify REST POST by mapping the ApiException to an error code, deciding
 * whether the caller should retry, and resuming the suspended caller with the outcome. The caller
 * owns retry and count as shared Ref cells, and count carries the attempt number across calls.
 * Every path resumes continuation exactly once, with null or a formatted error message.
 */
package com.elsadex.xapp.model.common

import com.amplifyframework.api.ApiException
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import timber.log.Timber

internal class ApiPostToAmplifyErrorConsumer(
	private val aws: AccessAWS,
	private val retry: Ref.BooleanRef,
	private val continuation: Continuation<Any?>,
	private val methodName: String,
	private val count: Ref.IntRef) : Consumer<ApiException> {

	override fun accept(it: ApiException) {
		Timber.d("POST failed it:${it}")
		// Cleared first so that any path which does not set it true ends without a retry.
		retry.element = false
		val apiErrorCode = aws.convertApiExceptionToErrorCode(it)
		if (apiErrorCode == null) {
			Timber.d("it is null")
			val httpErrorCode = ErrorCode.ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY
			val outputStr = "Failed get equipmentInfo of aws.(${httpErrorCode.rawValue})"
			EquipmentInfoModel.outputLog(methodName, outputStr)
			// Retry budget: while count is below 3 it is incremented, and once it reaches 3 no
			// further retry is requested.
			if (count.element >= 3) {
				EquipmentInfoModel.outputLog(methodName, "Retried max count.")
				retry.element = false
			} else {
				count.element++
				if (httpErrorCode == ErrorCode.ERROR_HTTP_STATUS_THROTTLED) {
					AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_EQUIPMENT_HTTPRESPONSE_429)
					Thread.sleep(500)
					retry.element = true
				} else {
					AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_EQUIPMENT_HTTPRESPONSE_WITHOUT_429)
					retry.element = false
				}
			}
			continuation.resume(null)
		} else {
			val xappErrorStr = aws.convertServerErrorCodeToStringErrorCode(apiErrorCode)
			// An empty mapped string means no known app error, so the caller gets null rather than
			// a message.
			if (xappErrorStr.isEmpty()){
				retry.element = false
				continuation.resume(null)
			} else {
				// Only throttling and network errors use up the retry budget, and of those only
				// the throttled code sleeps 500 ms and asks for a retry.
				if (xappErrorStr == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue
					|| xappErrorStr == X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue) {
					val outputStr = "Failed get equipmentInfo of aws.(${apiErrorCode.rawValue})"
					EquipmentInfoModel.outputLog(methodName, outputStr)
					if (count.element >= 3) {
						EquipmentInfoModel.outputLog(methodName, "Retried max count.")
						retry.element = false
					} else {
						count.element++
						if (apiErrorCode == ErrorCode.ERROR_HTTP_STATUS_THROTTLED) {
							AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_EQUIPMENT_HTTPRESPONSE_429)
							Thread.sleep(500)
							retry.element = true
						} else {
							AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_EQUIPMENT_HTTPRESPONSE_WITHOUT_429)
							retry.element = false
						}
					}
				} else {
					retry.element = false
				}
				// The mapped string fills both placeholders of the response format.
				val retMessage = String.format(aws.formatApiErrorResponse, xappErrorStr, xappErrorStr)
				continuation.resume(retMessage)
			}
		}
	}
}
