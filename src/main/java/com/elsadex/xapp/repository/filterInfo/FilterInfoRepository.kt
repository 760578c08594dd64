/*
 * Keeps per-category bit flags that record which equipment models are registered, stores them
 * through a DAO, and mirrors them in three in-memory lists loaded once when the object is first
 * used. Each row pairs a type code with a one-hot group byte (1 shl index) and a 64-bit mask in
 * which bit bitNo marks one model. The index and bit come from EquipmentInfoModel.getFilterBitInfo
 * for a category and model name. Register calls set the bit in the database row, creating the row
 * if it is absent, then repeat the change on the cached list. Remove calls first check that no
 * saved equipment and, for cameras, no connected camera still uses the model, and only then clear
 * the bit the same way. Database calls run under runBlocking, so callers wait until they finish.
 */
package com.elsadex.xapp.repository.filterInfo

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.FilterInfoRepositoryCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.model.entity.FilterInfo
import com.elsadex.xapp.model.entity.FilterInfoUByte
import com.elsadex.xapp.model.entity.FilterInfoULong
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import kotlinx.coroutines.runBlocking

/// ---------------------------------------------------------------------------
/// 保存された登録済みカメラ情報を提供するリポジトリ
/// テーブル構成
///  type:int        => FilterInfoRepositoryCategory の値(camera, lens, accessory)
///  index:ubyte     => 機種グループインデックスに対応したビット値
///  bitNo:ulong     => 登録済み機種のビット値
/// ---------------------------------------------------------------------------
object FilterInfoRepository {
    private val className = this::class.java.simpleName
    /**
     * Read from the application database when the object initialises, so MainApplication.dataBase
     * must be ready before first use.
     */
    private val filterInfoDao = MainApplication.dataBase.filterInfoDao()
    /**
     * Cached rows per category. The helpers change these same FilterInfo objects in place after
     * each successful database write, and getAllCameraEquipmentBitInfo hands out these lists
     * directly.
     */
    private val cameraBitInfoList = mutableListOf<FilterInfo>()
    private val lensBitInfoList = mutableListOf<FilterInfo>()
    private val accessoryBitInfoList = mutableListOf<FilterInfo>()

    /**
     * Runs on first access and blocks that thread until every row is returned. Rows whose type
     * matches none of the three categories are read but kept in no cache.
     */
    init {
        val allBitInfoList = runBlocking {
            filterInfoDao.getFilterAllInfo()
        }
        allBitInfoList.forEach { filterInfo ->
            when (filterInfo.type) {
                FilterInfoRepositoryCategory.Camera.value -> {
                    cameraBitInfoList.add(filterInfo)
                }
                FilterInfoRepositoryCategory.Lens.value -> {
                    lensBitInfoList.add(filterInfo)
                }
                FilterInfoRepositoryCategory.Accessary.value -> {
                    accessoryBitInfoList.add(filterInfo)
                }
                else -> {}
            }
        }
    }
    /**
     * Any type string that is not a known EquipmentCategory name falls back to the camera code.
     */
    fun registerCameraEquipmentBitInfo(modelName: String, typeString: String) {
        registerCameraEquipmentBitInfo(modelName, convertEquipmentTypeToInt(typeString))
    }

    fun registerCameraEquipmentBitInfo(modelName: String, type: Int) {
        val category = convertIntTypeToEquipmentCategory(type)
        // A model with no filter bit mapping is ignored without any write.
        val (index, bitNo) = EquipmentInfoModel.getFilterBitInfo(category, modelName) ?: return
        upSertCameraEquipmentBitInfo(type, index, bitNo)
    }

    fun removeCameraEquipmentBitInfo(modelName: String, typeString: String) {
        removeCameraEquipmentBitInfo(modelName, convertEquipmentTypeToInt(typeString))
    }

    /**
     * Clears the model's bit only when nothing still uses it, so the flag stays while another
     * saved entry of the same model and category exists.
     */
    fun removeCameraEquipmentBitInfo(modelName: String, type: Int) {

        //1.同一機種が登録済み機材に残っていれば削除しない
        val category = convertIntTypeToEquipmentCategory(type)
        // Matches by model name and by the category's name string, the same form used for
        // equipmentCategory.
        if (EquipmentRepository.getAllEquipmentInfo().any {
                (it.modelName == modelName && it.equipmentCategory == category.name)
            }) {
            return
        }
        //2-1.フィルター登録フラグｸﾘｱ
        val (index, bitNo) = EquipmentInfoModel.getFilterBitInfo(category, modelName) ?: return
        //2-2.同一機種のカメラが接続中なら削除しない
        if (category == EquipmentCategory.Camera) {
            // Only cameras check the live connection list; lenses and accessories skip this step.
            if (BTEntryCameraRepository.mConnectCameraInfoList.value.any{it._productName == modelName}) {
                return
            }
        }
        deleteCameraEquipmentBitInfo(type, index, bitNo)
    }

    @Throws(InterruptedException::class)
    fun deleteAllFilterInfo() {
        val funcName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, funcName, "------>")
        // If the DAO call throws, the exception is logged and the three caches keep their
        // contents, because the clears come after the call.
        runBlocking {
            try {
                filterInfoDao.clearFilterInfoAll()
                cameraBitInfoList.clear()
                lensBitInfoList.clear()
                accessoryBitInfoList.clear()
            } catch (e: Exception) {
                LogUtil.log(className, funcName, "${e.stackTraceToString()}")
            }
        }
        LogUtil.log(className, funcName, "<------")
    }

    /**
     * Clears bit bitNo in the row for (type, 1 shl index). For example, index 2 and bitNo 5 look
     * up tableIndex 4 and turn a stored mask of 33 into 33 and inv(32) = 1. If no row exists,
     * nothing is written and the cache is left alone.
     */
    private fun deleteCameraEquipmentBitInfo(type: Int, index: UByte, bitNo: ULong) {
        val funcName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, funcName, "------>")
        runBlocking {
            try {
                // Bit No のビット位置に対応した値を算出
                val registerBitNo = 1UL shl bitNo.toInt()
                // boolTable Index から条件検索して範囲選択
                val cameraBitInfo = filterInfoDao.getFilterBitInfo(
                    type,
                    FilterInfoUByte((1u shl index.toInt()).toUByte())
                ).firstOrNull() ?: return@runBlocking
                // 検索値に対して登録値を削除(Bitを0)
                val deleteBitNo = cameraBitInfo.bitNo.value and
                        (registerBitNo.inv())
                // The fetched entity is changed and written back. A bit that was already 0 gives
                // the same mask, and the row is still updated.
                cameraBitInfo.bitNo = FilterInfoULong(deleteBitNo)
                // 同一項目をupdate
                filterInfoDao.updateFilterInfo(cameraBitInfo)
                // The cache changes only after the database update returned without throwing.
                deleteLocalCameraEquipmentBitInfo(type, index, bitNo)
            } catch (e: Exception) {
                LogUtil.log(className, funcName, "${e.stackTraceToString()}")
            }
        }
        LogUtil.log(className, funcName, "<------")
    }
    /**
     * Applies the same bit clear to the cached list. Any type other than camera or lens selects
     * the accessory list.
     */
    private fun deleteLocalCameraEquipmentBitInfo(type: Int, index: UByte, bitNo: ULong) {
        val localBitInfoList = when (type) {
            FilterInfoRepositoryCategory.Camera.value -> cameraBitInfoList
            FilterInfoRepositoryCategory.Lens.value -> lensBitInfoList
            else -> accessoryBitInfoList
        }
        // Bit No のビット位置に対応した値を算出
        val registerBitNo = 1UL shl bitNo.toInt()
        // boolTable Index から条件検索して範囲選択
        val filterBitInfo = localBitInfoList.firstOrNull {
            // The group byte is one-hot, so index must be 0..7. A larger index becomes 0 through
            // toUByte and matches no expected row.
            it.tableIndex ==FilterInfoUByte((1u shl index.toInt()).toUByte())
        } ?: return
        // 検索値に対して登録値を削除(Bitを0)
        val deleteBitNo = filterBitInfo.bitNo.value and
                (registerBitNo.inv())
        filterBitInfo.bitNo = FilterInfoULong(deleteBitNo)
    }

    /**
     * Public, so callers with a ready (index, bitNo) pair can set a bit directly. index is a bit
     * position (0..7) and bitNo is a bit position (0..63), and both become one-hot values here.
     * Example: index 1 and bitNo 3 target tableIndex 2 with mask 8. A new row is inserted with 8,
     * and an existing row holding 1 becomes 9.
     */
    fun upSertCameraEquipmentBitInfo(type: Int, index: UByte, bitNo: ULong) {
        val funcName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, funcName, "------>")
        runBlocking {
            try {
                // boolTable Index から条件検索して範囲選択
                val cameraBitInfo =
                    filterInfoDao.getFilterBitInfo(type, FilterInfoUByte((1u shl index.toInt()).toUByte())).firstOrNull()
                // Bit No のビット位置に対応した値を算出
                val registerBitNo = 1UL shl bitNo.toInt()
                if (cameraBitInfo == null) {
                    // 検索値が無ければ、BitNo を登録
                    val insertCameraBitInfo = FilterInfo()
                    insertCameraBitInfo.type = type
                    insertCameraBitInfo.tableIndex = FilterInfoUByte((1u shl index.toInt()).toUByte())
                    insertCameraBitInfo.bitNo = FilterInfoULong(registerBitNo)
                    filterInfoDao.insertFilterInfo(insertCameraBitInfo)
                } else {
                    // 検索値がある場合、bit値をorして登録(追加)
                    val newBitNo = cameraBitInfo.bitNo.value or registerBitNo
                    // 値に変化が無ければ何もしない
                    if (cameraBitInfo.bitNo == FilterInfoULong(newBitNo)) {
                        // Leaving here also skips the cache step. The cache mirrors the database
                        // row, so its mask already has this bit.
                        return@runBlocking
                    }
                    cameraBitInfo.bitNo = FilterInfoULong(newBitNo)
                    // 取得した項目をupdate
                    filterInfoDao.updateFilterInfo(cameraBitInfo)
                }
                // Reached only after the insert or update returned without an exception.
                upsertLocalCameraEquipmentBitInfo(type, index, bitNo)
            } catch (e: Exception) {
                LogUtil.log(className, funcName, "${e.stackTraceToString()}")
            }
        }
        LogUtil.log(className, funcName, "<------")
    }

    /**
     * Adds a cached row when none has the group byte, otherwise ORs the mask into the cached row.
     * There is no unchanged-value check because setting a bit twice leaves the mask the same.
     */
    private fun upsertLocalCameraEquipmentBitInfo(type: Int, index: UByte, bitNo: ULong) {
        val localBitInfoList = when (type) {
            FilterInfoRepositoryCategory.Camera.value -> cameraBitInfoList
            FilterInfoRepositoryCategory.Lens.value -> lensBitInfoList
            else -> accessoryBitInfoList
        }
        // Bit No のビット位置に対応した値を算出
        val registerBitNo = 1UL shl bitNo.toInt()
        // boolTable Index から条件検索して範囲選択
        val filterBitInfo = localBitInfoList.firstOrNull {
            it.tableIndex == FilterInfoUByte((1u shl index.toInt()).toUByte())
        }
        if (filterBitInfo == null) {
            // 検索値が無ければ、BitNo を登録
            val insertCameraBitInfo = FilterInfo(
                type,
                FilterInfoUByte((1u shl index.toInt()).toUByte()),
                FilterInfoULong(registerBitNo)
            )
            localBitInfoList.add(insertCameraBitInfo)
        }else {
            // 検索値がある場合、bit値をorして登録(追加)
            val newBitNo = filterBitInfo.bitNo.value or registerBitNo
            filterBitInfo.bitNo = FilterInfoULong(newBitNo)
        }
    }

    /**
     * Unlike the write paths, index is compared as given, so callers pass the one-hot group byte
     * (4 for group 2), not the bit position. An unknown type returns null.
     */
    fun getCameraEquipmentBitInfo(type: Int, index: UByte): FilterInfo? {
        val funcName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, funcName, "------>")
        val targetList = when (type) {
            FilterInfoRepositoryCategory.Camera.value -> cameraBitInfoList
            FilterInfoRepositoryCategory.Lens.value -> lensBitInfoList
            FilterInfoRepositoryCategory.Accessary.value -> accessoryBitInfoList
            else -> null
        }
        val result = targetList?.firstOrNull{
            it.type == type && it.tableIndex == FilterInfoUByte(index)
        }
        LogUtil.log(className, funcName, "<------")
        return result
    }

    fun getAllCameraEquipmentBitInfo(): Triple<List<FilterInfo>, List<FilterInfo>, List<FilterInfo>> {
        val funcName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, funcName, "------>")
        // The Triple holds the live mutable lists, so later register, remove or deleteAll calls
        // show through to whoever kept the result.
        val result = Triple(cameraBitInfoList, lensBitInfoList, accessoryBitInfoList)
        LogUtil.log(className, funcName, "<------")
        return result
    }
    /**
     * Matches on EquipmentCategory names; any other string is treated as a camera.
     */
    private fun convertEquipmentTypeToInt(type: String): Int {
        return when (type) {
            EquipmentCategory.Camera.name -> {
                FilterInfoRepositoryCategory.Camera.value
            }
            EquipmentCategory.Lens.name -> {
                FilterInfoRepositoryCategory.Lens.value
            }
            EquipmentCategory.Accessory.name -> {
                FilterInfoRepositoryCategory.Accessary.value
            }
            else -> FilterInfoRepositoryCategory.Camera.value
        }
    }
    /**
     * Any value other than the camera or lens code, including unknown ones, maps to Accessory.
     */
    private fun convertIntTypeToEquipmentCategory(type: Int): EquipmentCategory {
        return when (type) {
            FilterInfoRepositoryCategory.Camera.value -> {
                EquipmentCategory.Camera
            }
            FilterInfoRepositoryCategory.Lens.value -> {
                EquipmentCategory.Lens
            }
            else -> {
                EquipmentCategory.Accessory
            }
        }
    }
}
