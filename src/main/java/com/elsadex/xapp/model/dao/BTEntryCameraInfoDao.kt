/*
 * Room storage for BTEntryCameraInfo rows, with whole-row insert, update and delete, lookup by
 * serial number, and bulk deletion.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.BTEntryCameraInfo

@Dao
interface BTEntryCameraInfoDao {
    /**
     * Uses the default ABORT strategy, so a duplicate primary key throws.
     */
    @Insert
    suspend fun insert(cameraInfo: BTEntryCameraInfo)

    @Query("select * from bt_entry_camera_info_realm")
    suspend fun getAll(): List<BTEntryCameraInfo>

    @Delete
    suspend fun delete(cameraInfo: BTEntryCameraInfo)

    @Update
    suspend fun update(cameraInfo: BTEntryCameraInfo)

    /**
     * Returns a list, which is empty when nothing matches.
     */
    @Query("select * from bt_entry_camera_info_realm where serialNumber = (:serialNumber)")
    suspend fun get(serialNumber: String): List<BTEntryCameraInfo>

    @Query("delete from bt_entry_camera_info_realm")
    suspend fun clear()

    /**
     * Deletes each row whose serialNumber is in the array; array entries with no matching row are
     * ignored.
     */
    @Query("delete from bt_entry_camera_info_realm where serialNumber in (:cameraID)")
    suspend fun delete(cameraID: Array<String>)
}
