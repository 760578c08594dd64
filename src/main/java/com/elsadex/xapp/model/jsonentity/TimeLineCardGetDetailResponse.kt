package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names match the JSON keys exactly, so renaming any of them breaks decoding.
 */
@Serializable
data class TimeLineCardGetDetailResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var TimeLineCardDetailInfo: TimeLineCardDetailInfo? = null,
) : AbstractResponseBase() {
    /**
     * Retry decision is delegated to the base check using this response's Result and ErrorCode.
     */
    override val isRetryErrorCode: Boolean
        get() = super.isRetryErrorCode(Result, ErrorCode)
}
