/*
 * Deserializes a camera-model list response from capitalized JSON keys, with defaults for absent
 * fields, and leaves the retry decision to the base class.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CameraModelListResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("CameraModelList")
    var cameraModelList: List<CameraModel>? = listOf()
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean {
        // Passes result and the possibly null errorCode to the inherited check.
        return super.isRetryErrorCode(result, errorCode)
    }
}
