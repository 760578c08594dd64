/*
 * Enumerates kinds of remote release outcome: connection-state notice, hold, release and Bluetooth
 * communication error.
 */
package com.elsadex.xapp.common

/**
 * リモートリリース結果種類
 */
enum class RemoteReleaseResultType {
    Unspecified,
    BleConnectedStatusNotice,      //接続状態通知
    HoldResult,
    ReleaseResult,                 // レリーズ結果
    BleCommunicationError          // BT通信エラー
}
