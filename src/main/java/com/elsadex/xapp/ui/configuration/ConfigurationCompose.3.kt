package com.elsadex.xapp.ui.configuration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavHostController

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.InitProgressFlgMask
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.Utils.stringFormatCustom
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.compose.getScrollModalType
import com.elsadex.xapp.ui.compose.isShowCustomScrollModal
import com.elsadex.xapp.ui.compose.setModalCheckBoxDataList

@Composable
fun ConfigurationHeader(){
    // The last slot is an empty lambda, so the header shows only the title and subtitle.
    CommonCustomHeader(R.dimen.screen_title_view_height_type_black_56, { ConfigurationMainTitle() }, { ConfigurationSubTitle() }, { })
}

@Composable
fun ConfigurationView(viewModel: ConfigurationViewModel, selectedIndex: MutableState<Int>, itemList: List<ConfigurationColumnData>, navCrt: NavHostController, listState: LazyListState) {
    // On returning to the app while an initialization scroll modal was open, re-check the paired cameras
    // and show the matching follow-up dialog
    val lifecycleEventObserver = LifecycleEventObserver { _, event ->
        if (isShowCustomScrollModal().value &&
            (getScrollModalType().value == ModalTypeScroll.WhiteButton1 || getScrollModalType().value == ModalTypeScroll.WhiteButton2 || getScrollModalType().value == ModalTypeScroll.WhiteButton3 )&&
            event == Lifecycle.Event.ON_START) {
            // The flag is cleared first so the same dialog is not handled again on a later
            // ON_START, and so the follow-up dialog shown below replaces it.
            isShowCustomScrollModal().value = false
            val terminalBluetoothDeviceAddress = Utils.terminalBluetoothDeviceAddress
            var messageList = arrayOf<String>()
            var cameraNameList = arrayOf<String>()
            for (item in BTEntryCameraRepository.secureCameraList) {
                // Cameras with an empty product name add no line to the list, so messageList can
                // be shorter than secureCameraList or even empty.
                if (item.productName.isNotEmpty()) {
                    messageList += MainApplication.context.getString(R.string._A10_09AT_003)
                        .stringFormatCustom(item.productName)
                }
                // This matches only when the stored address is non-null and contains this camera's
                // address. A null address never matches, so cameraNameList stays empty in that
                // case.
                if (terminalBluetoothDeviceAddress?.contains(item.deviceAddress) == true) {
                    cameraNameList += MainApplication.context.getString(R.string._A10_09AU_003)
                        .stringFormatCustom(item.productName)
                }
            }
            // With no stored terminal address, every named paired camera is listed in the
            // WhiteButton2 dialog. This branch takes priority over the name match below.
            if (terminalBluetoothDeviceAddress == null) {
                viewModel.showScrollModal(
                    ModalTypeScroll.WhiteButton2,
                    MainApplication.context.getString(R.string._A10_09AT_001)
                        .stringFormatCustom(),
                    MainApplication.context.getString(R.string._A10_09AT_002)
                        .stringFormatCustom(),
                    0,
                    null,
                    messageList,
                    null,
                    MainApplication.context.getString(R.string._A10_09AT_004),
                    MainApplication.context.getString(R.string._A10_09AT_005),
                    null,
                    ScreenKind.InitializeDeviceInfoDeletionConfirmationDialog
                )
            } else if (cameraNameList.isNotEmpty()) {
                // This runs only when the address is known and at least one paired camera's
                // address is part of it. Each such camera gets one line.
                viewModel.showScrollModal(
                    ModalTypeScroll.WhiteButton3,
                    MainApplication.context.getString(R.string._A10_09AU_001)
                        .stringFormatCustom(),
                    MainApplication.context.getString(R.string._A10_09AU_002)
                        .stringFormatCustom(),
                    0,
                    null,
                    cameraNameList,
                    null,
                    MainApplication.context.getString(R.string._A10_09AU_004),
                    MainApplication.context.getString(R.string._A10_09AU_005),
                    null,
                    ScreenKind.InitializeSettingsNavigationDialog
                )
            } else {
                // Otherwise the plain initialization modal is shown. Its checkbox state is reset
                // to one unchecked entry for each mask that has a non-negative position, and this
                // is set before the modal that reads it is shown.
                setModalCheckBoxDataList(
                    InitProgressFlgMask.entries.filter { it.position >= 0 }
                        .map { false }.toMutableList()
                )
                viewModel.showModal(
                    ModalType.WhiteButton6,
                    MainApplication.context.getString(R.string._50_11_001)
                        .stringFormatCustom(MainApplication.context.getString(R.string._Glossary_006)),
                    null,
                    MainApplication.context.getString(R.string._50_11_004),
                    MainApplication.context.getString(R.string._50_11_002),
                    ScreenKind.ConfigurationInitialization,
                    arrayOf(
                        MainApplication.context.getString(R.string._50_11_005),
                        MainApplication.context.getString(R.string._50_11_007),
                        MainApplication.context.getString(R.string._A50_11_006)
                    ),
                    24
                )
            }
        }
        // This runs on every pause, whether or not a modal is open, so a pending tap state never
        // carries over once the app leaves the foreground.
        if (event == Lifecycle.Event.ON_PAUSE) {
            viewModel.resetTapState()
        }
    }
    // These are process-level events. ON_START fires when the whole app returns to the foreground,
    // not when this screen is recomposed or revisited within the app.
    val lifecycleOwner = ProcessLifecycleOwner.get()
    // The observer is registered once for each owner and removed when this composable leaves the
    // composition, so the process-wide lifecycle keeps no reference to it afterwards.
    DisposableEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleEventObserver)
        }
    }
    TransitionScreen(viewModel = viewModel)
    TransitionTextInput(viewModel = viewModel, rememberTextInputActivityResult(viewModel = viewModel))
    TransitionActivitySetting(viewModel = viewModel, rememberActivitySettingActivityResult(viewModel = viewModel))
    TransitionLogin(viewModel = viewModel, rememberLoginActivityResult(viewModel = viewModel))
    TransitionUserInfoConfig(viewModel = viewModel, rememberUserInfoConfigActivityResult(viewModel = viewModel))
    TransitionOpenSourseLicence(viewModel = viewModel, rememberOpenSourceLicenseActivityResult(viewModel = viewModel))

    val applicationContext = LocalContext.current
    TransitionResidence(viewModel = viewModel, rememberResidenceActivityResult(viewModel = viewModel, applicationContext))
    TransitionPrivacySetting(viewModel = viewModel, rememberPrivacySettingActivityResult(viewModel = viewModel))
    TransitionPrivacyPolicy(viewModel = viewModel, rememberPrivacyPolicyActivityResult(viewModel = viewModel))
    TransitionTerms(viewModel = viewModel, rememberPrivacyPolicyActivityAsTermsResult(viewModel = viewModel))

    TransitionImageDestinationSetting(viewModel = viewModel, rememberImageDestinationSettingActivityResult(viewModel = viewModel))
    TransitionLocationUpdateInterval(viewModel = viewModel, rememberLocationUpdateIntervalActivityResult(viewModel = viewModel))
    TransitionAutoFWUpdate(viewModel = viewModel, rememberAutoFWUpdateActivityResult(viewModel = viewModel))
    TransitionExportImport(viewModel = viewModel, rememberExportImportActivityResult(viewModel = viewModel))
    TransitionUsbGuide(viewModel = viewModel, rememberUsbGuideActivityResult(viewModel = viewModel))
    OpenURL(viewModel = viewModel, rememberOpenURLResult(viewModel = viewModel))
    TransitionWalkThrough(viewModel = viewModel, rememberTranslateWalkThroughResult(viewModel = viewModel))

    TransitionInitializingApp(viewModel = viewModel, rememberInitializingAppActivityResult(viewModel = viewModel, selectedIndex = selectedIndex, navCrt = navCrt))

    TransitionActivityRecordExportImport(viewModel = viewModel, rememberActivityRecordExportImportActivityResult(viewModel = viewModel))
    // Clearing the flag changes the effect key, so the effect starts again, sees false and does
    // nothing. Each request therefore scrolls to the top exactly once.
    LaunchedEffect(key1 = viewModel.isChangeScrollIndex, block = { if (viewModel.isChangeScrollIndex){ viewModel.isChangeScrollIndex = false; listState.scrollToItem(0) } })
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(id = R.color.common_background_white2)),
        state = listState) {
        // The row index is passed on so that item rendering can depend on its position in
        // itemList.
        itemsIndexed(items = itemList, itemContent = { index, item -> ConfigurationViewItems(item, index, view = { column, colPosition, rowPosition ->ConfigurationViewItemsDefault(column, colPosition, rowPosition, viewModel) }) })
    }
}
