/*
 * Deletes every cached info record of the given type, flagging failure through result in the same
 * way as the primary-key delete.
 */
package com.elsadex.xapp.common

import kotlin.jvm.internal.Ref

/**
 * 指定したタイプのキャッシュ情報を削除する
 */
 suspend fun deleteLogActivityCacheInfoType(type: String, result: Ref.BooleanRef) {
    try {
        // Only a thrown exception clears result; the number of rows matched is not checked.
        LogCacheManager.logCacheInfoDao.deleteLogActivityCacheInfoType(type)
    } catch (e: Exception) {
        // エラーログ
        LogUtil.log(
            LogCacheManager::class.java.simpleName,
            LogCacheManager::deleteLogActivityCacheInfoType.name,
            "ERROR_CATCH_EXCEPTION %s",
            e.stackTraceToString(),
            logLevel = LogUtil.LogLevel.ERROR
        )
        // 戻り値をセット
        result.element = false
    }
}
