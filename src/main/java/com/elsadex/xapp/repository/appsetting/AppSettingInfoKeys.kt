/*
 * Pairs each setting key with its own integer code in rawValue. The codes rise with declaration
 * order from 0x01 to 0x39, and no two constants share one. The enum has no lookup from a code back
 * to its key.
 */
package com.elsadex.xapp.repository.appsetting

/**
 * rawValue is set by hand for each constant and is separate from ordinal. Because 0x17 and 0x18
 * are skipped, ordinal equals rawValue minus 1 only up to KEY_UNDETERMINED_PERMISSION_LIST
 * (ordinal 21, code 0x16).
 */
enum class AppSettingInfoKeys(val rawValue: Int) {
    KEY_USER_NAME(0x01),
    KEY_COUNTRY(0x02),
    KEY_PRIVACY_POLICY(0x03),
    KEY_TERMINAL_NAME(0x04),
    KEY_UPDATE_LOCATION_INFO_INTERVAL(0x05),
    KEY_APP_RESIDENT(0x06),
    KEY_ACTIVITY_SETTING_UNIT(0x07),
    KEY_APP_VERSION(0x08),
    KEY_INITIAL_DISPLAY_TAB(0x09),
    KEY_SERVICE_TERMS_AGREED(0x0A),
    KEY_FIRST_START_WALK_THROUGH_STATUS(0x0B),
    KEY_TIMELINE_WALK_THROUGH_STATUS(0x0C),
    KEY_ACTIVITY_WALK_THROUGH_STATUS(0x0D),
    KEY_ACTIVITY_LOG_AUTO_TRANSFER(0x0E),
    KEY_LOGIN_AUTHENTICATION_STATUS(0x0F),
    KEY_CURRENT_DISPLAY_CAMERA(0x10),
    KEY_FIRST_BOOT(0x11),
    KEY_FIRST_BOOT_SETTING_COMPLETE(0x12),
    KEY_PRIVACY_SETTING_COMPLETE_FLAG(0x13), //プライバシー設定の表示フラグ
    KEY_PRIVACY_SETTING(0x14),  //プライバシー設定
    KEY_FIRST_LAUNCH_START_GET_CAMERA_INFO_COMPLETE(0x15),
    KEY_UNDETERMINED_PERMISSION_LIST(0x16),
    /**
     * Codes jump here from 0x16 to 0x19, so 0x17 and 0x18 match no constant.
     * KEY_DESTINATION_TO_SAVE has ordinal 22 but code 25.
     */
    KEY_DESTINATION_TO_SAVE(0x19),
    KEY_APP_TIMELINE_DETAIL_IMPORT_VIEW(0x1A),
    KEY_APP_MAP_USED_FLAG(0x1B),
    KEY_UNDETERMINED_AUTO_IMAGE_NOTIFICATION_FLAG(0x1C),
    KEY_START_PERMISSION_FLOW_FLAG(0x1D),
    KEY_UNDETERMINED_LOCATION_ALWAYS_FLAG(0x1E),
    KEY_APP_OPT_OUT_FLAG(0x1F),
    KEY_AUTO_FWUPDATE_MODE(0x20),
    KEY_NEARBY_DEVICE_UNDETERMINED_PERMISSION(0x21),
    KEY_FIRST_LAUNCH_TIMELINE_FILTER_INFO_COMPLETE(0x22),
    //　設定画面表示用(カメラ画面の”F”アイコンをタップして出力される設定画面内で保持)
    KEY_CAMERA_PRODUCT_NAME(0x23),
    KEY_CAMERA_FW_VERSION(0x24),
    KEY_LENS_PRODUCT_NAME(0x25),
    KEY_LENS_FW_VERSION(0x26),
    KEY_CAMERA_REGIST_NUM(0x27),
    KEY_LANGUAGE_SETTING(0x28),
    KEY_SNS_LOGIN_STATUS(0x29),
    KEY_FIRST_DISPLAY_TIMELINE(0x2A),  // 表示タブ画面（Final）初回利用状態判定のキー
    KEY_TERMS_AND_CONDITIONS_REVISION(0x2B),  // 利用規約改訂日
    KEY_PRIVACY_POLICY_REVISION(0x2C),        // プライバシーポリシー改訂日
    KEY_TERMINAL_USER_ID(0x2D),               // 端末ユーザーUUID
    KEY_PAIRED_USB_SUPPORT_CAMERA(0x2E),      // ペアリング済み機種マスタ
    KEY_FIRST_LAUNCH_USB_CONNECT_COMPLETE(0x2F),
    KEY_APP_VERSION_ON_SAVING_WHITE_LIST(0x30),                 // APPバージョン（ホワイトリスト情報保持時）
    KEY_REGISTERED_EQUIPMENT_USB_SERIAL_NUMBER_LIST(0x31),      // 登録機器のUSBシリアル番号リスト
    //Xhalf Launcher用
    KEY_XHALF_ID(0x32),
    KEY_XHALF_APP_NAME(0x33),
    KEY_XHALF_PLAY_STORE_URL(0x34),
    //広告表示してるかどうかのキー
    KEY_IS_DISPLAYED_AD(0x35),
    KEY_HAS_TURNED_ON_PRIVACY_SETTING(0x36),
    KEY_INIT_PROGRESS_FLAG(0x37),
    KEY_RUN_LOCATION_FLAG(0x38),
    /**
     * The last code is 0x39 (57), shared across 55 constants. The enum does not check that codes
     * are unique, so a new key must use a code that is not already taken.
     */
    IMAGE_LABELING_ENABLED(0x39);
}
