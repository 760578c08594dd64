/*
 * Holds a deserialized equipment model list response, mapping JSON keys to result, error fields
 * and series list, with retry checks done by the base class.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 機材メーカーモデルリスト取得結果
 *
 */
@Serializable
data class EquipmentModelListResponse(
    @SerialName("Result")
    var result: String,
    @SerialName("ErrorCode")
    var errorCode: String? = null,
    @SerialName("ErrorMessage")
    var errorMessage: String? = null,
    @SerialName("SeriesList")
    var seriesList: List<Series>? = null
): AbstractResponseBase() {
    /**
     * Hands this response's result and possibly null error code to the base class overload to
     * decide retry.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(this.result, this.errorCode)
    }
}
