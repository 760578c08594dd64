/*
 * Decodes a response holding camera, lens and accessory filter manager info lists with result and
 * error fields, and leaves the retry decision to the base class's check on result and error code.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three lists have no defaults, so decoding fails if any is absent, while result and error
 * fields fall back to empty strings.
 */
@Serializable
data class FilterManagerInfoListResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("CameraFilterManagerInfoList")
    var cameraFilterManagerInfoList: List<FilterManagerInfo>,
    @SerialName("LensFilterManagerInfoList")
    var lensFilterManagerInfoList: List<FilterManagerInfo>,
    @SerialName("AccessoryFilterManagerInfoList")
    var accessoryFilterManagerInfoList: List<FilterManagerInfo>,
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(result, errorCode)
    }
}
