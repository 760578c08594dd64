/*
 * Keys for user-info entries; the enum stores no values, so entries differ only by name and
 * ordinal.
 */
package com.elsadex.xapp.common

enum class UserInfoKey {
    Result,
    ID,
    SSID,
    /**
     * ダウンロードファイル総数
     */
    TotalNum,
    /**
     * ダウンロードファイル受信数
     */
    RecvNum,
    /**
     * ファイルリスト
     */
    FileList,
    /**
     * ログ設定を変更
     */
    LogSetting,

    Item,

    Option
}
