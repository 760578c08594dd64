/*
 * Opens TimelinePrintsGiftsActivity through a Compose-managed launcher, with the view model's
 * prints-gifts UID as an extra. The result goes to the launcher's registered callback.
 */
package com.elsadex.xapp.ui.timeline

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.elsadex.xapp.common.TimelinePrintsGiftsKey
import com.elsadex.xapp.ui.timeline_prints_gifts.TimelinePrintsGiftsActivity

class PrintsGiftsActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context, viewModel: TimelineViewModel) {
        val intent = Intent(context, TimelinePrintsGiftsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The UID is read when launch runs, so the extra carries whatever value the view model
        // holds at that moment, keyed by TimelinePrintsGiftsKey.
        intent.putExtra(TimelinePrintsGiftsKey.PrintsGiftsUID.value, viewModel.timelinePrintsGiftsUID)
        launcher.launch(intent)
    }
}
