/*
 * Draws one grid row as a lazy list item by handing the row's images and grid settings to
 * ImageRowContents; the LazyItemScope receiver is not used.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

class ImageGridItemRowContent(
    private val viewModel: ActivityPhotoListViewModel,
    private val list: List<ImageInfo>,
    private val imageGridInfo: ImageGridInfo
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        ImageRowContents(viewModel, list, imageGridInfo)
    }
}
