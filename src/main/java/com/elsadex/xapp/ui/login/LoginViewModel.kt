/*
 * Runs the login screen: the provider buttons choose a UserSNSType, disable the login button and
 * raise shouldRequestLogin, and requestLogin then registers the Cognito identity, logs the user in
 * and saves the login user file on a background coroutine. Results reach the screen through
 * postEvent, which resets the flags kept in LoginUserRepository and emits a LoginResult on the
 * event flow, or, for some errors when transitionSource is Activity, through showSystemError. The
 * modal button handlers branch on dialogType, which must be set before the matching dialog is
 * shown, to delete local data, sign out, close the screen or start account integration.
 * Integration is a two-step path: requestIntegration checks the Cognito ID and shows a
 * confirmation, and the white button then runs execIntegration. transitionSource must be assigned
 * before any of these run, because most branches read it.
 */
package com.elsadex.xapp.ui.login

import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amplifyframework.core.Amplify
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LoginResult
import com.elsadex.xapp.common.LoginResultType
import com.elsadex.xapp.common.LoginTransitionSource
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.ErrorCode.ERROR_COMMON_CANNOT_CREATE_AND_MODIFY_MOVING
import com.elsadex.xapp.model.common.ErrorCode.ERROR_COMMON_NEED_LOGIN
import com.elsadex.xapp.model.common.ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_INTEGRATION_ACCOUNT
import com.elsadex.xapp.model.common.ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_LINKAGE_ACCOUNT
import com.elsadex.xapp.model.common.ErrorCode.ERROR_FAIL_INTEGRATION_ACCOUNT_FROM_NETWORK
import com.elsadex.xapp.model.common.ErrorCode.ERROR_FAIL_INTEGRATION_RECEPTION_ACCOUNT
import com.elsadex.xapp.model.common.ErrorCode.ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
import com.elsadex.xapp.model.common.ErrorCode.ERROR_INTEGRATION_FAILED_COMMUNICATE
import com.elsadex.xapp.model.common.ErrorCode.ERROR_INTEGRATION_FAILED_PARSE_RESPONSE
import com.elsadex.xapp.model.common.ErrorCode.ERROR_INTEGRATION_NOTHING_REQUIRE_DATA
import com.elsadex.xapp.model.common.ErrorCode.ERROR_INTEGRATION_RESULT_NG
import com.elsadex.xapp.model.common.ErrorCode.ERROR_LOGIN_LOGINUSER_FAILED_COMMUNICATE
import com.elsadex.xapp.model.common.ErrorCode.ERROR_LOGIN_LOGINUSER_FAILED_PARSE_RESPONSE
import com.elsadex.xapp.model.common.ErrorCode.ERROR_LOGIN_LOGINUSER_RESULT_NG
import com.elsadex.xapp.model.common.ErrorCode.ERROR_LOGIN_REGISTUSER_FAILED_COMMUNICATE
import com.elsadex.xapp.model.common.ErrorCode.ERROR_LOGIN_REGISTUSER_FAILED_GET_COGNITOUID
import com.elsadex.xapp.model.common.ErrorCode.ERROR_LOGIN_REGISTUSER_NOTHING_REQUIRE_DATA
import com.elsadex.xapp.model.common.ErrorCode.ERROR_LOGIN_REGISTUSER_RESULT_NG
import com.elsadex.xapp.model.common.ErrorCode.ERROR_NOT_EXIST_USER
import com.elsadex.xapp.model.common.ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE
import com.elsadex.xapp.model.common.ErrorCode.ERROR_SAVE_LOGIN_USER_INFO_FILE
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.jsonentity.IntegrationParam
import com.elsadex.xapp.model.jsonentity.LoginParam
import com.elsadex.xapp.model.jsonentity.LoginResponse
import com.elsadex.xapp.model.jsonentity.RegistUser
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.bufferUntilStarted
import com.elsadex.xapp.ui.compose.isShowCustomModal
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.IntegrationResponse

/**
 * ログイン 画面の ViewModel
 */
class LoginViewModel: ViewModel(),LoginViewListener, CustomModalDelegate, BTCameraEventManagement {

    /**
     * Reset to false when the back confirmation dialog is answered with either white button.
     */
    var isPushedBack = false
    /**
     * Must be assigned before requestLogin, the modal handlers, onPushLoginWithFFMembers or
     * updateScreenID run; reading it earlier throws UninitializedPropertyAccessException. Activity
     * sends some errors to showSystemError and closes dialogs through isShowCustomModal, while
     * other sources post events and clear isShownCustomModal.
     */
    lateinit var transitionSource: LoginTransitionSource

    /**
     * Runtime simple class name used as the tag for LogUtil calls. singOutAmplify declares its own
     * local className with a literal value.
     */
    private val className = this::class.java.simpleName

    /**
     * Data binding flag for the custom modal. The non-Activity branches clear it, while the
     * Activity branches clear the Compose-side isShowCustomModal instead. The back confirmation
     * and integration confirmation branches clear this one whatever transitionSource is.
     */
    var isShownCustomModal: ObservableField<Boolean> = ObservableField(false)
    /**
     * Raised by onPushLoginWithFFMembers and lowered by either white button when dialogType is one
     * of the FF members dialog IDs.
     */
    val isShowConfirmationFFMembersModal = MutableStateFlow(false)
    /**
     * Written with postValue. Unlike setValue, postValue may be called off the main thread, and
     * requestIntegration and onBtnWhiteDo's integration path write it this way.
     */
    var isShownIndicator = MutableLiveData(false)
    var isShownTextInput by mutableStateOf(false)
    /**
     * Raised only by onPushGuideButton.
     */
    var isShownWalkThrough = MutableStateFlow(false)
    /**
     * Read-only view of shouldRequestLogin, so the Compose side can observe the request without
     * being able to change it.
     */
    val composeRequestLogin: StateFlow<Boolean> get() = shouldRequestLogin
    /**
     * Set to true by the Apple, Facebook and Google buttons and by the FF members white button.
     * This class never sets it back to false.
     */
    var shouldRequestLogin = MutableStateFlow(false)
    /**
     * Holds the last LoginResult passed to postEvent. It is assigned inside postEvent's coroutine
     * right after the emit.
     */
    var pLoginResult by mutableStateOf<LoginResult?>(null)

    // ログイン中のプロバイダ種別
    var snsType: UserSNSType = UserSNSType.Global

    /**
     * Set to true by didModalBlackBtn's fall-through path and by cancelling the integration
     * confirmation; nothing here resets it.
     */
    private val _shouldCloseView = MutableStateFlow(false)
    val shouldCloseView: StateFlow<Boolean> get() = _shouldCloseView

    /**
     * Selects the branch in the modal handlers. didModalBlackBtn compares it with
     * X_APP_SERVER_ERROR_TYPE raw values, and the white-button handlers compare it with ScreenKind
     * IDs. The empty default matches no branch, so only the screen analytics calls run.
     */
    var dialogType = ""

    // システムエラー表示用フラグ
    var isShowSystemError by mutableStateOf(false)
    /**
     * Filled together with displayErrorDetail by showSystemError and cleared to empty by
     * resetSystemError.
     */
    var displayErrorCode = ""
    /**
     * A detail string built with SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1 from the view ID or the SNS
     * type name.
     */
    var displayErrorDetail = ""

    /**
     * Recomputed by updateScreenID just before each AnalyticsDataCollector.displayScreen call, so
     * its value depends on transitionSource at that moment.
     */
    var screenID = ScreenKind.Unspecified
    /**
     * One instance is shared by saveLoginUserInfo (read, then write), the black-button cleanup
     * that deletes the user file, and startUserStatusCheck.
     */
    private val loginUserModel = LoginUserModel()

    // 統合系
    var isBackIntegrationView = MutableStateFlow(false)
    /**
     * Raised by requestIntegration once the Cognito ID exists and differs from
     * integrationSourceCognitoUID, after dialogType is set to the integration confirmation ID.
     */
    var isShowIntegrationModal = MutableStateFlow(false)
    /**
     * Sent as the source user in IntegrationParam by execIntegrationUser. If nothing assigns it,
     * the empty string is sent.
     */
    var integrationSourceUserUID = ""
    /**
     * Compared with the current Cognito ID in requestIntegration. An equal value stops integration
     * and signs out instead of showing the confirmation.
     */
    var integrationSourceCognitoUID = ""

    /**
     * ライフサイクル状態を監視するオブジェクト。
     */
    val lifecycleStateFlow = LifecycleStateFlow()

    /**
     * ログインイベントを通知する SharedFlow インスタンス。
     */
    private val _event = MutableSharedFlow<LoginResult>()
    /**
     * shareIn with SharingStarted.Eagerly starts collecting the upstream in viewModelScope as soon
     * as the ViewModel is built. With the default replay of 0, a subscriber only gets values
     * emitted after it subscribes, and any holding back before then depends on bufferUntilStarted
     * and lifecycleStateFlow.
     */
    val event: SharedFlow<LoginResult> = _event
        .bufferUntilStarted(lifecycleStateFlow)
        .shareIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly
        )

    /**
     * ログイン処理が有効か否かを示す。
     */
    var isEnabledLoginButton: MutableStateFlow<Boolean>
        get() = LoginUserRepository.isEnableTryLogin
        set(value) {
            // Every use in this class assigns .value on the returned flow, which changes the flow
            // held by LoginUserRepository in place. This setter would replace that flow object
            // itself.
            LoginUserRepository.isEnableTryLogin = value
        }

    /**
     * 画面上でログイン処理を実行したか否かを示す。
     */
    var isStartLoginOnScreen: Boolean
        get() = LoginUserRepository.isStartLoginOnScreen
        set(value) {
            // requestLogin sets this to true after saving the user file, and postEvent clears it
            // for NotifyLogin results. A returning user therefore sees it go true, then back to
            // false as soon as the NotifyLogin success is posted.
            LoginUserRepository.isStartLoginOnScreen = value
        }

    /**
     * ログイン操作によるアクティビティの再表示要求が有効か否かを示す。
     */
    var isActivityRefreshRequiredOnLoginOrLogout: Boolean
        get() = LoginUserRepository.isActivityRefreshRequiredOnLoginOrLogout
        set(value) {
            // postEvent sets this to true, together with the timeline flag, for every result whose
            // isResult is true.
            LoginUserRepository.isActivityRefreshRequiredOnLoginOrLogout = value
        }

    /**
     * ログイン操作によるタイムラインの再読み込み要求が有効か否かを示す。
     */
    var isTimelineRefreshRequiredOnLoginOrLogout: Boolean
        get() = LoginUserRepository.isTimelineRefreshRequiredOnLoginOrLogout
        set(value) {
            // Set only on successful results in postEvent, alongside the activity refresh flag.
            LoginUserRepository.isTimelineRefreshRequiredOnLoginOrLogout = value
        }

    /**
     * 自動ログインの一連の処理中か否かを示す。
     */
    var isDisableGoToLoginScreen: Boolean
        get() = LoginUserRepository.isDisableGoToLoginScreen
        set(value) {
            // requestLogin sets this to true at its start, and initLoginViewModel and every
            // postEvent call clear it. The showSystemError branches of requestLogin return without
            // calling postEvent, so on those paths it stays true until initLoginViewModel runs.
            LoginUserRepository.isDisableGoToLoginScreen = value
        }

    /**
     * ログイン処理中か否かを示す。
     */
    var isExecuteLogin: Boolean
        get() = LoginUserRepository.isExecuteLogin
        set(value) {
            // The button handlers write LoginUserRepository.isExecuteLogin directly rather than
            // through this property. No code in this class sets it back to false.
            LoginUserRepository.isExecuteLogin = value
        }

    /**
     * ログイン認証を実行して取得したユーザ ID。
     */
    val userUid: String
        get() = LoginUserRepository.userUID

    /**
     * ログイン認証で設定した SNS のプロバイダ種別。
     */
    val provider: Int
        get() = LoginUserRepository.provider

    /**
     * 画面表示時の初期化を行う。
     */
    fun initLoginViewModel() {
        // Puts the screen back into its ready state: the indicator is hidden, the auto-login flag
        // is cleared, the login button is enabled and any system error is cleared. It then
        // registers for custom events, which notifyAllEvent receives and onCleared removes.
        isShownIndicator.postValue(false)
        LoginUserRepository.isDisableGoToLoginScreen = false
        isEnabledLoginButton.value = true
        resetSystemError()
        registerCustomEvent()
    }

    /**
     * Removes the custom event registration made in initLoginViewModel when the ViewModel is
     * destroyed.
     */
    override fun onCleared() {
        // 通知の削除
        removeCustomEvent()
    }

    /**
     * Only SystemError events are handled. The ID and Item entries are cast with as String, so a
     * missing or non-String entry throws instead of being skipped. Events without userInfo are
     * ignored.
     */
    override fun notifyAllEvent(event: CustomEvent) {
        // The anonymous object's enclosingMethod is this method, so the log tag carries this
        // method's name without a literal.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "type:${event.type}, hashCode:${hashCode()}")
        when (event.type) {
            CustomEvent.Type.SystemError -> {
                if (event.userInfo != null) {
                    showSystemError(
                        event.userInfo[UserInfoKey.ID] as String,
                        event.userInfo[UserInfoKey.Item] as String
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * ログインリクエストを呼び出し元へ通知する。
     * @param loginResult ログインの処理結果を設定したインスタンス
     */
    private fun postEvent(loginResult: LoginResult) {
        // Same reflection trick as in notifyAllEvent: the name logged is postEvent.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "loginResult[$loginResult]")

        // 自動ログイン処理を抜ける
        isDisableGoToLoginScreen = false

        // Only NotifyLogin clears the on-screen flag. NotifyTranslateTextInputView,
        // NotifyIntegration and NotifySystemError leave it as it was, so a new user's login keeps
        // it true.
        if (loginResult.type == LoginResultType.NotifyLogin) {
            isStartLoginOnScreen = false
        }

        // Success marks the activity and timeline for refresh and runs the analytics link. Failure
        // only re-enables the login button that the provider handlers disabled.
        if (loginResult.isResult) {
            // アクティビティの再表示が必要な旨を設定
            LogUtil.log(className, methodName, "set refresh flag true")
            isActivityRefreshRequiredOnLoginOrLogout = true
            isTimelineRefreshRequiredOnLoginOrLogout = true

            // アナリティクスのリンク処理を実行
            LoginUserRepository.execAnalyticsLink()
        } else {
            // ログインボタンを再度有効化
            isEnabledLoginButton.value = true
        }
        // viewModelScope runs on the main dispatcher, so although callers post from
        // Dispatchers.Default, the emit and the pLoginResult write happen there. The indicator is
        // hidden only after emit returns. postEvent itself returns as soon as this coroutine is
        // launched.
        viewModelScope.launch {
            _event.emit(loginResult)
            pLoginResult = loginResult
            isShownIndicator.postValue(false)
        }
    }

    /**
     * ログインを実行する。
     * @param snsType ログイン対象の SNS プロバイダ種別
     */
    fun requestLogin(snsType: UserSNSType) {
        // The scope is created here and is not viewModelScope, so the work is not cancelled by
        // onCleared. The snsType parameter shadows the property, and it is the parameter's value
        // that is saved to the user file.
        CoroutineScope(Dispatchers.Default).launch {
            // 自動ログイン処理の有効化
            isDisableGoToLoginScreen = true

            // A missing residence aborts before any network call. From the activity, the error
            // goes to showSystemError with the DETAIL_1 format. Otherwise it is posted as
            // NotifySystemError with DETAIL_2 and the marker "1", which tells it apart from
            // execIntegration's "2".
            if (AppSettingRepository.appSettingInfoRepository.country.isEmpty()) {
                if (transitionSource == LoginTransitionSource.Activity) {
                    showSystemError(
                        ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                        String.format(
                            SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                            X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_LOGIN_VIEW.rawValue
                        )
                    )
                } else {
                    // A NotifySystemError failure also re-enables the login button through
                    // postEvent.
                    postEvent(
                        LoginResult(
                            LoginResultType.NotifySystemError, false,
                            arrayOf(
                                ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                                String.format(
                                    SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_LOGIN_VIEW.rawValue,
                                    "1"
                                )
                            )
                        )
                    )
                }
                // Returns from the coroutine, not from requestLogin, which has already returned.
                return@launch
            }
            // The raw residence setting, not residenceInfo.countryCode, is what execRegistUser
            // receives as its countryCode argument and sends as Country.
            val residence = AppSettingRepository.appSettingInfoRepository.country
            val residenceInfo = ResidentModel().getSelectResidenceInfo(residence)
            val countryCode = residenceInfo.countryCode
            // An empty country code for the chosen residence ends the flow with the generic error
            // pair used throughout this method. Here countryCode is used only for this check.
            if (countryCode.isEmpty()) {
                postEvent(
                    LoginResult(
                        LoginResultType.NotifyLogin, false,
                        arrayOf("_50_02A_T_001", X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                    )
                )
                return@launch
            }
            // The region comes from the residence lookup and is passed to both requests.
            val region = residenceInfo.region

            // バックグラウンドで CongnitoUid でユーザ登録。
            val registUserResponse = execRegistUser(region, residence)
            // A null result covers a missing Cognito ID, a null response, and any exception during
            // the request or decoding. In all three cases execRegistUser has already logged the
            // detail.
            if (registUserResponse == null) {
                postEvent(
                    LoginResult(
                        LoginResultType.NotifyLogin, false,
                        arrayOf("_50_02A_T_001", X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                    )
                )
                return@launch
            } else if (registUserResponse.result != "OK") {
                // The server's error code and message are logged as two separate error entries,
                // each using an empty string when absent.
                LogUtil.log(
                    className, "requestLogin", ERROR_LOGIN_REGISTUSER_RESULT_NG,
                    registUserResponse.errorCode ?: "", LogUtil.LogLevel.ERROR
                )
                LogUtil.log(
                    className, "requestLogin", ERROR_LOGIN_REGISTUSER_RESULT_NG,
                    registUserResponse.errorMessage ?: "", LogUtil.LogLevel.ERROR
                )
                // The server error code is wrapped in a map and turned by
                // checkRegistUserServerResponse into the string array carried by LoginResult.
                val errorType = ServerErrorResponseEntity.checkRegistUserServerResponse(
                    mapOf(
                        "ErrorCode" to registUserResponse.errorCode as Any
                    )
                )
                postEvent(
                    LoginResult(LoginResultType.NotifyLogin, false, errorType)
                )
                return@launch
            }

            // A response with result OK but no user ID cannot continue, because the login request
            // needs that ID.
            if (registUserResponse.userUID.isNullOrEmpty()) {
                LogUtil.log(
                    className, "requestLogin", ERROR_LOGIN_REGISTUSER_NOTHING_REQUIRE_DATA,
                    "", LogUtil.LogLevel.ERROR
                )
                postEvent(
                    LoginResult(
                        LoginResultType.NotifyLogin, false,
                        arrayOf("_50_02A_T_001", X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                    )
                )
                return@launch
            } else {
                // バックグラウンドでログイン認証。
                val loginUserResponse = execLoginUser(region, registUserResponse.userUID!!)
                // A null login response means a communication or decoding failure that
                // execLoginUser has already logged.
                if (loginUserResponse == null) {
                    postEvent(
                        LoginResult(
                            LoginResultType.NotifyLogin, false,
                            arrayOf("_50_02A_T_001", X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                        )
                    )
                    return@launch
                } else if (loginUserResponse.result != "OK") {
                    // Logged the same way as a registration failure, but under the login error
                    // constant.
                    LogUtil.log(
                        className, "requestLogin", ERROR_LOGIN_LOGINUSER_RESULT_NG,
                        loginUserResponse.errorCode ?: "", LogUtil.LogLevel.ERROR)
                    LogUtil.log(
                        className, "requestLogin", ERROR_LOGIN_LOGINUSER_RESULT_NG,
                        loginUserResponse.errorMessage ?: "", LogUtil.LogLevel.ERROR)

                    // The login failure is mapped with the same checkRegistUserServerResponse as
                    // the registration failure.
                    val errorType = ServerErrorResponseEntity.checkRegistUserServerResponse(
                        mapOf(
                            "ErrorCode" to loginUserResponse.errorCode as Any
                        )
                    )

                    postEvent(
                        LoginResult(LoginResultType.NotifyLogin, false, errorType)
                    )
                    return@launch
                } else {

                    // ユーザ情報ファイルの更新
                    val token = AccessAWS.getInstance().getToken()
                    // A null token is handled as a save failure; a missing nickname is saved as
                    // empty, and a returning user without one is caught by the nickname check further down.
                    if (token == null || !saveLoginUserInfo(
                            registUserResponse.userUID!!, snsType, token, loginUserResponse.nickname ?: ""
                        )
                    ) {
                        // The file save is checked before any screen-state change, so a failure
                        // leaves the badge, the counter and isStartLoginOnScreen untouched.
                        if (transitionSource == LoginTransitionSource.Activity) {
                            showSystemError(
                                ErrorCode.ERROR_SAVE_LOGIN_USER_INFO_FILE.rawValue.toString(),
                                String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, snsType.toString())
                            )
                        } else {
                            postEvent(
                                LoginResult(
                                    LoginResultType.NotifySystemError, false, arrayOf(
                                        ErrorCode.ERROR_SAVE_LOGIN_USER_INFO_FILE.rawValue.toString(),
                                        String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, snsType.toString())
                                    )
                                )
                            )
                        }
                        return@launch
                    }
                    // Runs only once the user file has been written.
                    UiUtils.hideTimelineUpdateBadge()
                    // The value 17280 is handed to TimelineRepository unchanged. execIntegration
                    // passes the same value.
                    TimelineRepository.setCounterForUpdateCheck(17280)

                    // 画面内でログインを実行したことを記録
                    isStartLoginOnScreen = true

                    // isNewUser is force-unwrapped, so a registration response without it throws
                    // inside the coroutine. New users get a successful
                    // NotifyTranslateTextInputView result instead of NotifyLogin, and their
                    // nickname is not copied into the app settings.
                    if (registUserResponse.isNewUser!!) {
                        // アナリティクス Firebase ログ送信
                        AnalyticsDataCollector.successLogin(snsType.value)

                        // タイムライン詳細表示中にログイン状態が変わったかを記録
                        TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView

                        // 新規登録を通知する
                        postEvent(LoginResult(
                            LoginResultType.NotifyTranslateTextInputView, true,
                            arrayOf<String>()
                        ))
                    } else {
                        // A returning user must have a nickname. It becomes the app setting
                        // KEY_USER_NAME before the success is posted.
                        if (loginUserResponse.nickname != null) {
                            // アナリティクス Firebase ログ送信
                            AnalyticsDataCollector.successLogin(snsType.value)

                            // アプリ内ユーザ情報ニックネーム更新
                            AppSettingRepository.singleUpdateAppSettingInfo(
                                AppSettingInfoKeys.KEY_USER_NAME.rawValue,
                                loginUserResponse.nickname!!
                            )
                            // タイムライン詳細表示中にログイン状態が変わったかを記録
                            TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView

                            // ログインを通知する
                            postEvent(LoginResult(
                                LoginResultType.NotifyLogin, true, arrayOf<String>())
                            )

                            // postEvent only launches the emit, so this save can run before the
                            // LoginResult reaches collectors.
                            Utils.saveSharedActivityRecord()
                        } else {
                            // The user file has already been saved with an empty nickname and
                            // isStartLoginOnScreen has been set to true. Posting this NotifyLogin
                            // failure clears that flag again and re-enables the button.
                            LogUtil.log(
                                className, "requestLogin", ERROR_LOGIN_REGISTUSER_NOTHING_REQUIRE_DATA,
                                "", LogUtil.LogLevel.ERROR
                            )
                            postEvent(
                                LoginResult(
                                    LoginResultType.NotifyLogin, false,
                                    arrayOf("_50_02A_T_001", X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                                )
                            )
                            // This is the last statement of the coroutine, so this return changes
                            // nothing about which code runs.
                            return@launch
                        }
                    }
                }
            }
        }
    }

    /**
     * ユーザ登録を行う。
     * @param region  リージョン。
     * @param countryCode ユーザの在住国コード。
     */
    private suspend fun execRegistUser(region: String, countryCode: String): RegistUser? {

        // The language code is fetched before the Cognito check, with the same true argument used
        // by the other two requests.
        val langUID = Utils.getLanguageCode(true)
        // With no Cognito ID, registration returns null without any network call or analytics
        // event. Only a log entry is written.
        val cognitoUid = AccessAWS.getInstance().getCognitoUid()
        if (cognitoUid == null) {
            LogUtil.log(
                className, "execRegistUser", ERROR_LOGIN_REGISTUSER_FAILED_GET_COGNITOUID,
                "", LogUtil.LogLevel.ERROR
            )
            return null
        }

        try {
            // The body is built by hand, while the other two requests encode parameter classes
            // with JSONParseUtils. With values A, B and C it yields
            // {"CognitoUID":"A","LangUID":"B","Country":"C"}.
            val jsonStr = String.format("{\"CognitoUID\":\"%s\",\"LangUID\":\"%s\",\"Country\":\"%s\"}",
                cognitoUid, langUID, countryCode)

            // The string is sent as its UTF-8 bytes, with the REGISTUSER function name, to the
            // region chosen by the residence.
            val response = AccessAWS.getInstance().apiPostToAmplify(region, jsonStr.toByteArray(), AccessAWSFuncName.REGISTUSER)

            // A null response counts as a network failure for analytics and as a communication
            // failure in the log.
            if (response == null) {
                AnalyticsDataCollector.serverConnectError(
                    ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
                )
                LogUtil.log(className, "execRegistUser",
                    ERROR_LOGIN_REGISTUSER_FAILED_COMMUNICATE, "", LogUtil.LogLevel.ERROR)
                return null
            } else {
                // A decode failure throws into the catch below, which reports it as a network
                // failure and returns null.
                val wrapper: RegistUser = JSONParseUtils.decode(response)
                // アナリティクス Firebase ログ送信
                if (wrapper.errorCode == null) {
                    AnalyticsDataCollector.serverConnectError(
                        ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
                    )
                } else {

                    // Maps the server error code to an analytics code: COMMUNICATION gives the
                    // network failure, HTTP_STATUS_UNAUTHORIZED gives the linkage certification
                    // failure, and COMMON_INPUTPARAM_NOTEXIST_USER gives ERROR_NOT_EXIST_USER.
                    // Other types send nothing.
                    when (AccessAWS.getInstance().getLoggingErrorType(wrapper.errorCode!!)) {

                        // ネットワークエラー
                        AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                            AnalyticsDataCollector.serverConnectError(
                                ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
                            )
                        }

                        // サーバエラー
                        // 認証エラー：再ログイン
                        AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                            AnalyticsDataCollector.serverConnectError(
                                ERROR_FAIL_CERTIFICATION_FOR_LINKAGE_ACCOUNT
                            )
                        }

                        // サーバエラー
                        // 引数のLoginCUIDがLogin_Userに登録されていない
                        AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                            AnalyticsDataCollector.serverConnectError(
                                ERROR_NOT_EXIST_USER
                            )
                        }
                        else -> { // サーバエラー(その他エラー)
                        }
                    }
                }
                // The decoded response is returned whatever its error code, and requestLogin
                // decides from result whether to continue.
                return wrapper
            }
        } catch (e: Exception) {
            // アナリティクス Firebase ログ送信
            AnalyticsDataCollector.serverConnectError(
                ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
            )
            // Unlike execLoginUser, which logs a parse-response error here, this catch logs the
            // communication error constant.
            LogUtil.log(className, "execRegistUser",
                ERROR_LOGIN_REGISTUSER_FAILED_COMMUNICATE, "", LogUtil.LogLevel.ERROR)
            return null
        }
    }

    /**
     * ログインユーザーの認証を行う。
     * @param region  リージョン。
     * @param userUid ユーザーのUID。
     */
    private suspend fun execLoginUser(region: String, userUid: String): LoginResponse? {

        try {
            // Login sends the user ID returned by registration, together with the language code.
            val parseData = LoginParam(
                userUid, Utils.getLanguageCode(
                    true
                )
            )
            // JSONParseUtils.encode produces the request body that goes straight to
            // apiPostToAmplify.
            val data = JSONParseUtils.encode(parseData)
            // Same transport as registration, but with the USER_LOGIN function name.
            val response = AccessAWS.getInstance().apiPostToAmplify(region, data, AccessAWSFuncName.USER_LOGIN)
            if (response == null) {
                AnalyticsDataCollector.serverConnectError(
                    ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
                )
                LogUtil.log(className, "execLoginUser",
                    ERROR_LOGIN_LOGINUSER_FAILED_COMMUNICATE, "", LogUtil.LogLevel.ERROR)
                return null
            } else {
                // As in execRegistUser, a decode exception is caught below and turned into null.
                val wrapper: LoginResponse = JSONParseUtils.decode(response)
                // アナリティクス Firebase ログ送信
                if (wrapper.errorCode == null) {
                    AnalyticsDataCollector.serverConnectError(
                        ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
                    )
                } else {

                    // Same mapping as execRegistUser, with one extra case: COMMON_NEED_LOGIN is
                    // reported as ERROR_COMMON_NEED_LOGIN.
                    when (AccessAWS.getInstance().getLoggingErrorType(wrapper.errorCode!!)) {

                        // ネットワークエラー
                        AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                            AnalyticsDataCollector.serverConnectError(
                                ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
                            )
                        }

                        // サーバエラー
                        // 認証エラー：再ログイン
                        AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                            AnalyticsDataCollector.serverConnectError(
                                ERROR_FAIL_CERTIFICATION_FOR_LINKAGE_ACCOUNT
                            )
                        }

                        // サーバエラー
                        // 引数のLoginCUIDがLogin_Userに登録されていない
                        AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                            AnalyticsDataCollector.serverConnectError(
                                ERROR_NOT_EXIST_USER
                            )
                        }

                        // 要ログイン
                        AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> {
                            AnalyticsDataCollector.serverConnectError(
                                ERROR_COMMON_NEED_LOGIN
                            )
                        }

                        else -> { // サーバエラー(その他エラー)
                        }
                    }
                }
                // Returned whether or not the server reported an error, so the caller can check
                // result.
                return wrapper
            }
        } catch (e: Exception) {
            // アナリティクス Firebase ログ送信
            AnalyticsDataCollector.serverConnectError(
                ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK
            )
            // Any exception, from the network call or from decoding, ends here and is logged with
            // the parse-response constant.
            LogUtil.log(className, "execLoginUser",
                ERROR_LOGIN_LOGINUSER_FAILED_PARSE_RESPONSE, "", LogUtil.LogLevel.ERROR)
            return null
        }
    }

    /**
     * Does a read-modify-write of the login user file. The existing file is read first so that
     * fields not set here are written back unchanged. Returns false if the read or the write
     * fails, and both callers then report ERROR_SAVE_LOGIN_USER_INFO_FILE.
     */
    private fun saveLoginUserInfo(
        userId: String,
        snsType: UserSNSType,
        token: String,
        nickName: String
    ): Boolean {
        // Without a successful read there is no loginUserInfo to update, so nothing is written.
        if (!loginUserModel.readLoginUserFile())
        {
            return false
        }

        // Assumes a successful read leaves loginUserInfo non-null, and the !! throws otherwise.
        // The object is changed in place.
        var userInfo = loginUserModel.loginUserInfo!!
        userInfo.userId = userId
        userInfo.snsType = snsType.value
        userInfo.token = token
        userInfo.nickname = nickName

        // Only the four fields above change; the write result becomes this method's result.
        return loginUserModel.writeLoginUserFile(userInfo)
    }

    //region Listener系
    override fun onBtnBlack(sender: Any) {
        // The sender is not used, and every black-button tap goes through didModalBlackBtn.
        didModalBlackBtn()
    }

    /**
     * 黒ボタンを押した際の処理。
     */
    fun didModalBlackBtn() {

        // アナリティクス Firebase ログ送信
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.ErrorModal.OK.id)

        // 現在の画面ID更新、アナリティクス送信
        updateScreenID()
        // The screen view is logged before any cleanup, using the tab or no-tab ID chosen by
        // transitionSource.
        AnalyticsDataCollector.displayScreen(screenID)

        // A deleted-user error wipes the local log cache, the user file and all log thumbnails,
        // then falls through to close the screen. Unlike the other cleanup branches, it does not
        // clear LoginUserRepository.
        if (dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
            // ログキャッシュの削除
            LogCacheManager.deleteAllLogCache()

            // ログインユーザ情報ファイルの削除
            loginUserModel.deleteLoginUserInfo()

            // ログサムネイルファイルの削除
            for (file in XLogRepository.getLogThumbnailFileList()){
                // The second argument says whether the file name ends in .gz, so compressed and
                // plain thumbnails are both passed to deleteXLogFile.
                XLogRepository.deleteXLogFile(file, file.endsWith(".gz"))
            }

        } else if (dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
            // ログキャッシュの削除
            LogCacheManager.deleteAllLogCache()

            // ログインユーザ情報ファイルの削除
            loginUserModel.deleteLoginUserInfo()

            // ユーザ認証リポジトリの初期化
            LoginUserRepository.clear()
        }
        else if (dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue) {
            // The moving error only closes the dialog and keeps the login screen open.
            if (transitionSource == LoginTransitionSource.Activity) {
                isShowCustomModal.value = false
            } else {
                isShownCustomModal.set(false)
            }
            return
        }
        else if (dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
            // The cleanup runs as onComplete. singOutAmplify calls it right after launching the
            // sign-out, so files are deleted while the sign-out may still be running. The method
            // then falls through and closes the screen.
            singOutAmplify({ // Amplifyサインアウト
                // ログキャッシュの削除
                LogCacheManager.deleteAllLogCache()

                // ログインユーザ情報ファイルの削除
                loginUserModel.deleteLoginUserInfo()

                // ユーザ認証リポジトリの初期化
                LoginUserRepository.clear()
            }, "didModalBlackBtn")
        }
        else if (dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_CREATEUSER_FACEBOOK_ERROR.rawValue) {
            // After a Facebook registration error, the user is signed out and only the dialog
            // closes; the return keeps the screen open.
            singOutAmplify({ // Amplifyサインアウト
                // 対象ダイアログを閉じる
                if (transitionSource == LoginTransitionSource.Activity) {
                    isShowCustomModal.value = false
                } else {
                    isShownCustomModal.set(false)
                }
            }, "registrationFacebookAccount")
            return
        }

        // On the fall-through path, only the Activity case clears the Compose modal flag. Both
        // cases then request that the screen close.
        if (transitionSource == LoginTransitionSource.Activity) {
            isShowCustomModal.value = false
        }
        // 画面を閉じる。
        _shouldCloseView.value = true
    }

    /**
     * The ButtonSuspend tap ID is logged for every white Do tap, whatever dialogType holds.
     */
    override fun onBtnWhiteDo(sender: Any) {

        // アナリティクス Firebase ログ送信
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, LoginActivity.IntegrationBackDialogTapKind.ButtonSuspend.id)

        // 白ボタンを押した際の処理
        if (dialogType == ScreenKind.LoginBackConfirmationDialog.id) {
            // Confirming the back dialog raises isBackIntegrationView for the screen to react to;
            // this method does not close any modal for it.
            isPushedBack = false
            isBackIntegrationView.value = true
        } else if (dialogType == ScreenKind.LoginFFMembersDialogWithoutTab.id || dialogType == ScreenKind.LoginFFMembersDialogWithTab.id) {
            // Set that the function is being performed.
            LoginUserRepository.isExecuteLogin = true

            // Continues the login that onPushLoginWithFFMembers paused: snsType is already
            // FFMembers and the login button is still disabled.
            shouldRequestLogin.value = true
            // 対象ダイアログを閉じる
            if (transitionSource == LoginTransitionSource.Activity) {
                isShowCustomModal.value = false
            } else {
                isShownCustomModal.set(false)
            }
            isShowConfirmationFFMembersModal.value = false
        } else if (dialogType == ScreenKind.LoginIntegrationConfirmationDialog.id) {
            // This branch clears the data binding flag whatever transitionSource is, then shows
            // the indicator while execIntegration runs with the current snsType property.
            isShownCustomModal.set(false)

            isShownIndicator.postValue(true)
            execIntegration(snsType)
        }

        // 現在の画面ID更新、アナリティクス送信
        updateScreenID()
        // The screen view is logged after the dialog branch runs.
        AnalyticsDataCollector.displayScreen(screenID)
    }

    override fun onBtnWhiteCancel(sender: Any) {
        didModalCancelBtn()
    }

    /**
     * 白キャンセルボタンを押した際の処理。
     */
    fun didModalCancelBtn() {

        // アナリティクス Firebase ログ送信
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, LoginActivity.IntegrationBackDialogTapKind.ButtonCancel.id)

        // 白キャンセルボタンを押した際の処理
        if (dialogType == ScreenKind.LoginBackConfirmationDialog.id) {
            // Cancelling the back dialog only clears the binding flag and leaves the screen open.
            isPushedBack = false
            isShownCustomModal.set(false)
        } else if (dialogType == ScreenKind.LoginFFMembersDialogWithoutTab.id || dialogType == ScreenKind.LoginFFMembersDialogWithTab.id) {
            // 対象ダイアログを閉じる
            if (transitionSource == LoginTransitionSource.Activity) {
                isShowCustomModal.value = false
            }

            else {
                isShownCustomModal.set(false)
            }

            isShowConfirmationFFMembersModal.value = false

            // Cancelling the FF members confirmation re-enables the button that
            // onPushLoginWithFFMembers disabled, since no login result will be posted to do it.
            isEnabledLoginButton.value = true
        } else if (dialogType == ScreenKind.LoginIntegrationConfirmationDialog.id) {
            // Cancelling integration signs out, and onComplete requests the screen close right
            // after the sign-out starts.
            singOutAmplify({ // Amplifyサインアウト
                // 画面を閉じる。
                _shouldCloseView.value = true
            }, "requestIntegration")
        }

        // 現在の画面ID更新、アナリティクス送信
        updateScreenID()
        AnalyticsDataCollector.displayScreen(screenID)
    }
    //endregion Listener系

    //region Listener系(login screen)
    // Appleログインボタンクリックリスナ
    override fun onPushLoginWithApple(view: View) {
        // All three direct provider handlers follow the same order: log, analytics tap, disable
        // the button, set snsType, mark the login as running, then raise shouldRequestLogin.
        val methodName = "onPushLoginWithApple"
        LogUtil.log(className, methodName, "----->.")

        // アナリティクス Firebase ログ送信
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.LoginTapKind.ButtonLoginApple.id)

        // The button stays disabled until postEvent re-enables it on a failed result or
        // initLoginViewModel runs.
        isEnabledLoginButton.value = false

        // The property is set before shouldRequestLogin rises, so whatever reacts to the request
        // can read the chosen provider.
        snsType = UserSNSType.Apple

        // Set that the function is being performed.
        LoginUserRepository.isExecuteLogin = true

        shouldRequestLogin.value = true
        LogUtil.log(className, methodName, "<-----. shouldRequestLogin: ${shouldRequestLogin.value}")
    }

    // Facebookログインボタンクリックリスナ
    override fun onPushLoginWithFacebook(view: View) {

        // Same sequence as the Apple handler; only the tap ID and snsType differ.
        val methodName = "onPushLoginWithFacebook"
        LogUtil.log(className, methodName, "----->.")

        // アナリティクス Firebase ログ送信
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.LoginTapKind.ButtonLoginFacebook.id)

        // Disabled for the same reason as in the Apple handler.
        isEnabledLoginButton.value = false

        snsType = UserSNSType.Facebook

        // Set that the function is being performed.
        LoginUserRepository.isExecuteLogin = true

        shouldRequestLogin.value = true
        LogUtil.log(className, methodName, "<-----. shouldRequestLogin: ${shouldRequestLogin.value}")
    }

    // Googleログインボタンクリックリスナ
    override fun onPushLoginWithGoogle(view: View) {
        // Same sequence as the Apple handler, with the Google tap ID and snsType.
        val methodName = "onPushLoginWithGoogle"
        LogUtil.log(className, methodName, "----->.")

        // アナリティクス Firebase ログ送信
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.LoginTapKind.ButtonLoginGoogle.id)

        isEnabledLoginButton.value = false

        snsType = UserSNSType.Google

        // Set that the function is being performed.
        LoginUserRepository.isExecuteLogin = true

        shouldRequestLogin.value = true
        LogUtil.log(className, methodName,"<-----. shouldRequestLogin: ${shouldRequestLogin.value}")
    }

    // FFMembersログインボタンクリックリスナ
    override fun onPushLoginWithFFMembers(view: View) {
        // Unlike the other providers, this handler does not raise shouldRequestLogin. It shows a
        // confirmation, and the white Do button requests the login.
        val methodName = "onPushLoginWithFFMembers"
        LogUtil.log(className, methodName, "----->.")

        // アナリティクス Firebase ログ送信
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.LoginTapKind.ButtonLoginFFMembers.id)

        isEnabledLoginButton.value = false

        snsType = UserSNSType.FFMembers

        // The dialog ID decides the analytics screen and lets onBtnWhiteDo and didModalCancelBtn
        // recognise this dialog. Activity selects the with-tab variant.
        dialogType = if (transitionSource == LoginTransitionSource.Activity) ScreenKind.LoginFFMembersDialogWithTab.id else ScreenKind.LoginFFMembersDialogWithoutTab.id

        // The confirmation is shown only after dialogType is set, so any tap on it finds the
        // matching ID.
        isShowConfirmationFFMembersModal.value = true

        LogUtil.log(className, methodName,"<-----. shouldRequestLogin: ${shouldRequestLogin.value}")
    }

    // 使い方ボタン押下時
    override fun onPushGuideButton(view: View) {
        // アナリティクス Firebase ログ送信
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.LoginTapKind.ButtonUserGuide.id)

        // Only opens the walkthrough; no login state changes.
        isShownWalkThrough.value = true
    }
    //endregion Listener系(login screen)

    fun loggingScreenID() {
        // Public entry for the screen-view analytics that the modal handlers also send.
        updateScreenID()
        AnalyticsDataCollector.displayScreen(screenID)
    }

    //region  システム系
    private fun updateScreenID() {
        // Activity maps to LoginExistsTab and every other source to LoginNoneTab.
        screenID = if (transitionSource == LoginTransitionSource.Activity) {
            ScreenKind.LoginExistsTab
        } else {
            ScreenKind.LoginNoneTab
        }
    }

    /**
     * ログイン結果のコールバックを待つ。
     */
    fun waitForLoginCallback()
    {
        // Delegates directly to LoginUserRepository.
        LoginUserRepository.waitForLoginCallback()
    }

    /**
     * Looks up the residence setting again on each call and compares its country code with
     * CountryCode.JP, so the FF members button depends on the current residence.
     */
    fun isShownFFMembersLoginButton(): Boolean {
        val methodName = "isShownFFMembersLoginButton"
        LogUtil.log(className, methodName, "----->.")
        val residence = AppSettingRepository.appSettingInfoRepository.country
        val countryCode = ResidentModel().getSelectResidenceInfo(residence).countryCode
        LogUtil.log(className, methodName, "<-----. ${countryCode == CountryCode.JP.value}")
        // The logged value and the returned value come from the same comparison.
        return countryCode == CountryCode.JP.value
    }

    /**
     * Both strings are set before the Compose flag, so UI that reacts to isShowSystemError already
     * finds the code and detail filled in.
     */
    private fun showSystemError(errorCode: String, errorDetail: String) {
        displayErrorCode = errorCode
        displayErrorDetail = errorDetail

        // Compose state read by the error view. resetSystemError lowers it.
        isShowSystemError = true
    }

    /**
     * Clears the strings and the flag that showSystemError sets; initLoginViewModel calls it.
     */
    private fun resetSystemError() {
        displayErrorCode = ""
        displayErrorDetail = ""

        isShowSystemError = false
    }
    //endregion システム系

    //region 統合系

    /**
     * ユーザ統合リクエスト
     */
    fun requestIntegration() {

        // Runs on its own Dispatchers.Default scope, like requestLogin, so it is not tied to
        // viewModelScope.
        CoroutineScope(Dispatchers.Default).launch {

            // A missing Cognito ID ends integration with the "_50_04J_T1_001" failure pair, which
            // postEvent reports as a NotifyIntegration failure.
            val cognitoUid = AccessAWS.getInstance().getCognitoUid()
            if (cognitoUid == null) {
                LogUtil.log(className, "requestIntegration", "cognitoUid is null.", LogUtil.LogLevel.ERROR)
                // A failed result also makes postEvent re-enable the login button.
                postEvent(LoginResult(LoginResultType.NotifyIntegration, false, arrayOf("_50_04J_T1_001", SERVER_NORMAL_ERROR.rawValue)))
                return@launch
            }
            else if (integrationSourceCognitoUID == cognitoUid) {
                // 統合元ユーザの CognitoUid 指定は NG
                LogUtil.log(className, "requestIntegration", "The same user as the merge source was specified.", LogUtil.LogLevel.ERROR)
                // 少し待ってからサインアウトする
                delay(500)

                // Amplifyサインアウト、同一アカウントのエラーを表示
                singOutAmplify(LoginViewModelRequestIntegrationLambda(this@LoginViewModel), "requestIntegration")
                // When the Cognito ID matches the source account, the flow waits 500 ms, starts
                // the sign-out, and returns without showing the confirmation.
                return@launch
            }

            // 確認ダイアログを表示する
            isShownIndicator.postValue(false)

            // dialogType is set before the modal flag so the white-button handlers take their
            // integration confirmation branches.
            dialogType = ScreenKind.LoginIntegrationConfirmationDialog.id
            isShowIntegrationModal.value = true
        }
    }

    /**
     * 統合を実行する。
     */
    private fun execIntegration(snsType: UserSNSType) {

        // The snsType argument is the property value captured when onBtnWhiteDo was tapped.
        CoroutineScope(Dispatchers.Default).launch {

            // 在住国のチェック
            if (AppSettingRepository.appSettingInfoRepository.country.isEmpty()) {
                val errorInfo = arrayOf(
                    ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_LOGIN_VIEW.rawValue,
                        "2"
                    )
                )
                // The detail marker "2" tells this failure apart from requestLogin's "1" for the
                // same missing residence.
                LogUtil.log(className, "execIntegration", "ERROR_READ_APP_SETTING_INFO_FILE")
                // Unlike requestLogin, this path posts the system error even when transitionSource
                // is Activity.
                postEvent(LoginResult(LoginResultType.NotifySystemError, false, errorInfo))
                return@launch
            }

            val residenceInfo = ResidentModel().getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country)
            val countryCode = residenceInfo.countryCode
            // Same residence check as requestLogin, but the failure is reported as
            // NotifyIntegration with the "_50_04J_T1_001" pair.
            if (countryCode.isEmpty()) {
                LogUtil.log(className, "execIntegration", "countryCode is Empty.", LogUtil.LogLevel.ERROR)
                postEvent(LoginResult(LoginResultType.NotifyIntegration, false, arrayOf("_50_04J_T1_001", SERVER_NORMAL_ERROR.rawValue)))
                return@launch
            }
            val region = residenceInfo.region

            // The Cognito ID is fetched again here, since requestIntegration's copy was not kept.
            val cognitoUid = AccessAWS.getInstance().getCognitoUid()
            if (cognitoUid == null) {
                LogUtil.log(className, "execIntegration", "cognitoUid is null.", LogUtil.LogLevel.ERROR)
                postEvent(LoginResult(LoginResultType.NotifyIntegration, false, arrayOf("_50_04J_T1_001", SERVER_NORMAL_ERROR.rawValue)))
                return@launch
            }

            // バックグラウンドで 統合 の呼び出し
            val integrationResponse = execIntegrationUser(region, cognitoUid)
            // Null covers a null response and any exception in execIntegrationUser, both already
            // logged there.
            if (integrationResponse == null) {
                postEvent(LoginResult(LoginResultType.NotifyIntegration, false, arrayOf("_50_04J_T1_001", SERVER_NORMAL_ERROR.rawValue)))
                return@launch
            } else if (integrationResponse.Result != "OK") {
                LogUtil.log(className, "execIntegration", ERROR_INTEGRATION_RESULT_NG,
                    integrationResponse.ErrorCode ?: "", LogUtil.LogLevel.ERROR)

                // The map is built only when the server sent an error code. Otherwise null is
                // passed to checkRegistUserServerResponse.
                var errorInfo: Map<String, Any>? = null

                if (integrationResponse.ErrorCode != null) {
                    errorInfo = mapOf("ErrorCode" to integrationResponse.ErrorCode as Any)
                }
                // The mapped error array is posted as a NotifyIntegration failure.
                postEvent(LoginResult(LoginResultType.NotifyIntegration, false, ServerErrorResponseEntity.checkRegistUserServerResponse(errorInfo)))
                return@launch
            }

            if (integrationResponse.UserUID.isNullOrEmpty()) {
                LogUtil.log(className, "execIntegration", ERROR_INTEGRATION_NOTHING_REQUIRE_DATA, "", LogUtil.LogLevel.ERROR)
                // A missing user ID uses the "_50_02A_T_001" pair, the one requestLogin uses,
                // rather than this method's "_50_04J_T1_001".
                postEvent(LoginResult(LoginResultType.NotifyIntegration, false, arrayOf("_50_02A_T_001", SERVER_NORMAL_ERROR.rawValue)))
                return@launch
            }

            // ユーザ情報ファイルの更新
            val token = AccessAWS.getInstance().getToken()
            // A null token is handled as a save failure, and a missing nickname is saved as empty
            // so that the nickname null check below reports it.
            if (token == null || !saveLoginUserInfo(integrationResponse.UserUID!!, snsType, token, integrationResponse.Nickname ?: "")) {
                // A save failure is posted as a system error whatever transitionSource is, with
                // the SNS type name in the detail.
                postEvent(LoginResult(LoginResultType.NotifySystemError, false, arrayOf(
                    ERROR_SAVE_LOGIN_USER_INFO_FILE.rawValue.toString(),
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                        snsType.toString()
                    )
                )))
                return@launch
            }

            // This check runs after the login user file was already saved above.
            if (integrationResponse.Nickname == null) {
                LogUtil.log(className, "execIntegration", ERROR_INTEGRATION_NOTHING_REQUIRE_DATA,
                    "", LogUtil.LogLevel.ERROR)
                // Reported as NotifySystemError, not NotifyIntegration, so postEvent re-enables
                // the button but does not clear isStartLoginOnScreen.
                postEvent(LoginResult(LoginResultType.NotifySystemError, false, arrayOf("_50_02A_T_001", SERVER_NORMAL_ERROR.rawValue)))
                return@launch
            }

            // アナリティクス Firebase ログ送信
            AnalyticsDataCollector.successLogin(snsType.value)

            // アプリ内ユーザ情報ニックネーム更新
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_USER_NAME.rawValue,
                integrationResponse.Nickname!!
            )
            // タイムライン詳細表示中にログイン状態が変わったかを記録
            TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView

            // Integration starts the user status check here, which the requestLogin path does not
            // do. The counter value matches requestLogin's.
            startUserStatusCheck()
            TimelineRepository.setCounterForUpdateCheck(17280)

            // 統合を通知する
            postEvent(LoginResult(LoginResultType.NotifyIntegration, true, arrayOf<String>()))
        }
    }

    /**
     *  統合を実行する。
     * @param region  リージョン。
     * @param cognitoUid CognitoUid
     */
    private suspend fun execIntegrationUser(region: String, cognitoUid: String): IntegrationResponse? {

        try {
            // The when has only an else branch, so it just binds langUID and runs the request.
            when (val langUID = Utils.getLanguageCode(true)) {
                else -> {
                    // Sends the language code, the source user stored in integrationSourceUserUID,
                    // and the Cognito ID of the account now signed in.
                    val parseData = IntegrationParam(
                        langUID, integrationSourceUserUID, cognitoUid
                    )

                    val data = JSONParseUtils.encode(parseData)
                    val response = AccessAWS.getInstance().apiPostToAmplify(region, data, AccessAWSFuncName.INTEGRATION)

                    if (response == null) {
                        AnalyticsDataCollector.serverConnectError(
                            ERROR_FAIL_INTEGRATION_ACCOUNT_FROM_NETWORK
                        )
                        LogUtil.log(className, "execIntegrationUser",
                            ERROR_INTEGRATION_FAILED_COMMUNICATE, "", LogUtil.LogLevel.ERROR)
                        return null
                    } else {
                        // A decode exception is caught below and turned into null.
                        val wrapper: IntegrationResponse = JSONParseUtils.decode(response)
                        // アナリティクス Firebase ログ送信
                        if (wrapper.ErrorCode == null) {
                            AnalyticsDataCollector.serverConnectError(
                                ERROR_FAIL_INTEGRATION_ACCOUNT_FROM_NETWORK
                            )
                        } else {
                            // Extends the login mapping with two integration cases: a
                            // reception-side account gives
                            // ERROR_FAIL_INTEGRATION_RECEPTION_ACCOUNT, and the moving state gives
                            // ERROR_COMMON_CANNOT_CREATE_AND_MODIFY_MOVING. Unauthorized maps to
                            // the integration certification code instead of the linkage one.
                            when (AccessAWS.getInstance().getLoggingErrorType(wrapper.ErrorCode!!)) {

                                // ネットワークエラー
                                AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                                    AnalyticsDataCollector.serverConnectError(
                                        ERROR_FAIL_INTEGRATION_ACCOUNT_FROM_NETWORK
                                    )
                                }

                                // サーバエラー
                                // 認証エラー：再ログイン
                                AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                                    AnalyticsDataCollector.serverConnectError(
                                        ERROR_FAIL_CERTIFICATION_FOR_INTEGRATION_ACCOUNT
                                    )
                                }

                                // サーバエラー
                                // 引数のLoginCUIDがLogin_Userに登録されていない
                                AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                                    AnalyticsDataCollector.serverConnectError(
                                        ERROR_NOT_EXIST_USER
                                    )
                                }

                                // 要ログイン
                                AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> {
                                    AnalyticsDataCollector.serverConnectError(
                                        ERROR_COMMON_NEED_LOGIN
                                    )
                                }

                                // 統合時の受け入れ側アカウントだった
                                AccessAWS.AccessAWSLoggingErrorType.INTEGRATED_RECEPTION_ACCOUNT -> {
                                    AnalyticsDataCollector.serverConnectError(
                                        ERROR_FAIL_INTEGRATION_RECEPTION_ACCOUNT
                                    )
                                }

                                // 引っ越し中のため作成・変更不可
                                AccessAWS.AccessAWSLoggingErrorType.COMMON_CANNOT_CRATE_AND_MODIFY_MOVING -> {
                                    AnalyticsDataCollector.serverConnectError(
                                        ERROR_COMMON_CANNOT_CREATE_AND_MODIFY_MOVING
                                    )
                                }

                                else -> { // サーバエラー(その他エラー)
                                }
                            }
                        }
                        // Returned with any server error intact, and execIntegration checks
                        // Result.
                        return wrapper
                    }
                }
            }
        } catch (e: Exception) {
            // アナリティクス Firebase ログ送信
            AnalyticsDataCollector.serverConnectError(
                ERROR_FAIL_INTEGRATION_ACCOUNT_FROM_NETWORK
            )
            // Network and decoding failures both end here with the parse-response constant and a
            // null result.
            LogUtil.log(className, "execIntegrationUser",
                ERROR_INTEGRATION_FAILED_PARSE_RESPONSE, "", LogUtil.LogLevel.ERROR)
            return null
        }
    }

    //endregion 統合系

    //region ユーザ状態系

    /**
     * ユーザーの状態監視を開始する。
     */
    fun startUserStatusCheck() {
        // ユーザ状態監視を開始する。
        loginUserModel.checkUserStatus()
    }

    //endregion ユーザ状態系

    //region amplifyサインアウト

    /**
     * AWS Amplifyのサインアウトを行う。
     * @param onComplete    サインアウト開始後に実行される処理。
     * @param kind          サインアウト実行元のカテゴリを示す識別子。
     *                      ログ出力時に活用される。
     */
    private fun singOutAmplify(onComplete: () -> Unit, kind: String)
    {
        // The sign-out runs on its own Dispatchers.Default coroutine, so this method returns
        // without waiting for it.
        CoroutineScope(Dispatchers.Default).launch {
            // This local className, a fixed string, is the log tag inside the coroutine instead of
            // the property.
            val className = "LoginViewModel"
            try {
                // The top-level singOutAmplify signs out through AccessAWS and logs a failure.
                singOutAmplify(kind)
            } catch (e: Exception) {
                LogUtil.log(className, kind, e.message.toString(), LogUtil.LogLevel.ERROR)
            }
        }
        // onComplete runs on the caller's thread right after the launch, before the sign-out
        // finishes or fails. Callers' cleanup and screen closing therefore run alongside the
        // sign-out, and still run if the sign-out throws.
        onComplete()
    }

    //endregion amplifyサインアウト
}
