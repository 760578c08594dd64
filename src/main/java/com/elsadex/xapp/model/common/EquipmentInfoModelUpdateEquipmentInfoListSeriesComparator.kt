/*
 * Sorts series entries by the rank that the supplied map gives each series name.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.jsonentity.Series
import java.util.Comparator

@SuppressWarnings("LocalVariableName", "MagicNumber")
class EquipmentInfoModelUpdateEquipmentInfoListSeriesComparator(
    private val equipmentSeriesOrder: Map<String, Int>
) : Comparator<Series> {
    override fun compare(lhs: Series, rhs: Series): Int {
        // Series missing from the map look up as null, and compareValues puts null first. For
        // example, {X:1} with an unknown Y yields Y, then X.
        return compareValues(equipmentSeriesOrder[lhs.series], equipmentSeriesOrder[rhs.series])
    }
}
