package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class ActivityMonthlyResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var ActivityMonthly: ActivityMonthly?) : AbstractResponseBase() {

    override fun isRetryErrorCode (): Boolean {
        // Retry decision rests on the base class rule applied to this response's Result and
        // ErrorCode.
        return super.isRetryErrorCode(this.Result, this.ErrorCode)
    }
}
