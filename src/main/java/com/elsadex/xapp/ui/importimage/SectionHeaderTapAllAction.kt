/*
 * Tap handler for a section header's select-all: it selects the section's thumbnails by shooting
 * date, passing true, and logs the tap, unless initialization is running.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.analytics.firebase.ButtonKind

//--------------------------------------------------------------------------------------------------
// SectionHeaderTapAllAction
//

class SectionHeaderTapAllAction(
    private val isInitializing: Boolean,
    private val viewModel: ImportImageViewModel,
    private val shootingDate: String
) : () -> Unit {

    override fun invoke() {
        // isInitializing is read only at construction, so taps during initialization are ignored
        // only if the handler was built then.
        if (!isInitializing) {
            viewModel.selectThumbBySection(shootingDate, true)
            viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.SectionHeaderTap)
        }
    }

}
