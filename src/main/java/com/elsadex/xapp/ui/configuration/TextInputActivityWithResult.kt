/*
 * Opens TextInputActivity in terminal-name mode through a Compose-registered launcher, with a
 * horizontal slide; the launcher's own callback receives the result.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.common.TextInputViewType

class TextInputActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    fun launch(context: Context) {
        val intent = Intent(context, TextInputActivity::class.java)
        intent.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            // The mode travels as an enum ordinal, so reordering TextInputViewType changes what
            // the receiver sees.
            putExtra(
                "INTENT_VIEW_TYPE",
                TextInputViewType.TERMINAL_NAME.ordinal
            )
        }
        // The cast requires an Activity context; any other Context throws ClassCastException.
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_horizontal_open_enter,
                R.anim.anim_horizontal_open_exit,
            )
        )
    }
}
