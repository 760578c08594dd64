/*
 * Maps the camera's firmware-update readiness codes to names, stored as UShort in value. 0x01
 * means ready, 0x00 means failure with no reason given, and each other NG code names one reason
 * the update is refused.
 */
package com.elsadex.xapp.model.fwupdate

/**************************************************************************
 *  Public Enum
 *
 *  ファームウェア更新可否の状態
 */
enum class FirmwareUpdateState(val value: UShort) {
    NG_NO_REASON(0x00.toUShort()), // ファームウェア更新に失敗しました。
    OK(0x01.toUShort()), // ファームウェア更新の準備が完了しました。
    NG_BUSY(0x10.toUShort()), // ファームウェア更新処理が実行中です。
    NG_LENS(0x20.toUShort()),
    NG_ACCESSORY(0x30.toUShort()),
    NG_LOW_BATTERY(0x40.toUShort()),
    NG_LOW_BATTERY_LX44(0x41.toUShort()),
    NG_PRODUCT_NAME(0x50.toUShort()), // 違う機種のFWを適用しようとしたケース
    NG_FIRMWARE_FILE_NAME(0x60.toUShort()),
    NG_FIRMWARE_FILE_SIZE(0x70.toUShort()), // FW ファイルサイズ異常
    NG_FIRMWARE_VERSION(0x80.toUShort()), // FW Version異常
    NG_USER_CANCEL(0x0100.toUShort()), // ユーザーによるキャンセル
}
