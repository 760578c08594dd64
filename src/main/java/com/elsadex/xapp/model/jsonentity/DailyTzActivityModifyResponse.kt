package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let responses without these fields still decode; error fields also accept null.
 */
@Serializable
data class DailyTzActivityModifyResponse(
        var Result: String = "",
        var ErrorCode: String? = "",
        var ErrorMessage: String? = ""
       ) : AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }

}
