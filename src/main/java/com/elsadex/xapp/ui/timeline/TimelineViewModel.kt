/*
 * Drives the timeline screen. It loads the cached card list from TimelineRepository and fetches
 * timeline UID lists in a high-priority pass and then a normal pass. Detail requests for single
 * cards go through a bounded queue to a long-running IO loop, and server error codes become
 * toasts, modal dialogs, a system-error screen or a server-response-error state. The queues share
 * lockQueue, and the lockObj Mutex lets a list fetch pause the detail loop. For that reason each
 * fetch is wrapped in suspendTimelineDetailCoroutine and resumeTimelineDetailCoroutine. Compose
 * state fields carry results to the UI, and screenID keeps the same analytics screen event from
 * being sent twice in a row.
 */
package com.elsadex.xapp.ui.timeline

import android.app.DatePickerDialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.GetUserStatusCode
import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LogUtil.debugLog
import com.elsadex.xapp.common.LogUtil.log
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2
import com.elsadex.xapp.model.common.TL_FAILURE_OCCURRED_CODE_LIST
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetDetailResponse
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardListByDate
import com.elsadex.xapp.model.timeline.TimelineCardPriority
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineManagement
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.modalBulletedType
import com.elsadex.xapp.ui.compose.modalButtonTitle
import com.elsadex.xapp.ui.compose.modalDelegate
import com.elsadex.xapp.ui.compose.modalMessages
import com.elsadex.xapp.ui.compose.modalTitle
import com.elsadex.xapp.ui.compose.modalType

import java.time.LocalDate
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

/**
 * The error branches set modalDelegate to this object, so the shared custom modal's buttons call
 * back into onBtnBlack, onBtnWhiteDo and onBtnWhiteCancel below.
 */
class TimelineViewModel
    : ViewModel()
    , CustomModalDelegate
    , BTCameraEventManagement
{
    // Used as the tag for every log call in this class.
    internal val className = javaClass.simpleName
    // Pause gate for the detail loop. suspendTimelineDetailCoroutine takes it before a list fetch
    // and resumeTimelineDetailCoroutine releases it. The loop wraps each dispatch in withLock, so
    // no new detail fetch starts while a list fetch holds it. getTimelineDetail reads isLocked to
    // decide whether to log.
    internal val lockObj = Mutex()
    // Fair lock, so waiting threads get it in arrival order. It guards the compound updates of
    // requestQueue and requestTimeline, and the four-list clears done before a new fetch or on
    // stop.
    private val lockQueue = ReentrantLock(true)
    // Holds at most 10 cards waiting for detail fetch. Once full, add throws
    // IllegalStateException. requestTimelineDetail catches it and moves the oldest entry out to
    // requestTimeline.
    private val requestQueue = LinkedBlockingQueue<TimelineCard>(10)

    // A shared repository object. timelineCardList and management below are taken from it, so
    // changes made by the repository show up here directly.
    internal val repository = TimelineRepository

    // Read-only view of the list state. loggingScreenEventForGetUIDList maps it to a screen ID.
    private val viewModelState: StateFlow<TimelineState> get() = _timelineState

    // Starts as Unspecified and is written only by setTimelineState.
    private val _timelineState = MutableStateFlow(TimelineState.Unspecified)

    // Overflow list for requestQueue. Cards pushed out of a full queue go to index 0. The detail
    // loop moves its first element back into the queue whenever the queue holds fewer than 10.
    private val requestTimeline = arrayListOf<TimelineCard>()

    // Job of the detail loop. It is null after stopTimelineDetailCoroutine, and
    // resumeTimelineDetailCoroutine starts a new loop when it is null or no longer active.
    private var timelineDetailJob: Job? = null
    // Job that is taking lockObj. The detail loop joins it at the top of each pass and the job
    // clears this field once it holds the lock.
    private var suspendJob: Job? = null

    // Passed through from LoginUserRepository. getExecutableManualCreate reads its current value.
    val userStatus: StateFlow<String> get() = LoginUserRepository.userStatus

    // Set on the calling thread before the fetch coroutine launches and cleared in its finally
    // block.
    private var isGetTimelineUIDListProcessing = false

    // Marks that a list or detail error toast was raised. While it is true,
    // loggingScreenEventForGetUIDList first logs TimelineListErrorGetInfo.
    private var isTimelineListErrorGetInfo = false

    // Reset to false when a UID or detail fetch begins, and set to true by each of the three
    // error-analysis methods.
    private var isServerError = false

    // Cleared on a first-time list fetch and by the list and detail error-analysis methods.
    var isReloadWithServerResponseError = false

    // The same MutableStateFlow instance the repository holds, so inserts and deletes in the
    // repository reach the UI without being copied here.
    val timelineCardList: MutableStateFlow<MutableList<TimelineCardListByDate>> = repository.timelineCardDetailList

    // Read once when the object is built. getTimelineUID changes its next-UID and date fields and
    // writes it back through updateTimelineManagement.
    var management: TimelineManagement = repository.getTimelineManagement()

    // UIDs whose details are being fetched. requestTimelineDetail ignores cards already in it. The
    // detail loop stops dispatching while it holds 10 or more entries.
    internal val processingTimelineUIDList = ArrayList<String>()

    // Filled during a reload with the UIDs of up to 10 leading cards that are sent for detail
    // fetch.
    internal val reloadTimelineUIDList = ArrayList<String>()

    // True while a reload is running, meaning getTimelineUIDList was called with isFirstFlg false.
    // It is cleared when the result is empty or display-only, or on an error.
    var isRunningReloadAction by mutableStateOf(false)

    // Progress indicator shown while a first-time list fetch or a paged reload runs.
    val isIndicator: MutableState<Boolean> = mutableStateOf(false)

    var datePickerDialog: DatePickerDialog? = null

    // Last screen event sent to analytics. loggingScreenEvent compares against it to drop repeats,
    // and onBtnBlack reads it to pick its branch.
    var screenID : ScreenKind = ScreenKind.Unspecified

    // Snapshot of the residence supportLog value. It is compared again after each list fetch so a
    // change can reset screenID.
    private var isSupportLog = Utils.residence.supportLog

    // The UI reads code and detail when this flag turns true, so both are assigned before the flag
    // in every branch that raises it.
    var isShowSystemError by mutableStateOf(false)
    var code:String = ""
    var detail:String = ""

    // toastMessage is assigned before this flag is set in every place that raises it. The offline
    // checks test this flag so they do not raise a second toast while one is showing.
    var isShowToast by mutableStateOf(false)
    var toastMessage:String = ""

    var isShowLogin by mutableStateOf(false)

    // Starts true. showBrokenImageToast raises its toast only while this is true.
    var isShowBrokenImageToast by mutableStateOf(true)

    // プリントギフト情報
    var isShowPrintsGiftsDetail by mutableStateOf(false)
    // UID of the prints-gifts card whose detail is shown. It is reset to an empty string when the
    // detail is cleared.
    var timelinePrintsGiftsUID = ""

    // アカウント統合/移行によるカード表示状態
    var isShownAccountIntegrationOrMoving by mutableStateOf(false)
    // Records which server error modal is showing. It is set in the error-analysis branches and in
    // neither account dialog helper.
    internal var dialogType: X_APP_SERVER_ERROR_TYPE? = null

    // サーバ応答不能状態
    var isServerResponseError by mutableStateOf(false)

    // Order matters. Events are registered first, and the cache is loaded before the list is
    // checked for emptiness. The detail loop is started before the first fetch so that
    // suspendTimelineDetailCoroutine finds a job to pause.
    init {
        log(className, "init", "start.")

        // カスタムイベント登録
        registerCustomEvent()

        // キャッシュを取得する
        repository.setTimelineDataForCache()

        // TimelineDetail処理を行うコルーチンを起動
        startTimelineDetailCoroutine()

        // カードが無い場合はタイムラインUIDリストを取得する
        if (repository.timelineCardDetailList.value.isEmpty()) {
            getTimelineUIDList(true)
        }
    }

    // Resets the system error state and reloads cached timeline data. Unlike init it starts no
    // loop and no fetch.
    fun initTimelineViewModel() {
        // Reads the current method's name through an anonymous object's enclosingMethod, for use
        // in the log lines.
        val funcName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)

        log(className, funcName, "start.")

        // システムエラー情報をリセットする
        resetSystemError()

        // キャッシュを取得する
        repository.setTimelineDataForCache()

        log(className, funcName, "end.")
    }

    fun isDisableGoToLoginScreen() = LoginUserRepository.isDisableGoToLoginScreen

    fun isTimelineRefreshRequiredOnLoginOrLogout() = LoginUserRepository.isTimelineRefreshRequiredOnLoginOrLogout

    /**
     * 後始末
     */
    override fun onCleared() {
        // Stopping the detail loop cancels its job and empties all four request lists before the
        // custom events are unregistered.
        log(className, "onCleared", "start.")

        // TimelineDetail処理を行うコルーチンを停止
        stopTimelineDetailCoroutine()

        // カスタムイベント登録解除
        removeCustomEvent()
    }

    // Only SystemError events are handled. Their userInfo must hold String values under the ID and
    // Item keys, because the casts throw for a missing or non-String entry. Events with null
    // userInfo are ignored.
    override fun notifyAllEvent(event: CustomEvent) {
        val funcName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)

        log(className, funcName, "type:${event.type}, hashCode:${this.hashCode()}")

        when (event.type) {
            CustomEvent.Type.SystemError -> {
                event.userInfo?.let {
                    code = it[UserInfoKey.ID] as String
                    detail = it[UserInfoKey.Item] as String
                    isShowSystemError = true
                }
            }
            else -> {}
        }
    }

    /**
     * エラーダイアログのOKボタン押下時の処理
     */
    override fun onBtnBlack(sender: Any) {
        // Hides the modal and records the OK tap. Account integration and moving dialogs only
        // resend the screen log. Every other dialog launches onBtnBlackCoroutine on IO.
        isShowCustomModal.value = false

        AnalyticsDataCollector.tapped(
            screenID.id, ButtonKind.Timeline.ErrorModal.OK.id
        )

        // The account dialogs in this class use the _31_13_001 string as title, so matching the
        // title text catches them without knowing the error type.
        when (modalTitle) {
            MainApplication.context.getString(R.string._31_13_001) -> {
                loggingScreenEventForGetUIDList()
                return
            }
        }

        // showAccountMovingDialog uses a different title, but it logs TimelineMovingErrorDialog
        // through loggingScreenEvent, which stores it in screenID. That makes this check catch it.
        when (screenID.id) {
            ScreenKind.TimelineMovingErrorDialog.id -> {
                loggingScreenEventForGetUIDList()
                return
            }
        }

        // The coroutine is launched in a new scope and is not a child of runBlocking. The call
        // therefore returns once the launch is made, without waiting for onBtnBlackCoroutine to
        // finish.
        runBlocking {
            CoroutineScope(Dispatchers.IO).launch {
                onBtnBlackCoroutine()
            }
        }
    }

    // The white buttons only close the modal. No analytics or follow-up work runs for either of
    // them.
    override fun onBtnWhiteDo(sender: Any) {
        isShowCustomModal.value = false
    }

    override fun onBtnWhiteCancel(sender: Any) {
        isShowCustomModal.value = false
    }

    // Fetches the UID list in the background and then queues detail fetches. isFirstFlg true
    // clears the shown data and is a first load. False is a pull-to-refresh reload that
    // re-requests details for the leading cards.
    fun getTimelineUIDList(isFirstFlg: Boolean) {
        // Logs the caller's class, method, file and line, taken from stack frame 1 of a new
        // Throwable.
        log(className, "getTimelineUIDList", "start isFirstFlg=${isFirstFlg} isGetTimelineUIDListProcessing=${isGetTimelineUIDListProcessing} at ${Throwable().stackTrace[1].className}.${Throwable().stackTrace[1].methodName}(${Throwable().stackTrace[1].fileName}:${Throwable().stackTrace[1].lineNumber})")

        // This flag is set before the coroutine is launched and is cleared in its finally block,
        // so repeated calls are dropped while a fetch is running.
        if (isGetTimelineUIDListProcessing) {
            log(className, "getTimelineUIDList", "do not process getTimelineUIDList because it is processing.")
            return
        }
        // Both conditions must hold for the offline early return: no network, and no toast already
        // showing. The error flag is set before the screen log so that TimelineListErrorGetInfo is
        // sent.
        if (!NetworkMonitorRepository.isNetWorkConnect.value && !isShowToast) {
            isTimelineListErrorGetInfo = true
            toastMessage = MainApplication.context.getString(R.string._31_01E_001)
            isShowToast = true

            // ネットワークなし時の画面ログを送信する
            loggingScreenEventForGetUIDList()
            return
        }

        // A reload is marked running here. The empty or display-only checks inside the coroutine
        // can clear this mark again.
        isRunningReloadAction = !isFirstFlg
        if (isFirstFlg) {
            repository.clearTimelineViewData()

            isIndicator.value = true

            // 初回表示時に毎回再度ログ送信
            isAlreadyLoggedDisplayedFirstDateCard = false

            // 初回表示時に、サーバ応答不能無しのフラグをリセット
            isReloadWithServerResponseError = false
        }

        // 記事取得キューをクリアする
        lockQueue.withLock {
            requestQueue.clear()
            requestTimeline.clear()
            processingTimelineUIDList.clear()
            reloadTimelineUIDList.clear()
        }

        // Sent through AnalyticsDataCollector directly, so this event is neither checked for
        // duplicates nor gated on the selected tab the way loggingScreenEvent is.
        screenID = ScreenKind.TimelineListNotExistsCard
        AnalyticsDataCollector.displayScreen(screenID)

        isTimelineListErrorGetInfo = false

        // With both next UIDs null, getTimelineUID(false) takes the high-priority branch and
        // fetches the normal list from its first page.
        management.highPriorityNextUID = null
        management.middlePriorityNextUID = null

        // Set on the caller's thread so a second call made before the coroutine starts still sees
        // it and returns.
        isGetTimelineUIDListProcessing = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                log(className, "getTimelineUIDList", "coroutine start.")

                log(className, "getTimelineUIDList", "before timelineCardList size=${timelineCardList.value.size}")

                // Pauses the detail loop so that no card detail is fetched while the list is being
                // replaced.
                suspendTimelineDetailCoroutine()

                val (erroCode, resultString) = getTimelineUID(false)
                if (resultString == "OK") {
                    // Only reached when getTimelineUID reports "OK". The repository then merges
                    // the fetched UIDs into timelineCardList.
                    repository.insertTimelineUIDList()

                    log(
                        className,
                        "getTimelineUIDList",
                        "after timelineCardList size=${timelineCardList.value.size}"
                    )

                    // カードが無い、または表示専用のカード1件のみの場合は再読込扱いにしない
                    if (timelineCardList.value.isEmpty() ||
                        (timelineCardList.value.size == 1 && timelineCardList.value[0]._cardList.size == 1 && (
                                timelineCardList.value[0]._cardList[0].timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue ||
                                        timelineCardList.value[0]._cardList[0].timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue ||
                                        timelineCardList.value[0]._cardList[0].timelineType == TimelineCardType.TIMELINE_TYPE_ACCOUNT_INTEGRATION.rawValue ||
                                        timelineCardList.value[0]._cardList[0].timelineType == TimelineCardType.TIMELINE_TYPE_ACCOUNT_MOVING.rawValue))
                    ) {
                        // One date holding one card of a display-only type, such as a single
                        // NO_LOGIN card, counts like an empty list. No details are fetched and the
                        // server-error reload flag is cleared.
                        isRunningReloadAction = false
                        isReloadWithServerResponseError = false
                    }

                    // 先頭10件カードの個別タイムラインを取得
                    if (isRunningReloadAction) {
                        // index counts every card across all dates in order, including
                        // display-only ones. Only cards at positions 0–9 that are not display-only
                        // are queued; every other card has its four detail fields set to null.
                        // Example: dates holding 4, 4 and 4 cards queue all of the first two dates
                        // and the first two cards of the third, and the last two are cleared.
                        var index = 0
                        var cardListIndex = 0
                        timelineCardList.value.forEach { cardListByDate ->
                            var cardIndex = 0
                            cardListByDate._cardList.forEach { card ->
                                if (index < 10 && card.timelineType != TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue &&
                                    card.timelineType != TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue &&
                                    card.timelineType != TimelineCardType.TIMELINE_TYPE_ACCOUNT_INTEGRATION.rawValue &&
                                    card.timelineType != TimelineCardType.TIMELINE_TYPE_ACCOUNT_MOVING.rawValue
                                ) {
                                    // timelineUID must be non-null here, because the !! throws
                                    // otherwise and the finally block then only clears the
                                    // processing flag.
                                    reloadTimelineUIDList.add(card.timelineUID!!)

                                    // 個別記事の取得予約
                                    requestTimelineDetail(timelineCardList.value[cardListIndex]._cardList[cardIndex])
                                } else {
                                    // 対象外のカードは詳細情報をクリアする
                                    timelineCardList.value[cardListIndex]._cardList[cardIndex].shootInfo = null
                                    timelineCardList.value[cardListIndex]._cardList[cardIndex].newCameraLensInfo = null
                                    timelineCardList.value[cardListIndex]._cardList[cardIndex].noticeInfo = null
                                    timelineCardList.value[cardListIndex]._cardList[cardIndex].printsGiftsInfo = null
                                }

                                index += 1
                                cardIndex += 1
                            }
                            cardListIndex += 1
                        }
                    }
                } else {
                    // サーバ応答不能
                    if (TL_FAILURE_OCCURRED_CODE_LIST.contains(erroCode)) {
                        checkServerResponseError(erroCode)
                        return@launch
                    } else {
                        // タイムライン記事取得時のエラー解析
                        analysisErrorTimelineUIDList(erroCode)
                    }
                }

                // Reached after success or after an analysed error, so the indicator is hidden in
                // both cases.
                isIndicator.value = false

                // ログ対応可否が変わった場合は画面IDをリセットする
                val residence = Utils.residence
                if (isSupportLog != residence.supportLog) {
                    isSupportLog = residence.supportLog

                    screenID = ScreenKind.Unspecified
                }

                // カードリストの状態を設定する
                setTimelineState()

                // 画面ログを送信する
                loggingScreenEventForGetUIDList()

                // TimelineDetail処理を再開する
                resumeTimelineDetailCoroutine()
            } finally {
                // Runs on every exit, including the early return@launch and thrown exceptions, so
                // the guard never stays set.
                isGetTimelineUIDListProcessing = false
                log(className, "getTimelineUIDList", "coroutine end.")
            }
        }

        log(className, "getTimelineUIDList", "end.")
    }

    // Returns Pair(errorCode, result). Success is result "OK". A null high-priority response gives
    // Pair("", ""), which callers treat as a failure with an empty code.
    private fun getTimelineUID(isReload: Boolean): Pair<String, String> {
        var erroCode = ""
        var resultString = ""

        isServerError = false
        // 再読込時は次UIDがある場合、初回取得時は次UIDが無い場合に高優先度のリストを取得する
        if ((isReload && !management.highPriorityNextUID.isNullOrEmpty()) ||
            (!isReload && management.highPriorityNextUID.isNullOrEmpty())
        ) {

            log(className, "getTimelineUID", "get list of high priority UIDs.")

            val timelineUIDList = repository.getTimelineUIDList(
                !isReload,
                TimelineCardPriority.High.value,
                management.highPriorityNextUID
            )

            if (timelineUIDList == null) {
                log(
                    className,
                    "getTimelineUID",
                    "[TL_ViewModel] getTimelineUID high result[] errCode[]",
                    LogUtil.LogLevel.ERROR
                )
                return Pair("", "")
            } else {
                erroCode = timelineUIDList.errorCode ?: ""
                resultString = timelineUIDList.result
            }

            // 次回の呼び出し時にnextTimeLineCardUIDを使ってAPIを呼ぶ
            if (LoginUserRepository.userUID.isNotEmpty()) {
                management.highPriorityNextUID = timelineUIDList.nextTimeLineCardUID
            }

            // APIのパラメータに使用する為
            management.lastUpdateDate = timelineUIDList.lastXLOGUpdateGMT
            management.latestNotificationDateTime = timelineUIDList.latestNotificationDateTime
            management.latestDailyTzActivityCreateDateTime =
                timelineUIDList.latestDailyTzActivityCreateDateTime

            repository.updateTimelineManagement(management)
            LogUtil.log(
                "TimelineViewModel",
                "getTimelineUID",
                "highPriority(${management.lastUpdateDate})"
            )

            // A failed high-priority pass returns before the normal list is requested.
            if (resultString != "OK") {
                log(
                    className,
                    "getTimelineUID",
                    "[TL_ViewModel] getTimelineUID high result[$resultString] errCode[$erroCode]",
                    LogUtil.LogLevel.ERROR
                )
                return Pair(erroCode, resultString)
            }
            // Scans the cards already in timelineCardList for integration or moving cards. The
            // flag is only ever set to true here, never cleared.
            if (timelineCardList.value.any { item ->
                    item._cardList.any { card ->
                        card.timelineType == TimelineCardType.TIMELINE_TYPE_ACCOUNT_INTEGRATION.rawValue ||
                                card.timelineType == TimelineCardType.TIMELINE_TYPE_ACCOUNT_MOVING.rawValue
                    }
                }) {
                // アカウント統合/移行カードが含まれる場合
                isShownAccountIntegrationOrMoving = true
            }

        }

        // Requested on every call, with false as the first argument even on a first load, and
        // continuing from middlePriorityNextUID when one was saved.
        val timelineUIDList = repository.getTimelineUIDList(
            false,
            TimelineCardPriority.Normal.value,
            management.middlePriorityNextUID
        )
        // A null normal response returns what the high pass left behind: ("", "OK") after a good
        // high pass, or ("", "") when the high pass was skipped.
        if (timelineUIDList == null){
            log(
                className,
                "getTimelineUID",
                "[TL_ViewModel] getTimelineUID middle result[$resultString] errCode[$erroCode]"
            )
            return Pair(erroCode, resultString)
        }

        log(
            className,
            "getTimelineUID",
            "[TL_ViewModel] getTimelineUID high result[$resultString] errCode[$erroCode]",
            LogUtil.LogLevel.ERROR
        )

        // The normal response's code and result replace those of the high pass and become the
        // return value.
        erroCode = timelineUIDList.errorCode ?: ""
        resultString = timelineUIDList.result

        // 次回の呼び出し時にnextTimeLineCardUIDを使ってAPIを呼ぶ
        if (LoginUserRepository.userUID.isNotEmpty()) {
            management.middlePriorityNextUID = timelineUIDList.nextTimeLineCardUID
        }

        // APIのパラメータに使用する為
        management.lastUpdateDate = timelineUIDList.lastXLOGUpdateGMT
        management.latestNotificationDateTime = timelineUIDList.latestNotificationDateTime
        management.latestDailyTzActivityCreateDateTime =
            timelineUIDList.latestDailyTzActivityCreateDateTime

        repository.updateTimelineManagement(management)
        LogUtil.log(
            "TimelineViewModel",
            "getTimelineUID",
            "middlePriority(${management.lastUpdateDate})"
        )

        // Only logged. The failed pair is still returned to the caller for analysis.
        if (resultString != "OK") {
            log(
                className,
                "getTimelineUID",
                "[TL_ViewModel] getTimelineUID middle result[$resultString] errCode[$erroCode]",
                LogUtil.LogLevel.ERROR
            )
        }
        return Pair(erroCode, resultString)
    }

    // Fetches the next page of UIDs for paging. Nothing is launched when both next UIDs are null
    // or empty, since this if statement governs the launch.
    fun reloadTimelineInfo() {

        log(
            className,
            "reloadTimelineInfo",
            "highPriorityNextUID=[${management.highPriorityNextUID}] middlePriorityNextUID=[${management.middlePriorityNextUID}]"
        )

        if (!(management.highPriorityNextUID.isNullOrEmpty() &&
                    management.middlePriorityNextUID.isNullOrEmpty())
        )
            viewModelScope.launch(Dispatchers.IO) {
                // Set from the IO coroutine. Neither this method nor the failure-list early return
                // clears it on that path.
                isIndicator.value = true

                suspendTimelineDetailCoroutine()

                // Unlike getTimelineUIDList, this path does not touch
                // isGetTimelineUIDListProcessing, call setTimelineState or send a screen log.
                val (errorCode, resultString) = getTimelineUID(true)
                if (resultString == "OK") {
                    repository.insertTimelineUIDList()
                } else {
                    // サーバ応答不能
                    if (TL_FAILURE_OCCURRED_CODE_LIST.contains(errorCode)) {
                        checkServerResponseError(errorCode)
                        return@launch
                    } else {
                        // タイムライン記事取得時のエラー解析
                        analysisErrorTimelineUIDList(errorCode)
                    }
                }

                resumeTimelineDetailCoroutine()

                isIndicator.value = false

            }
    }

    // Sets the list state from the first card, in date and card order, whose type is one of five
    // known types. An empty list maps to NotExistsCard and a list with no known type maps to
    // NotExistsLog. Example: a list whose first known card is SHOOT_INFO gives ExistsLog, even if
    // a NO_LOGS card comes later.
    fun setTimelineState(){
        if (timelineCardList.value.isEmpty()) {
            _timelineState.value = TimelineState.TimelineListNotExistsCard
            return
        }

        timelineCardList.value.forEach { item ->
            item._cardList.forEach { card ->
                if (card.timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue) {
                    _timelineState.value = TimelineState.TimelineListNotExistsLog
                    return
                } else if (card.timelineType == TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue ||
                    card.timelineType == TimelineCardType.TIMELINE_TYPE_NEW_CAMERA_LENS.rawValue ) {
                    _timelineState.value = TimelineState.TimelineListExistsLog
                    return
                } else if (card.timelineType == TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue) {
                    _timelineState.value = TimelineState.TimelineListNotLogin
                    return
                } else if (card.timelineType == TimelineCardType.TIMELINE_TYPE_ACCOUNT_INTEGRATION.rawValue) {
                    _timelineState.value = TimelineState.TimelineListAccountIntegration
                    return
                } else if (card.timelineType == TimelineCardType.TIMELINE_TYPE_ACCOUNT_MOVING.rawValue) {
                    _timelineState.value = TimelineState.TimelineListAccountMoving
                    return
                }
            }
        }

        _timelineState.value = TimelineState.TimelineListNotExistsLog
    }
    /**
     *
     * @return true:処理を続ける false: エラー処理をするため処理を中断
     */
    private fun analysisErrorTimelineUIDList(errorCode: String) : Boolean{
        // エラーのため初期表示と同じ状態
        isRunningReloadAction = false

        //サーバ応答不能による強制タイムライン表示の中断
        isReloadWithServerResponseError = false

        // Returns false when a modal or system error was raised and the detail loop stopped, and
        // true otherwise, including for error types not matched below. Deleted-activity errors get
        // no branch here.
        isServerError = true
        // The code is expected to map to a two-element array: a string resource name, then an
        // error type.
        val errorDetail = ServerErrorResponseEntity.checkTimelineResponse(errorCode)

        // Any other size falls back to the generic network-error toast.
        if (errorDetail.size != 2) {
            // エラーコード解析時のエラーの場合の対応
            toastMessage = MainApplication.context.getString(R.string._31_01E_001)
            isShowToast = true
            isTimelineListErrorGetInfo = true
        } else {
            // Branches on the error type in element 1. Element 0 is used as a string resource name
            // or as the shown code.
            when (errorDetail[1]) {
                X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue -> {
                    toastMessage = Utils.getStringByStringIdName(MainApplication.context, errorDetail[0])
                    isShowToast = true
                    isTimelineListErrorGetInfo = true
                }
                // screenID is assigned directly here and not through loggingScreenEvent.
                // loggingScreenEventForGetUIDList, called later in getTimelineUIDList, resends
                // this dialog screen as it is.
                X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue -> {
                    // 31-07-A	ユーザID削除済みエラー
                    screenID = ScreenKind.TimelineUserDeletedError
                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR
                    modalTitle = Utils.getStringByStringIdName(
                        MainApplication.context,
                        errorDetail[0]
                    )
                    modalMessages = arrayOf(  MainApplication.context.getString(R.string._31_07A_002))
                    modalButtonTitle = MainApplication.context.getString(R.string._31_07A_003) // 31-07-A-003

                    // デザイン
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    // 通知先を設定
                    modalDelegate = this@TimelineViewModel

                    // モーダル表示
                    isShowCustomModal.value = true

                    // TimelineDetail処理を停止する
                    stopTimelineDetailCoroutine()
                    return false
                }
                // The detail text is formatted from the timeline view ID and the fixed value "3".
                // The loop stops so that no further detail requests run behind the error screen.
                X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue -> {
                    // 表示させたいエラーの情報を設定する
                    code = errorDetail[0]
                    detail = String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_TIMELINE_VIEW.rawValue, "3"
                    )
                    isShowSystemError = true

                    stopTimelineDetailCoroutine()

                    return false
                }
                // The title comes from the login SNS type, and dialogType records the
                // refresh-token case.
                X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue -> {
                    // 31-07-B	未ログイン
                    screenID = ScreenKind.TimelineRefreshTokenError
                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR
                    // 美文字タイトル
                    modalTitle = Utils.getLoginSNSTypeString()
                    // 本文
                    modalMessages = arrayOf( MainApplication.context.getString(R.string._31_07B_002) )
                    // ボタン
                    modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003) // 31-07-B-003

                    // デザイン
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    // 通知先を設定
                    modalDelegate = this@TimelineViewModel

                    // モーダル表示
                    isShowCustomModal.value = true

                    // TimelineDetail処理を停止する
                    stopTimelineDetailCoroutine()
                    return false
                }
                // Shown with the same texts as the refresh-token case, and dialogType is set to
                // SERVER_REFRESH_TOKEN_ERROR here as well. Only screenID tells the two apart.
                X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue -> {
                    // ログインが必要
                    screenID = ScreenKind.TimelineNeedLoginErrorDialog
                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR
                    // SERVER_REFRESH_TOKEN_ERRORと同じ表示とする
                    // 美文字タイトル
                    modalTitle = Utils.getLoginSNSTypeString()
                    // 本文
                    modalMessages = arrayOf( MainApplication.context.getString(R.string._31_07B_002) )
                    // ボタン
                    modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003) // 31-07-B-003

                    // デザイン
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    // 通知先を設定
                    modalDelegate = this@TimelineViewModel

                    // モーダル表示
                    isShowCustomModal.value = true

                    // TimelineDetail処理を停止する
                    stopTimelineDetailCoroutine()
                    return false
                }
            }
        }
        return true
    }

    /**
     * TimelineUIDで取得したタイムライン一覧より詳細情報を取得する
     */
    private fun startTimelineDetailCoroutine() {
        // Launches the loop on viewModelScope, so it is cancelled with the ViewModel. The loop
        // itself runs on Dispatchers.IO. The previous job reference is replaced without being
        // cancelled.
        log(className, "startTimelineDetailCoroutine", "start.")
        timelineDetailJob = viewModelScope.launch {
            getTimelineDetailInfoCoroutine()
        }
        log(className, "startTimelineDetailCoroutine", "end.")
    }

    /**
     * タイムラインListコルーチン処理停止
     */
    private fun stopTimelineDetailCoroutine() {
        // Clears all four request lists under lockQueue and then cancels the loop. lockObj and
        // suspendJob are not changed here.
        log(className, "stopTimelineDetailCoroutine", "start.")

        // リクエストキューをクリアする
        lockQueue.withLock {
            requestQueue.clear()
            requestTimeline.clear()
            processingTimelineUIDList.clear()
            reloadTimelineUIDList.clear()
        }

        timelineDetailJob?.cancel()
        timelineDetailJob = null

        log(className, "stopTimelineDetailCoroutine", "end.")
    }

    /**
     * タイムラインListコルーチン処理一時停止
     */
    fun suspendTimelineDetailCoroutine() {
        log(className, "suspendTimelineDetailCoroutine", "start.")
        // Nothing is locked when no loop job exists, so a later resume finds lockObj free and
        // simply starts a loop.
        timelineDetailJob ?: run {
            log(className, "suspendTimelineDetailCoroutine", "end (timelineDetailJob is null)")
            return
        }

        // The Mutex is locked at once on the caller's thread when it is free (so that
        // resumeTimelineDetailCoroutine sees it locked), else in this coroutine once it is freed;
        // the job is kept in suspendJob. The detail loop joins that job at the top of each pass, so
        // once locking has begun the loop cannot start a new pass until the lock is actually held.
        this.suspendJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Suspends here if the loop currently holds the lock in its withLock, and takes it
            // once the loop releases it.
            lockObj.lock()
            this@TimelineViewModel.suspendJob = null
        }
        log(className, "suspendTimelineDetailCoroutine", "end.")
    }

    /**
     * タイムラインListコルーチン処理再開
     */
    fun resumeTimelineDetailCoroutine() {
        // A loop is started when there is no job or when the job has finished or been cancelled,
        // such as after stopTimelineDetailCoroutine.
        log(className, "resumeTimelineDetailCoroutine", "start.")
        timelineDetailJob?.let {
            if (!it.isActive) {
                log(className, "resumeTimelineDetailCoroutine", "timelineDetailJob.start()")
                startTimelineDetailCoroutine()
            }
        } ?: run {
            log(className, "resumeTimelineDetailCoroutine", "timelineDetailJob.start()")
            startTimelineDetailCoroutine()
        }

        // kotlinx Mutex has no owner here, so any coroutine may unlock it. The unlock runs in a
        // launched coroutine, so lockObj is still held when this method returns.
        if (lockObj.isLocked) {
            log(className, "resumeTimelineDetailCoroutine", "timelineDetailJob locked")
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    lockObj.unlock()
                }
            }
        }

        log(className, "resumeTimelineDetailCoroutine", "end.")
    }

    /**
     * 記事取得（キューに追加）
     */
    fun requestTimelineDetail(timelineCard: TimelineCard) {
        // Adds a card to requestQueue for detail fetch. Display-only card types and UIDs already
        // being processed are ignored.
        log(className, "requestTimelineDetail", "start.")

        when(timelineCard.timelineType)
        {
            TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue -> return
            TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue -> return
            TimelineCardType.TIMELINE_TYPE_ACCOUNT_INTEGRATION.rawValue -> return
            TimelineCardType.TIMELINE_TYPE_ACCOUNT_MOVING.rawValue -> return
        }

        if (processingTimelineUIDList.contains(timelineCard.timelineUID)) {
            return
        }

        lockQueue.withLock {
            try {
                log(
                    className,
                    "requestTimelineDetail",
                    "requestQueue add: %s",
                    arrayOf(timelineCard.toString())
                )

                // contains uses TimelineCard equality. A card already waiting is not added twice,
                // and a newly queued card is removed from the overflow list.
                if (!requestQueue.contains(timelineCard)) {
                    requestQueue.add(timelineCard)
                    if (requestTimeline.contains(timelineCard)) {
                        requestTimeline.remove(timelineCard)
                    }
                } else {
                    log(
                        className,
                        "requestTimelineDetail",
                        "requestQueue add cancel: %s",
                        arrayOf(timelineCard.toString())
                    )
                }
            } catch(e: IllegalStateException) {
                // The queue was full. Example: with A…J queued, a request for K polls A, puts A at
                // requestTimeline[0], and appends K at the queue's tail.
                debugLog(e.stackTraceToString())

                // キューが満杯のため追加ができない
                requestQueue.poll()?.let { timelineDetailCard ->
                    if (requestTimeline.contains(timelineDetailCard)) {
                        requestTimeline.remove(timelineDetailCard)
                    }
                    requestTimeline.add(0, timelineDetailCard)
                    log(
                        className,
                        "requestTimelineDetail",
                        "requestQueue poll: %s",
                        arrayOf(timelineDetailCard.toString())
                    )
                }

                // 再度リクエストの追加
                requestQueue.add(timelineCard)
            }
        }
    }

    /**
     * PrintsGiftsの更新フラグ変更用
     */
    fun changePrintsGiftsUpdateFlag(timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo) {
        // Delegates to the repository without going through the detail queue.
        repository.changePrintsGiftsUpdateFlag(timelinePrintsGiftsInfo)
    }

    /**
     * TimelineDetail取得処理
     * コルーチンループ処理
     */
    private suspend fun getTimelineDetailInfoCoroutine() {
        // Runs until its job is cancelled. Each pass waits on suspendJob, checks the network and
        // the in-progress cap, moves one overflow card into the queue, polls a card, and starts
        // its fetch as a child coroutine under lockObj.
        withContext(Dispatchers.IO) {
            log(className, "getTimelineDetailInfoCoroutine", "start.")
            while (true)
            {
                try {
                    if (!isActive) {
                        log(className, "getTimelineDetailInfoCoroutine", "end.")
                        break
                    }
                    // Makes the loop wait while a suspend is acquiring lockObj, so it does not
                    // take a new card in the middle of that.
                    suspendJob?.join()
                    // The toast is raised once and the pass skipped. While that toast stays shown,
                    // later passes go on past this check even offline.
                    if (!NetworkMonitorRepository.isNetWorkConnect.value) {
                        if (!isShowToast) {
                            toastMessage = MainApplication.context.getString(R.string._31_01E_001)
                            isShowToast = true
                            isTimelineListErrorGetInfo = true
                            continue
                        }
                    }

                    // 詳細取得処理が終わっていない状態で最大数に達した場合は何もしない
                    if (processingTimelineUIDList.size >= 10) {
                        continue
                    }

                    // リクエストキューより詳細取得処理を行う
                    val currentTimelineCard: TimelineCard?
                    lockQueue.withLock {
                        // Moves one overflow card per pass back into the queue while there is
                        // room, before polling.
                        if ((requestQueue.size < 10) && requestTimeline.isNotEmpty()) {
                            requestQueue.add(requestTimeline.first())
                            log(
                                className,
                                "getTimelineDetailInfoCoroutine",
                                "requestQueue add requestTimeline: %s",
                                arrayOf(requestTimeline.first().toString())
                            )
                            requestTimeline.removeAt(0)
                        }
                        currentTimelineCard = requestQueue.poll()
                    }
                    // An empty queue is polled again after a pause, not in a busy loop.
                    if (currentTimelineCard == null) delay(100)

                    currentTimelineCard?.let { detailCard ->
                        log(
                            className,
                            "getTimelineDetailInfoCoroutine",
                            "requestQueue poll: %s",
                            arrayOf(detailCard.toString())
                        )
                        // withLock waits while a list fetch holds lockObj. launch only starts the
                        // fetch as a child of this withContext scope, so the lock is released at
                        // once and fetches run concurrently.
                        lockObj.withLock {
                            launch {
                                updateTimelineDetailPrintsGifts(Ref.ObjectRef<TimelineCard?>().also { it.element = detailCard })
                            }
                        }
                    }
                } catch(e: Exception) {
                    // Catches everything, including the CancellationException thrown by join or
                    // delay after cancel. The loop then sees isActive false and exits on the next
                    // pass.
                    e.stackTraceToString().let { Timber.e(it) }
                }
            }
        }
    }

    /**
     * TimelineDetail取得実処理
     */
    internal suspend fun getTimelineDetail(currentTimelineCard: TimelineCard) {
        // 処理状況の記録
        Timber.d("launch getTimelineDetail ${currentTimelineCard.timelineUID} ${currentTimelineCard.timelineType}")

        // Fetches one card's detail. A null response, caused by a null UID or type or by the
        // repository returning null, puts the card back in the queue. A non-OK result goes to
        // error handling, and an OK shooting card is checked against the user's UID.
        isServerError = false

        val detailResponse = currentTimelineCard.timelineUID?.let { uid->
            currentTimelineCard.timelineType?.let { type->
                repository.getTimelineDetailInfo(uid, type)
            }
        }

        detailResponse?.let { dr->
            if (dr.result != "OK") {
                debugLog(
                    "[TL_ViewModel] getTimelineDetail result[${dr.result}] errorCode[${dr.errorCode}] timelineUID[${currentTimelineCard.timelineUID}]"
                )

                // サーバ応答不能
                if (TL_FAILURE_OCCURRED_CODE_LIST.contains(dr.errorCode)) {
                    dr.errorCode?.let {
                        checkServerResponseError(it)
                    }
                    return
                } else {
                    // 詳細取得時のエラー解析
                    if (analysisErrorTimelineDetail(dr, currentTimelineCard)) return
                }
            } else {
                if (currentTimelineCard.timelineType == TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue) {
                    // For shooting cards, detail info and activityDailyTz must be non-null, since
                    // the !! throws otherwise. A non-empty thumbnail URL without the logged-in
                    // user's UID stops the loop and shows the system error built from the matching
                    // error info.
                    if (dr.timeLineCardDetailInfo!!.activityDailyTz!!.thumbnailURL.isNotEmpty()) {
                        if (!dr.timeLineCardDetailInfo!!.activityDailyTz!!.thumbnailURL.contains(
                                LoginUserRepository.userUID
                            )
                        ) {
                            // 取得したカードにユーザーUIDが含まれない→システムエラー
                            stopTimelineDetailCoroutine()

                            val errInfo =
                                ServerErrorResponseEntity.checkTimelineDetailResponse(X_APP_SERVER_ERROR.SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID.rawValue)
                            code = errInfo[0]
                            detail = String.format(
                                SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                                X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_TIMELINE_VIEW.rawValue,
                                errInfo[1]
                            )
                            isShowSystemError = true

                            return
                        }
                    }
                }

                // Only logs the first date entry, and only while no list fetch holds lockObj.
                if (!lockObj.isLocked) {
                    if (timelineCardList.value.isNotEmpty()) {
                        log(className, "getTimelineDetailInfoCoroutine", "timelineCardList postValue. ${timelineCardList.value[0]}")
                    }
                }
            }
        } ?: run {
            // Re-queued through requestTimelineDetail, which skips it if its UID is still marked
            // as in progress.
            requestTimelineDetail(currentTimelineCard)
        }
    }

    /**
     *
     * @return true: エラー処理をするため処理を中断 false:処理を続ける
     */
    private fun analysisErrorTimelineDetail(detailResponse: TimeLineCardGetDetailResponse, currentTimelineCard: TimelineCard) : Boolean{
        // エラーのため初期表示と同じ状態
        isRunningReloadAction = false

        // Returns true when the caller must stop. A null error code skips all handling and returns
        // false. Unlike the list variant, screen logs go through loggingScreenEvent, so repeats
        // are dropped and nothing is sent off the timeline tab.
        isServerError = true

        //サーバ応答不能による強制タイムライン表示の中断
        isReloadWithServerResponseError = false

        // checkTimelineResponse is called only when the response carries an error code.
        val errorDetail = detailResponse.errorCode?.let {
            ServerErrorResponseEntity.checkTimelineResponse(
                it
            )
        }

        if (errorDetail != null) {
            if (errorDetail.size != 2) {
                // エラーコード解析時のエラーの場合の対応
                loggingScreenEvent(ScreenKind.TimelineListErrorGetInfo)
                isTimelineListErrorGetInfo = true
                toastMessage = Utils.getStringByStringIdName(
                    MainApplication.context,
                    errorDetail[0]
                )
                isShowToast = true
            } else {
                when (errorDetail[1]) {
                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue -> {
                        toastMessage = Utils.getStringByStringIdName(
                            MainApplication.context,
                            errorDetail[0]
                        )
                        isShowToast = true
                        isTimelineListErrorGetInfo = true
                        loggingScreenEvent(ScreenKind.TimelineListErrorGetInfo)
                    }
                    X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue -> {
                        // 31-07-A	ユーザID削除済みエラー

                        loggingScreenEvent(ScreenKind.TimelineUserDeletedError)
                        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR

                        modalTitle = Utils.getStringByStringIdName(
                            MainApplication.context,
                            errorDetail[0]
                        )
                        modalMessages = arrayOf(  MainApplication.context.getString(R.string._31_07A_002))
                        modalButtonTitle = MainApplication.context.getString(R.string._31_07A_003) // 31-07-A-003

                        // デザイン
                        modalType = ModalType.BlackButton3
                        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                        // 通知先を設定
                        modalDelegate = this@TimelineViewModel

                        // モーダル表示
                        isShowCustomModal.value = true

                        // TimelineDetail処理を停止する
                        stopTimelineDetailCoroutine()
                        return true
                    }
                    // The card named by the response is deleted from the repository and false is
                    // returned, so the caller's remaining steps still run.
                    X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue -> {
                        // タイムライン記事UIDよりタイムライン記事を削除
                        currentTimelineCard.timelineUID?.let { uid ->
                            currentTimelineCard.timelineType?.let { type ->
                                repository.deleteTimeline(uid, type)
                            }
                        }

                        log(className,"analysisErrorTimelineDetail", "timelineCardList postValue. line=${Throwable().stackTrace[0].lineNumber}")
                        val errorDetailString = "[TL_ViewModel] getTimelineDetailInfoCoroutine delete Card result[${detailResponse.result}] errorCode[${detailResponse.errorCode}] timelineUID[${currentTimelineCard.timelineUID}]"
                        log(className, "analysisErrorTimelineDetail",errorDetailString, LogUtil.LogLevel.ERROR)
                    }
                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue -> {
                        // 表示させたいエラーの情報を設定する
                        code = errorDetail[0]
                        detail = String.format(
                            SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                            X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_TIMELINE_VIEW.rawValue,
                            "3"
                        )
                        isShowSystemError = true

                        stopTimelineDetailCoroutine()

                        return true
                    }
                    X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue -> {
                        // 31-07-B	未ログイン
                        loggingScreenEvent(ScreenKind.TimelineRefreshTokenError)
                        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR

                        modalTitle = Utils.getLoginSNSTypeString()
                        modalMessages = arrayOf( MainApplication.context.getString(R.string._31_07B_002))
                        modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003) // 31-07-B-003

                        // デザイン
                        modalType = ModalType.BlackButton3
                        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                        // 通知先を設定
                        modalDelegate = this@TimelineViewModel

                        // モーダル表示
                        isShowCustomModal.value = true

                        // TimelineDetail処理を停止する
                        stopTimelineDetailCoroutine()
                        return true
                    }
                    X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue -> {
                        // ログインが必要
                        loggingScreenEvent(ScreenKind.TimelineNeedLoginErrorDialog)
                        // Unlike the list variant, dialogType here is set to
                        // SERVER_NEED_LOGIN_ERROR.
                        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR
                        // SERVER_REFRESH_TOKEN_ERROR と同じ表示
                        modalTitle = Utils.getLoginSNSTypeString()
                        modalMessages = arrayOf( MainApplication.context.getString(R.string._31_07B_002))
                        modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003) // 31-07-B-003

                        // デザイン
                        modalType = ModalType.BlackButton3
                        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                        // 通知先を設定
                        modalDelegate = this@TimelineViewModel

                        // モーダル表示
                        isShowCustomModal.value = true

                        // TimelineDetail処理を停止する
                        stopTimelineDetailCoroutine()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * タイムライン手動作成
     */
    fun createTimeline(date: LocalDate) {
        // The coroutine runs in a new Default scope that is not tied to viewModelScope, so
        // onCleared does not cancel it.
        isServerError = false
        CoroutineScope(Dispatchers.Default).launch {
            createTimelineCoroutine(date)
        }
    }

    // Maps an error from manual card creation the same way as the other analyses. It adds the
    // account-integration and account-moving modals, and has no return value. Unmatched types only
    // leave isServerError set.
    internal fun analysisErrorCreateManualTimeline(errorCode: String) {
        isServerError = true

        val errorDetail = ServerErrorResponseEntity.checkTimelineResponse(errorCode)

        if (errorDetail.size != 2) {
            // エラーコード解析時のエラーの場合の対応
            loggingScreenEvent(ScreenKind.TimelineCardCreateManualError)
            isTimelineListErrorGetInfo = true
            toastMessage = Utils.getStringByStringIdName(
                MainApplication.context,
                errorDetail[0]
            )
            isShowToast = true
        } else {
            when (errorDetail[1]) {
                X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue -> {
                    toastMessage = Utils.getStringByStringIdName(
                        MainApplication.context,
                        errorDetail[0]
                    )
                    isShowToast = true
                    isTimelineListErrorGetInfo = true

                    loggingScreenEvent(ScreenKind.TimelineCardCreateManualError)
                }
                X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue -> {
                    // 31-07-A	ユーザID削除済みエラー

                    loggingScreenEvent(ScreenKind.TimelineUserDeletedError)
                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR

                    modalTitle = Utils.getStringByStringIdName(
                        MainApplication.context,
                        errorDetail[0]
                    )
                    modalMessages = arrayOf(  MainApplication.context.getString(R.string._31_07A_002))
                    modalButtonTitle = MainApplication.context.getString(R.string._31_07A_003) // 31-07-A-003

                    // デザイン
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    // 通知先を設定
                    modalDelegate = this@TimelineViewModel

                    // モーダル表示
                    isShowCustomModal.value = true

                    // TimelineDetail処理を停止する
                    stopTimelineDetailCoroutine()
                    return
                }

                X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue -> {
                    code = errorDetail[0]
                    detail = String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_TIMELINE_VIEW.rawValue,
                        "3"
                    )
                    isShowSystemError = true

                    stopTimelineDetailCoroutine()
                    return
                }

                X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue -> {
                    // 未ログイン
                    loggingScreenEvent(ScreenKind.TimelineRefreshTokenError)
                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR

                    modalTitle = Utils.getLoginSNSTypeString()
                    // 本文
                    modalMessages = arrayOf( MainApplication.context.getString(R.string._31_07B_002))
                    // ボタン
                    modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003) // 31-07-B-003

                    // デザイン
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    // 通知先を設定
                    modalDelegate = this@TimelineViewModel

                    // モーダル表示
                    isShowCustomModal.value = true

                    stopTimelineDetailCoroutine()

                    return
                }

                // Uses the _31_13 texts, so when OK is tapped, onBtnBlack matches the title and
                // only resends the screen log.
                X_APP_SERVER_ERROR_TYPE.SERVER_ACCOUNT_INTEGRATION_ERROR.rawValue -> {
                    // アカウント統合状態時
                    loggingScreenEvent(ScreenKind.TimelineAccountIntegrationError)

                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_ACCOUNT_INTEGRATION_ERROR
                    // 美文字タイトル
                    modalTitle = MainApplication.context.getString(R.string._31_13_001)
                    // 本文
                    modalMessages = arrayOf( MainApplication.context.getString(R.string._31_13_002) )
                    // ボタン
                    modalButtonTitle = MainApplication.context.getString(R.string._31_13_003) // 31-13-003

                    // デザイン
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    // 通知先を設定
                    modalDelegate = this@TimelineViewModel

                    // モーダル表示
                    isShowCustomModal.value = true

                    // TimelineDetail処理を停止する
                    stopTimelineDetailCoroutine()
                    return
                }
                // Uses the same _31_13 texts as the integration case. Both the title match and the
                // TimelineMovingErrorDialog screenID lead onBtnBlack to its early return.
                X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue -> {
                    // アカウント移行状態時
                    loggingScreenEvent(ScreenKind.TimelineMovingErrorDialog)

                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR
                    // 美文字タイトル
                    modalTitle = MainApplication.context.getString(R.string._31_13_001)
                    // 本文
                    modalMessages = arrayOf( MainApplication.context.getString(R.string._31_13_002) )
                    // ボタン
                    modalButtonTitle = MainApplication.context.getString(R.string._31_13_003) // 31-13-003

                    // デザイン
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    // 通知先を設定
                    modalDelegate = this@TimelineViewModel

                    // モーダル表示
                    isShowCustomModal.value = true

                    stopTimelineDetailCoroutine()
                    return
                }
                X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue -> {
                    // ログインが必要
                    loggingScreenEvent(ScreenKind.TimelineNeedLoginErrorDialog)
                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR
                    // SERVER_REFRESH_TOKEN_ERRORと同じ表示とする
                    // 美文字タイトル
                    modalTitle = Utils.getLoginSNSTypeString()
                    // 本文
                    modalMessages = arrayOf( MainApplication.context.getString(R.string._31_07B_002) )
                    // ボタン
                    modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003) // 31-07-B-003

                    // デザイン
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    // 通知先を設定
                    modalDelegate = this@TimelineViewModel

                    // モーダル表示
                    isShowCustomModal.value = true

                    stopTimelineDetailCoroutine()
                    return

                }
            }
        }
    }

    /**
     * 画面ログ送信(重複しないようにscreenIDを使って処理を分ける)
     */
    fun loggingScreenEvent(screenID: ScreenKind) {
        // Drops an event equal to the last one sent. screenID is updated even when the timeline
        // tab is not selected, so that same screen is not sent later after switching to the tab.
        // Example: TimelineUserDeletedError stored off-tab is not sent on a later identical call.
        if (screenID == this.screenID) return

        // 最後の画面ログを記録
        this.screenID = screenID

        // TLタブが選択されていない場合には、画面のログの送信はないためreturn
        if (AppSettingRepository.selectedIndex != AppMainViewModel.MenuIndex.Timeline.value) {
            return
        }

        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * タイムラインの状態に合わせた画面ログ送信
     */
    fun loggingScreenEventForGetUIDList() {
        // TLタブが選択されていない場合には、画面のログの送信はないためreturn
        if (AppSettingRepository.selectedIndex != AppMainViewModel.MenuIndex.Timeline.value) {
            // Nothing is logged or changed while another tab is selected.
            return
        }

        // エラーダイアログの画面ログはそのまま送信する
        if (screenID == ScreenKind.TimelineUserDeletedError ||
            screenID == ScreenKind.TimelineRefreshTokenError ||
            screenID == ScreenKind.TimelineNeedLoginErrorDialog
        ) {
            // These three error screens are resent even if they match the last event, because no
            // duplicate check runs here.
            AnalyticsDataCollector.displayScreen(screenID)
            return
        }

        // Logged through loggingScreenEvent, and screenID is then overwritten by the state mapping
        // below, so the error screen does not block the next call.
        if (isTimelineListErrorGetInfo) {
            loggingScreenEvent(ScreenKind.TimelineListErrorGetInfo)
        }

        // 未ログインの場合
        if (LoginUserRepository.userUID.isEmpty()) {
            // A logged-out user gets NotExistsCard only while the list is empty, and NotLogin in
            // all other states. The event is sent by ID string.
            screenID = if (viewModelState.value == TimelineState.TimelineListNotExistsCard) {
                ScreenKind.TimelineListNotExistsCard
            } else {
                ScreenKind.TimelineListNotLogin
            }
            AnalyticsDataCollector.displayScreen(screenID.id)
            return
        }

        // ログ対応可否とカードリストの状態に合わせて画面ログを設定する
        screenID = if (isSupportLog) {
            // Without log support every state maps to WithoutRegion. The else branch, which covers
            // Unspecified, keeps the current screenID and sends it again.
            when(viewModelState.value)
            {
                TimelineState.TimelineListNotLogin -> ScreenKind.TimelineListNotLogin
                TimelineState.TimelineListWithoutRegion -> ScreenKind.TimelineListWithoutRegion
                TimelineState.TimelineListNotExistsLog -> ScreenKind.TimelineListNotExistsLog
                TimelineState.TimelineListExistsLog -> ScreenKind.TimelineListExistsLog
                TimelineState.TimelineListNotExistsCard -> ScreenKind.TimelineListNotExistsCard
                TimelineState.TimelineListAccountIntegration -> ScreenKind.TimelineListAccountIntegration
                TimelineState.TimelineListAccountMoving -> ScreenKind.TimelineListAccountMoving

                else -> {screenID}
            }
        } else {
            ScreenKind.TimelineListWithoutRegion
        }

        AnalyticsDataCollector.displayScreen(screenID)
    }

    fun showBrokenImageToast() {
        // Raises the generic network-error toast and marks the list error for the next screen log,
        // while isShowBrokenImageToast is true.
        if (isShowBrokenImageToast) {
            toastMessage = MainApplication.context.getString(R.string._31_01E_001)
            isShowToast = true
            isTimelineListErrorGetInfo = true
        }
    }

    /**
     * 表示中のカードに撮影情報を持つカードが含まれるか
     */
    fun isVisibleShootInfoCard(visibleItemsIndex: Map<String, List<Int>>): Boolean {
        // Keys are date strings matched against TimelineCardListByDate.date, and values are
        // visible card positions. Positions beyond the card list are skipped. Example: positions
        // [0, 5] on a date with 3 cards only test position 0. Returns true at the first visible
        // card with non-null shootInfo.
        for (key in visibleItemsIndex.keys) {
            val cardListByDate = timelineCardList.value.firstOrNull { list -> list.date == key }

            cardListByDate?.let { con ->
                for (i in visibleItemsIndex[key]!!) {
                    if (con.cardList.size <= i || con.cardList[i].shootInfo == null) {
                        continue
                    }

                    return true
                }
            }
        }

        return false
    }

    fun isShowMapEnable(): Boolean {
        log(className, "isShowMapEnable", "start.")
        // Reads the map-use flag from the stored app settings.
        return AppSettingRepository.appSettingInfoRepository.mapUsedFlag
    }

    fun getOperatedPermission(): Boolean {
        // Asks the permission model whether the file and media permission has been handled.
        return PermitAppModel.getOperatedPermission(PermissionType.FileMedia)
    }

    // 最初の日付カード表示ログの送信済みフラグ
    var isAlreadyLoggedDisplayedFirstDateCard = false

    /**
     * 初回のみログを送信する
     */
    fun loggedDisplayedFirstDateCard() {
        // Sets the flag and sends the event, without checking the flag first. getTimelineUIDList
        // resets the flag on each first load.
        isAlreadyLoggedDisplayedFirstDateCard = true

        AnalyticsDataCollector.timelineDisplayedFirstDatecard()
    }

    /**
     * CardViewからTimelineViewModelにコード、内容を伝えるメソッド
     */
    fun showSystemError(errorCode: String, errorDetail: String) {
        // Lets a card view raise the system error screen with its own code and detail.
        this.code = errorCode
        this.detail = errorDetail

        isShowSystemError = true
    }

    /**
     * 詳細表示するプリントギフトのUIDを保持するメソッド
     */
    fun setTimelinePrintsGiftsDetailInfo(timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo) {
        // Stores the card's UID before showing the detail, so checkTimelinePrintsGiftsDetailInfo
        // can tell which card is open.
        timelinePrintsGiftsUID = timelinePrintsGiftsInfo.timelineBaseInfo.timelineUID

        isShowPrintsGiftsDetail = true
    }

    fun clearTimelinePrintsGiftsDetailInfo() {
        timelinePrintsGiftsUID = ""
        isShowPrintsGiftsDetail = false
    }

    fun checkTimelinePrintsGiftsDetailInfo(timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo): Boolean {
        // Matches on the timeline UID alone, so any info object with the same UID counts as the
        // open one.
        if (timelinePrintsGiftsInfo.timelineBaseInfo.timelineUID == this.timelinePrintsGiftsUID) {
            return true
        }
        return false
    }

    fun deletePrintsGiftsCard(timelineUID: String? = null) {
        // As in onBtnBlack, the coroutine runs in a separate IO scope, so runBlocking does not
        // wait for the deletion to finish.
        runBlocking {
            CoroutineScope(Dispatchers.IO).launch {
                deletePrintsGiftsCardCoroutine(timelineUID)
            }
        }
    }

    private fun resetSystemError() {
        // Clears the fields before the flag, which takes down the system error screen.
        code = ""
        detail = ""
        isShowSystemError = false
    }

    // アカウント統合/移行カードの更新
    fun updateAccountIntegrationOrMovingCard(userStatus: String) {
        // Only the ToIntegration and ImportMovingData statuses raise the shown flag, and nothing
        // here lowers it. The state is recomputed before the screen log, so the log matches the
        // updated card.
        val isChanged = userStatus == GetUserStatusCode.ToIntegration.value || userStatus == GetUserStatusCode.ImportMovingData.value

        // カードの更新
        repository.updateAccountIntegrationOrMovingCard(userStatus)
        if(isChanged) isShownAccountIntegrationOrMoving = true
        // 状態に合わせて画面ログを送信
        setTimelineState()
        loggingScreenEventForGetUIDList()
    }

    fun getExecutableManualCreate(): Boolean {
        // Manual creation is blocked while the account is being integrated or its data moved. The
        // matching dialog is shown in both cases. Every other status allows it.
        if (userStatus.value == GetUserStatusCode.ToIntegration.value) {
            // アカウント統合時エラー表示
            showAccountIntegrationDialog()
            return false
        }

        if (userStatus.value == GetUserStatusCode.ImportMovingData.value) {
            // アカウント移行時
            showAccountMovingDialog()
            return false
        }
        return true
    }

    /**
     * アカウント統合時のダイアログ
     */
    private fun showAccountIntegrationDialog() {
        // Uses the same _31_13 title as the server integration error, so onBtnBlack takes its
        // early return for this dialog too. dialogType is left unchanged.
        loggingScreenEvent(ScreenKind.TimelineAccountIntegrationError)

        modalTitle = MainApplication.context.getString(R.string._31_13_001)
        modalMessages = arrayOf(MainApplication.context.getString(R.string._31_13_002))
        modalButtonTitle = MainApplication.context.getString(R.string._31_13_003)
        modalType = ModalType.BlackButton3
        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

        // 通知先を設定
        modalDelegate = this@TimelineViewModel

        // モーダル表示
        isShowCustomModal.value = true
    }

    /**
     * アカウント移行時のダイアログ
     */
    private fun showAccountMovingDialog() {
        // Sets screenID to TimelineMovingErrorDialog through loggingScreenEvent, which is what
        // lets onBtnBlack recognise this dialog despite its _31_24 title.
        loggingScreenEvent(ScreenKind.TimelineMovingErrorDialog)
        // 31-24-001-{美文字タイトル}
        modalTitle = MainApplication.context.getString(R.string._31_24_001)
        // 31-24-002-{テキスト}
        modalMessages = arrayOf(MainApplication.context.getString(R.string._31_24_002))
        // 31-24-003-{OKボタン}
        modalButtonTitle = MainApplication.context.getString(R.string._31_24_003)
        modalType = ModalType.BlackButton3
        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

        // 通知先を設定
        modalDelegate = this@TimelineViewModel

        // モーダル表示
        isShowCustomModal.value = true
    }

    /**
     * サーバ応答不能時の処理
     */
    private fun serverResponseError() {
        // ログキャッシュを削除
        LogCacheManager.deleteAllLogCache()

        // タイムラインデータをクリア
        TimelineRepository.clearTimelineDataWithoutManagementAndCountInfo()

        // キャッシュの削除
        TimelineDetailRepository.clearActivityDailyInfo()

        // Part of the server-response-error path. Log cache, timeline data and daily activity
        // cache are cleared first, then the loop stops, the system error resets, and the update
        // badge is hidden before the UI flag is raised.
        stopTimelineDetailCoroutine()

        resetSystemError()

        //UIの更新
        UiUtils.hideTimelineUpdateBadge()
        isServerResponseError = true
    }

    /**
     *
     * @return true:サーバ応答不能 false:それ以外
     */
    fun checkServerResponseError(errorCode: String) : Boolean {
        // Clears the flag, then raises it through serverResponseError only for a 4xx or 5xx code
        // as judged by AccessAWS. The returned value is the resulting flag.
        isServerResponseError = false
        val accessAWS = AccessAWS.instance
        if (accessAWS.isServerErrorCode4xx(errorCode) || accessAWS.isServerErrorCode5xx(errorCode)) {
            serverResponseError()
        }
        return isServerResponseError
    }

    /**
     * サーバ応答不能時
     * エラーカードを追加
     */
    fun createResponseErrorCard() {
        // Asks the repository to add a card marking the server error.
        repository.addServerErrorCard()
    }
}
