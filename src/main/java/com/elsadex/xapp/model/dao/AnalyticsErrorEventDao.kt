/*
 * Room storage for analytics error events: insert with replacement, read all, count, fetch the
 * newest, update one, or delete everything.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.AnalyticsErrorEventInfo

@Dao
interface AnalyticsErrorEventDao {
    /**
     * A row with a conflicting key is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAnalyticsErrorEvent(analyticsErrorEventInfo: AnalyticsErrorEventInfo)

    @Query("select * from analytics_error_event_info")
    suspend fun getAnalyticsErrorEventList(): List<AnalyticsErrorEventInfo>

    /**
     * Returns 0 for an empty table.
     */
    @Query("select count(*) from analytics_error_event_info")
    suspend fun getAnalyticsErrorEventNum(): Int

    /**
     * Returns the newest row by beginTime, or null when the table is empty.
     */
    @Query("select * from analytics_error_event_info order by beginTime desc limit 1")
    suspend fun getLastAnalyticsErrorEvent(): AnalyticsErrorEventInfo?

    @Query("delete from analytics_error_event_info")
    suspend fun deleteAnalyticsErrorEvents()

    /**
     * Matches the row by primary key; an object with no matching row is not inserted.
     */
    @Update
    suspend fun updateAnalyticsErrorEvent(analyticsErrorEventInfo: AnalyticsErrorEventInfo)
}
