/*
 * Clears the stored total-size records for all caches through the shared DAO, logging any
 * exception at error level without rethrowing.
 */
package com.elsadex.xapp.common

/**
 * すべてのキャッシュの総容量を削除する
 */
 suspend fun deleteLogActivityCacheTotalSize() {
    try {
        // Callers cannot tell whether the size records were cleared.
        LogCacheManager.logCacheInfoDao.allDeleteLogActivityCacheTotalSize()
    } catch (e: Exception) {
        // エラーログ
        LogUtil.log(
            LogCacheManager::class.java.simpleName,
            LogCacheManager::deleteLogActivityCacheTotalSize.name,
            "ERROR_CATCH_EXCEPTION %s",
            e.stackTraceToString(),
            logLevel = LogUtil.LogLevel.ERROR
        )
    }
}
