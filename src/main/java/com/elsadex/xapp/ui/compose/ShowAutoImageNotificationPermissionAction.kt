/*
 * Starts the notification permission flow for auto-image transfer. It logs a tap on the tooltip
 * text, then shows the NotificationForAutoImage pre-alert with the application context.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.UiUtils

class ShowAutoImageNotificationPermissionAction(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : () -> Unit {
    override fun invoke() {
        // The tap is logged under the same screen kind as the tooltip cancel, but with the
        // tooltip-text button id, and before the alert is shown.
        AnalyticsDataCollector.tapped(
            ScreenKind.CameraConnectAutoImageNotificationToolTip,
            ButtonKind.CameraConnect.CameraCard.AutoImageNotificationToolTipText.id,
        )
        // The launcher comes in through AutoImageNotificationToolTipClickAction, which runs this
        // class through debounceClicks, so any result goes back to the composable that registered
        // the launcher.
        UiUtils.showPermissionPreAlert(
            launcher,
            MainApplication.context,
            PermitConfirmScreenType.NotificationForAutoImage
        )
    }
}
