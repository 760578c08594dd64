/*
 * Reads and writes image transfer save results in image_transfer_save_result, looked up by
 * resultKey; insert replaces a row on a key conflict, and clearAll empties the table.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.ImageTransferSaveResult

@Dao
interface ImageTransferSaveResultDao {

    @Query("SELECT * FROM image_transfer_save_result")
    suspend fun getAll(): List<ImageTransferSaveResult>

    /**
     * Returns null when no row has this resultKey.
     */
    @Query("SELECT * FROM image_transfer_save_result WHERE resultKey = :resultKey")
    suspend fun getByKey(resultKey: String): ImageTransferSaveResult?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(imageTransferSaveResult: ImageTransferSaveResult)

    @Update
    suspend fun update(imageTransferSaveResult: ImageTransferSaveResult)

    @Query("DELETE FROM image_transfer_save_result")
    suspend fun clearAll()
}
