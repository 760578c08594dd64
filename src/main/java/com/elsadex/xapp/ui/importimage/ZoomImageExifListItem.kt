/*
 * Adds one lazy-list item for an EXIF entry: a category header row, or a value row whose text
 * comes from the view model's EXIF map.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyListScope
import com.elsadex.xapp.model.importimage.ExifInfo
import com.elsadex.xapp.model.importimage.ExifItem

fun LazyListScope.ZoomImageExifListItem(
    dataSource: ExifInfo,
    viewModel: ZoomImageViewModel,
) {
    item {
        if (dataSource.item == ExifItem.CategoryHeader) {
            ZoomImageExifCategory(dataSource)
        } else {
            // Keys absent from the map, as after clearExifDataMap, show an empty string.
            val data = viewModel.exifDataMap[dataSource.item] ?: ""
            ZoomImageExifItem(dataSource, data)
        }
    }
}
