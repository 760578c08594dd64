/*
 * Reports whether exactly one file-list row matches a search key and file name. A DAO failure is
 * logged and gives false.
 */
package com.elsadex.xapp.common

internal suspend fun getLogActivityCacheList(key: String, filePath: String): Boolean {
    var result = false

    try {
        val logCacheInfoDao = LogCacheManager.logCacheInfoDao
        val logActivityCacheListArray = logCacheInfoDao.getListLogActivityCacheList2(key, filePath)
        // Zero matching rows and duplicate rows both give false.
        if (logActivityCacheListArray.count() == 1) {
            result = true
        }

    } catch(e: Exception) {
        result = false
        LogUtil.log("LogCacheManager",
            "getLogActivityCacheList", "ERROR_CATCH_EXCEPTION %s", arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR)
    }

    return result
}
