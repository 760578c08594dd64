package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.ThumbnailCashDataInfo

/**
 * "Cash" in these names is kept as the tables spell it.
 */
@Dao
interface ThumbnailCashDataInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(thumbnailCashDataInfo : ThumbnailCashDataInfo)

    @Delete
    suspend fun delete(thumbnailCashDataInfo : ThumbnailCashDataInfo)

    @Update
    suspend fun update(thumbnailCashDataInfo : ThumbnailCashDataInfo)

    /**
     * Returns the rows whose key is in the array, so an empty result means none of the keys
     * are cached.
     */
    @Query("SELECT * FROM thumbnail_cash_data_info WHERE `key` IN (:key)")
    suspend fun exist(key : Array<String>): List<ThumbnailCashDataInfo>

    @Query("DELETE FROM thumbnail_cash_data_info")
    suspend fun clear()

    /**
     * SUM gives the total of every dataSize; on an empty table SQL yields NULL, which
     * cannot map to a non-null Long.
     */
    @Query("SELECT SUM(dataSize) FROM thumbnail_cash_data_info")
    suspend fun allSize(): Long

    /**
     * Oldest entry by registrationDate; with an empty table there is no row to return for this non-null
     * type.
     */
    @Query("SELECT * FROM thumbnail_cash_data_info ORDER BY registrationDate ASC LIMIT 1")
    suspend fun getOldData(): ThumbnailCashDataInfo

    /**
     * Rows with dataSize 0 are kept; all others are deleted.
     */
    @Query("DELETE FROM thumbnail_cash_data_info WHERE dataSize != 0")
    suspend fun deleteResizeCashList()

    /**
     * Counts every row, whatever its dataSize.
     */
    @Query("SELECT COUNT(*) FROM thumbnail_cash_data_info")
    suspend fun count() : Int
}
