/*
 * Predicate that returns true for an ImportImageData whose index equals the captured ImageInfo's
 * index.
 */
package com.elsadex.xapp.ui.activity_photo_list

import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.ui.compose.ImageInfo

private class ImageInfoIndexMatcher(
    private val imageInfo: ImageInfo,
) : (ImportImageData) -> Boolean {
    override fun invoke(it: ImportImageData) = it.index == imageInfo.index
}
