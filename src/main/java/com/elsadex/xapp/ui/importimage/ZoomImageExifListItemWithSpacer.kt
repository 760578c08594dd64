/*
 * Builds the same header-or-value lazy-list item as the plain EXIF entry, then appends 24 dp of
 * bottom space when the entry is the last in the list.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.model.importimage.ExifInfo
import com.elsadex.xapp.model.importimage.ExifItem

/**
 * The index argument must be this entry's position in viewModel.dataSourceList, or the spacer
 * lands on the wrong row.
 */
fun LazyListScope.ZoomImageExifListItemWithSpacer(
    dataSource: ExifInfo,
    viewModel: ZoomImageViewModel,
    index: Int
) {
    item {
        if (dataSource.item == ExifItem.CategoryHeader) {
            ZoomImageExifCategory(dataSource)
        } else {
            // Keys absent from the map show an empty string.
            val data = viewModel.exifDataMap[dataSource.item] ?: ""
            ZoomImageExifItem(dataSource, data)
        }

        // Bottom padding after the last entry of the list
        if (index == viewModel.dataSourceList.size - 1) {
            // With 10 entries, only index 9 satisfies size - 1 and gets the spacer.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
