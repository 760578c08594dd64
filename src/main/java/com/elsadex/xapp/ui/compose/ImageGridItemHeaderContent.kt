/*
 * Draws a section header as a lazy list item. The selected flag comes from the displayImageList
 * entry whose date matches, not from imageInfoList itself, and it is false when no entry matches.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

class ImageGridItemHeaderContent(
    private val imageInfoList: ImageInfoListByDate,
    private val viewModel: ActivityPhotoListViewModel,
    private val displayImageList: List<ImageInfoListByDate>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val selected = displayImageList.firstOrNull { it.date == imageInfoList.date }?.selected ?: false
        ImageGridHeader(imageInfoList, viewModel, selected)
    }
}
