/*
 * Builds a fresh ZoomImageCellCheckAction on each invoke and hands it to
 * MainApplication.debounceClicks instead of running it directly.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.importimage.ImportImageData

internal class ZoomImageCellCheckClick(
    private val viewModel: ZoomImageViewModel, private val items: List<ImportImageData>, private val page: Int
): () -> Unit {
    override fun invoke() {
        MainApplication.debounceClicks(
            ZoomImageCellCheckAction(
                viewModel, items, page
            )
        )
    }
}
