package com.elsadex.xapp.common.ffir

/**
 * Camera event passed to the SDK; CameraEventLong and CameraEventStr add the value.
 */
open class CameraEvent {
    var eventCode = 0
    var dataType = 0
}
