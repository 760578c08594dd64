/*
 * Once more than an hour has passed since the last fetch, re-triggers the update-info retry and a
 * new camera model list fetch, unless reading camera info has already failed.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.Utils
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * カメラ機種リスト再取得処理（1時間に1度再取得を行う）
 */
internal fun retryGetCameraModelListAction() {
    // カメラ情報の読み込みに失敗している場合はリトライしない.
    if (CameraInfoModel.isErrorReadCameraInfo) {
        return
    }
    // 前回実行から1時間経過している場合は再実行
    val localDateTime = LocalDateTime.now()
    val betweenTimeSecond = ChronoUnit.SECONDS.between(
        CameraInfoModel.lastDateGetCameraModelList,
        localDateTime
    )
    // Refetches only when compareDouble reports the whole elapsed seconds as Big against 3600.
    // ChronoUnit.SECONDS drops partial seconds, so 3600.9 seconds counts as 3600.
    if (Utils.compareDouble(betweenTimeSecond.toDouble(), 3600.0) === NumCompareResult.Big) {
        CameraInfoModel.outputLog("retryGetCameraModelList", "Time has passed.")
        XAppUpdateModel.retryGetXAppUpdateInfo(true)
        CameraInfoModel.startGetCameraModelListThread()
    }
}
