/*
 * Room access to ActiveUserCountInfo rows by country code: a lookup that returns null when no row
 * matches, and an insert that replaces a conflicting row.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elsadex.xapp.model.entity.ActiveUserCountInfo

@Dao
interface ActiveUserCountDao {
    @Query("select*from ActiveUserCountInfo where countryCode == (:countryCode)")
    fun getLastAccessDateInfo(countryCode: String): ActiveUserCountInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: ActiveUserCountInfo)
}
