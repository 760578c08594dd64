/*
 * Stores thumbnail file entries in thumbnail_info, grouped per shot by the pair shootDateTime and
 * timeZone; select reads one shot's entries, delete removes one file from one shot, and clear
 * empties the table.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elsadex.xapp.model.entity.ThumbnailInfo

@Dao
interface ThumbnailInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(thumbnailInfo: ThumbnailInfo)

    @Query("SELECT * FROM  thumbnail_info")
    suspend fun getAll(): List<ThumbnailInfo>

    /**
     * Rows for one shot are returned in id order, so the insertion order sets the display order.
     */
    @Query("SELECT * FROM  thumbnail_info where shootDateTime = :shootDateTime AND timeZone = :timeZone ORDER BY id ASC")
    suspend fun select(shootDateTime: String, timeZone: String): List<ThumbnailInfo>

    /**
     * All three values must match, so the same file name under another shot stays.
     */
    @Query("DELETE FROM  thumbnail_info where thumbnailFileName = :thumbnailFileName AND shootDateTime = :shootDateTime AND timeZone = :timeZone")
    suspend fun delete(thumbnailFileName: String, shootDateTime: String, timeZone: String)

    @Query("DELETE FROM thumbnail_info")
    suspend fun clear()

}
