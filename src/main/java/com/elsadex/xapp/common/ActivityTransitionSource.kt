package com.elsadex.xapp.common

/**
 * アクティビティマップを経由してタイムライン画面を表示しているかを判定するための列挙型
 */
enum class ActivityTransitionSource {
    /**
     * メイン画面からの遷移
     */
    None,

    /**
     * アクティビティマップ画面のアイコンからの遷移
     */
    Activity,

    /**
     * アクティビティマップ画面のタイムライン画面からの遷移
     */
    TimelineDetail,
}
