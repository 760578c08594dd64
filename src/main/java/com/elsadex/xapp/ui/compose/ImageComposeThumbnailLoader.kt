/*
 * Builds a thumbnail for one still image or video file and publishes the outcome to Compose state.
 * Stills go through a shared helper, and videos use the platform video thumbnail call. A bitmap is
 * shown and cached by file path. No bitmap marks the item corrupt in the view model and flags it
 * as broken.
 */
package com.elsadex.xapp.ui.compose

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.util.Size
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel
import java.io.File

suspend fun loadImageThumbnail(
    imageInfo: ImageInfo,
    viewModel: ActivityPhotoListViewModel,
    thumbnailImage: MutableState<ImageBitmap?>,
    isBrokenImage: MutableState<Boolean>,
) {
    val bitmap: Bitmap?
    if (imageInfo.isStill) {
        bitmap = Utils.createStillImageThumbnail(imageInfo.filePath)
    } else {
        // Any exception from the video thumbnail call becomes null, so a failed video takes the
        // same corrupt path as a missing bitmap; 640 by 640 is the requested size.
        bitmap = try {
            ThumbnailUtils.createVideoThumbnail(
                File(imageInfo.filePath),
                Size(640, 640),
                null
            )
        } catch (e: Exception) {
            null
        }
    }

    if (bitmap != null) {
        thumbnailImage.value = bitmap.asImageBitmap()

        MainApplication.memoryCache.put(imageInfo.filePath, bitmap)
    } else {
        viewModel.setCorrupt(imageInfo.index)
        isBrokenImage.value = true
    }
}
