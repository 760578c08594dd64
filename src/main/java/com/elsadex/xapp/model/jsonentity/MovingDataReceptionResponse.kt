package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names match the JSON keys exactly, so renaming one breaks decoding; defaults let absent
 * fields decode without failing.
 */
@Serializable
data class MovingDataReceptionResponse(
  var Result: String = "",
  var ErrorCode:String? = null,
  var ErrorMessage: String? = null,
  var ManageMovingFileUID: String? = null,
  var UploadURL: String? = null,
): AbstractResponseBase() {
  /**
   * APIの戻り値を確認しエラーコードとして適切か検証する
   */
  override fun isRetryErrorCode(): Boolean =
    super.isRetryErrorCode(this.Result, this.ErrorCode)
}
