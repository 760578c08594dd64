package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils

@Composable
fun rememberOpenSourceLicenseActivityResult(viewModel: ConfigurationViewModel): OpenSourceLicenseActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Resetting the flag lets a later change to true relaunch the screen through the
        // LaunchedEffect key.
        viewModel.isShowOpenSourceLicense = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None
        viewModel.loggingScreen()
        viewModel.requestReloadNickName()
        it.resultCode
    }
    // Keyed on the launcher so the wrapper is rebuilt only when the registered launcher changes.
    return remember(launcher) { OpenSourceLicenseActivityWithResult(launcher) }
}

@Composable
fun TransitionResidence(
    viewModel: ConfigurationViewModel,
    translateResidenceActivity: ResidenceActivityWithResult
) {
    val context = LocalContext.current
    // Keyed on the flag, so the activity launches once each time the flag turns true, not on every
    // recomposition.
    LaunchedEffect(viewModel.isShowResidence) {
        if (viewModel.isShowResidence) {
            translateResidenceActivity.launch(context)
        }
    }
}

@Composable
fun rememberResidenceActivityResult(
    viewModel: ConfigurationViewModel,
    context: Context
): ResidenceActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.isShowResidence = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None

        // A cancelled or failed residence screen leaves settings untouched; only the show flag and
        // destination are reset so the screen can be opened again.
        if (it.resultCode != Activity.RESULT_OK) {
            return@rememberLauncherForActivityResult
        }
        // Residence changed: reload the settings that depend on it
        viewModel.initialize()
        // Copies the freshly initialized view-model values into the displayed fields; initialize()
        // must run first or these would show the old residence's settings.
        viewModel.country = viewModel.countryCode
        viewModel._countryName = viewModel.getCountryName(context)
        viewModel.supportLogActivity = viewModel.isSupportLog
        viewModel.supportAnalyticsInfo = viewModel.isSupportAnalytics
        viewModel.snsLogin = viewModel.isLogin
        viewModel.saleSiteDisplayName = viewModel.saleSiteName
        viewModel.loggingScreen()
        viewModel.requestReloadNickName()
        val intentData = it.data ?: return@rememberLauncherForActivityResult
        // A missing result intent or extra means keep running; only an explicit true closes the
        // hosting activity, which requires the context to be an Activity.
        if (intentData.getBooleanExtra("ShouldQuitApp", false)) {
            (context as Activity).finish()
        }
    }
    return remember(launcher) { ResidenceActivityWithResult(launcher) }
}

@Composable
fun rememberPrivacySettingActivityResult(viewModel: ConfigurationViewModel): PrivacySettingActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.isShowPrivacySetting = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None

        if (it.resultCode != Activity.RESULT_OK) {
            return@rememberLauncherForActivityResult
        }
        // A system error reported by the privacy screen is shown here, but screen logging and
        // nickname reload still run afterwards.
        it.data?.let { intentData ->
            Utils.getSystemError(intentData)?.let { systemError ->
                LogUtil.log(
                    "ConfigurationCompose",
                    "rememberPrivacySettingActivityResult",
                    "[" + Exception().stackTrace[0].lineNumber + "]: show system error",
                    LogUtil.LogLevel.ERROR
                )
                viewModel.showSystemError(systemError.errorCode, systemError.errorDetail)
            }
        }
        viewModel.loggingScreen()
        viewModel.requestReloadNickName()
    }
    return remember(launcher) { PrivacySettingActivityWithResult(launcher) }
}

@Composable
fun TransitionPrivacySetting(
    viewModel: ConfigurationViewModel,
    translatePrivacySettingActivity: PrivacySettingActivityWithResult
) {
    val context = LocalContext.current
    // Launches only on the flag's transition to true; the result callback sets it back to false.
    LaunchedEffect(viewModel.isShowPrivacySetting) {
        if (viewModel.isShowPrivacySetting) {
            translatePrivacySettingActivity.launch(context)
        }
    }
}

@Composable
fun TransitionLocationUpdateInterval(
    viewModel: ConfigurationViewModel,
    translateLocationUpdateIntervalActivity: LocationUpdateIntervalActivityWithResult
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShowLocationUpdate) {
        if (viewModel.isShowLocationUpdate) {
            translateLocationUpdateIntervalActivity.launch(context)
        }
    }
}
