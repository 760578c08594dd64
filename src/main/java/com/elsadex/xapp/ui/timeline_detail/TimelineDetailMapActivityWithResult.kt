/*
 * Opens the timeline detail map screen through a result launcher supplied by the caller. The daily
 * activity UID goes under the plain "UID" extra key, which the receiving activity has to read with
 * that same string.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

class TimelineDetailMapActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    fun launch(context: Context, dailyActivityUID: String) {
        val intent = Intent(
            context, TimelineDetailMapViewActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("UID", dailyActivityUID)
        launcher.launch(intent)
    }
}
