/*
 * Room data-access interface for the backup_restore_info table, where each suspend call runs one
 * statement. Rows are grouped by productName: getList, the show-file-name rename and both filtered
 * deletes match on it, while getAll, clear and the entity-based insert, update and delete ignore
 * it.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.BackupRestoreInfo

/**
 * Description This table contains the value data written to the camera
 *             This table contains the shooting mode setting data written to the camera.
 */
@Dao
interface BackupRestoreInfoDao {

    @Query("SELECT * FROM backup_restore_info")
    suspend fun getAll(): List<BackupRestoreInfo>?

    @Query("SELECT * FROM backup_restore_info WHERE productName = :productName")
    suspend fun getList(productName: String): List<BackupRestoreInfo>?

    @Insert
    suspend fun insert(settingInfo: BackupRestoreInfo)

    @Update
    suspend fun update(settingInfo: BackupRestoreInfo)

    /**
     * Renames every row of the product whose showFileName equals the old value; if no row matches,
     * nothing changes and no error is raised.
     */
    @Query("UPDATE backup_restore_info SET showFileName = :showFileNameAfter WHERE productName = :productName AND showFileName = :showFileNameBefore")
    suspend fun updateShowFileName(productName: String, showFileNameBefore: String, showFileNameAfter: String)

    @Delete
    suspend fun delete(settingInfo: BackupRestoreInfo)

    @Query("DELETE FROM backup_restore_info WHERE productName = :productName")
    suspend fun deleteBackupRestoreInfo(productName: String)

    @Query("DELETE FROM backup_restore_info WHERE productName = :productName AND showFileName = :showFileName")
    suspend fun onlyDeleteBackupRestoreInfo(productName: String, showFileName: String)

    @Query("DELETE FROM backup_restore_info")
    suspend fun clear()

}
