package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.UiUtils

/**
 * Tap on the expanded tooltip's text: starts the auto image receive when images may be written,
 * otherwise asks for that permission first; the launcher's result starts it once granted.
 */
internal class AutoImageReceiveToolTipTextClick(
    private val viewModel: AppMainViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        UiUtils.resetToastRelatedFlags()
        MainApplication.debounceClicks {
            if (viewModel.checkStoragePermission()) {
                viewModel.onTapNotification()
            } else {
                UiUtils.showPermissionPreAlert(launcher, MainApplication.context, PermitConfirmScreenType.FileMediaForWrite)
            }
        }
    }
}
