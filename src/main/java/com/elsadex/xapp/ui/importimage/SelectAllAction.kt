/*
 * Select-all handler. It logs the AllSelect tap and sets isCheckedChangeScreenEvent before calling
 * onClickSelectAll with true.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.analytics.firebase.ButtonKind

class SelectAllAction(
    private val viewModel: ImportImageViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.AllSelect)
        viewModel.isCheckedChangeScreenEvent = true
        onClickSelectAll(viewModel, true)
    }
}
