/*
 * Records a cached thumbnail's key, the current time in milliseconds and its byte size in the
 * thumbnail cache table. It inserts a row when exist finds none for the key and updates it
 * otherwise. Only the size of data is stored, not its bytes, and cashDataManager supplies just the
 * class name for log lines.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao
import com.elsadex.xapp.model.entity.ThumbnailCashDataInfo

import java.util.Date

import timber.log.Timber

suspend fun saveFileCashData(
    key: String,
    data: ByteArray,
    thumbnailCashDataInfoDao: ThumbnailCashDataInfoDao,
    cashDataManager: CashDataManager
) {
    try {
        // 現在の日時を取得
        val currentDate = Date()
        // mSecondsSince1970に変換
        val dateInMilliseconds = currentDate.time
        // 登録用のEntityを生成
        val thumbnailData = ThumbnailCashDataInfo(key, dateInMilliseconds, data.size.toLong())
        // 該当データが登録されているか否かを確認
        val resultExist = thumbnailCashDataInfoDao.exist(arrayOf(key))
        // 未登録なら追加、登録済みなら更新
        if (resultExist.isEmpty()) {
            thumbnailCashDataInfoDao.insert(thumbnailData)
            LogUtil.log(cashDataManager.className, "[FileCash]", "insertFileCashData key:$key")
        } else {
            thumbnailCashDataInfoDao.update(thumbnailData)
            LogUtil.log(cashDataManager.className, "[FileCash]", "updateFileCashData key:$key")
        }
    } catch (exception: Exception) {
        // The exception is logged and swallowed, so the caller cannot tell that the row was not
        // written.
        Timber.e(exception.stackTraceToString())
    }
}
