package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.FirmwareInfo

/**
 * Description This table contains the value data written to the camera
 *             Firmware version information of camera
 */
@Dao
interface FirmwareInfoDao {

    /**
     * No conflict strategy, so a second row with the same key fails to insert.
     */
    @Insert
    suspend fun insert(firmwareInfo: FirmwareInfo)

    @Update
    suspend fun update(firmwareInfo: FirmwareInfo)

    @Delete
    suspend fun delete(firmwareInfo: FirmwareInfo)

    /**
     * Returns every stored firmware row, or an empty list when none exist.
     */
    @Query("SELECT * FROM firmware_info")
    suspend fun getAll(): List<FirmwareInfo>?

    @Query("DELETE FROM firmware_info")
    suspend fun clear()
}
