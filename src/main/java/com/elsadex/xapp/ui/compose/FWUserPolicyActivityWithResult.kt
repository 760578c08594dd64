/*
 * Records the user-policy button tap in analytics through FWUpdateViewModel, then opens
 * FWUserPolicyActivity via a Compose-managed result launcher whose registered callback receives
 * the result.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel
import com.elsadex.xapp.ui.fw_update.FWUserPolicyActivity

class FWUserPolicyActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context, viewModel: FWUpdateViewModel) {
        // The tap is logged before the intent is built, so it is recorded even if the launch
        // fails.
        viewModel.loggingTapEvent(ButtonKind.FWUpdate.Entrance.UserPolicy)
        val intent = Intent(context, FWUserPolicyActivity::class.java)
        launcher.launch(intent)
    }
}
