/*
 * Tracks remote boot progress: none by default, booting, then normal once connected.
 */
package com.elsadex.xapp.common

/*
* BootするRemoteの状態を保持しておくEnum
* */
enum class StateRemoteBoot {
    RemoteBootStateNone,    // デフォルトの状態
    RemoteBootStateBooting,   // Remoteの起動中
    RemoteBootStateNormal,    // Remoteの起動が終わって、接続してる状態
}
