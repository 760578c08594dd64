/*
 * Orders entries by descending downloadDate through swapped compareValues arguments, putting null
 * dates last; null elements throw NullPointerException.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.entity.DownloadCameraFileInfo

class RemovedMovieVersionComparator<T> : java.util.Comparator<DownloadCameraFileInfo> {

    override fun compare(o1: DownloadCameraFileInfo?, o2: DownloadCameraFileInfo?): Int {
        return compareValues(o2!!.downloadDate, o1!!.downloadDate)
    }
}
