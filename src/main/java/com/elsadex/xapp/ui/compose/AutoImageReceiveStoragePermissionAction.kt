/*
 * Decides what a tap on the auto-image notification does. If viewModel.checkStoragePermission
 * passes, it calls onTapNotification. Otherwise it shows the FileMediaForWrite permission
 * pre-alert with the application context.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.UiUtils

class AutoImageReceiveStoragePermissionAction(
    private val viewModel: AppMainViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : () -> Unit {
    override fun invoke() {
        if (viewModel.checkStoragePermission()) {
            viewModel.onTapNotification()
        } else {
            // The launcher is passed so that the permission flow's ActivityResult reaches the
            // callback that registered it; nothing else runs here after the alert.
            UiUtils.showPermissionPreAlert(
                launcher,
                MainApplication.context,
                PermitConfirmScreenType.FileMediaForWrite
            )
        }
    }
}
