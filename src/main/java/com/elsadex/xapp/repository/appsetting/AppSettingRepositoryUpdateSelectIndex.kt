/*
 * Stores a new selected index on the saved settings row. It then copies the index into
 * AppSettingRepository.appSettingInfoGetterSetter so memory follows the database.
 */
package com.elsadex.xapp.repository.appsetting

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.AppSettingInfoDao

class AppSettingRepositoryUpdateSelectIndex(private val index: Int) {
    suspend fun updateSelectIndex() {
        try {
            val dao: AppSettingInfoDao = MainApplication.dataBase.appSettingInfoDao()
            // With no stored row there is nothing to update, so the method returns early and skips
            // the final log.
            if (dao.getAll().isEmpty()) {
                return
            }
            dao.updateSelectedIndex(AppSettingRepository.appSettingInfoRepository.id, index)
            // This is reached only if the DAO update did not throw, so memory never gets ahead of
            // the database.
            AppSettingRepository.appSettingInfoGetterSetter.selectedIndex = index
        } catch (e: Exception) {
            LogUtil.log(
                AppSettingRepository::class.java.simpleName,
                "updateSelectIndex",
                "exception:$e",
                LogUtil.LogLevel.ERROR
            )
        }
        // This log also runs after a swallowed exception, so a logged index is not proof of a
        // successful write.
        LogUtil.log(
            AppSettingRepository::class.java.simpleName,
            "updateSelectIndex",
            "new Index:$index."
        )
    }

}
