/*
 * Flushes stored analytics events of the enabled categories under the shared mutex, sending them
 * in chunks of at most 49 and then deleting the sent rows by key.
 */
package com.elsadex.xapp.common.analytics

import com.elsadex.xapp.repository.analytics.AnalyticsEventRepository
import kotlinx.coroutines.sync.withLock

internal suspend fun sendAllEvents() {
    AnalyticsDataCollector.mutex.withLock {
        val analyticsEvents = AnalyticsEventRepository.getAnalyticsEventListByCategoryList(
            AnalyticsDataCollector.getEnableCategoryList()
        )
        if (analyticsEvents.isNotEmpty()) {
            val splitSize = 49
            // For example, 100 events give the chunks 0–48, 49–97 and 98–99, and minOf clamps the
            // last bound to the list size.
            for (i in analyticsEvents.indices step splitSize) {
                val splitList =
                    analyticsEvents.subList(i, minOf(i + splitSize, analyticsEvents.size))
                AnalyticsDataCollector.loggingMultipleEvents(splitList)
            }
            // Only the fetched keys are deleted, so rows the query did not return stay stored.
            val entities = analyticsEvents.map { it.key }
            AnalyticsEventRepository.deleteAnalyticsEventsByPrimaryKeyList(entities)
        }
    }
}
