package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class MovingDataCancelResponse(
        /** * 結果 */
        var Result : String = "",
        /** * エラーコード */
        var ErrorCode: String? = "",
        /** * エラーメッセージ */
        var ErrorMessage: String? = ""
): AbstractResponseBase() {
        /**
         * Only Result and ErrorCode decide whether to retry; ErrorMessage is never consulted.
         */
        override fun isRetryErrorCode(): Boolean {
                return super.isRetryErrorCode(Result, ErrorCode)
        }
}
