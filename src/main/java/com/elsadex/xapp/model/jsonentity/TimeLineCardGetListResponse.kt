/*
 * Holds the reply of the timeline card list Web API, decoded with kotlinx.serialization, where
 * each SerialName maps a JSON key to a property and every property has a default, so a missing key
 * decodes to that default; TimeLineCardList has no SerialName, so its JSON key is the property
 * name itself. The retry check reads only the decoded result and errorCode.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * TimeLineCard取得一覧Web API のResponse
 */
@Serializable
data class TimeLineCardGetListResponse(
        @SerialName("Result")
        var result: String = "",              // 処理結果
        @SerialName("ErrorCode")
        var errorCode: String? = "",          // エラーがあった場合に設定するエラーコード
        @SerialName("ErrorMessage")
        var errorMessage: String? = "",       // エラーがあった場合に設定するエラーコードが発生した詳しいメッセージ
        @SerialName("LastXLOGUpdateGMT")
        var lastXLOGUpdateGMT: String? = "",            // 最後にXLOGを更新したGMT時刻
        @SerialName("NextTimeLineCardUID")
        var nextTimeLineCardUID: String? = "",          // 次回リクエスト時にセットするCardUID
        var TimeLineCardList: List<TimeLineCard>? = emptyList(), // 返信するカード情報のリスト
        @SerialName("TimeLineCountInfo")
        var timeLineCountInfo: TimeLineCountInfo = TimeLineCountInfo(), // TimeLineの件数情報。設定されないこともあるのでOptional
        @SerialName("LatestNotificationDateTime")
        var latestNotificationDateTime: String? = "",    // 最新のNotificationCard作成日時
        @SerialName("LatestDailyTzActivityCreateDateTime")
        var latestDailyTzActivityCreateDateTime: String? = "" // 最新のDailyTzActivityCard作成日時
) : AbstractResponseBase() {

    /**
     * リトライするエラーか確認
     */
    override fun isRetryErrorCode(): Boolean {
        // Passes this response's own result and errorCode to the base class overload, which makes
        // the decision; errorCode may arrive as null or stay at its empty default.
        return super.isRetryErrorCode(result, errorCode)
    }
}
