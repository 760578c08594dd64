/*
 * Logs the check tap, then toggles the import selection of the image on the current page.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.importimage.ImportImageData

internal class ZoomImageCellCheckAction(
    private val viewModel: ZoomImageViewModel,
    private val items: List<ImportImageData>,
    private val page: Int,
): () -> Unit {
    override fun invoke() {
        viewModel.loggingTappedEvent(ButtonKind.ImportImage.ZoomThumbnail.CheckImportTarget)
        // page must be a valid index into items; the new state is that item's selected flag
        // negated.
        viewModel.selectImage(items[page], !items[page].selected)
    }
}
