/*
 * Deletes all cache list records through the DAO held by LogCacheManager, logging any exception
 * instead of rethrowing it.
 */
package com.elsadex.xapp.common

suspend fun allDeleteLogActivityCacheList() {
    try {
        // Nothing is returned, so a failed delete shows only in the log.
        LogCacheManager.logCacheInfoDao.allDeleteLogActivityCacheList()
    } catch (e: Exception) {
        // エラーログ
        LogUtil.log(
            LogCacheManager::class.java.simpleName,
            LogCacheManager::allDeleteLogActivityCacheList.name,
            "ERROR_CATCH_EXCEPTION %s",
            e.stackTraceToString(),
            logLevel = LogUtil.LogLevel.ERROR
        )
    }
}
