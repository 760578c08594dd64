/*
 * Lists timeline failure causes, each paired with a fixed message string.
 */
package com.elsadex.xapp.model.timeline

/**
 * rawValue holds Japanese display text, not a lookup key.
 */
enum class FailedReason(val rawValue: String) {

    FailedConvertToJSON("JSONへの変換に失敗しました。"),
    FailedConvertToEntity("Entityへの変換に失敗しました。"),
    FailedGetUIDList("UID一覧取得に失敗しました。"),
    FailedUpdateCheck("タイムライン更新確認に失敗しました。"),
    FailedCreateManualTimeline("タイムラインの手動作成に失敗しました。")
}
