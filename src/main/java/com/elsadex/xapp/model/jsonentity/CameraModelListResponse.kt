package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class CameraModelListResponse(
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var CameraModelList: List<CameraModel>? = listOf()
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        // Only Result and ErrorCode decide whether to retry; ErrorMessage and CameraModelList are
        // ignored.
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
