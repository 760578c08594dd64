/*
 * Opens the pairing screen through the supplied result launcher, so the caller gets its result
 * back.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.ui.pairing.PairingActivity

class PairingActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {

    fun launch(context: Context) {
        val intent = Intent(context, PairingActivity::class.java).apply {
            // With these flags, a PairingActivity already in the task is reused, and the
            // activities above it are cleared.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        launcher.launch(intent)
    }

}
