package com.elsadex.xapp.common

/**
 * 接続失敗のレスポンスキー.
 */
enum class ConnectFailedResultKey(val value: String) {

    /** 設定画面表示可否判断. */
    ShouldShowConfiguration("shouldShowConfiguration");
}
