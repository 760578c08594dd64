/*
 * Rebuilds the in-memory timeline display list from timelineUIDList. Each UID entry becomes a
 * TimelineCard; hidden cards are skipped, the rest get their detail object by type, and cards are
 * grouped by date string. The groups are built in temporary lists and swapped into
 * timelineCardDetailList only at the end, under lockTimeline. As a result, readers never see a
 * half-built list, and a failure leaves the previous list in place. Exceptions are logged and not
 * rethrown.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardListByDate
import com.elsadex.xapp.model.timeline.TimelineCardPriority
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineNewCameraLensInfo
import com.elsadex.xapp.model.timeline.TimelineNoticeInfo
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import kotlin.concurrent.withLock

private const val TAG = "TimelineRepository"

/**
 * タイムライン表示用データの内部メモリ保存
 */
suspend fun TimelineRepository.setTimelineDataForCache() {
    LogUtil.log(TAG, "setTimelineDataForCache", "start.")
    try {
        // 一時的なデータリストを作成
        val tempTimelineCardList: MutableList<TimelineCard> = mutableListOf()
        // Groups keep the order in which their date first appears, and within a group cards keep
        // timelineUIDList order.
        val tempTimelineCardDetailList = mutableListOf<TimelineCardListByDate>()

        // フィルタ機器情報を取得
        val allCameraEquipmentInfo = FilterInfoRepository.getAllCameraEquipmentBitInfo()

        // リストを生成(タイムラインUIDリストの数分)
        for (uidInfo in timelineUIDList) {

            // リストデータを生成
            val listData = TimelineCard(
                uidInfo.timelineUID,
                uidInfo.timelineType,
                uidInfo.gmt,
                uidInfo.priority,
                uidInfo.filterInfo
            )
            // オプトアウト状態・ストレージ権限・広告表示設定・機種絞り込み情報から表示対象かを判定
            if (listData.timelineType == TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue
                && (!AppSettingRepository.appSettingInfoRepository.optOutFlag
                        || !PermitAppModel.checkStoragePermission())
                || (listData.timelineType == TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue
                        // ここに入る -> 通常の広告の場合
                        && listData.priority == TimelineCardPriority.Normal.value
                        && !AppSettingRepository.appSettingInfoRepository.isDisplayedAD)
                    // Check the device filter information.
                || (listData.timelineType == TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue
                        // 機種絞り込み情報が空の場合には表示をするが、フィルタリングする場合は絞り込み情報に登録されている機種のカメラがUserに登録されているかを判断する
                        && listData.filterInfo != null
                        && !bFilteredEquipment(
                    listData.filterInfo,
                    allCameraEquipmentInfo.first,
                    allCameraEquipmentInfo.second,
                    allCameraEquipmentInfo.third
                ))
            ) {
                // 表示対象外の場合には、一時的なリストに入れずに次の処理へ
                continue
            }

            // タイムライン詳細情報を取得
            val detailObject =
                findTimelineDetail(uidInfo.timelineUID!!)

            // Cards reach this point only if they passed the filter above, where && binds tighter
            // than ||, giving three exclusions. A prints and gifts card is skipped when optOutFlag
            // is false or storage permission is missing. A Normal-priority information card is
            // skipped when isDisplayedAD is false. An information card with non-null filterInfo is
            // skipped when bFilteredEquipment rejects it. A null detail still adds the card, with
            // its detail fields left unset.
            if (detailObject != null) {
                // 詳細情報が存在する場合、タイムライン詳細情報をリストデータにセットする
                when (uidInfo.timelineType) {
                    // Each cast assumes findTimelineDetail returned the type matching
                    // timelineType; a mismatch throws and abandons the whole rebuild.
                    TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue -> {
                        // 撮影情報
                        listData.shootInfo = detailObject as TimelineShootInfo

                    }

                    TimelineCardType.TIMELINE_TYPE_NEW_CAMERA_LENS.rawValue -> {
                        // 新カメラ・新レンズ情報
                        listData.newCameraLensInfo = detailObject as TimelineNewCameraLensInfo

                    }

                    TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue -> {
                        // お知らせ・広告情報
                        listData.noticeInfo = detailObject as TimelineNoticeInfo
                    }

                    TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue -> {
                        // プリント＆ギフト情報

                        // プリント＆ギフト情報を更新
                        val timelinePrintsGiftsInfo = detailObject as TimelinePrintsGiftsInfo
                        // isUpdatePrintsGifts is copied onto the card, the same field
                        // replaceExtractData writes for an existing card.
                        listData.printsGiftsInfo = timelinePrintsGiftsInfo

                        // 画像更新要求があるか否か判定
                        listData.isUpdatePrintsGifts = timelinePrintsGiftsInfo.isUpdatePrintsGifts
                    }

                    else -> {
                    }
                }
            }

            // 一時的なリストに追加
            tempTimelineCardList.add(listData)

            // タイムライン表示データリストの日付を取得
            val date = getUIDInfoDateString(listData)

            // 既にその日付に属するグループは存在するか否か
            val ndx = tempTimelineCardDetailList.indexOfFirst { it.date == date }
            // Grouping is by exact date string: cards dated X, Y, X give groups [X: 1, 3] and [Y:
            // 2].
            if (ndx != -1) {
                // ある場合、グループ内リストに追加
                tempTimelineCardDetailList[ndx]._cardList.add(listData)
            } else {
                // ない場合、リストの末尾に追加

                val detailListItem = TimelineCardListByDate(date, uidInfo.priority, mutableListOf())
                // The group's priority comes from the first card seen for that date.
                detailListItem._cardList.add(listData)
                tempTimelineCardDetailList.add(detailListItem)
            }
        }

        // データリストのロック取得
        lockTimeline.withLock {
            // 内部メモリに一時リストをコピー
            timelineCardDetailList.value.clear()
            // clear and addAll keep the same list object, so code holding
            // timelineCardDetailList.value sees the new contents. Because replaceExtractData also
            // writes under lockTimeline, its card updates cannot interleave with this swap.
            timelineCardDetailList.value.addAll(tempTimelineCardDetailList)
        }
    } catch (ex: Exception) {
        // A null timelineUID hits the !! above and, like a failed cast, ends here with the cached
        // list unchanged.
        LogUtil.log(TAG, "setTimelineDataForCache", ex.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
    LogUtil.log(TAG, "setTimelineDataForCache", "end.")
}
