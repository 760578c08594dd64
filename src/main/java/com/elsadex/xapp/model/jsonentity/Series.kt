/*
 * Maps a series name and its model list to the JSON keys Series and ModelList, and copies itself
 * by cloning each model.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Series(
    @SerialName("Series")
    var series: String,
    @SerialName("ModelList")
    var modelList: List<EquipmentInfoModelList>
) {
    fun clone(): Series {
        return Series(
            series,
            cloneModelList(modelList)
        )
    }

    /**
     * Builds a new list, so adding or removing entries in the copy leaves the original list
     * unchanged.
     */
    private fun cloneModelList(modelList: List<EquipmentInfoModelList>): List<EquipmentInfoModelList> {
        val newList = mutableListOf<EquipmentInfoModelList>()
        modelList.forEach { model ->
            newList.add(model.clone())
        }
        return newList
    }
}
