/*
 * Holds the decoded JSON reply to a log download reception request; the defaults let a reply that
 * omits any of its four keys still decode.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogDownloadReceptionResponseEntity(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = null,
    @SerialName("ErrorMessage")
    var errorMessage: String? = null,
    @SerialName("LogDownloadUID")
    var logDownloadUID: String? = null
): AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        // The base class decides whether to retry, using this reply's result and error code.
        return super.isRetryErrorCode(result, errorCode);
    }
}
