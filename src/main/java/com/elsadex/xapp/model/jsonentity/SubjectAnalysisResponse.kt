/*
 * Holds the server's reply to a subject-registration request, with empty-string defaults for
 * missing fields, and passes its result and error code to the base class retry check.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 検出被写体の登録指示 レスポンスデータ
 */
@Serializable
data class SubjectAnalysisResponse(
    @SerialName("Result")
    var result: String="",
    @SerialName("ErrorCode")
    var errorCode: String?="",
    @SerialName("ErrorMessage")
    var errorMessage: String?="",
) : AbstractResponseBase() {
    /**
     * Delegates to the base overload; errorCode is null only when the JSON sends an explicit null.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(result, errorCode)
    }
}
