/*
 * Loads every cached log activity info row into the caller's ObjectRef as a new mutable copy of
 * the DAO list; on an exception it logs and leaves the reference untouched.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.entity.LogActivityCacheInfo
import kotlin.jvm.internal.Ref

internal suspend fun logCacheManagerGetLogActivityCacheInfoList1(item: Ref.ObjectRef<List<LogActivityCacheInfo>>) {
    try {
        item.element = MainApplication.dataBase.logCacheInfoDao().getLogActivityCacheInfo().toMutableList()
    } catch (e: Exception) {
        LogUtil.log("LogCacheManager", "getLogActivityCacheInfoList", "ERROR_CATCH_EXCEPTION %s", arrayOf(e.stackTraceToString()), LogUtil.LogLevel.ERROR)
    }
}
