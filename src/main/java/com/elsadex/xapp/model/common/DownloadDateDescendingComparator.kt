/*
 * Sorts newest first by swapping the arguments to compareValues. If downloadDate can be null,
 * those entries come last.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.entity.DownloadCameraFileInfo

/**
 * Compare [DownloadCameraFileInfo] by Download date.
 *
 */
internal class DownloadDateDescendingComparator : Comparator<DownloadCameraFileInfo> {
    override fun compare(info1: DownloadCameraFileInfo, info2: DownloadCameraFileInfo): Int {
        // Descending order
        return compareValues(info2.downloadDate, info1.downloadDate)
    }
}
