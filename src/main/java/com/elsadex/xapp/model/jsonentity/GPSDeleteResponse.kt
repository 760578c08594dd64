package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class GPSDeleteResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
) : AbstractResponseBase() {
    /**
     * Passes this response's own Result and ErrorCode to the shared retry check in the base class.
     */
    override fun isRetryErrorCode(): Boolean = super.isRetryErrorCode(Result, ErrorCode)
}
