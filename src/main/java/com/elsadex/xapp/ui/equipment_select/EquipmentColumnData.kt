package com.elsadex.xapp.ui.equipment_select

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * One row of the selection list; subData holds whatever payload the row type needs, and a null
 * height leaves sizing to the row.
 */
data class EquipmentColumnData(
    val type: SelectEquipmentListColumnType,
    val subData: Any? = null,
    val height: Dp? = null,
    val cellModifier: Modifier = Modifier
)
