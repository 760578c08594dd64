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
 * Three groups of tables share one key scheme: cachekey links entries in logactivity_cash_info and
 * logactivity_cash_list.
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
    @Query("DELETE  FROM logactivity_cash_info")
    suspend fun allDeleteLogActivityCacheInfo()

    /**
     * Sorted newest first by createdTime.
     */
    @Query("SELECT * FROM logactivity_cash_info ORDER BY createdTime DESC")
    suspend fun getLogActivityCacheInfo(): List<LogActivityCacheInfo>

    /**
     * Removes at most one row, since it matches on the id column.
     */
    @Query("DELETE  FROM logactivity_cash_info WHERE id = :primaryKey")
    suspend fun deleteLogActivityCacheInfoSearchPrimaryKey(
        primaryKey: Int
    )

    /**
     * Removes every info row under this key; the list rows under the same key stay until
     * deleteLogActivityCacheListSearchKey is called.
     */
    @Query("DELETE  FROM logactivity_cash_info WHERE cachekey=:searchKey")
    suspend fun deleteLogActivityCacheInfoSearchKey(
        searchKey: String
    )

    /**
     * Matches on the hashValue column; the type argument is compared with it as an exact string.
     */
    @Query("DELETE  FROM logactivity_cash_info WHERE hashValue=:type")
    suspend fun deleteLogActivityCacheInfoType(
        type: String
    )

    @Query("SELECT * FROM logactivity_cash_info WHERE cachekey =:searchKey")
    suspend fun getLogActivityCacheInfoKey(
        searchKey: String
    ): List<LogActivityCacheInfo>

    @Query("SELECT * FROM logactivity_cash_info WHERE hashValue =:type")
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
    @Query("SELECT * FROM logactivity_cash_list WHERE cachekey =:searchKey AND filename =:fileList")
    suspend fun getListLogActivityCacheList2(
        searchKey: String,
        fileList: String
    ): List<LogActivityCacheList>

    @Query("SELECT * FROM logactivity_cash_list WHERE cachekey =:searchKey")
    suspend fun getListLogActivityCacheListKey(
        searchKey: String
    ): List<LogActivityCacheList>

    @Query("SELECT * FROM logactivity_cash_list ORDER BY createdTime DESC")
    suspend fun getLogActivityCacheList(): List<LogActivityCacheList>

    @Query("DELETE  FROM logactivity_cash_list")
    suspend fun allDeleteLogActivityCacheList()

    @Query("DELETE  FROM logactivity_cash_list WHERE id = :primaryKey")
    suspend fun deleteLogActivityCacheListSearchPrimaryKey(
        primaryKey: Int
    )

    @Query("DELETE  FROM logactivity_cash_list WHERE cachekey=:searchKey")
    suspend fun deleteLogActivityCacheListSearchKey(
        searchKey: String
    )

    //ログトータルサイズ
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLogActivityCacheTotalSize(
        logActivityCacheTotalSize: LogActivityCacheTotalSize
    )

    /**
     * Has no effect when no row with a matching id exists yet; insert first in that case.
     */
    @Update
    suspend fun updateLogActivityCacheTotalSize(
        logActivityCacheTotalSize: LogActivityCacheTotalSize
    )

    /**
     * Only the row with id 1 is read, so the total size must be stored under id 1. Any other id is
     * never returned.
     */
    @Query("SELECT * FROM logactivity_cash_totalsize WHERE id = 1")
    suspend fun getLogActivityCacheTotalSize(): List<LogActivityCacheTotalSize>

    @Query("DELETE  FROM logactivity_cash_totalsize")
    suspend fun allDeleteLogActivityCacheTotalSize()

}
