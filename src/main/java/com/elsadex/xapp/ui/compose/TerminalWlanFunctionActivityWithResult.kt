/*
 * Starts the terminal function activation screen through a Compose activity-result launcher, so
 * the result comes back to the callback registered with that launcher.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationActivity

class TerminalWlanFunctionActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context) {
        // No extras are set on this intent.
        launcher.launch(
            Intent(context, TerminalFunctionActivationActivity::class.java)
        )
    }
}
