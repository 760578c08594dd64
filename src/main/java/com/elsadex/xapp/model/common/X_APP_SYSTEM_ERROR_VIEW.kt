/*
 * Tags the screen a system error came from with a unique string code and an inline note naming
 * that screen. Because rawValue is a var, changing it changes the code for every use of that
 * constant.
 */
package com.elsadex.xapp.model.common

enum class X_APP_SYSTEM_ERROR_VIEW(var rawValue: String) {
    SYSTEM_ERROR_VIEW_CONFIGURATION_ACTIVITY_VIEW("1"), // 設定画面
    SYSTEM_ERROR_VIEW_PRIVACY_POLICY_VIEW("2"), // プライバシーポリシー画面
    SYSTEM_ERROR_VIEW_USER_AGREEMENT_VIEW("3"), // 利用規約画面
    /**
     * Carries the same screen note as the first entry but keeps its own code "4".
     */
    SYSTEM_ERROR_VIEW_CONFIGURATION_VIEW("4"), // 設定画面
    SYSTEM_ERROR_VIEW_RESIDENCE_VIEW("5"), // 住地選択画面
    SYSTEM_ERROR_VIEW_TERMS_AND_PRIVACY_POLICY_AGREEMENTVIEW("6"), // 同意画面
    SYSTEM_ERROR_VIEW_LOGIN_VIEW("7"), // ログイン画面
    SYSTEM_ERROR_VIEW_USER_INFO_VIEW("8"), // ユーザー情報確認画面
    SYSTEM_ERROR_VIEW_USER_MODIFY_VIEW("9"), // ユーザー情報変更画面
    SYSTEM_ERROR_VIEW_TIMELINE_DETAIL_MAP_VIEW("10"), // マップ画面
    SYSTEM_ERROR_VIEW_TIMELINE_DETAIL_EDIT_VIEW("11"), // 詳細情報編集画面
    SYSTEM_ERROR_VIEW_TIMELINE_DETAIL_VIEW("12"), // 詳細情報画面
    SYSTEM_ERROR_VIEW_TIMELINE_VIEW("13"), // タイムライン画面
    SYSTEM_ERROR_VIEW_LOCATION_UPDATE_INTERVAL_VIEW("14"), // ログ情報の位置情報を取得する間隔
    SYSTEM_ERROR_VIEW_CAMERA_CONTROL_VIEW("15"), // カメラ制御画面
    SYSTEM_ERROR_VIEW_FUNC_LOG_TRANSFER_VIEW("16"), // 各種ログ転送画面
    /**
     * Unlike its neighbours, this name starts with X_APP_, so references must use that prefix.
     */
    X_APP_SYSTEM_ERROR_VIEW_IMAGE_DESTINATION_SETTING("17"), // 画像転送先設定画面
    SYSTEM_ERROR_VIEW_TIMELINE_PRINTS_GIFTS_VIEW("18"), // プリント・ギフト注文画面
    SYSTEM_ERROR_VIEW_AUTO_FW_UPDATE_VIEW("19"), // FW自動更新設定画面
    SYSTEM_ERROR_VIEW_FW_UPDATE_AGREEMENT_VIEW("20"), // FW更新同意画面
    /**
     * Codes jump here from "20" to "101". They are strings, so "101" sorts before "2" unless they
     * are parsed as numbers.
     */
    SYSTEM_ERROR_VIEW_EQUIPMENT_LIST_VIEW("101"), // 機材リスト画面
    SYSTEM_ERROR_VIEW_EQUIPMENT_DETAIL_VIEW("102"), // 機材詳細画面
    SYSTEM_ERROR_VIEW_EQUIPMENT_ADD_EDIT_VIEW("103"), // 機材登録・編集画面
    SYSTEM_ERROR_VIEW_MAINTENANCE_POLICY_VIEW("104"), // メンテナンス案内画面
    SYSTEM_ERROR_VIEW_EQUIPMENT_IMPORT_EXPORT_VIEW("105"), // 機材インポート・エクスポート画面
    SYSTEM_ERROR_VIEW_ACTIVITY_RECORD_EXPORT_IMPORT_VIEW("106"), // 活動記録エクスポート・インポート画面
}
