/*
 * Backs the activity summary screen. It loads lifetime shooting statistics through
 * ActivityRepository and publishes them as LiveData, a StateFlow result and Compose state flags,
 * and it turns network or server failures into toasts, modals or a system-error view. Each load
 * runs as the single activityJob on the IO dispatcher; initActivityViewModel starts it on first
 * use and refreshActivityInfo restarts it. loggingScreenEvent stores every screen change in
 * screenID, whether or not an analytics event is sent. generateSummary draws the loaded data into
 * Android bitmaps, converts them to OpenCV Mats and stacks the blocks into a 980-pixel-wide share
 * image, and saveSummarizeImage writes that image as a JPEG and records it in tempSummarizeFile.
 */
package com.elsadex.xapp.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityTransitionSource
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.activity.ActivityResult
import com.elsadex.xapp.model.activity.ActivityResult.ACTIVITY_RESULT_FAILURE_OCCURRED
import com.elsadex.xapp.model.activity.ActivityResult.ACTIVITY_RESULT_FAIL_NONDATA
import com.elsadex.xapp.model.activity.ActivityResult.ACTIVITY_RESULT_NON_VIEW
import com.elsadex.xapp.model.activity.ActivityResult.ACTIVITY_RESULT_SUCCESS
import com.elsadex.xapp.model.activity.ActivityResult.ACTIVITY_RESULT_SUCCESS_NOT_UPDATE
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.jsonentity.ActivityLifetime
import com.elsadex.xapp.model.jsonentity.ActivityStillInfo
import com.elsadex.xapp.model.jsonentity.ActivityVideoInfo
import com.elsadex.xapp.model.jsonentity.RecordingInformationForEachFilmSimulation
import com.elsadex.xapp.model.jsonentity.RecordingTimePerCamera
import com.elsadex.xapp.model.jsonentity.RecordingTimePerLens
import com.elsadex.xapp.model.jsonentity.ShootingInformationForEachFilmSimulation
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResultAP
import com.elsadex.xapp.model.timeline.TimelineModel
import com.elsadex.xapp.model.timeline_detail.ActivityOverviewInfo
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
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

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.time.LocalDateTime

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.opencv.core.Mat
import org.opencv.core.Rect

/**
 * Acts as its own modal delegate through onBtnBlack and the two white-button callbacks, and
 * receives custom events through notifyAllEvent. initActivityViewModel calls registerCustomEvent
 * and onCleared calls removeCustomEvent. Modal contents live in shared compose-level variables, so
 * these callbacks act on whichever modal was configured last.
 */
class ActivityViewModel : BaseActivityViewModel(), CustomModalDelegate, BTCameraEventManagement {

    /**
     * ActivityRepository is used as a value without construction, so it is one shared instance.
     * Its lifetime cache, which loadActivityInfo may delete, is shared with anything else that
     * uses the repository.
     */
    private val repository = ActivityRepository

    // アクティビティ概要情報
    private val _activityOverviewInfo = MutableLiveData(repository.activityOverviewInfo)
    /**
     * Seeded from the repository when the ViewModel is built. The backing MutableLiveData is
     * private and nothing in this class assigns it again, so generateTotal reads the reference
     * held since construction.
     */
    val activityOverviewInfo: LiveData<ActivityOverviewInfo?>
        get() = _activityOverviewInfo

    // 静止画アクティビティ情報
    private val _activityStillInfo = MutableLiveData(repository.activityStillInfo)
    /**
     * Supplies the still-image lists per camera, per lens, per film simulation and for subject
     * analysis to the summary generators. A null value makes each of those blocks fall back to its
     * no-data panel.
     */
    val activityStillInfo : LiveData<ActivityStillInfo?>
        get() = _activityStillInfo


    // 動画アクティビティ情報
    private val _activityVideoInfo = MutableLiveData(repository.activityVideoInfo)
    /**
     * Supplies the video lists per camera, per lens and per film simulation. A null value behaves
     * like an empty list in each generator.
     */
    val activityVideoInfo : LiveData<ActivityVideoInfo?>
        get() = _activityVideoInfo

    // ViewModelの状態
    private val _activityState: MutableStateFlow<ActivityResult> =
        MutableStateFlow(ActivityResult.ACTIVITY_RESULT_SUCCESS)

    // ViewModelの状態（コンテンツ）
    val viewModelState: StateFlow<ActivityResult>
        get() = _activityState

    /**
     * At most one load runs at a time, because refreshActivityInfo and onCleared cancel this job
     * before replacing or dropping it. Cancellation is cooperative, so a cancelled load stops only
     * at its next suspension point.
     */
    private var activityJob: Job? = null

    /**
     * This is a plain field, not Compose state, so changing it does not trigger recomposition.
     * loadActivityInfo sets it to true after a successful load only when isNoData finds at least
     * one statistic.
     */
    var isShowShareButton = false

    // プログレス表示
    val isIndicator = mutableStateOf(false)

    // APIにより取得したデータの日付
    val activityDateInfo = mutableStateOf("")

    // サマライズ保存パス
    var tempSummarizeFile: File? = null

    /**
     * Holds the last screen passed to loggingScreenEvent, including screens that were not sent to
     * analytics. Unspecified means nothing has been logged yet, and initActivityViewModel uses
     * that as its first-visit test. After checkErrorCode runs, loadActivityInfo reads it to avoid
     * logging a dialog screen twice.
     */
    var screenID: ScreenKind = ScreenKind.Unspecified

    // システムエラー状態
    private val isShowSystemErrorState = mutableStateOf(false)
    /**
     * Backed by Compose state, so the error view recomposes when notifyAllEvent, checkErrorCode,
     * refreshActivityInfo or resetSystemError changes it. Every path that sets it to true fills
     * code and detail first.
     */
    var isShowSystemError: Boolean
        set(value) { isShowSystemErrorState.value = value }
        get() { return isShowSystemErrorState.value }

    // コード
    var code: String = ""

    // システムエラー内容
    var detail: String = ""

    /**
     * Text for the toast. Every path that sets isShowToast to true assigns this string first.
     */
    var toastMessage = ""

    /**
     * Runs after the property initializers written above it. transitionSource is inherited from
     * BaseActivityViewModel and is set here so the base class knows the Activity screen is the
     * source.
     */
    init {
        screenID = ScreenKind.Unspecified
        transitionSource = ActivityTransitionSource.Activity
    }

    /**
     * Toast表示状態
     */
    private val isShowToastState = mutableStateOf(false)
    /**
     * Compose-state flag paired with toastMessage. It is set to true by the offline path of
     * loadActivityInfo and by the toast branches of checkErrorCode.
     */
    var isShowToast: Boolean
        set(value) { isShowToastState.value = value }
        get() { return isShowToastState.value }

    /**
     * Guards the user-deleted and need-login modals so that a repeated failure does not open a
     * second one while the first is pending. checkErrorCode sets the flag when either modal opens.
     * A SUCCESS, SUCCESS_NOT_UPDATE or FAIL_NONDATA result clears it, which allows those modals to
     * appear again later.
     */
    private val isShowUserDeleteOrNeedLoginModal = mutableStateOf(false)

    // 端末の高さ
    var height = mutableStateOf(0)

    // エラーダイアログ種別
    internal var dialogType: X_APP_SERVER_ERROR_TYPE? = null

    // シェア
    private val isShowShareSheetState = mutableStateOf(false)
    /**
     * Compose-state flag for the share sheet. No method in this class writes it.
     */
    var isShowShareSheet: Boolean
        set(value) { isShowShareSheetState.value = value }
        get() { return isShowShareSheetState.value }

    /**
     * Clears any leftover system error, then starts a load only while screenID is still
     * Unspecified. The loggingScreenEvent call inside stores ActivityViewDispLoading in screenID,
     * so later calls skip the load and leave refreshing to refreshActivityInfo. The first load is
     * forced, which lets the offline path switch the view to NON_VIEW. Custom event registration
     * runs on every call, whether or not a load starts.
     */
    fun initActivityViewModel() {
        resetSystemError()
        if (screenID == ScreenKind.Unspecified) {
            isIndicator.value = true
            if (screenID != ScreenKind.ActivityViewDispLoading) {
                loggingScreenEvent(ScreenKind.ActivityViewDispLoading)
                AnalyticsDataCollector.startDisplayTimeMeasure()
            }
            // Launched on IO. loadActivityInfo switches to Main by itself for the network check.
            activityJob = viewModelScope.launch(Dispatchers.IO) {
                loadActivityInfo(true)
            }
        }
        registerCustomEvent()
    }

    /**
     * Cancels an unfinished load so that it stops updating state once the ViewModel is cleared,
     * then unregisters from custom events.
     */
    override fun onCleared() {
        activityJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        removeCustomEvent()
    }

    /**
     * Only SystemError events are handled; every other type is ignored. An event with null
     * userInfo is also ignored. Otherwise the map must hold non-null String values under
     * UserInfoKey.ID and UserInfoKey.Item, because the casts throw on anything else.
     */
    override fun notifyAllEvent(event: CustomEvent) {
        LogUtil.log(
            "TimelineViewModel",
            Utils.getMethodName(object{}.javaClass.enclosingMethod),
            "type:${event.type}, hashCode:${this.hashCode()}"
        )
        when (event.type) {
            CustomEvent.Type.SystemError -> {
                event.userInfo?.let {
                    code = it[UserInfoKey.ID] as String
                    detail = it[UserInfoKey.Item] as String
                    // The flag is set only after code and detail are filled, so the error view
                    // never shows stale text from an earlier error.
                    isShowSystemError = true
                }
            }
            else -> {}
        }
    }

    /**
     * One handler serves every modal this class configures, covering both the server-error modals
     * and the summarize-error modals. It hides the modal, records the OK tap against the current
     * screenID (the dialog screen that was logged when the modal opened), then calls the inherited
     * onBtnBlackLambda.
     */
    override fun onBtnBlack(sender: Any) {
        isShowCustomModal.value = false
        AnalyticsDataCollector.tapped(
            screenID.id,
            ButtonKind.Activity.ErrorModalButtonID.Ok.id
        )
        // The launch is made on a new CoroutineScope, not on runBlocking's own scope, so the job
        // is not a child of runBlocking. runBlocking therefore returns as soon as the job is
        // started and does not wait for onBtnBlackLambda, which runs on an IO thread.
        runBlocking {
            CoroutineScope(Dispatchers.IO).launch {
                onBtnBlackLambda(this@ActivityViewModel)
            }
        }
    }

    /**
     * The white-button callbacks only close the modal. Every modal configured in this class uses
     * ModalType.BlackButton3.
     */
    override fun onBtnWhiteDo(sender: Any) {
        isShowCustomModal.value = false
    }

    override fun onBtnWhiteCancel(sender: Any) {
        isShowCustomModal.value = false
    }

    /**
     *  アクティビティ情報更新
     *
     *  取得したサーバからのアクティビティ情報をビューに反映させる
     */
    fun refreshActivityInfo() {
        // The running job is cancelled first so that a superseded load stops at its next
        // suspension point instead of competing with the new one.
        activityJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        // Hides the error view but leaves code and detail untouched, unlike resetSystemError.
        isShowSystemError = false
        isIndicator.value = true

        // Refresh loads are not forced, so when offline the current view stays instead of
        // switching to NON_VIEW. The loading screen is logged again on every refresh.
        activityJob = viewModelScope.launch(Dispatchers.IO) {
            loggingScreenEvent(ScreenKind.ActivityViewDispLoading)
            loadActivityInfo(false)
        }
    }

    /**
     * アクティビティ情報読み込み
     */
    private suspend fun loadActivityInfo(isForcedFlg: Boolean) {
        // The network check, its toast and the indicator update run on Main. The block's Boolean
        // result decides whether the server request below is made.
        val isSuccess = withContext(Dispatchers.Main) {
            var isSuccess = true
            // The offline path shows the network toast and then skips the server request.
            if (!NetworkMonitorRepository.isNetWorkConnect.value) {
                loggingScreenEvent(ScreenKind.ActivityViewDispError)
                toastMessage = MainApplication.context.getString(R.string._31_01E_001)
                isShowToast = true
                // The view switches to NON_VIEW only for a forced load when
                // getActivityLifetimeInfo() returns false. A refresh, or a forced load when it
                // returns true, keeps the current state and only shows the toast.
                if (isForcedFlg && !repository.getActivityLifetimeInfo()) {
                    _activityState.value = ACTIVITY_RESULT_NON_VIEW
                }
                isIndicator.value = false
                isSuccess = false
            }
            isSuccess
        }
        if (!isSuccess) {
            return
        }

        // Runs on the caller's dispatcher, which is IO at both launch sites. result.first is the
        // ActivityResult that the branches below switch on. result.second, when not null, carries
        // activityLifetime and errorCode.
        val result = repository.getLifetimeActivityToServer(isForcedFlg)
        isIndicator.value = false
        // The raw result is published before the branches run, and the error branch may then
        // replace it with NON_VIEW, so collectors can see two values in quick succession.
        _activityState.value = result.first
        result.second?.let {
            // A missing timestamp becomes an empty string. generateHeader passes this value
            // through Utils.getDisplayDate to draw the header date.
            activityDateInfo.value = it.activityLifetime?.lastUpdateGMT ?: ""
        }
        when (result.first) {
            ACTIVITY_RESULT_SUCCESS, ACTIVITY_RESULT_SUCCESS_NOT_UPDATE -> {
                // The share button and the logged screen both follow isNoData. Lifetime data with
                // no statistics logs ActivityViewDisp and hides sharing; otherwise
                // ActivityViewSummarizeShare is logged and sharing is offered.
                if (isNoData(result.second?.activityLifetime)) {
                    loggingScreenEvent(ScreenKind.ActivityViewDisp)
                    isShowShareButton = false
                } else {
                    loggingScreenEvent(ScreenKind.ActivityViewSummarizeShare)
                    isShowShareButton = true
                }
                LogUtil.log(
                    this::class.java.simpleName,
                    "loadActivityInfo",
                    "loadActivityInfo [${result.first}]"
                )
                // A successful load closes the user-deleted or need-login episode, so those modals
                // can be shown again by a later failure.
                if (isShowUserDeleteOrNeedLoginModal.value) {
                    isShowUserDeleteOrNeedLoginModal.value = false
                }
            }
            ACTIVITY_RESULT_FAIL_NONDATA -> {
                LogUtil.log(
                    this::class.java.simpleName,
                    "loadActivityInfo",
                    "loadActivityInfo [${result.first}]"
                )
                // FAIL_NONDATA keeps the state published above, deletes the repository's lifetime
                // cache and clears the modal guard, as a success does.
                repository.deleteLifetimeActivityCache()
                if (isShowUserDeleteOrNeedLoginModal.value) {
                    isShowUserDeleteOrNeedLoginModal.value = false
                }
            }
            ACTIVITY_RESULT_FAILURE_OCCURRED -> {
                LogUtil.log(
                    this::class.java.simpleName,
                    "loadActivityInfo",
                    "loadActivityInfo [${result.first}]"
                )
                // FAILURE_OCCURRED also deletes the cache and hides the timeline update badge. The
                // modal guard stays as it is.
                repository.deleteLifetimeActivityCache()
                UiUtils.hideTimelineUpdateBadge()
            }
            else -> {
                // Every other result is handled as a server error, including a NON_VIEW returned
                // by the repository. The screen is marked as the error screen first, and
                // checkErrorCode may then replace screenID with a dialog screen.
                screenID = ScreenKind.ActivityViewDispError
                if (repository.getActivityLifetimeInfo()) {
                    LogUtil.log(
                        this::class.java.simpleName,
                        "loadActivityInfo",
                        "loadActivityInfo [${result.first}]"
                    )
                } else {
                    // When getActivityLifetimeInfo() returns false the view switches to NON_VIEW;
                    // when it returns true only a log line is written and the published result
                    // stays.
                    _activityState.value = ACTIVITY_RESULT_NON_VIEW
                }
                // Stays empty when the response or its errorCode is null. checkLifeTimeResponse
                // then receives the empty code.
                var errorTmp = ""
                result.second?.let { response ->
                    response.errorCode?.let { code ->
                        LogUtil.log(
                            this::class.java.simpleName,
                            "loadActivityInfo",
                            "loadActivityInfo [${result.first}] errorCode[${code}]",
                            LogUtil.LogLevel.ERROR
                        )
                        errorTmp = code
                    }
                }
                // checkErrorCode reads the returned array as a pair of a string resource name and
                // an error type. An array of any other length shows the generic toast.
                checkErrorCode (ServerErrorResponseEntity.checkLifeTimeResponse(errorTmp))
                // These three screens have already been logged by checkErrorCode through
                // loggingScreenEvent, which also stored them in screenID, so this test avoids
                // logging them twice. Any other outcome logs ActivityViewDispError. That includes
                // a delete-user or need-login error whose modal was already open, because
                // checkErrorCode then leaves screenID unchanged.
                if (screenID != ScreenKind.TimelineUserDeletedError &&
                    screenID != ScreenKind.TimelineRefreshTokenError &&
                    screenID != ScreenKind.ActivityNeedLoginErrorDialog
                ) {
                    loggingScreenEvent(screenID)
                }
            }
        }
    }

    /**
     * Returns false as soon as any statistic exists: a non-empty camera or lens list, a film
     * simulation with a positive shotCount, a movie film simulation with positive
     * recordingSeconds, or, when image labelling is on, a subject with a positive count. A null
     * lifetime counts as no data. Example: four empty lists and film simulation entries all at
     * shotCount 0 give true, so the share button stays hidden.
     */
    private fun isNoData(activityLifetime: ActivityLifetime?): Boolean {
        if (activityLifetime == null) {
            return true
        }

        if (activityLifetime.cameraShotCountList.isNotEmpty()) {
            return false
        }

        if (activityLifetime.cameraShotRecordingTimeList.isNotEmpty()) {
            return false
        }

        if (activityLifetime.lensShotCountList.isNotEmpty()) {
            return false
        }

        if (activityLifetime.lensShotRecordingTimeList.isNotEmpty()) {
            return false
        }

        // Unlike the four lists above, these lists count as data only through a positive entry. A
        // list made entirely of zero entries still yields no data.
        for (filmSimulationList in activityLifetime.filmSimulationList) {
            if (filmSimulationList.shotCount > 0) {
                return false
            }
        }

        for (movieFilmSimulationList in activityLifetime.movieFilmSimulationList) {
            if (movieFilmSimulationList.recordingSeconds > 0) {
                return false
            }
        }

        // Subject counts are ignored when imageLabelFlag is off. generateSubjectAnalysisMat also
        // leaves its block out of the summary in that case.
        if (AppSettingRepository.appSettingInfoRepository.imageLabelFlag) {
            for (subjectAnalysisList in activityLifetime.subjectAnalysisList) {
                if (subjectAnalysisList.count > 0) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Reads errorInfo as a pair of a string resource name and an error type. A pair of the wrong
     * size, or the normal-error type, shows the generic toast. Delete-user and need-login open
     * their modal once while the guard flag is clear. Refresh-token opens its modal every time.
     * Any other type raises the system error view. Each modal branch sets dialogType and logs its
     * dialog screen, and the logging also updates screenID.
     */
    private fun checkErrorCode(errorInfo: Array<String>) {
        if (errorInfo.size != 2) {
            toastMessage = MainApplication.context.getString(R.string._31_01E_001)
            isShowToast = true
        } else {
            when {
                errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue -> {
                    toastMessage = MainApplication.context.getString(R.string._31_01E_001)
                    isShowToast = true
                }
                errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue -> {
                    if (!isShowUserDeleteOrNeedLoginModal.value) {
                        loggingScreenEvent(ScreenKind.TimelineUserDeletedError)
                        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR
                        // getIdentifier returns 0 when no string resource has that name, and
                        // getString(0) then throws Resources.NotFoundException. So for this error
                        // type errorInfo[0] must be the name of a string resource in this package.
                        var resourceID =
                            MainApplication.context.resources.getIdentifier(
                                errorInfo[0],
                                "string",
                                MainApplication.context.packageName
                            )
                        // The title is looked up by name at run time, while the message and button
                        // texts are fixed resources.
                        modalTitle = MainApplication.context.getString(resourceID)
                        modalMessages = arrayOf(
                                MainApplication.context.getString(R.string._31_07A_002)
                            )
                        modalButtonTitle = MainApplication.context.getString(R.string._31_07A_003)
                        modalType = ModalType.BlackButton3
                        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                        // With this object as delegate, the OK tap reaches onBtnBlack, which
                        // closes the modal and runs onBtnBlackLambda.
                        modalDelegate = this
                        isShowCustomModal.value = true
                        // Set after the modal is shown, so a later delete-user or need-login error
                        // is ignored until a successful or FAIL_NONDATA load clears the flag.
                        isShowUserDeleteOrNeedLoginModal.value = true
                    }
                }
                // This branch neither reads nor sets isShowUserDeleteOrNeedLoginModal, so its
                // modal opens every time the branch runs.
                errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue -> {
                    loggingScreenEvent(ScreenKind.TimelineRefreshTokenError)
                    dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR
                    // The title is whatever Utils.getLoginSNSTypeString() returns. The message
                    // resource is shared with the need-login branch, but the button text resource
                    // differs.
                    modalTitle = Utils.getLoginSNSTypeString()
                    modalMessages = arrayOf(
                            MainApplication.context.getString(R.string._31_07B_002)
                        )
                    modalButtonTitle = MainApplication.context.getString(R.string._31_07B_003)
                    modalType = ModalType.BlackButton3
                    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                    modalDelegate = this
                    isShowCustomModal.value = true
                }
                errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue -> {
                    if (!isShowUserDeleteOrNeedLoginModal.value) {
                        // The structure matches the delete-user branch, but the title comes from
                        // Utils.getLoginSNSTypeString() and the logged screen is the Activity
                        // need-login dialog.
                        loggingScreenEvent(ScreenKind.ActivityNeedLoginErrorDialog)
                        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR
                        modalTitle = Utils.getLoginSNSTypeString()
                        modalMessages = arrayOf(
                                MainApplication.context.getString(R.string._31_07B_002)
                            )
                        modalButtonTitle = MainApplication.context.getString(R.string._31_07A_003)
                        modalType = ModalType.BlackButton3
                        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted

                        modalDelegate = this
                        isShowCustomModal.value = true
                        isShowUserDeleteOrNeedLoginModal.value = true
                    }
                }
                else -> {
                    // Unknown error types are shown as a system error. The code is errorInfo[0],
                    // and detail is built from SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2 with the
                    // user-info view identifier and the literal "2".
                    code = errorInfo[0]
                    detail = String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_INFO_VIEW.rawValue,
                        "2"
                    )
                    isShowSystemError = true
                }
            }
        }
    }

    /**
     * Clears code and detail along with the flag, so a later system error never shows text left
     * from an earlier one.
     */
    private fun resetSystemError() {
        code = ""
        detail = ""
        isShowSystemError = false
    }

    /**
     *  画面遷移イベント発行
     *      （アクティブタブがアクティビティ画面以外なら何もしない）
     */
    fun loggingScreenEvent(screenID: ScreenKind) {
        // screenID is stored before the tab test. It therefore tracks the latest screen even while
        // another tab is selected and no analytics event is sent, and onBtnBlack's tap log relies
        // on that value.
        this.screenID = screenID

        if (AppSettingRepository.selectedIndex != AppMainViewModel.MenuIndex.Activity.value) {
            return
        }

        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * Builds a new TimelineModel on every call and returns its target HTML file path.
     */
    fun getFailureOccurredHTMLPath(): String {
        return TimelineModel().getTargetHTMLFilePath()
    }

    /**
     * Each code selects the title, message, button text and logged screen in
     * showSummarizeErrorDialog. SaveError and CreateError share the same texts and differ only in
     * the screen that is logged.
     */
    enum class SummarizeErrorCode {
        CreateError,
        SaveError,
        ShareError
    }

    /**
     * Set by showSummarizeErrorDialog to the code most recently shown.
     */
    private var summarizeErrorCode: SummarizeErrorCode? = null

    /**
     * Share用Bitmap生成
     */
    fun generateSummary(): Bitmap {
        // The blocks are built in top-to-bottom stacking order. Each is a CV_8UC4 Mat no wider
        // than 980 columns, and subjectAnalysisMat is null when image labelling is off. The call
        // throws when a camera, lens or film simulation image cannot be loaded, because those
        // generators apply !! to Utils.imageFileToBitmap.
        val topMat: Mat = generateHeader() // ヘッダ
        val totalMat: Mat = generateTotal() // 合計
        val lowSeparatorMat: Mat = generateSeparator()
        val upperTileMat: Mat = generateTitleMat() // タイトル
        val cameraMat: Mat = generateStillMovieCamerasMat()
        val lensMat: Mat = generateStillMovieLensesMat()
        val fsMat: Mat = generateStillMovieFilmSimulationMat()
        val subjectAnalysisMat: Mat? = generateSubjectAnalysisMat()
        val hashTagMat: Mat = generateHashTagMat() // ハッシュタグ

        // The composite's height is the sum of the block heights and its width is fixed at 980. It
        // starts as opaque white, so narrower blocks such as the 490-column subject analysis panel
        // leave white on their right. Example with no camera, lens or film simulation data and
        // labelling off: 56 + 122 + 1 + 90 + 114 + 114 + 98 + 49 = 644 rows.
        val resultMat = org.opencv.core.Mat(
            topMat.rows() + totalMat.rows() + lowSeparatorMat.rows() + upperTileMat.rows() + cameraMat.rows() + lensMat.rows() + fsMat.rows() + hashTagMat.rows() + (subjectAnalysisMat?.rows() ?: 0),
            980,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
        )

        // TopMat
        var rowOffset = 0
        var colOffset = 0
        // rowRange, colRange and submat return views into resultMat, so copyTo writes straight
        // into the composite. The source and the region must match in size and type, because
        // copyTo otherwise allocates a new Mat for the view and the pixels never reach resultMat.
        topMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + topMat.rows()).colRange(colOffset, colOffset + topMat.cols()))

        // TotalMat
        rowOffset += topMat.rows() // 前のMatの高さを足す
        // Every block is placed at column 0. Horizontal layout happens inside each block, and
        // rowOffset is the running top edge, advanced by each block's height after it is copied.
        colOffset = 0
        totalMat.copyTo(resultMat.submat(Rect(colOffset, rowOffset, totalMat.cols(), totalMat.rows())))

        // LowSeparatorMat
        rowOffset += totalMat.rows() // 前のMatの高さを足す
        colOffset = 0
        lowSeparatorMat.copyTo(resultMat.submat(Rect(colOffset, rowOffset, lowSeparatorMat.cols(), lowSeparatorMat.rows())))

        // UpperTile
        rowOffset += lowSeparatorMat.rows() // 前のMatの高さを足す
        colOffset = 0
        upperTileMat.copyTo(resultMat.submat(Rect(colOffset, rowOffset, upperTileMat.cols(), upperTileMat.rows())))

        // CameraMat
        rowOffset += upperTileMat.rows() // 前のMatの高さを足す
        colOffset = 0
        cameraMat.copyTo(resultMat.submat(Rect(colOffset, rowOffset, cameraMat.cols(), cameraMat.rows())))

        // LensMat
        rowOffset += cameraMat.rows() // 前のMatの高さを足す
        colOffset = 0
        lensMat.copyTo(resultMat.submat(Rect(colOffset, rowOffset, lensMat.cols(), lensMat.rows())))

        // FSMat
        rowOffset += lensMat.rows() // 前のMatの高さを足す
        colOffset = 0
        fsMat.copyTo(resultMat.submat(Rect(colOffset, rowOffset, fsMat.cols(), fsMat.rows())))

        // subjectAnalysisMat
        rowOffset += fsMat.rows() // 前のMatの高さを足す
        colOffset = 0
        // The optional block advances rowOffset only when it exists. Without it, the hashtag
        // footer sits directly under the film simulation block.
        subjectAnalysisMat?.let {
            it.copyTo(resultMat.submat(Rect(colOffset, rowOffset, it.cols(), it.rows())))
            rowOffset += it.rows() // 前のMatの高さを足す
        }

        colOffset = 0
        hashTagMat.copyTo(resultMat.submat(Rect(colOffset, rowOffset, hashTagMat.cols(), hashTagMat.rows())))

        //Matをbitmapにセット
        val bmp = Bitmap.createBitmap(980, resultMat.rows(), Bitmap.Config.ARGB_8888)
        // matToBitmap requires a bitmap of exactly the Mat's size. The RGBA channels of the Mat
        // map onto the ARGB_8888 pixels.
        org.opencv.android.Utils.matToBitmap(resultMat, bmp)
        return bmp
    }

    /**
     * Share画像ヘッダ生成
     */
    private fun generateHeader(): org.opencv.core.Mat {
        // Builds the 56-row header band on a solid fill. The icon, title, divider and tagline are
        // placed left to right with a running colOffset, while the date and sync icon are anchored
        // to the right edge.
        val resultMat = org.opencv.core.Mat(
            56,
            980,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(17.0, 17.0, 17.0, 255.0)
        )

        // アプリアイコン
        val iconXapp: Bitmap = getIconBitmap(R.drawable.icon_xapp_48px, 48, 48, isXAppIcon = true)
        // bmpToMat resizes the icon to exactly 48x48. Copied at row 4 and column 16, it leaves 4
        // rows above and below it in the 56-row band.
        val iconMat = bmpToMat(iconXapp, 48, 48)

        var rowOffset = 4
        var colOffset = 16
        iconMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + iconMat.rows()).colRange(colOffset, colOffset + iconMat.cols()))

        // レポートタイトル
        rowOffset = 14
        // The title starts at column 16 + 48 + 8 = 72.
        colOffset += iconMat.cols() + (16 - 8)
        val summarizeTitleString = MainApplication.context.getString(R.string._32_03_001)
        // Width 0 makes getTextBitmap size the bitmap to the measured text. typeFace 1 selects the
        // bold default typeface, since Typeface.BOLD is 1.
        val summarizeTitleBitmap: Bitmap = getTextBitmap(summarizeTitleString, 0, 24f, MainApplication.context.getColor(R.color.common_white), MainApplication.context.getColor(R.color.common_background_balck), 1, 0, Paint.Align.LEFT)
        val summarizeTitleMat = org.opencv.core.Mat()
        // bitmapToMat reallocates the destination with the bitmap's size and RGBA layout, so the
        // copy region below follows the text bitmap's own size.
        org.opencv.android.Utils.bitmapToMat(summarizeTitleBitmap, summarizeTitleMat)
        summarizeTitleMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + summarizeTitleMat.rows()).colRange(colOffset, colOffset + summarizeTitleMat.cols()))

        // 仕切り線
        rowOffset = 18
        colOffset += summarizeTitleMat.cols() + 16
        // A vertical rule 20 rows tall and 2 columns wide, covering rows 18 to 38 and placed 16
        // columns after the title.
        val dividerMat = org.opencv.core.Mat(20, 2, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(102.0, 102.0, 102.0, 255.0))
        dividerMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + dividerMat.rows()).colRange(colOffset, colOffset + dividerMat.cols()))

        // taglineテキスト
        rowOffset = 14
        colOffset += dividerMat.cols() + 16
        val taglineString = MainApplication.context.getString(R.string._32_03_002)
        // The tagline bitmap runs from its start column to the right edge (980 - colOffset) and is
        // ellipsized there. The date and sync icon drawn after it overwrite its right end, so
        // their copies must stay after this one.
        val taglineBitmap: Bitmap = getTextBitmap(taglineString, 980 - colOffset, 24f, MainApplication.context.getColor(R.color.common_white), MainApplication.context.getColor(R.color.common_background_balck), 1, 0, Paint.Align.LEFT)
        val taglineMat = org.opencv.core.Mat()
        org.opencv.android.Utils.bitmapToMat(taglineBitmap, taglineMat)
        taglineMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + taglineMat.rows()).colRange(colOffset, colOffset + taglineMat.cols()))

        // 最終更新時間テキスト
        rowOffset = 21
        val updateDateBitmap: Bitmap = getTextBitmap(Utils.getDisplayDate(activityDateInfo.value), 0, 12f, Color.parseColor("#FFEBEBEB"), MainApplication.context.getColor(R.color.common_background_balck), 0, FontWeight.Normal.weight, Paint.Align.LEFT)
        val updateDateMat = org.opencv.core.Mat()
        org.opencv.android.Utils.bitmapToMat(updateDateBitmap, updateDateMat)
        // Right-aligned: the date's last column is 964, which leaves 16 columns of margin on the
        // right.
        updateDateMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + updateDateMat.rows()).colRange(964 - updateDateMat.cols(), 964))

        // ログアイコン
        rowOffset = 19
        val logIconBitmap: Bitmap =
            getIconBitmap(R.drawable.icon_log_sync, 18, 18, isLogSyncIcon = true)
        val logIconMat = bmpToMat(logIconBitmap, 18, 18)
        // The 18x18 sync icon ends at 960 - dateWidth, while the date starts at 964 - dateWidth,
        // so a 4-column gap separates them.
        logIconMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + logIconMat.rows()).colRange(960 - updateDateMat.cols() - logIconMat.cols(), 960 - updateDateMat.cols()))

        return resultMat
    }

    /**
     * カメラ/レンズ アイコン及び合計のテキストを出力
     */
    private fun generateTotal(): org.opencv.core.Mat {
        // テキストや隣り合う幅など枠だけ作る
        val width = 980
        // Builds a 122-row white band split into two 490-column halves: the still count on the
        // left and the total movie time on the right. Each half has an icon, a label and a value,
        // all centred in the half.
        val resultMat = org.opencv.core.Mat(
            122,
            width,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
        )

        // カメラアイコン
        var iconWidth = 24
        var iconHeight = 24
        val iconCameraBitmap = getIconBitmap(R.drawable.icon_camera, iconWidth, iconHeight)
        val iconCameraMat = bmpToMat(iconCameraBitmap, iconWidth, iconHeight)
        var rowOffset = 16
        // 233 + 24 / 2 = 245, the centre of the left 490-column half. The movie icon at 723 = 490
        // + 233 is centred the same way in the right half.
        var colOffset = 233
        iconCameraMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + iconCameraMat.rows()).colRange(colOffset, colOffset + iconCameraMat.cols()))

        // 動画アイコン
        iconWidth = 24
        iconHeight = 24
        val iconMovieBitmap = getIconBitmap(R.drawable.icon_movie, iconWidth, iconHeight)
        val iconMovieMat = bmpToMat(iconMovieBitmap, iconWidth, iconHeight)
        rowOffset = 16
        colOffset = 723
        iconMovieMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + iconMovieMat.rows()).colRange(colOffset, colOffset + iconMovieMat.cols()))

        // 静止画枚数
        val stillNum: Long = activityOverviewInfo.value?.shootCount ?: 0

        // 静止画テキストBitmap
        colOffset = 0
        val stillString =
            MainApplication.context.getString(R.string._32_01_003)
        // A width of 490 with CENTER alignment draws the label around x = 245 of its own bitmap.
        // The bitmap is then copied to column 0 or column 490, which centres the label in its
        // half.
        val stillBitmap = getTextBitmap(
            stillString,
            width / 2,
            14f,
            MainApplication.context.getColor(R.color.common_text_grey),
            MainApplication.context.getColor(R.color.common_white),
            0,
            FontWeight.Medium.weight,
            Paint.Align.CENTER
        )
        // bitmapToMat replaces this preallocated Mat with one of the bitmap's size. The copy below
        // uses stillMat.rows() and stillMat.cols(), so it matches either way.
        val stillMat = org.opencv.core.Mat(
            17,
            width / 2,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(
                255.0,
                255.0,
                255.0,
                255.0
            )
        )
        org.opencv.android.Utils.bitmapToMat(stillBitmap, stillMat)
        stillMat.copyTo(resultMat.rowRange(48, 48 + stillMat.rows()).colRange(colOffset, colOffset + stillMat.cols()))

        // 動画テキストBitmap
        colOffset = 490
        val movieString = MainApplication.context.getString(
            R.string._32_01_005
        )
        val movieBitmap = getTextBitmap(
            movieString,
            width / 2,
            14f,
            MainApplication.context.getColor(R.color.common_text_grey),
            MainApplication.context.getColor(R.color.common_white),
            0,
            FontWeight.Medium.weight,
            Paint.Align.CENTER
        )
        val movieMat = org.opencv.core.Mat(
            17,
            width / 2,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(
                255.0,
                255.0,
                255.0,
                255.0
            )
        )
        org.opencv.android.Utils.bitmapToMat(movieBitmap, movieMat)
        movieMat.copyTo(resultMat.rowRange(48, 48 + movieMat.rows()).colRange(colOffset, colOffset + movieMat.cols()))

        // 静止画累計枚数テキスト
        val stillTimeBitmap = getTextBitmap(
            Utils.roundCounterNum(stillNum, 0),
            width / 2,
            28f,
            MainApplication.context.getColor(R.color.common_text_black2),
            MainApplication.context.getColor(R.color.common_white),
            R.font.oswald_medium,
            0,
            Paint.Align.CENTER
        )
        val stillTimeMat = org.opencv.core.Mat(
            41,
            width / 2,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(
                255.0,
                255.0,
                255.0,
                255.0
            )
        )
        org.opencv.android.Utils.bitmapToMat(stillTimeBitmap, stillTimeMat)
        // The values start at row 75, below the labels at row 48. A null overview shows 0 shots
        // and a movie time of 0.
        stillTimeMat.copyTo(resultMat.rowRange(75, 75 + stillTimeMat.rows()).colRange(0, stillTimeMat.cols()))

        // 動画累計時間テキスト
        val movieTimeBitmap = getTextBitmap(
            Utils.convertDisplayTime(activityOverviewInfo.value?.movieTime ?: 0),
            width / 2,
            28f,
            MainApplication.context.getColor(R.color.common_text_black2),
            MainApplication.context.getColor(R.color.common_white),
            R.font.oswald_medium,
            0,
            Paint.Align.CENTER
        )
        val movieTimeMat = org.opencv.core.Mat(41, width / 2, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
        org.opencv.android.Utils.bitmapToMat(movieTimeBitmap, movieTimeMat)
        movieTimeMat.copyTo(resultMat.rowRange(75, 75 + movieTimeMat.rows()).colRange(colOffset, colOffset + movieTimeMat.cols()))

        return resultMat
    }

    /**
     * 低セパレータ生成
     */
    private fun generateSeparator(): org.opencv.core.Mat {
        // A one-row rule across the full 980 columns that separates the totals from the block
        // titles.
        return org.opencv.core.Mat(
            1,
            980,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(235.0, 235.0, 235.0, 255.0)
        )
    }

    /**
     * Share画像ブロックタイトル生成
     */
    private fun generateTitleMat(): org.opencv.core.Mat {
        // Both titles are drawn at row 32: the still title at column 40 and the movie title at
        // column 530 (490 + 40), so each lines up with the 40-column inset of its half.
        val resultMat = org.opencv.core.Mat(
            90,
            980,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
        )

        // 静止画サマリタイトル
        val stillTitleString = MainApplication.context.getString(R.string._32_01_009)
        val stillTitleBitmap: Bitmap = getTextBitmap(stillTitleString, 450, 22f, MainApplication.context.getColor(R.color.common_text_black2), MainApplication.context.getColor(R.color.common_white), 1, 0, Paint.Align.LEFT)
        val stillTitleMat = org.opencv.core.Mat(26, 450, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
        org.opencv.android.Utils.bitmapToMat(stillTitleBitmap, stillTitleMat)
        stillTitleMat.copyTo(resultMat.rowRange(32, 32 + stillTitleMat.rows()).colRange(40, 40 + stillTitleMat.cols()))

        // 動画サマリタイトル
        val movieTitleString = MainApplication.context.getString(R.string._32_01_017)
        val movieTitleBitmap: Bitmap = getTextBitmap(movieTitleString, 450, 22f, MainApplication.context.getColor(R.color.common_text_black2), MainApplication.context.getColor(R.color.common_white), 1, 0, Paint.Align.LEFT)
        val movieTitleMat = org.opencv.core.Mat(26, 450, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
        org.opencv.android.Utils.bitmapToMat(movieTitleBitmap, movieTitleMat)
        movieTitleMat.copyTo(resultMat.rowRange(32, 32 + movieTitleMat.rows()).colRange(530, 530 + movieTitleMat.cols()))

        return resultMat
    }

    /**
     * 静止画/動画 カメラMat生成
     * 左から静止画,動画の順番で並ぶ
     */
    private fun generateStillMovieCamerasMat(): org.opencv.core.Mat {
        // Camera and lens pairs follow one rule. If only one side has data, the other side becomes
        // a no-data panel of the same height so the halves line up; if neither has data, both
        // become default 82-row no-data panels. A null from generateCamerasMat means the list was
        // null or empty.
        var stillMat: org.opencv.core.Mat? = generateCamerasMat(activityStillInfo.value?.numberOfShotsPerCamera)
        var movieMat: org.opencv.core.Mat? =
            generateCamerasMat(activityVideoInfo.value?.recordingTimePerCamera, false)
        if (!(stillMat == null && movieMat == null)) {
            if (stillMat == null && movieMat != null) {
                stillMat = generateNoDataMat(
                    MainApplication.context.getString(R.string._32_01_010),
                    movieMat.rows()
                ) // Cameras Noデータ高さ調整
            } else if (stillMat != null && movieMat == null) {
                movieMat = generateNoDataMat(
                    MainApplication.context.getString(R.string._32_01_010),
                    stillMat.rows()
                ) // Cameras Noデータ高さ調整
            }
        } else {
            stillMat =
                generateNoDataMat(MainApplication.context.getString(R.string._32_01_010), 0) // Cameras Noデータ高さ調整
            movieMat = generateNoDataMat(MainApplication.context.getString(R.string._32_01_010), 0)
        }
        // Adds 32 rows of bottom padding under the taller half. The !! holds because every branch
        // above leaves both Mats non-null.
        val totalHeight = 32 + max(stillMat!!.rows(), movieMat!!.rows())
        val resultMat = org.opencv.core.Mat(
            totalHeight,
            980,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
        )

        // CamerasMat
        var rowOffset = 0
        var colOffset = 0
        stillMat.copyTo(
            resultMat.rowRange(
                rowOffset,
                rowOffset + stillMat.rows()
            ).colRange(colOffset, colOffset + stillMat.cols())
        )

        rowOffset = 0
        // The movie panel starts at column 490, the right half.
        colOffset = 980 / 2
        movieMat.copyTo(
            resultMat.rowRange(
                rowOffset,
                rowOffset + movieMat.rows()
            ).colRange(colOffset, colOffset + movieMat.cols())
        )

        return resultMat
    }

    /**
     * 静止画/動画 レンズMat生成
     * 左から静止画,動画の順番で並ぶ
     */
    private fun generateStillMovieLensesMat(): org.opencv.core.Mat {
        // Same pairing rule as generateStillMovieCamerasMat, using the lens title string for the
        // no-data panels.
        var stillMat: org.opencv.core.Mat? = generateLensesMat(activityStillInfo.value?.numberOfShotsPerLens)
        var movieMat: org.opencv.core.Mat? =
            generateLensesMat(activityVideoInfo.value?.recordingTimePerLens, false)
        if (!(stillMat == null && movieMat == null)) {
            if (stillMat == null && movieMat != null) {
                stillMat = generateNoDataMat(MainApplication.context.getString(R.string._32_01_012), movieMat.rows()) // lens Noデータ高さ調整
            } else if (stillMat != null && movieMat == null) {
                movieMat = generateNoDataMat(MainApplication.context.getString(R.string._32_01_012), stillMat.rows()) // lens Noデータ高さ調整
            }
        } else {
            stillMat = generateNoDataMat(MainApplication.context.getString(R.string._32_01_012), 0) // lens Noデータ高さ調整
            movieMat = generateNoDataMat(MainApplication.context.getString(R.string._32_01_012), 0)
        }
        // Adds the same 32 rows of padding. Both halves are 490 columns wide, so together they
        // fill the 980-column row exactly.
        val totalHeight = 32 + max(stillMat!!.rows(), movieMat!!.rows())
        val resultMat = org.opencv.core.Mat(
            totalHeight,
            980,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
        )

        // LensMat
        var rowOffset = 0
        var colOffset = 0
        stillMat.copyTo(
            resultMat.rowRange(
                rowOffset,
                rowOffset + stillMat.rows()
            ).colRange(colOffset, colOffset + stillMat.cols())
        )

        rowOffset = 0
        colOffset = 980 / 2
        movieMat.copyTo(
            resultMat.rowRange(
                rowOffset,
                rowOffset + movieMat.rows()
            ).colRange(colOffset, colOffset + movieMat.cols())
        )

        return resultMat
    }

    /**
     * Share画像Noデータ生成
     */
    private fun generateNoDataMat(title: String, cmpMatHeight: Int): org.opencv.core.Mat {
        // テキストや隣り合う幅など枠だけ作る
        val width = 490
        // With cmpMatHeight 0 the panel is 82 rows tall and the no-data text sits at the top of a
        // 17-row area under the 33-row title. Otherwise the panel takes the given height and the
        // area under the title is height - 33 rows, with the text centred vertically in it.
        // Example: cmpMatHeight 129 gives a 96-row area, and a 19-row text bitmap starts (96 - 19)
        // / 2 = 38 rows into it.
        var height = 82
        var offset = 17
        if (cmpMatHeight != 0) {
            height = cmpMatHeight
            offset = height - 33
        }
        val resultMat = org.opencv.core.Mat(
            height,
            width,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
        )

        // Casmeras/Lenses/FilmSimulation タイトル
        val titleBitmap: Bitmap = getTextBitmap(title, 450, 14f, MainApplication.context.getColor(R.color.common_text_grey), MainApplication.context.getColor(R.color.common_white), 0, FontWeight.Medium.weight, Paint.Align.LEFT)
        // The no-data area always starts at row 33, whatever height the title bitmap has after
        // bitmapToMat replaces this Mat.
        val titleMat = org.opencv.core.Mat(33, 450, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
        org.opencv.android.Utils.bitmapToMat(titleBitmap, titleMat)
        titleMat.copyTo(resultMat.rowRange(0, titleMat.rows()).colRange(40, 40 + titleMat.cols()))

        // Nodataテキスト
        val noDataString = MainApplication.context.getString(R.string._31_01_082)
        // The text bitmap is 410 columns wide and CENTER-aligned, matching the 410-column area
        // (490 - 80) it is copied into, so the text is horizontally centred in that area.
        val noDataBitmap: Bitmap = getTextBitmap(noDataString, 410, 14f, Color.parseColor("#FF9D9D9D"), MainApplication.context.getColor(R.color.common_white), 0, FontWeight.Medium.weight, Paint.Align.CENTER)
        val noDataMat = org.opencv.core.Mat()
        org.opencv.android.Utils.bitmapToMat(noDataBitmap, noDataMat)

        // タイトル下の領域にNodataテキストを配置
        val noDataBackRectMat = org.opencv.core.Mat(offset, width - 80, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
        var heightOffset = 0
        if (cmpMatHeight != 0) {
            heightOffset = (offset - noDataMat.rows()) / 2
        }
        noDataMat.copyTo(
            noDataBackRectMat.rowRange(heightOffset, heightOffset + noDataMat.rows())
                .colRange(0, noDataMat.cols())
        )
        // The area is placed at row 33 and column 40, so its 410 columns end at 450 and leave a
        // 40-column inset on both sides of the 490-column panel.
        noDataBackRectMat.copyTo(
            resultMat.rowRange(33, 33 + noDataBackRectMat.rows())
                .colRange(40, 40 + noDataBackRectMat.cols())
        )

        return resultMat
    }

    /**
     * 静止画/動画Share画像カメラMat生成
     */
    private fun generateCamerasMat(cameraInfoList: List<RecordingTimePerCamera>?, isStill: Boolean = true): org.opencv.core.Mat? {
        // テキストや隣り合う幅など枠だけ作る
        if (cameraInfoList == null || cameraInfoList.isEmpty()) {
            return null
        } else {

            // Height reserves 17 rows plus 56 per camera, plus another 56 for each camera with a
            // non-zero rollValue, because each of those gets an extra roll row. Example: two
            // cameras, one with a roll value, give 17 + 112 + 56 = 185 rows. With n cameras and k
            // roll rows, the last bar ends at row 56 * (n + k) + 16, inside the total.
            val usedCameraCount = cameraInfoList.size
            val rollValueNonZeroCount: Int = (cameraInfoList.filter { it.rollValue != 0L }).count()
            val resultMat = org.opencv.core.Mat(
                17 + (56 * usedCameraCount) + (56 * rollValueNonZeroCount),
                490,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )

            // Casmeras/Lenses/FilmSimulation タイトル
            val titleBitmap: Bitmap = getTextBitmap(
                MainApplication.context.getString(R.string._32_01_010),
                450,
                14f,
                MainApplication.context.getColor(R.color.common_text_grey),
                MainApplication.context.getColor(R.color.common_white),
                0,
                FontWeight.Medium.weight,
                Paint.Align.LEFT
            )
            val titleMat = org.opencv.core.Mat(
                33,
                450,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )
            org.opencv.android.Utils.bitmapToMat(titleBitmap, titleMat)
            titleMat.copyTo(
                resultMat.rowRange(
                    0,
                    titleMat.rows()
                ).colRange(40, 40 + titleMat.cols())
            )


            // カメラ
            val resultList: List<RecordingTimePerCamera> = cameraInfoList.sortedByDescending { it.value }
            // Cameras are drawn largest value first, but the roll scale is taken from the largest
            // rollValue among all cameras.
            val matchRollValueInfo = cameraInfoList.maxByOrNull { it.rollValue }
            val matchRollValue: Long? = matchRollValueInfo?.rollValue ?: 0
            // ratio is null when no camera has a positive rollValue, and then no roll rows are
            // drawn. Otherwise its maxVal and minVal are passed to getLogarithmicRatioFromBaseVal
            // for every roll bar.
            val ratio: UiUtils.BarGraphValue? = matchRollValue?.let {
                if (it > 0) {
                    UiUtils.getLogarithmicRatio(it, null, UiUtils.MediaType.Photo)
                } else {
                    null
                }
            }
            // Counts the roll rows already placed. Each one pushes the following cameras 56 rows
            // further down.
            var filmRollNonZeroCount = 0 // filmRollが0以外の要素をカウント
            resultList.forEachIndexed { index, recordingTimePerCameraInfo ->
                // 撮影回数またはrecording time
                val name: String =
                    if (isStill) {
                        // Still entries show value as a count, and video entries show the same
                        // field formatted as a duration.
                        Utils.roundCounterNum(recordingTimePerCameraInfo.value, 0)
                    } else {
                        Utils.convertDisplayTime(recordingTimePerCameraInfo.value)
                    }

                // The fallback text is used when the display name is "Unknown". Otherwise the
                // label is the display name prefixed by one of two fixed strings, chosen from the
                // xAppSupportVersion of the CameraInfoModel entry.
                var cameraName = MainApplication.context.resources.getString(R.string._32_01_067)
                if (recordingTimePerCameraInfo.cameraDisplayName != "Unknown") {
                    val cameraTmp =
                        CameraInfoModel.getCameraModelInfo(recordingTimePerCameraInfo.cameraName)
                    val prefix = if (cameraTmp?.xAppSupportVersion == "OtherApp") {
                        "X half"
                    } else {
                        "FUJIFILM"
                    }
                    cameraName = "$prefix ${recordingTimePerCameraInfo.cameraDisplayName}"
                }

                // カメラアイコン
                val cameraIconBitmap: Bitmap = Utils.imageFileToBitmap(
                    recordingTimePerCameraInfo.cameraImagePath,
                    56,
                    40
                )!!
                // The !! above throws when the camera image cannot be loaded, which aborts the
                // whole summary. The asImageBitmap and asAndroidBitmap calls pass the same Android
                // bitmap on, and bmpToMat scales it to 56x40.
                val cameraIconMat = bmpToMat(cameraIconBitmap.asImageBitmap().asAndroidBitmap(), 56, 40)

                // 撮影枚数
                val nameColor: Int =
                    if (isStill) Color.rgb(244, 68, 0) else Color.rgb(60, 107, 203)
                // Width 0 with RIGHT alignment sizes the bitmap to the text and draws the text
                // ending at the bitmap's right edge.
                val cameraTimeBitmap: Bitmap =
                    getTextBitmap(
                        name,
                        0,
                        20f,
                        nameColor,
                        MainApplication.context.getColor(R.color.common_white),
                        R.font.oswald_medium,
                        0,
                        Paint.Align.RIGHT
                    )

                // bitmapToMat replaces this Mat, so its column count becomes the measured text
                // width t that sizes the name text next.
                val cameraTimeMat = org.opencv.core.Mat(30, 67, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))

                org.opencv.android.Utils.bitmapToMat(cameraTimeBitmap, cameraTimeMat)

                // カメラテキスト
                val cameraBitmap: Bitmap = getTextBitmap(cameraName, 330 - cameraTimeMat.cols(), 16f, MainApplication.context.getColor(R.color.common_text_black2), MainApplication.context.getColor(R.color.common_white), R.font.oswald_medium, 0, Paint.Align.LEFT)

                // The name text is 330 - t columns wide. With the name at column 112 and an
                // 8-column gap, the count ends at 112 + (330 - t) + 8 + t = 450, the right inset
                // of the 490-column panel.
                val cameraMat = org.opencv.core.Mat(24, 263, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
                org.opencv.android.Utils.bitmapToMat(cameraBitmap, cameraMat)

                // バーグラフ
                val colorBar: org.opencv.core.Scalar = if (isStill) org.opencv.core.Scalar(244.0, 68.0, 0.0, 255.0) else org.opencv.core.Scalar(60.0, 107.0, 203.0, 255.0)
                // Scalar channels follow the RGBA order that bitmapToMat produces, so this bar has
                // the same colour as the nameColor text. Bar width is 338 * usage, truncated; for
                // example, usage 0.5 gives 169 columns.
                val colorBarMat = org.opencv.core.Mat(4, (338.0f * recordingTimePerCameraInfo.usage).toInt(), org.opencv.core.CvType.CV_8UC4, colorBar)

                // ========Mat合体処理========

                // CamerasMat
                val rowOffset = (56 * index) + (56 * filmRollNonZeroCount)
                // Inside each 56-row slot the icon sits at +33, the name at +39, the value at +37
                // and the bar at +68. The first 33 rows of the panel hold the title.
                var colOffset = 0
                cameraIconMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 33,
                        rowOffset + 33 + cameraIconMat.rows()
                    ).colRange(40, 40 + cameraIconMat.cols())
                )

                // The name column is 56 (the icon width) + 56 = 112, and the bar starts at the
                // same column.
                colOffset += cameraIconMat.cols() + 56
                cameraMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 39,
                        rowOffset + 39 + cameraMat.rows()
                    ).colRange(colOffset, colOffset + cameraMat.cols())
                )

                colOffset += cameraMat.cols() + 8
                cameraTimeMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 37,
                        rowOffset + 37 + cameraTimeMat.rows()
                    ).colRange(colOffset, colOffset + cameraTimeMat.cols())
                )

                colOffset = cameraIconMat.cols() + 56
                colorBarMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 68,
                        rowOffset + 68 + colorBarMat.rows()
                    ).colRange(colOffset, colOffset + colorBarMat.cols())
                )
                // A roll row goes into the next 56-row slot (rowOffset + 56) with the same inner
                // offsets. The counter is increased here, so cameras after this one start below
                // the roll row.
                if (recordingTimePerCameraInfo.rollValue != 0L && ratio != null) {
                    filmRollNonZeroCount += 1
                    // A blank 40x56 block in the icon position keeps the roll row's columns
                    // aligned with the camera row above it.
                    val rollIconMat = org.opencv.core.Mat(
                        40,
                        56,
                        org.opencv.core.CvType.CV_8UC4,
                        org.opencv.core.Scalar(
                            255.0,
                            255.0,
                            255.0,
                            255.0
                        )
                    ) // アイコン位置の余白
                    val rollTimeBitmap = getTextBitmap(
                        Utils.roundCounterNum(recordingTimePerCameraInfo.rollValue, 0),
                        0,
                        20f,
                        Color.rgb(10, 190, 6),
                        MainApplication.context.getColor(R.color.common_white),
                        R.font.oswald_medium,
                        0,
                        Paint.Align.RIGHT
                    ) // ロールサイズテキスト
                    val rollTimeMat = org.opencv.core.Mat()
                    org.opencv.android.Utils.bitmapToMat(rollTimeBitmap, rollTimeMat)
                    val rollSizeIcon =
                        getIconBitmap(
                            R.drawable.icon_filmroll_still,
                            20,
                            20,
                            isFilmCameraIcon = true
                        )
                    val rollSizeIconMat = bmpToMat(rollSizeIcon, 20, 20)
                    // The label width leaves room for the roll count t, the 20-column roll icon
                    // and a 4-column gap. The count spans 450 - t to 450, the icon 426 - t to 446
                    // - t, and the label, starting at 112, ends at 418 - t.
                    val rollTextBitmap = getTextBitmap(
                        MainApplication.context.getString(R.string._32_01_014),
                        330 - rollTimeMat.cols() - rollSizeIconMat.cols() - 4,
                        14f,
                        MainApplication.context.getColor(R.color.common_text_black2),
                        MainApplication.context.getColor(R.color.common_white),
                        0,
                        FontWeight.Medium.weight,
                        Paint.Align.LEFT
                    ) // ロールテキスト
                    val rollTextMat = org.opencv.core.Mat(24, 263,
                        org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(
                            255.0,
                            255.0,
                            255.0,
                            255.0
                        )
                    )
                    org.opencv.android.Utils.bitmapToMat(rollTextBitmap, rollTextMat)

                    // The Float returned for this camera's rollValue, measured against
                    // ratio.maxVal and ratio.minVal, becomes the fraction of 338 columns used for
                    // the roll bar.
                    val rollSizeRatio: Float =
                        UiUtils.getLogarithmicRatioFromBaseVal(
                            currentValue = recordingTimePerCameraInfo.rollValue,
                            maxValue = ratio.maxVal,
                            minValue = ratio.minVal
                        )
                    // 0割合防止
                    val ratioMinFilter = max(rollSizeRatio, 0.01f)
                    // The 0.01 floor keeps every roll bar at least 3 columns wide (338 * 0.01 =
                    // 3.38, truncated to 3).
                    val rollBarColorBarMat = org.opencv.core.Mat(
                        4,
                        (338.0f * ratioMinFilter).toInt(),
                        org.opencv.core.CvType.CV_8UC4,
                        org.opencv.core.Scalar(10.0, 190.0, 6.0, 255.0)
                    )

                    // ロール行は次の行に配置
                    colOffset = 0
                    rollIconMat.copyTo(
                        resultMat.rowRange(
                            rowOffset + 56 + 33,
                            rowOffset + 56 + 33 + rollIconMat.rows()
                        ).colRange(40, 40 + rollIconMat.cols())
                    )

                    colOffset += rollIconMat.cols() + 56
                    rollTextMat.copyTo(
                        resultMat.rowRange(
                            rowOffset + 56 + 39,
                            rowOffset + 56 + 39 + rollTextMat.rows()
                        ).colRange(colOffset, colOffset + rollTextMat.cols())
                    )

                    rollTimeMat.copyTo(
                        resultMat.rowRange(
                            rowOffset + 56 + 37,
                            rowOffset + 56 + 37 + rollTimeMat.rows()
                        ).colRange(450 - rollTimeMat.cols(), 450)
                    )
                    rollSizeIconMat.copyTo(
                        resultMat.rowRange(
                            rowOffset + 56 + 37,
                            rowOffset + 56 + 37 + rollSizeIconMat.rows()
                        )
                            .colRange(450 - rollTimeMat.cols() - 4 - rollSizeIconMat.cols(), 450 - rollTimeMat.cols() - 4)
                    )

                    rollBarColorBarMat.copyTo(
                        resultMat.rowRange(
                            rowOffset + 56 + 68,
                            rowOffset + 56 + 68 + rollBarColorBarMat.rows()
                        ).colRange(colOffset, colOffset + rollBarColorBarMat.cols())
                    )
                }
            }
            return resultMat
        }
    }

    /**
     * 静止画/動画Share画像レンズMat生成
     */
    private fun generateLensesMat(lensInfoList: List<RecordingTimePerLens>?, isStill: Boolean = true): org.opencv.core.Mat? {
        // テキストや隣り合う幅など枠だけ作る
        if (lensInfoList == null || lensInfoList.isEmpty()) {
            return null
        } else {
            // Lenses have no roll rows, so the height is 17 + 56 per lens. For example, three
            // lenses give 185 rows, and the last bar ends at 56 * 2 + 72 = 184.
            val usedLensCount = lensInfoList.size
            val resultMat = org.opencv.core.Mat(
                17 + (56 * usedLensCount),
                490,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )

            // Casmeras/Lenses/FilmSimulation タイトル
            val titleBitmap: Bitmap =
                getTextBitmap(
                    MainApplication.context.getString(R.string._32_01_012),
                    450,
                    14f,
                    MainApplication.context.getColor(R.color.common_text_grey),
                    MainApplication.context.getColor(R.color.common_white),
                    0,
                    FontWeight.Medium.weight,
                    Paint.Align.LEFT
                )
            // bitmapToMat replaces this Mat with the title bitmap's size, so only the bitmap's own
            // rows are copied into the panel.
            val titleMat = org.opencv.core.Mat(
                106,
                450,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )
            org.opencv.android.Utils.bitmapToMat(titleBitmap, titleMat)
            titleMat.copyTo(
                resultMat.rowRange(
                    0,
                    titleMat.rows()
                ).colRange(40, 40 + titleMat.cols())
            )


            // レンズ
            val resultList: List<RecordingTimePerLens> =
                lensInfoList.sortedByDescending { it.value }
            // Uses the same slot layout as generateCamerasMat: rowOffset is 56 * index, with the
            // icon at +33, the name at +39, the value at +37 and the bar at +68.
            resultList.forEachIndexed { index, recordingTimePerLensInfo ->
                // 撮影回数またはrecording time
                var name: String =
                    if (isStill) {
                        Utils.roundCounterNum(recordingTimePerLensInfo.value, 0)
                    } else {
                        Utils.convertDisplayTime(recordingTimePerLensInfo.value)
                    }

                var lensName =
                    MainApplication.context.resources.getString(R.string._32_01_067)
                if (recordingTimePerLensInfo.lensDisplayName != "Unknown") {
                    // A known lens is shown through the _31_02_026 format string with its display
                    // name as the argument. "Unknown" falls back to the same text as unknown
                    // cameras.
                    lensName = Utils.formatCustom(
                        MainApplication.context.resources.getString(R.string._31_02_026),
                        recordingTimePerLensInfo.lensDisplayName
                    )
                }

                // レンズアイコン
                val lensIconBitmap: Bitmap = Utils.imageFileToBitmap(
                    recordingTimePerLensInfo.lensImagePath,
                    56,
                    40
                )!!
                // The !! on imageFileToBitmap throws if the lens image cannot be loaded, which
                // aborts the summary.
                val lensIconMat = bmpToMat(
                    lensIconBitmap.asImageBitmap().asAndroidBitmap(),
                    56,
                    40
                )

                // 撮影枚数
                val nameColor: Int =
                    if (isStill) Color.rgb(244, 68, 0) else Color.rgb(60, 107, 203)
                val lensTimeBitmap: Bitmap =
                    getTextBitmap(
                        name,
                        0,
                        20f,
                        nameColor,
                        MainApplication.context.getColor(R.color.common_white),
                        R.font.oswald_medium,
                        0,
                        Paint.Align.RIGHT
                    )

                val lensTimeMat = org.opencv.core.Mat(30, 67, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))

                org.opencv.android.Utils.bitmapToMat(lensTimeBitmap, lensTimeMat)

                // レンズテキスト
                val lensBitmap: Bitmap =
                    getTextBitmap(
                        lensName,
                        330 - lensTimeMat.cols(),
                        16f,
                        MainApplication.context.getColor(R.color.common_text_black2),
                        MainApplication.context.getColor(R.color.common_white),
                        R.font.oswald_medium,
                        0,
                        Paint.Align.LEFT
                    )

                // As with cameras, the name text is 330 - t columns wide, so the value text ends
                // at column 450.
                val lensMat = org.opencv.core.Mat(24, 263, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
                org.opencv.android.Utils.bitmapToMat(lensBitmap, lensMat)

                // バーグラフ
                val colorBar: org.opencv.core.Scalar = if (isStill) org.opencv.core.Scalar(244.0, 68.0, 0.0, 255.0) else org.opencv.core.Scalar(60.0, 107.0, 203.0, 255.0)
                val colorBarMat = org.opencv.core.Mat(4, (338f * recordingTimePerLensInfo.usage).toInt(), org.opencv.core.CvType.CV_8UC4, colorBar)

                // ========Mat合体処理========

                // LensesMat
                val rowOffset = 56 * index
                var colOffset = 0
                lensIconMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 33,
                        rowOffset + 33 + lensIconMat.rows()
                    ).colRange(40, 40 + lensIconMat.cols())
                )

                colOffset += lensIconMat.cols() + 56
                lensMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 39,
                        rowOffset + 39 + lensMat.rows()
                    ).colRange(colOffset, colOffset + lensMat.cols())
                )

                colOffset += lensMat.cols() + 8
                lensTimeMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 37,
                        rowOffset + 37 + lensTimeMat.rows()
                    ).colRange(colOffset, colOffset + lensTimeMat.cols())
                )

                colOffset = lensIconMat.cols() + 56
                colorBarMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 68,
                        rowOffset + 68 + colorBarMat.rows()
                    ).colRange(colOffset, colOffset + colorBarMat.cols())
                )

            }
            return resultMat
        }
    }

    /**
     * 静止画/動画Share画像 FilmSimulation Mat生成
     */
    private fun generateStillMovieFilmSimulationMat(): org.opencv.core.Mat {
        // In the film simulation pair, a missing side becomes a no-data panel 16 rows shorter than
        // the other side, and the pair gets 16 rows of bottom padding instead of 32. Each
        // generator returns null for a null or empty list, and also when every entry is zero.
        var stillMat: org.opencv.core.Mat? = generateStillFilmSimulationMat(activityStillInfo.value?.shootingInformationForEachFilmSimulation)
        var movieMat: org.opencv.core.Mat? = generateMovieFilmSimulationMat(activityVideoInfo.value?.recordingInformationForEachFilmSimulation)
        if (!(stillMat == null && movieMat == null)) {
            if (stillMat == null && movieMat != null) {
                stillMat = generateNoDataMat(
                    MainApplication.context.getString(R.string._32_01_081),
                    movieMat.rows() - 16
                ) // film sumulation Noデータ高さ調整
            } else if (stillMat != null && movieMat == null) {
                movieMat = generateNoDataMat(
                    MainApplication.context.getString(R.string._32_01_081),
                    stillMat.rows() - 16
                ) // film sumulation Noデータ高さ調整
            }
        } else {
            stillMat =
                generateNoDataMat(MainApplication.context.getString(R.string._32_01_081), 0) // film sumulation Noデータ高さ調整
            movieMat = generateNoDataMat(MainApplication.context.getString(R.string._32_01_081), 0)
        }
        // The !! holds because each branch above leaves both Mats non-null.
        val totalHeight = 16 + max(stillMat!!.rows(), movieMat!!.rows())
        val resultMat = org.opencv.core.Mat(
            totalHeight,
            980,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
        )
        var rowOffset = 0
        var colOffset = 0
        stillMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + stillMat.rows()).colRange(colOffset, colOffset + stillMat.cols()))
        rowOffset = 0
        colOffset = 980 / 2
        movieMat.copyTo(resultMat.rowRange(rowOffset, rowOffset + movieMat.rows()).colRange(colOffset, colOffset + movieMat.cols()))
        return resultMat
    }

    /**
     * Returns null only when image labelling is off, which removes the block from the summary.
     * Otherwise a block is always produced: a no-data panel when still info is null, when the list
     * is null or empty, or when the first entry's count is 0. The first entry's count is the
     * denominator for every bar. The panel is 490 columns wide and fills the left half of the
     * summary.
     */
    private fun generateSubjectAnalysisMat(): org.opencv.core.Mat? {
        if (!(AppSettingRepository.appSettingInfoRepository.imageLabelFlag)) {
            return null
        }

        activityStillInfo.value?.let { stillInfo ->
            val subjectAnalysisResults: List<SubjectAnalysisResultAP>? = stillInfo.subjectAnalysisResults
            if (subjectAnalysisResults == null || subjectAnalysisResults.isEmpty()) {
                return generateNoDataMat(MainApplication.context.getString(R.string._32_01_080), 0) // No Data
            }
            val totalCount: Int = subjectAnalysisResults[0].count
            if (totalCount == 0) {
                return generateNoDataMat(MainApplication.context.getString(R.string._32_01_080), 0) // No Data
            }

            // Height is 49 rows plus 56 per entry with a positive count. Each bar sits at
            // rowOffset + 63, so the last one ends at row 56 * (relevantCount - 1) + 67, inside
            // the total.
            val relevantCount: Int = subjectAnalysisResults.count { it.count > 0 }
            val resultMat = org.opencv.core.Mat(
                49 + (56 * relevantCount),
                490,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )

            // タイトル
            val titleBitmap: Bitmap =
                getTextBitmap(
                    MainApplication.context.getString(R.string._32_01_080),
                    450,
                    14f,
                    MainApplication.context.getColor(R.color.common_text_grey),
                    MainApplication.context.getColor(R.color.common_white),
                    0,
                    FontWeight.Medium.weight,
                    Paint.Align.LEFT
                )
            // bitmapToMat replaces this Mat with the 450-column title bitmap, so the copy spans
            // columns 40 to 490.
            val titleMat = org.opencv.core.Mat(
                33,
                940,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )
            org.opencv.android.Utils.bitmapToMat(titleBitmap, titleMat)
            titleMat.copyTo(
                resultMat.rowRange(
                    0,
                    titleMat.rows()
                ).colRange(40, 40 + titleMat.cols())
            )

            var rowIndex = 0
            for (subjectAnalysisResult: SubjectAnalysisResultAP in subjectAnalysisResults) {
                // レコードが0のものを飛ばす
                if (subjectAnalysisResult.count == 0) {
                    continue
                }

                var iconMat: org.opencv.core.Mat? = null
                // Entries without an iconId get no icon. Icons are flattened onto white because
                // copyTo copies pixels without blending, so transparent pixels would otherwise be
                // carried into the panel.
                subjectAnalysisResult.iconId?.let {
                    val subjectIconAlphaToWhite: Bitmap =
                        convertAlphaToWhite(getIconBitmap(it, 56, 40))
                    iconMat = bmpToMat(subjectIconAlphaToWhite, 56, 40)
                }

                // A null subjectNameId gives an empty name.
                val subjectName: String = subjectAnalysisResult.subjectNameId?.let {
                    MainApplication.context.getString(it)
                } ?: ""
                // The name bitmap is 338 columns wide and replaces the preallocated subjectMat, so
                // it lands at columns 104 to 442.
                val subjectBitmap: Bitmap = getTextBitmap(subjectName, 338, 16f,
                    MainApplication.context.getColor(R.color.common_text_black2),
                    MainApplication.context.getColor(R.color.common_white),
                    0,
                    FontWeight.Bold.weight,
                    Paint.Align.LEFT)
                val subjectMat = org.opencv.core.Mat(24, 263, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
                org.opencv.android.Utils.bitmapToMat(subjectBitmap, subjectMat)

                // バーグラフ
                val barValue: Float = subjectAnalysisResult.count.toFloat().div(totalCount.toFloat()).let {
                    // Each bar is count / totalCount of 346 columns, with a 4-column minimum.
                    // Example: count 30 of 120 gives 0.25 * 346 = 86.5, which rounds to 87; count
                    // 1 of 1000 gives 0.346, which is raised to 4.
                    if (it * 346f < 4f) {
                        4f
                    } else {
                            (346f * it)
                        }
                }
                val colorBar: org.opencv.core.Scalar = org.opencv.core.Scalar(244.0, 68.0, 0.0, 255.0)
                val colorBarMat = org.opencv.core.Mat(4, barValue.roundToInt(), org.opencv.core.CvType.CV_8UC4, colorBar)

                // ========Mat合体処理========

                val rowOffset = 56 * rowIndex
                // rowIndex advances only for drawn entries, so skipped zero-count entries leave no
                // gap.
                rowIndex += 1

                // アイコン
                var colOffset = 0
                iconMat?.let {
                    it.copyTo(
                        resultMat.rowRange(
                            rowOffset + 33,
                            rowOffset + 33 + it.rows()
                        ).colRange(colOffset + 40, colOffset + 40 + it.cols())
                    )
                }

                // 被写体名
                colOffset += 104
                subjectMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 39,
                        rowOffset + 39 + subjectMat.rows()
                    ).colRange(colOffset, colOffset + subjectMat.cols())
                )

                // バーグラフ
                colOffset = 104
                colorBarMat.copyTo(
                    resultMat.rowRange(
                        rowOffset + 49 + 14,
                        rowOffset + 49 + 14 + colorBarMat.rows()
                    ).colRange(colOffset, colOffset + colorBarMat.cols())
                )

            }
            return resultMat
        }

        // Reached when activityStillInfo holds no value.
        return generateNoDataMat(MainApplication.context.getString(R.string._32_01_080), 0) // No Data
    }

    /**
     * 静止画Share画像 FilmSimulationMat生成
     */
    private fun generateStillFilmSimulationMat(stillFilmSimulationInfoList: List<ShootingInformationForEachFilmSimulation>?): org.opencv.core.Mat? {
        if (stillFilmSimulationInfoList == null || stillFilmSimulationInfoList.isEmpty()) {
            return null
        } else {

            // Lays the entries out in a grid of four cells per row, each cell 102 columns wide and
            // 136 rows tall, below a 33-row title. The number of rows is ceil(non-zero entries /
            // 4). Example: 6 entries, one with shootNum 0, give ceil(5 / 4) = 2 rows and a height
            // of 33 + 272 = 305.
            val usedStillFilmSimulationCount = stillFilmSimulationInfoList.size
            var noUseCount =
                stillFilmSimulationInfoList.count { it.shootNum == 0L } // 撮影枚数0のレコードは飛ばす
            val aspectSize: Int =
                (ceil((usedStillFilmSimulationCount - noUseCount).toDouble() / 4.0)).toInt()
            val width = 490
            val resultMat = org.opencv.core.Mat(
                33 + (136 * aspectSize),
                width,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )

            // Casmeras/Lenses/FilmSimulation タイトル
            val titleBitmap: Bitmap =
                getTextBitmap(
                    MainApplication.context.getString(R.string._32_01_081),
                    450,
                    14f,
                    MainApplication.context.getColor(R.color.common_text_grey),
                    MainApplication.context.getColor(R.color.common_white),
                    0,
                    FontWeight.Medium.weight,
                    Paint.Align.LEFT
                )
            val titleMat = org.opencv.core.Mat(
                33,
                450,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )
            org.opencv.android.Utils.bitmapToMat(titleBitmap, titleMat)
            titleMat.copyTo(
                resultMat.rowRange(
                    0,
                    titleMat.rows()
                ).colRange(40, 40 + titleMat.cols())
            )

            var rowPlacement = 0 // 画像行配置位置
            var colPlacement = 0 // 画像列配置位置
            // totalStill adds up the drawn shot counts. If it stays 0, the built Mat is dropped
            // and null is returned, and the caller uses a no-data panel instead.
            var totalStill = 0L

            for (stillFilmSimulationInfo in stillFilmSimulationInfoList) {
                // 撮影枚数 0のFilmSimulationを飛ばす
                if (stillFilmSimulationInfo.shootNum == 0L) {
                    continue
                }
                totalStill += stillFilmSimulationInfo.shootNum

                val simulationImagePath =
                    stillFilmSimulationInfo.filmSimulationEnableImagePath

                // 撮影枚数
                val shootingNum = Utils.roundCounterNum(stillFilmSimulationInfo.shootNum, 0)
                val shootingNumNameColor: Int = MainApplication.context.getColor(R.color.common_text_black2)
                val shootNumTextBitmap: Bitmap = getTextBitmap(shootingNum, 66, 16f, shootingNumNameColor, MainApplication.context.getColor(R.color.common_white), R.font.oswald_medium, 0, Paint.Align.LEFT)
                val shootNumTextMat = org.opencv.core.Mat(24, 66, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
                org.opencv.android.Utils.bitmapToMat(shootNumTextBitmap, shootNumTextMat)
                // Cameraアイコン
                val cameraIconBitmap: Bitmap = getIconBitmap(R.drawable.icon_camera, 16, 16, isFSIcon = true)
                val cameraIconMat = bmpToMat(cameraIconBitmap, 16, 16)
                // ロール数
                val rollRollNum = Utils.roundCounterNum(stillFilmSimulationInfo.shootRollNum, 2)
                val rollRollNameColor: Int = MainApplication.context.getColor(R.color.common_text_black2)
                val rollRollTextBitmap: Bitmap = getTextBitmap(rollRollNum, 66, 16f, rollRollNameColor, MainApplication.context.getColor(R.color.common_white), R.font.oswald_medium, 0, Paint.Align.LEFT)
                val rollRollTextMat = org.opencv.core.Mat(24, 66, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
                org.opencv.android.Utils.bitmapToMat(rollRollTextBitmap, rollRollTextMat)
                // ロールアイコン
                val rollIconBitmap: Bitmap = getIconBitmap(R.drawable.icon_filmroll_still, 16, 16, isFSIcon = true)
                val rollIconMat = bmpToMat(rollIconBitmap, 16, 16)
                // サムネイルBitmap
                val simulationImageBitmap: Bitmap = Utils.imageFileToBitmap(simulationImagePath, 68, 68)!!
                val simulationImageMat = bmpToMat(convertAlphaToWhite(simulationImageBitmap).asImageBitmap().asAndroidBitmap(), 68, 68)

                // マット合体処理
                var heightOffset = rowPlacement * 136 + 33 // yOffset
                // Each cell's origin is column 102 * colPlacement and row 33 + 136 * rowPlacement.
                // Inside it the 68x68 thumbnail spans +57 to +125, the icons start at +48 and the
                // text at +68 (48 + 16 + 4). For the fourth column, colPlacement 3, the 66-column
                // text ends at 306 + 134 = 440, inside 490.
                var widthOffset = colPlacement * 102 // xOffset

                // サムネイル
                val stillCountsMat = resultMat.rowRange(heightOffset, heightOffset + simulationImageMat.rows())
                simulationImageMat.copyTo(stillCountsMat.colRange(widthOffset + 57, widthOffset + 57 + simulationImageMat.cols()))

                // カメラアイコン
                var bitmapOffset = 68 + 8
                // The first line sits 8 rows below the thumbnail, at row +76. The second line
                // starts lower by the height of the shot-count text.
                val cameraIconRect = resultMat.rowRange(heightOffset + bitmapOffset, heightOffset + bitmapOffset + cameraIconMat.rows())
                cameraIconMat.copyTo(cameraIconRect.colRange(widthOffset + 48, widthOffset + 48 + cameraIconMat.cols()))
                // スチル撮影 枚数
                bitmapOffset = 68 + 8
                val shootCountsTextMat = resultMat.rowRange(heightOffset + bitmapOffset, heightOffset + bitmapOffset + shootNumTextMat.rows())
                shootNumTextMat.copyTo(shootCountsTextMat.colRange(widthOffset + 48 + cameraIconMat.cols() + 4, widthOffset + 48 + cameraIconMat.cols() + 4 + shootNumTextMat.cols()))

                // ロールアイコン
                bitmapOffset = 68 + 8 + shootNumTextMat.rows()
                val rollIconRect = resultMat.rowRange(heightOffset + bitmapOffset, heightOffset + bitmapOffset + rollIconMat.rows())
                rollIconMat.copyTo(rollIconRect.colRange(widthOffset + 48, widthOffset + 48 + rollIconMat.cols()))
                // ロール量
                bitmapOffset = 68 + 8 + shootNumTextMat.rows()
                val rollTextMat = resultMat.rowRange(heightOffset + bitmapOffset, heightOffset + bitmapOffset + rollRollTextMat.rows())
                rollRollTextMat.copyTo(rollTextMat.colRange(widthOffset + 48 + rollIconMat.cols() + 4, widthOffset + 48 + rollIconMat.cols() + 4 + rollRollTextMat.cols()))

                // Wraps to the next grid row after the fourth column. Only non-zero entries
                // advance the position, so it stays within the rows reserved above.
                if (colPlacement == 3) {
                    rowPlacement += 1
                    colPlacement = 0
                } else {
                    colPlacement += 1
                }
            }
            // すべてのアクティビティをもっていない時はすべてのFilmSimulationを取得していても非表示
            if (totalStill == 0L) {
                return null
            }
            return resultMat
        }
    }

    /**
     * 動画サムネイルSimulationMat生成
     */
    private fun generateMovieFilmSimulationMat(movieFilmSimulationInfoList: List<RecordingInformationForEachFilmSimulation>?): org.opencv.core.Mat? {
        if (movieFilmSimulationInfoList == null || movieFilmSimulationInfoList.isEmpty()) {
            return null
        } else {
            // Uses the same four-column grid as the still version, keyed on movieTime. Entries
            // with zero movieTime are skipped and do not count toward the rows.
            val usedMovieFilmSimulationCount = movieFilmSimulationInfoList.size
            var noUseCount =
                movieFilmSimulationInfoList.count { it.movieTime == 0L } // movie時間が0の撮影を飛ばす
            val aspectSize: Int =
                (ceil((usedMovieFilmSimulationCount - noUseCount).toDouble() / 4.0)).toInt()
            val width = 490
            val resultMat = org.opencv.core.Mat(
                33 + (136 * aspectSize),
                width,
                org.opencv.core.CvType.CV_8UC4,
                org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
            )

            // Casmeras/Lenses/FilmSimulation タイトル
            val titleBitmap: Bitmap =
                getTextBitmap(MainApplication.context.getString(R.string._32_01_081), 450, 14f, MainApplication.context.getColor(R.color.common_text_grey), MainApplication.context.getColor(R.color.common_white), 0, FontWeight.Medium.weight, Paint.Align.LEFT)
            val titleMat = org.opencv.core.Mat(33, 450, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
            org.opencv.android.Utils.bitmapToMat(titleBitmap, titleMat)
            titleMat.copyTo(resultMat.rowRange(0, titleMat.rows()).colRange(40, 40 + titleMat.cols()))

            var rowPlacement = 0 // 画像行配置位置
            var colPlacement = 0 // 画像列配置位置
            var totalMovieTime = 0L
            for (movieFilmSimulationInfo in movieFilmSimulationInfoList) {
                if (movieFilmSimulationInfo.movieTime == 0L) { // 撮影時間 0のFilmSimulationを飛ばす
                    continue
                }
                // totalMovieTime stays 0 only when no entry was drawn, and in that case null is
                // returned.
                totalMovieTime += movieFilmSimulationInfo.movieTime

                val simulationImagePath =
                    movieFilmSimulationInfo.filmSimulationEnableImagePath

                // 撮影時間
                val shootingNum = Utils.convertDisplayTime(movieFilmSimulationInfo.movieTime)
                val shootingNumNameColor: Int =
                    MainApplication.context.getColor(R.color.common_text_black2)
                val shootNumTextBitmap: Bitmap = getTextBitmap(shootingNum, 66, 16f, shootingNumNameColor, MainApplication.context.getColor(R.color.common_white), R.font.oswald_medium, 0, Paint.Align.LEFT)
                val shootNumTextMat = org.opencv.core.Mat(24, 66, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
                org.opencv.android.Utils.bitmapToMat(shootNumTextBitmap, shootNumTextMat)
                // 動画アイコン
                val cameraIconBitmap: Bitmap =
                    getIconBitmap(R.drawable.icon_movie, 16, 16, isFSIcon = true)
                val cameraIconMat = bmpToMat(cameraIconBitmap, 16, 16)
                // 動画長
                val rollRollNum = Utils.convertDisplayLength(movieFilmSimulationInfo.movieLength)
                // The second line shows movieLength formatted by convertDisplayLength next to the
                // movie roll icon, where the still grid shows a roll count.
                val rollRollNameColor: Int =
                    MainApplication.context.getColor(R.color.common_text_black2)
                val rollRollTextBitmap: Bitmap = getTextBitmap(rollRollNum, 66, 16f, rollRollNameColor, MainApplication.context.getColor(R.color.common_white), R.font.oswald_medium, 0, Paint.Align.LEFT)
                val rollRollTextMat = org.opencv.core.Mat(24, 66, org.opencv.core.CvType.CV_8UC4, org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0))
                org.opencv.android.Utils.bitmapToMat(rollRollTextBitmap, rollRollTextMat)
                // ロールアイコン
                val rollIconBitmap: Bitmap = getIconBitmap(R.drawable.icon_filmroll_movie, 16, 16, isFSIcon = true)
                val rollIconMat = bmpToMat(rollIconBitmap, 16, 16)
                // サムネイルBitmap
                val simulationImageBitmap: Bitmap = Utils.imageFileToBitmap(simulationImagePath, 68, 68)!!
                val simulationImageMat = bmpToMat(convertAlphaToWhite(simulationImageBitmap).asImageBitmap().asAndroidBitmap(), 68, 68)

                // マット合体処理
                var heightOffset = rowPlacement * 136 + 33 // yOffset
                var widthOffset = colPlacement * 102 // xOffset

                // サムネイル
                val movieMovieTimeMat = resultMat.rowRange(heightOffset, heightOffset + simulationImageMat.rows())
                simulationImageMat.copyTo(movieMovieTimeMat.colRange(widthOffset + 57, widthOffset + 57 + simulationImageMat.cols()))

                // 動画アイコン
                var bitmapOffset = 68 + 8
                val cameraIconRect = resultMat.rowRange(heightOffset + bitmapOffset, heightOffset + bitmapOffset + cameraIconMat.rows())
                cameraIconMat.copyTo(cameraIconRect.colRange(widthOffset + 48, widthOffset + 48 + cameraIconMat.cols()))
                // 動画撮影 時間
                bitmapOffset = 68 + 8
                val shootCountsTextMat = resultMat.rowRange(heightOffset + bitmapOffset, heightOffset + bitmapOffset + shootNumTextMat.rows())
                shootNumTextMat.copyTo(shootCountsTextMat.colRange(widthOffset + 48 + cameraIconMat.cols() + 4, widthOffset + 48 + cameraIconMat.cols() + 4 + shootNumTextMat.cols()))

                // ロールアイコン
                bitmapOffset = 68 + 8 + shootNumTextMat.rows()
                val rollIconRect = resultMat.rowRange(heightOffset + bitmapOffset, heightOffset + bitmapOffset + rollIconMat.rows())
                rollIconMat.copyTo(rollIconRect.colRange(widthOffset + 48, widthOffset + 48 + rollIconMat.cols()))
                // 動画長
                bitmapOffset = 68 + 8 + shootNumTextMat.rows()
                val rollTextMat = resultMat.rowRange(heightOffset + bitmapOffset, heightOffset + bitmapOffset + rollRollTextMat.rows())
                rollRollTextMat.copyTo(rollTextMat.colRange(widthOffset + 48 + rollIconMat.cols() + 4, widthOffset + 48 + rollIconMat.cols() + 4 + rollRollTextMat.cols()))

                if (colPlacement == 3) {
                    rowPlacement += 1
                    colPlacement = 0
                } else {
                    colPlacement += 1
                }
            }
            // すべてのアクティビティをもっていない時はすべてのFilmSimulationを取得していても非表示
            if (totalMovieTime == 0L) {
                return null
            }
            return resultMat
        }
    }

    /**
     * Builds the 49-row footer. The 940-column bitmap is right-aligned, so the text ends at column
     * 940, 40 columns from the right edge, and the rows below the text stay white.
     */
    private fun generateHashTagMat(): org.opencv.core.Mat {
        // テキストや隣り合う幅など枠だけ作る
        val resultMat = org.opencv.core.Mat(
            49,
            980,
            org.opencv.core.CvType.CV_8UC4,
            org.opencv.core.Scalar(255.0, 255.0, 255.0, 255.0)
        )

        // ハッシュタグテキスト
        val hashTagName = MainApplication.context.getString(R.string._32_03_003)
        val hashTagBitmap: Bitmap = getTextBitmap(hashTagName, 940, 14f, MainApplication.context.getColor(R.color.common_text_grey), MainApplication.context.getColor(R.color.common_white), 0, FontWeight.Normal.weight, Paint.Align.RIGHT)
        val hashTagMat = org.opencv.core.Mat()
        org.opencv.android.Utils.bitmapToMat(hashTagBitmap, hashTagMat)
        hashTagMat.copyTo(resultMat.rowRange(0, hashTagMat.rows()).colRange(0, hashTagMat.cols()))

        return resultMat
    }

    /**
     * Renders one line of text into a bitmap. Its width is the width argument, or the measured
     * text width when width is 0, and its height is ceil(descent - ascent) of the font; longer
     * text is ellipsized at the end. typeFace has two meanings: 1 selects the bold default
     * typeface; otherwise, with weight 0, typeFace is a font resource ID loaded through
     * ResourcesCompat.getFont. A non-zero weight builds the default family at that weight, and
     * every such call here passes typeFace 0.
     */
    private fun getTextBitmap(text: String, width: Int, fontSize: Float, textColor: Int, backGround: Int, typeFace: Int = 0, weight: Int = 0, align: Paint.Align = Paint.Align.LEFT): Bitmap {
        // タイトルテキスト作成
        val paint = Paint()
        paint.color = backGround
        val textPaint: TextPaint = TextPaint()
        textPaint.color = textColor
        textPaint.textSize = fontSize
        if (typeFace == 1) {
            val font = Typeface.create(Typeface.DEFAULT, typeFace)
            textPaint.typeface = font
        } else {
            if (weight == 0) {
                val font = ResourcesCompat.getFont(MainApplication.context, typeFace)
                textPaint.typeface = font
            } else {
                textPaint.typeface = Typeface.create(Typeface.create(Typeface.DEFAULT, typeFace), weight, false)
            }
        }
        textPaint.isAntiAlias = true // For smoother rendering
        textPaint.textAlign = align

        var textWidth: Int = width

        if (width == 0) {
            // The measured width is rounded up so the last glyph is not cut off by an
            // integer-width bitmap.
            val estimatedTextWidth = textPaint.measureText(text)
            textWidth = ceil(estimatedTextWidth.toDouble()).toInt()
        }

        // テキストの描画エリアサイズ
        val xOffset = if (align == Paint.Align.CENTER) { // 0からboundWidthの間のcenterを描画開始地点とすることで中央寄せを実現
            // The x passed to drawText is the anchor for textAlign: CENTER draws around width / 2
            // and RIGHT ends at width. The bitmap width alone therefore decides where the text
            // lands.
            textWidth / 2f
        } else if (align == Paint.Align.RIGHT) { // 実質右寄せ
            textWidth.toFloat()
        } else {
            0f
        }
        val fontMetrics = textPaint.fontMetrics
        val textHeight = ceil(fontMetrics.descent - fontMetrics.ascent).toInt()

        // 幅を超えたらellipsisを付ける
        val layoutText = TextUtils.ellipsize(text, textPaint, textWidth.toFloat(), TextUtils.TruncateAt.END)
        val textBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888)
        val textCanvas = Canvas(textBitmap)
        // The background is filled first because copyTo later copies every pixel, so this colour
        // must match the panel the text is copied into.
        textCanvas.drawRect(0f, 0f, textWidth.toFloat(), textHeight.toFloat(), paint)
        textCanvas.drawText( // drawTextのyはテキストのベースライン(baseline)
            layoutText.toString(),
            xOffset,
            fontSize,
            textPaint
        )
        return textBitmap
    }

    /**
     * Loads the drawable with the app theme and hands it to drawableToBitmap. The flags choose the
     * background and tint, and they apply only to drawables that are not bitmaps.
     */
    private fun getIconBitmap(resId: Int, width: Int, height: Int, isXAppIcon: Boolean = false, isLogSyncIcon: Boolean = false, isFilmCameraIcon: Boolean = false, isFSIcon: Boolean = false): Bitmap {
        val drawable = MainApplication.context.resources.getDrawable(resId, MainApplication.context.theme)
        return drawableToBitmap(drawable, width, height, isXAppIcon, isLogSyncIcon, isFilmCameraIcon, isFSIcon)
    }

    /**
     * Raster drawables are only scaled to the requested size. For other drawables the flags are
     * checked in order and the first true one wins: the app icon is drawn on black without a tint,
     * the sync icon on black with a tint, the film-camera and film simulation icons on white with
     * their own tints, and any other icon on white without a tint. A SRC_IN filter keeps the
     * drawable's shape and replaces its colour, and setColorFilter changes the drawable instance
     * passed in.
     */
    private fun drawableToBitmap(drawable: Drawable, width: Int, height: Int, isXAppIcon: Boolean, isLogSyncIcon: Boolean, isFilmCameraIcon: Boolean, isFSIcon: Boolean): Bitmap {
        if (drawable is BitmapDrawable) {
            return Bitmap.createScaledBitmap((drawable as BitmapDrawable).bitmap, width, height, true)
        } else {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            if (isXAppIcon) {
                canvas.drawColor(Color.BLACK)
            } else if (isLogSyncIcon) {
                canvas.drawColor(Color.BLACK)
                drawable.setColorFilter(PorterDuffColorFilter(Color.parseColor("#FFEBEBEB"), PorterDuff.Mode.SRC_IN))
            } else if (isFilmCameraIcon) {
                canvas.drawColor(Color.WHITE)
                drawable.setColorFilter(PorterDuffColorFilter(Color.parseColor("#FF0ABE06"), PorterDuff.Mode.SRC_IN))
            } else if (isFSIcon) {
                canvas.drawColor(Color.WHITE)
                drawable.setColorFilter(PorterDuffColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.SRC_IN))
            } else {
                canvas.drawColor(Color.WHITE)
            }
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            // The bounds are set to the whole canvas, so the drawable is stretched to the
            // requested width and height.
            drawable.draw(canvas)
            return bitmap
        }
    }

    /**
     * Draws src over an opaque white canvas, so transparent pixels become white. The callers need
     * this because OpenCV copyTo copies raw pixels into the white layout without blending.
     */
    private fun convertAlphaToWhite(src: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint()
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(src, 0f, 0f, paint)
        return bitmap
    }

    /**
     * Converts the bitmap to an RGBA Mat, then resizes it in place to exactly width x height.
     * Callers can therefore rely on the Mat's size even when the source bitmap has a different
     * size.
     */
    private fun bmpToMat(
        bmp: Bitmap,
        width: Int,
        height: Int
    ): org.opencv.core.Mat {
        val mat = org.opencv.core.Mat()
        org.opencv.android.Utils.bitmapToMat(bmp, mat)
        org.opencv.imgproc.Imgproc.resize(
            mat,
            mat,
            org.opencv.core.Size(width.toDouble(), height.toDouble())
        )
        return mat
    }

    /**
     * Summarize画像保存
     * 保存先は一時ディレクトリ
     */
    @Throws(IOException::class)
    fun saveSummarizeImage(bmp: Bitmap) {
        var output: FileOutputStream? = null
        var file: File? = null
        try {
            // createDirectory creates only the last path element and throws if its parent is
            // missing. Any exception in this block shows the SaveError dialog instead of
            // propagating.
            val summarizePath = Paths.get(Utils.getTempDir().path)
            if (!Files.exists(summarizePath)) {
                Files.createDirectory(summarizePath)
            }
            val currentTime = LocalDateTime.now()
            // The file name comes from a format string resource filled with the current year,
            // month, day, hour, minute and second.
            val fileName = Utils.formatCustom(
                MainApplication.context.getString(R.string._XAPP_ACTIVITY_REPORT),
                currentTime.year,
                currentTime.monthValue,
                currentTime.dayOfMonth,
                currentTime.hour,
                currentTime.minute,
                currentTime.second
            )
            file = File(Utils.getTempDir(), fileName)
            if (!Files.exists(file.toPath())) {
                Files.createFile(file.toPath())
            }
            // The file opens in overwrite mode. The name includes the time down to the second, so a
            // save in the same second replaces the existing file.
            output = FileOutputStream(file, false)
            // Compressed as JPEG at quality 100; JPEG stores no alpha channel, which suits the
            // opaque summary image.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
            output.flush()
        } catch (e: Exception) {
            showSummarizeErrorDialog(SummarizeErrorCode.SaveError)
        } finally {
            // close() runs outside the catch, so an IOException it throws reaches the caller,
            // matching the @Throws declaration.
            output?.close()
        }
        // Assigned after the try whenever this line is reached. After a successful write it holds
        // the written file; after a failure that happens once the File object exists, it still
        // holds that File; after an earlier failure it is null.
        tempSummarizeFile = file
    }

    /**
     * サマライズエラーダイアログ表示
     */
    fun showSummarizeErrorDialog(code: SummarizeErrorCode) {
        // Each code fills the shared modal variables with this object as delegate, so OK is
        // handled by onBtnBlack. The logged dialog screen also becomes screenID, which onBtnBlack
        // reports together with the tap.
        summarizeErrorCode = code
        when (code) {
            SummarizeErrorCode.ShareError -> {
                modalTitle = MainApplication.context.getString(R.string._32_01E_001)
                modalMessages = arrayOf(MainApplication.context.getString(R.string._32_01E_002))
                modalButtonTitle = MainApplication.context.getString(R.string._32_01E_003)
                modalType = ModalType.BlackButton3
                modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
                modalDelegate = this
                isShowCustomModal.value = true
                loggingScreenEvent(ScreenKind.ActivityViewSummarizeShareErrorDialog)
            }
            SummarizeErrorCode.SaveError -> {
                // SaveError and CreateError fill the same title, message and button resources;
                // only the screen logged at the end of each branch differs.
                modalTitle = MainApplication.context.getString(R.string._32_01D_001)
                modalMessages = arrayOf(MainApplication.context.getString(R.string._32_01D_002))
                modalButtonTitle = MainApplication.context.getString(R.string._32_01D_003)
                modalType = ModalType.BlackButton3
                modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
                modalDelegate = this
                isShowCustomModal.value = true
                loggingScreenEvent(ScreenKind.ActivityViewSummarizeSaveErrorDialog)
            }
            SummarizeErrorCode.CreateError -> {
                modalTitle = MainApplication.context.getString(R.string._32_01D_001)
                modalMessages = arrayOf(MainApplication.context.getString(R.string._32_01D_002))
                modalButtonTitle = MainApplication.context.getString(R.string._32_01D_003)
                modalType = ModalType.BlackButton3
                modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
                modalDelegate = this
                isShowCustomModal.value = true
                loggingScreenEvent(ScreenKind.ActivityViewSummarizeCreateErrorDialog)
            }
        }
    }
}
