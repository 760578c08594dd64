package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when the server omits any field.
 */
@Serializable
data class LogoutResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = ""
): AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
