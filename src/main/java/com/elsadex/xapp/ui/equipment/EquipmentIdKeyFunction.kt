/*
 * Returns an item's equipment id as its list key, ignoring the index.
 */
package com.elsadex.xapp.ui.equipment

import com.elsadex.xapp.model.dao.EquipmentInfoCell

internal class EquipmentIdKeyFunction : Function2<Int, EquipmentInfoCell, Any> {
    override fun invoke(_index: Int, info: EquipmentInfoCell): Any {
        return info.equipmentId
    }
}
