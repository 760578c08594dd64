package com.elsadex.xapp.model.fwupdate

// BLEコマンド：FWアップデート情報の取得
// FWアップデート時に、カメラが保持している状態を通知するステータス。
enum class FWUpdateInfoGetStatus(val value: Int) {

    /// まだダウンロードしていない
    NOT_YET(1),

    /// ダウンロード中
    DOWNLOADING(2),

    /// ダウンロード完了
    DOWNLOADED(3),

    /// キャンセルされた
    CANCEL(4),

    /// わからない
    UNKNOWN(5),
}
