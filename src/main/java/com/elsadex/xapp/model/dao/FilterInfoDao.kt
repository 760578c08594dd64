package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.FilterInfo
import com.elsadex.xapp.model.entity.FilterInfoUByte

/**
 * Description This table contains the value data written to the camera
 * Selectable numerical data characteristics of a camera menu for a camera model
 */
@Dao
interface FilterInfoDao {

    /**
     * REPLACE lets the same key be written again, overwriting the stored values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFilterInfo(filterInfo: FilterInfo)

    @Update
    suspend fun updateFilterInfo(filterInfo: FilterInfo)

    /**
     * Empties the whole table for every model.
     */
    @Query("DELETE FROM FilterInfo")
    suspend fun clearFilterInfoAll()

    /**
     * Filters by both model and table index; tableIndex is bound through FilterInfoUByte.
     */
    @Query("select * from FilterInfo where type = :type AND tableIndex = :tableIndex")
    suspend fun getFilterBitInfo(type: Int, tableIndex: FilterInfoUByte): List<FilterInfo>

    @Query("select * from FilterInfo")
    suspend fun getFilterAllInfo(): List<FilterInfo>
}
