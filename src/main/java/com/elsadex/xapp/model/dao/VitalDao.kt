package com.elsadex.xapp.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.VitalFileInfo

@Dao
interface VitalDao {
    /**
     * No conflict strategy is set, so a duplicate primary key makes the insert fail.
     */
    @Insert
    suspend fun insertVitalFileInfo(vitalFileInfo: VitalFileInfo)

    @Update
    suspend fun updateVitalFileInfo(vitalFileInfo: VitalFileInfo)

    /**
     * Declared non-null, so a serial number with no row is not covered by this return type.
     */
    @Query("SELECT * FROM '${VitalFileInfo.TABLE_NAME}' WHERE ${VitalFileInfo.SERIAL_NUMBER}=:serialNumber")
    suspend fun getVitalFileInfo(serialNumber: String): VitalFileInfo

    @Query("SELECT ${VitalFileInfo.HAS_MAINTENANCE_NOTICE} FROM '${VitalFileInfo.TABLE_NAME}' WHERE ${VitalFileInfo.SERIAL_NUMBER}=:serialNumber")
    suspend fun getMaintenanceNotice(serialNumber: String): Boolean

    /**
     * One EXISTS row: true when a registered equipment has a vital row with isNotice set. The
     * LiveData emits again whenever VitalFileInfo or EquipmentInfo changes.
     */
    @Query("SELECT ${VitalFileInfo.EXISTS_EQUIPMENT_INFO_REQUIRING_NOTIFICATION}")
    fun existsEquipmentInfoRequiringNotification(): LiveData<Boolean>

    @Query("DELETE FROM '${VitalFileInfo.TABLE_NAME}'")
    suspend fun clearVital()
}
