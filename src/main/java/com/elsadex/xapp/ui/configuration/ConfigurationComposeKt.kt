/*
 * Connects the configuration screen to its child activities in pairs. Each remember… function
 * registers a StartActivityForResult launcher and wraps it in a holder. Each Transition… or Open…
 * composable watches one view-model trigger in a LaunchedEffect and launches the holder when that
 * trigger is set. Most result callbacks clear their show flag and reset transitionDestination to
 * None before checking the result code. On RESULT_OK they show any system error carried in the
 * returned intent, then log the screen and request a nickname reload. The URL and walkthrough
 * triggers are reset right after launch instead.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

// Composables that register activity result launchers for the privacy policy, terms and
// image destination setting screens, and that react to the results.

@Composable
fun rememberPrivacyPolicyActivityResult(viewModel: ConfigurationViewModel): PrivacyActivityAsPolicyWithResult {
    // The flag and destination are reset before the result code is checked, so they are cleared on
    // cancel as well as on success.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.isShowPrivacyPolicy = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None
        // Any code other than RESULT_OK skips error handling, screen logging and the nickname
        // reload.
        if (it.resultCode != Activity.RESULT_OK) {
            return@rememberLauncherForActivityResult
        }
        // A system error found in the returned intent is shown, but here it does not stop the
        // logging and nickname reload that follow.
        it.data?.let { data ->
            Utils.getSystemError(data)?.let { systemError ->
                LogUtil.log(
                    "ConfigurationCompose",
                    "rememberPrivacyPolicyActivityResult",
                    "[${Exception().stackTrace[0].lineNumber}]: show system error",
                    LogUtil.LogLevel.ERROR
                )
                viewModel.showSystemError(systemError.errorCode, systemError.errorDetail)
            }
        }
        viewModel.loggingScreen()
        viewModel.requestReloadNickName()
    }
    // Keyed on the launcher so the holder is only rebuilt when a different launcher instance comes
    // back.
    return remember(launcher) { PrivacyActivityAsPolicyWithResult(launcher) }
}

@Composable
fun TransitionTerms(
    viewModel: ConfigurationViewModel,
    translatePrivacyActivityAsTerms: PrivacyActivityAsTermsWithResult
) {
    val context = LocalContext.current
    // The effect reruns only when isShowTerms changes value. The terms result callback sets it
    // back to false, so a later true launches again.
    LaunchedEffect(viewModel.isShowTerms) {
        if (viewModel.isShowTerms) {
            translatePrivacyActivityAsTerms.launch(context)
        }
    }
}

@Composable
fun rememberPrivacyPolicyActivityAsTermsResult(viewModel: ConfigurationViewModel): PrivacyActivityAsTermsWithResult {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.isShowTerms = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None
        if (it.resultCode != Activity.RESULT_OK) {
            return@rememberLauncherForActivityResult
        }
        // Same handling as the privacy policy callback: an error is shown and processing still
        // continues.
        it.data?.let { data ->
            Utils.getSystemError(data)?.let { systemError ->
                LogUtil.log(
                    "ConfigurationCompose",
                    "rememberPrivacyPolicyActivityAsTermsResult",
                    "[${Exception().stackTrace[0].lineNumber}]: show system error"
                )
                viewModel.showSystemError(
                    systemError.errorCode,
                    systemError.errorDetail
                )
            }
        }
        viewModel.loggingScreen()
        viewModel.requestReloadNickName()
    }
    return remember(launcher) { PrivacyActivityAsTermsWithResult(launcher) }
}

@Composable
fun TransitionImageDestinationSetting(
    viewModel: ConfigurationViewModel,
    translateImageDestinationSettingActivity: ImageDestinationSettingActivityWithResult
) {
    val context = LocalContext.current
    // Relaunches only on a change of isShowImageDestinationSetting, which the matching result
    // callback resets to false.
    LaunchedEffect(viewModel.isShowImageDestinationSetting) {
        if (viewModel.isShowImageDestinationSetting) {
            translateImageDestinationSettingActivity.launch(context)
        }
    }
}

@Composable
fun rememberImageDestinationSettingActivityResult(viewModel: ConfigurationViewModel): ImageDestinationSettingActivityWithResult {
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.isShowImageDestinationSetting = false
            viewModel.transitionDestination = ConfigurationTransitionDestination.None
            if (it.resultCode != Activity.RESULT_OK) {
                return@rememberLauncherForActivityResult
            }
            it.data?.let { data ->
                val systemError = Utils.getSystemError(data)
                // An error returns early, so the destination is not refreshed and neither logging
                // nor the nickname reload happens.
                systemError?.let { error ->
                    LogUtil.log(
                        "ConfigurationCompose",
                        "rememberImageDestinationSettingActivityResult",
                        "[${Exception().stackTrace[0].lineNumber}]: show system error",
                        LogUtil.LogLevel.ERROR
                    )
                    viewModel.showSystemError(error.errorCode, error.errorDetail)
                    return@rememberLauncherForActivityResult
                }
            }

            // SD card support is taken as present exactly when an external storage save path is
            // returned (non-null).
            viewModel.isSupportSdCard =
                Utils.getSaveExternalStorageSettingPath(MainApplication.context) != null
            viewModel.destinationToSave = viewModel.getDestination()
            // If the stored destination equals the _50_01A_051 string while no SD card path
            // exists, the destination is set to 0. It is then reread so destinationToSave matches
            // what was stored.
            if (viewModel.destinationToSave == MainApplication.context.getString(R.string._50_01A_051) &&
                !viewModel.isSupportSdCard
            ) {
                viewModel.setDestination(0)
                viewModel.destinationToSave = viewModel.getDestination()
            }
            viewModel.loggingScreen()
            viewModel.requestReloadNickName()
        }
    return remember(launcher) { ImageDestinationSettingActivityWithResult(launcher) }
}

@Composable
fun TransitionUsbGuide(
    viewModel: ConfigurationViewModel,
    translateUsbGuideActivity: UsbGuideActivityWithResult
) {
    val context = LocalContext.current
    // Launch the target activity and pass result to the caller.
    LaunchedEffect(viewModel.isShowUsbGuide) {
        // Relaunches only when isShowUsbGuide changes to true; the USB guide result callback
        // clears it.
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
        viewModel.isShowUsbGuide = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None

        // Only RESULT_OK logs the screen and reloads the nickname. The returned intent is never
        // read, so no system error is checked for this screen.
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                // Handle the result.
                viewModel.loggingScreen()
                viewModel.requestReloadNickName()
                Unit
            }
            else -> {
                // Ignore other results.
                Unit
            }
        }
    }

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
        // shouldOpenURL is cleared right after launch. The effect then reruns with false and does
        // nothing, and the next true request opens again. targetURL and openKind are read at
        // launch time.
        if (viewModel.shouldOpenURL) {
            openQAResult.launch(viewModel.targetURL, viewModel.openKind)
            viewModel.shouldOpenURL = false
        }
    }
}

@Composable
fun rememberOpenURLResult(viewModel: ConfigurationViewModel): OpenURLResult {
    val result = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Runs for every result code and ignores the returned data; no show flag or
        // transitionDestination is reset here.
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
        // Only the three listed views launch; None and any other value do nothing. Resetting to
        // None after launch restarts the effect harmlessly and lets the same view be requested
        // again.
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
        // Logs the screen on any result code; the returned intent is not inspected.
        viewModel.loggingScreen()
        LogUtil.log("ConfigurationCompose", "rememberTranslateWalkThroughResult", "")
    }

    return remember(result) { TranslateWalkThroughResult(result) }
}
