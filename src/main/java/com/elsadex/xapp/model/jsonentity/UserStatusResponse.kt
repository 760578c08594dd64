package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when a field is absent from the response.
 */
@Serializable
data class UserStatusResponse(
	var Result: String = "",
	var ErrorCode: String? = "",
	var ErrorMessage: String? = "",
    var Status: String? = "",
) : AbstractResponseBase() {
	/**
	 * Retry decision delegates to the base rule using this response's Result and ErrorCode.
	 */
	override fun isRetryErrorCode(): Boolean{
		return super.isRetryErrorCode(Result, ErrorCode)
	}
}
