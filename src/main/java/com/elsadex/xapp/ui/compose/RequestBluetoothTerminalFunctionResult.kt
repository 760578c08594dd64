/*
 * Shows the system dialog that asks the user to turn Bluetooth on, and returns the answer through
 * the supplied launcher.
 */
package com.elsadex.xapp.ui.compose

import android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.ui.AppMainViewModel

class RequestBluetoothTerminalFunctionResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {

    fun launch(viewModel: AppMainViewModel) {
        // The pending-request flag is cleared before the dialog opens, so it stays cleared
        // whatever the user answers.
        viewModel.needsBluetoothFunctionRequest = false
        val intent = Intent(ACTION_REQUEST_ENABLE)
        launcher.launch(intent)
    }

}
