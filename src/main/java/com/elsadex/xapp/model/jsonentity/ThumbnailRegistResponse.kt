/*
 * Models a thumbnail registration reply whose keys default to empty strings when absent, and lets
 * the base class decide from it whether to retry.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailRegistResponse (
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = ""
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        // Only result and errorCode feed the retry decision; errorMessage plays no part.
        return super.isRetryErrorCode(result, errorCode)
    }
}
