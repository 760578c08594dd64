package com.elsadex.xapp.ui.configuration

import android.widget.ProgressBar
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.HeaderColumnData
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.ffir.PhotoGateUtil
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.SystemErrorView
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.firstCellModifier
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.lastCellModifier
import com.elsadex.xapp.ui.compose.onlyCellModifier

/**
 * Builds the settings screen as a flat list of header, cell, switch, button and footer rows, then
 * draws it under a common header. The list is rebuilt on every recomposition, so every value read
 * from the view model here is current as of the last recomposition, not fixed at first display.
 * Row order in itemList is the display order, and the first, last and only cell modifiers depend
 * on which neighbouring rows are flagged.
 */
@Composable
fun FunctionConfiguration(
    activity: AppMainActivity,
    viewModel: ConfigurationViewModel,
    navCrt: NavHostController,
    listState: LazyListState,
    selectedIndex: MutableState<Int>,
    scaffoldState: ScaffoldState,
    appMainViewModel: AppMainViewModel
) {
    // region valueDeclaration
    val itemList = arrayListOf<ConfigurationColumnData>()
    // endregion

    // region processing
    LogUtil.log("ConfigurationCompose", "FunctionConfiguration", "viewModel=" + viewModel.toString())
    // This runs on every recomposition, not once per screen entry, because it sits directly in the
    // composable body. Whatever initialize() does must be safe to repeat.
    viewModel.initialize()
    // The permission-settings result is ignored. The app permission state is expected to be
    // re-read elsewhere when the screen is shown again.
    val launcher1 = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    // When the location-settings flow returns, with any result, the view model is flagged to
    // refresh its location-service state. The Run Location switch and its subtitle then reflect
    // the new setting on the next recomposition.
    val launcher2 = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        viewModel.setBRefreshForLocationService(true)
    }
    // Section headers use HeaderColumnData. Later headers add a 32dp-resource top padding to
    // separate the groups.
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Header,
            HeaderColumnData(MainApplication.context.getString(R.string._50_01A_169))
        )
    )
    val context = LocalContext.current
    // The country name is re-resolved with the composition context on each recomposition before
    // the row reads it back. A change made in the country dialog therefore shows once the screen
    // recomposes.
    viewModel.set_countryName(viewModel.getCountryName(context))
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_003),
                viewModel.get_countryName(),
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showCountryDialog() } }),
            modifier = firstCellModifier
        )
    )
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_008),
                viewModel.getTerminalName(),
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showTerminalDialog() } })
        )
    )
    // This row passes isSupportSdCard() where the other rows pass true, so its fourth argument
    // follows whether an SD card is supported.
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_010),
                viewModel.getDestinationToSave(),
                "",
                viewModel.isSupportSdCard(),
                functionKey = { MainApplication.debounceClicks { viewModel.showDestinationDialog() } })
        )
    )
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_012),
                viewModel.getUpdateLocationInfoInterval(),
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showUpdateIntervalDialog() } })
        )
    )
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_080),
                viewModel.getAutoFWUpdateMode(),
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showAutoFwUpdateDialog() } })
        )
    )

    // ******************************************************************************
    // SwitchColumnData
    // ******************************************************************************
    /*
     App resident
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Switch,
            SwitchColumnData(
                MainApplication.context.getString(R.string._A50_01A_158),
                subTitle = getSwitchCellSubTitleByString(""),
                viewModel.getAppResident(),
                onCheckedChange = {
                    viewModel.onCheckedChange(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            )
        )
    )
    /*
    Run Location
     */
    val lTextSwitch1: List<TextOrUrlString> = createRunLocationSubTitleTextList(LocalContext.current, viewModel)
    // This same AnnotatedString instance is passed as the subtitle and read again in
    // onLinkClicked. The tap offset is only meaningful against the text that was drawn, so
    // building a second copy for the lookup could resolve a tap to the wrong annotation or to
    // none.
    val isShowRunLocationAnnotatedString = getSwitchCellSubTitle(lTextSwitch1)
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Switch,
            SwitchColumnData(
                MainApplication.context.getString(R.string._50_01A_151),
                subTitle = isShowRunLocationAnnotatedString,
                isSwitch = viewModel.isShowRunLocation(),
                onCheckedChange = {
                    viewModel.setRunLocationFlag(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = { offset ->
                    // The tapped link opens either the app permission settings or the location settings
                    isShowRunLocationAnnotatedString.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { range ->
                        val permissionLauncher = launcher1
                        // The activity and both launchers are captured here so the click lambda
                        // reaches the instances remembered by this composition.
                        val mainActivity = activity
                        val locationLauncher = launcher2
                        // Only annotations tagged "URL" are acted on. Their item holds the link's
                        // display string, which decides the target screen below.
                        if (range.tag == "URL") {
                            // The link whose text equals _A50_01A_153 opens the app's own
                            // permission screen for Location. Any other URL link falls through to
                            // the device location settings flow. If these subtitle strings are
                            // reworded, the match here must change with them.
                            if (range.item == MainApplication.context.getString(R.string._A50_01A_153)) {
                                Utils.showOSAppPermissionSetting(permissionLauncher, MainApplication.context, PermissionType.Location)
                            } else {
                                UiUtils.setLocationFunction(mainActivity, locationLauncher)
                            }
                        }
                    }
                }
            )
        )
    )

    /*
    LOG
     */
    var pairingName: String
    // The LOG row's value text depends on whether the user is signed in through SNS. It is shown
    // only when the row's devFlag, isSupportLogActivity(), is set.
    if (viewModel.isSnsLogin()) {
        pairingName = MainApplication.context.getString(R.string._50_01A_159)
    } else {
        pairingName = MainApplication.context.getString(R.string._50_01A_160)
    }
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_084),
                pairingName,
                MainApplication.context.getString(R.string._50_01A_085),
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showLogDialog() } }),
            devFlag = viewModel.isSupportLogActivity()
        )
    )
    /*
    Export / Import
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_087),
                "",
                "",
                true,
                functionKey = {
                    if (isValidFinishingApp) {
                        // Before leaving for Export/Import, any pending finish-app state is
                        // cleared and its toast hidden. This keeps a back press made before the
                        // transition from counting toward finishing the app afterwards.
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }
                    viewModel.setTransitionDestination(ConfigurationTransitionDestination.ExportImport)
                    viewModel.resetTapState()
                }),
            modifier = lastCellModifier
        )
    )

    // ******************************************************************************
    // SettingCamera
    // ******************************************************************************
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Header,
            HeaderColumnData(MainApplication.context.getString(R.string._50_01A_170)),
            topPadding = dimensionResource(R.dimen.padding_32)
        )
    )
    /*
    Device
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._00_07_001),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showDeviceDialog() } }),
            modifier = firstCellModifier
        )
    )
    /*
    Image Label
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Switch,
            SwitchColumnData(
                MainApplication.context.getString(R.string._50_01A_171),
                subTitle = getSwitchCellSubTitleByString(""),
                viewModel.isImageLabel(),
                onCheckedChange = {
                    viewModel.onCheckedImageSetting(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            devFlag = viewModel.isSupportLogActivity()
        )
    )
    /*
    Displayed my camera's image source
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Switch,
            SwitchColumnData(
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._50_01A_172),
                    MainApplication.context.getString(R.string._Glossary_006)
                ),
                subTitle = getSwitchCellSubTitleByString(""),
                viewModel.isDisplayedImportImageOnly(),
                onCheckedChange = {
                    viewModel.onCheckedChangeTimeline(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            devFlag = viewModel.isSupportLogActivity()
        )
    )
    /*
    AD
    */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Switch,
            SwitchColumnData(
                MainApplication.context.getString(R.string._50_01A_173),
                subTitle = getSwitchCellSubTitleByString(""),
                viewModel.isDisplayedAD(),
                onCheckedChange = {
                    viewModel.setIsDisplayAD(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            modifier = if (viewModel.isSupportLogActivity()) {
                // The AD row takes the plain Modifier when isSupportLogActivity() is true, because
                // the Opt-Out and Map rows, flagged by that same value, follow it. Otherwise it is
                // given lastCellModifier and closes the section.
                Modifier
            } else {
                lastCellModifier
            }
        )
    )
    /*
        Display "Opt-Out Settings"
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Switch,
            SwitchColumnData(
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._50_01A_174),
                    MainApplication.context.getString(R.string._Glossary_006)
                ),
                subTitle = getSwitchCellSubTitleByString(
                    Utils.stringFormatCustom(
                        MainApplication.context.getString(R.string._A50_01A_175),
                        MainApplication.context.getString(R.string._Glossary_006)
                    )
                ),
                viewModel.isDisplayedOptOut(),
                onCheckedChange = {
                    viewModel.setActivityConfigOptOut(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            devFlag = viewModel.isSupportLogActivity()
        )
    )

    /*
        Use Map "Activity Map"
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Switch,
            SwitchColumnData(
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._50_01A_176),
                    MainApplication.context.getString(R.string._Glossary_006)
                ),
                subTitle = getSwitchCellSubTitleByString(
                    Utils.stringFormatCustom(
                        MainApplication.context.getString(R.string._50_01A_177),
                        MainApplication.context.getString(R.string._Glossary_006)
                    )
                ),
                viewModel.isUsedMap(),
                onCheckedChange = {
                    viewModel.setActivityConfigUseMap(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            devFlag = viewModel.isSupportLogActivity(),
            modifier = lastCellModifier
        )
    )

    // ******************************************************************************
    // AboutX-Application
    // ******************************************************************************
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Header,
            HeaderColumnData(MainApplication.context.getString(R.string._40_01A_006)),
            topPadding = dimensionResource(R.dimen.padding_32)
        )
    )
    /*
        Privacy Policy
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(Utils.formatCustom(MainApplication.context.getString(R.string._40_01A_007),
                MainApplication.context.getString(R.string._Glossary_006)),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showPrivacyDialog() } }),
            modifier = firstCellModifier
        )
    )
    /*
        Terms of Use
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._40_01A_009),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showTermsDialog() } }),
            modifier = if (viewModel.isRegion()) {
                Modifier
            } else if (viewModel.getPairedUsbSupportCameraFlag()) {
                Modifier
            } else {
                lastCellModifier
            }
        )
    )
    /*
    License
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(Utils.formatCustom(MainApplication.context.getString(R.string._40_01A_010),
                MainApplication.context.getString(R.string._Glossary_018)),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showLicenseDialog() } }),
            devFlag = viewModel.isRegion(),
            modifier = if (viewModel.getPairedUsbSupportCameraFlag()) {
                Modifier
            } else {
                lastCellModifier
            }
        )
    )
    /*
    Copyright
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._40_01A_011),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showCopyrightDialog() } }),
            viewModel.getPairedUsbSupportCameraFlag(),
            lastCellModifier
        )
    )

    // ******************************************************************************
    // GeneralItems
    // ******************************************************************************
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Header,
            HeaderColumnData(
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._50_01A_017),
                    MainApplication.context.getString(R.string._Glossary_006)
                )
            ),
            topPadding = dimensionResource(R.dimen.padding_32)
        )
    )
    /*
    AppVersion
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_018),
                viewModel.getVersion(),
                "",
                true,
                functionKey = { viewModel.showDialogByAnalyticsUID() }),
            modifier = firstCellModifier
        )
    )
    /*
    Open Source License
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_020),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showOssDialog() } })
        )
    )
    /*
    Privacy Policy
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._Glossary_015),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showPrivacyPolicy() } })
        )
    )
    /*
    Terms of Use
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._Glossary_014),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showTermsOfUse() } })
        )
    )
    /*
    Contact
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                getContactResource(viewModel.getCountry()),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showContactDialog() } }),
            modifier = lastCellModifier,
            devFlag = viewModel.getInquiryUrlKey() != 0
        )
    )

    // ******************************************************************************
    // Support
    // ******************************************************************************
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Header,
            HeaderColumnData(MainApplication.context.getString(R.string._50_01A_090)),
            topPadding = dimensionResource(R.dimen.padding_32)
        )
    )
    /*
    Q&A Support
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._40_01A_005),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showQaSupportDialog() } }),
            viewModel.getQaSupportURL().isNotEmpty(),
        )
    )
    /*
    Websites
    */
    val context2 = LocalContext.current
    // Both site rows and this one pass context2 rather than MainApplication.context, so the calls
    // get the composition's context.
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_091),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showWebSite(context2) } }),
            modifier = if (viewModel.isShowWebSiteCell()) {
                // Websites takes the first-cell shape when either sale-site row flag is set,
                // because a row follows it. With neither set, it is the only row in the Support
                // group and takes the single-cell shape.
                firstCellModifier
            } else if (viewModel.isShowSaleSiteCell()) {
                firstCellModifier
            } else {
                onlyCellModifier
            }
        )
    )
    /*
    Sale site
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_093),
                "",
                "",
                true,
                functionKey = { MainApplication.debounceClicks { viewModel.showSaleSite(context2) } }),
            viewModel.isShowWebSiteCell(),
            if (viewModel.isShowSaleSiteCell()) {
                // The Sale site row is flagged by isShowWebSiteCell(). It closes the group only
                // when the "E" sale-site row after it, flagged by isShowSaleSiteCell(), is
                // present. Example: the web-site flag is true and the sale-site flag is false, so
                // this row is last.
                if (viewModel.isShowWebSiteCell()) {
                    Modifier
                } else {
                    lastCellModifier
                }
            } else {
                // When the "E" sale-site row is flagged, that row carries lastCellModifier, so
                // this row keeps the plain Modifier.
                Modifier
            }
        )
    )

    /*
    Sale site for E
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                viewModel.getSaleSiteDisplayName(),
                "",
                "",
                true,
                functionKey = {
                    MainApplication.debounceClicks {
                        // context2 is the composition's LocalContext captured at build time, so
                        // showSaleSiteDialog receives the same context as the other site rows.
                        viewModel.showSaleSiteDialog(context2)
                    }
                }),
            viewModel.isShowSaleSiteCell(),
            lastCellModifier
        )
    )
    // ******************************************************************************
    // Reset
    // ******************************************************************************
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Header,
            HeaderColumnData(""),
            topPadding = dimensionResource(R.dimen.padding_32)
        )
    )
    // The reset action is a button row standing alone between an empty header and the footer,
    // hence onlyCellModifier.
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Button,
            ButtonOnlyColumnData(
                Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._50_01A_023),
                    MainApplication.context.getString(R.string._Glossary_006)
                )
            ),
            modifier = onlyCellModifier
        )
    )
    // The footer is appended before the developer-mode header. Rows added after this point appear
    // below the footer.
    itemList.add(ConfigurationColumnData(ConfigurationColumnType.Footer))
    // endregion

    // ******************************************************************************
    // Developer Mode
    // ******************************************************************************
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Header,
            HeaderColumnData(""),
            devFlag = viewModel.getTerminalName() == PhotoGateUtil.FFDBG_PHONE_NAME || viewModel.getTerminalName() == "dev_ffdbg"
        )
    )

    Box(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.common_background_white2))
    ) {
        // region ConfigurationView
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            ConfigurationHeader()
            // When the view model reports a system error, the error view replaces the whole
            // settings list. The header stays visible above it.
            if (viewModel.isShowSystemError()) {
                LogUtil.log("ConfigurationCompose", "FunctionConfiguration", "system error", LogUtil.LogLevel.ERROR)
                SystemErrorView(
                    viewModel.getDisplayErrorCode(),
                    viewModel.getDisplayErrorDetail(),
                    PaddingValues(top = 0.dp)
                )
            } else {
                // The list receives selectedIndex and listState from the caller, so the selection
                // and scroll position outlive this composable's recompositions.
                ConfigurationView(viewModel, selectedIndex, itemList, navCrt, listState)
            }
        }
        // endregion
        if (viewModel.isShownIndicator()) {
            // The progress indicator is the later child of the outer Box, so it is drawn over the
            // header and list while isShownIndicator() is true.
            Box(modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
                AndroidView(
                    factory = { ProgressBar(it) },
                    modifier = Modifier.fillMaxWidth().fillMaxHeight()
                )
            }
        }
    }

    // The snackbar is shown only while the Settings tab is selected in the main view model. This
    // keeps it from appearing on another tab's screen.
    if (appMainViewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Setting.value) {
        ShowSnackbar(scaffoldState)
    }

    // region onBackPressed
    BackHandler(enabled = true) {
        // Back presses are always intercepted here. The navigation decision, including any
        // finish-app handling, is left to navigationBackKey.
        navigationBackKey(activity, viewModel, appMainViewModel)
    }
    // endregion
}
