package com.elsadex.xapp.common

/**
 * KUndetermined marks the state before the connection kind is known.
 */
enum class ConnectType {
    /** USB接続 */
    KUsb,
    /** WLAN接続 */
    KWlan,
    /** 接続種別の未確定状態 */
    KUndetermined,
}
