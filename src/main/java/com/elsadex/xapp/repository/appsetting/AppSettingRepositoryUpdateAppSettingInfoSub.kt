/*
 * Saves the shared AppSettingRepository.appSettingInfoRepository record through the DAO. It
 * updates the record when the table already has rows and inserts it when the table is empty.
 * Failures are logged and reported through the shared BooleanRef.
 */
package com.elsadex.xapp.repository.appsetting

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.AppSettingInfoDao
import kotlin.jvm.internal.Ref

class AppSettingRepositoryUpdateAppSettingInfoSub(
    private val appSettingInfoDao: AppSettingInfoDao,
    private val result: Ref.BooleanRef
) {
    suspend fun updateAppSettingInfo() {
        try {
            // The update-or-insert choice depends only on whether any row exists, not on the
            // record's id.
            if (appSettingInfoDao.getAll().isNotEmpty()) {
                appSettingInfoDao.update(AppSettingRepository.appSettingInfoRepository)
                AppSettingRepository.outputLog("updateAppSettingInfo", "update success.")
            } else {
                appSettingInfoDao.insert(AppSettingRepository.appSettingInfoRepository)
                AppSettingRepository.outputLog("updateAppSettingInfo", "insert success.")
            }
        } catch (e: Exception) {
            // An exception with a null message is not logged, but it still clears result.
            e.message?.let {
                AppSettingRepository.outputLog("updateAppSettingInfo", it, LogUtil.LogLevel.ERROR)
            }
            // result is only ever set to false here. A success leaves it untouched, so the caller
            // sees success only if it held true before.
            result.element = false
        }
    }
}
