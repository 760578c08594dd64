package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys still decode; only ErrorCode and ErrorMessage accept
 * null.
 */
@Serializable
data class ThumbnailModifyResponse (
        @SerialName("Result")
        var Result: String = "",
        @SerialName("ErrorCode")
        var ErrorCode: String? = "",
        @SerialName("ErrorMessage")
        var ErrorMessage: String? = ""
): AbstractResponseBase()
{
    override fun isRetryErrorCode() = super.isRetryErrorCode(Result, ErrorCode)
}
