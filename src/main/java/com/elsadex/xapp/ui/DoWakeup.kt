/*
 * Stops periodic information fetching, then asks the given camera for a normal boot through a
 * power-control request, and disconnects that camera if the request fails.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.common.PowerControlWriteValue
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

//
//  定期情報取得を止めて、カメラへ通常起動を要求する
//
internal fun doWakeup(targetCamera: String) {
    // Fetching is stopped before the power request is sent, so both never run at once.
    PeriodicFetchingInformationModel.stopPeriodicFetchingInformation(false)
    val success = BTCameraModel.requestPowerControl(targetCamera, PowerControlWriteValue.NormalBoot)
    // 要求送信が失敗したときは切断させる
    if (!success) {
        // The safe call skips the disconnect when no camera matches the ID.
        BTEntryCameraRepository.getBtCameraFromCameraID(targetCamera)?.execDisconnect()
    }
}
