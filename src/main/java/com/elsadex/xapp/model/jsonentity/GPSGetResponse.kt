package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class GPSGetResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var GPSInfoList: List<GPSInfoEntity> = emptyList()
) : AbstractResponseBase() {
    /**
     * Retry is decided from Result and ErrorCode only; GPSInfoList does not affect it.
     */
    override fun isRetryErrorCode(): Boolean = super.isRetryErrorCode(Result, ErrorCode)
}
