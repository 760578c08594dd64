package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardType

internal object TimelineNoLogsFilter: (TimelineCard) -> Boolean {
    override fun invoke(timelineCard: TimelineCard): Boolean {
        // This is true only for cards whose type equals the no-logs type value.
        return timelineCard.timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue
    }
}
