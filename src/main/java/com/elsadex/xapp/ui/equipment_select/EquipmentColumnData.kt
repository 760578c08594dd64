/*
 * Describes one row of the equipment selection list: its kind, its payload, an optional divider
 * height and the modifier for its cell.
 */
package com.elsadex.xapp.ui.equipment_select

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class EquipmentColumnData(
    columnType: SelectEquipmentListColumnType,
    columnData: Any? = null,
    dividerHeight: Dp? = null,
    modifier: Modifier = Modifier
) {
    val type: SelectEquipmentListColumnType = columnType
    val subData: Any? = columnData
    val height: Dp? = dividerHeight
    val cellModifier: Modifier = modifier
}
