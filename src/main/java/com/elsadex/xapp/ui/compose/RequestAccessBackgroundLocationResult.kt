/*
 * Clears the view model's request flag, then asks for the background location permission through a
 * Compose launcher whose Boolean result reports the grant.
 */
package com.elsadex.xapp.ui.compose

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import com.elsadex.xapp.ui.permit.PermitAppViewModel

class RequestAccessBackgroundLocationResult(private val launcher: ManagedActivityResultLauncher<String, Boolean>) {
    fun launch(viewModel: PermitAppViewModel) {
        viewModel.shouldRequestAccessBackgroundLocation.value = false
        launcher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }
}
