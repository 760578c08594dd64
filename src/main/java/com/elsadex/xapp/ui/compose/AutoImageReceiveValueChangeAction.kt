/*
 * Value-change handler for the auto-image receive control: it clears a pending finishing-app
 * toast, then debounces the storage-permission check.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.AppMainViewModel

class AutoImageReceiveValueChangeAction(
    private val viewModel: AppMainViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : (Int) -> Unit {
    /**
     * newValue is never read, so every change runs the same permission check whatever value was
     * picked.
     */
    override fun invoke(newValue: Int) {
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        MainApplication.debounceClicks(AutoImageReceiveStoragePermissionAction(viewModel, launcher))
    }
}
