package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Jsonデコードクラス：ユーザー削除の結果を格納するクラス
 * <br>
 */
@Serializable
data class UserDeleteResponse(
	@SerialName("Result")
	var result: String = "",
	@SerialName("ErrorCode")
	var errorCode: String? = "",
	@SerialName("ErrorMessage")
	var errorMessage: String? = ""
) : AbstractResponseBase() {
	/**
	 * リトライ対象のエラーか判定します。<br>
	 * @return リトライの必要性
	 */
	override fun isRetryErrorCode(): Boolean =
		super.isRetryErrorCode(result, errorCode)
}
