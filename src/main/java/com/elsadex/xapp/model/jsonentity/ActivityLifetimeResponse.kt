package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class ActivityLifetimeResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var ActivityLifetime: ActivityLifetime? = null
) : AbstractResponseBase() {
    /**
     * Whether to retry is decided by the base class from Result and ErrorCode only.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
