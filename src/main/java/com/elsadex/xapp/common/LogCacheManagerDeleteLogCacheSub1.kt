/*
 * Deletes log cache entries by a search key built as uid, an underscore, then subType's rawValue.
 */
package com.elsadex.xapp.common

internal suspend fun logCacheManagerDeleteLogCacheSub1(uid: String, subType: LogCacheSubType) {
    val sKey = String.format("%s_%s", uid, subType.rawValue)
    LogCacheManager.logCacheInfoDao.deleteLogActivityCacheInfoSearchKey(sKey)
}
