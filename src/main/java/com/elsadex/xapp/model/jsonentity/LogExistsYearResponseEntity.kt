/*
 * Decoded response holding a result, optional error details and an integer list; any key missing
 * from the input falls back to its default value.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogExistsYearResponseEntity(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = null,
    @SerialName("ErrorMessage")
    var errorMessage: String? = null,
    @SerialName("LogExistsYearList")
    var logExistsYearList: List<Int> = emptyList()
): AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        // Leaves the retry decision to the base class, passing it this response's result and error
        // code.
        return super.isRetryErrorCode(result, errorCode)
    }
}
