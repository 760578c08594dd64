/*
 * Forwards a cancel tap to the transfer view model only while isDidTapCancelBtn is set.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel

internal class CancelTransferAction(
    private val viewModel: FWTransferViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (viewModel.isDidTapCancelBtn) {
            // The context must resolve to an activity, or the !! throws.
            viewModel.didTapCancelButton(getActivity(context)!!)
        }
    }
}
