/*
 * Holds a user status reply decoded with kotlinx.serialization; every field has a default, so keys
 * absent from the reply still decode.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserStatusResponse(
	@SerialName("Result")
	var result: String = "",
	@SerialName("ErrorCode")
	var errorCode: String? = "",
	@SerialName("ErrorMessage")
	var errorMessage: String? = "",
    @SerialName("Status")
    var status: String? = "",
) : AbstractResponseBase() {
	/**
	 * The base class decides retry from result and errorCode only; status and errorMessage take no
	 * part.
	 */
	override fun isRetryErrorCode(): Boolean{
		return super.isRetryErrorCode(result, errorCode)
	}
}
