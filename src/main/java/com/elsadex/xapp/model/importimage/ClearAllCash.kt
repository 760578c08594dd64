/*
 * Empties all cached thumbnail data by delegating to the DAO's clear.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao

internal suspend fun clearAllCash(dao: ThumbnailCashDataInfoDao) {
    dao.clear()
}
