/*
 * Writes the remote boot setting to the camera. Unlike the other setters here, a failed write only
 * triggers the repository's characteristic-write error notification, with no log or analytics.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.RemoteBootSettingWriteRequestInfo
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

internal suspend fun BTCameraModel.setRemoteBootSetting(
    btCamera: BTCamera,
    info: RemoteBootSettingWriteRequestInfo,
) {
    val writeValue = info.writeValue
    val result = btCamera.writeRemoteBootSetting(writeValue)
    // Every non-success result is handled the same way here.
    if (result != BtWriteResult.Success) {
        BTEntryCameraRepository.notificationBleCommunicationError(
            btCamera,
            CommunicationType.CharacteristicWrite,
            "7170FD5A-56D9-4C19-B043-7A7047D8E1A0",
        )
    }
}
