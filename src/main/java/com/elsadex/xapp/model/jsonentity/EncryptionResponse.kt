/*
 * Holds an encryption reply's result, error details and up to five result values, and says whether
 * the reply should be retried.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes; the last two use their
 * property names as keys.
 */
@Serializable
data class EncryptionResponse (
        @SerialName("Result")
        var result: String = "",
        @SerialName("ErrorCode")
        var errorCode: String? = null,
        @SerialName("ErrorMessage")
        var errorMessage: String? = null,
        @SerialName("ResultValue1")
        var resultValue1: String? = null,
        @SerialName("ResultValue2")
        var resultValue2: String? = null,
        @SerialName("ResultValue3")
        var resultValue3: String? = null,
        var ResultValue4: String? = null,
        var ResultValue5: String? = null
) : AbstractResponseBase() {

    /**
     * Passes this reply's result and error code to the base class overload, which makes the retry
     * decision.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(result, errorCode)
    }
}
