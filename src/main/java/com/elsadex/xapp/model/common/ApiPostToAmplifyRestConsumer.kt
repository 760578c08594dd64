/*
 * Handles the response of an Amplify REST POST and resumes the suspended caller with the body
 * text, null, or an error payload. A successful response is decoded as EquipmentModelListResponse
 * to check for a server-side retry code. A non-successful one has its HTTP status mapped to an
 * error code. Shared Ref cells pass state back: retry says whether to send again, count carries
 * the attempt number and is capped at 3, and a positive retryCount triggers a success-after-retry
 * analytics event.
 */
package com.elsadex.xapp.model.common

import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ErrorResponse
import com.elsadex.xapp.model.jsonentity.ApiResponse
import com.elsadex.xapp.model.jsonentity.EquipmentModelListResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import timber.log.Timber

internal class ApiPostToAmplifyRestConsumer(
	private val retry: Ref.BooleanRef,
	private val continuation: Continuation<Any?>,
	private val retryCount: Ref.IntRef,
	private val aws: AccessAWS,
	private val funcName: AccessAWSFuncName,
	private val region: String,
	private val methodName: String,
	private val count: Ref.IntRef) : Consumer<RestResponse> {

	override fun accept(it: RestResponse) {
		// runCatching keeps a non-JSON body from throwing inside the log call.
		Timber.d("asJsonObject():" + runCatching { it.data.asJSONObject() }.getOrNull())
		retry.element = false
		if (it.code.isSuccessful) {
			val byteArray: ByteArray? = it.data.rawBytes
			if (byteArray == null) {
				retry.element = false
				continuation.resume(null)
			} else {
				var isRetryErrorCode = false
				// A parse failure leaves isRetryErrorCode false, so the body is passed on as a
				// success.
				try {
					val apiResponse: ApiResponse = JSONParseUtils.decode<EquipmentModelListResponse>(String(byteArray, Charsets.UTF_8)) as ApiResponse
					isRetryErrorCode = apiResponse.isRetryErrorCode()
				} catch (e: Exception) {
					Timber.e(e.toString())
				}
				if (isRetryErrorCode) {
					val httpErrorCode = ErrorCode.ERROR_SERVER_RESPONSE_ERROR_CODE
					val outputStr = "Failed get equipmentInfo of aws.(${httpErrorCode.rawValue})"
					EquipmentInfoModel.outputLog(methodName, outputStr)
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
				} else {
					// Reports that an earlier retry led to success, naming the API by funcName and
					// region.
					if (retryCount.element > 0) {
						Timber.d("apiPostToAmplify success (retryCount:${retryCount.element})")
						val apiName = String.format(aws.formatApiName, funcName.rawValue, region)
						AnalyticsDataCollector.successRetry(retryCount.element, apiName)
					}
				}
				// The raw body is resumed on both branches, including when it carries a retry
				// code.
				continuation.resume(String(byteArray, Charsets.UTF_8))
			}
		} else {
			Timber.d("POST failed")
			val httpErrorCode = aws.getHttpStatusErrorCode(it.code)
			val errorCode = httpErrorCode.toStringErrorCode()
			// The same code string fills both fields, and its toString() is what the continuation
			// receives.
			val response = ErrorResponse(errorCode, errorCode)

			// Only a throttled status uses up the retry budget and can sleep 500 ms before asking
			// for a retry, and any other status ends without retrying.
			if (errorCode == X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue) {
				val outputStr = "Failed get equipmentInfo of aws.(${httpErrorCode.rawValue})"

				EquipmentInfoModel.outputLog(methodName, outputStr)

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
			} else {
				retry.element = false
			}
			continuation.resume(response.toString())
		}
	}
}
