/*
 * Inserts the given settings row and keeps it as the in-memory copy whether or not the insert
 * succeeds. The caller's flag comes back unchanged on success and as false when the insert throws.
 */
package com.elsadex.xapp.repository.appsetting

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.AppSettingInfoDao
import com.elsadex.xapp.model.entity.AppSettingInfo

@Throws(Exception::class)
internal suspend fun AppSettingRepository.initializeAppSettingInfo(
    appSettingInfoDao: AppSettingInfoDao,
    appSettingInfo: AppSettingInfo,
    initializeAppSettingInfo: Boolean,
): Boolean {
    var init = initializeAppSettingInfo
    try {
        appSettingInfoDao.insert(appSettingInfo)
        outputLog("initializeAppSettingInfo", "insert success.")
    } catch (e: java.lang.Exception) {
        init = false
        e.message?.let {
            outputLog("initializeAppSettingInfo", it, LogUtil.LogLevel.ERROR)
        }
    } finally {
        // Because this is in finally, later reads such as appSettingInfoRepository.id see this
        // object even when the insert failed.
        appSettingInfoRepository = appSettingInfo
    }
    return init
}
