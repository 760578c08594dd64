/*
 * Holds process-wide progress states for setting the log configuration and camera name, both
 * starting at Waiting.
 */
package com.elsadex.xapp.repository.camerasetting

import com.elsadex.xapp.common.CameraSettingSetProcessState

object CameraSettingRepository {
    /**
     * Has an empty body, so calling it does not reset either state.
     */
    fun initialize()
    {}
    var logSettingSetProcessState: CameraSettingSetProcessState = CameraSettingSetProcessState.Waiting
    var cameraNameSetProcessState: CameraSettingSetProcessState = CameraSettingSetProcessState.Waiting
}
