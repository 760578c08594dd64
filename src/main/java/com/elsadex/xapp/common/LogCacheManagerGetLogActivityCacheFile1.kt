/*
 * Looks up the cached log activity list stored for a key and file path and writes it into the
 * caller's ObjectRef; failures are logged, not thrown.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.entity.LogActivityCacheList
import kotlin.jvm.internal.Ref

internal suspend fun logCacheManagerGetLogActivityCacheFile1(
    key: String,
    filePath: String,
    result: Ref.ObjectRef<LogActivityCacheList>
) {
    try {
        val item: List<LogActivityCacheList> =
            LogCacheManager.logCacheInfoDao.getListLogActivityCacheList2(key, filePath)
        // If zero or several rows match, result is left unchanged.
        if (item.size == 1) {
            result.element = item.first()
        }
    } catch (e: Exception) {
        LogUtil.log(
            "LogCacheManager", "getLogActivityCacheFile", "ERROR_CATCH_EXCEPTION %s",
            arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR
        )
    }
}
