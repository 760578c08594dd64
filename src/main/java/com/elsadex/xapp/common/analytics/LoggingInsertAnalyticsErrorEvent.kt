/*
 * Records one error event under the error-event mutex. A repeat is folded into the latest stored
 * row when it has the same type and code and that row ended after the last normal event; otherwise
 * a new row is added. Before adding a row, a store holding 25 rows is first flushed. The first
 * insertion also starts an hourly flush timer.
 */
package com.elsadex.xapp.common.analytics

import com.elsadex.xapp.model.entity.AnalyticsErrorEventInfo
import com.elsadex.xapp.repository.analytics.AnalyticsErrorEventRepository
import java.time.Instant
import java.util.TimerTask
import java.util.UUID
import kotlinx.coroutines.sync.withLock

internal suspend fun sendAnalyticsErrorEvent(
    errorEventName: AnalyticsDataCollector.EventName, eventCode: String
) {
    AnalyticsDataCollector.errorEventMutex.withLock {

        val nowInstant = Instant.now()
        // For example, 2 s plus 500,000,000 ns gives 2,000,000 + 500,000 = 2,500,000.
        val dateTime =
            nowInstant.epochSecond * 1000 * 1000 + (nowInstant.nano / 1000) //microseconds

        val eventType = AnalyticsDataCollector.convertErrorEventNameToErrorType(errorEventName)

        val errorEvent =
            AnalyticsErrorEventRepository.getLastAnalyticsErrorEvent() //查询最后一笔error event
        // A normal event logged after the row's end time makes the next error start a fresh row,
        // even when the type and code are the same.
        if (errorEvent != null
            && errorEvent.endTime > AnalyticsDataCollector.lastNormalEventTime
            && errorEvent.type == eventType
            && errorEvent.code == eventCode
        ) {
            //最后一笔error event存在、大于最后一次正常event time且错误类型、错误代码相同 -> 累加
            errorEvent.endTime = dateTime
            errorEvent.count = errorEvent.count + 1
            AnalyticsErrorEventRepository.updateAnalyticsErrorEvent(errorEvent)
        } else {
            // The flush runs before the insert, so afterwards the store holds only the new row.
            if (AnalyticsErrorEventRepository.getAnalyticsErrorEventNum() == 25) {
                //error event数量等于25 -> 送信（多件的event送信接口）、删除所有error events
                val errorEventList = AnalyticsErrorEventRepository.getAnalyticsErrorEventList()
                AnalyticsDataCollector.loggingMultipleErrorEvents(errorEventList)
                AnalyticsErrorEventRepository.deleteAnalyticsErrorEvents()
            }
            //新增 error event
            val newErrorEvent = AnalyticsErrorEventInfo(
                key = UUID.randomUUID().toString(),
                type = eventType,
                code = eventCode,
                beginTime = dateTime,
                endTime = dateTime,
                count = 1
            )
            AnalyticsErrorEventRepository.insertAnalyticsErrorEvent(newErrorEvent)

            if (AnalyticsDataCollector.isFirstErrorEventExecuted.not()) { //首次地
                AnalyticsDataCollector.isFirstErrorEventExecuted = true
                // The flag is set before scheduling, so later inserts skip this step. The first
                // flush runs 3,600,000 ms after this insert.
                AnalyticsDataCollector.loggingErrorEventTimer.schedule(object : TimerTask() {
                    override fun run() {
                        AnalyticsDataCollector.loggingAllErrorEvents() //每隔1小时送信（多件的event送信接口）
                    }
                }, 3600000L, 3600000L)
            }
        }
    }
}
