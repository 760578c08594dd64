/*
 * Room access to connect_history_info keyed by macAddress, where lookups and deletes bind an array
 * into an IN list.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elsadex.xapp.model.entity.ConnectHistoryInfo

/**
 * カメラとの接続履歴のDao
 */
@Dao
interface ConnectHistoryDao {

    @Query("SELECT * FROM connect_history_info WHERE macAddress In (:macAddress)")
    suspend fun exist(macAddress: Array<String>): List<ConnectHistoryInfo>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(connectHistoryInfo: ConnectHistoryInfo)

    @Query("DELETE FROM connect_history_info WHERE macAddress In (:macAddress)")
    suspend fun delete(macAddress: Array<String>): Unit

    @Query("DELETE FROM connect_history_info")
    suspend fun clear(): Unit
}
