package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode, and the error fields also accept null.
 */
@Serializable
data class ThumbnailDeleteResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "") : AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
