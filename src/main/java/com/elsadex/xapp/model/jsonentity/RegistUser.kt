package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class RegistUser(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var UserUID: String? = "",
    var IsNewUser: Boolean? = false
) : AbstractResponseBase() {

    /**
     * Always false, so no error code from this response is treated as retryable, whatever
     * ErrorCode holds.
     */
    override fun isRetryErrorCode(): Boolean {
        return false
    }
}
