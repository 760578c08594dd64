/*
 * Passes a BLE connect-failure flag to the activity, calling didConnectFailure only for true
 * values.
 */
package com.elsadex.xapp.ui.camera_connect

import kotlinx.coroutines.flow.FlowCollector

class BleConnectFailureCollector(private val activity: CameraConnectActivity) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            activity.didConnectFailure()
        }
    }
}
