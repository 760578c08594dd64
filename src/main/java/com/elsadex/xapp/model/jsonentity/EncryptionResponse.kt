package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so deserialization does not fail when the JSON omits any of them.
 */
@Serializable
data class EncryptionResponse (
        var Result: String = "",
        var ErrorCode: String? = null,
        var ErrorMessage: String? = null,
        var ResultValue1: String? = null,
        var ResultValue2: String? = null,
        var ResultValue3: String? = null,
        var ResultValue4: String? = null,
        var ResultValue5: String? = null
) : AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        // Delegates the retry decision to the base class, passing this response's own Result and
        // ErrorCode fields.
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
