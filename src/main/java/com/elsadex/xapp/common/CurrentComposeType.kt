package com.elsadex.xapp.common

/**
 * The route strings are navigation destinations. Initial's empty route matches no destination.
 */
enum class CurrentComposeType(val route: String) {

    // 初期値.
    Initial(""),

    // 接続.
    Connect("connect"),

    // 機材.
    Equipment("equipment"),

    // タイムライン.
    Timeline("timeline"),

    // 撮影情報.
    ShootInfo("detail/{shootInfo}"),

    // アクティビティ.
    Activity("activity"),

    // 設定.
    Setting("setting")

}
