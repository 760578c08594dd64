package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardType

internal object TimelineNoLogsFilter: (TimelineCard) -> Boolean {
    override fun invoke(timelineCard: TimelineCard): Boolean {
        // This compares the card's UID, not its type, with the no-logs type value.
        return timelineCard.timelineUID == TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue
    }
}
