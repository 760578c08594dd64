/*
 * Writes the device name to a target camera and disconnects a non-target camera.
 */
package com.elsadex.xapp.model.bleconnect

internal suspend fun BTCamera.doWriteConnectedDeviceName(
    isTarget: Boolean
) {
    if (isTarget) {
        writeDeviceNameForCamera()
    } else {
        disconnectNonTargetCamera()
    }
}
