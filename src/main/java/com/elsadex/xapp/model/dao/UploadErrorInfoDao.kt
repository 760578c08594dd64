/*
 * Room data-access interface that stores UploadErrorInfo rows, returns them all, and empties the
 * table; inserting a row with an existing key replaces it.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elsadex.xapp.model.entity.UploadErrorInfo

@Dao
interface UploadErrorInfoDao {

    @Query("SELECT * FROM '${UploadErrorInfo.TABLE_NAME}'")
    suspend fun getAll(): List<UploadErrorInfo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(settingInfo: UploadErrorInfo)

    @Query("DELETE FROM ${UploadErrorInfo.TABLE_NAME}")
    suspend fun clear()

}
