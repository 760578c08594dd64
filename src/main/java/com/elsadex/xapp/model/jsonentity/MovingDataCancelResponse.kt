/*
 * Holds a JSON reply's Result, ErrorCode and ErrorMessage, each defaulting to an empty string when
 * its key is missing, and hands result and error code to the base class's retry check.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MovingDataCancelResponse(
        /** * 結果 */
        @SerialName("Result")
        var result : String = "",
        /** * エラーコード */
        @SerialName("ErrorCode")
        var errorCode: String? = "",
        /** * エラーメッセージ */
        @SerialName("ErrorMessage")
        var errorMessage: String? = ""
): AbstractResponseBase() {
        /**
         * The error message is not passed, so only result and error code decide whether a retry is
         * needed.
         */
        override fun isRetryErrorCode(): Boolean {
                return super.isRetryErrorCode(result, errorCode)
        }
}
