/*
 * Writes the image resize setting to the camera. When the result is anything but Success, it
 * reports a characteristic-write error to the entry repository and records an analytics event for
 * timeouts or other errors.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.ImageResizeWriteRequestInfo
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

internal suspend fun BTCameraModel.setImageResize(
    btCamera: BTCamera,
    info: ImageResizeWriteRequestInfo,
) {
    val writeValue = info.writeValue
    val result = btCamera.writeImageResizeSetting(writeValue)
    if (result != BtWriteResult.Success) {
        BTEntryCameraRepository.notificationBleCommunicationError(
            btCamera,
            CommunicationType.CharacteristicWrite,
            "82A9F452-C5CE-4EF5-8203-3FC9A47F8171",
        )
        // TimeOutError and OtherError both map to the image compress error code. Any other failure
        // result gets only the repository notification.
        when (result) {
            BtWriteResult.TimeOutError -> AnalyticsDataCollector.timeout(ErrorCode.ERROR_FAIL_APPLY_IMAGE_COMPRESS_SETTING)
            BtWriteResult.OtherError -> AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_APPLY_IMAGE_COMPRESS_SETTING)
            else -> {}
        }
    }
}
