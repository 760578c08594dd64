package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.CurrentCardIndexInfo

/**
 * Description This table contains the value data written to the camera
 * カードの容量情報を保持するDao
 *
 */
@Dao
interface CurrentCardIndexInfoDao {

    /**
     * Plain insert with no conflict strategy, so an existing key makes it fail; use update for
     * stored rows.
     */
    @Insert
    suspend fun insert(cardIndexInfo: CurrentCardIndexInfo)

    @Update
    suspend fun update(cardIndexInfo: CurrentCardIndexInfo)

    /**
     * Rows whose id is NULL are skipped here.
     */
    @Query("SELECT * FROM current_card_index_info WHERE id IS NOT NULL")
    suspend fun getAll(): List<CurrentCardIndexInfo>?

    @Delete
    suspend fun delete(cardIndexInfo: CurrentCardIndexInfo)


    /**
     * Removes every row, including those getAll skips.
     */
    @Query("DELETE FROM current_card_index_info")
    suspend fun clear()
}
