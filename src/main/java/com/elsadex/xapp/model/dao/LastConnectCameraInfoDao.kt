/*
 * Saves, reads and removes last-connected camera info in last_connect_camera_info; all methods
 * suspend, and getAll and clear act on the whole table without any filter.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.LastConnectCameraInfo

@Dao
interface LastConnectCameraInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(lastConnectCameraInfo: LastConnectCameraInfo)

    @Update
    suspend fun update(lastConnectCameraInfo: LastConnectCameraInfo)

    /**
     * Removes only the row whose primary key equals that of the given object.
     */
    @Delete
    suspend fun delete(lastConnectCameraInfo: LastConnectCameraInfo)

    @Query("SELECT * FROM last_connect_camera_info")
    suspend fun getAll(): List<LastConnectCameraInfo>

    @Query("DELETE FROM last_connect_camera_info")
    suspend fun clear()
}
