/*
 * Serializable record pairing a model name with a filter index and bit number, using capitalized
 * JSON keys.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FilterManagerInfo(
    @SerialName("ModelName")
    var modelName: String,
    @SerialName("FilterIndex")
    var filterIndex: Int,
    @SerialName("BitNo")
    var bitNo: Int
)
