/*
 * Runs the camera model list fetch and, on success, refreshes equipment camera paths, then loads
 * camera, lens and accessory equipment info and the filter list. It then posts
 * DidUpdateStateCameraInfo and marks the fetch finished. Whatever happens, including an early
 * return or an exception, the finally block clears getCameraModelListThread and stamps
 * lastDateGetCameraModelList, which retryGetCameraModelListAction measures its one-hour gap from.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.EquipmentCategory
import java.time.LocalDateTime

/**
 * カメラ機種リスト取得処理
 */
internal fun startGetCameraModelListThreadAction(functionName: String) {
    // カメラ機種リストの取得処理
    try {
        // A failed model list fetch returns before any equipment or filter work, so no event is
        // posted and bFinishedGetCameraModelThread is left unchanged.
        if (!CameraInfoModel.getCameraModelInfoAsync()) {
            CameraInfoModel.outputLog(
                functionName,
                "CameraModelList thread canceled. getCameraModelInfoAsync"
            )
            return
        }
        // 正常に終了
        CameraInfoModel.outputLog(
            functionName,
            "CameraModelList thread finish."
        )
        // バックアップデータ群からカメラのUDIDパスを更新する
        EquipmentInfoModel.updateEquipmentCameraPath()
        // ボディの机器情报取得
        if (!EquipmentInfoModel.getCameraEquipmentInfoAsync(EquipmentCategory.Camera)) {
            // Equipment failures are only logged; the remaining categories, the filter list and
            // the completion event still run.
            CameraInfoModel.outputLog(
                functionName, "CameraModelList thread canceled. getCameraEquipmentInfoAsync Camera"
            )
        }
        // レンズの机器情报取得
        if (!EquipmentInfoModel.getCameraEquipmentInfoAsync(EquipmentCategory.Lens)) {
            CameraInfoModel.outputLog(
                functionName, "CameraModelList thread canceled. getCameraEquipmentInfoAsync Lens"
            )
        }
        // アクセサリの机器情报取得
        if (!EquipmentInfoModel.getCameraEquipmentInfoAsync(EquipmentCategory.Accessory)) {
            CameraInfoModel.outputLog(
                functionName,
                "CameraModelList thread canceled. getCameraEquipmentInfoAsync Accessory"
            )
        }
        // フィルター情報の取得処理
        FilterInfoModel.setFilterInfoList()
        // コールバックイベント『カメラ情報が取得完了した』を通知する
        CustomEventBus.post(CustomEvent(CustomEvent.Type.DidUpdateStateCameraInfo, null))

        // カメラ一覧の取得完了フラグを立てる
        CameraInfoModel.bFinishedGetCameraModelThread = true
    } finally {
        // カメラ機種リスト取得スレッドを終了
        CameraInfoModel.getCameraModelListThread = null
        // 最終のカメラ一覧取得処理時間を更新
        CameraInfoModel.lastDateGetCameraModelList = LocalDateTime.now()
    }
}
