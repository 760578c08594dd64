package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the @SerialName values (or the property name), so changing one breaks decoding; defaults let absent
 * fields decode without failing.
 */
@Serializable
data class MovingDataReceptionResponse(
  @SerialName("Result")
  var result: String = "",
  @SerialName("ErrorCode")
  var errorCode:String? = null,
  @SerialName("ErrorMessage")
  var errorMessage: String? = null,
  @SerialName("ManageMovingFileUID")
  var manageMovingFileUID: String? = null,
  @SerialName("UploadURL")
  var uploadURL: String? = null,
): AbstractResponseBase() {
  /**
   * APIの戻り値を確認しエラーコードとして適切か検証する
   */
  override fun isRetryErrorCode(): Boolean =
    super.isRetryErrorCode(this.result, this.errorCode)
}
