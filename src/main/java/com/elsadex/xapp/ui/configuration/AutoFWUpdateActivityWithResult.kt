/*
 * Wraps an activity-result launcher so that a caller can open AutoFWUpdateActivity with a
 * horizontal slide animation and get its result through the launcher's callback. The launch method
 * builds an intent that reuses or clears down to an existing instance, tags it with a transition
 * source, and then starts it.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R

class AutoFWUpdateActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent ,
                                        ActivityResult>
) {
    fun launch(context: Context) {
        val intent = Intent(context, AutoFWUpdateActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or // singleTop属性に対応するためのフラグ
                    Intent.FLAG_ACTIVITY_CLEAR_TOP // このフラグをつけて起動されるとbackStackに積まれていたものが削除される
            putExtra("TRANSITION_SOURCE", "AutoFWUpdate")
        }
        // The cast throws unless the given context is an Activity.
        val option = ActivityOptionsCompat.makeCustomAnimation(
            context as Activity,
            R.anim.anim_horizontal_open_enter,
            R.anim.anim_horizontal_open_exit
        )
        launcher.launch(intent, option)
    }
}
