/*
 * Holds one equipment model entry read from JSON with kotlinx.serialization, and makes a copy of
 * it that does not share its maps or list. clone copies the outer NameDict map and each inner map,
 * clones every ColorVariation into a new list, and passes the strings and nullable numeric fields
 * through unchanged.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the capitalised @SerialName values. TableIndex and BitNo are
 * optional and default to null when absent.
 */
@Serializable
data class EquipmentInfoModelList(
    @SerialName("Model")
    var model: String,
    @SerialName("NameDict")
    var nameDict: Map<String, Map<String, String>>,
    @SerialName("TargetCountryList")
    var targetCountryList: String,
    @SerialName("ColorVariationList")
    var colorVariationList: List<ColorVariation>,
    @SerialName("TableIndex")
    var tableIndex: UByte? = null,
    @SerialName("BitNo")
    var bitNo: ULong? = null
) {
    fun clone(): EquipmentInfoModelList {
        // NameDict のクローンを作成
        val clonedNameDict = cloneNameDict(nameDict)

        // ColorVariationList のクローンを作成
        val clonedColorVariationList = cloneColorVariationList(colorVariationList)

        // EquipmentInfoModelList のクローンを作成
        return EquipmentInfoModelList(
            model = model,
            nameDict = clonedNameDict,
            targetCountryList = targetCountryList,
            colorVariationList = clonedColorVariationList,
            tableIndex = tableIndex,
            bitNo = bitNo
        )
    }

    /**
     * Builds a new outer map and a new mutable copy of each inner map, so edits to the clone's
     * maps leave the original untouched; the string keys and values are shared, and an empty map
     * yields an empty map.
     */
    private fun cloneNameDict(original: Map<String, Map<String, String>>): Map<String, Map<String, String>> {
        val clonedNameDict = mutableMapOf<String, MutableMap<String, String>>()
        for ((key, value) in original) {
            clonedNameDict[key] = value.toMutableMap()
        }
        return clonedNameDict
    }

    /**
     * Keeps the original order; how deep each element is copied depends on ColorVariation.clone.
     */
    private fun cloneColorVariationList(original: List<ColorVariation>): MutableList<ColorVariation> {
        val clonedList = mutableListOf<ColorVariation>()
        for (e in original) {
            clonedList.add(e.clone())
        }
        return clonedList
    }
}
