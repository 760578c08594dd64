/*
 * Handles a tap outside the kebab menu's text. It clears isShowKebabMenu, logs the tap, then logs
 * a common screen event with true.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.analytics.firebase.ButtonKind

class KebabMenuDismissAction(
    private val viewModel: ImportImageViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.isShowKebabMenu.value = false
        viewModel.loggingTapEvent(ButtonKind.ImportImage.KebabMenu.TapOutOfTextArea)
        loggingCommonScreenEvent(viewModel, true)
    }
}
