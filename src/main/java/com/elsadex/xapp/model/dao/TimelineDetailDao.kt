/*
 * Room data-access interface for ActivityDailyInfo rows. It reads all rows or only those for one
 * daily activity UID, inserts, updates, and deletes either every row or the rows for that UID.
 * Every method suspends, so callers run it from a coroutine.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo

@Dao
interface TimelineDetailDao {

    @Query("SELECT * FROM '${ActivityDailyInfo.TABLE_NAME}'")
    suspend fun getAllActivityDailyInfo(): List<ActivityDailyInfo>

    /**
     * Returns every row with this UID; the list is empty when none match.
     */
    @Query("SELECT * FROM '${ActivityDailyInfo.TABLE_NAME}' WHERE ${ActivityDailyInfo.DAILY_TZ_ACTIVITY_UID}=:dailyTzActivityUID")
    suspend fun getActivityDailyInfo(dailyTzActivityUID: String): List<ActivityDailyInfo>

    /**
     * An insert whose key already exists replaces the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActivityDailyInfo(activityDailyInfo: ActivityDailyInfo)

    @Update
    suspend fun updateActivityDailyInfo(activityDailyInfo: ActivityDailyInfo)

    @Query("DELETE FROM ${ActivityDailyInfo.TABLE_NAME}")
    suspend fun deleteAllActivityDailyInfo()

    @Query("DELETE FROM  '${ActivityDailyInfo.TABLE_NAME}' WHERE ${ActivityDailyInfo.DAILY_TZ_ACTIVITY_UID}=:dailyTzActivityUID")
    suspend fun deleteActivityDailyInfo(dailyTzActivityUID: String)

}
