/*
 * Holds a logout reply decoded from the JSON keys Result, ErrorCode and ErrorMessage, whose
 * defaults let missing keys still decode.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogoutResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = ""
): AbstractResponseBase() {
    /**
     * Hands this reply's result and error code to the base class overload for its verdict.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(result, errorCode)
    }
}
