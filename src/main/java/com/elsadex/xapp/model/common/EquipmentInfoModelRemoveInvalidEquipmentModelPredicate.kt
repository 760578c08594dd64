/*
 * Tests whether a list entry has the same model as the local entry given at construction.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.jsonentity.EquipmentInfoModelList

@SuppressWarnings("LocalVariableName", "MagicNumber")
internal class EquipmentInfoModelRemoveInvalidEquipmentModelPredicate(
    private val localEquipmentModel: EquipmentInfoModelList
) : (EquipmentInfoModelList) -> Boolean {
    override fun invoke(item: EquipmentInfoModelList): Boolean {
        // The test uses == (equals), so entries match by model value, not by object identity.
        return item.model == localEquipmentModel.model
    }
}
