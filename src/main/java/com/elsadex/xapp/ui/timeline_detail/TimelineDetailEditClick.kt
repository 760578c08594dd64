/*
 * Click handler for the timeline detail edit pencil. It does nothing while either view-model
 * indicator is showing. Otherwise it clears the pending finish-app toast state and, when the view
 * model allows editing, logs the tap and opens the edit screen.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.content.Context

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

internal class TimelineDetailEditClick(
    private val timelineDetailViewModel:TimelineDetailViewModel,
    private val translateTimelineDetailEditActivity: TimelineDetailEditActivityWithResult,
    private val context: Context,
):()->Unit {
    override fun invoke() {
        if (!timelineDetailViewModel.isIndicator.value && !timelineDetailViewModel.isDetailSectionIndicator.value) {
            if (isValidFinishingApp) {
                isShowToast.value = false
                isValidFinishingApp = false
            }
            // Analytics is recorded only when the launch actually happens, so taps refused by
            // getExecutableEdit leave no event.
            if (timelineDetailViewModel.getExecutableEdit()) {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.Timeline.Detail.Edit.id
                )
                translateTimelineDetailEditActivity.launch(context = context)
            }
        }
    }
}
