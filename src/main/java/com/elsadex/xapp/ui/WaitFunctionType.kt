/*
 * Conditions a wait can target: nothing, connection, finished discovery, or a changed AP transfer
 * state.
 */
package com.elsadex.xapp.ui

enum class WaitFunctionType {
    WaitType_None,                          // 待機しない
    WaitType_NotConnected,                  // 未接続
    WaitType_NotCompleteDiscover,           // DISCOVER 処理未完了
    WaitType_APState_TransferState,         // APステートの転送指定が変更されたのを待つ
}
