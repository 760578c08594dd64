/*
 * Room access to bulk_transfer_result, where rows are read, counted, written or wiped as a whole,
 * with no filtered query.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.BulkTransferResult

/**
 * XAPPのログ情報を管理するDao
 */
@Dao
interface BulkTransferResultDao {

    @Query("SELECT * FROM bulk_transfer_result")
    suspend fun getAll(): List<BulkTransferResult>?

    @Query("SELECT COUNT(*) FROM bulk_transfer_result")
    suspend fun getAllNum(): Int

    /**
     * REPLACE means an insert whose primary key already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bulkTransferResultInfo: BulkTransferResult)

    @Update
    suspend fun update(bulkTransferResultInfo: BulkTransferResult)

    @Query("DELETE FROM bulk_transfer_result")
    suspend fun clearAll()

}
