/*
 * Pairs an optional camera ID with the IPTC setting value to write.
 */
package com.elsadex.xapp.common

data class IPTCSettingWriteRequestInfo(
    var cameraID: String?,
    var writeValue: IPTCSettingValue
)
