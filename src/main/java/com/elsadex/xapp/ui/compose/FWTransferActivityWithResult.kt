/*
 * Starts FWTransferActivity through a Compose-managed result launcher, passing the calling
 * screen's name and a custom transition; the result returns to the callback registered with the
 * launcher.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.fw_update.FWTransferActivity

class FWTransferActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context, screenKindName: String) {
        val intent = Intent(context, FWTransferActivity::class.java).apply {
            // The caller's screen name travels as a plain string extra under the BEFORE_SCREEN
            // key.
            putExtra("BEFORE_SCREEN", screenKindName)
        }

        // The same animation resource is given for both the enter and exit transitions.
        val options = ActivityOptionsCompat.makeCustomAnimation(
            context,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_no_move
        )
        launcher.launch(intent, options)
    }
}
