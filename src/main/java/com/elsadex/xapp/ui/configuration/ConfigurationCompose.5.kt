package com.elsadex.xapp.ui.configuration

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.baseCellModifier
import com.elsadex.xapp.ui.compose.dpToSp
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.lastCellModifier
import com.elsadex.xapp.ui.compose.onlyCellModifier

@Composable
fun ButtonOnlyColumn(viewModel: ConfigurationViewModel, data: ButtonOnlyColumnData, modifier: Modifier = Modifier) {
    // A tap first clears a pending finish-app state and hides its toast, so the toast does not
    // persist past another action.
    val onClick = {
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        MainApplication.debounceClicks(ButtonOnlyColumnDebounce(viewModel))
        viewModel.resetTapState()
    }
    Box(
        // the default modifier falls back to the base cell style
        modifier = (if (modifier == Modifier) baseCellModifier else modifier)
            .background(colorResource(id = R.color.common_background_white))
            .clickable(true, onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        CustomText(
            text = data.title, modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            color = colorResource(id = R.color.common_text_red),
            fontSize = dpToSp(16.dp),
            textAlign = TextAlign.Center
        )
    }
    // Last and only cells end the group, so they draw no separator below themselves.
    if (modifier != lastCellModifier && modifier != onlyCellModifier) {
        GrayLineBox()
    }
}

/**
 * Returns the contact text for a country code, or the default string.
 */
private fun getContactResource(countryCode: String): String {
    var result = MainApplication.context.getString(R.string._40_01A_099)
    // An empty country code keeps the default string without looking up the country map.
    if (countryCode.isEmpty()) return result
    // Countries absent from the map also fall back to the default string.
    configurationContactResourceId[CountryCode.fromString(countryCode)]?.let {
        result = MainApplication.context.getString(it)
    }
    return result
}

/**
 * Runs on every recomposition while a destination is set, so each logging call here can repeat
 * until the destination is cleared.
 */
@Composable
fun TransitionScreen(viewModel: ConfigurationViewModel) {
    // Each branch sets a show flag that the screen reads. Most branches also log the tap first,
    // but Login, UsbGuide, InitializingApp and ActivityRecordExportImport log nothing here. Any
    // other destination does nothing.
    when (viewModel.transitionDestination) {

        ConfigurationTransitionDestination.TextInput -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapDeviceNameSetting.id)
            viewModel.setShowSettingDeviceName(true)
        }

        ConfigurationTransitionDestination.Login -> {
            viewModel.setShowLogin(true)
        }

        ConfigurationTransitionDestination.ActivityConfiguration -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapActivityRecordSetting.id)
            viewModel.setShowActivityRecordSetting(true)
        }

        ConfigurationTransitionDestination.UserInfo -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapUserInfo.id)
            viewModel.setShowUserInfoConfig(true)
        }

        ConfigurationTransitionDestination.OpenSource -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapOpenSourceLicense.id)
            viewModel.setShowOpenSourceLicense(true)
        }

        ConfigurationTransitionDestination.Residence -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapResidence.id)
            viewModel.setShowResidence(true)
        }

        ConfigurationTransitionDestination.PrivacySetting -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapPrivacySetting.id)
            viewModel.setShowPrivacySetting(true)
        }

        ConfigurationTransitionDestination.LocationUpdateInterval -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapLocationSetting.id)
            viewModel.setShowLocationUpdate(true)
        }

        ConfigurationTransitionDestination.AutoFWUpdate -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapAutoFWUpdate.id)
            viewModel.setShowAutoFWUpdate(true)
        }

        ConfigurationTransitionDestination.ExportImport -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapExportImport.id)
            viewModel.setShowExportImport(true)
        }

        ConfigurationTransitionDestination.PrivacyPolicy -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapPrivacyPolicy.id)
            viewModel.setShowPrivacyPolicy(true)
        }

        ConfigurationTransitionDestination.Terms -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapUserAgreement.id)
            viewModel.setShowTerms(true)
        }

        ConfigurationTransitionDestination.ImageDestination -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapImageSetting.id)
            viewModel.setShowImageDestinationSetting(true)
        }

        ConfigurationTransitionDestination.UsbGuide -> {
            viewModel.setShowUsbGuide(true)
        }

        ConfigurationTransitionDestination.InitializingApp -> {
            viewModel.setShowInitializingApp(true)
        }

        ConfigurationTransitionDestination.ActivityRecordExportImport -> {
            viewModel.setShowActivityRecordExportImport(true)
        }

        else -> {}
    }
}

/**
 * Launches the text input activity when the device name setting flag becomes true.
 */
@Composable
fun TransitionTextInput(
    viewModel: ConfigurationViewModel,
    translateTextInputActivity: TextInputActivityWithResult
) {
    val context = LocalContext.current
    // Keyed on the flag, so the activity launches once per false-to-true change and not on every
    // recomposition.
    LaunchedEffect(key1 = viewModel.isShowSettingDeviceName()) {
        if (viewModel.isShowSettingDeviceName()) {
            translateTextInputActivity.launch(context)
        }
    }
}

/**
 * Registers the result handler for the text input activity and wraps its launcher.
 */
@Composable
fun rememberTextInputActivityResult(viewModel: ConfigurationViewModel): TextInputActivityWithResult {
    val startActivityForResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // The flag is cleared first so the LaunchedEffect keyed on it sees a change and can launch
        // again on the next tap.
        viewModel.setShowSettingDeviceName(false)
        viewModel.setTransitionDestination(ConfigurationTransitionDestination.None)
        // Cancelled or failed input still clears the flag and destination above, so the screen can
        // reopen it; only RESULT_OK goes on to error checks and the name reload.
        if (it.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
        it.data?.let { data ->
            Utils.getSystemError(data)?.let { systemError ->
                LogUtil.log(
                    "ConfigurationCompose",
                    "rememberTextInputActivityResult",
                    "[${Exception().stackTrace[0].lineNumber}]: show system error",
                    LogUtil.LogLevel.ERROR
                )
                viewModel.showSystemError(systemError.errorCode, systemError.errorDetail)
            }
        }
        // This runs even when a system error was shown above, since the error branch does not
        // return.
        viewModel.terminalName = viewModel.deviceName
        viewModel.loggingScreen()
        viewModel.requestReloadNickName()
    }
    // Keyed on the launcher so the wrapper is rebuilt only when the launcher instance changes.
    return remember(startActivityForResult) {
        TextInputActivityWithResult(startActivityForResult)
    }
}
