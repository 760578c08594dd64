/*
 * Logs the deletion under the caller's class name, then removes the resized-image cache entries
 * through the DAO.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao

internal suspend fun deleteResizeImgCash(className: String, dao: ThumbnailCashDataInfoDao) {
    LogUtil.log(className, "deleteResizeImgCash", "delete cache db.")
    dao.deleteResizeCashList()
}
