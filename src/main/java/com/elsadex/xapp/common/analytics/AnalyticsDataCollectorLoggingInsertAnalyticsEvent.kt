/*
 * Stores one analytics event, or sends a batch. It counts the stored events in the enabled
 * categories and stores the new event while fewer than 48 exist. Otherwise it sends a batch
 * through AnalyticsDataCollector.loggingMultipleEvents and deletes the sent rows by key, all while
 * holding the collector's mutex.
 */
package com.elsadex.xapp.common.analytics

import com.elsadex.xapp.model.entity.AnalyticsEventInfo
import com.elsadex.xapp.repository.analytics.AnalyticsEventRepository

internal suspend fun sendAnalyticsEvent(eventInfo: AnalyticsEventInfo) {
    AnalyticsDataCollector.mutex.lock()
    try {
        val categoryList = AnalyticsDataCollector.getEnableCategoryList()
        val dbEventCount =
            AnalyticsEventRepository.getAnalyticsEventNumByCategoryList(categoryList)
        // Below 48 stored events the new event is only stored; otherwise the stored batch is sent and removed
        if (dbEventCount < 48) {
            AnalyticsEventRepository.insertAnalyticsEvent(eventInfo)
        } else {
            val eventList: MutableList<AnalyticsEventInfo>
            // At exactly 48 stored events, the 48 plus the new, never-stored event are sent as one
            // 49-event batch.
            if (dbEventCount == 48) {
                eventList = AnalyticsEventRepository
                    .getAnalyticsEventListByCategoryList(categoryList).toMutableList()
                eventList.add(eventInfo)
            } else {
                // Above 48, only the first 48 stored events are sent, and the new event is stored
                // for a later batch.
                eventList = AnalyticsEventRepository
                    .getAnalyticsEventListByCategoryList(categoryList).toMutableList()
                    .subList(0, 48)
                AnalyticsEventRepository.insertAnalyticsEvent(eventInfo)
            }
            AnalyticsDataCollector.loggingMultipleEvents(eventList)
            AnalyticsEventRepository.deleteAnalyticsEventsByPrimaryKeyList(eventList.map { it.key })
        }
    } finally {
        AnalyticsDataCollector.mutex.unlock()
    }
}
