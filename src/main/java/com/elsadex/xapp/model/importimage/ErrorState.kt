/*
 * Lists the error kinds the image import code reports. CommRetry maps result codes onto this enum:
 * 8193 and 8194 become the CameraDisconnected values, 12289 the System values, and any other code
 * Error. getErrorStateForReceiveImage picks the ForImporting counterpart of each.
 */
package com.elsadex.xapp.model.importimage

/** 画像インポートサービスで扱うエラーの種類 */
enum class ErrorState {
    NoError,
    Error,
    ErrorSystem,
    ErrorLackOfStorageForImageImport,           // ストレージ容量不足
    ErrorSaveForImageImport,                    // ストレージ書き込み中などのエラー
    ErrorCameraDisconnected,                    // カメラと切断（接続）状態
    ErrorGetCameraSettings,                     // カメラ設定取得エラー
    ErrorGetImage,                              // 画像データ取得エラー
    ErrorFilteringApply,                        // フィルタリング適用時のエラー
    ErrorReceivedDataInvalid,                   // 受信データが不正
    ErrorProtocolVersion,                       // プロトコルバージョンエラー
    ErrorForImporting,
    ErrorCameraDisconnectedForImporting,        // カメラと切断（接続）状態
    ErrorSystemForImporting,                    // システムエラー
    ErrorExternalStorageRemoved,               // 外部ストレージ取り外し
    ErrorBluetoothWritePowerControl,
    ErrorHandling,                              // ImportImageModelのスコープで捕捉されなかった例外
}
