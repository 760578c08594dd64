/*
 * Sorts download file infos by downloadDate with the newest first, since compareValues receives
 * the arguments in swapped order.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.entity.DownloadEquipmentFileInfo

class DownloadEquipmentFileDateComparator : Comparator<DownloadEquipmentFileInfo> {
	override fun compare(o: DownloadEquipmentFileInfo, o1: DownloadEquipmentFileInfo): Int {
		return compareValues(o1.downloadDate, o.downloadDate)
	}
}
