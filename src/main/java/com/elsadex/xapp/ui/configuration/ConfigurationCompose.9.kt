package com.elsadex.xapp.ui.configuration

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils

@Composable
fun rememberLocationUpdateIntervalActivityResult(viewModel: ConfigurationViewModel): LocationUpdateIntervalActivityWithResult {
    val locationUpdateIntervalActivityWithResult = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        viewModel.isShowLocationUpdate = false
        // Both flags are reset before the result code is checked, so a cancelled or unknown result
        // still clears the request and the launch effect can fire again next time.
        viewModel.transitionDestination = ConfigurationTransitionDestination.None
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // A system error carried in the returned intent is shown, but the interval is
                // still committed and the nickname reload still runs afterwards.
                result.data?.let { intent ->
                    Utils.getSystemError(intent)?.let {
                        // The line number comes from a fresh Exception created here, so it points
                        // at this call site, not at the caller of the callback.
                        LogUtil.log(
                            "ConfigurationCompose",
                            "rememberLocationUpdateIntervalActivityResult",
                            "[" + Exception().stackTrace[0].lineNumber + "]: show system error",
                            LogUtil.LogLevel.ERROR
                        )
                        viewModel.showSystemError(it.errorCode, it.errorDetail)
                    }
                }
                // The pending title becomes the applied interval only on RESULT_OK; on cancel the
                // previous interval is kept.
                viewModel.updateLocationInfoInterval = viewModel.updateLocationInfoTitle
                viewModel.loggingScreen()
                viewModel.requestReloadNickName()
            }

            // Cancel needs no work beyond the reset above; any other result code is ignored in the
            // same way.
            Activity.RESULT_CANCELED -> {}
        }
    }
    // Keyed on the launcher, so the wrapper is rebuilt only when the launcher instance changes and
    // callers keep a stable object across recompositions.
    return remember(locationUpdateIntervalActivityWithResult) { LocationUpdateIntervalActivityWithResult(locationUpdateIntervalActivityWithResult) }
}



@Composable
fun TransitionAutoFWUpdate(
    viewModel: ConfigurationViewModel,
    translateAutoFWUpdateActivity: AutoFWUpdateActivityWithResult
) {
    val context = LocalContext.current
    // Keyed on the flag, so the activity launches once per false-to-true change; recomposition
    // while it stays true does not relaunch it, and a change back to false only restarts the
    // effect without launching.
    LaunchedEffect(viewModel.isShowAutoFWUpdate) {
        if (viewModel.isShowAutoFWUpdate) {
            translateAutoFWUpdateActivity.launch(context)
        }
    }
}

@Composable
fun rememberAutoFWUpdateActivityResult(viewModel: ConfigurationViewModel): AutoFWUpdateActivityWithResult {
    // The anonymous object's enclosing method gives this function's name once per composition, so
    // the callback logs it without a hard-coded string.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    val autoFWUpdateActivityWithResult = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        viewModel.isShowAutoFWUpdate = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                result.data?.let { intent ->
                    Utils.getSystemError(intent)?.let {
                        LogUtil.log(
                            "ConfigurationCompose",
                            methodName,
                            "[" + Exception().stackTrace[0].lineNumber + "]: show system error",
                            LogUtil.LogLevel.ERROR
                        )
                        viewModel.showSystemError(it.errorCode, it.errorDetail)
                    }
                }
                // The chosen mode info is applied only on RESULT_OK, mirroring the interval flow.
                viewModel.autoFWUpdateMode = viewModel.autoFWUpdateModeInfo
                viewModel.loggingScreen()
                viewModel.requestReloadNickName()
            }

            Activity.RESULT_CANCELED -> {}
        }
    }
    return remember(autoFWUpdateActivityWithResult) { AutoFWUpdateActivityWithResult(autoFWUpdateActivityWithResult) }
}

@Composable
fun TransitionExportImport(
    viewModel: ConfigurationViewModel,
    translateExportImportActivity: ExportImportActivityWithResult
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShowExportImport) {
        if (viewModel.isShowExportImport) {
            translateExportImportActivity.launch(context)
        }
    }
}

@Composable
fun rememberExportImportActivityResult(viewModel: ConfigurationViewModel): ExportImportActivityWithResult {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    val exportImportActivityWithResult = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        viewModel.isShowExportImport = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                result.data?.let { intent ->
                    Utils.getSystemError(intent)?.let {
                        LogUtil.log(
                            "ConfigurationCompose",
                            methodName,
                            "[" + Exception().stackTrace[0].lineNumber + "]: show system error",
                            LogUtil.LogLevel.ERROR
                        )
                        viewModel.showSystemError(it.errorCode, it.errorDetail)
                    }
                }
                // Unlike the other two results, nothing is copied into the view model here; only
                // logging and the nickname reload follow.
                viewModel.loggingScreen()
                viewModel.requestReloadNickName()
            }

            Activity.RESULT_CANCELED -> {}
        }
    }
    return remember(exportImportActivityWithResult) { ExportImportActivityWithResult(exportImportActivityWithResult) }
}

@Composable
fun TransitionPrivacyPolicy(
    viewModel: ConfigurationViewModel,
    translatePrivacyActivity: PrivacyActivityAsPolicyWithResult
) {
    val context = LocalContext.current
    // Same launch-once-per-true rule as the other transitions; the flag is expected to be cleared
    // by the matching result callback.
    LaunchedEffect(viewModel.isShowPrivacyPolicy) {
        if (viewModel.isShowPrivacyPolicy) {
            translatePrivacyActivity.launch(context)
        }
    }
}
