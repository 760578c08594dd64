/*
 * Inserts one cache info record through the DAO. Any exception is logged and swallowed, so the
 * caller cannot tell a failed insert from a successful one.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.entity.LogActivityCacheInfo

internal suspend fun insertLogActivityCacheInfo(item: LogActivityCacheInfo) {
    try {
        val logCacheInfoDao = MainApplication.dataBase.logCacheInfoDao()
        logCacheInfoDao.insertLogActivityCacheInfo(item)
    } catch (e: Exception) {
        LogUtil.log(
            "LogCacheManager",
            "insertLogActivityCacheInfo", "ERROR_CATCH_EXCEPTION %s", arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR
        )
    }
}
