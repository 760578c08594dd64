package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class XlogRegistResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var UploadURL:String? = ""
): AbstractResponseBase() {
    /**
     * Retry is decided by the base rule from Result and ErrorCode.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result,ErrorCode)
    }
}
