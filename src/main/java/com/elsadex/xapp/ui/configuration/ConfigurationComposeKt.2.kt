package com.elsadex.xapp.ui.configuration

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

@Composable
fun TransitionUsbGuide(
    viewModel: ConfigurationViewModel,
    translateUsbGuideActivity: UsbGuideActivityWithResult
) {
    val context = LocalContext.current
    // Launch the target activity and pass result to the caller.
    LaunchedEffect(viewModel.isShowUsbGuide) {
        // The flag is cleared only in the result callback, so the guide is not launched again
        // until it returns and the flag is set anew.
        if (viewModel.isShowUsbGuide) {
            translateUsbGuideActivity.launch(context)
        }
    }
}

@Composable
fun rememberUsbGuideActivityResult(viewModel: ConfigurationViewModel): UsbGuideActivityWithResult {
    val result = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Both flags are reset for every result code, including a cancelled one, so a later
        // request can launch the guide again.
        viewModel.isShowUsbGuide = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None

        when (it.resultCode) {
            Activity.RESULT_OK -> {
                // Handle the result.
                viewModel.loggingScreen()
                // A nickname reload is requested only when the guide reports RESULT_OK.
                viewModel.requestReloadNickName()
                Unit
            }
            else -> {
                // Ignore other results.
                Unit
            }
        }
    }

    // The wrapper is rebuilt only when the launcher instance changes, so callers keep a stable
    // object across recompositions.
    return remember(result) { UsbGuideActivityWithResult(result) }
}


/**
 * Opens the view model's target URL through the given launcher when requested.
 */
@Composable
fun OpenURL(
    viewModel: ConfigurationViewModel,
    openQAResult: OpenURLResult
) {
    // Launch the target activity and pass result to the caller.
    LaunchedEffect(viewModel.shouldOpenURL) {
        if (viewModel.shouldOpenURL) {
            openQAResult.launch(viewModel.targetURL, viewModel.openKind)
            // Clearing the flag changes the effect key, which restarts the effect. The restarted
            // run sees false and does nothing, so the URL opens once per request.
            viewModel.shouldOpenURL = false
        }
    }
}

@Composable
fun rememberOpenURLResult(viewModel: ConfigurationViewModel): OpenURLResult {
    val result = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // The screen is logged on every return from the browser, whatever the result code.
        viewModel.loggingScreen()
        LogUtil.log("ConfigurationCompose", "rememberOpenURLResult", "")
    }

    return remember(result) { OpenURLResult(result) }
}



@Composable
fun TransitionWalkThrough(
    viewModel: ConfigurationViewModel,
    translateWalkThroughResult: TranslateWalkThroughResult
) {
    val context = LocalContext.current
    // Launch the target activity and pass result to the caller.
    LaunchedEffect(viewModel.walkThroughType) {
        when(viewModel.walkThroughType) {
            // Do nothing:
            WhichWalkThroughView.None -> Unit
            // Launch the desired view; and reset view.
            // `WhichWalkThroughView` is passed to the launcher.
            WhichWalkThroughView.XAPPCanDoFromConfiguration,
            WhichWalkThroughView.HowToUseAutoTransferFunction,
            WhichWalkThroughView.HowToUseTheShootingActivityFunction -> {
                LogUtil.log("ConfigurationCompose", "TransitionWalkThrough", "run launch(view=${viewModel.walkThroughType})")
                translateWalkThroughResult.launch(context, viewModel.walkThroughType)
                // Resetting to None restarts the effect with None, which is a no-op. A later
                // request with the same view type still counts as a key change.
                viewModel.walkThroughType = WhichWalkThroughView.None
            }
            else -> Unit
        }
    }
}

@Composable
fun rememberTranslateWalkThroughResult(viewModel: ConfigurationViewModel): TranslateWalkThroughResult {
    val result = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.loggingScreen()
        LogUtil.log("ConfigurationCompose", "rememberTranslateWalkThroughResult", "")
    }

    return remember(result) { TranslateWalkThroughResult(result) }
}
