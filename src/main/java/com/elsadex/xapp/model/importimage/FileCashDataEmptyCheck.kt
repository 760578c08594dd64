/*
 * Sets isDBEmptyFlag to true when the DAO's exist lookup for the single key returns an empty
 * result.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao
import kotlin.jvm.internal.Ref

internal suspend fun checkFileCashDataEmpty(
    isDBEmptyFlag: Ref.BooleanRef,
    dao: ThumbnailCashDataInfoDao,
    key: String
) {
    isDBEmptyFlag.element = dao.exist(arrayOf(key)).isEmpty()
}
