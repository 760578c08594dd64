/*
 * Kebab-menu button handler. It logs the KebabMenuTap event, then calls onClickShowKebabMenu with
 * the view model.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.analytics.firebase.ButtonKind

class ImportImageKebabMenuAction(
    private val viewModel: ImportImageViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loggingTapEvent(
            ButtonKind.ImportImage.ThumbnailList.KebabMenuTap
        )
        onClickShowKebabMenu(viewModel)
    }
}
