/*
 * Serializable response of four strings, all empty by default; only TimeLineCardUID keeps its
 * property name as its key.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateManualTimelineCardResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String = "",
    @SerialName("ErrorMessage")
    var errorMessage: String = "",
    var TimeLineCardUID: String = ""
) : AbstractResponseBase() {
    /**
     * The retry decision comes from the base class's check on result and errorCode.
     */
    override fun isRetryErrorCode(): Boolean =
        super.isRetryErrorCode(result, errorCode)
}
