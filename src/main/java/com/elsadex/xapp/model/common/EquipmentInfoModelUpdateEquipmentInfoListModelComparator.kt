/*
 * Sorts equipment models by the rank that the supplied map gives each model name.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.jsonentity.EquipmentInfoModelList
import java.util.Comparator

@SuppressWarnings("LocalVariableName", "MagicNumber")
class EquipmentInfoModelUpdateEquipmentInfoListModelComparator(
    private val equipmentModelOrder: Map<String?, Int>
) : Comparator<EquipmentInfoModelList> {
    override fun compare(lhs: EquipmentInfoModelList, rhs: EquipmentInfoModelList): Int {
        // Models missing from the map look up as null, and compareValues ranks null below any
        // number, so unranked models sort first. For example, ranks {A:2, B:1} put B before A.
        return compareValues(equipmentModelOrder[lhs.model], equipmentModelOrder[rhs.model])
    }
}
