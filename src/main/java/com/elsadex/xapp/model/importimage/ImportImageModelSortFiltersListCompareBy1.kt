/*
 * A Comparator that orders device properties by the values sortSearchMode gives for their property
 * codes; compareValues places a null before any value.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.ffir.DevicePropBase
import kotlin.comparisons.compareValues

// 表示順に昇順
class ImportImageModelSortFiltersListCompareBy1<T> : Comparator<DevicePropBase> {
    override fun compare(a: DevicePropBase, b: DevicePropBase): Int =
        compareValues(    // 大小比較
            sortSearchMode[a.devicePropertyCode],
            sortSearchMode[b.devicePropertyCode]
        )
}
