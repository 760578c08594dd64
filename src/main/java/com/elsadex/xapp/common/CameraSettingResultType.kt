package com.elsadex.xapp.common

/** カメラ設定結果  */
enum class CameraSettingResultType {
    /** 未指定  */
    Unspecified,

    /** BLE接続中通知  */
    BleConnectedStatusNotice,

    /** 初期化  */
    Init,

    /** コネクションシーケンス完了  */
    DidDiscoverCompleted,

    /** 更新完了  */
    UpdateFinished,

    /** 画像リサイズ処理  */
    ImageResizeResult,

    /** CAM側IPTC更新  */
    UpdateIPTCSetting,

    /** カメラ側同期  */
    LocationSyncResult,

    /** カメラ側SSID更新  */
    UpdateCameraSSID,

    /** BLE通信エラー  */
    BleCommunicationError
}
