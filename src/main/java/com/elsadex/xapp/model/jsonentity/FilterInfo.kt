package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Decoding fails if FilterInfoList is absent; a missing ListCalcCondition becomes 0.
 */
@Serializable
data class FilterInfo(
    var FilterInfoList: List<FilterValue>,
    var ListCalcCondition: Int = 0
) {
}
