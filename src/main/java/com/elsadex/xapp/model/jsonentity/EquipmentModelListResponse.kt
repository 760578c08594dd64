package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * 機材メーカーモデルリスト取得結果
 *
 */
@Serializable
data class EquipmentModelListResponse(
    var Result: String,
    var ErrorCode: String? = null,
    var ErrorMessage: String? = null,
    var SeriesList: List<Series>? = null
): AbstractResponseBase() {
    /**
     * Retry eligibility depends only on Result and ErrorCode; the base class decides which
     * combinations allow a retry.
     */
    override fun isRetryErrorCode(): Boolean {
        return super.isRetryErrorCode(this.Result, this.ErrorCode)
    }
}
