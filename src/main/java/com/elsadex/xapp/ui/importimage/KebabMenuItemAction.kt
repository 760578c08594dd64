/*
 * Handler for one kebab-menu entry, described by a Triple; only its first element, the menu type,
 * is read here.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.importimage.ImportImageKebabMenuType

class KebabMenuItemAction(
    private val kebabMenuInfo: Triple<ImportImageKebabMenuType, Int, Int>,
    private val viewModel: ImportImageViewModel
) : () -> Unit {
    override fun invoke() {
        // The whole body runs inside debounceClicks, so the tap logging and the onClickKebabTag
        // call sit in the same debounced block.
        MainApplication.debounceClicks {
            // Only Layout and Sort log a tap event; any other type skips logging but still reaches
            // onClickKebabTag.
            if (kebabMenuInfo.first == ImportImageKebabMenuType.Layout) {
                viewModel.loggingTapEvent(ButtonKind.ImportImage.KebabMenu.Layout)
            } else if (kebabMenuInfo.first == ImportImageKebabMenuType.Sort) {
                viewModel.loggingTapEvent(ButtonKind.ImportImage.KebabMenu.Sort)
            }
            onClickKebabTag(viewModel, kebabMenuInfo.first)
        }
    }
}
