/*
 * Opens the zoom image activity through the given launcher, passing the index of the image to show
 * first.
 */
package com.elsadex.xapp.ui.activity_photo_list

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.ui.importimage.ZoomImageViewActivity

class ZoomImageActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context, currentIndex: Int) {
        val intent = Intent(context, ZoomImageViewActivity::class.java)
        // With these flags, an existing zoom activity is reused and any activities above it are
        // cleared, instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("currentDisplayIndex", currentIndex)
        this.launcher.launch(intent)
    }
}
