/*
 * Forwards the upload view's cancel tap directly to viewModel.didTapCancelButton, with no
 * analytics logging.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

internal class UploadViewCancelAction(
    private val viewModel: TimelinePrintsGiftsViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.didTapCancelButton()
    }
}
