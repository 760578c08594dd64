/*
 * Opens LoginActivity through a Compose-managed launcher, so its ActivityResult goes to that
 * launcher's callback.
 */
package com.elsadex.xapp.ui.timeline

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.elsadex.xapp.ui.login.LoginActivity

class LoginActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context) {
        val intent = Intent(context, LoginActivity::class.java)
        // With CLEAR_TOP, an existing LoginActivity in the task is reused and the activities above
        // it are finished. SINGLE_TOP keeps that instance instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        launcher.launch(intent)
    }
}
