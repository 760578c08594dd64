/*
 * Each entry holds, in value, a string key for a connection-failure detail parameter passed
 * through an Intent.
 */
package com.elsadex.xapp.ui.camera_connect

/**
 * 接続失敗時の詳細パラメータキー
 */
enum class ConnectFailedDetailInfoIntentKey(val value: String) {
    CameraId("cameraId"),
    ReasonType("connectFailedReasonType"),
    ReasonTitle("reasonTitle"),
    ConnectFiledType("connectFiledType"),
}
