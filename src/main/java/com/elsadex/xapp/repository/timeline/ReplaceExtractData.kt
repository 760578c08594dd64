/*
 * Applies new prints and gifts data through TimelineModel and, on success, puts it into the
 * matching card of the displayed timeline before passing it to updateTimelineDetail. The outcome
 * goes back to the caller through the Ref.ObjectRef: either the model's result, or
 * ERROR_UNEXPECTED if anything throws.
 */
package com.elsadex.xapp.repository.timeline

import android.net.Uri
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.timeline.ReplaceResultType
import com.elsadex.xapp.model.timeline.TimelineModel
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsResult
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

private const val TAG = "TimelineRepository"

/**
 * タイムラインプリント＆ギフト情報を置き換える(表示データ/ローカルDB/内部メモリ)
 * @param result [TimelinePrintsGiftsResult] 結果
 * @param timelinePrintsGiftsInfo [TimelinePrintsGiftsInfo] プリント＆ギフト情報
 * @param uriList List<[Uri]> 画像情報
 */
suspend fun TimelineRepository.replaceExtractData(
    result: Ref.ObjectRef<TimelinePrintsGiftsResult>,
    timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo,
    uriList: List<Uri>
) {

    try {
        // 実行
        result.element = TimelineModel().replaceExtractData(timelinePrintsGiftsInfo, uriList)

        // 実行結果NG -> 終了
        if (result.element!!.type != ReplaceResultType.OK) {
            // A non-OK result is left in result.element exactly as the model returned it.
            LogUtil.log(TAG, "replaceExtractData", "replaceExtractData failed.")
            // エラーケース -> 早期リターン
            return
        }

        // 現在の表示タイムラインデータリストを取得
        val timelineCardList = timelineCardDetailList.value

        // 実行日を元に表示項目を検索
        var dateIndex = -1
        // Finds the date group holding the card by timelineUID; for example, groups [d0: A, B] and
        // [d1: C] with UID C give dateIndex 1, then itemIndex 0 below.
        for (i in timelineCardList.indices) {
            if (timelineCardList[i]._cardList.any {
                    it.timelineUID == timelinePrintsGiftsInfo.timelineBaseInfo.timelineUID
                }) {
                dateIndex = i
                break
            }
        }
        // If either search fails, the function returns silently, leaving the model's OK result in
        // place even though no card was changed.
        if (dateIndex == -1) {
            // ここに入らないはず。緊急回避の記述。
            return
        }

        // 対象項目を検索
        var itemIndex = timelineCardDetailList.value[dateIndex]._cardList.indexOfFirst {
            it.timelineUID == timelinePrintsGiftsInfo.timelineBaseInfo.timelineUID
        }
        // Both index searches run before lockTimeline is taken, so the lock covers only the two
        // field writes on the card.
        if (itemIndex == -1) {
            // ここに入らないはず。緊急回避の記述。
            return
        }


        // 待機
        lockTimeline.withLock {
            // プリント&ギフト情報を表示データ内部メモリに反映
            timelineCardDetailList.value[dateIndex]._cardList[itemIndex].printsGiftsInfo =
                timelinePrintsGiftsInfo

            // 画像更新要求フラグを反映
            timelineCardDetailList.value[dateIndex]._cardList[itemIndex].isUpdatePrintsGifts =
                timelinePrintsGiftsInfo.isUpdatePrintsGifts
        }

        // 更新を実行
        updateTimelineDetail(timelinePrintsGiftsInfo)

        // 正常終了
        return

    } catch (ex: Exception) {
        // Any exception, including one from updateTimelineDetail after the card fields were
        // already set, replaces result.element with ERROR_UNEXPECTED.
        LogUtil.log(TAG, "replaceExtractData", ex.stackTraceToString())
        // 実行結果に情報をセット
        result.element = TimelinePrintsGiftsResult(ReplaceResultType.ERROR_UNEXPECTED)
    }
}
