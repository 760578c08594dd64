/*
 * Inserts one file-list row, which names one cached file under a search key, through the DAO. Any
 * exception is logged and swallowed, so the caller always returns normally.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.entity.LogActivityCacheList

internal suspend fun insertLogActivityCacheList(item: LogActivityCacheList) {
    try {
        val logCacheInfoDao = MainApplication.dataBase.logCacheInfoDao()
        logCacheInfoDao.insertLogActivityCacheList(item)
    } catch (e: Exception) {
        LogUtil.log("LogCacheManager",
            "insertLogActivityCacheList", "ERROR_CATCH_EXCEPTION %s",
            arrayOf(e.stackTraceToString()),
            LogUtil.LogLevel.ERROR
        )
    }
}
