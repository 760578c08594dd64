package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.AppReviewInfo

@Dao
interface AppReviewInfoDao {
    @Query("select * from AppReviewInfo")
    suspend fun getAppReviewInfo(): List<AppReviewInfo>

    /**
     * Inserts the whole array in one call; a clashing key aborts the insert.
     */
    @Insert
    suspend fun insert(appReviewInfo: Array<AppReviewInfo>)

    /**
     * Matches the row by primary key and leaves the table unchanged if no such row exists.
     */
    @Update
    suspend fun update(appReviewInfo: AppReviewInfo)

    @Query("delete from AppReviewInfo")
    suspend fun clear()
}
