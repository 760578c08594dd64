/*
 * Tests whether a series entry has the same series value as the local one given at construction.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.jsonentity.Series

@SuppressWarnings("LocalVariableName", "MagicNumber")
internal class EquipmentInfoModelRemoveInvalidEquipmentSeriesPredicate(
    private val localEquipmentSeries: Series
    ) : (Series) -> Boolean {
        override fun invoke(item: Series): Boolean {
            // Matching uses == (equals), so it is by value, not identity.
            return item.series == localEquipmentSeries.series
        }
    }
