/*
 * Draws a single image cell centered in its parent Box. The inner Box is aligned to the parent's
 * center and centers its own content, and imageGridInfo.onClick is passed to ImageCompose as the
 * tap handler.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

class ImageRowBoxContent(
    private val viewModel: ActivityPhotoListViewModel,
    private val imageInfo: ImageInfo,
    private val imageGridInfo: ImageGridInfo
) {
    @Composable
    operator fun BoxScope.invoke() {
        Box(
            modifier = Modifier.align(Alignment.Center),
            contentAlignment = Alignment.Center
        ) { ImageCompose(viewModel, imageInfo, imageGridInfo.onClick) }
    }
}
