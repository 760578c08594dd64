/*
 * Deserializes a monthly activity reply whose Result and ErrorCode values decide, through the
 * inherited check, whether the request should be retried.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityMonthlyResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    var ActivityMonthly: ActivityMonthly? = null) : AbstractResponseBase() {

    override fun isRetryErrorCode (): Boolean {
        // Passes this reply's own result and error code to the inherited two-argument retry check.
        return super.isRetryErrorCode(this.result, this.errorCode)
    }
}
