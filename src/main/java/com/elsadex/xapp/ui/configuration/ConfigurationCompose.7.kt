package com.elsadex.xapp.ui.configuration

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoConfigResultKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.ui.common.getSerializable
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage

@Composable
fun rememberUserInfoConfigActivityResult(viewModel: ConfigurationViewModel): UserInfoConfigActivityWithResult {
    val context = LocalContext.current

    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // ニックネーム表示の遷移完了
            viewModel.showUserInfoConfig = false
            // 遷移先をリセット
            viewModel.transitionDestination = ConfigurationTransitionDestination.None
            // Reset before the result check so a cancelled or failed return still clears the
            // pending transition and the same screen can be opened again.
            if (result.resultCode != Activity.RESULT_OK) {
                return@rememberLauncherForActivityResult
            }
            // A RESULT_OK return without an intent carries no flags, so nothing below applies and
            // the nickname is not reloaded.
            val data = result.data ?: return@rememberLauncherForActivityResult

            val isResult = data.getBooleanExtra(UserInfoConfigResultKey.Result.value, false)
            val statusCode = getSerializable(
                data,
                UserInfoConfigResultKey.ErrorType.value,
                X_APP_SERVER_ERROR_TYPE::class.java
            )
            val isLogout = data.getBooleanExtra(UserInfoConfigResultKey.IsLogout.value, false)
            val isAccountDelete =
                data.getBooleanExtra(UserInfoConfigResultKey.IsAccountDelete.value, false)
            val isAccountIntegration =
                data.getBooleanExtra(UserInfoConfigResultKey.IsAccountIntegration.value, false)
            // A system error outranks every other flag: when present, no toast is shown and the
            // login state is not refreshed.
            val systemError: SystemError? = Utils.getSystemError(data)

            // Logging and the nickname reload run for every OK result that carries data, before
            // any branch, so all outcomes below see a reload already requested.
            viewModel.loggingScreen()    // ログ送信
            // ニックネーム表示を再取得
            viewModel.requestReloadNickName()

            // システムエラーがある場合
            if (systemError != null) {
                // The line number comes from a fresh exception's top frame, which is this line, so
                // the log points at this call site.
                LogUtil.log(
                    "ConfigurationCompose",
                    "rememberUserInfoConfigActivityResult",
                    "[${Exception().stackTrace[0].lineNumber}]: show system error",
                    LogUtil.LogLevel.ERROR
                )
                viewModel.showSystemError(systemError.errorCode, systemError.errorDetail)
            } else {
                // ログアウト、退会時、アカウント連携時のトースト表示および、ローディング表示
                if (statusCode != null) {
                    when (statusCode) {
                        // The refresh token error reuses the logout toast text and analytics
                        // screen kind, so both cases look the same to the user and in analytics.
                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR -> {
                            // loading表示ON時の処理開始
                            viewModel.execTokenError()

                            //トースト表示(T1 エラー)
                            val toast = context.getString(R.string._50_01B_T1_001)
                            // The message is set before the visibility flag so the toast never
                            // appears with the previous text.
                            setToastMessage(toast)

                            AnalyticsDataCollector.displayToast(
                                AnalyticsDataCollector.getCurrentScreenID(),
                                ScreenKind.ConfigurationNotLoginUserTokenError.id
                            )
                            isShowToast().value = true
                        }

                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR -> {
                            // loading表示ON時の処理開始
                            viewModel.execDeleteUserError()

                            //トースト表示(T2 エラー)
                            val toast = context.getString(R.string._50_01B_T2_001)
                            setToastMessage(toast)

                            AnalyticsDataCollector.displayToast(
                                AnalyticsDataCollector.getCurrentScreenID(),
                                ScreenKind.ConfigurationNotLoginUserDeleteUser.id
                            )
                            isShowToast().value = true
                        }

                        // The need-login error starts the same handling as a deleted user but
                        // shows no toast and sends no analytics event.
                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR -> {
                            // loading表示ON時の処理開始
                            viewModel.execDeleteUserError()
                        }

                        else -> {
                        }
                    }
                    // ログイン状況を取得
                    viewModel.isSnsLogin = viewModel.isLogin()
                } else if (isLogout) {
                    // ログアウト正常終了
                    //トースト表示(T1 エラー)
                    val toast = context.getString(R.string._50_01B_T1_001)
                    setToastMessage(toast)
                    // Logout reports under the token error screen kind, matching the shared toast
                    // text.
                    AnalyticsDataCollector.displayToast(
                        AnalyticsDataCollector.getCurrentScreenID(),
                        ScreenKind.ConfigurationNotLoginUserTokenError.id
                    )
                    isShowToast().value = true

                    // ログイン状況を取得
                    viewModel.isSnsLogin = viewModel.isLogin()
                } else if (isAccountDelete) {
                    // 退会正常終了
                    //トースト表示(T2 削除完了)
                    val toast = context.getString(R.string._50_01B_T2_001)
                    setToastMessage(toast)
                    // Here the toast is shown before the login state is refreshed and analytics is
                    // sent; the order does not change what is shown.
                    isShowToast().value = true
                    // ログイン状況を取得
                    viewModel.isSnsLogin = viewModel.isLogin()
                    AnalyticsDataCollector.displayToast(
                        AnalyticsDataCollector.getCurrentScreenID(),
                        ScreenKind.ConfigurationNotLoginUserDeleteUser.id
                    )
                } else if (isAccountIntegration) {
                    // アカント連携終了
                    if (isResult) {
                        //トースト表示(アカウント連携完了)
                        val toast = context.getString(R.string._50_04H_T2_001)
                        val nextScreenId =
                            ScreenKind.ConfigurationAccountIntegrationSuccess.id

                        // Set together with the toast so the screen scrolls while the completion
                        // message is visible.
                        viewModel.changeScrollIndex = true
                        setToastMessage(toast)
                        isShowToast().value = true
                        // ログイン状況を取得
                        viewModel.isSnsLogin = viewModel.isLogin()
                        // The user name is copied only when the refreshed state says logged in;
                        // otherwise the previous name stays.
                        if (viewModel.isSnsLogin) {
                            viewModel.userName = viewModel.nickName
                        }
                        AnalyticsDataCollector.displayToast(
                            AnalyticsDataCollector.getCurrentScreenID(),
                            nextScreenId
                        )
                    }
                } else {
                    // With no flag and no error, the current nickname is copied as is; the reload
                    // requested above may not have finished yet.
                    viewModel.userName = viewModel.nickName
                }
            }
        }
    // Keyed on the launcher so the wrapper is rebuilt only when the launcher changes.
    return remember(launcher) { UserInfoConfigActivityWithResult(launcher) }
}

@Composable
fun TransitionActivitySetting(
    viewModel: ConfigurationViewModel,
    translateActivityRecordActivity: ActivitySettingWithResult
) {
    val context = LocalContext.current

    // Keyed on the flag, so the launch happens once each time it turns true; the result callback
    // sets it back to false, allowing the next launch.
    LaunchedEffect(viewModel.isShowActivityRecordSetting) {
        if (viewModel.isShowActivityRecordSetting) {
            translateActivityRecordActivity.launch(context)
        }
    }
}

@Composable
fun rememberActivitySettingActivityResult(viewModel: ConfigurationViewModel): ActivitySettingWithResult {
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // アクティビティ記録設定の遷移完了
            viewModel.isShowActivityRecordSetting = false
            // 遷移先をリセット
            viewModel.transitionDestination = ConfigurationTransitionDestination.None
            // Reset above happens first so cancelling still clears the flag that triggers the
            // launch effect.
            if (result.resultCode != Activity.RESULT_OK) {
                return@rememberLauncherForActivityResult
            }

            // ログ送信
            viewModel.loggingScreen()
            // ニックネーム表示を再取得
            viewModel.requestReloadNickName()

            // Only a system error is read from this result; other extras are ignored.
            result.data?.let {
                Utils.getSystemError(it)?.let { systemError ->
                    LogUtil.log(
                        "ConfigurationCompose",
                        "rememberActivitySettingActivityResult",
                        "[${Exception().stackTrace[0].lineNumber}]: show system error",
                        LogUtil.LogLevel.ERROR
                    )
                    viewModel.showSystemError(systemError.errorCode, systemError.errorDetail)
                }
            }
        }
    return remember(launcher) { ActivitySettingWithResult(launcher) }
}

@Composable
fun TransitionOpenSourseLicence(
    viewModel: ConfigurationViewModel,
    translateOpenSourceLicenseActivity: OpenSourceLicenseActivityWithResult
) {
    val context = LocalContext.current

    // Same pattern as the activity setting screen: launch once per true value of the flag.
    LaunchedEffect(viewModel.isShowOpenSourceLicense) {
        if (viewModel.isShowOpenSourceLicense) {
            translateOpenSourceLicenseActivity.launch(context)
        }
    }
}
