/*
 * Reads the saved selected index from the first app-setting row and publishes it to
 * _selectedIndex, falling back to 1.
 */
package com.elsadex.xapp.repository.appsetting

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil

internal suspend fun AppSettingRepository.initSelectIndex() {
    // This default stays when the table is empty or the read throws.
    var selectIndex = 1
    try {
        val appSettingInfoDao = MainApplication.dataBase.appSettingInfoDao()
        val appSettingInfoList = appSettingInfoDao.getAll()
        if (appSettingInfoList.isNotEmpty()) {
            selectIndex = appSettingInfoList[0].selectedIndex
        }
        LogUtil.log("BTEntryCameraRepository", "initSelectIndex", "current Index:$selectIndex.")
    } catch (e: Exception) {
        LogUtil.log(
            "BTEntryCameraRepository", "initSelectIndex", "exception:$e",
            LogUtil.LogLevel.ERROR
        )
    } finally {
        // This runs in finally, so _selectedIndex is always set, even to the default 1 after an
        // exception.
        this@initSelectIndex._selectedIndex.value = selectIndex
    }
}
