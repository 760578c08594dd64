/*
 * Decoded response with a result and a nullable error code and message, each defaulting when its
 * key is absent from the JSON.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailDeleteResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "") : AbstractResponseBase() {

    /**
     * Passes result and errorCode to the base class check.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(result, errorCode)
    }
}
