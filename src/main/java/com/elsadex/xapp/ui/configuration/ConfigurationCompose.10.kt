package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TextOrUrlString
import com.elsadex.xapp.common.UserInfoConfigResultKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.getSerializable
import com.elsadex.xapp.ui.compose.dpToSp
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowCustomScrollModal
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.setToastMessage
import com.elsadex.xapp.ui.compose.setValidFinishingApp

@Composable
fun TransitionActivityRecordExportImport(
    viewModel: ConfigurationViewModel,
    translateActivityRecordExportImportActivity: ActivityRecordExportImportActivityWithResult
) {
    val context = LocalContext.current
    // The key is the flag itself, so the launch happens once each time the flag turns true. It
    // does not repeat on recomposition while the flag stays true.
    LaunchedEffect(viewModel.isShowActivityRecordExportImport) {
        if (viewModel.isShowActivityRecordExportImport) {
            translateActivityRecordExportImportActivity.launch(context)
        }
    }
}

@Composable
fun rememberActivityRecordExportImportActivityResult(viewModel: ConfigurationViewModel): ActivityRecordExportImportActivityWithResult {

    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        // Both flags are reset before any result check. A cancelled or data-less return must not
        // leave the transition marked as showing, or the effect would not relaunch on the next
        // request.
        viewModel.isShowActivityRecordExportImport = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None
        if (it.resultCode != Activity.RESULT_OK) {
            return@rememberLauncherForActivityResult
        }
        val data = it.data ?: return@rememberLauncherForActivityResult

        val errorType =
            data.getSerializable(
                UserInfoConfigResultKey.ErrorType.value,
                X_APP_SERVER_ERROR_TYPE::class.java
            )
        val systemError = Utils.getSystemError(data)

        // Logging and the nickname reload run for every RESULT_OK return with data, including the
        // error returns handled below.
        viewModel.loggingScreen()
        viewModel.requestReloadNickName()

        // システムエラーの場合はモーダルを表示する
        systemError?.let { error ->
            LogUtil.log(
                "ConfigurationCompose",
                "rememberActivityRecordExportImportActivityResult",
                "[${Exception().stackTrace[0].lineNumber}]: show system error",
                LogUtil.LogLevel.ERROR
            )

            // A system error takes precedence: its modal is shown and the server error type is not
            // examined.
            viewModel.showSystemError(error.errorCode, error.errorDetail)
            return@rememberLauncherForActivityResult
        }

        errorType?.let { change ->
            when (change) {
                // A deleted user and a failed token refresh both reset the session and show their
                // own toast. A need-login error resets the session the same way, through
                // execDeleteUserError, but shows no toast.
                X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR -> {
                    viewModel.execDeleteUserError()

                    setToastMessage(MainApplication.context.getString(R.string._50_01B_T2_001))
                    AnalyticsDataCollector.displayToast(AnalyticsDataCollector.currentScreenID, ScreenKind.ConfigurationNotLoginUserDeleteUser.id)
                    isShowToast().value = true
                }

                X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR -> {
                    viewModel.execTokenError()

                    setToastMessage(MainApplication.context.getString(R.string._50_01B_T1_001))
                    AnalyticsDataCollector.displayToast(AnalyticsDataCollector.currentScreenID, ScreenKind.ConfigurationNotLoginUserTokenError.id)
                    isShowToast().value = true
                }

                X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR -> {
                    viewModel.execDeleteUserError()
                }
                else -> {}
            }

            // The login state is re-read after the reset above, for any server error type
            // including unhandled ones.
            viewModel.snsLogin = viewModel.isLogin()
        }
    }

    // The wrapper is keyed on the launcher so callers keep a stable instance across
    // recompositions.
    return remember(launcher) { ActivityRecordExportImportActivityWithResult(launcher) }
}

private fun navigationBackKey(
    activity: AppMainActivity,
    viewModel: ConfigurationViewModel,
    appMainViewModel: AppMainViewModel
) {
    // Open dialogs take priority over quitting, in this order. A force-update modal is dismissed
    // first, then any custom modal. Each path disarms the quit flag, so the next back press starts
    // the two-press sequence again.
    if (UiUtils.isShowForceUpdateModal) {
        appMainViewModel.onBtnBlack("")
        setValidFinishingApp(false)
        return
    }

    if (isShowCustomModal().value || isShowCustomScrollModal().value) {
        viewModel.onBtnWhiteCancel("")
        setValidFinishingApp(false)
        return
    }

    // Back is handled here only when no indicator is showing. If the quit toast is visible and
    // finishing has not been armed, the press is ignored, so a toast raised for another reason
    // cannot be turned into an app exit.
    if (!viewModel.isShownIndicator && (!isShowToast().value || isValidFinishingApp())) {
        val currentScreenID = AnalyticsDataCollector.currentScreenID
        // The first press arms the quit flag and shows the toast. A second press while it is armed
        // finishes the activity after clearing both the toast and the flag.
        if (!isValidFinishingApp()) {
            // 1回目の戻る操作では終了確認のトーストを表示する
            setToastMessage(
                Utils.formatCustom(
                    MainApplication.context.getString(R.string._Glossary_036),
                    MainApplication.context.getString(R.string._Glossary_006)
                )
            )
            isShowToast().value = true
            AnalyticsDataCollector.displayToast(
                currentScreenID,
                ScreenKind.ToastQuitApp.id
            )
            setValidFinishingApp(true)
        } else {
            AnalyticsDataCollector.operationSystemNavigation(currentScreenID)
            isShowToast().value = false
            setValidFinishingApp(false)
            activity.finish()
        }
    }

}

private fun createRunLocationSubTitleTextList(
    context: Context,
    viewModel: ConfigurationViewModel
): List<TextOrUrlString> {
    val parsedText = mutableListOf<TextOrUrlString>()
    if (viewModel.isShowRunLocation) {
        // Reading the run-location subtitle consumes a pending location-service refresh request.
        if (viewModel.bRefreshForLocationService) {
            viewModel.bRefreshForLocationService = false
        }
        // The disabled location service is checked before permission, so at most one three-part
        // message is built. The list is empty when run location is hidden or both checks pass.
        if (!Utils.isEnabledLocation()) {
            parsedText.add(TextOrUrlString("TEXT", context.getString(R.string._A50_01A_155)))
            parsedText.add(TextOrUrlString("URL", context.getString(R.string._A50_01A_156)))
            parsedText.add(TextOrUrlString("TEXT", context.getString(R.string._A50_01A_157)))
        } else if (viewModel.checkLocationPermission().not()) {
            parsedText.add(TextOrUrlString("TEXT", context.getString(R.string._A50_01A_152)))
            parsedText.add(TextOrUrlString("URL", context.getString(R.string._A50_01A_153)))
            parsedText.add(TextOrUrlString("TEXT", context.getString(R.string._A50_01A_154)))
        }
    }
    return parsedText
}


private fun createAnnotatedString(
    parsedText: List<TextOrUrlString>,
    textColor: Color,
    linkColor: Color,
    fontSize: TextUnit
): AnnotatedString {
    val annotatedString = buildAnnotatedString {
        parsedText.forEach { textOrUrlString ->
            if (textOrUrlString.type == "TEXT") {
                pushStringAnnotation("TEXT", textOrUrlString.text)
                withStyle(
                    style = SpanStyle(
                        color = textColor,
                        fontSize = fontSize,
                        fontWeight = FontWeight.Normal
                    )
                ) {
                    append(textOrUrlString.text)
                }
                pop()
            } else if (textOrUrlString.type == "URL") {
                pushStringAnnotation(
                    "URL",
                    textOrUrlString.text,
                )
                withStyle(
                    style = SpanStyle(
                        color = linkColor,
                        fontSize = fontSize,
                        fontWeight = FontWeight.Normal
                    )
                ) {
                    append(textOrUrlString.text)
                }
                pop()
            }
        }
    }
    return annotatedString
}

@Composable
private fun getSwitchCellSubTitle(parsedText: List<TextOrUrlString>): AnnotatedString {
    val textColor = colorResource(id = R.color.common_text_grey2)
    val linkColor = colorResource(id = R.color.common_btntext_green)
    // The size is given in dp and converted, so the subtitle keeps a fixed visual size.
    val fontSize = 14.dp.dpToSp()
    return createAnnotatedString(parsedText, textColor, linkColor, fontSize)
}

@Composable
fun getSwitchCellSubTitleByString(text: String): AnnotatedString {
    return getSwitchCellSubTitle(listOf(TextOrUrlString("TEXT", text)))
}
