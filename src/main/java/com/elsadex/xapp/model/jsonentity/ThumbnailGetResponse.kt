/*
 * Holds the JSON reply to a thumbnail request, with capitalized keys mapped onto fields; any
 * absent key falls back to an empty-string default.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailGetResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("ThumbnailImageURL")
    var thumbnailImageURL: String? = "",
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        // Whether to retry is decided by the base class from result and errorCode only.
        return super.isRetryErrorCode(result, errorCode)
    }
}
