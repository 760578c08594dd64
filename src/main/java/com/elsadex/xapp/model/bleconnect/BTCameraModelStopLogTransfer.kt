/*
 * Ends log transfer by writing the Finish result value to the camera with the given ID; unknown
 * IDs are ignored.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.FFFileTransferResultVal
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

/**
 * Stop Log Transfer
 * @param cameraID
 */
suspend fun BTCameraModel.stopLogTransfer(cameraID: String) {
    BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)?.let {
        it.writeTransferResult(FFFileTransferResultVal.Finish.value)
    }
}
