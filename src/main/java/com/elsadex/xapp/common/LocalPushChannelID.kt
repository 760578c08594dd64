/*
 * Enum giving each channel a fixed integer id, one through four.
 */
package com.elsadex.xapp.common

enum class LocalPushChannelID(val id: Int) {
    AutoImageReceive (1), // 自動画像転送
    BTCameraService  (2), // カメラ受信（カメラからの転送受信）
    TimeLine (3), // タイムライン
    LocationService  (4), // 位置情報サービス
}
