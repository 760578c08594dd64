/*
 * Room access to the ActivityLifetimeInfo rows in activate_info_realm, selected or deleted by
 * lifetimeActivityUID or all at once; every call suspends.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.activity.ActivityLifetimeInfo

@Dao
interface ActivityDao {
    @Query("select * from activate_info_realm")
    suspend fun getAllActivityLifetimeInfo():List<ActivityLifetimeInfo>

    /**
     * Returns a list, which is empty when no row has that UID.
     */
    @Query("select * from activate_info_realm where lifetimeActivityUID == (:lifetimeActivityUID)")
    suspend fun getActivityLifetimeInfo(lifetimeActivityUID: String): List<ActivityLifetimeInfo>

    /**
     * Replaces any row with a conflicting key, so it also works as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActivityLifetimeInfo(activityLifetimeInfo: ActivityLifetimeInfo)

    /**
     * Matches the row by primary key; if no row matches, nothing changes.
     */
    @Update
    suspend fun updateActivityLifetimeInfo(activityLifetimeInfo: ActivityLifetimeInfo)

    @Query("delete from activate_info_realm where lifetimeActivityUID == (:lifetimeActivityUID)")
    suspend fun deleteActivityLifetimeInfo(lifetimeActivityUID: String)

    @Query("delete from activate_info_realm")
    suspend fun deleteAllActivityLifetimeInfo()
}
