/*
 * Opens the timeline detail edit screen through a result launcher supplied by the caller, so the
 * result goes back to whoever registered that launcher. The view model provides both extras: the
 * daily activity data and the timeline UID.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TimelineDetailKey
import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo
import com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewActivity
import java.io.Serializable

class TimelineDetailEditActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val timelineDetailViewModel: TimelineDetailViewModel,
) {
    fun launch(context: Context) {
        LogUtil.log("TimelineDetailViewCompose", "TimelineDetailEditActivityWithResult", "back start.")

        try {
            val intent = Intent(
                context, TimelineDetailEditViewActivity::class.java
            )
            // SINGLE_TOP plus CLEAR_TOP reuses an edit activity already in the task and clears the
            // activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // A null daily info is replaced by a default-constructed ActivityDailyInfo, so the
            // extra is always present. The cast picks the Serializable putExtra overload.
            intent.putExtra(
                TimelineDetailKey.EditData.value,
                (timelineDetailViewModel.getActivityDailyInfo() ?: ActivityDailyInfo()) as Serializable
            )
            intent.putExtra(
                TimelineDetailKey.EditTimelineUID.value,
                timelineDetailViewModel.timelineShootInfo.timelineBaseInfo.timelineUID
            )

            LogUtil.log("TimelineDetailViewCompose", "TimelineDetailEditActivityWithResult", "transition to timeline details.")
            launcher.launch(intent)

        } finally {
            // Runs whether the launch succeeds or throws. Exceptions are not caught here and still
            // reach the caller.
            LogUtil.log("TimelineDetailViewCompose", "TimelineDetailEditActivityWithResult", "end.")
        }
    }
}
