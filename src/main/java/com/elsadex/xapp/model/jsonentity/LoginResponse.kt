/*
 * Holds a login reply decoded with kotlinx.serialization; defaults let absent keys decode, and the
 * retry decision goes to the base class's check on result and error code.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("UserUID")
    var userUID: String? = "",
    @SerialName("Nickname")
    var nickname: String? = "",
    var IconData: String? = "",
    @SerialName("IconVersion")
    var iconVersion: Int? = 0): AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        // Only result and errorCode are passed; the retry rule lives in the base overload.
        return super.isRetryErrorCode(result, errorCode)
    }
}
