package com.elsadex.xapp.ui.configuration

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LoginResultKey
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage

/**
 * login by sns or not
 */
@Composable
fun TransitionLogin(viewModel: ConfigurationViewModel, translateLoginActivity: LoginActivityWithResult) {
    /**
     * check login status
     */
    val context = LocalContext.current
    // Both flags are keys, so the effect runs again whenever either one changes. The login screen
    // opens only when the user is not logged in and the login is requested.
    LaunchedEffect(viewModel.isSnsLogin, viewModel.isShowLogin) {
        if( !viewModel.isSnsLogin && viewModel.isShowLogin){
            translateLoginActivity.launch( context )
        }
    }
}

/**
 * I can use the following code to monitor the activity result.
 */
@Composable
fun rememberLoginActivityResult(viewModel: ConfigurationViewModel): LoginActivityWithResult {
    /**
     * translate and get result code
     */
    val context = LocalContext.current
    // The result handler clears isShowLogin first so that the LaunchedEffect keyed on it cannot
    // start the login screen again. This happens even when the result is cancelled or has no data.
    val launcherForActivityResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            viewModel.isShowLogin = false
            viewModel.transitionDestination = ConfigurationTransitionDestination.None
            if (it.resultCode != Activity.RESULT_OK) {
                return@rememberLauncherForActivityResult
            }
            val data = it.data ?: return@rememberLauncherForActivityResult
            val resultResultCode = data.getBooleanExtra(LoginResultKey.Result.value, false)
            val resultMessageStr = data.getStringExtra(LoginResultKey.MessageStr.value) ?: ""
            val resultPushBack = data.getBooleanExtra(LoginResultKey.isPushBack.value, false)
            val systemError: SystemError? = Utils.getSystemError(data)

            viewModel.loggingScreen()
            viewModel.requestReloadNickName()
            if (systemError != null) {
                // A system error in the result is handled before the success or failure flags, so
                // no toast is shown together with the error dialog.
                LogUtil.log(
                    "ConfigurationCompose",
                    "rememberLoginActivityResult",
                    "[${Exception().stackTrace[0].lineNumber}]: show system error",
                    LogUtil.LogLevel.ERROR
                )
                viewModel.showSystemError(systemError.errorCode, systemError.errorDetail)
                return@rememberLauncherForActivityResult
            }
            if(resultResultCode) {
                viewModel.userName = viewModel.nickName
                // isSnsLogin is set from isLogin after a successful result, so the nickname is
                // copied again only when the login state is actually set.
                viewModel.isSnsLogin = viewModel.isLogin
                if( viewModel.isSnsLogin ) {
                    viewModel.userName = viewModel.nickName
                }
                viewModel.changeScrollIndex = true
            } else if(!resultPushBack){
                //Show toast
                val showMessage = resultMessageStr.ifEmpty {
                    context.getString(R.string._50_04A_T2_001)
                }
                // The toast display is recorded for analytics before the toast is shown, under the
                // current screen ID.
                AnalyticsDataCollector.displayToast(
                    AnalyticsDataCollector.currentScreenID,
                    ScreenKind.ToastCommonID.id
                )
                setToastMessage(showMessage)
                isShowToast().value = true
            }
        }
    )
    // The wrapper is remembered against the launcher, so recompositions reuse the same instance
    // until the launcher changes.
    return remember(launcherForActivityResult) { LoginActivityWithResult(launcherForActivityResult) }
}

/**
 * init app or not
 */
@Composable
fun TransitionInitializingApp(viewModel: ConfigurationViewModel, translateInitializingAppActivity: InitializingAppActivityWithResult) {
    /**
     * check init app status
     */
    val context = LocalContext.current
    // isShowInitializingApp is cleared in the result handler so this effect does not open the
    // screen again after it returns.
    LaunchedEffect(viewModel.isShowInitializingApp) {
        if( viewModel.isShowInitializingApp ){
            translateInitializingAppActivity.launch( context )
        }
    }
}

/**
 * I can use the following code to monitor the activity result.
 */
@Composable
fun rememberInitializingAppActivityResult(
    viewModel: ConfigurationViewModel,
    selectedIndex: MutableState<Int>,
    navCrt: NavHostController,
): InitializingAppActivityWithResult {
    /**
     * translate and get result code
     */
    val context = LocalContext.current
    val launcherForActivityResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            viewModel.isShowInitializingApp = false
            viewModel.transitionDestination = ConfigurationTransitionDestination.None
            if (it.resultCode != Activity.RESULT_OK) {
                return@rememberLauncherForActivityResult
            }
            viewModel.notifyAppInitializeResult()
            val activity = context as Activity
            val shouldCloseApp = it.data?.getBooleanExtra("ShouldQuitApp", false) ?: false
            if (shouldCloseApp){
                //finish app when the result asks to quit
                activity.finish()
                return@rememberLauncherForActivityResult
            }
            selectedIndex.value = AppMainViewModel.MenuIndex.Connect.value
            AppSettingRepository.setSelectedIndex(AppMainViewModel.MenuIndex.Connect.value)
            navCrt.navigate(route = CurrentComposeType.Connect.route) {
                // Popping to the start destination with saveState, together with launchSingleTop
                // and restoreState, keeps one Connect entry on the stack and keeps the saved tab
                // state.
                popUpTo(navCrt.graph.startDestinationId) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        }
    )
    return remember(launcherForActivityResult) { InitializingAppActivityWithResult(launcherForActivityResult) }
}

/**
 * user info config or not
 */
@Composable
fun TransitionUserInfoConfig(viewModel: ConfigurationViewModel, translateUserInfoConfigActivity: UserInfoConfigActivityWithResult) {
    /**
     * check user info config status
     */
    val context = LocalContext.current
    // This runs only when the flag changes to true. A flag that is already true does not open the
    // screen again until it has changed.
    LaunchedEffect(viewModel.isShowUserInfoConfig) {
        if( viewModel.isShowUserInfoConfig ){
            translateUserInfoConfigActivity.launch( context )
        }
    }
}
