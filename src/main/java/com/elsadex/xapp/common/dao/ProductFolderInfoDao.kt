/*
 * Room access to the product_folder_info table: insert adds one row, clear deletes every row, and
 * getAll reads all rows inside one transaction; each call suspends.
 */
package com.elsadex.xapp.common.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.elsadex.xapp.common.entity.ProductFolderInfo

/**
 * The folder name given to each camera product's files.
 */
@Dao
interface ProductFolderInfoDao {
    @Insert
    suspend fun insert(productFolderInfo: ProductFolderInfo)

    @Query("DELETE FROM product_folder_info")
    suspend fun clear()

    @Transaction
    @Query("SELECT * FROM product_folder_info")
    suspend fun getAll(): List<ProductFolderInfo>
}
