package com.elsadex.xapp.common

/**
 * The camera ID may be null.
 */
data class PowerControlWriteRequestInfo(
    // Camera ID
    var cameraID : String?,
    // Value to write
    var writeValue: PowerControlWriteValue,
)
