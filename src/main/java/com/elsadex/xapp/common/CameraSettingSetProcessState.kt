package com.elsadex.xapp.common

/** カメラ設定送信処理中に行われる処理状態  */
enum class CameraSettingSetProcessState {
    /** 待機中  */
    Waiting,

    /** 設定適用中  */
    ApplySetting,

    /** 適用成功  */
    ApplySuccess,

    /** 適用失敗  */
    ApplyFailed
}
