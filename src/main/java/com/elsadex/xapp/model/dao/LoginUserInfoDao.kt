package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.LoginUserInfo

/**
 * ログインユーザー情報 Data Access Object
 */
@Dao
interface LoginUserInfoDao {

    /**
     * CREATE
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(userInfo: Array<LoginUserInfo>)

    /**
     * DELETE
     */
    @Query("DELETE FROM LoginUserInfo")
    suspend fun clear()

    /**
     * Deletes every row whose userId is in the array; an empty array deletes nothing.
     */
    @Query("DELETE FROM LoginUserInfo WHERE userId IN (:userId)")
    suspend fun deleteUserInfo(userId: Array<String>)

    /**
     * UPDATE
     */
    @Update
    suspend fun update(loginUserInfo: LoginUserInfo)

    /**
     * SELECT
     */
    @Query("SELECT * FROM LoginUserInfo WHERE userId IN (:userId)")
    suspend fun getLoginUserInfo(userId: Array<String>): List<LoginUserInfo>

    /**
     * Returns every stored user with no ordering, and an empty list when none are logged in.
     */
    @Query("SELECT * FROM LoginUserInfo")
    suspend fun getAllLoginUserInfo(): List<LoginUserInfo>
}
