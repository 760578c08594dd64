/*
 * Wraps a Compose activity-result launcher so that it opens WalkThroughActivity on the short
 * shooting-function guide, using a vertical opening transition. The result returns to that
 * launcher's callback.
 */
package com.elsadex.xapp.ui.login

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

class WalkThroughActivityResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context) {
        Intent(context, WalkThroughActivity::class.java).run {
            // The enum goes in as a Serializable extra, so the receiving activity must read it
            // under the same "whichView" key.
            putExtra(
                "whichView",
                WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion
            )
            launcher.launch(
                this,
                ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.anim_vertical_open_enter,
                    R.anim.anim_vertical_no_move
                )
            )
        }
    }
}
