/*
 * Decoded JSON reply holding the result, error fields, a status and month log entries, with every
 * field defaulted so absent keys still decode.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class LogDownloadProgressResponseEntity(
        @SerialName("Result")
        var result: String = "",
        @SerialName("ErrorCode")
        var errorCode: String? = null,
        @SerialName("ErrorMessage")
        var errorMessage: String? = null,
        var ProgressStatus: String? = null,
        @SerialName("MonthLogInfoList")
        var monthLogInfoList: List<MonthLogInfoEntity>? = null
) : AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        // The retry decision comes from the base check applied to result and errorCode.
        return super.isRetryErrorCode(result, errorCode)
    }
}
