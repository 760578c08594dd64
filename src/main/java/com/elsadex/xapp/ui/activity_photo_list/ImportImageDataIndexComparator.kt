/*
 * Gives ImportImageData an index-based comparison for sorting calls such as sortedWith.
 */
package com.elsadex.xapp.ui.activity_photo_list

import com.elsadex.xapp.model.importimage.ImportImageData

/** Orders import rows by ascending [ImportImageData.index]. */
private class ImportImageDataIndexComparator : Comparator<ImportImageData> {
    /**
     * Equal indexes compare as 0, so a stable sort such as sortedWith keeps their relative order.
     * For example, indexes 3, 1, 2 sort to 1, 2, 3.
     */
    override fun compare(
        o1: ImportImageData,
        o2: ImportImageData,
    ): Int = compareValues(o1.index, o2.index)
}
