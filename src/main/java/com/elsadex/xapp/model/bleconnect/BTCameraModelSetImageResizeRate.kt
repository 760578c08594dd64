/*
 * Writes the image resize rate to the camera and treats any result other than Success as a
 * failure. The entry repository is told of a characteristic-write error, then the kind of failure
 * decides the analytics event.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.ImageResizeRateWriteRequestInfo
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

internal suspend fun BTCameraModel.setImageResizeRate(
    btCamera: BTCamera,
    info: ImageResizeRateWriteRequestInfo,
) {
    val writeValue = info.writeValue
    val result = btCamera.writeImageResizeRate(writeValue)
    if (result != BtWriteResult.Success) {
        BTEntryCameraRepository.notificationBleCommunicationError(
            btCamera,
            CommunicationType.CharacteristicWrite,
            "2A125640-706D-4DD1-B420-C0F4AB93C361",
        )
        // TimeOutError goes to timeout and OtherError to cameraConnectError, both with the resize
        // rate code. Other results add no event.
        when (result) {
            BtWriteResult.TimeOutError -> AnalyticsDataCollector.timeout(ErrorCode.ERROR_FAIL_APPLY_IMAGE_RESIZE_RATE)
            BtWriteResult.OtherError -> AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_APPLY_IMAGE_RESIZE_RATE)
            else -> {}
        }
    }
}
