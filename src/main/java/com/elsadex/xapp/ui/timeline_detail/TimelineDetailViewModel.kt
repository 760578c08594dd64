/*
 * Holds the state of the detail screen for one timeline shoot card. Construction starts two IO
 * jobs: one loads the detail section from the server, and the other loads camera-roll thumbnails.
 * It also collects the repository's image-update counter to drive the progress indicator. Detail
 * results are read from the shared TimelineDetailRepository object and republished through
 * LiveData. Failures become one of four outcomes: a toast, a detailNavigationState value the view
 * reacts to, a timeline deletion, or a custom modal. The modal uses top-level modal properties
 * shared through ui.compose, with this view model set as their delegate. When its black button is
 * tapped, onBtnBlack dispatches on dialogType, for example to clear login data and then raise
 * isPopBack.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityTransitionSource
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.GetUserStatusCode
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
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
import com.elsadex.xapp.model.jsonentity.ActivityStillInfo
import com.elsadex.xapp.model.jsonentity.ActivityVideoInfo
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.model.timeline_detail.ActivityDailyInfo
import com.elsadex.xapp.model.timeline_detail.ActivityOverviewInfo
import com.elsadex.xapp.model.timeline_detail.DetailActivityResult
import com.elsadex.xapp.model.timeline_detail.DetailNavigationResult
import com.elsadex.xapp.model.timeline_detail.TimelineDetailCameraRollSectionEntity
import com.elsadex.xapp.model.timeline_detail.TimelineDetailSection
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.activity.BaseActivityViewModel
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

import kotlin.math.ceil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/*
TimelineDetailViewModelクラス
タイムライン詳細画面のViewModelクラス。
 */

class TimelineDetailViewModel(timelineShootInfo: TimelineShootInfo, private val navCrt : NavHostController)
    : BaseActivityViewModel(), CustomModalDelegate {
    /**
     * The card this screen shows. Its dailyActivityUID keys every repository lookup,
     * timelineBaseInfo.date selects the camera roll, and timelineBaseInfo.timelineUID is used when
     * the server reports the activity as deleted.
     */
    val timelineShootInfo: TimelineShootInfo = timelineShootInfo // アクティビティから受け取るタイムラインカード情報
    private val className = javaClass.simpleName
    /**
     * The repository is used as an object rather than constructed here, so its state is shared
     * with other screens. The LiveData below are seeded from whatever it holds when this view
     * model is created.
     */
    private val repository =
        TimelineDetailRepository // タイムライン詳細ロジックのリポジトリ

    // LiveData変数
    val dailyActivityUID: String
    /**
     * Only this LiveData is refreshed later, by postValue in loadTimelineDetailInfo after a
     * successful fetch. The other private LiveData keep the values they were seeded with.
     */
    private var _timelineDetailSection: MutableLiveData<TimelineDetailSection> =
        MutableLiveData<TimelineDetailSection>(repository.timelineDetailSection) // アクティビティ概要セクション
    private var _activityOverviewInfo: MutableLiveData<ActivityOverviewInfo> =
        MutableLiveData<ActivityOverviewInfo>(repository.activityOverviewInfo) // アクティビティ概要の項目
    private val _activityStillInfo: MutableLiveData<ActivityStillInfo> =
        MutableLiveData<ActivityStillInfo>(repository.activityStillInfo) // アクティビティ静止画の項目
    private val _activityVideoInfo: MutableLiveData<ActivityVideoInfo> =
        MutableLiveData<ActivityVideoInfo>(repository.activityVideoInfo) // アクティビティ動画の項目
    private var _timelineDetailCameraRollSectionEntity: MutableLiveData<TimelineDetailCameraRollSectionEntity> =
        MutableLiveData<TimelineDetailCameraRollSectionEntity>(repository.timelineDetailCameraRollSectionEntity) // サムネイルセクション

    // Compose変数
    var recomposeCameraRollSection by mutableStateOf(false)
    /**
     * The whole-screen progress indicator. It is set true in init, and the detail loader clears it
     * only once thumbnailJob has finished. The updateImageCount collector also sets it true while
     * the count is 0 or below and false once the count is positive.
     */
    val isIndicator: MutableState<Boolean> = mutableStateOf(false) // ダイアログやアラートの表示/非表示
    val isDetailSectionIndicator: MutableState<Boolean> = mutableStateOf(false) // ダイアログやアラートの表示/非表示
    var isEllipsized by mutableStateOf(false) // 活動内容が省略表示済みかどうかの判定用
    var isLineEllipsized by mutableStateOf(false) // 活動内容が省略済み、かつその項目が1行以下の結果表示かどうかの判定用

    /**
     * The deduplication key for loggingDisplayEvent. The error branches in checkErrorCode also
     * assign it directly, so no analytics event is sent at that point, and a later log of the same
     * screen is suppressed unless forced.
     */
    var lastShowScreen = ScreenKind.TimelineEntranceLoading
        private set// 最後に表示した画面
    /**
     * The view observes this value. checkErrorCode sets it to SYSTEM_ERROR, DELETE or OTHER_ERROR.
     * It starts at NONE.
     */
    var detailNavigationState: MutableState<DetailNavigationResult> =
        mutableStateOf(DetailNavigationResult.NONE) // 遷移に伴うView操作の状態保持
    var errorCode: String // 表示するエラーコード
    var errorMessage: String // 表示するエラーメッセージ
    var toastMessage: String // 表示するToastメッセージ
    var isShowToast by mutableStateOf(false) // Toastの表示/非表示フラグ
    var isPopBack by mutableStateOf(false) // PopBackの必要性判別フラグ
    /**
     * Set false when there is no logged-in user, set true after a successful fetch whose thumbnail
     * URL passes the user check, and otherwise set to the result of reloading the detail from the
     * log.
     */
    var isDisplayCacheOnError by mutableStateOf(true) // エラー時のキャッシュ表示の有無フラグ
    var isScrollToTop by mutableStateOf(false) // トップにスクロールするフラグ
    /**
     * -1 means no target has been set. scrollToItem replaces it with a computed row index.
     */
    var isScrollToIndex by mutableStateOf(-1) // スクロールするIndex
    private var serverErrorCode: String // サーバーエラーコード
    /**
     * Set only through checkServerResponseError, for codes in TL_FAILURE_OCCURRED_CODE_LIST. It is
     * cleared again when the system-error modal's OK is handled.
     */
    var isServerResponseError by mutableStateOf(false) // サーバーエラー 400, 500系のエラーの有無フラグ
    /**
     * Read only in the offline branch of loadTimelineDetailInfo, where it hides the detail-section
     * indicator.
     */
    var editFlag: Boolean // 編集モーダルを開いたかどうかのフラグ
    val updateIndex = mutableStateOf(0)

    // カスタムモーダル表示用変数
    var dialogType: X_APP_SERVER_ERROR_TYPE? =
        null // X-APP-SERVER-ERROR-TYPE判定用変数
    /**
     * Reset to false at the end of deleteUserAndRefreshToken.
     */
    var isDeleteUserAndRefreshToken: Boolean // モーダルが表示されたときの表示中の画面とエラー種別を元にLog削除やログアウトを実行したかどうかのフラグ
    var saveChangeLoginState: Boolean // trueの場合は詳細情報のリフレッシュを行わないフラグ

    // JOB
    var coroutineJob: Job? = null // サーバーとの通信で使用するJOB
    /**
     * Besides being cancellable, this job is what the detail loader checks. A non-null job that is
     * no longer active means thumbnails are done and the progress indicators may be hidden.
     */
    var thumbnailJob: Job? = null // サムネイル表示処理で使用するJOB
    var isTimelineBack = false // タイムラインから遷移されたかどうかのフラグ

    /**
     * A pass-through to the repository's StateFlow. It is collected once, in init, for as long as
     * viewModelScope lives.
     */
    private val updateImageCount: StateFlow<Int>
        get() = repository.updateImageCount

    /*
    コンストラクタ
    */
    init {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // transitionSource comes from BaseActivityViewModel. It marks this screen as the origin of
        // later transitions.
        transitionSource = ActivityTransitionSource.TimelineDetail

        // 変数初期化
        dailyActivityUID = timelineShootInfo.dailyActivityUID
        // These properties are declared without initializers, so Kotlin requires them to be
        // assigned in init before use.
        errorCode = ""
        errorMessage = ""
        toastMessage = ""
        serverErrorCode = ""
        isDeleteUserAndRefreshToken = false
        editFlag = false
        saveChangeLoginState = false

        // Progressbarの表示を調整
        isIndicator.value = true
        // スクロールバーをTopに明示
        isScrollToTop = true

        // リポジトリデータの再取得
        repository.isTimelineDetailRefresh = false
        // シュートデータをリポジトリに保持
        repository.timelineDetailSectionData = timelineShootInfo

        // Jobの初期開始（差し替え）
        coroutineJob = viewModelScope.launch(context = Dispatchers.IO) {
            // The true argument makes an offline first load fall back to the logged detail info
            // for dailyActivityUID.
            loadTimelineDetailInfo(true)
        }
        // Jobの初期開始（差し替え）
        thumbnailJob = viewModelScope.launch(context = Dispatchers.IO) {
            // This job runs in parallel with coroutineJob. Whichever finishes last decides whether
            // the detail loader may hide the indicators.
            LogUtil.log(className, methodName, "thumbnailJob start.")
            // サムネイル情報取得
            getCameraRoll()
            LogUtil.log(className, methodName, "thumbnailJob end.")
        }
        // Reset on every construction, so a new instance never starts as having come back from the
        // timeline.
        isTimelineBack = false
        // viewModelScope launches on the main dispatcher by default, so the Compose state below is
        // written on the main thread.
        viewModelScope.launch {
            updateImageCount.collect {
                // Example: if the repository emits 3, updateIndex becomes 3 and the indicator is
                // hidden. If it emits 0, the indicator is shown again.
                updateIndex.value = it
                isIndicator.value = it <= 0
            }
        }
    }

    // ViewModel終了時にJobを停止（画面遷移など）
    override fun onCleared() {
        // Cancelling only active jobs leaves finished ones untouched, so thumbnailJob's finished
        // state stays readable.
        coroutineJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        thumbnailJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }

    /*
    ゲッター関数
    */
    val timelineDetailSection: LiveData<TimelineDetailSection> get() = _timelineDetailSection
    val activityOverviewInfo: LiveData<ActivityOverviewInfo> get() = _activityOverviewInfo
    val activityStillInfo: LiveData<ActivityStillInfo> get() = _activityStillInfo
    val activityVideoInfo: LiveData<ActivityVideoInfo> get() = _activityVideoInfo
    val timelineDetailCameraRollSectionEntity: LiveData<TimelineDetailCameraRollSectionEntity> get() =
        _timelineDetailCameraRollSectionEntity

    /*
    リフレッシュアクション
    サーバーへの情報取得を行う
    */
    fun refreshTimelineDetailInfo() {
        // Jobがすでに作成・実行済みの場合は停止する（組み込み）
        coroutineJob?.let {
            // The previous loader is cancelled so that only one detail fetch runs at a time. This
            // happens even when saveChangeLoginState then blocks a new launch.
            if (it.isActive) {
                it.cancel()
            }
        }

        // Jobの作成（既にJobが稼働中の場合、停止してまた稼働させる）
        if (!saveChangeLoginState) {
            // Logging
            loggingDisplayEvent(ScreenKind.TimelineEntranceLoading)

            // サーバーに詳細情報を取得しにいくJOBを作成
            coroutineJob = viewModelScope.launch(Dispatchers.IO) {
                // The false argument means that an offline refresh shows the toast but does not
                // reload detail info from the log. This launch is skipped entirely while
                // saveChangeLoginState is true.
                loadTimelineDetailInfo(false)
            }
        }
    }

    /*
    リフレッシュアクション
    サムネイル情報の再取得を行う
    */
    fun refreshTimelineDetailCameraRoll() {
        // The previous thumbnailJob is not cancelled before being replaced. A new job simply takes
        // over the reference that the detail loader checks.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // Jobの作成
        thumbnailJob = viewModelScope.launch(Dispatchers.IO) {
            // Indicator and logging changes are switched to Main around the IO work, because they
            // touch Compose state and read the NavHostController destination.
            LogUtil.log(className, methodName, "thumbnailJob start.")
            // ★ 重要：UI操作はMainスレッドにお任せする
            withContext(Dispatchers.Main) {
                // Progressbarの表示を調整
                isIndicator.value = true
                // Logging
                loggingDisplayEvent(ScreenKind.TimelineEntranceLoading)
            }
            // サムネイル情報取得
            getCameraRoll()
            // After getCameraRoll returns, the indicator is hidden regardless of whether the
            // detail job is still running, and the entrance screen is logged.
            withContext(Dispatchers.Main) {
                // Progressbarの表示を調整
                isIndicator.value = false
                // Logging
                loggingDisplayEvent(ScreenKind.TimelineDetailEntrance)
            }
            // Reached only if the job was not cancelled during the earlier suspension points.
            LogUtil.log(className, methodName, "thumbnailJob end.")
        }
    }


    /*
    リポジトリの値を代入
    CoroutineScope(Dispatchers.IO)で実行する
    @params isForcedFlg true:通信断の場合にログから詳細情報を取得する
     */
    private suspend fun loadTimelineDetailInfo(isForcedFlg: Boolean) {
        /*
        通信断チェック
        通信がなければエラーとする
         */
        val ret = withContext(Dispatchers.Main) {
            // 通信断の場合
            if (!(NetworkMonitorRepository.isNetWorkConnect.value)) {
                // データの復元不可チェック
                if (!isShowToast) {
                    // 通信断の場合
                    // LastShowScreen として更新
                    lastShowScreen = ScreenKind.TimelineDetailEntranceError

                    // メッセージ表示をする場合
                    // Toastメッセージ
                    toastMessage = MainApplication.context.getString(R.string._31_01E_001)
                    // ToastFlagをTrueとする
                    isShowToast = true

                    // 強制取得の場合はログから詳細情報を取得する
                    if (isForcedFlg) {
                        // Only a forced, offline load reads the detail from the log. The Boolean
                        // returned here is not used.
                        repository.getTimelineDetailInfoToLog(dailyActivityUID)
                    }

                    // サムネイル処理が終了済みの場合はProgressbarを非表示にする
                    if (thumbnailJob != null && thumbnailJob?.isActive == false) {
                        // Both indicators are hidden only if thumbnails have already finished.
                        // Otherwise the thumbnail path is left to clear them.
                        isIndicator.value = false
                        isDetailSectionIndicator.value = false
                    }

                    // 編集中の場合は詳細セクションのProgressbarを非表示にする
                    if (editFlag) {
                        isDetailSectionIndicator.value = false
                    }

                    // A false result stops the loader after the toast. If the device is offline
                    // but a toast is already showing, the block returns true and the server fetch
                    // is still attempted.
                    return@withContext false
                }
            }
            // True means either the network is connected or a toast is already on screen.
            return@withContext true
        }
        // 通信断の場合は処理を終了する
        if (!ret) {
            // Ends the load when the offline branch has already handled the situation.
            return
        }

        /*
        サーバから取得
        ユーザIDがない場合は退会後のステータスとなるのでエラーとする
         */
        if (LoginUserRepository.userUID.isEmpty()) {
            // With an empty userUID, no server request is made. Cached content is marked as not to
            // be shown, and only the indicators are adjusted.
            isDisplayCacheOnError = false
            // Progressbarの表示を調整
            if (thumbnailJob != null && thumbnailJob?.isActive == false) {
                isIndicator.value = false
                isDetailSectionIndicator.value = false
            }
            return
        }
        // 詳細情報取得（再取得を行う）
        val pairValue = repository.getTimelineDetailInfoToServer(dailyActivityUID, )
        // The pair's first value is the DetailActivityResult and its second is the server error
        // code string. The code is kept for the TL-failure and error-dialog checks below.
        serverErrorCode = pairValue.second

        // 取得結果の確認
        when (pairValue.first) {
            // SUCCESS_NOT_UPDATE is handled like SUCCESS. In both cases the repository's current
            // section is posted, even if the server reported no change.
            DetailActivityResult.DETAIL_ACTIVITY_RESULT_SUCCESS, DetailActivityResult.DETAIL_ACTIVITY_RESULT_SUCCESS_NOT_UPDATE -> { // 正常とみなせる場合
                // State変数を更新 (View側で結果を元に表示・非表示に必要に応じて処理を行う)
                _timelineDetailSection.postValue(repository.timelineDetailSection)
                // Progressbarの表示を調整
                if (thumbnailJob != null && thumbnailJob?.isActive == false) {
                    // As in the other branches, the indicators are hidden only when thumbnailJob
                    // has already finished.
                    isIndicator.value = false
                    isDetailSectionIndicator.value = false
                }
                // Logging
                loggingDisplayEvent(ScreenKind.TimelineDetailEntrance)

                // サムネイルURLにユーザIDが含まれているかの認証チェック
                if (repository.timelineDetailSection.thumbnailURL.isNotEmpty() && !repository.timelineDetailSection.thumbnailURL.contains(
                        LoginUserRepository.userUID
                    )) {
                    // エラーコードを設定
                    val errorInfo = ServerErrorResponseEntity.checkTimelineDetailResponse(
                        X_APP_SERVER_ERROR.SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID.rawValue
                    )

                    // 詳細画面用エラーダイアログの表示
                    checkErrorCode(errorInfo)
                } else {
                    // Reached when the thumbnail URL is empty or contains the current user's UID.
                    // A non-empty URL without that UID is instead routed through checkErrorCode as
                    // SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID.
                    isDisplayCacheOnError = true
                }
            }
            else -> { // 異常とみなす場合
                // On any other result, the detail is reloaded from the log, and the Boolean it
                // returns decides whether cached content may be shown alongside the error.
                isDisplayCacheOnError = repository.getTimelineDetailInfoToLog(dailyActivityUID, )
                // Progressbarの表示を調整
                if (thumbnailJob != null && thumbnailJob?.isActive == false) {
                    isIndicator.value = false
                    // Codes listed in TL_FAILURE_OCCURRED_CODE_LIST only update
                    // isServerResponseError, with no toast or modal. Every other code is mapped to
                    // error info and shown through checkErrorCode.
                    isDetailSectionIndicator.value = false
                }

                // TL失敗確定否か
                if (TL_FAILURE_OCCURRED_CODE_LIST.contains(serverErrorCode)) {
                    // メッセージ表示をしない場合
                    checkServerResponseError(serverErrorCode)
                } else {
                    // メッセージ表示をする場合
                    // エラーコードを設定
                    val errorInfo = ServerErrorResponseEntity.checkTimelineDetailResponse(
                        serverErrorCode
                    )

                    // 詳細画面用エラーダイアログの表示
                    checkErrorCode(errorInfo)
                }
            }
        }
    }

    /*
    サムネイル画像取得
    エラー時や読み込み中に更新処理が加わった際の処理を関数化
     */
    fun getCameraRoll() {
        // The date is force-unwrapped, so this call requires timelineBaseInfo.date to be non-null.
        val processDate = timelineShootInfo.timelineBaseInfo.date!!
        // thumbnailJob counts as finished once this call returns, which is what the detail
        // loader's indicator checks rely on.
        repository.getCameraRollSectionData(processDate)
    }

    /*
    地図表示可否を取得
    @ret 地図表示可否 true:表示する / false:表示しない
     */
    fun isShowMapEnable(): Boolean {
        // Logs under a fixed tag and method name rather than className.
        LogUtil.log("TimelineViewModel", "isShowMapEnable", "start.")

        // Returns the map-usage flag from the app settings repository as it stands at call time.
        return AppSettingRepository.appSettingInfoRepository.mapUsedFlag
    }

    /*
    エラーコードの確認
    保持しているエラーコードの確認を行い、状況に応じてアラート、トースト表示を行う
     */
    private fun checkErrorCode(errorInfo: Array<String>) {
        // A two-element array is read as [resource name or error code, error-type rawValue]. Any
        // other size falls through to the generic toast. A two-element array whose type matches
        // none of the branches changes nothing.
        if (errorInfo.size == 2) {
            // エラーメッセージがある場合
            if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {// 正常系のエラーチェック
                // Logging
                loggingDisplayEvent(ScreenKind.TimelineDetailEntranceError)

                // Element 0 is resolved as a string resource name. If no resource has that name,
                // getIdentifier returns 0 and getString throws Resources.NotFoundException.
                val stringResId = MainApplication.context.resources.getIdentifier(errorInfo[0], "string", MainApplication.context.packageName)
                val str = MainApplication.context.getString(stringResId)

                // ViewModelのプロパティToastMessageに値をセット
                toastMessage = str
                // isShowToast also prevents a repeated offline toast in loadTimelineDetailInfo
                // while it stays true.
                isShowToast = true
            }
            // システムエラー
            else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue) {// 異常系のエラーチェック
                /*
                コルーチン処理のキャンセル

                ダイアログ表示後も後続処理がすすむため、すべてキャンセルさせる。
                */
                coroutineJob?.let {
                    // Cancellation is cooperative. When this runs inside coroutineJob itself, the
                    // rest of this non-suspending function still completes, and the job stops at
                    // its next suspension point.
                    if (it.isActive) {
                        it.cancel()
                    }
                }
                thumbnailJob?.let {
                    if (it.isActive) {
                        it.cancel()
                    }
                }

                // エラーコードセット
                errorCode = errorInfo[0]

                // errorMessage is filled from SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2, using the
                // timeline-detail view identifier and the fixed argument "1". Element 0 of
                // errorInfo becomes errorCode unchanged.
                errorMessage = String.format(
                    SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_TIMELINE_DETAIL_VIEW.rawValue,
                    "1"
                )

                // Unlike the other branches, this one sets no dialogType and shows no modal. The
                // view is left to act on SYSTEM_ERROR.
                detailNavigationState.value = DetailNavigationResult.SYSTEM_ERROR
            }
            // アカウント削除エラー
            else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
                /*
                LastShowScreenを更新
                 */
                lastShowScreen = ScreenKind.TimelineUserDeletedError

                // dialogTypeをセット
                dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR
                // ModalTitleにタイトルを設定
                val stringResId = MainApplication.context.resources.getIdentifier(errorInfo[0], "string", MainApplication.context.packageName)
                // The title comes from element 0 used as a resource name. The body and button use
                // fixed resources. dialogType set just above later selects the delete-user path in
                // onBtnBlack.
                modalTitle = MainApplication.context.getString(stringResId)
                // ModalMessages にメッセージを設定
                modalMessages = arrayOf(MainApplication.context.getString(R.string._31_07A_002))
                // ModalButtonTitle にボタンテキストを設定
                modalButtonTitle = MainApplication.context.getString(R.string._31_07A_003)
                // ModalTypeにModalTypeを設定
                modalType = ModalType.BlackButton3
                // ModalBulletedTypeにbulletedTypeを設定
                modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
                // CustomModalDelegateを設定
                modalDelegate = this
                // ModalDialogを表示.
                isShowCustomModal.value = true
                // Navigation操作
                detailNavigationState.value = DetailNavigationResult.OTHER_ERROR
            }
            // シュート詳細情報削除エラー
            else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue) {
                // Deletes this card from the timeline repository as a shoot-info card, then
                // signals DELETE so the view can leave the screen.
                TimelineRepository.deleteTimeline(timelineShootInfo.timelineBaseInfo.timelineUID, TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue)
                detailNavigationState.value = DetailNavigationResult.DELETE
            }
            // リフレッシュトークンエラーチェック
            else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
                /*
                LastShowScreenを更新
                 */
                lastShowScreen = ScreenKind.TimelineRefreshTokenError

                // dialogTypeをセット
                dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR
                // ModalTitle にログイン種別毎の値を設定
                modalTitle = Utils.getLoginSNSTypeString()
                // ModalMessages にメッセージを設定
                modalMessages = arrayOf(MainApplication.context.getString(R.string._31_07B_002))
                // ModalButtonTitle にボタンテキストを設定
                modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003)
                // ModalTypeにModalTypeを設定
                modalType = ModalType.BlackButton3
                // ModalBulletedTypeにbulletedTypeを設定
                modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
                // CustomModalDelegateを設定
                modalDelegate = this
                // ModalDialogを表示.
                isShowCustomModal.value = true
                // Navigation操作
                detailNavigationState.value = DetailNavigationResult.OTHER_ERROR
            }
            // ログインエラーチェック
            else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
                /*
                LastShowScreenを更新
                 */
                lastShowScreen = ScreenKind.TimelineDetailNeedLoginErrorDialog

                // dialogTypeをセット
                dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR
                // ModalTitle にログイン種別毎の値を設定
                modalTitle = Utils.getLoginSNSTypeString()
                // ModalMessages にメッセージを設定
                modalMessages = arrayOf(MainApplication.context.getString(R.string._31_07B_002))
                // ModalButtonTitle にボタンテキストを設定
                modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003)
                // ModalTypeにModalTypeを設定
                modalType = ModalType.BlackButton3
                // ModalBulletedTypeにbulletedTypeを設定
                modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
                // CustomModalDelegateを設定
                modalDelegate = this
                // ModalDialogを表示.
                isShowCustomModal.value = true
                // Navigation操作
                detailNavigationState.value = DetailNavigationResult.OTHER_ERROR
            }
        } else {
            // エラーコードがない場合

            // Logging
            loggingDisplayEvent(ScreenKind.TimelineDetailEntranceError)

            // ViewModelのプロパティToastMessageに値をセット
            toastMessage = MainApplication.context.getString(R.string._31_01E_001)
            // Reached when the error info does not have exactly two elements. It shows the same
            // toast text as the offline case.
            isShowToast = true
        }
    }

    /**
     * サーバーレスポンスのエラーダイアログの表示
     *
     */
    fun displayServerResponseErrorDialog() {
        // Basicダイアログを表示
        // dialogType に値をセット
        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR
        // ModalTitle にメッセージを設定
        modalTitle = MainApplication.context.getString(R.string._31_01E_001)
        // ModalMessages にメッセージを設定
        modalMessages = arrayOf(MainApplication.context.getString(R.string._31_01E_001))
        // ModalButtonTitle にボタンテキストを設定
        modalButtonTitle = MainApplication.context.getString(R.string._31_06E_003)
        // ModalTypeにModalTypeを設定
        modalType = ModalType.BlackButton3
        // ModalBulletedTypeにbulletedTypeを設定
        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
        // CustomModalDelegateを設定
        modalDelegate = this
        // ModalDialogを表示.
        isShowCustomModal.value = true
    }

    /**
     * 画面のロギングに必要な共通処理
     *
     * @param screenId ロギングする画面のID
     * @param isForceSameLastScreenID 同じ画面{screenId}でも無条件で実行する場合はtrueを指定(デフォルトは false)
     */
    fun loggingDisplayEvent(screenId: ScreenKind, isForceSameLastScreenID: Boolean = false) {
        // Logging
        // LastShowScreenを保持し、同じエラーだと何もしない、前後のエラーが異なると実行
        if ((lastShowScreen != screenId) || isForceSameLastScreenID) {
            // 表示していた画面を更新
            lastShowScreen = screenId

            // 画面がShootInfo以外の場合はロギングしない
            val currentType = navCrt.currentDestination?.route
            // Only the ShootInfo route sends a screen event. lastShowScreen is still updated on
            // other routes, so a later unforced call with the same screen on ShootInfo sends
            // nothing.
            when (currentType) {
                CurrentComposeType.ShootInfo.route -> {
                    // The screen's id is what reaches analytics.
                    AnalyticsDataCollector.displayScreen(screenId.id)
                }
            }
        }
    }

    /*
    リポジトリからActivityDailyInfoデータを取得する。
     */
    fun getActivityDailyInfo(): ActivityDailyInfo {
        // A direct lookup for this card's dailyActivityUID. It does not touch the LiveData fields.
        return repository.getActivityDailyInfo(dailyActivityUID)
    }

    /*
    表示中のIndexと列数からスクロール先のIndexを算出する。
     */
    fun scrollToItem(columns: Int, currentDisplayIndex: Double) {
        // The display index is divided by the column count, rounded up, and offset by 5. Example:
        // with columns 3 and index 10.0, ceil(3.33) is 4, giving 9.
        isScrollToIndex = ceil(currentDisplayIndex / columns).toInt() + 5
    }

    // 移行中、退会済みのステータスチェック
    fun getExecutableEdit(): Boolean {
        // An account in the ToIntegration or ImportMovingData status gets a blocking modal, and
        // editing is refused. Any other status allows editing.
        if (LoginUserRepository.userStatus.value == GetUserStatusCode.ToIntegration.value) {
            showAccountIntegrationDialog()
            return false
        } else if (LoginUserRepository.userStatus.value == GetUserStatusCode.ImportMovingData.value) {
            showAccountMovingDialog()
            return false
        }

        return true
    }

    // アカウント退会済みダイアログ表示
    private fun showAccountIntegrationDialog() {
        // dialogType is left as it was. onBtnBlack recognises this modal by its title string and
        // returns before dialogType is read.
        loggingDisplayEvent(ScreenKind.TimelineDetailErrorAccountIntegration)

        // onBtnBlack compares this exact title to identify the integration dialog.
        modalTitle = MainApplication.context.getString(R.string._31_14_001)
        modalMessages = arrayOf(MainApplication.context.getString(R.string._31_14_002))
        // ModalButtonTitle にボタンテキストを設定
        modalButtonTitle = MainApplication.context.getString(R.string._31_14_003)
        // ModalTypeにModalTypeを設定
        modalType = ModalType.BlackButton3
        // ModalBulletedTypeにbulletedTypeを設定
        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
        // CustomModalDelegateを設定
        modalDelegate = this
        // ModalDialogを表示.
        isShowCustomModal.value = true
    }

    // アカウント移行中ダイアログ表示
    private fun showAccountMovingDialog() {
        // onBtnBlack recognises this dialog by comparing AnalyticsDataCollector.currentScreenID
        // with this screen's id.
        loggingDisplayEvent(ScreenKind.TimelineDetailEditMovingErrorDialog)

        // As with the integration dialog, no dialogType is set, so the early return in onBtnBlack
        // handles this modal's OK.
        modalTitle = MainApplication.context.getString(R.string._31_25_001)
        modalMessages = arrayOf(MainApplication.context.getString(R.string._31_25_002))
        // ModalButtonTitle にボタンテキストを設定
        modalButtonTitle = MainApplication.context.getString(R.string._31_25_003)
        // ModalTypeにModalTypeを設定
        modalType = ModalType.BlackButton3
        // ModalBulletedTypeにbulletedTypeを設定
        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
        // CustomModalDelegateを設定
        modalDelegate = this
        // ModalDialogを表示.
        isShowCustomModal.value = true
    }

    /**
     * サーバーからの応答のエラーかどうか判定する
     *
     * @param response エラーコード
     * @return 結果
     */
    private fun checkServerResponseError(response: String): Boolean {
        // The flag is cleared first, so a code that the service places in neither range leaves it
        // false.
        isServerResponseError = false

        val service = AccessAWS.getInstance()
        // Once a code has matched the 4xx range, the 5xx check is skipped. Example: a code classed
        // as 4xx sets the flag on the first test.
        if (service.isServerErrorCode4xx(response)) {
            isServerResponseError = true
        }
        // すでにエラーコードが400番台の場合は判定せず
        if ((!isServerResponseError) && service.isServerErrorCode5xx(response)) {
            isServerResponseError = true
        }

        // Returns the same value just stored in isServerResponseError. The call in
        // loadTimelineDetailInfo ignores it.
        return isServerResponseError
    }

    /**
     * Cancels both jobs in the same way as onCleared, for callers that must stop loading before
     * the view model is cleared.
     */
    fun stopCoroutine() {
        // Jobがすでに作成・実行済みの場合は停止する（組み込み）
        coroutineJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        // Jobがすでに作成・実行済みの場合は停止する（組み込み）
        thumbnailJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }

    /**
     * Hides the modal, records the OK tap against the current screen, then decides what the OK
     * means.
     */
    override fun onBtnBlack(sender: Any) {
        // ModalDialogを非表示.
        isShowCustomModal.value = false

        // The screen ID is read before any logging below changes it, so the tap is attributed to
        // the dialog's screen.
        val screenKind = AnalyticsDataCollector.currentScreenID
        // タップイベント送信
        AnalyticsDataCollector.tapped(screenKind, ButtonKind.Timeline.ErrorModal.OK.id)

        // The integration and moving dialogs only return the log to the entrance screen. They
        // never reach the dialogType dispatch.
        if (modalTitle == MainApplication.context.getString(R.string._31_14_001)
            || screenKind == ScreenKind.TimelineDetailEditMovingErrorDialog.id) {
            loggingDisplayEvent(ScreenKind.TimelineDetailEntrance)
            return
        }

        // dialogType keeps its last value until overwritten, so a modal that does not set it is
        // handled by whatever type was stored before.
        when (dialogType) {
            // All three login-related errors share one handler, which branches again on
            // dialogType.
            X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR, X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR, X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR -> {
                // タイムラインログの再取得とログイン情報のクリア
                deleteUserAndRefreshToken()
            }
            // システムエラーの場合
            X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR -> {
                // Used by displayServerResponseErrorDialog's modal, which sets
                // SERVER_SYSTEM_ERROR.
                onBtnBlackServerSystemError()
            }
            else -> {}
        }
    }

    /*
    エラー種別に応じて退会・ログアウトを行う
     */
    fun deleteUserAndRefreshToken() {
        // The work is launched on a separate IO scope, so runBlocking returns without waiting for
        // it. The caller continues while the cleanup runs.
        val methodName = "deleteUserAndRefreshToken"
        // コルーチンを使って処理
        val scope = CoroutineScope(Dispatchers.IO)
        // The launched job is not a child of runBlocking and is not tied to viewModelScope, so
        // clearing the view model does not cancel it.
        runBlocking {
            scope.launch {
                // The try/finally guarantees that the end log is written even if a cleanup call
                // throws.
                try {
                    // ログイン情報をクリアする
                    LogUtil.log(className, methodName, "start.")

                    // ProgressBarの表示
                    isIndicator.value = true

                    // エラー種別に応じて実行する
                    when (dialogType) {
                        // アカウント削除エラーの場合
                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR -> {
                            // Deleting the user clears activity and timeline data, logs out, signs
                            // out of the auth service and removes the stored device info.
                            LogUtil.log(className, methodName, "delete user.")
                            // すべての活動データ、タイムラインデータの削除クリア
                            Utils.refreshActivityAndTimelineDisplayDataAndCacheAfterDelete()
                            // ログインユーザーUID保管クリア
                            // ログイン状態をfalseに
                            UiUtils.logout()
                            // CoginitoからLogOut
                            UiUtils.signOut()
                            // ローカルに格納されているユーザー情報の削除
                            UiUtils.deleteDeviceInfo()
                        }
                        // リフレッシュトークンエラーの場合
                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR -> {
                            // An expired refresh token clears data, deletes every log thumbnail
                            // file, passing whether each name ends in .gz, and logs out. It does
                            // not sign out or delete device info.
                            LogUtil.log(
                                className, methodName, "refresh token expiration."
                            )
                            // すべての活動データ、タイムラインデータの削除クリア
                            Utils.refreshActivityAndTimelineDisplayDataAndCacheAfterDelete()
                            // ログサムネイルファイル削除
                            for (file in XLogRepository.getLogThumbnailFileList()) {
                                // ログファイルの削除
                                XLogRepository.deleteXLogFile(file, file.endsWith(".gz"))
                            }
                            // ログインユーザーUID保管クリア
                            // ログイン状態をfalseに
                            UiUtils.logout()
                        }
                        // ログインが必要なエラーの場合
                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR -> {
                            // The need-login case runs the same steps as the deleted-user case.
                            LogUtil.log(
                                className, methodName, "need login."
                            )
                            // すべての活動データ、タイムラインデータの削除クリア
                            Utils.refreshActivityAndTimelineDisplayDataAndCacheAfterDelete()
                            // ログインユーザーUID保管クリア
                            // ログイン状態をfalseに
                            UiUtils.logout()
                            // CoginitoからLogOut
                            UiUtils.signOut()
                            // ローカルに格納されているユーザー情報の削除
                            UiUtils.deleteDeviceInfo()
                        }

                        else -> {
                            // 何もしない
                        }
                    }
                    // ProgressBarの非表示
                    isIndicator.value = false

                    // フラグをリセット
                    isDeleteUserAndRefreshToken = false

                    // PopBackのTrigger実行
                    LogUtil.log(className, methodName, "isPopBack = true")
                    // Raised after every branch, including the no-op else, so the view pops back
                    // whichever dialogType was stored.
                    isPopBack = true
                } finally {
                    // Runs after success or after an exception in the cleanup.
                    LogUtil.log(className, methodName, "end.")
                }
            }
        }
    }

    /*
     システムエラーのOK時の処理
    */
    private fun onBtnBlackServerSystemError() {
        // Clears the flag set by checkServerResponseError before the view pops back.
        isServerResponseError = false

        // PopBackのTrigger実行
        LogUtil.log(className, "onBtnBlackServerSystemError", "isPopBack = true")
        // Same pop-back trigger as the login-related path, but with no data cleanup.
        isPopBack = true
    }

    override fun onBtnWhiteDo(sender: Any) {
        // The white buttons only close the modal, with no analytics and no navigation.
        isShowCustomModal.value = false
    }

    override fun onBtnWhiteCancel(sender: Any) {
        // Same as onBtnWhiteDo, and dialogType is left unchanged.
        isShowCustomModal.value = false
    }
}
