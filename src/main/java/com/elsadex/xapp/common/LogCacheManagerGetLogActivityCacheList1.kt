/*
 * Reads all cached log activity list rows for a key through LogCacheManager's DAO into the
 * caller's ObjectRef.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.entity.LogActivityCacheList
import kotlin.jvm.internal.Ref

internal suspend fun logCacheManagerGetLogActivityCacheList1(
    key: String,
    item: Ref.ObjectRef<List<LogActivityCacheList>>
) {
    try {
        // The DAO result is stored as is, and exceptions are logged rather than rethrown.
        item.element = LogCacheManager.logCacheInfoDao.getListLogActivityCacheListKey(key)
    } catch (e: Exception) {
        LogUtil.log(
            "LogCacheManager", "getLogActivityCacheList", "ERROR_CATCH_EXCEPTION %s",
            arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR
        )
    }
}
