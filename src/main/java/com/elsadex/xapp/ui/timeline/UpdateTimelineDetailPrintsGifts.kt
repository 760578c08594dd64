package com.elsadex.xapp.ui.timeline

import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardListByDate
import kotlin.jvm.internal.Ref

/**
 * 印刷サービス・ギフトサービス一覧の更新
 * @param currentTimeLineCard Ref.ObjectRef<TimelineCard?>
 * @return Unit
 */
internal suspend fun TimelineViewModel.updateTimelineDetailPrintsGifts(
    currentTimeLineCard: Ref.ObjectRef<TimelineCard?>
) {

    val cardList = currentTimeLineCard.element ?: return

    // The UID is listed as in progress only while the detail fetch runs; a null UID throws here,
    // before anything is added.
    // Several fetches run at once (on the main and IO threads), so the list is changed under its own monitor.
    synchronized(processingTimelineUIDList) { processingTimelineUIDList.add(cardList.timelineUID!!) }
    try {
        getTimelineDetail(cardList)
    } finally {
        synchronized(processingTimelineUIDList) { processingTimelineUIDList.remove(cardList.timelineUID) }
    }

    var found = false
    if (reloadTimelineUIDList.contains(cardList.timelineUID)) {
        reloadTimelineUIDList.remove(cardList.timelineUID)
        // The reload flags are cleared only when the last pending reload UID has been handled.
        if (reloadTimelineUIDList.isEmpty()) {
            isRunningReloadAction = false
            isReloadWithServerResponseError = false
        }
    }

    val cardListByDateList =
        repository.timelineCardDetailList.value as List<TimelineCardListByDate>
    // Only cards in the first date row that holds a matching card are flagged; later rows are not
    // searched.
    for (row in cardListByDateList) {
        row._cardList
            .filter { it.timelineUID == currentTimeLineCard.element!!.timelineUID }
            .forEach {
                it.isUpdatePrintsGifts = true
                found = true
            }
        if (found) break
    }

}
