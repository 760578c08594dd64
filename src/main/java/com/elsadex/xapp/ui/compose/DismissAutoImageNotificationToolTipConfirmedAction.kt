/*
 * Confirmed cancel of the notification tooltip. It logs the cancel tap, clears the view model's
 * undetermined auto-image notification flag and hides the notification permission tooltip.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.AppMainViewModel

class DismissAutoImageNotificationToolTipConfirmedAction(
    private val viewModel: AppMainViewModel,
) : () -> Unit {
    override fun invoke() {
        // The tap is logged under the tooltip's screen kind with the cancel button id, before any
        // view model state changes.
        AnalyticsDataCollector.tapped(
            ScreenKind.CameraConnectAutoImageNotificationToolTip,
            ButtonKind.CameraConnect.CameraCard.AutoImageNotificationToolTipCancel.id,
        )
        viewModel.setUndeterminedAutoImageNotificationFlag(false)
        viewModel.isShowNotificationPermissionToolTip = false
    }
}
