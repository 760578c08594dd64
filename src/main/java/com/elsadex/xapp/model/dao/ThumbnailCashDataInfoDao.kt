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
     * Returns the rows whose keyfile is in the array, so an empty result means none of the keys
     * are cached.
     */
    @Query("SELECT * FROM mts_thumbnail_cash_data WHERE keyfile IN (:key)")
    suspend fun exist(key : Array<String>): List<ThumbnailCashDataInfo>

    @Query("DELETE FROM mts_thumbnail_cash_data")
    suspend fun clear()

    /**
     * MAX gives the largest single bytesize, not a sum; on an empty table SQL yields NULL, which
     * cannot map to a non-null Long.
     */
    @Query("SELECT Max(bytesize) FROM mts_thumbnail_cash_data")
    suspend fun allSize(): Long

    /**
     * Oldest entry by cashtime; with an empty table there is no row to return for this non-null
     * type.
     */
    @Query("SELECT * FROM mts_thumbnail_cash_data ORDER BY cashtime ASC LIMIT 1")
    suspend fun getOldData(): ThumbnailCashDataInfo

    /**
     * Rows with bytesize 0 are kept; all others are deleted.
     */
    @Query("DELETE FROM mts_thumbnail_cash_data WHERE bytesize != 0")
    suspend fun deleteResizeCashList()

    /**
     * Counts every row, whatever its bytesize.
     */
    @Query("SELECT COUNT(*) FROM mts_thumbnail_cash_data")
    suspend fun count() : Int
}
