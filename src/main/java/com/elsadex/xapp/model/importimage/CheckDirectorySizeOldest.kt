/*
 * Stores the DAO's oldest cached entry in the shared oldest reference, which the delete step later
 * reads.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao
import com.elsadex.xapp.model.entity.ThumbnailCashDataInfo
import kotlin.jvm.internal.Ref

internal suspend fun loadOldestThumbnailCashData(
    oldest: Ref.ObjectRef<ThumbnailCashDataInfo?>,
    dao: ThumbnailCashDataInfoDao
) {
    oldest.element = dao.getOldData()
}
