package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Fields default so a response missing keys still deserializes.
 */
@Serializable
data class ThumbnailGetResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var ThumbnailImageURL: String? = "",
) : AbstractResponseBase() {
    /**
     * Only Result and ErrorCode decide retry; ErrorMessage and ThumbnailImageURL play no part.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
