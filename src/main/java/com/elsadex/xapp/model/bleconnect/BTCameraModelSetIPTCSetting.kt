/*
 * Writes the IPTC setting value to the camera. On any non-success result it reports a
 * characteristic-write communication error, logs it, and records an analytics event chosen by the
 * kind of failure.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.IPTCSettingWriteRequestInfo
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

internal suspend fun BTCameraModel.setIPTCSetting(
    btCamera: BTCamera,
    info: IPTCSettingWriteRequestInfo,
) {
    val value = info.writeValue.value
    val result = btCamera.writeIPTCSetting(value)
    if (result != BtWriteResult.Success) {
        BTEntryCameraRepository.notificationBleCommunicationError(
            btCamera,
            CommunicationType.CharacteristicWrite,
            "DEEF7187-3F43-4364-9E22-11A8C8A15951",
        )
        outputLog("writeIPTCSetting", "writeIPTCSetting error!!")
        // Only TimeOutError and OtherError are recorded to analytics, both under the IPTC error
        // code. Any other non-success result is reported and logged but not counted.
        when (result) {
            BtWriteResult.TimeOutError -> AnalyticsDataCollector.timeout(ErrorCode.ERROR_FAIL_APPLY_IPTC_SETTING)
            BtWriteResult.OtherError -> AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_APPLY_IPTC_SETTING)
            else -> {}
        }
    }
}
