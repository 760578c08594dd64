/*
 * Lists camera connection states; CameraConnectModel posts Error, VersionError, SystemError and
 * Complete.
 */
package com.elsadex.xapp.model.camera_connect

// カメラ接続状態
enum class CameraConnectStatus {
    NoConnect,
    Connecting,
    CancelEnd,
    Error,
    VersionError,
    SystemError,
    Complete
}
