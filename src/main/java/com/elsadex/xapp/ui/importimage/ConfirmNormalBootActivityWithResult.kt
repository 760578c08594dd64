/*
 * Wraps a Compose activity result launcher. launch starts ConfirmNormalBootActivity with
 * FROM_IMPORT_IMAGE set to true and a vertical open animation, and the result goes to the
 * launcher's callback.
 */
package com.elsadex.xapp.ui.importimage

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.ConfirmNormalBootActivity

class ConfirmNormalBootActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context) {
        val intent = Intent(context, ConfirmNormalBootActivity::class.java)
        intent.putExtra("FROM_IMPORT_IMAGE", true)
        // Clear-top with single-top reuses an instance already in the task and clears those above
        // it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP)

        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move,
            )
        )
    }
}
