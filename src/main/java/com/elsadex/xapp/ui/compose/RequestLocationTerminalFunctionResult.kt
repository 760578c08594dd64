/*
 * Checks the device location settings through Play services, against a balanced-power request.
 * When the settings fall short in a way the system can resolve, it launches the resolution dialog
 * through the supplied launcher. launch clears the view model's pending flag first, and only the
 * failure path of the check does anything.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.AppMainViewModel
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

class RequestLocationTerminalFunctionResult(
    private val  launcher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>
) {

    fun launch(activity: Activity, viewModel: AppMainViewModel) {
        viewModel.needsLocationFunctionRequest = false
        val locationRequest = LocationRequest.create().apply {
            // The interval is 10000 ms, which is 10 seconds; the request only serves to state the
            // settings to check.
            interval = 10000
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder()
            .setAlwaysShow(true)
            .addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(builder.build())
        // Only failure is handled, so when the settings already satisfy the request, no dialog is
        // shown.
        task.addOnFailureListener(this::onFailure)
    }

    private fun onFailure(exception: Exception) {
        // Failures that carry no resolution are ignored; resolvable ones supply the IntentSender
        // for the system dialog.
        if(exception !is ResolvableApiException) return
        try {
            val request = IntentSenderRequest.Builder(exception.resolution).build()
            launcher.launch(request)
        } catch (e: Exception) {
            // An error while building or launching the request is logged and not rethrown.
            LogUtil.log(javaClass.simpleName, Throwable().stackTrace[1].methodName, e.message ?: "")
        }
    }

}
