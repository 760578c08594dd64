/*
 * Overload that deletes cache list entries matching a key string rather than an entity's primary
 * key, with the same failure flag through result.
 */
package com.elsadex.xapp.common

import kotlin.jvm.internal.Ref

/**
 * 指定したキーを検索し、キャッシュを削除する
 */
suspend fun deleteLogActivityCacheList(key: String, result: Ref.BooleanRef) {
    try {
        // result is left untouched on success, so the caller supplies its starting value.
        LogCacheManager.logCacheInfoDao.deleteLogActivityCacheListSearchKey(key)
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
