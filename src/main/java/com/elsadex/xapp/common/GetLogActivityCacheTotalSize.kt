/*
 * Reads the single cache total-size record: the DAO's first row, or null when the table is empty
 * or the query throws, in which case the failure is logged.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.entity.LogActivityCacheTotalSize

internal suspend fun getLogActivityCacheTotalSize(): LogActivityCacheTotalSize? {
    var item: LogActivityCacheTotalSize? = null

    try {
        val logCacheInfoDao = LogCacheManager.logCacheInfoDao
        val logActivityCacheTotalSizeArray = logCacheInfoDao.getLogActivityCacheTotalSize()
        // Any rows after the first are ignored.
        if (logActivityCacheTotalSizeArray.isNotEmpty()) {
            item = logActivityCacheTotalSizeArray.first()
        }
    } catch(e: Exception) {
        LogUtil.log("LogCacheManager",
            "getLogActivityCacheTotalSize", "ERROR_CATCH_EXCEPTION %s", arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR)
    }

    return item
}
