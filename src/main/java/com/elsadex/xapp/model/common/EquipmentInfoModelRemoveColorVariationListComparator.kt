/*
 * Orders downloaded equipment file records newest first by their downloadDate.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.entity.DownloadEquipmentFileInfo
import java.util.Comparator

@SuppressWarnings("LocalVariableName", "MagicNumber")
class EquipmentInfoModelRemoveColorVariationListComparator : Comparator<DownloadEquipmentFileInfo> {
        override fun compare(lhs: DownloadEquipmentFileInfo, rhs: DownloadEquipmentFileInfo): Int {
            // Swapping the arguments reverses the natural order: when rhs is later, the result is
            // positive and lhs sorts after it.
            return compareValues(rhs.downloadDate, lhs.downloadDate)
        }
    }
