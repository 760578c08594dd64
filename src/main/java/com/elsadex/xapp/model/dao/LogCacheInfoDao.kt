package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.LogActivityCacheInfo
import com.elsadex.xapp.model.entity.LogActivityCacheList
import com.elsadex.xapp.model.entity.LogActivityCacheTotalSize

/**
 * Three groups of tables share one key scheme: searchKey links entries in
 * log_activity_cache_info and log_activity_cache_list.
 */
@Dao
interface LogCacheInfoDao {
    //ログアクティビティ
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLogActivityCacheInfo(
        logActivityCacheInfo: LogActivityCacheInfo
    )

    @Update
    suspend fun updateLogActivityCacheInfo(
        logActivityCacheInfo: LogActivityCacheInfo
    )

    /**
     * Empties the info table only; the list and total size tables keep their rows.
     */
    @Query("DELETE  FROM log_activity_cache_info")
    suspend fun allDeleteLogActivityCacheInfo()

    /**
     * Sorted newest first by primaryKey.
     */
    @Query("SELECT * FROM log_activity_cache_info ORDER BY primaryKey DESC")
    suspend fun getLogActivityCacheInfo(): List<LogActivityCacheInfo>

    /**
     * Removes at most one row, since it matches on the primaryKey column.
     */
    @Query("DELETE  FROM log_activity_cache_info WHERE primaryKey = :primaryKey")
    suspend fun deleteLogActivityCacheInfoSearchPrimaryKey(
        primaryKey: Int
    )

    /**
     * Removes every info row under this key; the list rows under the same key stay until
     * deleteLogActivityCacheListSearchKey is called.
     */
    @Query("DELETE  FROM log_activity_cache_info WHERE searchKey=:searchKey")
    suspend fun deleteLogActivityCacheInfoSearchKey(
        searchKey: String
    )

    /**
     * Matches on the type column; the type argument is compared with it as an exact string.
     */
    @Query("DELETE  FROM log_activity_cache_info WHERE type=:type")
    suspend fun deleteLogActivityCacheInfoType(
        type: String
    )

    @Query("SELECT * FROM log_activity_cache_info WHERE searchKey =:searchKey")
    suspend fun getLogActivityCacheInfoKey(
        searchKey: String
    ): List<LogActivityCacheInfo>

    @Query("SELECT * FROM log_activity_cache_info WHERE type =:type")
    suspend fun getLogActivityCacheInfoType(
        type: String
    ): List<LogActivityCacheInfo>

    //ログリスト
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLogActivityCacheList(
        logActivityCacheList: LogActivityCacheList
    )

    /**
     * Both the key and the file name must match exactly, so this finds the list entry for one file
     * under one key.
     */
    @Query("SELECT * FROM log_activity_cache_list WHERE searchKey =:searchKey AND fileList =:fileList")
    suspend fun getListLogActivityCacheList2(
        searchKey: String,
        fileList: String
    ): List<LogActivityCacheList>

    @Query("SELECT * FROM log_activity_cache_list WHERE searchKey =:searchKey")
    suspend fun getListLogActivityCacheListKey(
        searchKey: String
    ): List<LogActivityCacheList>

    @Query("SELECT * FROM log_activity_cache_list ORDER BY primaryKey DESC")
    suspend fun getLogActivityCacheList(): List<LogActivityCacheList>

    @Query("DELETE  FROM log_activity_cache_list")
    suspend fun allDeleteLogActivityCacheList()

    @Query("DELETE  FROM log_activity_cache_list WHERE primaryKey = :primaryKey")
    suspend fun deleteLogActivityCacheListSearchPrimaryKey(
        primaryKey: Int
    )

    @Query("DELETE  FROM log_activity_cache_list WHERE searchKey=:searchKey")
    suspend fun deleteLogActivityCacheListSearchKey(
        searchKey: String
    )

    //ログトータルサイズ
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLogActivityCacheTotalSize(
        logActivityCacheTotalSize: LogActivityCacheTotalSize
    )

    /**
     * Has no effect when no row with a matching primaryKey exists yet; insert first in that case.
     */
    @Update
    suspend fun updateLogActivityCacheTotalSize(
        logActivityCacheTotalSize: LogActivityCacheTotalSize
    )

    /**
     * Only the row with primaryKey 1 is read, so the total size must be stored under primaryKey
     * 1. Any other key is never returned.
     */
    @Query("SELECT * FROM log_activity_cache_total_size WHERE primaryKey = 1")
    suspend fun getLogActivityCacheTotalSize(): List<LogActivityCacheTotalSize>

    @Query("DELETE  FROM log_activity_cache_total_size")
    suspend fun allDeleteLogActivityCacheTotalSize()

}
