package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when these keys are absent from the response.
 */
@Serializable
data class LogDownloadReceptionResponseEntity(
    var Result: String = "",
    var ErrorCode: String? = null,
    var ErrorMessage: String? = null,
    var LogDownloadUID: String? = null
): AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode);
    }
}
