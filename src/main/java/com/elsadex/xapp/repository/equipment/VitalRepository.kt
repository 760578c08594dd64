/*
 * Keeps one vital record per camera serial number through the DAO from MainApplication.dataBase.
 * Every DAO call is wrapped in runBlocking, so each method blocks its caller and returns
 * synchronously. addUpdateVitalFileInfo registers a vital file or swaps it in, and
 * updateVitalFileInfo with an entity copies freshly parsed counts into the record and recomputes
 * its notice flags. resetVitalMaintenance clears the recorded counters and flags, and
 * deleteAllVital removes the files and then the records. The DAO is fetched once, when the object
 * is first accessed, so the application database must exist by then.
 */
package com.elsadex.xapp.repository.equipment

import android.database.sqlite.SQLiteFullException
import androidx.lifecycle.LiveData
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LogUtil.LogLevel
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_DB_ERROR_TYPE
import com.elsadex.xapp.model.entity.VitalFileInfo
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailModel
import com.elsadex.xapp.model.equipment_detail.VitalFileEntity
import java.io.File
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import kotlin.io.path.exists
import kotlinx.coroutines.runBlocking

object VitalRepository {
    private val className = VitalRepository::class.java.simpleName
    /**
     * Taken once during object initialization and shared by every method and by the LiveData
     * below.
     */
    private var vitalDao = MainApplication.dataBase.vitalDao()

    /**
     * Built from the DAO at initialization, so every observer watches the same LiveData instance.
     */
    val existsInfoRequiringNotification: LiveData<Boolean> =
        vitalDao.existsEquipmentInfoRequiringNotification()

    /**
     * Returns null when no record exists for the serial number.
     */
    fun getVitalFileInfo(serialNumber: String): VitalFileInfo? {
        return runBlocking {
            vitalDao.getVitalFileInfo(serialNumber)
        }
    }

    /**
     * Writes the given record as it stands and blocks until the DAO call finishes.
     */
    fun updateVitalFileInfo(vitalFileInfo: VitalFileInfo) {
        runBlocking {
            vitalDao.updateVitalFileInfo(vitalFileInfo)
        }
    }

    /**
     * A missing record yields an empty string, which deleteVitalFile treats as nothing to delete.
     */
    fun getVitalFilePath(serialNumber: String): String {
        return runBlocking {
            val vitalFileInfo = vitalDao.getVitalFileInfo(serialNumber)
            return@runBlocking vitalFileInfo?.filePath ?: ""
        }
    }

    /**
     * A null from the DAO, such as for an unknown serial number, reads as no notice.
     */
    fun isVitalNotice(serialNumber: String): Boolean {
        return runBlocking {
            return@runBlocking vitalDao.getMaintenanceNotice(serialNumber) ?: false
        }
    }

    /**
     * When a record exists, its old file is removed and only the path and sync time change, so
     * counters and flags carry over. Otherwise a new record is inserted with its two trailing
     * constructor values set to 0.
     */
    fun addUpdateVitalFileInfo(
        serialNumber: String,
        vitalFilePath: String,
        syncDateTime: Long
    ) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> serialNumber:${serialNumber} vitalFilePath:${vitalFilePath}")
        runBlocking {
            val vitalFileInfo = vitalDao.getVitalFileInfo(serialNumber)
            if (vitalFileInfo != null) {

                // 既存Vitalファイル削除
                try {
                    // File.delete reports failure by returning false, so a missing file does not
                    // reach the catch block and the path is replaced anyway.
                    File(vitalFileInfo.filePath).delete()
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, vitalFileInfo.filePath + " " + e.stackTraceToString(), LogLevel.ERROR)
                }
                // パス更新
                vitalFileInfo.filePath = vitalFilePath
                vitalFileInfo.syncDateTime = syncDateTime
                vitalDao.updateVitalFileInfo(vitalFileInfo)

            } else {
                // パス登録
                val newVitalFileInfo = VitalFileInfo(serialNumber, vitalFilePath, syncDateTime, 0, 0)
                vitalDao.insertVitalFileInfo(newVitalFileInfo)
            }
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Only the file is removed; the database record and its stored path stay. The nested
     * runBlocking comes from getVitalFilePath.
     */
    fun deleteVitalFile(serialNumber: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> serialNumber:${serialNumber}")
        runBlocking {

            // ファイルパス取得
            val vitalFilePath = getVitalFilePath(serialNumber)
            // An empty path means there is no record, so the file system is never touched.
            if (vitalFilePath.isNotEmpty()) {
                val isExist = File(vitalFilePath).toPath().exists()
                if (isExist) {
                    // ファイル削除
                    File(vitalFilePath).delete()
                    LogUtil.log(className, methodName, "<-----")
                }
            }
        }
    }

    /**
     * Returns the record, updated in place, or null when none exists. If syncDateTime equals the
     * stored one, the stored record comes back without any write.
     */
    fun updateVitalFileInfo(
        serialNumber: String,
        syncDateTime: Long,
        modelName: String,
        fwVersion: String,
        vitalFileEntity: VitalFileEntity
    ): VitalFileInfo? {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> serialNumber:${serialNumber}")
        return runBlocking {
            try {
                val equipmentDetailModel = EquipmentDetailModel()
                val vitalFileInfo = vitalDao.getVitalFileInfo(serialNumber)
                if (vitalFileInfo != null) {

                    // sync_date_timeが同一の場合、更新しない
                    if (syncDateTime != vitalFileInfo.syncDateTime) {

                        vitalFileInfo.totalShotCount =
                            if ((modelName == "X100VI") && (Utils.compareDouble(fwVersion.toDouble(), 1.1) == NumCompareResult.Small)) {
                                null // 非表示
                            } else {
                                vitalFileEntity.total_shot_count
                            }
                        vitalFileInfo.frontCurtainShutterCount = vitalFileEntity.front_curtain_shutter_count
                        vitalFileInfo.rearCurtainShutterCount = vitalFileEntity.rear_curtain_shutter_count
                        vitalFileInfo.shutterExchangeCount = vitalFileEntity.shutter_exchange_count
                        vitalFileInfo.electronicShutterCount = vitalFileEntity.electronic_shutter_count
                        vitalFileInfo.shutterUpperLimitCount = vitalFileEntity.shutter_upper_limit_count
                        vitalFileInfo.cmosCleaningDatetime = vitalFileEntity.cmos_cleaning_datetime
                        // Captured before the overwrite on the next line so the dust check further
                        // down can tell whether the date changed.
                        val storedSensorDustCheckDatetime = vitalFileInfo.sensorDustCheckDatetime
                        vitalFileInfo.sensorDustCheckDatetime = vitalFileEntity.sensor_dust_check_datetime
                        vitalFileInfo.batteryAgeBody = vitalFileEntity.battery_age.body
                        vitalFileInfo.batteryAgeBodyLeft = vitalFileEntity.battery_age.body_L
                        vitalFileInfo.batteryAgeBodyRight = vitalFileEntity.battery_age.body_R
                        vitalFileInfo.batteryAgeGrip = vitalFileEntity.battery_age.grip
                        vitalFileInfo.batteryAgeGripLeft = vitalFileEntity.battery_age.grip_L
                        vitalFileInfo.batteryAgeGripRight = vitalFileEntity.battery_age.grip_R

                        // 記録済み全シャッター回数が全シャッター回数を超える場合、クリア
                        if (vitalFileInfo.totalShotCount != null) {
                            // Example: a recorded 5000 against a new total of 4000 is reset to 0.
                            // A null total skips this check.
                            if (vitalFileInfo.closeTotalShutterCount > vitalFileInfo.totalShotCount!!) {
                                vitalFileInfo.closeTotalShutterCount = 0
                            }
                        }

                        // 記録済みシャッター回数が後幕シャッター回数を超える場合、クリア
                        if (vitalFileInfo.rearCurtainShutterCount != null && vitalFileInfo.closeShutterCount > vitalFileInfo.rearCurtainShutterCount!!) {
                            // Same rule against the rear curtain count, e.g. recorded 300 against
                            // 200 becomes 0.
                            vitalFileInfo.closeShutterCount = 0
                        }

                        // バッテリー経年劣化
                        vitalFileInfo.isBatteryAgeNotice = equipmentDetailModel.checkBatteryAge(vitalFileEntity.battery_age)

                        // センサーダスト点検日時
                        if (vitalFileInfo.sensorDustCheckDatetime != null) {
                            try {
                                // フォーマットチェック
                                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")
                                // The parse only checks the format, meaning date, time and an
                                // offset such as +09:00, and its result is discarded. If the value
                                // is well formed and differs from the stored one, including a
                                // stored null, the recorded shutter count is reset.
                                ZonedDateTime.parse(vitalFileInfo.sensorDustCheckDatetime, formatter)

                                // センサーダスト点検日チェック
                                if (storedSensorDustCheckDatetime != vitalFileEntity.sensor_dust_check_datetime) {
                                    // 日付が異なる場合、記録済みシャッター回数を初期化
                                    vitalFileInfo.closeShutterCount = 0
                                }
                            } catch (ex: DateTimeParseException) {
                                // A malformed value is stored as an empty string and the recorded
                                // shutter count is kept. The warning is logged and the update
                                // continues.
                                vitalFileInfo.sensorDustCheckDatetime = ""
                                LogUtil.log(className, methodName, ex.stackTraceToString(), LogLevel.WARNING)
                            }
                        }

                        // メンテナンス報知[N]設定
                        vitalFileInfo.isNotice =
                            equipmentDetailModel.checkNotice(vitalFileInfo.isBatteryAgeNotice, vitalFileInfo, vitalFileEntity)

                        // Runs after every field and both flags are set, so counters and notice
                        // state are saved together in one write.
                        vitalDao.updateVitalFileInfo(vitalFileInfo)
                    }
                }
                // Also reached when the sync time is unchanged or no record exists, in which case
                // the value is returned as read.
                vitalFileInfo
            } finally {
                // Logs the exit even when an exception escapes the block.
                LogUtil.log(className, methodName, "<-----")
            }
        }
    }

    /**
     * Clears the recorded counters and both notice flags. A missing record returns early without
     * any write.
     */
    fun resetVitalMaintenance(usbSerialNumber: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> serialNumber:${usbSerialNumber}")
        runBlocking {
            try {
                val vitalFileInfo =
                    vitalDao.getVitalFileInfo(usbSerialNumber) ?: return@runBlocking

                // Zeroing these also stops the "exceeds" checks in updateVitalFileInfo from firing
                // until new counts arrive.
                vitalFileInfo.closeShutterCount = 0
                vitalFileInfo.closeDustCheckYear = 0
                vitalFileInfo.closeTotalShutterCount = 0
                vitalFileInfo.isBatteryAgeNotice = false
                vitalFileInfo.isNotice = false

                vitalDao.updateVitalFileInfo(vitalFileInfo)
            } catch (ex: SQLiteFullException) {
                // 例外発生処理
                LogUtil.log(className, methodName, ex.stackTraceToString(), LogLevel.ERROR)
                // A full disk gets an analytics error and a CapacityOverError event. Any other
                // exception posts SystemError with the item prefixed "[1]:". Neither case is
                // rethrown to the caller.
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_CAPACITY_TOAST)
                val dic = mutableMapOf(
                    UserInfoKey.ID to ErrorCode.ERROR_COMMON_DB_UPDATE.rawValue.toString(),
                    UserInfoKey.Item to X_APP_DB_ERROR_TYPE.SYSTEM_DB_VITAL_ERROR.rawValue
                )
                CustomEventBus.post(CustomEvent(CustomEvent.Type.CapacityOverError, dic))
            } catch (e: Exception) {
                LogUtil.log(className, methodName, e.stackTraceToString(), LogLevel.ERROR)
                val dic = mutableMapOf(
                    UserInfoKey.ID to ErrorCode.ERROR_COMMON_DB_UPDATE.rawValue.toString(),
                    UserInfoKey.Item to String.format("[1]:%s", X_APP_DB_ERROR_TYPE.SYSTEM_DB_VITAL_ERROR.rawValue)
                )
                CustomEventBus.post(CustomEvent(CustomEvent.Type.SystemError, dic))
            }
        }
        // Logged after runBlocking, so it also runs when the record was missing or an error was
        // caught.
        LogUtil.log(className, methodName, "<-----")
    }

    fun deleteAllVital() {
        // Unlike the other methods, no entry log is written here.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        runBlocking {
            try {
                // Vitalファイル削除
                for (file in File(XAppCommon.vitalFolderPath).walk()) {
                    file.delete()
                }
                // Vital情報削除
                vitalDao.clearVital()
            } catch (e: Exception) {
                LogUtil.log(className, methodName, e.stackTraceToString(), LogLevel.ERROR)
            }
        }
    }
}
