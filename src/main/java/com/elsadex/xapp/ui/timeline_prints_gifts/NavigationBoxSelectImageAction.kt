/*
 * Handles the select-image tap as a no-argument function. It logs the tap under the current screen
 * ID, then launches the given launcher with an accept list holding only image/jpeg. The launcher's
 * result is a list of URIs.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind

internal class NavigationBoxSelectImageAction(
    private val viewModel: TimelinePrintsGiftsViewModel,
    private val launcher: ManagedActivityResultLauncher<Array<String>, List<@JvmSuppressWildcards Uri>>,
) : () -> Unit {

    override fun invoke() {
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.getCurrentScreenID(),
            ButtonKind.Timeline.PrintsGifts.SelectImage.id,
        )
        // While the upload view is showing, the tap is still logged but nothing is launched, so a
        // new selection cannot start on top of it.
        if (!viewModel.isShowUploadView) {
            val accept = arrayOf("image/jpeg")
            launcher.launch(accept)
        }
    }
}
