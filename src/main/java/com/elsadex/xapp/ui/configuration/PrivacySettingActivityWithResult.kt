/*
 * Opens PrivacySettingActivityForBoot from the configuration screen through a result launcher,
 * with a horizontal slide-in animation.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType

class PrivacySettingActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context) {
        val intent = Intent(context, PrivacySettingActivityForBoot::class.java)
        // If an instance is already in the task, CLEAR_TOP removes the activities above it, and
        // SINGLE_TOP hands it this intent through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("TRANSITION_SOURCE", ActivityType.Configuration)
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        launcher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(context as Activity, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit))
    }
}
