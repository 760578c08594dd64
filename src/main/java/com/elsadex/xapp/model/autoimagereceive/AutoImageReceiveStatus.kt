/*
 * Lists the states the automatic image receive can be in.
 */
package com.elsadex.xapp.model.autoimagereceive

// 自動画像受信管理 状態
enum class AutoImageReceiveStatus {
    NoReceive,
    Receiving,
    Canceling,
    CancelEnd,
    Error,
    LogReceiving,
    Complete
}
