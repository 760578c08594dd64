/*
 * Sets the view model's isShowFWUserPolicyActivity flag when click events are enabled; otherwise
 * the tap does nothing.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

internal class UserPolicyAction(
    private val viewModel: FWUpdateViewModel
) : () -> Unit {
    override fun invoke() {
        if (viewModel.isEnableClickEvent()) {
            viewModel.isShowFWUserPolicyActivity = true
        }
    }
}
