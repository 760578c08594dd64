package com.elsadex.xapp.model.jsonentity

/**
 * Every field has a default, so a response missing any key still decodes.
 */
@kotlinx.serialization.Serializable
data class LogDownloadProgressResponseEntity(
        var Result: String = "",
        var ErrorCode: String? = null,
        var ErrorMessage: String? = null,
        var ProgressStatus: String? = null,
        var MonthLogInfoList: List<MonthLogInfoEntity>? = null
) : AbstractResponseBase() {

    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
