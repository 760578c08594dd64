/*
 * Decodes the user init JSON reply; any missing key defaults to an empty string.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserInitResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("UserUID")
    var userUID: String? = ""
) : AbstractResponseBase() {
    /**
     * The base-class check decides retry from result and errorCode alone.
     */
    override fun isRetryErrorCode(): Boolean =
        super.isRetryErrorCode(result, errorCode)
}
