/*
 * Fetches the cache info for a key through the application database's DAO into the caller's
 * ObjectRef, logging exceptions instead of throwing them.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.entity.LogActivityCacheInfo
import kotlin.jvm.internal.Ref

internal suspend fun logCacheManagerGetLogActivityCacheInfo1(key: String, result: Ref.ObjectRef<LogActivityCacheInfo>) {
    try {
        val item: List<LogActivityCacheInfo> = MainApplication.dataBase.logCacheInfoDao().getLogActivityCacheInfoKey(key)
        // Unless exactly one row matches, result keeps whatever value the caller set.
        if (item.size == 1) {
            result.element = item.first()
        }
    } catch (e: Exception) {
        LogUtil.log("LogCacheManager", "getLogActivityCacheInfo", "ERROR_CATCH_EXCEPTION %s", arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR)
    }
}
