/*
 * Opens UserInfoConfigActivity through a Compose-registered launcher with a horizontal slide and
 * no extras; the result goes to the launcher's callback.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R

class UserInfoConfigActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    fun launch(context: Context) {
        val intent = Intent(context, UserInfoConfigActivity::class.java)
        intent.apply {
            // If an instance is already on the stack, activities above it are cleared and it is
            // reused rather than recreated.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_horizontal_open_enter,
                R.anim.anim_horizontal_open_exit,)
        )
    }
}
