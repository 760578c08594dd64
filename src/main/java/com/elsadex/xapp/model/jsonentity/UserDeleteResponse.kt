package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Jsonデコードクラス：ユーザー削除の結果を格納するクラス
 * <br>
 */
@Serializable
data class UserDeleteResponse(
	var Result: String = "",
	var ErrorCode: String? = "",
	var ErrorMessage: String? = ""
) : AbstractResponseBase() {
	/**
	 * リトライ対象のエラーか判定します。<br>
	 * @return リトライの必要性
	 */
	override fun isRetryErrorCode(): Boolean =
		super.isRetryErrorCode(Result, ErrorCode)
}
