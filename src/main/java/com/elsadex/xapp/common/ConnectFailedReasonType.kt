package com.elsadex.xapp.common

/**
 * 接続失敗の理由種類.
 */
enum class ConnectFailedReasonType {
    /** BLE接続 カメラ電源OFF. **/
    BlePowerOff,

    /** BLE接続 Bluetooth微弱電波. **/
    BleNearBySmartphone,

    /** BLE接続 Bluetooth干渉. **/
    BleMagnetic,

    /** BLE接続 Bluetooth OFF. **/
    BleBluetoothOff,

    /** BLE接続 Bluetooth既接続. **/
    BleCameraConnectedOther,

    /** BLE接続 機器の設定不備. **/
    BleCameraOtherSetting,

    /** BLE接続 スマホ機内モード. **/
    BleAirplaneMode,

    /** Wi-Fi接続 カメラ電源OFF. **/
    WlanPowerOff,

    /** Wi-Fi接続 Wi-Fi微弱電波. **/
    WlanNearBySmartphone,

    /** Wi-Fi接続 Wi-Fi干渉. **/
    WlanMagnetic,

    /** Wi-Fi接続 スマホ機内モード. **/
    WlanAirplaneMode,

    /** 理由はまだ未検出（「その他エラー」扱い）. **/
    None
}
