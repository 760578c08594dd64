/*
 * Opens the location update interval screen through a result launcher supplied by the caller, so
 * the caller gets that screen's ActivityResult back. launch builds the intent, tags where it came
 * from and plays a horizontal slide animation.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R

class LocationUpdateIntervalActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context) {
        val intent = Intent(context, LocationUpdateIntervalActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            putExtra("TRANSITION_SOURCE", "LocationInformation")
        }
        // The context is cast to Activity, so calling launch with a non-Activity context throws
        // ClassCastException.
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_horizontal_open_enter,
                R.anim.anim_horizontal_open_exit,
            ),
        )
    }
}
