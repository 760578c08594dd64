package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names are capitalised to match the JSON keys as they stand. TableIndex and BitNo are
 * optional and default to null when absent.
 */
@Serializable
data class EquipmentInfoModelList(
    var Model: String,
    var NameDict: Map<String, Map<String, String>>,
    var TargetCountryList: String,
    var ColorVariationList: MutableList<ColorVariation>,
    var TableIndex: UByte? = null,
    var BitNo: ULong? = null
) {
    /**
     * Returns a copy whose NameDict and ColorVariationList can be changed without touching this
     * instance. Strings and unsigned numbers are immutable, so they are shared.
     */
    fun clone(): EquipmentInfoModelList {
        // NameDict のクローンを作成
        val clonedNameDict = cloneNameDict(NameDict)

        // ColorVariationList のクローンを作成
        val clonedColorVariationList = cloneColorVariationList(ColorVariationList)

        // EquipmentInfoModelList のクローンを作成
        return EquipmentInfoModelList(
            Model = Model,
            NameDict = clonedNameDict,
            TargetCountryList = TargetCountryList,
            ColorVariationList = clonedColorVariationList,
            TableIndex = TableIndex,
            BitNo = BitNo
        )
    }

    private fun cloneNameDict(original: Map<String, Map<String, String>>): Map<String, Map<String, String>> {
        val clonedNameDict = mutableMapOf<String, MutableMap<String, String>>()
        for ((key, value) in original) {
            // Copies each inner map, so the clone owns its inner maps as well as the outer one.
            clonedNameDict[key] = value.toMutableMap()
        }
        return clonedNameDict
    }

    private fun cloneColorVariationList(original: MutableList<ColorVariation>): MutableList<ColorVariation> {
        val clonedList = mutableListOf<ColorVariation>()
        for (e in original) {
            // Each element is cloned, not only the list.
            clonedList.add(e.clone())
        }
        return clonedList
    }
}
