/*
 * Sends the view model's temporary summarize image to other apps through the system share chooser,
 * using a launcher from the caller so that any result goes back to it.
 */
package com.elsadex.xapp.ui.activity

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import com.elsadex.xapp.MainApplication

class ShareSheetActivityWithResult(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    private val launcher = launcher

    public fun launch(viewModel: ActivityViewModel) {
        val file = viewModel.tempSummarizeFile ?: return
        var sendIntent = Intent()
        sendIntent.setAction("android.intent.action.SEND")
        sendIntent.setType("image/jpeg")
        // The authority must match the app's declared file provider, and getUriForFile throws for
        // files outside its configured paths.
        val fileURI = FileProvider.getUriForFile(MainApplication.context, MainApplication.context.packageName + ".fileprovider", file)
        sendIntent.putExtra("android.intent.extra.STREAM", fileURI)
        this.launcher.launch(Intent.createChooser(sendIntent, null))
    }
}
