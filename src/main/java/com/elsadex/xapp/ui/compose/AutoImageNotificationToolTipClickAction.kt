/*
 * Tooltip tap handler: it resets the toast-related flags, then passes a
 * ShowAutoImageNotificationPermissionAction built on the same launcher to
 * MainApplication.debounceClicks.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.common.UiUtils

class AutoImageNotificationToolTipClickAction(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : (Int) -> Unit {
    /**
     * The Int argument is never read, so every value starts the same flow.
     */
    override fun invoke(value: Int) {
        UiUtils.resetToastRelatedFlags()
        MainApplication.debounceClicks(ShowAutoImageNotificationPermissionAction(launcher))
    }
}
