/*
 * Intent extra keys for IPTC data; each value is its name prefixed with IPTC.
 */
package com.elsadex.xapp.common

enum class IPTCIntentKey(val value: String) {
    CameraID("IPTCCameraID"),
    Type("IPTCType"),
    FileName("IPTCFileName"),
    ProfileInfo("IPTCProfileInfo"),
    SystemError("IPTCSystemError")
}
