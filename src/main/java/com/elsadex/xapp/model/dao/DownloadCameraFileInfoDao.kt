/*
 * Room access to download_camera_file_info, where a row is removed either by the whole entity or
 * by its downloadUrl and destinationPath pair.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.DownloadCameraFileInfo

/**
 * ダウンロード中のファイルのDao
 */
@Dao
interface DownloadCameraFileInfoDao {

    /**
     * The return type is non-null, so with no rows Room returns an empty list.
     */
    @Query("SELECT * FROM download_camera_file_info")
    suspend fun getAll(): List<DownloadCameraFileInfo>

    @Insert
    suspend fun insert(settingInfo: DownloadCameraFileInfo)

    @Update
    suspend fun update(settingInfo: DownloadCameraFileInfo)

    @Delete
    suspend fun delete(settingInfo: DownloadCameraFileInfo)

    /**
     * Deletes rows matching both URL and destination; a row with the same URL but another path is
     * kept.
     */
    @Query("DELETE FROM download_camera_file_info WHERE downloadUrl = :downloadUrl AND destinationPath = :destinationPath")
    suspend fun delete(downloadUrl: String, destinationPath: String)

    @Query("DELETE FROM download_camera_file_info")
    suspend fun clear()

}
