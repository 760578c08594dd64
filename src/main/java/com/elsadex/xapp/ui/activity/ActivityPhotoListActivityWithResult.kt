/*
 * Opens the photo list screen through a caller-supplied result launcher, playing a horizontal open
 * animation.
 */
package com.elsadex.xapp.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewActivity

class ActivityPhotoListActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context) {
        val intent = Intent(context, ActivityPhotoListViewActivity::class.java)
        // Together these bring an existing photo list instance to the top rather than stacking a
        // new copy.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        // The cast requires an Activity context; an application context would throw
        // ClassCastException.
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_horizontal_open_enter,
                R.anim.anim_horizontal_open_exit
            )
        )
    }
}
