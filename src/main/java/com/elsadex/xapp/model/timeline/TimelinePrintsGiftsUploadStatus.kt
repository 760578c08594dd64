package com.elsadex.xapp.model.timeline

/**
 * Idle is the first constant, so ordinal-based storage or comparisons depend on this order.
 */
enum class TimelinePrintsGiftsUploadStatus {
    // アップロード情報なし
    Idle,

    // アップロード中
    Uploading,

    // アップロード送信済
    UploadEnd,

    // アップロードキャンセル完了
    CancelEnd,

    // アップロード完了
    Complete,

    // アップロードエラー
    Error,
}
