/*
 * Maps a JSON object to FilterValue entries and a condition number; FilterInfoList must be
 * present, while a missing ListCalcCondition decodes as zero.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FilterInfo(
    @SerialName("FilterInfoList")
    var filterInfoList: List<FilterValue>,
    @SerialName("ListCalcCondition")
    var listCalcCondition: Int = 0
) {
}
