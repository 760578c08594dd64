/*
 * Holds the decoded reply to a file upload reception request; absent Result or error keys decode
 * as empty strings, and an absent upload list stays null.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FileUploadReceptionResponse(
    // 結果値
    @SerialName("Result")
    var result: String = "",
    // エラーコード
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    // エラーメッセージ
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    // ファイルアップロードリスト
    var FileUploadList: List<PrintsGiftsFileUpload>? = null
    ) : AbstractResponseBase() {
    /**
     * リトライするエラーコードか
     * @return true で リトライする
     */
    override fun isRetryErrorCode(): Boolean {
    // The retry decision is delegated to the base class, using this reply's result and error code.
    return super.isRetryErrorCode(result, errorCode)
    }
}
