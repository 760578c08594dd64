/*
 * Room access to equipment_info, built as an abstract class so it can carry one concrete method
 * alongside the generated queries. Display order is stored per row in displayOrder:
 * updateEquipmentInfoList writes list positions through updateDisplayOrder, and the category list
 * and order queries read rows back sorted by it. Camera and lens ID lookups match a serial number
 * within category CA or LE and also accept rows whose category is "empty". The two LiveData
 * queries are not suspend functions and re-emit when the table changes.
 */
package com.elsadex.xapp.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Update
import com.elsadex.xapp.model.entity.EquipmentInfo

/**
 * Room generates the subclass that implements the abstract members; the open method runs on that
 * subclass and calls its generated queries.
 */
@Dao
abstract class EquipmentDao {

    /**
     * REPLACE overwrites an existing row with the same primary key rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertEquipmentInfo(equipmentInfo: EquipmentInfo): Unit

    @Query("DELETE FROM equipment_info")
    abstract suspend fun clearEquipmentAll(): Unit

    @Update
    abstract suspend fun updateEquipmentInfo(equipmentInfo: EquipmentInfo): Unit

    /**
     * Sets displayOrder for one equipmentId; an id with no row updates nothing.
     */
    @Query("UPDATE equipment_info SET displayOrder = :toOrderNo WHERE equipmentId = :equipmentId")
    abstract suspend fun updateDisplayOrder(equipmentId: Long, toOrderNo: Long): Unit

    // リストの並び順を表示順序として保存する
    open suspend fun updateEquipmentInfoList(equipmentInfoCellList: List<EquipmentInfoCell>) {
        // Each cell's position becomes its order, so cells with ids 7, 3 and 9 get orders 0, 1 and
        // 2, and the category queries then return 7, 3, 9. Rows not in the list keep their old
        // order.
        equipmentInfoCellList.forEachIndexed { index, cell ->
            updateDisplayOrder(cell.equipmentId, index.toLong())
        }
    }

    @Delete
    abstract suspend fun deleteEquipmentInfo(equipmentInfo: EquipmentInfo): Unit

    @Query("SELECT * FROM equipment_info")
    abstract suspend fun getAllEquipmentInfo(): List<EquipmentInfo>?

    // カメラ機材選択用
    @Query("SELECT * FROM equipment_info WHERE usbSerialNumber = :usbSerialNumber AND (category =\"CA\" OR category = \"empty\")")
    abstract suspend fun getCameraEquipmentInfo(usbSerialNumber: String): List<EquipmentInfo>?

    // カテゴリに紐づく機材のリスト（メイン画面用）LiveData<List<EquipmentInfoCell>>
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT equipmentId, category, isFujiFilmEquipment, imagePath, isAutoEquipment, equipmentName, modelName, seriesName, equipmentMemo, displayOrder FROM equipment_info WHERE category = :category ORDER BY displayOrder ASC")
    abstract fun getEquipmentInfoListOfCategory(category: String): LiveData<List<EquipmentInfoCell>>?

    // 機材表示順序（メイン画面用）
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT equipmentId FROM equipment_info WHERE category = :category ORDER BY displayOrder ASC")
    abstract suspend fun getEquipmentOrderList(category: String): List<Long>?

    // カメラ本体表記機材ID
    @Query("SELECT equipmentId FROM equipment_info WHERE usbSerialNumber = :usbSerialNumber AND (category =\"CA\" OR category = \"empty\")")
    abstract suspend fun getCameraEquipmentID(usbSerialNumber: String): Long?

    // レンズ表記機材ID
    @Query("SELECT equipmentId FROM equipment_info WHERE inscriptionSerialNumber = :inscriptionSerialNumber AND (category =\"LE\" OR category = \"empty\")")
    abstract suspend fun getLensEquipmentID(inscriptionSerialNumber: String): Long?

    // 選択された機材ID(UI表示以外のパラメータ用)
    @Query("SELECT * FROM equipment_info WHERE equipmentId = :equipmentId")
    abstract suspend fun getEquipmentInfoFromEquipmentID(equipmentId: Long): List<EquipmentInfo>?

    // 選択された機材ID(ボディ・レンズの機材詳細用)　equipmentId LiveData<EquipmentDetailView>
    @Query(
        "SELECT equipmentId, fujiFilmEquipmentId, equipmentMemo, usbSerialNumber, cslInformation1, cslInformation2, cslInformation3, cslInformation4, cslInformation5, inscriptionSerialNumber, "
                + "iso, isoUserDefineMaximum, lensModulation, Digitalstabilization, distortionCorrection, chromaticAberrationCorrection, diffractionResultCorrection, shadingCompensation, autoFocusSetting, "
                + "faceEyeDetect, faceEyeDetectPriorityMotif, trackingMethod, fpsPrioritySettings, extensionCropSettings, mechanicalShutter, shutterSpeedSettings1, "
                + "shutterReleaseLagTimeSettings, colorSpace, recordingDataFormatJpeg, recordingDataFormatMovie, movieIsoAutoControl, imageStabilizationMovie, shutterSpeedSwitchingControl, "
                + "sceletonSlowGuideLineAdjustment, iofBrightnessSettings, manualShootingWithHdmi, equipmentSerialNumber, name, equipmentName, modelId, modelName, colorFilmName, categoryId, memo, imagePath FROM equipment_info WHERE equipmentId = :equipmentId"
    )
    /**
     * Not suspend: Room runs the query when the LiveData is observed and runs it again whenever
     * equipment_info changes.
     */
    abstract fun getEquipmentDetailFromEquipmentID(equipmentId: Long): LiveData<EquipmentDetailView>?
}
