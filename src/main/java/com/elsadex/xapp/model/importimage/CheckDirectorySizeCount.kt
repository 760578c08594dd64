/*
 * Counts cached rows through the DAO and accumulates their total size.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao
import kotlin.jvm.internal.Ref

internal suspend fun countDirectorySize(
    dataCount: Ref.IntRef,
    dao: ThumbnailCashDataInfoDao,
    size: Ref.LongRef
) {
    dataCount.element = dao.count()
    if (dataCount.element > 0) {
        // Adds to size's existing value; skipped on a zero count.
        size.element += dao.allSize()
    }
}
