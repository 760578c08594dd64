package com.elsadex.xapp.common

/**
 * Steps of the pairing flow, from scanning to setting the camera name.
 */
enum class PairingState {

    // スキャン状態
    Scan,

    // ペアリング成功
    PairingSuccess,

    // ペアリングキャンセル
    PairingCancel,

    // ペアリング失敗
    PairingFailed,

    // カメラ名設定画面
    SettingCameraName,

    // カメラ名設定成功
    CameraNameSetSuccess,

    // カメラ名変更失敗
    CameraNameSetFailed,
}
