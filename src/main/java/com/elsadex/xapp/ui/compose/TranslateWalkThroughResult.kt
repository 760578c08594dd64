/*
 * Starts WalkThroughActivity for a result through a Compose launcher, tells it which view to show,
 * and uses a vertical open animation.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

class TranslateWalkThroughResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context : Context, whichView: WhichWalkThroughView) {
        // WalkThrough画面へ遷移
        val intent = Intent(context, WalkThroughActivity::class.java)
        intent.putExtra("whichView", whichView)
        // The context must be an Activity, or the cast throws. The new screen enters with the
        // vertical open animation while the calling screen stays still.
        val option = ActivityOptionsCompat.makeCustomAnimation(context as Activity,R.anim.anim_vertical_open_enter,R.anim.anim_vertical_no_move)
        launcher.launch(intent, option)
    }
}
