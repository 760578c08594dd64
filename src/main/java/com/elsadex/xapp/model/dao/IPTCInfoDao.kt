/*
 * Stores IPTC profiles in iptc_info keyed by profileName and builds a rename-or-save step on top
 * of the plain queries. insertIPTCInfo first removes the old profile name when one is given and
 * present. It then updates or inserts a row under the new name, choosing through existsIPTCInfo,
 * which reads getIPTCInfo.
 */
package com.elsadex.xapp.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.IPTCInfo

@Dao
abstract class IPTCInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(info: IPTCInfo)

    @Update
    abstract suspend fun update(info: IPTCInfo)

    @Query("SELECT * FROM iptc_info WHERE profileName = :profileName")
    abstract suspend fun getIPTCInfo(profileName: String): List<IPTCInfo>

    @Query("SELECT * FROM iptc_info ORDER BY profileName ASC")
    abstract fun getIPTCInfoListForLive() : LiveData<List<IPTCInfo>>

    @Query("SELECT * FROM iptc_info ORDER BY profileName ASC")
    abstract fun getIPTCInfoList() : List<IPTCInfo>

    @Query("DELETE FROM iptc_info")
    abstract fun clear()

    @Query("DELETE FROM iptc_info WHERE profileName = :profileName")
    abstract suspend fun deleteIPTCInfo(profileName: String)

    /**
     * 同じ名前のプロファイルが既に存在する場合は、更新。なければ登録
     */
    suspend fun insertIPTCInfo(
        beforeProfileName: String,
        afterProfileName: String,
        fileName: String
    ) {

        // An empty beforeProfileName means a new profile, so nothing is deleted. Renaming "A" to
        // "B" drops row "A" here, and saving "A" as "A" deletes the row and then inserts it again.
        if (
            beforeProfileName.isNotEmpty() &&
            existsIPTCInfo(beforeProfileName)
        ) {
            deleteIPTCInfo(beforeProfileName)
        }

        val iptcInfo =
            IPTCInfo(afterProfileName, fileName)

        if (existsIPTCInfo(afterProfileName)) {
            update(iptcInfo)
        } else {
            insert(iptcInfo)
        }
    }

    suspend fun existsIPTCInfo(profileName: String): Boolean {
        return getIPTCInfo(profileName).isNotEmpty()
    }
}
