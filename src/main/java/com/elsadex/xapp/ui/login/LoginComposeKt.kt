/*
 * Builds the login screen in Compose and drives the sign-in flow around a LoginViewModel.
 * FunctionLogin lays out a header and either a system error view or LoginView, which hosts a
 * classic Android view bound to the view model and sets up effects for the text input screen, the
 * walkthrough screen and the login request. RequestLogin reacts to view model flags by signing out
 * of any existing AWS session, then either calling requestLogin directly or opening the web
 * sign-in UI first; a failure is written to pLoginResult, which ReceiveLoginResult reads on a
 * later composition and turns into a toast, a modal or a system error. The modal and toast helpers
 * write shared top-level state and raise the show flag last. The back key handler uses
 * isValidFinishingApp to count a two-press exit.
 */
@file:JvmName("LoginComposeKt")

package com.elsadex.xapp.ui.login

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LoginResult
import com.elsadex.xapp.common.LoginResultType
import com.elsadex.xapp.common.LoginTransitionSource
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.SystemErrorView
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.modalBulletedType
import com.elsadex.xapp.ui.compose.modalButtonTitle
import com.elsadex.xapp.ui.compose.modalCancelButtonTitle
import com.elsadex.xapp.ui.compose.modalDelegate
import com.elsadex.xapp.ui.compose.modalMessages
import com.elsadex.xapp.ui.compose.modalTitle
import com.elsadex.xapp.ui.compose.modalType
import com.elsadex.xapp.ui.compose.toastMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Tag passed as the first argument to every LogUtil.log call in this file.
 */
private const val composeName = "LoginCompose"

@Composable
fun FunctionLogin(
    activity: AppMainActivity,
    scaffoldState: ScaffoldState,
    viewModel: LoginViewModel,
    appMainViewModel: AppMainViewModel,
) {
    // Assigned on every composition of this screen, so the view model sees Activity as the
    // transition source for as long as the screen is shown.
    viewModel.transitionSource = LoginTransitionSource.Activity

    val context = LocalContext.current
    // Called before the layout so a pending pLoginResult is handled in the same composition; it
    // returns at once when pLoginResult is null.
    ReceiveLoginResult(context, viewModel, appMainViewModel)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LoginHeader()

            // When the system error flag is true, LoginView and all the effects it composes are
            // left out, so no login request, text input or walkthrough transition can start.
            if (viewModel.isShowSystemError) {
                SystemErrorView(viewModel.displayErrorCode, viewModel.displayErrorDetail)
            } else {
                LoginView(viewModel)
            }
        }
    }

    // The snackbar is attached to the scaffold passed in by the caller.
    ShowSnackbar(scaffoldState = scaffoldState)

    // Enabled unconditionally, so every back press while this screen is composed goes to
    // navigationBackKey instead of the activity's default handling.
    BackHandler(enabled = true) {
        navigationBackKey(activity, viewModel, appMainViewModel)
    }
}

/** Header */
@Composable
fun LoginHeader() {
    CommonCustomHeader(
        contentLeft = ComposableSingletonsLoginComposeKt.`lambda-2`,
        contentTitle = ComposableSingletonsLoginComposeKt.`lambda-3`,
        contentRight = ComposableSingletonsLoginComposeKt.`lambda-5`
    )
}

@Composable
fun LoginView(viewModel: LoginViewModel) {
    // The indicator flag is LiveData and the button flag a StateFlow, hence two different
    // adapters; observeAsState yields null before the first value, which is why the check below
    // compares with true.
    val isShownIndicator = viewModel.isShownIndicator.observeAsState()
    val isEnabledLoginButton = viewModel.isEnabledLoginButton.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // factory runs once to create the LoginView, register the view model as its listener and
        // set the FF members button visibility; update runs after creation and on recomposition to
        // push the current enabled state to all buttons.
        AndroidView(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            factory = { context ->
                val loginView = LoginView(context)
                loginView.listener = viewModel
                val usingFFMApp = viewModel.isShownFFMembersLoginButton()
                loginView.setVisibilityFFMembersButton(usingFFMApp)
                loginView
            },
            update = { loginView ->
                loginView.changeEnableAllButton(isEnabledLoginButton.value)
            }
        )

        // A second full-size AndroidView stacked on top shows the indicator only while the flag is
        // true; it is hidden by dropping it from composition.
        if (isShownIndicator.value == true) {
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                factory = { context ->
                    CustomIndicator(context)
                }
            )
        }
    }

    // Both launcher helpers run on each composition of LoginView and pass their wrappers to the
    // effect composables; RequestLogin is composed after them.
    TransitionTextInput(viewModel, rememberTextInputActivityResult(viewModel))
    TransitionWalkThrough(viewModel, rememberWalkThroughActivityResult(viewModel))
    RequestLogin(viewModel)
}

/**
 * テキスト入力画面に遷移する
 */
@Composable
fun TransitionTextInput(
    viewModel: LoginViewModel,
    translateTextInputActivity: TextInputActivityWithResult
) {
    // A text input transition needs a non-empty uid and a provider other than 0 or the Global
    // type; otherwise the flag is forced to false and no effect is set up.
    if (viewModel.userUid.isEmpty()
        || viewModel.provider == 0
        || viewModel.provider == UserSNSType.Global.value
    ) {
        viewModel.isShownTextInput = false
        return
    }

    val context = LocalContext.current

    // Keyed on the flag, so the screen is launched when the effect starts with the flag true; the
    // effect restarts only when the flag differs from its value in the previous composition.
    LaunchedEffect(key1 = viewModel.isShownTextInput) {
        if (viewModel.isShownTextInput) {
            translateTextInputActivity.launch(context)
        }
    }
}

/**
 * テキスト入力画面遷移してからの戻り値を取得する処理を作成
 */
@Composable
fun rememberTextInputActivityResult(viewModel: LoginViewModel): TextInputActivityWithResult {
    // Whatever result code comes back, the stored result, the text input flag and the on-screen
    // login flag are cleared, so ReceiveLoginResult stops re-setting isShownTextInput.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.pLoginResult = null
        viewModel.isShownTextInput = false
        viewModel.isStartLoginOnScreen = false
    }

    // Keyed on the launcher, so the same wrapper instance is reused across recompositions while
    // the launcher is unchanged.
    return remember(launcher) {
        TextInputActivityWithResult(launcher)
    }
}

/**
 * ウォークスルー画面に遷移する
 */
@Composable
fun TransitionWalkThrough(
    viewModel: LoginViewModel,
    translateWalkThrough: WalkThroughActivityResult
) {
    val context = LocalContext.current
    // The effect below is keyed on this collected value, so the walkthrough is launched each time
    // the flow changes to true.
    val isShownWalkThrough = viewModel.isShownWalkThrough.collectAsState()

    LaunchedEffect(isShownWalkThrough.value) {
        if (isShownWalkThrough.value) {
            translateWalkThrough.launch(context)
        }
    }
}

/**
 * ウォークスルー画面遷移してからの戻り値を取得する処理を作成
 */
@Composable
fun rememberWalkThroughActivityResult(viewModel: LoginViewModel): WalkThroughActivityResult {
    // After the walkthrough returns, the screen id is logged again and the flag is set back to
    // false, so a later true value relaunches it.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.loggingScreenID()
        viewModel.isShownWalkThrough.value = false
    }

    return remember(launcher) {
        WalkThroughActivityResult(launcher)
    }
}

/**
 * ログイン要求
 */
@Composable
fun RequestLogin(viewModel: LoginViewModel) {
    LogUtil.log(composeName, "RequestLogin", "----->.")

    val shouldRequestLogin = viewModel.composeRequestLogin.collectAsState()
    val isShowConfirmationFFMembersModal =
        viewModel.isShowConfirmationFFMembersModal.collectAsState()

    // Cast because signInWithWebUI is given an Activity; composing this with a non-Activity
    // context throws ClassCastException.
    val context = LocalContext.current as Activity
    LogUtil.log(composeName, "RequestLogin", "shouldRequestLogin: ${isRequestLoginChecked(shouldRequestLogin)}")

    // The effect restarts whenever either value changes; a shown confirmation modal takes priority
    // and returns before the login request is looked at.
    LaunchedEffect(
        key1 = isRequestLoginChecked(shouldRequestLogin),
        key2 = isConfirmationShown(isShowConfirmationFFMembersModal)
    ) {
        if (isConfirmationShown(isShowConfirmationFFMembersModal)) {
            showConfirmationModal(viewModel)
            return@LaunchedEffect
        }

        if (isRequestLoginChecked(shouldRequestLogin)) {
            // viewModelScope is used rather than the effect's own scope, so the sign-out and
            // sign-in steps keep running even if a key change or leaving composition cancels this
            // effect.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                // Cleared before any AWS call starts.
                viewModel.shouldRequestLogin.value = false

                // AWSにサインインしているか判断
                if (AccessAWS.getInstance().checkSignedIn()) {
                    // サインインしている場合は、サインアウト
                    val result = AccessAWS.getInstance().signOut()
                    // If sign-out fails, the login button is enabled again and neither
                    // requestLogin nor the web UI is reached.
                    if (!result.result) {
                        viewModel.isEnabledLoginButton.value = true
                        return@launch
                    }
                }

                // 再度サインインしているか判断
                if (AccessAWS.getInstance().checkSignedIn()) {
                    // This branch runs only when a session still exists after the sign-out step;
                    // buttons are disabled and the login request is sent straight away.
                    viewModel.isEnabledLoginButton.value = false
                    viewModel.requestLogin(viewModel.snsType)
                } else {
                    // The provider from snsType is recorded on AccessAWS before the web sign-in UI
                    // is opened.
                    AccessAWS.getInstance().setProvider(viewModel.snsType)
                    // The callback moves to Dispatchers.Main before touching view model state.
                    AccessAWS.getInstance().signInWithWebUI(context) { result ->
                        CoroutineScope(Dispatchers.Main).launch(block = {
                            if (result.result) {
                                viewModel.isEnabledLoginButton.value = false
                                // postValue is used because the indicator flag is LiveData; the
                                // change is applied asynchronously on the main thread.
                                viewModel.isShownIndicator.postValue(true)
                                viewModel.requestLogin(viewModel.snsType)

                            } else {
                                viewModel.isEnabledLoginButton.value = true
                                // An empty data array marks a plain sign-in failure:
                                // ReceiveLoginResult maps an empty array to the generic failure
                                // toast.
                                val array: Array<String> = arrayOf()
                                viewModel.pLoginResult = LoginResult(
                                    LoginResultType.NotifyLogin, false, array
                                )
                            }
                        })
                    }
                }
            }
        }
    }

    LogUtil.log(composeName, "RequestLogin", "<-----.")
}

/**
 * Both readers unwrap State values and are used both for the log line and for the effect keys.
 */
private fun isRequestLoginChecked(shouldRequestLogin: State<Boolean>): Boolean {
    return shouldRequestLogin.value
}

private fun isConfirmationShown(isShowConfirmationFFMembersModal: State<Boolean>): Boolean {
    return isShowConfirmationFFMembersModal.value
}

/**
 * ログイン結果受信
 */
@Composable
fun ReceiveLoginResult(
    context: Context,
    viewModel: LoginViewModel,
    appMainViewModel: AppMainViewModel,
) {
    // The current method's name is read from a freshly created stack trace and used as the method
    // label in the log calls.
    val method = Throwable().stackTrace[0].methodName
    LogUtil.log(composeName, method, "----->.")

    val result = viewModel.pLoginResult ?: return
    LogUtil.log(composeName, method, "loginResult[${result}]")

    // On success, a NotifyTranslateTextInputView result is kept and isShownTextInput set, so each
    // recomposition re-sets it until the text input callback clears pLoginResult; any other
    // success type is simply cleared.
    if (result.isResult) {
        if (result.type == LoginResultType.NotifyTranslateTextInputView) {
            viewModel.isShownTextInput = true
        } else {
            viewModel.pLoginResult = null
        }

        LogUtil.log(composeName, method, "<-----.")
        return
    }

    // From here the result is a failure: the indicator is hidden and the on-screen login flag
    // dropped before choosing how to report it.
    viewModel.isShownIndicator.postValue(false)
    viewModel.isStartLoginOnScreen = false

    // Data is treated as a string array: empty means a plain failure; otherwise index 1 holds the
    // server error type and index 0 a string id name or an error code, depending on the branch.
    val error = result.data as Array<String>
    if (error.isEmpty()) { // ログインに失敗した場合
        showErrorMessage(Utils.getStringByStringIdName(context, "_50_02A_T_001"))

    } else if (error[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) { // サーバーエラー
        showErrorMessage(Utils.getStringByStringIdName(context, error[0]))

    } else if (error[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) { // トークンエラー
        // The error type is stored on the view model, which is also set as the modal delegate by
        // showErrorModal.
        viewModel.dialogType = error[1]
        val title = Utils.loginSNSTypeString
        val messages = arrayOf(
            MainApplication.instance.getString(R.string._31_07B_002)
        )
        val buttonTitle = MainApplication.instance.getString(R.string._31_07B_003)
        showErrorModal(viewModel, title, messages, buttonTitle, ScreenKind.LoginUserTokenErrorDialog)

    } else if (error[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) { // ユーザー削除エラー
        viewModel.dialogType = error[1]
        val title =
            MainApplication.instance.getString(R.string._31_07A_001)
        val messages = arrayOf(
            MainApplication.instance.getString(R.string._31_07A_002)
        )
        val buttonTitle = MainApplication.instance.getString(R.string._31_07A_003)
        showErrorModal(viewModel, title, messages, buttonTitle, ScreenKind.LoginUserDeleteErrorDialog)

    } else if (error[1] == X_APP_SERVER_ERROR_TYPE.SERVER_CREATEUSER_FACEBOOK_ERROR.rawValue) { // ユーザー作成エラー
        viewModel.dialogType = error[1]
        val title =
            MainApplication.instance.getString(R.string._50_02B_001)
        val messages = arrayOf(
            MainApplication.instance.getString(R.string._50_02B_002)
        )
        val buttonTitle = MainApplication.instance.getString(R.string._50_02B_003)
        showErrorModal(viewModel, title, messages, buttonTitle, ScreenKind.LoginCreateUserFacebookErrorDialog)

    } else if (error[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) { // 要ログインエラー
        viewModel.dialogType = error[1]
        // Same title source, message and button text as the token error; only the ScreenKind sent
        // to analytics differs.
        val title: String = Utils.loginSNSTypeString
        val messages = arrayOf(
            MainApplication.instance.getString(R.string._31_07B_002)
        )
        val buttonTitle = MainApplication.instance.getString(R.string._31_07B_003)
        showErrorModal(viewModel, title, messages, buttonTitle, ScreenKind.LoginNeedLoginErrorDialog)

    } else {
        // Any other error type, including unknown values, goes to the app-wide system error view
        // with index 0 as the code and a detail string formatted with the login view's identifier.
        val xAppSystemError = error[0]
        val xAppSystemErrorDetail =
            String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_LOGIN_VIEW.rawValue)
        appMainViewModel.showSystemError(xAppSystemError, xAppSystemErrorDetail)
    }

    // Cleared after reporting so the same failure is not reported again on the next recomposition.
    viewModel.pLoginResult = null
    LogUtil.log(composeName, method, "<-----.")
}

/**
 * Fills the shared modal fields with title, button and cancel titles, hands button events to the
 * view model, raises the show flag and records the dialog as a displayed screen.
 */
fun showConfirmationModal(viewModel: LoginViewModel) {
    modalType = ModalType.WhiteButton1
    modalTitle =
        MainApplication.instance.getString(R.string._50_02F_001)
    modalButtonTitle = MainApplication.instance.getString(R.string._50_02F_002)
    modalCancelButtonTitle = MainApplication.instance.getString(R.string._50_02F_003)

    modalDelegate = viewModel

    isShowCustomModal.value = true

    AnalyticsDataCollector.displayScreen(ScreenKind.LoginFFMembersDialogWithTab)
}

/**
 * Shared by the four server-error cases; unlike the confirmation modal it sets messages and a
 * no-bullet style and no cancel title.
 */
fun showErrorModal(
    viewModel: LoginViewModel,
    title: String,
    messages: Array<String>,
    buttonTitle: String,
    screenKind: ScreenKind,
) {
    modalType = ModalType.BlackButton3
    modalTitle = title
    modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
    modalMessages = messages
    modalDelegate = viewModel
    modalButtonTitle = buttonTitle

    isShowCustomModal.value = true

    AnalyticsDataCollector.displayScreen(screenKind)
}

fun showErrorMessage(message: String) {
    // The analytics screen id is the login screen id concatenated with the common toast id.
    AnalyticsDataCollector.displayScreen(ScreenKind.LoginNoneTab.id + ScreenKind.ToastCommonID.id)
    toastMessage = message
    isShowToast.value = true
}

/**
 * Checks run in order: force update modal, custom modal, indicator, toast, then the exit step.
 * Example with nothing shown: the first press shows the quit toast and sets isValidFinishingApp
 * true; a second press passes the toast check because the flag is true, hides the toast and
 * finishes the activity.
 */
private fun navigationBackKey(
    activity: AppMainActivity,
    viewModel: LoginViewModel,
    appMainViewModel: AppMainViewModel,
) {
    // forceUpdateの表示中は、appMainViewModel.onBtnBlackを送る
    if (UiUtils.isShowForceUpdateModal()) {
        appMainViewModel.onBtnBlack("")
        // Closing a modal resets the exit flag, so the next press starts the two-press count
        // again.
        isValidFinishingApp = false
        return
    }

    if (isShowCustomModal.value!!) {
        viewModel.onBtnBlack("")
        // Same reset as for the force update modal, after passing the black button to the login
        // view model.
        isValidFinishingApp = false
        return
    }

    // インジケータ表示中は動作を行わない
    if (viewModel.isShownIndicator.value == true) {
        return
    }

    // Toast表示中に、アプリ終了確定の場合のみ動作を行う
    if (isShowToast.value!! && !isValidFinishingApp) {
        return
    }

    val currentScreenId = AnalyticsDataCollector.currentScreenID

    if (!isValidFinishingApp) {
        // The quit message is built by inserting one glossary string into a format string through
        // Utils.formatCustom.
        val toastMsgFormat = MainApplication.context.getString(R.string._Glossary_036)
        val toastMsg = MainApplication.context.getString(R.string._Glossary_006)
        toastMessage = Utils.formatCustom(toastMsgFormat, toastMsg)
        isShowToast.value = true

        AnalyticsDataCollector.displayToast(currentScreenId, ScreenKind.ToastQuitApp.id)
        isValidFinishingApp = true

    } else {
        // The system navigation is logged against the screen id read before the toast is hidden.
        AnalyticsDataCollector.operationSystemNavigation(currentScreenId)
        isShowToast.value = false
        isValidFinishingApp = false
        activity.finish()
    }
}
