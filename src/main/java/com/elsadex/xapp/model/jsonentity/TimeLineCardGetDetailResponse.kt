package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the @SerialName values (or the property name), so changing one breaks decoding.
 */
@Serializable
data class TimeLineCardGetDetailResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("TimeLineCardDetailInfo")
    var timeLineCardDetailInfo: TimeLineCardDetailInfo? = null,
) : AbstractResponseBase() {
    /**
     * Retry decision is delegated to the base check using this response's Result and ErrorCode.
     */
    override fun isRetryErrorCode(): Boolean =
        super.isRetryErrorCode(result, errorCode)
}
