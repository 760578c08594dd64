/*
 * Saves the cache total-size record as an upsert: when any row exists the item is written by
 * update, otherwise it is inserted. After the first successful call the table therefore holds a
 * row. Failures are logged, not thrown.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.entity.LogActivityCacheTotalSize

internal suspend fun insertLogActivityCacheTotalSize(item: LogActivityCacheTotalSize) {
    try {
        val logActivityCacheInfoDao = MainApplication.dataBase.logCacheInfoDao()
        val logActivityCacheTotalSizeArray = logActivityCacheInfoDao.getLogActivityCacheTotalSize()

        if (logActivityCacheTotalSizeArray.isNotEmpty()) {
            logActivityCacheInfoDao.updateLogActivityCacheTotalSize(item)
        } else {
            logActivityCacheInfoDao.insertLogActivityCacheTotalSize(item)
        }
    } catch (e: Exception) {
        LogUtil.log("LogCacheManager",
            "insertLogActivityCacheTotalSize", "ERROR_CATCH_EXCEPTION %s", arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR
        )
    }
}
