/*
 * Hands a Compose activity-result launcher to UiUtils, which starts the terminal function
 * activation screen for the chosen TerminalFunctionType.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.ui.common.UiUtils

class TerminalFunctionActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context, terminalFunctionType : TerminalFunctionType) {
        // The result callback belongs to whoever registered the launcher.
        UiUtils.showTerminalFunctionActivationActivity(launcher, context, terminalFunctionType)
    }
}
