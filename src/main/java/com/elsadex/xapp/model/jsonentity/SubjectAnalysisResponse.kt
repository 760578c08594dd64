package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * 検出被写体の登録指示 レスポンスデータ
 */
@Serializable
data class SubjectAnalysisResponse(
    var Result: String="",
    var ErrorCode: String?="",
    var ErrorMessage: String?="",
) : AbstractResponseBase() {
    /**
     * Retry decision comes from the base check applied to this response's Result and ErrorCode.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
