/*
 * Finds the camera by the request's camera ID and writes the firmware update request to it; an
 * unknown ID does nothing.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.FirmwareUpdateRequestInfo
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

internal suspend fun requestFirmwareUpdateTask(updateRequestInfo: FirmwareUpdateRequestInfo) {
    BTEntryCameraRepository.getBtCameraFromCameraID(updateRequestInfo.cameraID)?.writeFWUpdateRequest(updateRequestInfo)
}
