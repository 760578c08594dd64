/*
 * Reads a delete reply's Result, ErrorCode and ErrorMessage, each empty when missing, and leaves
 * the retry decision to AbstractResponseBase.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DailyTzActivityDeleteResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
) : AbstractResponseBase() {
    /**
     * Passes this reply's own result and error code to the base overload and returns its answer
     * unchanged.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(this.result, this.errorCode)
    }
}
