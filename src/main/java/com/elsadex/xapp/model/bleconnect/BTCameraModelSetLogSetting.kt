/*
 * Writes the given log setting to the camera and passes the result, with its cameraID, to
 * postLogSettingResult.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.LogSetting

internal suspend fun BTCameraModel.setLogSetting(
    btCamera: BTCamera,
    setting: LogSetting,
) {
    val result = btCamera.writeLoggingSettingFromMember(setting)
    postLogSettingResult(result, btCamera.cameraID)
}
