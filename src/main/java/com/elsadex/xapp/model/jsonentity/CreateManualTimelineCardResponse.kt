package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class CreateManualTimelineCardResponse(
    var Result: String = "",
    var ErrorCode: String = "",
    var ErrorMessage: String = "",
    var TimeLineCardUID: String = ""
) : AbstractResponseBase() {
    /**
     * Retry status comes from the base class check applied to this response's Result and ErrorCode
     * strings.
     */
    override val isRetryErrorCode: Boolean
        get() = super.isRetryErrorCode(Result, ErrorCode)
}
