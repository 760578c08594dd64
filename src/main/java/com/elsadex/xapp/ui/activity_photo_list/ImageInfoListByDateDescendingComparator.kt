/*
 * Swapping o1 and o2 in compareValues inverts the natural order of date.
 */
package com.elsadex.xapp.ui.activity_photo_list

import com.elsadex.xapp.ui.compose.ImageInfoListByDate

/** Sorts timeline sections newest first (descending [ImageInfoListByDate.date]). */
private class ImageInfoListByDateDescendingComparator : Comparator<ImageInfoListByDate> {
    /**
     * For example, with dates 1 and 2, compare(date1, date2) is compareValues(2, 1), which is
     * positive, so the date-2 section sorts first.
     */
    override fun compare(
        o1: ImageInfoListByDate,
        o2: ImageInfoListByDate,
    ): Int = compareValues(o2.date, o1.date)
}
