/*
 * Holds the decoded JSON reply to a GPS delete request, and defaults let decoding succeed when
 * keys are absent.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GPSDeleteResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
) : AbstractResponseBase() {
    /**
     * The retry decision comes from the base class, judged only from result and errorCode, so
     * errorMessage plays no part.
     */
    override fun isRetryErrorCode(): Boolean = super.isRetryErrorCode(result, errorCode)
}
