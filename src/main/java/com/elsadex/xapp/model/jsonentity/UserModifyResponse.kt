package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * 会員情報更新レスポンス型クラス
 */
@Serializable
data class UserModifyResponse(
        var Result: String = "",
        var ErrorCode: String? = "",
        var ErrorMessage: String? = ""
) : AbstractResponseBase() {

    /**
     * エラーコードがリトライの必要なものならtrueを返す
     * @return Boolean
     */
    override fun isRetryErrorCode(): Boolean {
        // ErrorCode arrives null only from an explicit JSON null; an absent field stays empty.
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
