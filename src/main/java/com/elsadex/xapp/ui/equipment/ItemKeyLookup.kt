/*
 * Fetches the item at an index and returns the key function's result for both; an out-of-range
 * index throws.
 */
package com.elsadex.xapp.ui.equipment

import com.elsadex.xapp.model.dao.EquipmentInfoCell

internal class ItemKeyLookup(
    private val key: (Int, EquipmentInfoCell) -> Any,
    private val items: List<EquipmentInfoCell>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
