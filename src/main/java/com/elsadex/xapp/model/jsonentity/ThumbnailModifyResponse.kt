/*
 * Holds a thumbnail-change reply; absent JSON keys fall back to empty-string defaults.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThumbnailModifyResponse (
        @SerialName("Result")
        var result: String = "",
        @SerialName("ErrorCode")
        var errorCode: String? = "",
        @SerialName("ErrorMessage")
        var errorMessage: String? = ""
): AbstractResponseBase()
{
    /**
     * The base class makes the retry decision from this reply's result and errorCode.
     */
    override fun isRetryErrorCode() = super.isRetryErrorCode(result, errorCode)
}
