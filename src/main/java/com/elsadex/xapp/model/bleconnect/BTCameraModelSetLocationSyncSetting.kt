/*
 * Writes the location sync setting to the camera. A non-success result triggers a
 * characteristic-write error notification through the entry repository, followed by an analytics
 * record for a timeout or other error.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.LocationSyncSettingWriteRequestInfo
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

internal suspend fun BTCameraModel.setLocationSyncSetting(
    btCamera: BTCamera,
    info: LocationSyncSettingWriteRequestInfo,
) {
    val writeValue = info.writeValue
    val result = btCamera.writeLocationSyncSetting(writeValue)
    if (result != BtWriteResult.Success) {
        BTEntryCameraRepository.notificationBleCommunicationError(
            btCamera,
            CommunicationType.CharacteristicWrite,
            "AAB609C4-94DD-4D89-BC60-665D5090B828",
        )
        // Both recorded cases use ERROR_FAIL_APPLY_SYNC_LOCATION, and only the analytics call
        // differs. Any further failure result is not recorded.
        when (result) {
            BtWriteResult.TimeOutError -> AnalyticsDataCollector.timeout(ErrorCode.ERROR_FAIL_APPLY_SYNC_LOCATION)
            BtWriteResult.OtherError -> AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_APPLY_SYNC_LOCATION)
            else -> {}
        }
    }
}
