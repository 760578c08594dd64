package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.ConfirmNormalBootActivity

/**
 * Class that abstracts the logic of ConfirmNormalBoot Activity
 *
 * @param launcher Launcher for startActivityForResult.
 */
class ConfirmNormalBootActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    /**
     * Launch ConfirmNormalBoot Activity.
     *
     * @param context The context of the screen.
     */
    fun launch(context: Context) {
        val intent = Intent(context, ConfirmNormalBootActivity::class.java).apply {
            // A running ConfirmNormalBootActivity is brought to the front instead of a second copy
            // being created.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // The context must be an Activity for the cast below, or the launch throws
        // ClassCastException.
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )
    }
}
