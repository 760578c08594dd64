/*
 * Flushes stored error events: under the error-event mutex it reads them all, logs them in one
 * call, then clears the store.
 */
package com.elsadex.xapp.common.analytics

import com.elsadex.xapp.repository.analytics.AnalyticsErrorEventRepository
import kotlinx.coroutines.sync.withLock

internal suspend fun sendAllErrorEvents() {
    AnalyticsDataCollector.errorEventMutex.withLock {
        val errorEvents = AnalyticsErrorEventRepository.getAnalyticsErrorEventList()
        if (errorEvents.isNotEmpty()) {
            AnalyticsDataCollector.loggingMultipleErrorEvents(errorEvents)
            // Because the lock is still held, sendAnalyticsErrorEvent cannot insert a row between
            // the read and this delete.
            AnalyticsErrorEventRepository.deleteAnalyticsErrorEvents()
        }
    }
}
