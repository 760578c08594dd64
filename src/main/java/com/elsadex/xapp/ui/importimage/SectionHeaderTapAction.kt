/*
 * Tap handler for a section header: it selects the section's thumbnails by shooting date, passing
 * false, and logs the tap, unless initialization is in progress.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.analytics.firebase.ButtonKind

//--------------------------------------------------------------------------------------------------
// SectionHeaderTapAction
//

class SectionHeaderTapAction(
    private val isInitializing: Boolean,
    private val viewModel: ImportImageViewModel,
    private val shootingDate: String
) : () -> Unit {

    override fun invoke() {
        // isInitializing is fixed when the handler is built, so a new handler is needed to reflect
        // a change.
        if (!isInitializing) {
            viewModel.selectThumbBySection(shootingDate, false)
            viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.SectionHeaderTap)
        }
    }

}
