/*
 * Keeps the app's timeline in memory and in the local database, and builds from it the
 * date-grouped card list that is exposed for display. On first access the object loads UID
 * entries, their detail rows, the management record and the counter record through timelineDao
 * under lockTimeline. It then builds the display list and rechecks stored recommendation rows in
 * the background. Later calls edit these caches under the same reentrant lock. Some edits to
 * timelineCardDetailList replace its list through compareAndSet, while others change the current
 * lists in place. An update check asks the server for new notifications, filters them by settings
 * and by the user's equipment bit masks, and shows or cancels one local notification with the
 * resulting badge count.
 */
package com.elsadex.xapp.repository.timeline

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationCompat

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CalcOperatorType
import com.elsadex.xapp.common.EquipmentFilter
import com.elsadex.xapp.common.GetUserStatusCode
import com.elsadex.xapp.common.LocalPushChannelID
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.Utils.formatCustom
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.entity.FilterInfo
import com.elsadex.xapp.model.jsonentity.FileUploadReceptionResponse
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetDetailResponse
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetListResponse
import com.elsadex.xapp.model.jsonentity.TimeLineCountInfo
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.model.timeline.TimelineBaseInfo
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardListByDate
import com.elsadex.xapp.model.timeline.TimelineCardPriority
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineCountInfo
import com.elsadex.xapp.model.timeline.TimelineManagement
import com.elsadex.xapp.model.timeline.TimelineModel
import com.elsadex.xapp.model.timeline.TimelineNewCameraLensInfo
import com.elsadex.xapp.model.timeline.TimelineNoticeInfo
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsProcKind
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsResult
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsUploadStatus
import com.elsadex.xapp.model.timeline.TimelineRecommendInfo
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.model.timeline.TimelineUIDInfo
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import com.elsadex.xapp.ui.common.NotificationActivity

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

import timber.log.Timber

import com.elsadex.xapp.repository.timeline.setTimelineDataForCache as setTimelineDataForCacheCoroutine

/**
 * Singleton whose first reference runs init, which blocks that thread until the load through
 * timelineDao has finished.
 */
object TimelineRepository {
    /**
     * Raised only when insertTimelineCountInfo inserts a first counter row; otherwise it is read
     * and written only through the unlocked getter and setter below.
     */
    internal var counterForUpdateCheck: Int = 0
    /**
     * Assigned by createNotificationChannel, which init calls before anything else, so
     * checkUpdateTimeline and createNotification find it set once the object exists.
     */
    private lateinit var notificationManager: NotificationManager
    internal val className: String = this::class.java.simpleName

    /**
     * Reentrant, so a method already holding it can call findTimelineDetail or the display-list
     * helpers that lock again without deadlocking. It guards the UID list, the detail list and the
     * two cached records; the upload flows are outside it.
     */
    internal val lockTimeline = ReentrantLock()

    internal val timelineDao = MainApplication.dataBase.timelineDao()
    /**
     * Mirror of the stored UID entries in stored order; position matters because
     * updateAccountIntegrationOrMovingCard inserts at index 0 or 1. Adding or removing entries
     * here does not touch the database; insertTimelineUIDList writes the list out.
     */
    internal val timelineUIDList = mutableListOf<TimelineUIDInfo>()
    /**
     * Holds TimelineShootInfo, TimelineNewCameraLensInfo, TimelineNoticeInfo and
     * TimelinePrintsGiftsInfo objects; findTimelineDetail matches them by
     * timelineBaseInfo.timelineUID and ignores any other type.
     */
    internal val timelineDetailList = mutableListOf<Any>()
    /**
     * Single management record: init takes the first stored row, and clearTimelineViewData swaps
     * in a fresh default without touching the database.
     */
    internal var _timelineManagement = TimelineManagement()
    /**
     * Single counter record sent with each update check; every add method bumps one field here and
     * writes the whole object back.
     */
    internal var _timelineCountInfo = TimelineCountInfo()

    var uploadStatus: MutableStateFlow<TimelinePrintsGiftsUploadStatus> =
        MutableStateFlow(TimelinePrintsGiftsUploadStatus.Idle)
    var totalUploadDataSize: MutableStateFlow<Long> = MutableStateFlow(0L)
    var uploadDataSize: MutableStateFlow<Long> = MutableStateFlow(0L)
    var progress: MutableStateFlow<Float> = MutableStateFlow(0f)
    var bCancelUpload: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * StateFlow emits only when value is set to a new list that is not equal to the old one. The
     * helpers below therefore copy the list, change the copy and compareAndSet it. Edits made
     * inside the current list in place, as in clearTimelineViewData, do not emit.
     */
    var timelineCardDetailList: MutableStateFlow<MutableList<TimelineCardListByDate>> =
        MutableStateFlow(mutableListOf())
    /**
     * Compose state, so writes from checkUpdateTimeline recompose readers; it holds the badge
     * count last computed there, starting at 0.
     */
    var timeLineBadgeCount by mutableStateOf(0)

    /**
     * Channel setup runs first so notificationManager is ready. The load then runs under
     * lockTimeline, so other threads cannot read half-filled caches. It runs inside runBlocking,
     * so all coroutine work finishes before init returns.
     */
    init {
        createNotificationChannel()

        lockTimeline.withLock {
            runBlocking {
                LogUtil.log(className, "init", "start.")
                try {
                    timelineUIDList.addAll(timelineDao.getAllTimelineUIDList())
                    Timber.d("timelineUIDList size=${timelineUIDList.size}")
                    // Each UID entry pulls its detail rows from the table for its card type.
                    // Entries with a null UID or any other type add nothing, so account
                    // integration and moving cards have no cached detail.
                    timelineUIDList.forEach { timelineUIDInfo ->
                        // add TimelineDetailList from timeline_Detail tables.
                        when (timelineUIDInfo.timelineType) {
                            TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue -> {
                                timelineUIDInfo.timelineUID?.run {
                                    timelineDao.getTimelineShootInfo(this)?.run {
                                        // addAll appends every row the getter returns, so one UID
                                        // can contribute more than one detail object.
                                        timelineDetailList.addAll(this)
                                    }
                                }
                            }

                            TimelineCardType.TIMELINE_TYPE_NEW_CAMERA_LENS.rawValue -> {
                                timelineUIDInfo.timelineUID?.run {
                                    timelineDao.getTimelineNewCameraLens(this)?.run {
                                        timelineDetailList.addAll(this)
                                    }
                                }
                            }

                            TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue -> {
                                timelineUIDInfo.timelineUID?.run {
                                    timelineDao.getTimelineNotice(this)?.run {
                                        timelineDetailList.addAll(this)
                                    }
                                }
                            }

                            TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue -> {
                                timelineUIDInfo.timelineUID?.run {
                                    timelineDao.getTimelinePrintsGifts(this)?.run {
                                        timelineDetailList.addAll(this)
                                    }
                                }
                            }

                            else -> {
                            }
                        }
                    }
                    // timelineManagement
                    timelineDao.getTimelineManagement().let { timelineManagement ->
                        if (timelineManagement.isNotEmpty()) {
                            // Only the first stored row is used; an empty table keeps the default
                            // TimelineManagement().
                            _timelineManagement = timelineManagement[0]
                        }
                    }
                    // timelineCountInfo
                    timelineDao.getTimelineCountInfo().let { timelineCountInfo ->
                        if (timelineCountInfo.isNotEmpty()) {
                            _timelineCountInfo = timelineCountInfo[0]
                        }
                    }

                    Timber.d("timelineDetailList size=${timelineDetailList.size}")
                    // add cache timeline.
                    setTimelineDataForCache()
                    // Launched without waiting, so init returns before the recommendation rows are
                    // rechecked; the recheck runs on an IO thread outside the lock.
                    CoroutineScope(Dispatchers.IO).launch {
                        refreshTimelineRecommend()
                    }

                } catch (e: Exception) {
                    LogUtil.log(className, "init", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
                }
                LogUtil.log(className, "init", "end.")
            }
        }
    }

    /**
     * Unlocked accessors for counterForUpdateCheck.
     */
    fun getCounterForUpdateCheck(): Int {
        return counterForUpdateCheck
    }

    fun setCounterForUpdateCheck(value: Int) {
        counterForUpdateCheck = value
    }

    /**
     * Returns the cached instance itself, so a caller changing its fields changes the cache, not
     * the stored row.
     */
    fun getTimelineManagement(): TimelineManagement = _timelineManagement

    /**
     * The first call inserts the record; later calls copy its values into the stored record.
     */
    fun updateTimelineManagement(timelineManagement: TimelineManagement): Unit =
        lockTimeline.withLock { UpdateTimelineManagement(timelineManagement).execute() }

    /**
     * Writes the whole in-memory UID list in one DAO call, copied to an array under the lock; a
     * failure is only logged.
     */
    fun insertTimelineUIDList(): Unit = runBlocking {
        LogUtil.log(className, "insertTimelineUIDList", "start.")
        try {
            lockTimeline.withLock {
                timelineDao.insertTimelineUIDInfo(*timelineUIDList.toTypedArray())
            }
        } catch (e: Exception) {
            LogUtil.log(className, "insertTimelineUIDList", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
        }
        LogUtil.log(className, "insertTimelineUIDList", "end.")
    }

    /**
     * When a stored row exists the response's counters are copied onto it and updated; otherwise
     * the response is inserted and re-read so the cached copy matches the stored row.
     */
    internal fun insertTimelineCountInfo(timelineCountInfo: TimeLineCountInfo): Unit = runBlocking {
        LogUtil.log(className, "insertTimelineCountInfo", "start.")
        // The record is built with index 0. The update branch swaps in the stored row's index so
        // the update hits that row. The insert branch re-reads the table to cache the stored form.
        val info = with(timelineCountInfo) {
            TimelineCountInfo(0, countModifyDailyTzActivity, countRegThumbnail, countModifyThumbnail, countModifyTimeLine,
                countDeleteGPS, countSumGPS, countDeleteDailyTzActivity, countManualCreateTimeLine, hashNotification)
        }
        // Building info needs no lock; reading, writing and replacing the cached record happen
        // under it, so two responses cannot interleave.
        lockTimeline.withLock {
            try {
                timelineDao.getTimelineCountInfo().let { countInfoList ->
                    if (countInfoList.isNotEmpty()) {
                        // update
                        _timelineCountInfo = info.copy(index = countInfoList[0].index)

                        timelineDao.updateTimelineCountInfo(_timelineCountInfo)
                    }else{
                        // insert
                        timelineDao.insertTimelineCountInfo(info)
                        // counterForUpdateCheck is raised only after the first insert.
                        counterForUpdateCheck++
                        timelineDao.getTimelineCountInfo().let { insertedList ->
                            if (insertedList.isNotEmpty()) {
                                _timelineCountInfo = insertedList[0]
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.log(className, "insertTimelineCountInfo", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
        LogUtil.log(className, "insertTimelineCountInfo", "end.")
    }

    /**
     * Increments the cached field, then writes the whole cached record, so every counter in
     * _timelineCountInfo is written, not just this one. For example, CountModifyDailyTzActivity 4
     * becomes 5 and the row is updated with 5.
     */
    fun addCountModifyDailyTzActivity(): Unit = runBlocking {
        lockTimeline.withLock {
            _timelineCountInfo.CountModifyDailyTzActivity++

            timelineDao.updateTimelineCountInfo(_timelineCountInfo)
        }
    }

    /**
     * Same pattern as addCountModifyDailyTzActivity, for CountModifyThumbnail.
     */
    fun addCountModifyThumbnail(): Unit = runBlocking {
        lockTimeline.withLock {
            _timelineCountInfo.CountModifyThumbnail++

            timelineDao.updateTimelineCountInfo(_timelineCountInfo)
        }
    }

    /**
     * Same pattern as addCountModifyDailyTzActivity, for CountDeleteGPS.
     */
    fun addCountDeleteGPS(): Unit = runBlocking {
        lockTimeline.withLock {
            _timelineCountInfo.CountDeleteGPS++

            timelineDao.updateTimelineCountInfo(_timelineCountInfo)
        }
    }

    /**
     * Same pattern as addCountModifyDailyTzActivity, for CountDeleteDailyTzActivity.
     */
    fun addCountDeleteDailyTzActivity(): Unit = runBlocking {
        lockTimeline.withLock {
            _timelineCountInfo.CountDeleteDailyTzActivity++

            timelineDao.updateTimelineCountInfo(_timelineCountInfo)
        }
    }

    /**
     * Resets the management record in memory only and empties the current display list in place.
     * Because the list object stays the same, the StateFlow does not emit. The UID and detail
     * caches are kept.
     */
    fun clearTimelineViewData() {
        lockTimeline.withLock {
            _timelineManagement = TimelineManagement()
            timelineCardDetailList.value.clear()
        }
    }

    fun clearTimelineDataWithoutManagementAndCountInfo() {
        // The enclosing method of an anonymous object yields this method's name, which is passed
        // on for logging.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        runBlocking { clearTimelineDataWithoutManagementAndCountInfoCoroutine(methodName) }
    }

    fun clearTimelineData() {
        runBlocking { clearTimelineDataCoroutine() }
    }

    /**
     * Drops the card from the in-memory caches only: every UID entry with this UID and type, the
     * first cached detail with this UID, and its card in the display list. Database rows stay.
     */
    fun deleteTimeline(timelineUID: String, timelineType: String) {
        runBlocking {
            lockTimeline.withLock {
                timelineUIDList.removeAll { info ->
                    info.timelineUID == timelineUID && info.timelineType == timelineType
                }
                findTimelineDetail(timelineUID)?.let { timelineDetailList.remove(it) }
                getTargetTimelineCardIndex(timelineUID)?.let { index ->
                    val targetDate = timelineCardDetailList.value[index.first]
                    // index.second points at the card object itself, so the helper's
                    // remove-by-equality takes that card out of a copy of its group.
                    deleteTimelineFromTimelineCardDetailList(targetDate, index.first, targetDate._cardList[index.second])
                }
            }
        }
    }

    /**
     * With a UID, removes only that card from the display list; with null, removes every prints &
     * gifts card in every group. The UID list, detail cache and database are not changed here.
     */
    fun deletePrintsGifts(timelineUID: String?) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        lockTimeline.withLock {
            if (timelineUID != null) {
                timelineCardDetailList.value.find { item ->
                    item._cardList.any { info -> info.timelineUID == timelineUID }
                }?.let { targetDate ->
                    val targetDateIndex = timelineCardDetailList.value.indexOf(targetDate)
                    targetDate._cardList.find { info ->
                        info.timelineUID == timelineUID
                    }?.let { targetCard ->
                        deleteTimelineFromTimelineCardDetailList(targetDate, targetDateIndex, targetCard)
                    }
                }
            } else {
                // remove every prints & gifts card.
                for (targetDate in timelineCardDetailList.value) {
                    val targetCardList = mutableListOf<TimelineCard>()
                    targetDate._cardList.forEachIndexed { index, card ->
                        if (card.timelineType == TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue) {
                            targetCardList.add(targetDate._cardList[index])
                        }
                    }
                    // Called even when no card matched: removing nothing leaves a copy equal to
                    // the group, which is set back in place, and a group that was already empty is
                    // removed.
                    deleteTimelineFromTimelineCardDetailList(targetDate, targetCardList)
                }
            }
        }
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * The card stays; its shooting info is dropped, so it is fetched again.
     */
    fun deleteShootingInfo(timelineUID: String) {
        runBlocking {
            deleteShootingInfoCoroutine(timelineUID)
        }
    }

    suspend fun printsGiftsUploadData(timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo): FileUploadReceptionResponse? {
        LogUtil.log(className, "printsGiftsUploadData", "start.")
        // A new TimelineModel per call; its response, null included, is passed back unchanged.
        val response = TimelineModel().uploadPrintsGiftsData(timelinePrintsGiftsInfo)
        LogUtil.log(className, "printsGiftsUploadData", "end.")
        return response
    }

    /**
     * The two account cards use their type name as their timelineUID, so they are found by that
     * string. A status of ToIntegration or ImportMovingData shows or switches the card; any other
     * status removes it.
     */
    fun updateAccountIntegrationOrMovingCard(userStatus: String) {
        lockTimeline.withLock {
            val bToIntegration = userStatus == GetUserStatusCode.ToIntegration.value
            val bImportMovingData = userStatus == GetUserStatusCode.ImportMovingData.value
            LogUtil.log("LoginUserModel", "updateAccountIntegrationOrMovingCard", "userStatus=$userStatus")

            if (!bToIntegration && !bImportMovingData) {
                // remove account integration / moving card.
                var removeTimelineUID = ""
                timelineUIDList.find { info ->
                    info.timelineUID == "TIMELINE_TYPE_ACCOUNT_INTEGRATION"
                }?.let { info ->
                    timelineUIDList.remove(info)
                    removeTimelineUID = "TIMELINE_TYPE_ACCOUNT_INTEGRATION"
                }
                timelineUIDList.find { info ->
                    info.timelineUID == "TIMELINE_TYPE_ACCOUNT_MOVING"
                }?.let { info ->
                    timelineUIDList.remove(info)
                    removeTimelineUID = "TIMELINE_TYPE_ACCOUNT_MOVING"
                }
                if (removeTimelineUID.isNotEmpty()) {
                    timelineCardDetailList.value.find { item ->
                        item._cardList.any { info -> info.timelineUID == removeTimelineUID }
                    }?.let { targetDate ->
                        targetDate._cardList.find { info ->
                            info.timelineUID == removeTimelineUID
                        }?.let { targetCard ->
                            deleteTimelineFromTimelineCardDetailList(
                                targetDate,
                                timelineCardDetailList.value.indexOf(targetDate),
                                targetCard
                            )
                        }
                    }
                }
            } else {
                // Index 1 when any High-priority entry exists, otherwise 0. For example, a list
                // whose first entry is a High notice gets the new entry right after it.
                val insertIndex = if (timelineUIDList.any { info ->
                        info.priority == TimelineCardPriority.High.value
                    }) 1 else 0
                // beforeTimelineUID is the other kind, which gets converted; afterTimelineUID is
                // the kind wanted for this status.
                val beforeTimelineUID =
                    if (bToIntegration) "TIMELINE_TYPE_ACCOUNT_MOVING" else "TIMELINE_TYPE_ACCOUNT_INTEGRATION"
                val afterTimelineUID =
                    if (bToIntegration) "TIMELINE_TYPE_ACCOUNT_INTEGRATION" else "TIMELINE_TYPE_ACCOUNT_MOVING"
                val timelineType = (if (bToIntegration) TimelineCardType.TIMELINE_TYPE_ACCOUNT_INTEGRATION
                else TimelineCardType.TIMELINE_TYPE_ACCOUNT_MOVING).rawValue

                val timelineUIDInfo = timelineUIDList.find { info -> info.timelineUID == beforeTimelineUID }
                // Switching changes the existing UID entry in place. Its card is replaced by a new
                // one in a copied group, so the card keeps its position.
                if (timelineUIDInfo != null) {
                    // switch the existing card to the other kind.
                    timelineUIDInfo.timelineUID = afterTimelineUID
                    timelineUIDInfo.timelineType = timelineType
                    timelineCardDetailList.value.find { item ->
                        item._cardList.any { info -> info.timelineUID == beforeTimelineUID }
                    }?.let { targetDate ->
                        val targetDateIndex = timelineCardDetailList.value.indexOf(targetDate)
                        // A new group object with a copied card list is built, so the list
                        // collectors already hold is not changed and compareAndSet sets a
                        // different value.
                        val newDate = TimelineCardListByDate(
                            timelineCardDetailList.value[targetDateIndex].date,
                            timelineCardDetailList.value[targetDateIndex].priority,
                            timelineCardDetailList.value[targetDateIndex]._cardList.toMutableList()
                        )
                        val cardIndex = newDate._cardList.indexOfFirst { info ->
                            info.timelineUID == beforeTimelineUID
                        }
                        if (cardIndex != -1) {
                            newDate._cardList[cardIndex] = TimelineCard(
                                timelineUID = afterTimelineUID,
                                timelineType = timelineType,
                                priority = TimelineCardPriority.AccountIntegrationOrMoving.value
                            )
                        }
                        // Retries until no other writer changed the value between read and set.
                        // Each try recopies the latest list, but newDate was built once from the
                        // earlier one.
                        while (true) {
                            val oldValue = timelineCardDetailList.value
                            val newValue = timelineCardDetailList.value.toMutableList()
                            newValue[targetDateIndex] = newDate
                            if (timelineCardDetailList.compareAndSet(oldValue, newValue)) break // atomic update
                        }
                    }
                } else {
                    // Adds the UID entry only when the wanted kind is missing, so repeated calls
                    // with the same status keep one entry.
                    if (timelineUIDList.none { info -> info.timelineUID == afterTimelineUID }) {
                        timelineUIDList.add(
                            insertIndex,
                            TimelineUIDInfo(
                                timelineType = timelineType,
                                timelineUID = afterTimelineUID,
                                priority = TimelineCardPriority.AccountIntegrationOrMoving.value
                            )
                        )
                    }
                    val existDateIndex = timelineCardDetailList.value.indexOfFirst { item ->
                        item._cardList.any { info -> info.timelineUID == afterTimelineUID }
                    }
                    // A display card is only added when no group holds one yet.
                    if (existDateIndex == -1) {
                        val normalDateIndex = timelineCardDetailList.value.indexOfFirst { item ->
                            item.priority == TimelineCardPriority.Normal.value
                        }
                        // Taken when a Normal group exists and is either not first or dateless.
                        // Groups [High, Normal] put the card into the High group, and a dateless
                        // Normal group in first place takes the card itself. A dated Normal group
                        // in first place, or no Normal group, leads to the new-group branch.
                        if (normalDateIndex >= 0
                            && (normalDateIndex != 0 || timelineCardDetailList.value[normalDateIndex].date.isEmpty())
                        ) {
                            // put the card in front of the first normal card.
                            val targetDateIndex = if (normalDateIndex == 0) 0 else normalDateIndex - 1
                            val cardList = timelineCardDetailList.value[targetDateIndex]._cardList
                            val size = cardList.size
                            val normalCardIndex = cardList.indexOfFirst { info ->
                                info.priority == TimelineCardPriority.Normal.value
                            }
                            // Adds into the existing group's list in place, so this step does not
                            // replace the StateFlow value. The card goes before the group's first
                            // Normal card, or at the end if there is none.
                            cardList.add(
                                if (normalCardIndex != -1) normalCardIndex else size,
                                TimelineCard(
                                    timelineUID = afterTimelineUID,
                                    timelineType = timelineType,
                                    priority = TimelineCardPriority.AccountIntegrationOrMoving.value
                                )
                            )
                        } else {
                            // A dateless group with the account priority, holding only this card,
                            // is put at the very top of the list.
                            val newDate = TimelineCardListByDate(
                                "",
                                TimelineCardPriority.AccountIntegrationOrMoving.value,
                                mutableListOf()
                            )
                            newDate._cardList.add(
                                TimelineCard(
                                    timelineUID = afterTimelineUID,
                                    timelineType = timelineType,
                                    priority = TimelineCardPriority.AccountIntegrationOrMoving.value
                                )
                            )
                            addTimelineCardDetailList(newDate, 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes one card by equality from a copy of the group at targetDateIndex. That copy comes
     * from the current list, while an emptied group is removed by matching targetDate, so the
     * index passed in must point at targetDate.
     */
    internal fun deleteTimelineFromTimelineCardDetailList(
        targetDate: TimelineCardListByDate,
        targetDateIndex: Int,
        targetCard: TimelineCard
    ) {
        val newDate = TimelineCardListByDate(
            timelineCardDetailList.value[targetDateIndex].date,
            timelineCardDetailList.value[targetDateIndex].priority,
            timelineCardDetailList.value[targetDateIndex]._cardList.toMutableList()
        )
        newDate._cardList.remove(targetCard)
        if (newDate._cardList.isEmpty()) {
            removeTimelineCardDetailList(targetDate)
            return
        }
        while (true) {
            val oldValue = timelineCardDetailList.value
            val newValue = timelineCardDetailList.value.toMutableList()
            newValue[targetDateIndex] = newDate
            if (timelineCardDetailList.compareAndSet(oldValue, newValue)) break // atomic update
        }
    }

    /**
     * Finds the group's index itself and returns silently when the group is gone; removeAll drops
     * every card equal to one in targetCardList.
     */
    internal fun deleteTimelineFromTimelineCardDetailList(
        targetDate: TimelineCardListByDate,
        targetCardList: List<TimelineCard>
    ) {
        val targetDateIndex = timelineCardDetailList.value.indexOf(targetDate)
        if (targetDateIndex == -1) return
        val newDate = TimelineCardListByDate(
            timelineCardDetailList.value[targetDateIndex].date,
            timelineCardDetailList.value[targetDateIndex].priority,
            timelineCardDetailList.value[targetDateIndex]._cardList.toMutableList()
        )
        newDate._cardList.removeAll(targetCardList)
        if (newDate._cardList.isEmpty()) {
            removeTimelineCardDetailList(targetDate)
            return
        }
        while (true) {
            val oldValue = timelineCardDetailList.value
            val newValue = timelineCardDetailList.value.toMutableList()
            newValue[targetDateIndex] = newDate
            if (timelineCardDetailList.compareAndSet(oldValue, newValue)) break // atomic update
        }
    }

    /**
     * Puts a dateless Normal group holding one network-error card at the top. Its notice carries a
     * local HTML file path from TimelineModel and a fixed web address. Nothing checks for an
     * existing error card, so each call adds another group.
     */
    fun addServerErrorCard() {
        lockTimeline.withLock {
            val timelineCardListByDate = TimelineCardListByDate("", TimelineCardPriority.Normal.value, mutableListOf())
            val timelineBaseInfo = TimelineBaseInfo(
                timelineUID = "",
                priority = TimelineCardPriority.Normal.value
            )
            val targetHTMLFilePath = TimelineModel().getTargetHTMLFilePath()
            val timelineNoticeInfo = TimelineNoticeInfo(
                timelineBaseInfo,
                targetHTMLFilePath,
                "https://support.example/network-service-status/"
            )
            timelineCardListByDate._cardList.add(
                TimelineCard(
                    timelineType = TimelineCardType.TIMELINE_TYPE_NETWORK_ERROR.rawValue,
                    priority = TimelineCardPriority.Normal.value,
                    _noticeInfo = timelineNoticeInfo
                )
            )
            addTimelineCardDetailList(timelineCardListByDate, 0)
        }
    }

    /**
     * Rebuilds the display list from the UID cache; a card whose detail is not cached is kept and
     * fetches it when shown.
     */
    fun setTimelineDataForCache(): Unit = runBlocking { setTimelineDataForCacheCoroutine() }

    /**
     * Returns the grouping key for a card. High-priority information cards and the no-logs,
     * no-login and two account cards get an empty key. Other cards get their GMT time as a local
     * yyyyMMdd string, or empty when gmt is empty. A late GMT time can fall on the next local day
     * in a zone ahead of GMT.
     */
    internal fun getUIDInfoDateString(item: TimelineCard): String {
        if(item.timelineType == TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue
            && item.priority == TimelineCardPriority.High.value){
            return ""
        }else if(item.timelineType != TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue
            && item.timelineType != TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue
            && item.timelineType != TimelineCardType.TIMELINE_TYPE_ACCOUNT_INTEGRATION.rawValue
            && item.timelineType != TimelineCardType.TIMELINE_TYPE_ACCOUNT_MOVING.rawValue
        ) {
            if(item.gmt.isEmpty()) return ""
            return convertStringGMTToLocal(item.gmt)
        }else{
            return ""
        }
    }

    private fun convertStringGMTToLocal(strDate: String):  String {

        if (strDate.isNotEmpty()) {
            // Locale.US keeps the digits ASCII, and the GMT zone makes the input read as UTC
            // before the conversion to the device's default zone. Unparseable text throws
            // ParseException to the caller.
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            format.parse(strDate).let { tmpDate ->
                if(tmpDate != null){
                    val time = LocalDateTime.ofInstant(tmpDate.toInstant(), ZoneId.systemDefault())
                    return  time.format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                }else{
                    return ""
                }
            }

        }
        return  ""

    }

    /**
     * Blocks the caller. loadTimelineUIDList fills the ObjectRef's element; if it is left unset,
     * the result stays null, which is logged and returned as failure. A null start UID is passed
     * as an empty string.
     */
    fun getTimelineUIDList(isFirstInitialize: Boolean, priority: Int, startTimeLineCardUID: String?): TimeLineCardGetListResponse? {
        var ret: TimeLineCardGetListResponse? = null
        runBlocking {
            val response = kotlin.jvm.internal.Ref.ObjectRef<TimeLineCardGetListResponse>()
            loadTimelineUIDList(priority, startTimeLineCardUID.orEmpty(), response, isFirstInitialize)
            ret = response.element
            if (ret == null) {
                LogUtil.log(className, "getTimelineUIDList", "Failed getTimelineUIDList.")
            }
        }
        return ret
    }

    /**
     * Only prints & gifts details get a row, and only when none exists for the UID; all counters
     * start at 0. A null recommendId or webLinkageId throws at !!, which the catch logs, so no row
     * is written.
     */
    private fun insertTimelineRecommend(timelineDetailInfo: Any) {
        try {
            when (timelineDetailInfo) {
                is TimelinePrintsGiftsInfo -> {
                    LogUtil.log(className, "insertTimelineRecommend", "start.")
                    if (timelineDao.getTimelineRecommendInfo(timelineDetailInfo.timelineBaseInfo.timelineUID).isEmpty()) {
                        timelineDao.insertTimelineRecommendInfo(
                            TimelineRecommendInfo(
                                timelineUID = timelineDetailInfo.timelineBaseInfo.timelineUID,
                                recommendId = timelineDetailInfo.recommendId!!,
                                displayCount = 0,
                                selectCount = 0,
                                addCount = 0,
                                webLinkageId = timelineDetailInfo.webLinkageId!!,
                            )
                        )
                    }
                }
                else -> return
            }
        } catch (e: Exception) {
            LogUtil.log(
                className,
                "insertTimelineRecommend",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
        }

        LogUtil.log(className, "insertTimelineRecommend", "end.")
    }

    /**
     * Bumps one counter for the kind, writes the row, then reports all three counters to
     * analytics. For example, Select with selectCount 2 stores and reports 3. Other kinds still
     * write and report unchanged counts. With no stored row nothing is written or reported.
     */
    fun updateTimelineRecommend(timelineUID: String, kind: TimelinePrintsGiftsProcKind) {
        LogUtil.log(className, "updateTimelineRecommend", "start.")
        try {
            val timelineRecommendInfoList = timelineDao.getTimelineRecommendInfo(timelineUID)
            if (timelineRecommendInfoList.isNotEmpty()) {
                val timelineRecommendInfo = timelineRecommendInfoList.first()
                when(kind){
                    TimelinePrintsGiftsProcKind.Display -> {
                        timelineRecommendInfo.displayCount++
                    }
                    TimelinePrintsGiftsProcKind.Select -> {
                        timelineRecommendInfo.selectCount++
                    }
                    TimelinePrintsGiftsProcKind.Add -> {
                        timelineRecommendInfo.addCount++
                    }
                    else -> {}
                }
                timelineDao.updateTimelineRecommendInfo(timelineRecommendInfo)
                AnalyticsDataCollector.tappedPrintsGifts(
                    recommendId = timelineRecommendInfo.recommendId,
                    displayCount = timelineRecommendInfo.displayCount,
                    selectCount = timelineRecommendInfo.selectCount,
                    addCount = timelineRecommendInfo.addCount,
                    timelineUID = timelineRecommendInfo.timelineUID,
                    linkageId = timelineRecommendInfo.webLinkageId,
                )
            }

        } catch (e: Exception) {
            LogUtil.log(
                className,
                "updateTimelineRecommend",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
        }

        LogUtil.log(className, "updateTimelineRecommend", "end.")
    }

    /**
     * Removes every recommendation row; errors are only logged.
     */
    fun deleteTimelineRecommend() {
        LogUtil.log(className, "deleteTimelineRecommend", "start.")
        try {
            timelineDao.deleteAllTimelineRecommendInfo()

        } catch (e: Exception) {
            LogUtil.log(
                className,
                "deleteTimelineRecommend",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
        }

        LogUtil.log(className, "deleteTimelineRecommend", "end.")
    }

    /**
     * Asks the server for the prints & gifts detail of each stored row. A non-OK result without an
     * error code reports a connection error. An error code mapping to
     * GETTIMELINE_TIMELINE_NOTEXIST_ON_UID deletes the row; other codes keep it. A null response
     * ends the whole loop, leaving later rows unchecked.
     */
    internal suspend fun refreshTimelineRecommend() {
        LogUtil.log(className, "refreshTimelineRecommend", "start.")
        try {
            val timelineRecommendInfoList =  timelineDao.getAllTimelineRecommendInfo()
            if(timelineRecommendInfoList.isEmpty()) return

            for (timelineRecommendInfo in timelineRecommendInfoList){
                TimelineModel().getTimelineDetailInfoOnly(
                    timelineUID = timelineRecommendInfo.timelineUID,
                    timelineType = TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue
                )?.run {
                    if(this.result != "OK"){
                        if(this.errorCode == null) {
                            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_TIME_LINE)
                        }
                        else {
                            if (AccessAWS.instance.getLoggingErrorType(this.errorCode!!) == AccessAWS.AccessAWSLoggingErrorType.GETTIMELINE_TIMELINE_NOTEXIST_ON_UID){
                                LogUtil.log(
                                    className,
                                    "refreshTimelineRecommend",
                                    "Delete RecommendInfo(${timelineRecommendInfo.recommendId})"
                                )
                                timelineDao.deleteTimelineRecommendInfo(timelineRecommendInfo.timelineUID)
                            }
                        }
                    }
                }?:return
            }
        } catch (e: Exception) {
            LogUtil.log(
                className,
                "refreshTimelineRecommend",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
        }

        LogUtil.log(className, "refreshTimelineRecommend", "end.")
    }

    /**
     * Removes the first group equal to the argument from a fresh copy. If another writer set a new
     * list between the read and compareAndSet, the loop rereads and tries again. A missing group
     * leaves an equal copy.
     */
    internal fun removeTimelineCardDetailList(timelineCardListByDate: TimelineCardListByDate) {
        while (true) {
            val oldValue = timelineCardDetailList.value
            val newValue = timelineCardDetailList.value.toMutableList()
            newValue.remove(timelineCardListByDate)
            if (timelineCardDetailList.compareAndSet(oldValue, newValue)) break // atomic update
        }
    }

    /**
     * insertIndex must lie within 0..size of the current list, or add throws
     * IndexOutOfBoundsException.
     */
    internal fun addTimelineCardDetailList(timelineCardListByDate: TimelineCardListByDate, insertIndex: Int) {
        while (true) {
            val oldValue = timelineCardDetailList.value
            val newValue = timelineCardDetailList.value.toMutableList()
            newValue.add(insertIndex, timelineCardListByDate)
            if (timelineCardDetailList.compareAndSet(oldValue, newValue)) break // atomic update
        }
    }

    /**
     * Dateless non-Normal groups go first. Dateless Normal groups go after the count of non-Normal
     * groups, which is the slot behind those groups when they lead the list. Dated groups go
     * before the first dated group with a smaller date string, so dates run newest first. With
     * dated groups "5" then "3", item "4" gets the index of "3" and "2" gets the list size.
     */
    internal fun getInsertIndexByDateItem(item: TimelineCardListByDate): Int {
        if(item.date.isEmpty()
            && item.priority != TimelineCardPriority.Normal.value
        ) return 0
        else if(item.date.isEmpty()
            && item.priority == TimelineCardPriority.Normal.value){
            return timelineCardDetailList.value.count { it.priority != TimelineCardPriority.Normal.value }
        }else {
            timelineCardDetailList.value.forEachIndexed { index, date ->
                if(date.date.isEmpty()) return@forEachIndexed
                if(date.date < item.date) return index
            }
            return timelineCardDetailList.value.size
        }
    }

    /**
     * Returns the slot after the card with beforeUID. A null or empty beforeUID, or one not in the
     * list, gives 0, since indexOfFirst's -1 plus 1 is 0.
     */
    internal fun getInsertIndexByCardItem(cardList: List<TimelineCard>, beforeUID: String?):Int{
        if(beforeUID.isNullOrEmpty()) return 0
        return cardList.indexOfFirst { info ->
            info.timelineUID == beforeUID
        }.let {
            it+1
        }
    }

    /**
     * Returns the first group holding the UID and the card's position in it as (group, card), or
     * null when there is no match.
     */
    private fun getTargetTimelineCardIndex(timelineUID: String): Pair<Int, Int>?{
        val indexDate = timelineCardDetailList.value.indexOfFirst { item ->
            item._cardList.any { info ->
                info.timelineUID == timelineUID
            }
        }
        if(indexDate == -1) return null
        val indexCard = timelineCardDetailList.value[indexDate]._cardList.indexOfFirst { info ->
            info.timelineUID == timelineUID
        }
        if(indexCard == -1) return null
        return Pair(indexDate, indexCard)
    }

    /**
     * Returns the next card in reading order: the following card in the same group, else the first
     * card of the next group when that group has cards. With group sizes [2, 3], (0, 1) gives (1,
     * 0) and (1, 2) gives null.
     */
    private fun getTargetTimelineCardNextIndex(nowDateIndex: Int, nowCardIndex: Int): Pair<Int, Int>?{
        if(timelineCardDetailList.value.size <= nowDateIndex) return null
        if(timelineCardDetailList.value[nowDateIndex]._cardList.size > (nowCardIndex+1)){
            return  Pair(nowDateIndex, nowCardIndex+1)
        }
        else if(timelineCardDetailList.value.size != (nowDateIndex+1)
            && timelineCardDetailList.value[(nowDateIndex+1)]._cardList.size > 0){
            return  Pair((nowDateIndex+1), 0)
        }else{
            return null
        }
    }

    /**
     * Fetches one card's detail and records the outcome. A missing stored UID entry returns null
     * with no changes. On an OK result with both detail and response, the next card gets its
     * cached detail attached and written back. This card gets the new detail, which is stored,
     * given a recommendation row when it is prints & gifts, and cached. Any non-null response
     * marks the entry complete. A missing detail or response marks it failed. An exception is
     * logged, and the response obtained so far is returned.
     */
    @Suppress("unused")
    suspend fun getTimelineDetailInfo(timelineUID: String, timelineType: String): TimeLineCardGetDetailResponse? {
        LogUtil.log(className, "getTimelineDetailInfo", "start. timelineUID:$timelineUID timelineType:$timelineType")

        var timelineCardGetDetailResponse: TimeLineCardGetDetailResponse? = null

        try {
            val pair = TimelineModel().getTimelineDetailInfo(timelineUID, timelineType)
            val timelineDetailInfo = pair.first
            val detailResponse = pair.second
            timelineCardGetDetailResponse = detailResponse

            // Returns a list that is empty when the UID has no stored entry; only its first
            // element is used.
            timelineDao.getTimelineUIDList(timelineUID).also { timelineUIDInfo ->
                // no UID info: nothing to update and no response returned.
                if (timelineUIDInfo.isEmpty()) {
                    timelineCardGetDetailResponse = null
                    // return@also leaves only this block; the method still logs and returns the
                    // now-null response.
                    return@also
                }

                // check result
                if (timelineDetailInfo == null || detailResponse == null)
                    timelineUIDInfo[0].isFailedGetDetailInfo = true

                detailResponse?.run {
                    if (this.result == "OK" && timelineDetailInfo != null) {

                        // Card positions are read from the display list without lockTimeline; only
                        // the writes below take it.
                        getTargetTimelineCardIndex(timelineUID)?.also {
                            // the card following this one
                            getTargetTimelineCardNextIndex(it.first, it.second)?.also { nextIndex ->
                                timelineCardDetailList.value[nextIndex.first]._cardList[nextIndex.second].timelineUID!!.run {
                                    // Only a detail already in the cache is used; nothing is
                                    // fetched for the next card here.
                                    val nextTimelineDetailInfo = findTimelineDetail(this)
                                    // get detail info for the next card from cache.
                                    nextTimelineDetailInfo?.also { info ->
                                        // update timelineCardDetailList
                                        lockTimeline.withLock {
                                            timelineCardDetailList.value[nextIndex.first]._cardList[nextIndex.second].apply {
                                                when (info) {
                                                    is TimelineShootInfo -> shootInfo = info
                                                    is TimelineNewCameraLensInfo -> newCameraLensInfo = info
                                                    is TimelineNoticeInfo -> noticeInfo = info
                                                    is TimelinePrintsGiftsInfo -> printsGiftsInfo = info
                                                }
                                            }
                                        }

                                        // update db
                                        updateTimelineDetail(info)
                                    }
                                }
                            }

                            // refresh this card.
                            lockTimeline.withLock {
                                timelineCardDetailList.value[it.first]._cardList[it.second].apply {
                                    when (timelineDetailInfo) {
                                        is TimelineShootInfo -> shootInfo = timelineDetailInfo
                                        is TimelineNewCameraLensInfo -> newCameraLensInfo =
                                            timelineDetailInfo

                                        is TimelineNoticeInfo -> noticeInfo = timelineDetailInfo
                                        is TimelinePrintsGiftsInfo -> printsGiftsInfo =
                                            timelineDetailInfo
                                    }
                                }
                            }
                        }

                        // insert detail info to db.
                        insertTimelineDetail(timelineDetailInfo)
                        // insert detail info also recommend, if printsGifts.
                        insertTimelineRecommend(timelineDetailInfo)
                        // add cache
                        lockTimeline.withLock {
                            // Added without removing any older entry for the same UID;
                            // findTimelineDetail returns the earliest match.
                            timelineDetailList.add(timelineDetailInfo)
                        }
                    }

                    // Set for any non-null response, OK or not, so a failed result still counts as
                    // fetched.
                    timelineUIDInfo[0].isGetComplete = true
                }

                // update db timelineUID getComplete.
                timelineDao.updateTimelineUIDInfo(timelineUIDInfo[0])
                // update cache timelineUID getComplete.
                lockTimeline.withLock {
                    // find gives null when the UID is no longer cached, and indexOf(null) is then
                    // -1, so the write is skipped.
                    timelineUIDList.indexOf(timelineUIDList.find { info ->
                        info.timelineUID == timelineUIDInfo[0].timelineUID
                    }).also { index ->
                        if (index != -1) {
                            timelineUIDList[index] = timelineUIDInfo[0]
                        }
                    }
                }

            }
        } catch (e: Exception) {
            LogUtil.log(className, "getTimelineDetailInfo", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
        }

        LogUtil.log(className, "getTimelineDetailInfo", "end.")
        return timelineCardGetDetailResponse
    }

    /**
     * Cache lookup only: returns null when the UID has no cached detail or the cached detail is
     * another type.
     */
    fun getPrintsGiftsDetail(timelineUID: String): TimelinePrintsGiftsInfo? {
        var timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo? = null
        runBlocking {
            (findTimelineDetail(timelineUID) as? TimelinePrintsGiftsInfo)?.let {
                timelinePrintsGiftsInfo = it
                LogUtil.log(className, "getPrintsGiftsDetail", "cache hit.")
            } ?: LogUtil.log(className, "getPrintsGiftsDetail", "cache failed.")
        }
        return timelinePrintsGiftsInfo
    }

    /**
     * Delegates to TimelineModel; an exception is logged and yields null, as does a null result.
     */
    fun replaceExtractData(timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo, uriList: List<Uri>): TimelinePrintsGiftsResult? {
        LogUtil.log(className, "replaceExtractData", "start.")
        var timelinePrintsGiftsResult: TimelinePrintsGiftsResult? = null
        runBlocking {
            try{
                timelinePrintsGiftsResult = TimelineModel().replaceExtractData(timelinePrintsGiftsInfo, uriList)
            } catch (e: Exception) {
                LogUtil.log(className, "replaceExtractData", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
        LogUtil.log(className, "replaceExtractData", "end.")
        return timelinePrintsGiftsResult
    }

    /**
     * Clears the update flag on the passed info and on the matching display card; the card is
     * changed in place, so the StateFlow does not emit. The database row is not touched here.
     */
    fun changePrintsGiftsUpdateFlag(timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo)  {
        // change cache data
        timelinePrintsGiftsInfo.timelineBaseInfo.timelineUID.let { timelineUID ->
            lockTimeline.withLock {
                timelineCardDetailList.value.find{
                        item -> item._cardList.any{ i -> i.timelineUID == timelineUID}
                }?.run {
                    _cardList.find{
                        iii -> iii.timelineUID == timelineUID
                    }?.run {
                        isUpdatePrintsGifts = false
                    }
                }
            }
        }

        // change operating data
        timelinePrintsGiftsInfo.isUpdatePrintsGifts = false
    }

    /**
     * Runs the check on the IO dispatcher and logs any exception instead of passing it on.
     */
    suspend fun checkUpdateTimelineCoroutine() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        withContext(Dispatchers.IO) {
            try {
                checkUpdateTimeline()
            } catch (e: Exception) {
                LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
    }

    /**
     * Sends the cached counters and the last notification and activity times, empty when null, to
     * the server. A null response or notification list leaves the badge alone. Otherwise the
     * server's badge count is lowered once for each notification that would not be shown, stopping
     * at 0, and the result drives the local notification.
     */
    internal suspend fun checkUpdateTimeline() {
        val latestGetNotificationDateTime = _timelineManagement.latestNotificationDateTime?:""
        val latestDailyTzActivityCreateDateTime = _timelineManagement.latestDailyTzActivityCreateDateTime?:""
        var newTimeLineBadgeCount = 0

        TimelineModel().getTimelineUpdateCheck(_timelineCountInfo,
            latestGetNotificationDateTime, latestDailyTzActivityCreateDateTime)
            ?.run {
            val notificationList = this.notificationList ?: return
            this.timeLineCountBadge?.also{
                newTimeLineBadgeCount = it
            }
                // Triple of the user's camera, lens and accessory bit entries, passed to
                // bFilteredEquipment in that order.
                val cameraBitInfoList = FilterInfoRepository.getAllCameraEquipmentBitInfo()
                // The TimelineModel image check runs only when at least one prints & gifts
                // notification is present.
                val bFujiFilmImage = if (notificationList.find {
                        it.TimeLineCardType == TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue
                    } != null) TimelineModel().isFujiFilmImage() else false

            // count down notifications that are not displayed.
            for (notification in notificationList) {
                // Once the count reaches 0, nothing more is subtracted.
                if(newTimeLineBadgeCount <= 0) break
                // A prints & gifts notification passes only when optOutFlag, storage permission
                // and the image check are all true; a Normal information notification passes only
                // with isDisplayedAD; others pass. A passing notification with no filter, or whose
                // filter matches the equipment, keeps its count; any other notification decrements
                // it. Count 3 with a blocked prints & gifts item and an unfiltered High notice
                // gives 2.
                if ((notification.TimeLineCardType != TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue
                            || (AppSettingRepository.appSettingInfoRepository.optOutFlag
                            && PermitAppModel.checkStoragePermission()
                            && bFujiFilmImage))
                    && (notification.TimeLineCardType != TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue
                            || notification.priority != TimelineCardPriority.Normal.value
                            || AppSettingRepository.appSettingInfoRepository.isDisplayedAD)
                ) {
                    val filterInfo = notification.FilterInfo
                    if (filterInfo == null || bFilteredEquipment(
                            filterInfo,
                            cameraBitInfoList.first,
                            cameraBitInfoList.second,
                            cameraBitInfoList.third
                        )
                    ) continue
                }
                newTimeLineBadgeCount--
            }

            // Only a changed count touches the notification: 0 cancels it, and any other value
            // reposts it with the new number.
            if(timeLineBadgeCount != newTimeLineBadgeCount){
                if (newTimeLineBadgeCount == 0) {
                    notificationManager.cancel(LocalPushChannelID.TimeLine.id)
                } else if (timeLineBadgeCount != newTimeLineBadgeCount) {
                    createNotification(newTimeLineBadgeCount)
                }
                this@TimelineRepository.timeLineBadgeCount = newTimeLineBadgeCount
            }
        }
    }

    /**
     * Returns true when the user's equipment matches the filter. Each EquipmentFilter is evaluated
     * on its own. With AND every one must match, and the first miss returns false; otherwise any
     * match is enough. An entry with no recognised values has listCount 0 and makes the whole
     * result false, while an empty filter list gives true.
     */
    internal fun bFilteredEquipment(
        filterInfo: com.elsadex.xapp.model.jsonentity.FilterInfo,
        cameraBitInfoList: List<FilterInfo>,
        lensBitInfoList: List<FilterInfo>,
        accessoryBitInfoList: List<FilterInfo>
    ): Boolean {
        val listCalcCondition = if (filterInfo.listCalcCondition == CalcOperatorType.AND.value) {
            CalcOperatorType.AND
        } else {
            CalcOperatorType.OR
        }
        var result = true
        var bFirst = true
        for (equipmentFilter in getEquipmentFilterListFromFilterInfo(filterInfo)) {
            // listCount counts the kind lists still to combine; the first present list is
            // evaluated alone because listCount still equals equipmentFilter.listCount.
            var listCount = equipmentFilter.listCount
            if (listCount == 0) return false
            var elementCount = 0
            var filterResult = true
            if (equipmentFilter.cameraFilterList.isNotEmpty() && listCount > 0) {
                filterResult = getFilterResult(
                    equipmentFilter, equipmentFilter.cameraFilterList, cameraBitInfoList, 0, true, listCount
                )
                listCount--
            }
            if (equipmentFilter.lensFilterList.isNotEmpty() && listCount > 0) {
                filterResult = getFilterResult(
                    equipmentFilter, equipmentFilter.lensFilterList, lensBitInfoList, 0, filterResult, listCount
                )
                // elementCount picks the condition joining the accessory list: index 1 when camera
                // and lens both came before it, else 0. The lens list always uses index 0.
                if (listCount != equipmentFilter.listCount) elementCount = 1
                listCount--
            }
            if (equipmentFilter.accessoryFilterList.isNotEmpty() && listCount > 0) {
                filterResult = getFilterResult(
                    equipmentFilter, equipmentFilter.accessoryFilterList, accessoryBitInfoList,
                    elementCount, filterResult, listCount
                )
            }
            // Under AND only the latest result is kept, which is enough because a false returns at
            // once. Under OR each entry is folded in with ||, and the first entry starts the fold.
            result = if (listCalcCondition != CalcOperatorType.AND && !bFirst) {
                result || filterResult
            } else {
                filterResult
            }
            if (listCalcCondition == CalcOperatorType.AND && !result) return false
            bFirst = false
        }
        return result
    }

    /**
     * Splits each 64-bit value, per the layout in the comment below, into operator, table index
     * and bit mask. Each value is sorted into the camera, lens or accessory list by its first kind
     * bit set, and a value with no kind bit is dropped. An entry needs exactly listCount - 1 type
     * conditions; camera plus accessory, for example, needs 1. Any other count is logged and the
     * entry is left out.
     */
    private fun getEquipmentFilterListFromFilterInfo(
        filterInfo: com.elsadex.xapp.model.jsonentity.FilterInfo
    ): List<EquipmentFilter> {
        val equipmentFilterList = mutableListOf<EquipmentFilter>()
        for (filterValue in filterInfo.filterInfoList) {
            val cameraFilterList = mutableListOf<Triple<CalcOperatorType, UByte, ULong>>()
            val lensFilterList = mutableListOf<Triple<CalcOperatorType, UByte, ULong>>()
            val accessoryFilterList = mutableListOf<Triple<CalcOperatorType, UByte, ULong>>()
            for (value in filterValue.FilterValueList) {
                // bit 63: operator, bits 56-58: equipment kind, bits 48-55: table index, bits 0-47: bits
                val calcCondition = if ((value shr 63).toInt() == CalcOperatorType.AND.value) {
                    CalcOperatorType.AND
                } else {
                    CalcOperatorType.OR
                }
                val tableIndex = ((value and 0xff000000000000UL) shr 48).toUByte()
                val bitNo = value and 0xffffffffffffUL
                // Kind bits are tested camera, lens, accessory, so a value with more than one set
                // goes to the first of these.
                if ((value and 0x100000000000000UL) > 0UL) {
                    cameraFilterList.add(Triple(calcCondition, tableIndex, bitNo))
                } else if ((value and 0x200000000000000UL) > 0UL) {
                    lensFilterList.add(Triple(calcCondition, tableIndex, bitNo))
                } else if ((value and 0x400000000000000UL) > 0UL) {
                    accessoryFilterList.add(Triple(calcCondition, tableIndex, bitNo))
                }
            }
            var listCount = if (cameraFilterList.isNotEmpty()) 1 else 0
            if (lensFilterList.isNotEmpty()) listCount++
            if (accessoryFilterList.isNotEmpty()) listCount++
            if (listCount != 0 && listCount - 1 != filterValue.TypeCalcConditionList.size) {
                LogUtil.log(
                    className,
                    "getEquipmentFilterListFromFilterInfo",
                    "invalid TypeCalcConditionList's size[${filterValue.TypeCalcConditionList.size})].(listCount:$listCount)"
                )
            } else {
                equipmentFilterList.add(
                    EquipmentFilter(
                        listCount,
                        filterValue.TypeCalcConditionList,
                        cameraFilterList,
                        lensFilterList,
                        accessoryFilterList
                    )
                )
            }
        }
        return equipmentFilterList
    }

    /**
     * Compares one kind's filters with the user's bit entries of the same table index. AND needs
     * every mask bit set and keeps the running result. The first OR match sets the result from any
     * mask bit, and later OR matches add with ||. Mask 0110 against bits 0100 is false under AND
     * and true under OR. No entry sharing a table index gives false.
     */
    private fun getFilterResult(
        filterList: List<Triple<CalcOperatorType, UByte, ULong>>,
        bitInfoList: List<FilterInfo>
    ): Boolean {
        var result = bitInfoList.isNotEmpty()
        var bFirst = true
        for (filter in filterList) {
            val calcCondition = filter.first
            val tableIndex = filter.second
            val bitNo = filter.third
            for (bitInfo in bitInfoList) {
                if (bitInfo.tableIndex.value != tableIndex) continue
                result = if (calcCondition == CalcOperatorType.AND) {
                    result && (bitInfo.bitNo.value and bitNo) == bitNo
                } else if (bFirst && calcCondition == CalcOperatorType.OR) {
                    (bitInfo.bitNo.value and bitNo) > 0UL
                } else {
                    result || (bitInfo.bitNo.value and bitNo) > 0UL
                }
                bFirst = false
            }
        }
        // no matching table index: not matched.
        return if (bFirst && result) false else result
    }

    /**
     * The first present kind list is evaluated alone. Later lists join the previous result with
     * the AND or OR read from typeCalcConditionList[elementCount], and Kotlin's && and || skip the
     * call when filterResult already decides it.
     */
    private fun getFilterResult(
        equipmentFilter: EquipmentFilter,
        filterList: List<Triple<CalcOperatorType, UByte, ULong>>,
        bitInfoList: List<FilterInfo>,
        elementCount: Int,
        filterResult: Boolean,
        listCount: Int
    ): Boolean {
        if (listCount == equipmentFilter.listCount) {
            return getFilterResult(filterList, bitInfoList)
        }
        val calcCondition = if (equipmentFilter.typeCalcConditionList[elementCount] == CalcOperatorType.AND.value) {
            CalcOperatorType.AND
        } else {
            CalcOperatorType.OR
        }
        return if (calcCondition == CalcOperatorType.AND) {
            filterResult && getFilterResult(filterList, bitInfoList)
        } else {
            filterResult || getFilterResult(filterList, bitInfoList)
        }
    }

    /**
     * Writes a detail to the table for its type; other types are ignored and failures are only
     * logged.
     */
    private fun insertTimelineDetail(timelineDetailInfo: Any) {
        LogUtil.log(className, "insertTimelineDetail", "start.")
        try {
            when (timelineDetailInfo) {
                is TimelineShootInfo -> timelineDao.insertTimelineShootInfo(timelineDetailInfo)
                is TimelineNewCameraLensInfo -> timelineDao.insertTimelineNewCameraLensInfo(timelineDetailInfo)
                is TimelineNoticeInfo -> timelineDao.insertTimelineNoticeInfo(timelineDetailInfo)
                is TimelinePrintsGiftsInfo -> timelineDao.insertTimelinePrintsGiftsInfo(timelineDetailInfo)
            }
        } catch (e: Exception) {
            LogUtil.log(className, "insertTimelineDetail", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
        }
        LogUtil.log(className, "insertTimelineDetail", "end.")
    }

    /**
     * Same dispatch as insertTimelineDetail, updating the existing row instead.
     */
    internal fun updateTimelineDetail(timelineDetailInfo: Any) {
        LogUtil.log(className, "updateTimelineDetail", "start.")
        try {
            when (timelineDetailInfo) {
                is TimelineShootInfo -> timelineDao.updateTimelineShootInfo(timelineDetailInfo)
                is TimelineNewCameraLensInfo -> timelineDao.updateTimelineNewCameraLensInfo(timelineDetailInfo)
                is TimelineNoticeInfo -> timelineDao.updateTimelineNoticeInfo(timelineDetailInfo)
                is TimelinePrintsGiftsInfo -> timelineDao.updateTimelinePrintsGiftsInfo(timelineDetailInfo)
            }
        } catch (e: Exception) {
            LogUtil.log(className, "updateTimelineDetail", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
        }
        LogUtil.log(className, "updateTimelineDetail", "end.")
    }

    /**
     * Returns the first cached detail whose base info UID matches; callers may already hold the
     * lock, which the reentrant lock allows.
     */
    internal fun findTimelineDetail(timelineUID: String): Any? {
        lockTimeline.withLock {
            return timelineDetailList.find { timelineDetail ->
                when (timelineDetail) {
                    is TimelineShootInfo -> timelineDetail.timelineBaseInfo.timelineUID == timelineUID
                    is TimelineNewCameraLensInfo -> timelineDetail.timelineBaseInfo.timelineUID == timelineUID
                    is TimelineNoticeInfo -> timelineDetail.timelineBaseInfo.timelineUID == timelineUID
                    is TimelinePrintsGiftsInfo -> timelineDetail.timelineBaseInfo.timelineUID == timelineUID
                    else -> false
                }
            }
        }
    }

    /**
     * The channel id "TimeLine" has to match the channel id given to NotificationCompat.Builder in
     * createNotification.
     */
    private fun createNotificationChannel() {
        LogUtil.log(className, "createNotificationChannel", "----->")

        val name = MainApplication.context.getString(R.string._Glossary_095)
        val descriptionText = MainApplication.context.getString(R.string._EX_03_017)
        val importance = NotificationManager.IMPORTANCE_HIGH
        // High importance with red lights, vibration and a badge; the description is the formatted
        // string filled with another app string.
        val channel = NotificationChannel("TimeLine", name, importance).apply {
            enableLights(true)
            lightColor = Color.RED
            enableVibration(true)
            setShowBadge(true)
            description = descriptionText.formatCustom(MainApplication.context.getString(R.string._Glossary_002))
        }

        // Register the channel with the system
        notificationManager = MainApplication.instance.applicationContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.createNotificationChannel(channel)

        LogUtil.log(className, "createNotificationChannel", "<-----")
    }

    private fun createNotification(tmpTimeLineBadgeCount: Int) {
        // The TimeLine extra set to true is handed to NotificationActivity when the notification
        // is tapped.
        val intent = Intent(MainApplication.instance.applicationContext, NotificationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("TimeLine", true)
        }

        // The request code is the TimeLine id, so each post reuses one PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, FLAG_ONE_SHOT lets it fire once, and
        // FLAG_IMMUTABLE stops others from changing it.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            MainApplication.instance.applicationContext,
            LocalPushChannelID.TimeLine.id,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // setNumber carries the badge count, and auto-cancel removes the notification when it is
        // tapped.
        val builder = NotificationCompat.Builder(MainApplication.instance.applicationContext, "TimeLine")
            .setSmallIcon(R.drawable.xapp_icon_notification)
            .setNumber(tmpTimeLineBadgeCount)
            .setContentTitle(MainApplication.context.getString(R.string._Glossary_038))
            .setContentText(
                MainApplication.context.getString(R.string._EX_03_018).formatCustom(
                    MainApplication.context.getString(R.string._Glossary_002))
            )
            .setAutoCancel(true)
            .setStyle(
                NotificationCompat.BigTextStyle()
                .setBigContentTitle(MainApplication.context.getString(R.string._Glossary_038))
                .bigText(
                    MainApplication.context.getString(R.string._EX_03_019).formatCustom(
                        MainApplication.context.getString(R.string._Glossary_002))
                )
            ).setContentIntent(pendingIntent)
            .setAutoCancel(true)
        with(notificationManager) {
            // Posting under the TimeLine id replaces any earlier timeline notification, and this
            // is the same id that checkUpdateTimeline cancels.
            notify(LocalPushChannelID.TimeLine.id, builder.build())
        }
    }
}
