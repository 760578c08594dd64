/*
 * Starts ZoomImageViewActivity for a result through the given Compose launcher, passing the index
 * of the image to show first.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.elsadex.xapp.ui.importimage.ZoomImageViewActivity

class ZoomImageActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context, currentIndex: Int) {
        val intent = Intent(context, ZoomImageViewActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing ZoomImageViewActivity in the task. It
            // clears the activities above it and hands that instance the new index instead of
            // stacking another copy.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("currentDisplayIndex", currentIndex)
        }
        launcher.launch(intent)
    }
}
