/*
 * Wraps an activity result launcher so that InitializingAppActivity is started with the aborted
 * flag false and with no-move animations for entering and leaving.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R

class InitializingAppActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {

    /**
     * Activity startup process
     *
     * @param context [Context]
     */
    fun launch(context: Context) {
        val intent = Intent(context, InitializingAppActivity::class.java).apply {
            // With CLEAR_TOP and SINGLE_TOP, if an instance is already in the task, the activities
            // above it are cleared and that instance gets the intent instead of being recreated.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("KEY_INITIALIZING_APP_DID_ABORTED", false)
        }
        val animBundle = ActivityOptionsCompat.makeCustomAnimation(
            context,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_no_move
        )
        launcher.launch(input = intent, options = animBundle)
    }

}
