/*
 * Decodes a JSON response whose keys are capitalised; any absent key takes its declared default,
 * and the base class decides whether to retry.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityLifetimeResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("ActivityLifetime")
    var activityLifetime: ActivityLifetime? = null
) : AbstractResponseBase() {
    /**
     * Only result and errorCode feed the retry decision.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(result, errorCode)
    }
}
