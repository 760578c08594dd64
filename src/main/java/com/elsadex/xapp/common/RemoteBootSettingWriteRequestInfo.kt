package com.elsadex.xapp.common

/**
 * The camera ID may be null.
 */
data class RemoteBootSettingWriteRequestInfo (
    // Camera ID
    var cameraID : String?,
    // Value to write
    var writeValue: RemoteBootSettingValue,
    )
