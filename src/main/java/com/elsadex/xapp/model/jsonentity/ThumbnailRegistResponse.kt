package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailRegistResponse (
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = ""
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        // Retry decision uses this response's Result and ErrorCode, which default to empty when
        // absent.
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
