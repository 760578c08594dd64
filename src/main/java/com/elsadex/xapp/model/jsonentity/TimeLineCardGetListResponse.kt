package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * TimeLineCard取得一覧Web API のResponse
 */
@Serializable
data class TimeLineCardGetListResponse(
        var Result: String = "",              // 処理結果
        var ErrorCode: String? = "",          // エラーがあった場合に設定するエラーコード
        var ErrorMessage: String? = "",       // エラーがあった場合に設定するエラーコードが発生した詳しいメッセージ
        var LastXLOGUpdateGMT: String? = "",            // 最後にXLOGを更新したGMT時刻
        var NextTimeLineCardUID: String? = "",          // 次回リクエスト時にセットするCardUID
        var TimeLineCardList: List<TimeLineCard>? = emptyList(), // 返信するカード情報のリスト
        var TimeLineCountInfo: TimeLineCountInfo = TimeLineCountInfo(), // TimeLineの件数情報。設定されないこともあるのでOptional
        var LatestNotificationDateTime: String? = "",    // 最新のNotificationCard作成日時
        var LatestDailyTzActivityCreateDateTime: String? = "" // 最新のDailyTzActivityCard作成日時
) : AbstractResponseBase() {

    /**
     * リトライするエラーか確認
     */
    override fun isRetryErrorCode(): Boolean {
        // Only Result and ErrorCode are passed to the base check, so ErrorMessage and the timeline
        // fields never affect whether a retry happens. ErrorCode may be null here, since the field
        // is nullable even though it defaults to an empty string.
        return super.isRetryErrorCode(Result, ErrorCode)
    }
}
