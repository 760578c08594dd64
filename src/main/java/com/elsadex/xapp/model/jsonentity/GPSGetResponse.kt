/*
 * Holds the decoded JSON reply to a GPS get request: status fields plus GPSInfoList, which is read
 * under its own property name and is empty when absent.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GPSGetResponse(
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    var GPSInfoList: List<GPSInfoEntity> = emptyList()
) : AbstractResponseBase() {
    /**
     * Retry is decided from result and errorCode only, and the GPS list contents are not
     * consulted.
     */
    override fun isRetryErrorCode(): Boolean = super.isRetryErrorCode(result, errorCode)
}
