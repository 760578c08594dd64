/*
 * Holds a prints-gifts timeline entry: frame count, pixel sides, preview HTML, web post URL and
 * data, the frame to replace and a posted flag.
 */
package com.elsadex.xapp.model.timeline

/**
 * Numbers default to 0, strings to null.
 */
data class TimelinePrintsGiftsInfo(
    var timelineBaseInfo: TimelineBaseInfo,
    var recommendId: String? = null,
    var frameCount: Int = 0,
    var shortSidePx: Int = 0,
    var longSidePx: Int = 0,
    var previewHTML:String? = null,

    var postURL:String? = null, // Web投稿先URL

    var textString:String? = null, // Web投稿時に渡すデータ
    var extractDataList: String? = null, // エクスデータ

    // 差し替えるフレームのインデックス
    var replaceFrameIndex: Int = 0,

    // PrintsGiftsでPostURLにデータを送信済みか？
    var isUpdatePrintsGifts: Boolean = false,
    // コラボページ・URL
    var collabUrl: String? = null,

    // Web連動のID
    var webLinkageId: String? = null,
) {
}
