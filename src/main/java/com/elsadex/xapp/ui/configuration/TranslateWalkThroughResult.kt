/*
 * Opens WalkThroughActivity for the chosen WhichWalkThroughView through a Compose-registered
 * launcher, sliding it in vertically while the current screen stays still; the result returns to
 * the launcher's callback.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

import java.io.Serializable

class TranslateWalkThroughResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    fun launch(context: Context, whichView:  WhichWalkThroughView) {
        val intent = Intent(context, WalkThroughActivity::class.java).apply {
            // The cast picks the Serializable overload of putExtra, so the receiver must read it
            // with getSerializableExtra under the same key.
            putExtra("whichView", whichView as Serializable)
        }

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
