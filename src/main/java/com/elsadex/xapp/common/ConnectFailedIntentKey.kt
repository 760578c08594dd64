package com.elsadex.xapp.common

/**
 * 接続失敗のインテントキー.
 */
enum class ConnectFailedIntentKey(val value: String) {

    /** 表示種類. **/
    DisplayType("displayType"),

    /** FW更新から遷移したか否か. **/
    IsFromFWUpdate("isFromFWUpdate"),

    /** カメラID. **/
    CameraId("cameraId"),

    /** エラーコード. **/
    ErrorCode("ErrorCode"),

    /** エラー詳細コード. **/
    ErrorDetailCode("ErrorDetailCode");

}
