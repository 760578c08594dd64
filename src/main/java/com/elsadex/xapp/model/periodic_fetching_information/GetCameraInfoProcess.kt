package com.elsadex.xapp.model.periodic_fetching_information

/**
 * GetCameraInfo process
 */
enum class GetCameraInfoProcess {
    /**
     * The steps of one camera's fetch cycle.
     */
    Unprocessed,                 // 未処理
    RemoteBoot,                   // RemoteBoot
    ReconnectBluetooth, // Bluetooth再接続
    SyncDate,                   // 日付同期合わせ
    SyncLocation,         // ロケーション同期合わせ
    GetVital,                   // バイタル取得
    GetActivityRecord,   // アクティビティレコード取得
    GetIPTC,                // IPTC取得
    /**
     * Finish and ErrorStop both end a cycle, the first by normal completion and the second on
     * failure.
     */
    Finish,                       // 完了（RemoteShutdown）
    ErrorStop,                 // 異常終了
}
