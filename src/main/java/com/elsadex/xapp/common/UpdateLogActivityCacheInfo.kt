/*
 * Updates one cache info record through the DAO, letting any exception reach the caller.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.entity.LogActivityCacheInfo

internal suspend fun updateLogActivityCacheInfo(item: LogActivityCacheInfo) {
    val logCacheInfoDao = LogCacheManager.logCacheInfoDao
    logCacheInfoDao.updateLogActivityCacheInfo(item)
}
