/*
 * Maps the JSON reply to a member update from its Result, ErrorCode and ErrorMessage keys, and
 * leaves the retry decision to the base class.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 会員情報更新レスポンス型クラス
 */
@Serializable
data class UserModifyResponse(
        @SerialName("Result")
        var result: String = "",
        @SerialName("ErrorCode")
        var errorCode: String? = "",
        @SerialName("ErrorMessage")
        var errorMessage: String? = ""
) : AbstractResponseBase() {

    /**
     * エラーコードがリトライの必要なものならtrueを返す
     * @return Boolean
     */
    override fun isRetryErrorCode(): Boolean {
        // Hands result and the nullable errorCode to the base class's two-argument check.
        return super.isRetryErrorCode(result, errorCode)
    }
}
