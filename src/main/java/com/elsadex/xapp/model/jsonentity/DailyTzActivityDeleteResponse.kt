package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * The defaults let Result and both error fields be absent from the decoded JSON.
 */
@Serializable
data class DailyTzActivityDeleteResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(this.Result, this.ErrorCode)
    }
}
