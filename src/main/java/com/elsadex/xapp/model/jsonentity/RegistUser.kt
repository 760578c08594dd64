/*
 * Holds a registration response decoded from JSON keys such as "Result", "ErrorCode" and
 * "UserUID"; every property has a default, so absent keys still decode.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegistUser(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("UserUID")
    var userUID: String? = "",
    @SerialName("IsNewUser")
    var isNewUser: Boolean? = false
) : AbstractResponseBase() {

    /**
     * Returns false whatever errorCode holds.
     */
    override fun isRetryErrorCode(): Boolean {
        return false
    }
}
