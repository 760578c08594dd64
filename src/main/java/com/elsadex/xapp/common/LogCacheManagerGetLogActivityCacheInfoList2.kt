/*
 * Fills the caller's ObjectRef with the cached info rows of one type, read through
 * LogCacheManager's shared DAO.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.entity.LogActivityCacheInfo
import kotlin.jvm.internal.Ref

internal suspend fun logCacheManagerGetLogActivityCacheInfoList2(
    type: String,
    item: Ref.ObjectRef<List<LogActivityCacheInfo>>
) {
    try {
        // If the query throws, the error is logged and item keeps its prior value.
        item.element = LogCacheManager.logCacheInfoDao.getLogActivityCacheInfoType(type)
    } catch (e: Exception) {
        LogUtil.log(
            "LogCacheManager", "getLogActivityCacheInfoList", "ERROR_CATCH_EXCEPTION %s",
            arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR
        )
    }
}
