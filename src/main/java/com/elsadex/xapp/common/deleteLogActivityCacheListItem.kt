/*
 * Deletes one cache list entry by its primary key and sets result to false if the DAO throws.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.entity.LogActivityCacheList
import kotlin.jvm.internal.Ref

/**
 * 指定したキャッシュを削除する
 */
suspend fun deleteLogActivityCacheList(item: LogActivityCacheList, result: Ref.BooleanRef) {
    try {
        // This overload takes the whole entity, but only its primaryKey is used.
        LogCacheManager.logCacheInfoDao.deleteLogActivityCacheListSearchPrimaryKey(item.primaryKey)
    } catch (e: Exception) {
        // エラーログ
        LogUtil.log(
            LogCacheManager::class.java.simpleName,
            "deleteLogActivityCacheListA",
            "ERROR_CATCH_EXCEPTION %s",
            e.stackTraceToString()
        )
        // 戻り値をセット
        result.element = false
    }
}
