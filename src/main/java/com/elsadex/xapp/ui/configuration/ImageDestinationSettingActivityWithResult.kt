/*
 * Starts ImageDestinationSettingActivity through a Compose activity-result launcher, whose
 * callback receives the result and any SystemError extra.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R

class ImageDestinationSettingActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {

    fun launch(context: Context) {
        val intent = Intent(context, ImageDestinationSettingActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and drops the
        // activities above it, instead of stacking a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("TRANSITION_SOURCE", "ImageDestinationSetting")
        val optionsCompat: ActivityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(
            context as Activity,
            R.anim.anim_horizontal_open_enter,
            R.anim.anim_horizontal_open_exit
        )
        launcher.launch(intent, optionsCompat)
    }
}
