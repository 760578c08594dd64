package com.elsadex.xapp.common

import com.elsadex.xapp.model.entity.LogActivityCacheList

/**
 * 主キーを検索し、キャッシュを削除する
 */
suspend fun deleteJSONLogCacheTimeline(deleteFile: LogActivityCacheList) {
    // データを削除する
    LogCacheManager.logCacheInfoDao.deleteLogActivityCacheListSearchPrimaryKey(deleteFile.primaryKey)
}
