/*
 * Backs the settings screen by copying the persisted app settings into Compose state, writing each
 * toggle back through AppSettingRepository and raising the system error popup whenever a save
 * fails. The init block subscribes to the event bus and onCleared unsubscribes.
 * initConfigurationViewModel must run before the screen reads its fields, because most of them
 * start empty or at construction-time values. Row taps either set transitionDestination for the
 * view to observe or run row action objects. The modal callbacks branch on the current modalType
 * or scrollModalType to choose the next step, such as starting app initialization, and
 * isExecInitialize links that start to notifyAppInitializeResult and to the firmware-update
 * stopping event.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.widget.CheckBox
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.InitProgressFlgMask
import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraService
import com.elsadex.xapp.model.location.LocationService
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.entity.AutoFWUpdateMode
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.model.serverlinkage.ServerLinkageServiceModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels.BulletedType
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomModalScrollListDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.*
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Semaphore
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own modal and event delegate: showModal and showScrollModal register this instance,
 * so every button press in those modals comes back to the callbacks below.
 */
class ConfigurationViewModel @Inject constructor(application: Application) : AndroidViewModel(application),
    ConfigurationEventManagement,
    CustomModalDelegate,
    BTCameraEventManagement,
    CustomModalScrollListDelegate {

    /**
     * initConfigurationViewModel reloads this only for a logged-in user, so after logout it keeps
     * its previous value. notifyReloadNickName also overwrites it.
     */
    var userName: String by mutableStateOf("")
    /**
     * Set by initConfigurationViewModel. isSupportLog, isSupportAnalytics, getCountryName and
     * generateScreenID read this field, not the repository, so they work from the empty code until
     * initialization has run.
     */
    var country: String by mutableStateOf("")
    var _countryName: String by mutableStateOf("")
    var terminalName: String by mutableStateOf("")
    /**
     * Holds the display label from getDestination, not the stored numeric setting.
     * initConfigurationViewModel compares this label with a resource string to detect the non-zero
     * choice.
     */
    var destinationToSave: String by mutableStateOf("")
    /**
     * Localized title of the stored interval, looked up by getUpdateLocationInfoTitle.
     */
    var updateLocationInfoInterval: String by mutableStateOf("")
    /**
     * Localized title of the stored firmware mode, looked up by getAutoFWUpdateModeInfo.
     */
    var autoFWUpdateMode: String by mutableStateOf("")
    var appResident: Boolean by mutableStateOf(false)
    /**
     * Written by row taps and modal buttons and observed by the view to navigate. None is the idle
     * value.
     */
    var transitionDestination by mutableStateOf(ConfigurationTransitionDestination.None)
    /**
     * Follows the result carried by AutoFWUpdateStopping events, but only while no initialization
     * is running.
     */
    var isShownIndicator by mutableStateOf(false)
    var isSnsLogin by mutableStateOf(false)
    var isSupportLogActivity by mutableStateOf(false)
    var isSupportAnalyticsInfo by mutableStateOf(false)
    /**
     * Starts true. initConfigurationViewModel then sets it from whether an external storage save
     * path exists.
     */
    var isSupportSdCard: Boolean by mutableStateOf(true)
    var saleSiteDisplayName: String by mutableStateOf("")
    /**
     * This and the next four flags read the repository once at construction.
     * initConfigurationViewModel reads them again, and each setter below updates its flag only
     * after a successful save.
     */
    var isDisplayedImportImageOnly: Boolean by mutableStateOf(AppSettingRepository.appSettingInfoRepository.bShowTimelineDetailImportOnly)
    var isDisplayedAD: Boolean by mutableStateOf(AppSettingRepository.appSettingInfoRepository.isDisplayedAD)
    var isDisplayedOptOut: Boolean by mutableStateOf(AppSettingRepository.appSettingInfoRepository.optOutFlag)
    var isUsedMap: Boolean by mutableStateOf(AppSettingRepository.appSettingInfoRepository.mapUsedFlag)
    var isImageLabel: Boolean by mutableStateOf(AppSettingRepository.appSettingInfoRepository.imageLabelFlag)

    /**
     * Shared instance for the repository-based lookups. isSupportLog, isSupportAnalytics,
     * getCountryName and getRegion create a fresh ResidentModel on every call instead.
     */
    private var residentModel: ResidentModel = ResidentModel()
    var qaSupportURL: String by mutableStateOf("")
    /**
     * Filled by initialize from the residence info of the stored country. It keeps its previous
     * value when the country is empty.
     */
    var inquiryUrlKey: Int by mutableStateOf(0)

    /**
     * Set to true when the contact confirmation modal is accepted, so the view can open the link.
     */
    var shouldOpenURL by mutableStateOf(false)
    var walkThroughType by mutableStateOf(WhichWalkThroughView.None)
    /**
     * targetURL and openKind are plain fields, not Compose state, so changing only these does not
     * trigger recomposition.
     */
    var targetURL = ""
    var openKind = OpenUrlKind.UnKnown

    /**
     * Read by onForceBtnWhiteDo. Residence sends the user to the residence screen, and any other
     * value reopens the initialization modal.
     */
    var dialogKind = DialogKind.UnKnown

    var isChangeScrollIndex by mutableStateOf(false)
    var isShowSettingDeviceName by mutableStateOf(false)
    var isShowActivityRecordSetting by mutableStateOf(false)    // Activity Record Setting画面の表示状態
    var isShowLogin by mutableStateOf(false)                    // ログイン設定画面の表示状態
    var isShowUserInfoConfig by mutableStateOf(false)           // プロフィール設定画面の表示状態
    var isShowOpenSourceLicense by mutableStateOf(false)        // オープンソースライセンス画面の表示状態
    var isShowResidence by mutableStateOf(false)                // お住まい地域設定画面の表示状態
    var isShowPrivacySetting by mutableStateOf(false)           // プライバシー設定画面の表示状態
    var isShowLocationUpdate by mutableStateOf(false)           // 位置情報更新設定画面の表示状態
    var isShowAutoFWUpdate by mutableStateOf(false)             // ファームウェア自動更新設定画面の表示状態
    var isShowExportImport by mutableStateOf(false)             // エクスポート／インポート設定画面の表示状態
    var isShowPrivacyPolicy by mutableStateOf(false)            // Xappプライバシーポリシー画面の表示状態
    var isShowTerms by mutableStateOf(false)                    // Xapp利用規約画面の表示状態
    var isShowImageDestinationSetting by mutableStateOf(false)  // FujiXImageDestinationSettingsView
    var isShowUsbGuide by mutableStateOf(false)  // FujiXUSBGuidanceView

    /**
     * Mirrors the stored run-location flag. setRunLocationFlag changes it only after the save
     * succeeds.
     */
    var isShowRunLocation by mutableStateOf(false)              // 位置情報を使用する ステータス

    var isShowInitializingApp by mutableStateOf(false)          // 初期化フロー設定画面の表示状態

    // アクティビティ記録インポート＆エクスポート遷移フラグ
    var isShowActivityRecordExportImport by mutableStateOf(false)

    var bRefreshForLocationService by mutableStateOf(false)     // ConfigurationView の UpdateLocationInfo用 リフレッシュ対応

    //#region AnalyticsLog
    var screenID = ScreenKind.Unspecified
    //#endregion

    var isShowSystemError by mutableStateOf(false)
    /**
     * Plain fields set together with isShowSystemError, so the popup reads a matching code and
     * detail when the flag turns on.
     */
    var displayErrorCode = ""
    var displayErrorDetail = ""
    /**
     *  国ごとにWebSiteの表示・非表示の切り替え
     * ・日本
     */
    var isShowWebSiteCell by mutableStateOf(false)
    /**
     *  国ごとにSaleSiteの表示・非表示の切り替え
     */
    var isShowSaleSiteCell by mutableStateOf(false)
    /**
     * Subscribes as soon as the view model exists, so events that arrive before
     * initConfigurationViewModel runs are still handled. onCleared undoes both registrations.
     */
    init {
        registerConfigurationEvent()
        registerCustomEvent()
    }

    /**
     * 初期化処理
     */
    fun initConfigurationViewModel() {
        // Runs first because isSupportLog and isSupportAnalytics on the next lines read the
        // country field. getCountryCode also sets the website and sale-site cell flags.
        country = getCountryCode()
        isSnsLogin = isLogin()
        isSupportLogActivity = isSupportLog()
        isSupportAnalyticsInfo = isSupportAnalytics()
        // When the user is not logged in, userName keeps whatever value it had before.
        if (isSnsLogin) {
            userName = getNickName()
        }

        terminalName = getDeviceName()

        // A null path means no external storage is available, and that drives the destination
        // fallback below.
        isSupportSdCard = Utils.getSaveExternalStorageSettingPath(this.getContext()) != null

        destinationToSave = getDestination()
        // Falls back when the stored choice needs external storage that is missing. For example,
        // stored value 1 gives label _50_01A_051; with no storage path, setDestination(0) persists
        // 0 and the label is reread as _50_01A_011. If the save fails, the stored value and label
        // stay unchanged.
        if (destinationToSave == this.getContext().getString(R.string._50_01A_051)) {
            if (!isSupportSdCard) {
                setDestination(0)
                destinationToSave = getDestination()
            }
        }
        // Throws when the stored interval matches no entry, because getUpdateLocationInfoTitle
        // unwraps its lookup with !!.
        updateLocationInfoInterval = getUpdateLocationInfoTitle()

        // Throws NoSuchElementException when the stored mode matches no AutoFWUpdateMode entry.
        autoFWUpdateMode = getAutoFWUpdateModeInfo()

        /* 本体とアプリ内でアプリ常駐の設定を同期する */
        appResident = getSwitchValue()

        saleSiteDisplayName = getSaleSiteName()

        isShowRunLocation = getShowRunLocationValue()

        isDisplayedImportImageOnly = getShowTimelineDetailValue()
        isDisplayedAD = getDisplayedADValue()
        isDisplayedOptOut = getOutputValue()
        isUsedMap = getUsedMapValue()
        isImageLabel = getImageLabel()
        // Runs last, so it also hides any error popup that setDestination raised earlier in this
        // same method.
        resetSystemError()
    }

    /**
     * リソース削除ハンドラ
     */
    override fun onCleared() {
        // The parent cleanup runs first, and then both bus registrations are dropped so the bus
        // stops calling this cleared instance.
        super.onCleared()

        removeConfigurationEvent()
        removeCustomEvent()
    }

    //#region CustomEventCallback
    override fun notifyAllEvent(event: CustomEvent) {
        // The anonymous object's enclosing method is this function, which gives its name for the
        // log line without a hard-coded string.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            tag,
            methodName,
            "type:${event.type}, hashCode:${this.hashCode()}"
        )
        // Only SystemError is handled here. Every other type passing through this callback is
        // ignored.
        when (event.type) {
            CustomEvent.Type.SystemError -> {
                // A null userInfo is ignored. When userInfo is present, ID and Item must both be
                // Strings, because the unchecked casts throw on a missing or different value.
                event.userInfo?.let { userInfo ->
                    displayErrorCode = userInfo[UserInfoKey.ID] as String
                    displayErrorDetail = userInfo[UserInfoKey.Item] as String
                    isShowSystemError = true
                }
            }
            else -> {}
        }
    }

    override fun notifyReloadNickName(event: CustomEvent) {
        // The cast is non-null, so the event must carry a String under Item. A null userInfo or
        // missing entry makes the cast throw.
        userName = event.userInfo?.get(UserInfoKey.Item) as String
    }

    override fun notifyAutoFWUpdateStopping(event: CustomEvent) {
        // The event must carry a Boolean under Result, otherwise the cast throws.
        val result = event.userInfo?.get(UserInfoKey.Result) as Boolean
        LogUtil.log(tag, "notifyAutoFWUpdateStopping", "-----> result:${result}")
        // Outside initialization the result drives the progress indicator. During initialization
        // the indicator is left alone and the semaphore is released instead, if one is set.
        if (!isExecInitialize) {
            this.isShownIndicator = result
        } else {
            autoFWUpdateThreadCompleateSem?.release()
        }
    }
    //#endregion

    //#region ConfigurationEvent
    override fun registerConfigurationEvent() {
        // Binds each event type to its handler through function references, with this instance as
        // the owner that removal uses.
        CustomEventBus.register(this, CustomEvent.Type.ReloadNickName, ::notifyReloadNickName)
        CustomEventBus.register(this, CustomEvent.Type.AutoFWUpdateStopping, ::notifyAutoFWUpdateStopping)
    }
    override fun removeConfigurationEvent() {
        // Removes every registration owned by this instance in one call, including those made in
        // registerCustomEvent.
        CustomEventBus.remove(this)
    }

    /**
     *  カスタムモーダルの選択ボタンを押した時のイベント
     */
    override fun onBtnWhiteDo(sender: Any) {
        LogUtil.log(this::class.java.simpleName, "onBtnWhiteDo", "ActivityTabShow onBtnWhiteDo start")
        // Hides the plain modal before branching, so every path below starts with it closed.
        isShowCustomModal.value = false
        // Order matters. modalType is tested first, and the remaining branches test
        // scrollModalType, which keeps its last value after a scroll modal closes. The final else
        // runs only when neither matches.
        if (modalType == ModalType.WhiteButton3) {
            // Contactを開くイベント
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.Configuration.SettingTapKind.ButtonContactDo.id
            )
            // The view reacts to this flag by opening the link. The screen is then logged again
            // because the modal has closed.
            shouldOpenURL = true
            loggingScreen()
        } else if (scrollModalType.value == ModalTypeScroll.WhiteButton1) {
            // 初期化画面の選択ボタンを押した時のイベント
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.Configuration.InitializeScrollDialog.InitializeScrollDo.id
            )
        } else if (scrollModalType.value == ModalTypeScroll.WhiteButton2 ||
            scrollModalType.value == ModalTypeScroll.WhiteButton3
            ) {
            // Show Initialize Modal
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.Configuration.InitializeScrollDialog.InitializeScrollDo.id
            )
            isShowCustomScrollModal.value = false
            // Makes one false entry per mask with a non-negative position, so the list lines up
            // with the checkbox indexes that onCheck writes by mask.position. For example, three
            // such masks give [false, false, false].
            val setStringList = MutableList(InitProgressFlgMask.entries.filter { mask -> mask.position >= 0 }.size) { false }
            modalCheckBoxDataList = setStringList
            // Passes the arguments in order: type, formatted title, empty gray box text, subtitle,
            // button title, screen to log, three checkbox titles, and checkbox spacing 24.
            showModal(
                ModalType.WhiteButton6,
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._50_11_001),
                    MainApplication.context.getString(R.string._Glossary_006)
                ),
                "",
                MainApplication.context.getString(R.string._50_11_004),
                MainApplication.context.getString(R.string._50_11_002),
                ScreenKind.ConfigurationInitialization,
                arrayOf(
                    MainApplication.context.getString(R.string._50_11_005),
                    MainApplication.context.getString(R.string._50_11_007),
                    MainApplication.context.getString(R.string._A50_11_006)
                ),
                24
            )
        } else if (scrollModalType.value == ModalTypeScroll.WhiteButton4) {
            // 50_27.アクティビティ記録エクスポート＆インポート画面 エクスポート確認モーダルの選択ボタンを押した時のイベント / エクスポートボタンSelectの選択したイベント
            isShowCustomScrollModal.value = false
            // Logs the export confirmation before navigating to the export/import screen.
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.ActivityRecordExportImport.ActivityRecordExportConfirmationDialog.Export.id
            )
            transitionDestination = ConfigurationTransitionDestination.ActivityRecordExportImport
        } else {
            // Set before anything else, so any AutoFWUpdateStopping event arriving from now on
            // releases the semaphore instead of touching the indicator. notifyAppInitializeResult
            // clears it again.
            isExecInitialize = true
            // Turns on the Initializing bit of the stored progress flag and keeps the bits chosen
            // through onCheck.
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG.rawValue,
                InitProgressFlgMask.Initializing.setOn(AppSettingRepository.appSettingInfoRepository.initProgressFlag)
            )
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.Configuration.InitializeDialog.InitializeDo.id
            )
            // The view observes this value and moves to the initializing flow.
            transitionDestination = ConfigurationTransitionDestination.InitializingApp
        }
    }

    /**
     *  カスタムモーダルのチェックがタップされた時のイベント
     *
     *  @param sender タップされたコントロール
     *  @param isChecked タップしたボタンの状態  true:オン, false:オフ
     */
    override fun onCheck(sender: Any, isChecked: Boolean) {
        // Taps from anything other than a CheckBox are ignored.
        val chkButton = sender as? CheckBox ?: return
        // The checkbox tag must equal a mask's position for the tap to count. An unmatched tag
        // ignores the tap.
        val mask = InitProgressFlgMask.entries.find { mask -> mask.position == chkButton.getTag() } ?: return
        // Reads the stored flag again on every tap, so changes to different boxes add up instead
        // of replacing each other. The bit is turned off by default and turned on when the box is
        // checked.
        var flg = mask.setOff(AppSettingRepository.appSettingInfoRepository.initProgressFlag)
        if (isChecked) {
            flg = mask.setOn(AppSettingRepository.appSettingInfoRepository.initProgressFlag)
        }
        (modalCheckBoxDataList as? MutableList<Boolean>)?.set(mask.position, isChecked)
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG.rawValue, flg)
    }

    /**
     *  カスタムモーダルの白いキャンセルボタンを押した時のイベント
     */
    override fun onBtnWhiteCancel(sender: Any) {
        // Closes both kinds of modal, since this callback serves both.
        isShowCustomModal.value = false
        isShowCustomScrollModal.value = false
        // Scroll types 1 to 3 belong to the initialization scroll dialogs, so they log the scroll
        // cancel button.
        if (scrollModalType.value == ModalTypeScroll.WhiteButton1 ||
            scrollModalType.value == ModalTypeScroll.WhiteButton2 ||
            scrollModalType.value == ModalTypeScroll.WhiteButton3) {
            // ComfirmationScrollModalキャンセルのイベント
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.Configuration.InitializeScrollDialog.InitializeScrollCancel.id
            )
        } else if (scrollModalType.value == ModalTypeScroll.WhiteButton4) {
            // 50_27.アクティビティ記録エクスポート＆インポート画面 エクスポート確認モーダルの選択ボタンを押した時のイベント / キャンセルアクション
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.ActivityRecordExportImport.ActivityRecordExportConfirmationDialog.Cancel.id
            )
        } else {
            // Cancelling the plain initialization modal resets the whole progress flag to 0, which
            // discards the checkbox choices that onCheck saved.
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.Configuration.InitializeDialog.InitializeCancel.id
            )
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG.rawValue,
                0
            )
        }
        // Every cancel path logs the current screen again once the modal has closed.
        loggingScreen()
    }

    /**
     *  カスタムモーダルの遷移するボタンを押した時のイベント
     */
    override fun onForceBtnWhiteDo(sender: Any) {
        // Closes both modal kinds before deciding where to go.
        isShowCustomModal.value = false
        isShowCustomScrollModal.value = false

        // The same ForceRun button id is logged whichever dialog triggered this callback.
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.getCurrentScreenID(),
            ButtonKind.ActivityRecordExportImport.ActivityRecordExportConfirmationDialog.ForceRun.id
        )
        // Only the Residence dialog kind navigates. Every other kind goes back to the
        // initialization flow, which picks its modal from the paired secure cameras.
        if (dialogKind == DialogKind.Residence) {
            // お住まい地域を開く
            transitionDestination = ConfigurationTransitionDestination.Residence
        }else{
            showInitializationModal()
        }
    }

    /**
     * カスタムモーダルの黒いボタンを押した時のイベント
     * Dataアクトに対応するためのクリップボードテーブル用のUIDを保存するアラートを閉じるイベント
     *
     */
    override fun onBtnBlack(sender: Any) {
        // Closes the modal first. The logging below depends only on which screen id is current.
        isShowCustomModal.value = false
        // The current screen id tells which analytics dialog is closing. Any other screen closes
        // the modal without logging a tap.
        if (AnalyticsDataCollector.getCurrentScreenID() == ScreenKind.DataActApplicableDialog.id) {
            // クリップボードが保存できたときの「OK」ボタンタップイベント
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.Configuration.DataActApplicableDialog.DataActApplicableOK.id
            )
        } else if (AnalyticsDataCollector.getCurrentScreenID() == ScreenKind.DataActNotApplicableDialog.id) {
            // クリップボードが保存できなかった時の「OK」ボタンタップイベント
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.getCurrentScreenID(),
                ButtonKind.Configuration.DataActNotApplicableDialog.DataActNotApplicableOK.id
            )
        }
    }
    //#endregion

    /**
     * ログイン中かどうか判別する
     *
     * @return true 　ログイン中
     *         false ログイン中ではない
     */
    fun isLogin(): Boolean {
        // Counts the user as logged in exactly when a non-empty user UID is stored.
        return LoginUserRepository.userUID.isNotEmpty()
    }

    /**
     *  設定された国コードがログ・カメラ接続環境数取得の優先地域かどうか
     *
     *  @return true 優先地域
     *          false 優先地域以外
     */
    fun isSupportLog(): Boolean {
        // Looks up the country field, not the repository, so the result depends on
        // initConfigurationViewModel having set it.
        return ResidentModel().getSelectResidenceInfo(country).supportLog
    }

    /**
     * 設定された国コードがAnalyticsバナーを表示させて良い国かどうか
     *
     * @return true Analyticsが許可されている国
     *         false Analyticsが禁止されている国
     */
    fun isSupportAnalytics(): Boolean {
        // Inverts the residence flag: true is returned when that flag is false.
        return !ResidentModel().getSelectResidenceInfo(country).analyticsBanne
    }

    /**
     * 設定された国コードから国名をもつストリングリソースを取得する
     */
    fun getCountryName(context: Context) : String {
        val residenceInfo = ResidentModel().getSelectResidenceInfo(country)
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        return UiUtils.getStringResourceByName(context as Activity, residenceInfo.countryNameKey)
    }

    private fun getRegion(): String {
        val residenceInfo = ResidentModel().getSelectResidenceInfo(country)
        return residenceInfo.region
    }

    /**
     * 初期化処理
     */
    fun initialize() {
        // Element 0 of a fresh stack trace is this method, which gives its name for the entry and
        // exit logs.
        LogUtil.log(tag, Throwable().stackTrace[0].methodName, "----->.")
        val appInfo = AppSettingRepository.appSettingInfoRepository
        // With no stored country, only an error is logged, and inquiryUrlKey and qaSupportURL keep
        // their previous values.
        if (appInfo.country.isEmpty()) {
            LogUtil.log(
                tag,
                Throwable().stackTrace[0].methodName,
                ErrorCode.ERROR_SUPPORT_PRESENTER_FAILED_GETAPPSETTINGINFO_EMPTY,
                "appInfo.country is empty."
            )
        } else {
            // Uses the repository's country directly, so it does not depend on the country field
            // having been loaded.
            val residenceInfo = residentModel.getSelectResidenceInfo(appInfo.country)
            val countryCode = residenceInfo.countryCode
            LogUtil.log(tag,  Throwable().stackTrace[0].methodName, "countryCode=" + countryCode)

            inquiryUrlKey = residenceInfo.inquiryUrlKey

            qaSupportURL = residenceInfo.qaSupportUrl

            // An empty QA URL is logged as an error for every country except XX. Nothing else
            // changes either way.
            if (countryCode != CountryCode.XX.value && qaSupportURL.isEmpty()) {
                LogUtil.log(
                    tag,
                    Throwable().stackTrace[0].methodName,
                    ErrorCode.ERROR_SUPPORT_PRESENTER_FAILED_QASUPPORTURL_EMPTY,
                    "residenceInfo.qaSupportUrl is empty."
                )
            }
        }
        LogUtil.log(tag, Throwable().stackTrace[0].methodName, "<-----.")
    }

    /**
     * Gives the same answer as isSupportLog, but reads the country from the repository and logs
     * the result.
     */
    fun isRegion(): Boolean {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        val residenceInfo = residentModel.getSelectResidenceInfo(appInfo.country)
        LogUtil.log(tag, this::isRegion.name, residenceInfo.supportLog.toString())
        return residenceInfo.supportLog
    }

    /**
     * 設定保存されているの本体情報を取得する
     *
     * @return 国
     */
    fun getCountryCode(): String {
        // Besides returning the code, it sets two visibility flags. The website cell shows only
        // for JP, and the sale-site cell shows whenever the residence has a non-zero sale-site
        // name key.
        val countryCode = AppSettingRepository.appSettingInfoRepository.country
        val residenceInfo = residentModel.getSelectResidenceInfo(countryCode)
        isShowWebSiteCell = countryCode == CountryCode.JP.value
        isShowSaleSiteCell = residenceInfo.saleSiteNameKey != 0
        return countryCode
    }

    /**
     * 設定保存されているの本体情報を取得する
     *
     * @return ニックネーム
     */
    fun getNickName(): String {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        return appInfo.userName
    }

    /**
     * 設定保存されているの本体情報を取得する
     *
     * @return 端末名
     */
    fun getDeviceName(): String {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        return appInfo.terminalName
    }

    fun getDestination(): String {
        // Stored value 0 maps to _50_01A_011. Every other value, not only 1, maps to _50_01A_051.
        if (AppSettingRepository.appSettingInfoRepository.destinationToSave == 0) {
            return getContext().getString(R.string._50_01A_011)
        } else {
            return getContext().getString(R.string._50_01A_051)
        }

    }

    /**
     * Persists the new value. When the save fails, the system error popup is shown and the caller
     * is not told.
     */
    fun setDestination(type: Int) {
        if (
            !AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_DESTINATION_TO_SAVE.rawValue,
                type
            )
        ) {
            // Every failed save in this class reports this same error code. The detail string
            // tells the call sites apart.
            val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
            // The detail reads "[1]:<view id>" on the first line and "[2]:<call-site number>" on
            // the second. This call site uses 1.
            val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_VIEW.rawValue, "1")
            showSystemError(errorCode, detail)
        }
    }

    /**
     * 位置情報更新設定画面の表示文字列を取得する
     */
    fun getUpdateLocationInfoTitle(): String {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        val currentValue = appInfo.updateLocationInfoInterval
        // Matches the stored interval against each entry's raw value. The !! below requires a
        // match, otherwise it throws a NullPointerException.
        val currentSetting = locationUpdateSettingInfo.find { updateSetting ->
            updateSetting.value.rawValue == currentValue
        }
        return getContext().getString(currentSetting!!.title)
    }

    fun getAutoFWUpdateModeInfo(): String {
        // Finds the enum entry whose value equals the stored mode, then returns that entry's title
        // from autoFWUpdateModeSettingInfoSub. A matched mode with no info entry throws at the !!
        // below.
        for (autoUpdateModeValue in AutoFWUpdateMode.entries) {
            if (autoUpdateModeValue.value == AppSettingRepository.appSettingInfoRepository.autoFWUpdateMode) {
                val settingInfo =
                    autoFWUpdateModeSettingInfoSub.find { autoFWUpdateModeSettingInfo ->
                        autoFWUpdateModeSettingInfo.value == autoUpdateModeValue
                    }
                return getContext().getString(settingInfo!!.title)
            }
        }
        // Reached only when the stored mode matches no enum entry, so callers such as
        // initConfigurationViewModel fail in that case.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * スイッチの値を設定保存されている値から取得する
     *
     * @return この値が反映される
     */
    private fun getSwitchValue(): Boolean {
        // Read by initConfigurationViewModel so the switch matches the stored resident setting.
        val appInfo = AppSettingRepository.appSettingInfoRepository
        return appInfo.appResident
    }

    /**
     * ランロケーションのスイッチの値を設定保存されている値から取得する
     *
     * @return この値が反映される
     */
    private fun getShowRunLocationValue(): Boolean {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        return appInfo.runLocationFlag
    }

    /**
     * タイムライン詳細の表示条件スイッチの値を設定保存されている値から取得する
     * @return この値が反映される
     */
    private fun getShowTimelineDetailValue(): Boolean {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        return appInfo.bShowTimelineDetailImportOnly
    }

    /**
     * 保存されたOPTOUTキーの値を設定保存されている値から取得する
     * @return この値が反映される
     */
    private fun getOutputValue(): Boolean {
        val optOutFlag = AppSettingRepository.appSettingInfoRepository
        return optOutFlag.optOutFlag
    }

    /**
     * 保存された許可しないの広告スイッチの値をSetting Repositoryに保存されている値から取得する
     * @return この値が反映される
     */

    private fun getDisplayedADValue(): Boolean {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        return appInfo.isDisplayedAD
    }

    /**
     * 保存されたGoogle Mapスイッチの値を設定保存されている値から取得する
     * @return この値が反映される
     */
    private fun getUsedMapValue(): Boolean {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        return appInfo.mapUsedFlag
    }

    /**
     * 保存された画像LABEL設定スイッチの値を設定保存されている値から取得する
     * @return この値が反映される
     */
    private fun getImageLabel(): Boolean {
        val imageLabelFlag = AppSettingRepository.appSettingInfoRepository
        return imageLabelFlag.imageLabelFlag
    }

    // API関連
    /**
     * ペアリングしたカメラ情報をすべて削除する
     */
    private fun removePairingCameraAllInfo() {
        // Runs off the main thread and queues requests in order: stop pairing, one delete per
        // connected camera, then restart pairing. The camera list is read once, when the loop
        // starts.
        viewModelScope.launch(Dispatchers.Default) {
            sendBLEQueue(QueueRequestId.STOP_PAIRING)
            BTEntryCameraRepository.mConnectCameraInfoList.value.forEach { cameraInfo ->
                LogUtil.log(tag, "removePairingCameraAllInfo", "sendBLEQueue DELETE_CAMERA. cameraID:${cameraInfo._cameraID}")
                // The camera ID becomes the request's data.
                sendBLEQueue(QueueRequestId.DELETE_CAMERA, cameraInfo._cameraID)
            }
            sendBLEQueue(QueueRequestId.RESTART_PAIRING)
        }
    }

    /**
     * When no data is given, the request's data is left at its default value.
     */
    private fun sendBLEQueue(requestID: QueueRequestId, data: Any? = null) {
        val requestData = RequestData()
        requestData.requestId = requestID
        if (data != null) {
            requestData.data = data
        }
        // Only enqueues the request. Sending it is up to BLEQueue.
        BLEQueue.addQueue(requestData)
    }

    /**
     * トークンエラー時の処理
     *
     */
    fun execTokenError() {
        // LoginUserRepository に保存されているAPI関連情報を削除する
        LogCacheManager.deleteAllLogCache()
        // Clearing the login data makes isLogin return false from here on.
        LoginUserRepository.clear()
        XLogRepository.deleteAllData()

        // Resetting the stored user name runs in the background. If it fails, the error popup is
        // raised from that coroutine.
        viewModelScope.launch(Dispatchers.Default) {
            if (!AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_USER_NAME.rawValue,
                    MainApplication.instance.getString(R.string._50_05A_003)
                )
            ) {
                val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
                // Call-site number 2 in the error detail.
                val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_VIEW.rawValue, "2")
                showSystemError(errorCode, detail)
            }
        }
        // Runs right after the launch without waiting for it, so labels may be cleared before the
        // user name is saved.
        LocalContentsInfoRepository.updateLabelsAllNull()
    }

    /**
     * ユーザ削除エラー時の処理
     */
    fun execDeleteUserError() {
        LogCacheManager.deleteAllLogCache()
        // Logout, sign-out and the name reset run one after another on the Default dispatcher, in
        // that order.
        viewModelScope.launch(Dispatchers.Default) {
            UiUtils.logout()
            UiUtils.signOut()
            // Records whether the login state changed while a timeline detail view was open.
            TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView
            if (!AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_USER_NAME.rawValue,
                    MainApplication.instance.getString(R.string._50_05A_003)
                )
            ) {
                val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
                // Call-site number 3 in the error detail.
                val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_VIEW.rawValue, "3")
                showSystemError(errorCode, detail)
            }
        }
    }

    /**
     * ニックネームの再読み込みを要求する
     */
    fun requestReloadNickName() {
        /** ログインしていない場合は処理しない */
        if (!isLogin()) {
            // Logged-out users have no nickname to reload.
            return
        }
        // Only sets a request flag on ServerLinkageServiceModel. Nothing is fetched here.
        ServerLinkageServiceModel.isRequestReloadNickName = true
    }

    /**
     * ユーザデータ初期化の結果を受けて、画面描画に必要な情報を設定する
     */
    fun notifyAppInitializeResult() {
        // Cleared before the reload, so from now on AutoFWUpdateStopping events drive the
        // indicator again instead of the semaphore.
        isExecInitialize = false
        // Reloads every field, because initialization may have changed stored settings.
        initConfigurationViewModel()
    }

    /**
     * アプリ常駐のスイッチが変更された時に呼ばれる
     *
     * @param isChecked
     */
    fun onCheckedChange(isChecked: Boolean) {
        // Toggling the switch dismisses a pending toast and clears its state.
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        // The tap is logged even if the save below fails.
        loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.ToggleTapResident.id)
        // When the save fails, the error is shown and the method returns early, so appResident and
        // the service keep their previous state.
        if (!AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_APP_RESIDENT.rawValue,
                isChecked
            )
        ) {
            val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
            // Call-site number 4 in the error detail.
            val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_VIEW.rawValue, "4")
            showSystemError(errorCode, detail)
            return
        }
        appResident = isChecked
        // Applies the change in the background after the state update. Only turning the switch on
        // has an effect there.
        viewModelScope.launch(Dispatchers.Default) {
            confirmCallback(isChecked)
        }
    }

//#region Analytics
    fun loggingTappedEvent(buttonID: Int) {
        // Recomputes screenID on every call, so taps are logged against the current login and
        // region state.
        this.generateScreenID()
        AnalyticsDataCollector.tapped(screenID, buttonID)
    }

    /**
     * Also recomputes screenID before logging the screen view.
     */
    fun loggingScreen() {
        this.generateScreenID()
        AnalyticsDataCollector.displayScreen(screenID.id)
    }

    /**
     * Three cases: a country without log support gives CannotLoginCountry, a logged-in user gives
     * LoginUser, and anyone else gives NotLoginUser.
     */
    private fun generateScreenID() {
        screenID = if (!this.isSupportLog()) {
            ScreenKind.ConfigurationCannotLoginCountry
        } else {
            if (this.isLogin()) ScreenKind.ConfigurationLoginUser else ScreenKind.ConfigurationNotLoginUser
        }
    }
//#endregion

    /**
     * Version情報を取得
     */
    fun getVersion() : String{
        val appInfo = AppSettingRepository.appSettingInfoRepository
        return appInfo.appVersion.replace("(", ".").replace("[^\\d.]".toRegex(), "")
    }

    /**
     * Xリンクを取得
     * X(Twitter)
     */
    fun getXUrl() : String{
        return MainApplication.instance.getString(R.string._50_01A_094)
    }

    /**
     * Prints & GiftsのURLを取得
     */
    fun getPrintsGiftsUrl() : String{
        return MainApplication.instance.getString(R.string._50_01A_095)
    }

    /**
     * SaleSite名を居住地情報から取得
     */
    fun getSaleSiteName(): String {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        val country = appInfo.country
        val residence = residentModel.getSelectResidenceInfo(country)
        // Returns an empty string when the residence has no sale-site name key.
        return if (residence.saleSiteNameKey != 0) {
            MainApplication.instance.getString(residence.saleSiteNameKey)
        } else {
            ""
        }
    }

    /**
     * SaleSiteURLを居住地情報から取得
     */
    fun getSaleSiteUrl(): String {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        val country = appInfo.country
        val residence = residentModel.getSelectResidenceInfo(country)
        // Whether to return the URL is decided by the name key. When that key is 0, an empty
        // string is returned.
        return if (residence.saleSiteNameKey != 0) {
            MainApplication.instance.getString(residence.saleSiteUrlKey)
        } else {
            ""
        }
    }

    /// モーダルを表示
    // Row taps of the settings list: each runs its row action (screen, walkthrough, modal or custom tab).
    fun showCountryDialog() = FunctionConfigurationResidenceAction(this)()
    /**
     * Each of these creates a new action object bound to this view model and invokes it at once.
     * No action instance is kept between taps.
     */
    fun showTerminalDialog() = FunctionConfigurationTextInputAction(this)()
    fun showDestinationDialog() = ImageDestinationAction(this)()
    /**
     * These two navigate directly by setting transitionDestination, without an action object.
     */
    fun showUpdateIntervalDialog() { transitionDestination = ConfigurationTransitionDestination.LocationUpdateInterval }
    fun showAutoFwUpdateDialog() { transitionDestination = ConfigurationTransitionDestination.AutoFWUpdate }
    fun showLogDialog() = FunctionConfigurationUserInfoAction(this)()
    fun showDeviceDialog() = FunctionConfigurationPrivacySettingAction(this)()
    fun showPrivacyDialog() = FunctionConfigurationXAppCanDoAction(this)()
    /**
     * Runs AutoTransferWalkThroughAction.
     */
    fun showTermsDialog() = AutoTransferWalkThroughAction(this)()
    /**
     * Runs ShootActivityWalkThroughAction.
     */
    fun showLicenseDialog() = ShootActivityWalkThroughAction(this)()
    /**
     * Runs UsbGuideAction.
     */
    fun showCopyrightDialog() = UsbGuideAction(this)()
    fun showTermsOfUse() = TermsAction(this)()
    fun showOssDialog() = OpenSourceAction(this)()
    fun showPrivacyPolicy() = PrivacyPolicyAction(this)()
    fun showContactDialog() = ContactAction(this)()
    fun showQaSupportDialog() = QaAction(this)()
    fun showWebSite(context: Context) = XWebSiteAction(this, context)()
    fun showSaleSite(context: Context) = PrintsGiftsWebSiteAction(this, context)()
    fun showSaleSiteDialog(context: Context) = MallWebSiteAction(this, context)()

    /**
     * Fills the shared modal state and then shows the modal. An empty grayBoxText or subTitle
     * leaves the previous value in place, so text from an earlier modal can carry over.
     */
    fun showModal(type: ModalType,
                  title: String, grayBoxText: String = "", subTitle:String = "",
                  buttonTitle: String, displayScreenID: ScreenKind? = null, checkBoxTitles: Array<String> = arrayOf(), checkBoxSpace:Int = 0) {
        modalType = type
        modalTitle = title
        if (grayBoxText.isNotEmpty()) {
            modalGrayBoxText = grayBoxText
        }
        if (subTitle.isNotEmpty()) {
            modalSubTitle.value = subTitle
        }
        modalButtonTitle = buttonTitle
        // The cancel button title is always the same resource, whatever the modal type.
        modalCancelButtonTitle = getContext().getString(R.string._50_11_003)
        modalCheckBoxTitleList = checkBoxTitles
        modalCheckBoxSpace = checkBoxSpace
        // The checkbox margin is fixed at 8 above and 40 below for every modal.
        modalCheckBoxMargin = Rect(0,8,0,40)
        // The delegate is set before the show flag, so button presses reach this instance.
        modalDelegate = this
        isShowCustomModal.value = true
        // A screen view is logged only when a screen kind is given.
        displayScreenID?.let {
            AnalyticsDataCollector.displayScreen(
                it
            )
        }

    }

    /**
     * Works like showModal for the scroll modal. An empty message, scrollMessage or list keeps the
     * earlier value, while the image, bullet type and button titles are always overwritten.
     */
    fun showScrollModal(type: ModalTypeScroll,
                  title: String, message: String = "", imageID: Int = 0, scrollMessage: String = "", setStringList: Array<String> = arrayOf(), stringListBulletedType: BulletedType = BulletedType.WithoutBulleted,
                        buttonTitle: String, cancelButtonTitle: String, forceRunButtonTitle: String = "", displayScreenID: ScreenKind) {
        // The type is stored first, because the button callbacks branch on scrollModalType.
        scrollModalType.value = type
        scrollModalTitle = title
        if (message.isNotEmpty())scrollModalSubTitle = message
        scrollModalImage = imageID
        if (scrollMessage.isNotEmpty())scrollModalMessage = scrollMessage
        if (setStringList.isNotEmpty())scrollModalList = setStringList
        scrollModalBulletedType = stringListBulletedType
        scrollModalButtonTitle = buttonTitle
        scrollModalCancelButtonTitle = cancelButtonTitle
        scrollModalForceButtonTitle = forceRunButtonTitle
        scrollModalListDelegate = this
        isShowCustomScrollModal.value = true
        // displayScreenID cannot be null here, so this screen view is always logged.
        displayScreenID.let {
            AnalyticsDataCollector.displayScreen(
                it
            )
        }

    }

    /**
     * 初期化ポップアップを表示する
     */
    fun showInitializationModal() {
        // With no secure cameras paired, the plain initialization modal with checkboxes opens
        // directly. Otherwise a scroll modal first lists the paired cameras.
        val secureCameraList = BTEntryCameraRepository.getSecureCameraList()
        if (secureCameraList.count() == 0) {
            // Sized the same way as in onBtnWhiteDo, one false entry per mask with a non-negative
            // position.
            val setStringList = MutableList(InitProgressFlgMask.entries.filter { mask -> mask.position >= 0 }.size) { false }
            modalCheckBoxDataList = setStringList
            showModal(
                ModalType.WhiteButton6,
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._50_11_001),
                    MainApplication.context.getString(R.string._Glossary_006)
                ),
                "",
                MainApplication.context.getString(R.string._50_11_004),
                MainApplication.context.getString(R.string._50_11_002),
                ScreenKind.ConfigurationInitialization,
                arrayOf(
                    MainApplication.context.getString(R.string._50_11_005),
                    MainApplication.context.getString(R.string._50_11_007),
                    MainApplication.context.getString(R.string._A50_11_006)
                ),
                24
            )
        } else {
            var btTitleArray: Array<String> = arrayOf()
            // Cameras with an empty product name are left out of the list, so the list can be
            // shorter than the camera count.
            secureCameraList.forEach { camera ->

                if (camera.productName.isNotEmpty()) {
                    btTitleArray =
                        btTitleArray + Utils.stringFormatCustom(
                            format = MainApplication.context
                                .getString(R.string._A10_09AS_004),
                            camera.productName
                        )
                }
            }

            // WhiteButton1 type: confirming it in onBtnWhiteDo only logs the tap, and cancelling
            // logs the scroll cancel.
            showScrollModal(
                ModalTypeScroll.WhiteButton1,
                Utils.stringFormatCustom(MainApplication.context.getString(R.string._A10_09AS_001)),
                Utils.stringFormatCustom(MainApplication.context.getString(R.string._A10_09AS_002)),
                R.drawable.bonding_delete_android,
                Utils.stringFormatCustom(MainApplication.context.getString(R.string._A10_09AS_003)),
                btTitleArray,
                BulletedType.WithoutBulleted,
                MainApplication.context.getString(R.string._A10_09AS_005),
                MainApplication.context.getString(R.string._A10_09AS_006),
                "",
                ScreenKind.InitializeSettingsNavigationDialog)

        }
    }

    /**
     * systemErrorポップアップを表示する
     */
    fun showSystemError(errorCode: String, errorDetail:String) {
        // Code and detail are stored before the flag, so the popup never shows without its text.
        displayErrorCode = errorCode
        displayErrorDetail = errorDetail
        isShowSystemError = true
    }

    /**
     * Hides the popup and clears its text, so a later show always starts from fresh values.
     */
    private fun resetSystemError() {
        displayErrorCode = ""
        displayErrorDetail = ""
        isShowSystemError = false
    }

    // ペアリング済みUSB対応カメラのフラグを取得する
    fun getPairedUsbSupportCameraFlag(): Boolean {
        // Read straight from the repository each time.
        return AppSettingRepository.pairedUsbSupportCamera
    }

    /**
     * AnalyticsIDをクリップボードにコピーする処理
     * クリップボードにコピーしたことを通知する
     */

    @Synchronized
    fun showDialogByAnalyticsUID() {
        // The first tap starts a 10-second timer that resets the count, so ten taps must fall
        // within that window to open the dialog.
        if (tapCount == 0) {
            firstTapTime = Timer()
            firstTapTime!!.schedule(object : TimerTask() {
                override fun run() {
                    resetTapState()
                }
            }, 10000)
        }

        // Synchronized with resetTapState, so the timer thread's reset cannot interleave with this
        // increment.
        tapCount++

        if (tapCount >= 10) {
            // FirebaseのユーザーID
            val uuid = AppSettingRepository.appSettingInfoRepository.firebaseUserID
            // A null ID counts as empty, which leads to the not-applicable dialog.
            val anonymousID = AnalyticsDataCollector.getAnonymousId() ?: ""
            // The ID is copied and shown only when it exists and logging is enabled. Otherwise the
            // not-applicable dialog opens and nothing is copied.
            if (anonymousID.isNotEmpty() && AnalyticsDataCollector.isLoggingEnable()) {
                // AnonymousIdがある場合
                // クリップボードに匿名ユーザーIDをコピーする
                val clipboard: ClipboardManager = MainApplication.context.getSystemService(
                    Context.CLIPBOARD_SERVICE
                ) as ClipboardManager
                // Puts the anonymous ID on the clipboard as plain text under the label "label".
                val clip = ClipData.newPlainText("label", anonymousID)
                clipboard.setPrimaryClip(clip)

                // ダイアログを開く
                showModal(
                    ModalType.BlackButton7,
                    Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_01C_001)),
                    Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_01C_002), anonymousID),
                    Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_01C_003)),
                    Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_01C_004)),
                    ScreenKind.DataActApplicableDialog)

                // Links the stored user ID with the anonymous ID, but only in the branch where the
                // ID was copied.
                AnalyticsDataCollector.analyticsIdLink(uuid,anonymousID)
            }else {
                // AnonymousIdが空、またはログが無効の場合
                showModal(
                    ModalType.BlackButton2,
                    Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_01D_001)),
                    "",
                    Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_01D_002)),
                    Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_01D_003)),
                    ScreenKind.DataActNotApplicableDialog)
            }

            // Resets after either dialog, so the next run again needs ten fresh taps.
            resetTapState()
        }

    }

    @Synchronized
    fun resetTapState() {
        // Called by the timer and after the tenth tap. It cancels any pending timer, so a stale
        // timer cannot reset a new run of taps.
        tapCount = 0
        if(firstTapTime != null){
            firstTapTime!!.cancel()
        }
        firstTapTime = null
    }

    /**
     * タイムライン詳細でImportのみの画像を表示するかの設定を保存する
     *
     * @param   isChecked 新たに設定するタイムライン詳細の表示形式
     * @return  設定処理が成功したか否かを返却する
     */
    fun onCheckedChangeTimeline(isChecked: Boolean): Boolean {
        // The tap is logged before the save and is kept even if the save fails.
        loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapTimelineDetailDisplaySetting.id)
        val saveValue = AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_APP_TIMELINE_DETAIL_IMPORT_VIEW.rawValue, isChecked
        )
        if (!saveValue) {
            val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
            // Uses the activity-view identifier with call-site number 5.
            val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_ACTIVITY_VIEW.rawValue, "5")
            showSystemError(errorCode, detail)
        } else {
            isDisplayedImportImageOnly = isChecked
        }
        // Requests a timeline detail refresh whether or not the save succeeded.
        TimelineDetailRepository.isTimelineDetailRefresh = true
        LogUtil.log(tag, this::onCheckedChangeTimeline.name, "isChecked:${isChecked}")
        return saveValue
    }

    /**
     * 広告表示設定を保存する
     *
     * @param isChecked
     * @return 処理が成功したか否かを返却する
     */

    fun setIsDisplayAD(isChecked: Boolean): Boolean {
        // Same save pattern as the other toggles: log the tap, save, show an error or update the
        // state, then return the save result.
        loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapAdvertisementSetting.id)
        val optOutDisplayAdChecked = AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_IS_DISPLAYED_AD.rawValue,isChecked)
        if(!optOutDisplayAdChecked){
            val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
            // Call-site number 5, with the configuration view identifier.
            val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_VIEW.rawValue, "5")
            showSystemError(errorCode, detail)
        }else{
            isDisplayedAD = isChecked
        }
        LogUtil.log(tag,this::setIsDisplayAD.name,"isChecked:$isChecked")
        return optOutDisplayAdChecked
    }

    /**
     * 許可設定スイッチのトグルを変更する ON/OFF
     * @param isOn (最新状態)
     * @return 保存に成功したか否かを返却する
     */

    fun setActivityConfigOptOut(isOn: Boolean): Boolean {
        // The state flag changes only when the save succeeds, so a failed save leaves the switch
        // where it was.
        loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapPromotionSetting.id)
        val saveValue = AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_APP_OPT_OUT_FLAG.rawValue,isOn)
        if (!saveValue){
            val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
            val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_ACTIVITY_VIEW.rawValue, "6")
            showSystemError(errorCode, detail)
        } else {
            isDisplayedOptOut = isOn
        }
        return saveValue
    }

    /**
     * GoogleMap使用設定, フラグ変更があった場合は保存する
     * @param isOn
     * @return 保存に成功したか否かを返却する
     */
    fun setActivityConfigUseMap(isOn: Boolean): Boolean {
        // Same save pattern, with call-site number 7 on failure.
        loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapUseGoogleMapSetting.id)
        val saveValue = AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_APP_MAP_USED_FLAG.rawValue,isOn)
        if (!saveValue) {
            val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
            val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_ACTIVITY_VIEW.rawValue, "7")
            showSystemError(errorCode, detail)
        } else {
            isUsedMap = isOn
        }
        return saveValue
    }

    /**
     * 位置情報の利用許可状態をチェックする
     *
     * @return  true:許可済み  false:未許可
     */
    fun checkLocationPermission(): Boolean {
        // 許可されている場合はtrueが返る
        return PermitAppModel.checkLocationPermission(false)
    }

    /**
     * Unlike the other toggles, it returns early on failure, so neither the state nor the location
     * service is touched.
     */
    fun setRunLocationFlag(isChecked: Boolean): Boolean {
        loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapRunLocationSetting.id)
        val setRunLocaionFlg = AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_RUN_LOCATION_FLAG.rawValue,
            isChecked
        )
        if (!setRunLocaionFlg) {
            val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
            val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_VIEW.rawValue, "9")
            showSystemError(errorCode, detail)
            return false
        }
        // The state is updated before the background sync, so the switch reflects the stored value
        // at once.
        isShowRunLocation = isChecked
        // Applies the new flag to the location service off the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            runLocationFlagCoroutine()
        }
        return true
    }

    /**
     * アプリ常駐の設定変更を常駐サービスに反映する（ON: BTCameraServiceをフォアグラウンドで起動）
     */
    private fun confirmCallback(isChecked: Boolean) {
        LogUtil.log(tag, "confirmCallback", "appResident:$isChecked")
        if (isChecked) {
            // Only the ON value starts the service, in the foreground. Turning the switch off does
            // not stop a running service here.
            getContext().startForegroundService(Intent(getContext(), BTCameraService::class.java))
        }
    }

    /**
     * 位置情報を使用する設定の変更を位置情報サービスに反映する
     */
    private fun runLocationFlagCoroutine() {
        // Delegates to LocationService, which applies the background location change.
        LocationService.changeBackgroundLocationSynchronization()
    }

    /**
     * 画像ラベル設定, Image Labelが変更された場合は保存する
     * @param isChecked
     * @return 　保存した場合はtrue、失敗した場合はfalse
     */
    fun onCheckedImageSetting(isChecked: Boolean): Boolean {
        // On success it updates the state and also reports the new value to analytics. A failed
        // save reports nothing.
        loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapReceiveImageSetting.id)
        val saveValue = AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.IMAGE_LABELING_ENABLED.rawValue,
            isChecked
        )
        if (!saveValue) {
            val errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
            val detail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CONFIGURATION_ACTIVITY_VIEW.rawValue, "10")
            // Call-site number 10, with the activity-view identifier.
            showSystemError(errorCode, detail)
        } else {
            this.isImageLabel = isChecked
            AnalyticsDataCollector.successImageLabeling(isChecked)
        }
        LogUtil.log(tag, this::onCheckedImageSetting.name, "isChecked:$isChecked")
        return saveValue
    }

    private var autoFWUpdateThreadCompleateSem: Semaphore? = null

    /**
     * True from the moment the initialization confirm is accepted until notifyAppInitializeResult.
     * While true, AutoFWUpdateStopping events release the semaphore instead of updating the
     * indicator.
     */
    private var isExecInitialize = false

    /**
     * Taps counted by showDialogByAnalyticsUID within the current 10-second window.
     */
    private var tapCount = 0
    /**
     * Timer for the current tap window. Null when no window is open.
     */
    private var firstTapTime: Timer? = null

    companion object {
        /**
         * Log tag used by the methods that log.
         */
        private const val tag = "ConfigurationViewModel"
    }
}
