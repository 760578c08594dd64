/*
 * Runs the login screen, which can also serve as the account-integration screen, and binds its
 * layout to a LoginViewModel. onCreate reads the transition source from the intent and launches
 * one coroutine per view-model flow, each handing values to a collector built with this activity.
 * Login and integration outcomes enter through receiveLoginResult and are routed to notifyLogin or
 * notifyIntegration. Failures become a toast, a custom modal whose kind is kept in
 * viewModel.dialogType, or an exit carrying a SystemError. The activity finishes only in
 * closeLoginView, and the onStop/onResume pair, together with viewModel.isExecuteLogin, tracks a
 * round trip through the external sign-in UI.
 */
package com.elsadex.xapp.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LoginIntentKey
import com.elsadex.xapp.common.LoginResult
import com.elsadex.xapp.common.LoginResultKey
import com.elsadex.xapp.common.LoginResultType
import com.elsadex.xapp.common.LoginTransitionSource
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TextInputResultKey
import com.elsadex.xapp.common.TextInputViewType
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityLoginBinding
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.configuration.TextInputActivity
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements ScreenTitleViewDelegate so that the title bar's back button arrives in onBtnBack,
 * which takes the same path as the system back gesture.
 */
class LoginActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate {
    /**
     * Used as the log tag; because it is read from the runtime class, a subclass would log under
     * its own name.
     */
    private val className: String = this.javaClass.simpleName

    /**
     * Both properties are assigned in onCreate, and reading either one before that throws
     * UninitializedPropertyAccessException; they are internal so that code elsewhere in the module
     * can reach them.
     */
    internal lateinit var binding: ActivityLoginBinding
    internal lateinit var viewModel: LoginViewModel

    // Set in onStop so onResume can tell a return from the external login screen
    var isCalledOnStop = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "----->.")

        // Inflates the layout and makes it the content view; every binding access below depends on
        // this running first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        binding.run {
            // Bound observable values only refresh the views once the binding has a lifecycle
            // owner.
            lifecycleOwner = this@LoginActivity
            screenTitleView.apply {
                titleType = ScreenTitleView.TitleType.BlackWideUse1
                setTitle(getString(R.string._50_01B_003))
                delegate = this@LoginActivity
            }
            // ViewModelProvider hands back the same instance after a configuration change, so
            // flags such as isShownCustomModal and dialogType outlive recreation; the
            // savedInstanceState blocks below depend on that.
            this@LoginActivity.viewModel = ViewModelProvider(this@LoginActivity).get(LoginViewModel::class.java)
            this@LoginActivity.viewModel.also {
                binding.viewModel = it
                // The view model handles modal button taps and login view events directly, so
                // those taps never pass through the activity.
                loginCustomModal.delegate = it
                loginView.listener = it
            }
            UiUtils.setScreenTitleViewHeight(this@LoginActivity, screenTitleView)
        }

        // Button visibility is decided by the view model and applied once, at creation.
        viewModel.isShownFFMembersLoginButton().also {
            binding.loginView.setVisibilityFFMembersButton(it)
        }
        // From API 33 the typed getSerializableExtra overload is used; older versions use the
        // untyped call plus a safe cast. In both cases a missing extra or one of another type
        // falls back to Timeline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            viewModel.transitionSource =
                intent.getSerializableExtra(
                    LoginIntentKey.FromView.value, LoginTransitionSource::class.java)
                        ?: LoginTransitionSource.Timeline
        } else {
            viewModel.transitionSource =
                (intent.getSerializableExtra(LoginIntentKey.FromView.value)
                        as? LoginTransitionSource)
                        ?: LoginTransitionSource.Timeline
        }

        // Integration mode changes the title and the login view and records the source account's
        // UIDs; a missing extra becomes an empty string instead of null.
        if (viewModel.transitionSource == LoginTransitionSource.UserInfoConfig) {
            binding.screenTitleView.setTitle(getString(R.string._50_04J_001))
            binding.loginView.setAccountIntegration()
            viewModel.integrationSourceUserUID =
                intent.getStringExtra(LoginIntentKey.IntegrationSourceUserUID.value) ?: ""
            viewModel.integrationSourceCognitoUID =
                intent.getStringExtra(LoginIntentKey.IntegrationSourceCognitoUID.value) ?: ""
        }

        // Registers the view model's lifecycleStateFlow as an observer of this activity's
        // lifecycle, so it follows the lifecycle state changes.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // collect suspends for as long as the flow stays active, so each flow gets its own launch;
        // if they shared one coroutine, the first collect would block the rest. All eight are
        // cancelled with lifecycleScope when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.event.collect(LoginResultCollector(this@LoginActivity))
        }

        lifecycleScope.launch {
            viewModel.isEnabledLoginButton.collect(LoginButtonEnableCollector(this@LoginActivity))
        }

        lifecycleScope.launch {
            viewModel.shouldRequestLogin.collect(LoginRequestCollector(this@LoginActivity))
        }

        lifecycleScope.launch {
            viewModel.isShownWalkThrough.collect(WalkThroughCollector(this@LoginActivity))
        }

        lifecycleScope.launch {
            viewModel.shouldCloseView.collect(CloseLoginViewCollector(this@LoginActivity))
        }

        lifecycleScope.launch {
            viewModel.isShowConfirmationFFMembersModal.collect(
                FFMembersModalCollector(this@LoginActivity))
        }

        lifecycleScope.launch {
            viewModel.isBackIntegrationView.collect(
                CloseLoginViewSuccessCollector(this@LoginActivity))
        }

        lifecycleScope.launch {
            viewModel.isShowIntegrationModal.collect(
                IntegrationDialogCollector(this@LoginActivity))
        }

        // A screen view is logged only for these three sources; any other source logs nothing
        // here.
        when (viewModel.transitionSource) {
            LoginTransitionSource.Timeline, LoginTransitionSource.Configuration,
            LoginTransitionSource.UserInfoConfig -> {
                AnalyticsDataCollector.displayScreen(ScreenKind.LoginNoneTab)
            }
            else -> {}
        }

        // A non-null bundle means the activity was recreated while the view model survived. If a
        // custom modal was open and dialogType names an error, the freshly inflated modal is
        // filled in again from that type.
        savedInstanceState?.let {
            viewModel.let {
                if (it.isShownCustomModal.get() == true) {
                    if (it.dialogType.isNotEmpty()) {
                        showErrorModalAfterRestart(it.dialogType)
                    }
                }
            }
        }

        // This runs after the refill above, and showErrorModal leaves isShownCustomModal true, so
        // a restored error modal also reaches didModalCancelBtn here, as does an open FF members
        // modal.
        savedInstanceState?.let {
            viewModel.let {
                if (it.isShowConfirmationFFMembersModal.value ||
                    it.isShownCustomModal.get() == true) {
                    it.didModalCancelBtn()
                }
            }
        }

        // Set last in onCreate, so the button starts out enabled regardless of any state kept from
        // before a recreation.
        viewModel.isEnabledLoginButton.value = true
        // The callback is created with enabled set to true, so it intercepts every back press for
        // as long as the activity exists.
        onBackPressedDispatcher.addCallback(onBackPressAction)
        LogUtil.log(className, "onCreate", "<-----.")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(className, "onStart", "----->.")
        // Sizes the spacer view that sits under the system navigation bar; this is redone on every
        // start.
        setSystemNavigationAreaHeight(R.id.viewSystemNavigationArea3)
        LogUtil.log(className, "onStart", "<-----.")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(className, "onResume", "----->.")
        // While a login is in progress, a resume that follows onStop means the user left for the
        // external sign-in screen and came back, so the view model waits for its callback. A
        // resume without a stop means the screen was never left, so the login attempt is dropped
        // and the button is re-enabled.
        if (viewModel.isExecuteLogin) {
            if (isCalledOnStop) {
                isCalledOnStop = false
                viewModel.waitForLoginCallback()
            } else {
                viewModel.isExecuteLogin = false
                viewModel.isEnabledLoginButton.value = true
            }
        }
        LogUtil.log(className, "onResume", "<-----.")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log(className, "onStop", "----->.")
        // Disabling the button while a login runs stops a second tap from starting another login
        // after the user returns.
        isCalledOnStop = true
        if (viewModel.isExecuteLogin) {
            viewModel.isEnabledLoginButton.value = false
        }
        LogUtil.log(className, "onStop", "<-----.")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(className, "onDestroy", "----->")
        // The view model can outlive this activity, so the button is re-enabled to keep it from
        // staying disabled in the next instance.
        viewModel.isEnabledLoginButton.value = true
        LogUtil.log(className, "onDestroy", "<-----")
    }

    override fun onBtnBack(view: View) {
        didBackBtn()
    }

    /**
     * Logs the tap first. In integration mode the first press only opens the confirmation modal
     * and returns early, which also skips the exit log line; isPushedBack then lets the second
     * press close the screen.
     */
    private fun didBackBtn() {
        LogUtil.log(className, "onBtnBack", "----->.")
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.getCurrentScreenID(),
            ButtonKind.Configuration.LoginTapKind.ButtonBack.id)

        // During account integration the first back press asks for confirmation
        if (viewModel.transitionSource == LoginTransitionSource.UserInfoConfig) {
            if (!viewModel.isPushedBack) {
                // Storing the back-confirmation id in dialogType lets a recreated activity see
                // that a modal was open.
                viewModel.dialogType = ScreenKind.LoginBackConfirmationDialog.id
                showIntegrationConfirmationModal(
                    ModalType.WhiteButton4,
                    getString(R.string._50_04K_001),
                    getString(R.string._50_04K_002),
                    getString(R.string._50_04K_003),
                    ScreenKind.LoginBackConfirmationDialog)
                viewModel.isPushedBack = true
                return
            }
        }

        // Sends result false with isPushedBack set, so the caller can tell a back exit apart from
        // a failed login.
        closeLoginView(false, isPushedBack = true)
        LogUtil.log(className, "onBtnBack", "<-----.")
    }

    /**
     * result.data is read as an array of strings. For NotifySystemError, data such as
     * arrayOf("E1", "detail") becomes SystemError("E1", "detail"), and any non-array data becomes
     * SystemError(). Indexes 0 and 1 are both read, so an array here needs at least two entries.
     */
    fun receiveLoginResult(result: LoginResult) {
        LogUtil.log(className, "receiveLoginResult", "----->.")
        when (result.type) {
            LoginResultType.NotifySystemError -> {
                val systemError =
                    if ((result.data as? Array<String>) != null) {
                        SystemError((result.data as Array<String>)[0],
                            (result.data as Array<String>)[1])
                    } else SystemError()
                LogUtil.log("LoginActivity", "receiveLoginResult", "notifySystemerror")
                closeLoginView(
                    false,
                    false,
                    "",
                    systemError)
                LogUtil.log(className, "receiveLoginResult", "<-----.")
                return
            }
            // Data that is not a string array becomes an empty array, and notifyLogin treats that
            // as the generic error toast.
            LoginResultType.NotifyLogin -> {
                notifyLogin(
                    result.isResult,
                    (result.data as? Array<String>) ?: emptyArray())
            }
            LoginResultType.NotifyIntegration -> {
                notifyIntegration(
                    result.isResult,
                    (result.data as? Array<String>) ?: emptyArray())
            }
            LoginResultType.NotifyTranslateTextInputView -> {
                transitionTextInput()
            }
            else -> {}
        }
        LogUtil.log(className, "receiveLoginResult", "<-----.")
    }

    /**
     * Registered in a property initializer, which runs before the activity reaches STARTED, as
     * registerForActivityResult requires. A cancelled result or a missing data intent leaves the
     * login screen open. Otherwise the screen closes, passing on the success flag and message read
     * from the text input screen.
     */
    private val transitionTextInputLauncher: ActivityResultLauncher<Intent> =
        this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            val textInputResultData: Intent = result.data ?: return@registerForActivityResult

            // The key name is spelled as it stands and has to match the key the text input screen
            // writes.
            val successText = textInputResultData.getBooleanExtra(
                TextInputResultKey.Rusult.value,
                false)
            val message = textInputResultData.getStringExtra(TextInputResultKey.MessageStr.value)

            // This is cleared before closing so the view model no longer treats the login as
            // running on this screen.
            viewModel.isStartLoginOnScreen = false
            closeLoginView(successText, false, message ?: "", null)
        }

    /**
     * Runs for any result code: it logs the screen id and sets isShownWalkThrough back to false,
     * so the flag no longer reads true once the walk-through is gone.
     */
    private val transitionWalkThroughLauncher: ActivityResultLauncher<Intent> =
        this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            viewModel.loggingScreenID()
            viewModel.isShownWalkThrough.value = false
        }

    private fun transitionTextInput() {
        LogUtil.log(className, "transitionTextInput", "----->.")
        val textInputIntent = Intent(this, TextInputActivity::class.java)
        // The view type is sent as an enum ordinal, so reordering TextInputViewType changes which
        // type the receiving screen sees.
        textInputIntent.putExtra(
            "INTENT_VIEW_TYPE",
            TextInputViewType.USER_NAME_FIRST_TIME.ordinal)
        transitionTextInputLauncher.launch(textInputIntent)
        LogUtil.log(className, "transitionTextInput", "<-----.")
    }

    /**
     * When called off the main thread, it re-enters itself on Dispatchers.Main and returns at
     * once, so the rest always runs on the main thread. The new scope is not tied to the activity
     * lifecycle.
     */
    fun notifyLogin(result: Boolean, errorInfo: Array<String>) {
        LogUtil.log(className, "notifyLogin", "----->.")
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                notifyLogin(result, errorInfo)
            }
            return
        }

        // postValue is used, which is accepted from any thread, to hide the loading indicator
        // before the result is handled.
        viewModel.isShownIndicator.postValue(false)
        if (result) {
            // On success the user status check starts before the screen closes with result true.
            viewModel.startUserStatusCheck()
            closeLoginView(true)
            return
        } else {
            // errorInfo is laid out as [string id or code, error type]. Any other size shows the
            // generic message. For example, ["some_id", SERVER_NORMAL_ERROR.rawValue] shows a
            // toast of the string resource named some_id.
            if (errorInfo.isEmpty() || errorInfo.count() != 2) {
                showErrorMessage(
                    Utils.getStringByStringIdName(this@LoginActivity, "_50_02A_T_001"))
            }else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {
                showErrorMessage(
                    Utils.getStringByStringIdName(this@LoginActivity, errorInfo[0]))
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
                // Each modal branch saves the error type in dialogType so
                // showErrorModalAfterRestart can rebuild the same modal after recreation.
                viewModel.dialogType = errorInfo[1]
                showErrorModal(
                    Utils.getLoginSNSTypeString(),
                    arrayOf(getString(R.string._31_07B_002)),
                    ScreenKind.LoginUserTokenErrorDialog)
            }else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
                viewModel.dialogType = errorInfo[1]
                showErrorModal(
                    getString(R.string._31_07A_001),
                    arrayOf(getString(R.string._31_07A_002)),
                    ScreenKind.LoginUserDeleteErrorDialog)
            }else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_CREATEUSER_FACEBOOK_ERROR.rawValue) {
                viewModel.dialogType = errorInfo[1]
                showErrorModal(
                    getString(R.string._50_02B_001),
                    arrayOf(getString(R.string._50_02B_002)),
                    ScreenKind.LoginCreateUserFacebookErrorDialog)
            }else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
                viewModel.dialogType = errorInfo[1]
                showErrorModal(
                    Utils.getLoginSNSTypeString(),
                    arrayOf(getString(R.string._31_07B_002)),
                    ScreenKind.LoginNeedLoginErrorDialog)
            }
            else {
                // An unknown error type closes the screen with a SystemError. Its code is
                // errorInfo[0], and its detail is the format filled with the login view's value
                // and 1.
                closeLoginView(
                    false,
                    false,
                    "",
                    SystemError(
                        errorInfo[0],
                        String.format(
                            SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                            X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_LOGIN_VIEW.rawValue,
                            1)))
            }
        }
        LogUtil.log(className, "notifyLogin", "<-----.")
    }

    /**
     * Follows notifyLogin step for step, with two differences: a success closes the screen without
     * starting the user status check, and there is no create-user branch, so that error type falls
     * through to the SystemError exit.
     */
    private fun notifyIntegration(result: Boolean, errorInfo: Array<String>) {
        LogUtil.log(className, "notifyIntegration", "----->.")
        if (!Utils.isMainThread(this@LoginActivity)) {
            CoroutineScope(Dispatchers.Main).launch {
                notifyIntegration(result, errorInfo)
            }
            return
        }

        viewModel.isShownIndicator.postValue(false)

        if (result) {
            closeLoginView(true)
            return
        } else {
            // An empty array also fails this size check, so it gets the generic message, just as
            // in notifyLogin.
            if (errorInfo.count() != 2) {
                showErrorMessage(
                    Utils.getStringByStringIdName(this@LoginActivity, "_50_02A_T_001"))
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {
                showErrorMessage(Utils.getStringByStringIdName(this@LoginActivity, errorInfo[0]))
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
                viewModel.dialogType = errorInfo[1]
                showErrorModal(
                    Utils.getLoginSNSTypeString(),
                    arrayOf(getString(R.string._31_07B_002)),
                    ScreenKind.LoginUserTokenErrorDialog)
            }else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
                viewModel.dialogType = errorInfo[1]
                showErrorModal(
                    getString(R.string._31_07A_001),
                    arrayOf(getString(R.string._31_07A_002)),
                    ScreenKind.LoginUserDeleteErrorDialog)
            }else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
                viewModel.dialogType = errorInfo[1]
                showErrorModal(
                    Utils.getLoginSNSTypeString(),
                    arrayOf(getString(R.string._31_07B_002)),
                    ScreenKind.LoginNeedLoginErrorDialog)
            }
            else {
                closeLoginView(
                    false,
                    false,
                    "",
                    SystemError(
                        errorInfo[0],
                        String.format(
                            SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                            X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_LOGIN_VIEW.rawValue,
                            1)))
            }
        }

        LogUtil.log(className, "notifyIntegration", "<-----.")
    }

    /**
     * The toast is anchored to the login view; the exit line is logged at ERROR level.
     */
    private fun showErrorMessage(message: String) {
        LogUtil.log(className, "showErrorMessage", "----->.")
        UiUtils.showToast(
            this,
            binding.loginView,
            message,
            ScreenKind.ToastCommonID)
        LogUtil.log(className, "showErrorMessage", "<-----.", LogUtil.LogLevel.ERROR)
    }

    /**
     * Uses WhiteButton1, so while this modal is open a back press goes to didModalCancelBtn.
     */
    fun showFFMembersConfirmationModal() {
        LogUtil.log(className,"showFFMembersConfirmationModal", "----->.")
        binding.loginCustomModal.also {
            it.type = ModalType.WhiteButton1
            it.setTitle(getString(R.string._50_02F_001))
            it.setRunBtnText(getString(R.string._50_02F_002))
            it.setCancelBtnText(getString(R.string._50_02F_003))
            viewModel.isShownCustomModal.set(true)
        }
        AnalyticsDataCollector.displayScreen(ScreenKind.LoginFFMembersDialogWithoutTab)
        LogUtil.log(className,"showFFMembersConfirmationModal", "<-----.")
    }

    /**
     * The cancel label is the same string the FF members modal uses; only the title, subtitle, run
     * label and modal type change per call.
     */
    fun showIntegrationConfirmationModal(
            modalType: ModalType,
            title: String,
            subTitle: String,
            runBtnText: String,
            screenKind: ScreenKind) {
        LogUtil.log(className,"showIntegrationConfirmationModal", "----->.")
        binding.loginCustomModal.also {
            it.type = modalType
            it.setTitle(title)
            it.setSubTitle(subTitle)
            it.setRunBtnText(runBtnText)
            it.setCancelBtnText(getString(R.string._50_02F_003))
        }

        viewModel.isShownCustomModal.set(true)
        AnalyticsDataCollector.displayScreen(screenKind)
        LogUtil.log(className,"showIntegrationConfirmationModal", "<-----.")
    }

    /**
     * BlackButton3 is the type the back handler maps to didModalBlackBtn. Messages are shown
     * without bullets.
     */
    fun showErrorModal(title: String, message: Array<String>, screenKind: ScreenKind) {
        LogUtil.log(className, "showErrorModal", "----->.")
        binding.loginCustomModal.also {
            it.type = ModalType.BlackButton3
            it.setTitle(title)
            it.setMsg(BulletedLabels.BulletedType.WithoutBulleted, message)
        }
        viewModel.isShownCustomModal.set(true)
        AnalyticsDataCollector.displayScreen(screenKind)
        LogUtil.log(className, "showErrorModal", "<-----.", LogUtil.LogLevel.ERROR)
    }

    /**
     * Runs on Dispatchers.IO inside viewModelScope, so the work continues after this activity is
     * recreated. Clearing shouldRequestLogin first stops the same request from being handled
     * again. If the sign-out fails, the button is re-enabled and nothing else happens.
     */
    fun requestLogin(snsType: UserSNSType) {
        LogUtil.log(className, "requestLogin", "----->.")
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.shouldRequestLogin.value = false
            // Sign out a remaining session before starting a new login
            if (AccessAWS.getInstance().checkSignedIn()) {
                val authorizationResult: AccessAWS.AuthorizationResult =
                    AccessAWS.getInstance().signOut()
                if (!authorizationResult.result) {
                    viewModel.isEnabledLoginButton.value = true
                    return@launch
                }
            }

            viewModel.isExecuteLogin = false
            viewModel.isEnabledLoginButton.value = true

            // Checked again after the sign-out step. If a session is still reported, the view
            // model goes straight to integration or login with it; otherwise the web sign-in UI
            // has to run first, on the main thread.
            if (AccessAWS.getInstance().checkSignedIn()) {
                viewModel.isEnabledLoginButton.value = false
                if (viewModel.transitionSource == LoginTransitionSource.UserInfoConfig) {
                    viewModel.requestIntegration()
                } else {
                    viewModel.requestLogin(snsType)
                }
            } else {
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    // Constructs SignInWithWebUi from the SNS type and this activity, then invokes
                    // it at once.
                    SignInWithWebUi(snsType, this@LoginActivity)()
                }
            }
        }
        LogUtil.log(className, "requestLogin", "<-----.")
    }

    /**
     * Opens the short walk-through with a vertical slide. Its result lands in
     * transitionWalkThroughLauncher, which resets isShownWalkThrough.
     */
    fun transitionWalkThrough() {
        val intent = Intent(this, WalkThroughActivity::class.java)
        intent.putExtra(
            "whichView", WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion)
        intent.putExtra("activityType", ActivityType.Login)
        transitionWalkThroughLauncher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                MainApplication.context,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move))
    }

    /**
     * Always sets RESULT_OK, so callers have to read the Result extra to learn the outcome. The
     * SystemError extra is added only when non-null. Only a back press that came from Timeline
     * uses the closing slide; every other exit uses the no-move animation.
     */
    internal fun closeLoginView(
            result: Boolean,
            isPushedBack: Boolean = false,
            messageStr: String = "",
            systemError: SystemError? = null) {
        LogUtil.log(className, "closeLoginView", "----->.")
        val intent = Intent()
        intent.putExtra(LoginResultKey.Result.value, result)
        intent.putExtra(LoginResultKey.MessageStr.value, messageStr)
        intent.putExtra(LoginResultKey.isPushBack.value, isPushedBack)
        if (systemError != null) intent.putExtra("SystemError", systemError)
        setResult(Activity.RESULT_OK, intent)
        finish()
        // The transition is overridden after finish so that it applies to this activity's exit
        // animation.
        if (isPushedBack) {
            when (viewModel.transitionSource) {
                LoginTransitionSource.Timeline -> {
                    UiUtils.overrideTransition(
                        this@LoginActivity,
                        1,
                        R.anim.anim_horizontal_no_move,
                        R.anim.anim_horizontal_close_exit)
                }
                else -> {
                    UiUtils.overrideTransition(
                        this@LoginActivity,
                        1,
                        R.anim.anim_horizontal_no_move,
                        R.anim.anim_horizontal_no_move)
                }
            }
        } else {
            UiUtils.overrideTransition(
                this@LoginActivity,
                1,
                R.anim.anim_horizontal_no_move,
                R.anim.anim_horizontal_no_move)
        }
        LogUtil.log(className, "closeLoginView", "<-----.")
    }

    /**
     * Back presses do nothing while the loading indicator is visible. With a custom modal open,
     * back presses the modal's own cancel or black button according to its type and does not leave
     * the screen. Otherwise it behaves like the title-bar back button.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewModel.isShownIndicator.value == true) {
                return
            }
            viewModel.let {
                if (it.isShownCustomModal.get() == true) {
                    when (binding.loginCustomModal.type) {
                        ModalType.WhiteButton1, ModalType.WhiteButton3,
                        ModalType.WhiteButton4 -> it.didModalCancelBtn()
                        ModalType.BlackButton3 -> it.didModalBlackBtn()
                        else -> {}
                    }
                    return
                }
            }
            didBackBtn()
        }
    }

    /**
     * Each button gets a fixed integer id that does not depend on declaration order.
     */
    enum class LoginDialogTapKind(val id: Int) {
        ButtonLogin(1),
        ButtonLoginCancel(2),
    }

    enum class IntegrationBackDialogTapKind(val id: Int) {
        ButtonSuspend(1),
        ButtonCancel(2),
    }

    enum class FFMembersLoginDialogTapKind(val id: Int) {
        ButtonLogin(1),
        ButtonLoginCancel(2),
    }

    /**
     * Rebuilds the error modal with the same title and message the notify methods chose for each
     * error type; any other dialogType leaves the restored modal unfilled.
     */
    private fun showErrorModalAfterRestart(dialogType: String) {
        if(dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
            showErrorModal(
                    Utils.getLoginSNSTypeString(),
                    arrayOf(getString(R.string._31_07B_002)),
                    ScreenKind.LoginUserTokenErrorDialog)
        } else if (dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
            showErrorModal(
                    getString(R.string._31_07A_001),
                    arrayOf(getString(R.string._31_07A_002)),
                    ScreenKind.LoginUserDeleteErrorDialog)
        } else if (dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_CREATEUSER_FACEBOOK_ERROR.rawValue) {
            showErrorModal(
                    getString(R.string._50_02B_001),
                    arrayOf(getString(R.string._50_02B_002)),
                    ScreenKind.LoginCreateUserFacebookErrorDialog)
        } else if (dialogType == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
            showErrorModal(
                    Utils.getLoginSNSTypeString(),
                    arrayOf(getString(R.string._31_07B_002)),
                    ScreenKind.LoginNeedLoginErrorDialog)
        }
    }
}
