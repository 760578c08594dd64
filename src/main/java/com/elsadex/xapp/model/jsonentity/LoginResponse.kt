package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let a reply that omits fields still decode.
 */
@Serializable
data class LoginResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var UserUID: String? = "",
    var Nickname: String? = "",
    var IconData: String? = "",
    var IconVersion: Int? = 0): AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        // Whether to retry depends only on Result and ErrorCode.
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
