/*
 * Hands a fresh UserPolicyAction for the same view model to MainApplication.debounceClicks instead
 * of setting the policy flag directly.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

internal class UserPolicyClickAction(
    private val viewModel: FWUpdateViewModel
) : () -> Unit {
    override fun invoke() {
        MainApplication.debounceClicks(
            UserPolicyAction(viewModel = viewModel)
        )
    }
}
