/*
 * Numbered reasons a camera profile operation failed, 1 to 5, read through value.
 */
package com.elsadex.xapp.model.iptc

enum class IPTCCameraProfileError(val value: Int) {
    CAMERA_PROFILE_ERROR_CHECKSUM(1),
    CAMERA_PROFILE_ERROR_READ(2),
    CAMERA_PROFILE_ERROR_NOT_TRANSFER_BACKUP(3),
    CAMERA_PROFILE_ERROR_OTHER(4),
    CAMERA_PROFILE_ERROR_DECOMPRESS(5)
}
