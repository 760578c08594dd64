package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao
import com.elsadex.xapp.model.entity.ThumbnailCashDataInfo
import kotlin.jvm.internal.Ref

internal suspend fun deleteOldestThumbnailCashData(
    dao: ThumbnailCashDataInfoDao,
    oldest: Ref.ObjectRef<ThumbnailCashDataInfo?>
) {
    // The load step must run first in the same pass; a null oldest throws.
    dao.delete(oldest.element!!)
}
