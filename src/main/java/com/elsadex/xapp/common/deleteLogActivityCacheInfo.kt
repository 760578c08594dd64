/*
 * Deletes one cached info record by its primary key and reports failure through a shared Boolean
 * reference.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.entity.LogActivityCacheInfo
import kotlin.jvm.internal.Ref

/**
 * 指定したキャッシュの基本情報を削除する
 */
 suspend fun deleteLogActivityCacheInfo(item: LogActivityCacheInfo, result: Ref.BooleanRef) {
    // result is only ever set to false here, never true, so the caller must set it true first;
    // several calls can share one ref and any failure sticks.
    try {
        LogCacheManager.logCacheInfoDao.deleteLogActivityCacheInfoSearchPrimaryKey(item.primaryKey)
    } catch (e: Exception) {
        // エラーログ
        LogUtil.log(
            LogCacheManager::class.java.simpleName,
            LogCacheManager::deleteLogActivityCacheInfo.name,
            "ERROR_CATCH_EXCEPTION %s",
            e.stackTraceToString(),
            logLevel = LogUtil.LogLevel.ERROR
        )
        // 戻り値をセット
        result.element = false
    }
}
