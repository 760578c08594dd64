package com.elsadex.xapp.common

//カメラの設定画面でのログ記録のON/OFFの現在の状態
enum class CameraSettingLogRecState{
    /**
     * Starts in Waiting and moves through ApplySetting to ApplySuccess or ApplyFailed.
     */
    Waiting, //待機中(初期状態)
    ApplySetting, //カメラ設定
    ApplySuccess, //カメラ設定に成功
    ApplyFailed //カメラ設定に失敗
}
