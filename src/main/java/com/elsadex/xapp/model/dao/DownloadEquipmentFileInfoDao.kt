/*
 * Room access to download_equipment_file_info, where rows are added one at a time and removed by
 * URL and destination together or all at once.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.elsadex.xapp.model.entity.DownloadEquipmentFileInfo

/**
 * ダウンロード中のファイルのDao
 */
@Dao
interface DownloadEquipmentFileInfoDao {

    @Query("SELECT * FROM download_equipment_file_info")
    suspend fun getAll(): List<DownloadEquipmentFileInfo>

    @Insert
    suspend fun insert(settingInfo: DownloadEquipmentFileInfo)

    @Query("DELETE FROM download_equipment_file_info WHERE downloadUrl = :downloadUrl AND destinationPath = :destinationPath")
    suspend fun delete(downloadUrl: String, destinationPath: String)

    @Query("DELETE FROM download_equipment_file_info")
    suspend fun clear()

}
