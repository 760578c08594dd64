/*
 * Fetches one page of timeline card UIDs for a priority and merges it into the repository's
 * in-memory state, which is a flat UID list plus cards grouped by date. The model's response is
 * stored in the caller's Ref before its result is checked, and the lists change only when that
 * result is "OK". A first-page load resets the lists, management and count info, then clears the
 * DAO's timeline data. Inside lockTimeline the no_login and no_logs placeholder cards are pruned,
 * new UIDs become cards placed under date groups, and Normal priority loads drop stale or
 * filtered-out info cards. Exceptions are logged and swallowed.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetListResponse
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardListByDate
import com.elsadex.xapp.model.timeline.TimelineCardPriority
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineCountInfo
import com.elsadex.xapp.model.timeline.TimelineManagement
import com.elsadex.xapp.model.timeline.TimelineModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository

import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

/**
 * startTimeLineCardUID is passed straight to the model as the page cursor. The response comes back
 * through timeLineCardGetListResponse rather than as a return value, so the caller still sees it
 * after a later step throws.
 */
internal suspend fun TimelineRepository.loadTimelineUIDList(
    priority: Int,
    startTimeLineCardUID: String,
    timeLineCardGetListResponse: Ref.ObjectRef<TimeLineCardGetListResponse>,
    isFirstInitialize: Boolean,
) {
    LogUtil.log(
        className = "TimelineRepository",
        methodName = "getTimelineUIDList",
        text = "start. priority:" + priority + " startTimeLineCardUID:" + startTimeLineCardUID
    )
    try {
        // TimelineUIDリストの取得
        val timelineUIDInfoListResponse =
            TimelineModel().getTimelineUIDList(priority, startTimeLineCardUID)
        // first is the list of UID infos to merge. second is the raw response that carries the
        // result code and the count info.
        val timelineUIDInfoList = timelineUIDInfoListResponse.first
        timeLineCardGetListResponse.element = timelineUIDInfoListResponse.second
        // A null response or any result other than "OK" leaves every list, the badge count and the
        // DAO untouched.
        if (timeLineCardGetListResponse.element?.result == "OK") {
            LogUtil.log(
                className = "TimelineRepository",
                methodName = "getTimelineUIDList",
                text = "timelineUIDInfoListResponse count:" + timelineUIDInfoList.size
            )
            // 新規で1ページ目を取得する時のみ初期化処理を実施する
            if (isFirstInitialize) {
                // The clear runs under the same lockTimeline as the merge below, so the two never
                // interleave. The DAO clear after it runs outside the lock.
                lockTimeline.withLock {
                    timelineUIDList.clear()
                    timelineDetailList.clear()

                    // TimelineManagement情報のクリア
                    _timelineManagement = TimelineManagement()

                    // TimelineCountInfo情報のクリア
                    _timelineCountInfo = TimelineCountInfo()
                }
                timelineDao.clearTimelineData()
            }

            // タイムラインバッジ件数の更新(一旦0で更新)
            timeLineBadgeCount = 0

            // 取得した内容を元にタイムラインカード一覧を調整する
            lockTimeline.withLock {
                LogUtil.log(
                    className = "TimelineRepository",
                    methodName = "getTimelineUIDList",
                    text = "timelineUIDList add. before size=" + timelineUIDList.size
                )
                LogUtil.log(
                    className = "TimelineRepository",
                    methodName = "getTimelineUIDList",
                    text = "_timelineCardDetailList add. before size=" + timelineCardDetailList.value.size
                )

                // ログイン済みで取得結果がある場合は、no_loginカードを削除する
                if (timelineUIDInfoList.isNotEmpty() && LoginUserRepository.userUID.isNotEmpty()) {
                    // Only the first no_login entry is taken from the UID list. firstOrNull yields
                    // null when there is none, and removing null changes nothing.
                    val noLoginCardUIDInfo =
                        timelineUIDList.firstOrNull { it.timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue }
                    timelineUIDList.remove(noLoginCardUIDInfo)
                    // Only the first date group holding a no_login card is cleaned. All no_login
                    // cards in that group are removed.
                    val timelineCardListByDate = timelineCardDetailList.value.find { timelineCardByDate ->
                        timelineCardByDate._cardList.any { it.timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue }
                    }
                    timelineCardListByDate?.let {
                        it._cardList.removeAll { it.timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue }
                        // 同じ日付に他のカードが存在しなくなった場合、日付区切りごとカードリストから削除する
                        if (it._cardList.isEmpty()) {
                            removeTimelineCardDetailList(it)
                        }
                    }
                }

                // A no_logs card already shown survives only if this page also returns one.
                // Otherwise it is removed from both the UID list and its date group.
                val noLogsCardListByDate = timelineCardDetailList.value.find { timelineCardByDate ->
                    timelineCardByDate._cardList.any { it.timelineUID == TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue }
                }
                val noLogsCardUIDInfo =
                    timelineUIDInfoList.find { it.timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue }
                // 現在行タイムラインリストに"no_logs"カードあり、追加取得された行にはその"no_logs"カードがないの場合、削除する
                if (noLogsCardUIDInfo == null && noLogsCardListByDate != null) {
                    val noLogsCardUIDInfo2 =
                        timelineUIDList.find { it.timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue }
                    timelineUIDList.remove(noLogsCardUIDInfo2)
                    noLogsCardListByDate._cardList.removeAll { it.timelineUID == TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue }
                    // 同じ日付に他のカードが存在しなくなった場合、日付区切りごとカードリストから削除する
                    if (noLogsCardListByDate._cardList.isEmpty()) {
                        removeTimelineCardDetailList(noLogsCardListByDate)
                    }
                }

                // UIDs are deduplicated by timelineUID, so a UID already held from an earlier page
                // is not appended again. A card is built only when no date group holds that UID
                // yet.
                for (info in timelineUIDInfoList) {
                    LogUtil.debugLog(
                        "TimelineRepository",
                        "getTimelineUIDList",
                        "timelineUID=[${info.timelineUID}] timelineType=[${info.timelineType}]",
                    )
                    //timelineUIDListにUIDがなければ追加
                    if (timelineUIDList.none { it.timelineUID == info.timelineUID }) {
                        timelineUIDList.add(info)
                    }
                    // Existence is checked across every date group, not only the group for the
                    // card's date. A card therefore never appears under two dates.
                    val cardListByDate = timelineCardDetailList.value.find { timelineCardByDate ->
                        timelineCardByDate._cardList.any { it.timelineUID == info.timelineUID }
                    }
                    //TimelineCardDetailListにカードが存在しない場合
                    if (cardListByDate == null) {
                        val timelineCard = TimelineCard(
                            timelineUID = info.timelineUID,
                            timelineType = info.timelineType,
                            gmt = info.gmt,
                            priority = info.priority,
                            filterInfo = info.filterInfo,
                        )
                        // infoカードで広告のレコードは広告が表示済みになるまで挿入しない
                        // prints & giftsカードはオプトアウトフラグが無効、またはストレージ権限がない場合は挿入しない
                        if (
                            (
                                (info.timelineType == TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue)
                                    && (!AppSettingRepository.appSettingInfoRepository.isDisplayedAD)
                                    && (info.priority == TimelineCardPriority.Normal.value)
                                )
                            ||
                            (
                                (info.timelineType == TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue)
                                    && (!AppSettingRepository.appSettingInfoRepository.optOutFlag || !PermitAppModel.checkStoragePermission())
                                )
                        ) {
                            // Skipped cards still had their UID appended above. Because no date
                            // group holds them, a later call can insert them once the ad has been
                            // displayed, or once the opt-out flag and storage permission allow it.
                            continue
                        }
                        // The date key groups cards. A card joins the group whose date equals this
                        // string, or it starts a new group.
                        val dateString = getUIDInfoDateString(timelineCard)
                        val index =
                            timelineCardDetailList.value.indexOfFirst { it.date == dateString }
                        if (index != -1) {
                            //同じ日付のものがあったら、リスト下に追加
                            //挿入すべき位置を_timelineUIDListの現在行可視状態の最後尾で取得される取得上端Timelineの１つ上にあるTimelineの位置で取得する
                            val insertedTimelineUID = if (timelineUIDList.size - 2 >= 0) {
                                timelineUIDList[timelineUIDList.size - 2].timelineUID
                            } else {
                                null
                            }
                            // getInsertIndexByCardItem chooses the slot inside the existing group,
                            // guided by beforeUID.
                            val insertPosition = getInsertIndexByCardItem(
                                cardList = timelineCardDetailList.value[index]._cardList,
                                beforeUID = insertedTimelineUID,
                            )
                            timelineCardDetailList.value[index]._cardList.add(
                                insertPosition,
                                timelineCard
                            )
                        } else {
                            // A new date group takes its priority from the first card placed in
                            // it.
                            val newCardByDate = TimelineCardListByDate(
                                date = dateString,
                                priority = timelineCard.priority,
                                _cardList = mutableListOf(),
                            )
                            newCardByDate._cardList.add(timelineCard)
                            // getInsertIndexByDateItem chooses where the new group goes among the
                            // existing groups.
                            val insertPosition = getInsertIndexByDateItem(newCardByDate)
                            addTimelineCardDetailList(newCardByDate, insertPosition)
                        }
                    }
                }
                // Fetched once outside the per-card filter. The first, second and third parts are
                // the camera, lens and accessory bit info that each info card's filterInfo is
                // checked against.
                val cameraEquipmentBitInfoTriple = FilterInfoRepository.getAllCameraEquipmentBitInfo()
                // Pruning runs only for Normal priority loads. Other priorities only add cards.
                if (priority == TimelineCardPriority.Normal.value) {
                    // 追加のリクエストとして、inforカードで広告のレコードは再評価を行う
                    val removeCardTypeCardListByDate = timelineCardDetailList.value.map { cardByDate ->
                        val removeCardList =
                            cardByDate._cardList.filter { card ->
                                val isRemoveTimelineUID = timelineUIDList.none { it.timelineUID == card.timelineUID }
                                // AND 検索filterInfoを持っているinfoカードの場合、各フィルター条件をチェックする
                                val isRemoveFilterInfo = (card.timelineType == TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue &&
                                    card.filterInfo != null &&
                                    !bFilteredEquipment(
                                        filterInfo = card.filterInfo,
                                        cameraBitInfoList = cameraEquipmentBitInfoTriple.first,
                                        lensBitInfoList = cameraEquipmentBitInfoTriple.second,
                                        accessoryBitInfoList = cameraEquipmentBitInfoTriple.third,
                                    ))
                                // A card is removed when its UID is no longer in timelineUIDList.
                                // An information card with a filterInfo is also removed when
                                // bFilteredEquipment rejects that filterInfo against the user's
                                // equipment bits.
                                isRemoveTimelineUID || isRemoveFilterInfo
                            }
                        // Removals are collected as (group, cards) pairs first. Removing cards and
                        // groups while mapping over timelineCardDetailList.value would change the
                        // list being iterated.
                        cardByDate to removeCardList
                    }
                    // 除外対象のカードを削除し、空になった日付区切りも削除する
                    removeCardTypeCardListByDate.forEach {
                        // removeAll works on the collected card references, so only the cards
                        // found above are dropped.
                        it.first._cardList.removeAll(it.second)
                        if (it.first._cardList.isEmpty()) {
                            // A date group left with no cards is removed entirely, so no empty
                            // date separator remains.
                            removeTimelineCardDetailList(it.first)
                        }
                    }
                }
                // カウント情報
                insertTimelineCountInfo(
                    timelineCountInfo = timeLineCardGetListResponse.element!!.timeLineCountInfo
                )
                LogUtil.log(
                    className = "TimelineRepository",
                    methodName = "getTimelineUIDList",
                    text = "timelineUIDList add. after size=" + timelineUIDList.size
                )
                LogUtil.log(
                    className = "TimelineRepository",
                    methodName = "getTimelineUIDList",
                    text = "_timelineCardDetailList add. after size=" + timelineCardDetailList.value.size
                )
            }
        }
    } catch (e: Exception) {
        // Any failure after the Ref was set leaves the response visible to the caller. The merge
        // may have stopped partway, and the lists keep whatever changes were already made.
        LogUtil.log(
            className = "TimelineRepository",
            methodName = "getTimelineUIDList",
            text = e.stackTraceToString(),
            logLevel = LogUtil.LogLevel.ERROR
        )
    }
}
