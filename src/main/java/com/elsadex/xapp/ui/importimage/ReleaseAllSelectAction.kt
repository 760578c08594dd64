/*
 * Deselect-all handler. It logs the release tap and sets isTappedCancelSelectAllForFirebase before
 * calling onClickSelectAll with false, so the flag is already true during that call.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.analytics.firebase.ButtonKind

class ReleaseAllSelectAction(
    private val viewModel: ImportImageViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.ReleaseAllSelectFromAllSelectButton)
        viewModel.isTappedCancelSelectAllForFirebase = true
        onClickSelectAll(viewModel, false)
    }
}
