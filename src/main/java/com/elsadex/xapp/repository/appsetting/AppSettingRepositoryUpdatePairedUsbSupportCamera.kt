/*
 * Stores a new paired-USB-support-camera flag on the saved settings row. It then copies the flag
 * into AppSettingRepository.appSettingInfoGetterSetter so the in-memory state matches the
 * database.
 */
package com.elsadex.xapp.repository.appsetting

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.AppSettingInfoDao

class AppSettingRepositoryUpdatePairedUsbSupportCamera(private val value: Boolean) {
    suspend fun updatePairedUsbSupportCamera() {
        try {
            val dao: AppSettingInfoDao = MainApplication.dataBase.appSettingInfoDao()
            // With an empty table nothing is written, memory is unchanged, and the final log is
            // skipped too.
            if (dao.getAll().isEmpty()) {
                return
            }
            dao.updateParideUsbSupportCamera(
                AppSettingRepository.appSettingInfoRepository.id,
                value
            )
            // This runs only after the DAO call returns, so a thrown exception leaves the
            // in-memory flag unchanged.
            AppSettingRepository.appSettingInfoGetterSetter.bPairedUsbSupportCamera = value
        } catch (e: Exception) {
            LogUtil.log(
                AppSettingRepository::class.java.simpleName,
                "updatePairedUsbSupportCamera",
                "exception:$e",
                LogUtil.LogLevel.ERROR
            )
        }
        // This log also runs after a caught exception, so it does not prove the value was saved.
        LogUtil.log(
            AppSettingRepository::class.java.simpleName,
            "updatePairedUsbSupportCamera",
            "new Index:$value."
        )
    }

}
