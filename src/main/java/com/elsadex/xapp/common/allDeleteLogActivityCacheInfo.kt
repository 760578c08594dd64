/*
 * Deletes all cached info records through the application database's log cache DAO; any exception
 * is logged at error level and swallowed, so callers get no failure signal.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.MainApplication

/**
 * すべてのキャッシュの基本情報を削除する
 */
suspend fun allDeleteLogActivityCacheInfo() {
    try {
        MainApplication.dataBase.logCacheInfoDao().allDeleteLogActivityCacheInfo()
    } catch (e: Exception) {
        // エラーログ
        LogUtil.log(
            LogCacheManager::class.java.simpleName,
            LogCacheManager::allDeleteLogActivityCacheInfo.name,
            "ERROR_CATCH_EXCEPTION %s",
            e.stackTraceToString(),
            logLevel = LogUtil.LogLevel.ERROR
        )
    }
}
