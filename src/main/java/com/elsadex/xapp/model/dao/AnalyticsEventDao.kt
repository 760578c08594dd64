/*
 * Room storage for analytics events, read and counted by category, inserted with replacement and
 * deleted by a list of keys.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elsadex.xapp.model.entity.AnalyticsEventInfo

@Dao
interface AnalyticsEventDao {
    @Query("select * from analytics_event_info where category in (:categoryList)")
    suspend fun getAnalyticsEventListByCategoryList(categoryList: List<Int>): List<AnalyticsEventInfo>

    @Query("select count(*) from analytics_event_info where category in (:categoryList)")
    suspend fun getAnalyticsEventNumByCategoryList(categoryList: List<Int>): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAnalyticsEvent(analyticsEventInfo: AnalyticsEventInfo)

    /**
     * key is quoted in backticks because it is an SQL keyword; keys that have no row are ignored.
     */
    @Query("delete from analytics_event_info where `key` in (:keyList)")
    suspend fun deleteAnalyticsEventsByPrimaryKeyList(keyList: List<String>)
}
