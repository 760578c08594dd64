package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let responses omitting fields still decode, with a missing year list empty.
 */
@Serializable
data class LogExistsYearResponseEntity(
    var Result: String = "",
    var ErrorCode: String? = null,
    var ErrorMessage: String? = null,
    var LogExistsYearList: List<Int> = emptyList()
): AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
