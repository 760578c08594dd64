package com.elsadex.xapp.common

/**
 * 画像受信ステータス
 */
enum class StoppedReceiveCode {
    /**
     * Only nonError means success; every other entry ends receiving.
     */
    nonError,                // Sock通信エラー無し
    userStop,                // Sock受信中断（ユーザー操作）
    wlanDisconnectError,     // Sock読み込みエラー（WiFi切断）
    readImageError,         // Sock読み込みエラー（Response Code不正）
    /**
     * fileSafeError and fileSaveError are distinct codes, not interchangeable.
     */
    fileSafeError,           // Sock読み込みエラー（SafeFile失敗）
    freeSizeError,           // Sock読み込みエラー（内部ストレージ空き領域不足）
    fileSaveError,           // Sock読み込みエラー（ファイル保存失敗）
    systemError             // Sock読み込みエラー（Response Code、WiFi切断以外のSock読み込みエラー）
}
