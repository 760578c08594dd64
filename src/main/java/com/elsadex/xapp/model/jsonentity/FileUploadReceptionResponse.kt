package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults let a reply that omits fields still decode; FileUploadList stays null when absent.
 */
@Serializable
data class FileUploadReceptionResponse(
    // 結果値
    var Result: String = "",
    // エラーコード
    var ErrorCode: String? = "",
    // エラーメッセージ
    var ErrorMessage: String? = "",
    // ファイルアップロードリスト
    var FileUploadList: List<PrintsGiftsFileUpload>? = null
    ) : AbstractResponseBase() {
    /**
     * リトライするエラーコードか
     * @return true で リトライする
     */
    override fun isRetryErrorCode(): Boolean {
    // The retry decision is delegated to the base class using only Result and ErrorCode.
    return super.isRetryErrorCode(Result, ErrorCode)
    }
}
