/*
 * Row kinds the equipment selection list builds: headers, text rows, image rows and the footer.
 */
package com.elsadex.xapp.ui.equipment_select

enum class SelectEquipmentListColumnType {
    Header,
    TextColumn,
    ImageTextColumn,
    Footer
}
