/*
 * Works the same as checkFileCashDataEmpty: the flag becomes true when exist returns nothing for
 * the key.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao
import kotlin.jvm.internal.Ref

internal suspend fun checkExistCache(
    isDBEmptyFlag: Ref.BooleanRef,
    dao: ThumbnailCashDataInfoDao,
    key: String
) {
    isDBEmptyFlag.element = dao.exist(arrayOf(key)).isEmpty()
}
