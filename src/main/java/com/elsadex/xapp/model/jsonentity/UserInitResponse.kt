package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class UserInitResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var UserUID: String? = ""
) : AbstractResponseBase() {
    /**
     * Retry decision looks only at Result and ErrorCode, not the message.
     */
    override val isRetryErrorCode: Boolean
        get() = super.isRetryErrorCode(Result, ErrorCode)
}
