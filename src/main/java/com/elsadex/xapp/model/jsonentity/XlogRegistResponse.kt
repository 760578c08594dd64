/*
 * Holds a decoded JSON reply whose capitalized keys map to properties, all defaulting to empty
 * strings when absent.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class XlogRegistResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("UploadURL")
    var uploadURL:String? = ""
): AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        // Retry is judged by the base class from result and error code alone.
        return super.isRetryErrorCode(result,errorCode)
    }
}
