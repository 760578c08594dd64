/*
 * Serializable pair of lists, unsigned filter values and integer condition codes, with JSON keys
 * matching the property names and both lists empty by default.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class FilterValue(
    var FilterValueList: List<ULong> = listOf(),
    var TypeCalcConditionList: List<Int> = listOf()
)
