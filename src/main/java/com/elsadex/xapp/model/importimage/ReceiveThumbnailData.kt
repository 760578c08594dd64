/*
 * Pairs a decoded thumbnail bitmap with its object handle and list index.
 */
package com.elsadex.xapp.model.importimage

import androidx.compose.ui.graphics.ImageBitmap

data class ReceiveThumbnailData(var handle: Int, var index: Int, var image: ImageBitmap)
