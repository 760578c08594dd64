/*
 * Pairs a nullable camera ID with the location sync value to write.
 */
package com.elsadex.xapp.common

data class LocationSyncSettingWriteRequestInfo(
    var cameraID: String?,
    var writeValue: LocationSyncSettingValue
)
