package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * The three filter lists have no defaults, so decoding fails when any of them is absent from the
 * JSON.
 */
@Serializable
data class FilterManagerInfoListResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var CameraFilterManagerInfoList: List<FilterManagerInfo>,
    var LensFilterManagerInfoList: List<FilterManagerInfo>,
    var AccessoryFilterManagerInfoList: List<FilterManagerInfo>,
) : AbstractResponseBase() {
    /**
     * Retry is decided from this response's own Result and ErrorCode.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
