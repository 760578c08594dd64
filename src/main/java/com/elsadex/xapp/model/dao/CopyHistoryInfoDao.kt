/*
 * Room access to copy_history_info, where count reports the row total, select returns the newest
 * rows by registrationDate, exist finds rows by key, and rows are removed one entity at a time or
 * all together.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.CopyHistoryInfo

/**
 *  コピー履歴のDAO
 */
@Dao
interface CopyHistoryInfoDao {

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(copyHistoryInfo: CopyHistoryInfo): Unit

    @Update
    suspend fun update(copyHistoryInfo: CopyHistoryInfo): Unit

    /**
     * The LIMIT is bound from the array's elements, so the caller passes the row count in it,
     * newest registrationDate first.
     */
    @Query("SELECT * FROM copy_history_info ORDER BY registrationDate DESC LIMIT (:excess)")
    suspend fun select(excess: IntArray): List<CopyHistoryInfo>?

    @Query("SELECT * FROM copy_history_info WHERE `key` In (:key)")
    suspend fun exist(key: Array<String>): List<CopyHistoryInfo>?

    @Query("SELECT COUNT (*) FROM copy_history_info")
    suspend fun count(): Int

    /**
     * Removes every row regardless of key or date, unlike delete, which removes only the row
     * matching the given entity's primary key.
     */
    @Query("DELETE FROM copy_history_info")
    suspend fun deleteAll()

    @Delete
    suspend fun delete(copyHistoryInfo: CopyHistoryInfo): Unit
}
