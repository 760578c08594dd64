package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.ConfigurationTransitionDestination
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.HeaderColumnData
import com.elsadex.xapp.common.InitProgressFlgMask
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LoginResultKey
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TextOrUrlString
import com.elsadex.xapp.common.UserInfoConfigResultKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.Utils.stringFormatCustom
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.ffir.PhotoGateUtil
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.BulletedLabels.BulletedType
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.SystemErrorView
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.getSerializable
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.baseCellModifier
import com.elsadex.xapp.ui.compose.dpToSp
import com.elsadex.xapp.ui.compose.firstCellModifier
import com.elsadex.xapp.ui.compose.getScrollModalType
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowCustomScrollModal
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.scrollModalType
import com.elsadex.xapp.ui.compose.lastCellModifier
import com.elsadex.xapp.ui.compose.onlyCellModifier
import com.elsadex.xapp.ui.compose.setModalCheckBoxDataList
import com.elsadex.xapp.ui.compose.setToastMessage

// Maps each country code to its contact string resource.
private val configurationContactResourceId = mapOf(
    CountryCode.AT to R.string._40_01A_050,
    CountryCode.BE to R.string._40_01A_051,
    CountryCode.BG to R.string._40_01A_052,
    CountryCode.HR to R.string._40_01A_053,
    CountryCode.CY to R.string._40_01A_054,
    CountryCode.CZ to R.string._40_01A_055,
    CountryCode.DK to R.string._40_01A_056,
    CountryCode.EE to R.string._40_01A_057,
    CountryCode.FI to R.string._40_01A_058,
    CountryCode.FR to R.string._40_01A_059,
    CountryCode.DE to R.string._40_01A_060,
    CountryCode.GR to R.string._40_01A_061,
    CountryCode.HU to R.string._40_01A_062,
    CountryCode.IS to R.string._40_01A_063,
    CountryCode.IE to R.string._40_01A_064,
    CountryCode.IT to R.string._40_01A_065,
    CountryCode.LV to R.string._40_01A_066,
    CountryCode.LI to R.string._40_01A_067,
    CountryCode.LT to R.string._40_01A_068,
    CountryCode.LU to R.string._40_01A_069,
    CountryCode.MT to R.string._40_01A_070,
    CountryCode.NL to R.string._40_01A_071,
    CountryCode.NO to R.string._40_01A_072,
    CountryCode.PL to R.string._40_01A_073,
    CountryCode.PT to R.string._40_01A_074,
    CountryCode.RO to R.string._40_01A_075,
    CountryCode.SK to R.string._40_01A_076,
    CountryCode.SI to R.string._40_01A_077,
    CountryCode.ES to R.string._40_01A_078,
    CountryCode.SE to R.string._40_01A_079,
    CountryCode.GB to R.string._40_01A_080,
    CountryCode.RU to R.string._40_01A_081,
    CountryCode.X1 to R.string._40_01A_082,
    CountryCode.CA to R.string._40_01A_083,
    CountryCode.US to R.string._40_01A_084,
    CountryCode.X2 to R.string._40_01A_085,
    CountryCode.CN to R.string._40_01A_086,
    CountryCode.IN to R.string._40_01A_087,
    CountryCode.ID to R.string._40_01A_088,
    CountryCode.JP to R.string._40_01A_089,
    CountryCode.KR to R.string._40_01A_090,
    CountryCode.ML to R.string._40_01A_091,
    CountryCode.PH to R.string._40_01A_092,
    CountryCode.TH to R.string._40_01A_093,
    CountryCode.VN to R.string._40_01A_094,
    CountryCode.X3 to R.string._40_01A_095,
    CountryCode.AU to R.string._40_01A_096,
    CountryCode.NZ to R.string._40_01A_097,
    CountryCode.X4 to R.string._40_01A_098,
    CountryCode.XX to R.string._40_01A_099,
    CountryCode.CH to R.string._40_01A_048,
    CountryCode.TR to R.string._40_01A_049,
)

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
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    // When the location-settings flow returns, with any result, the view model is flagged to
    // refresh its location-service state. The Run Location switch and its subtitle then reflect
    // the new setting on the next recomposition.
    val locationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        viewModel.bRefreshForLocationService = true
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
    viewModel._countryName = viewModel.getCountryName(context)
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_003),
                viewModel._countryName,
                "",
                true,
                onClick = { MainApplication.debounceClicks { viewModel.showCountryDialog() } }),
            modifier = firstCellModifier
        )
    )
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_008),
                viewModel.terminalName,
                "",
                true,
                onClick = { MainApplication.debounceClicks { viewModel.showTerminalDialog() } })
        )
    )
    // This row passes isSupportSdCard() where the other rows pass true, so its fourth argument
    // follows whether an SD card is supported.
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_010),
                viewModel.destinationToSave,
                "",
                viewModel.isSupportSdCard,
                onClick = { MainApplication.debounceClicks { viewModel.showDestinationDialog() } })
        )
    )
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_012),
                viewModel.updateLocationInfoInterval,
                "",
                true,
                onClick = { MainApplication.debounceClicks { viewModel.showUpdateIntervalDialog() } })
        )
    )
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_080),
                viewModel.autoFWUpdateMode,
                "",
                true,
                onClick = { MainApplication.debounceClicks { viewModel.showAutoFwUpdateDialog() } })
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
                viewModel.appResident,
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
    val runLocationSubTitleTextList: List<TextOrUrlString> = createRunLocationSubTitleTextList(LocalContext.current, viewModel)
    // This same AnnotatedString instance is passed as the subtitle and read again in
    // onLinkClicked. The tap offset is only meaningful against the text that was drawn, so
    // building a second copy for the lookup could resolve a tap to the wrong annotation or to
    // none.
    val runLocationSubTitle = getSwitchCellSubTitle(runLocationSubTitleTextList)
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Switch,
            SwitchColumnData(
                MainApplication.context.getString(R.string._50_01A_151),
                subTitle = runLocationSubTitle,
                isSwitch = viewModel.isShowRunLocation,
                onCheckedChange = {
                    viewModel.setRunLocationFlag(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = { offset ->
                    // The tapped link opens either the app permission settings or the location settings
                    runLocationSubTitle.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { range ->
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
                                UiUtils.setLocationFunction(activity, locationLauncher)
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
    if (viewModel.isSnsLogin) {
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
                onClick = { MainApplication.debounceClicks { viewModel.showLogDialog() } }),
            devFlag = viewModel.isSupportLogActivity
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
                onClick = {
                    if (isValidFinishingApp) {
                        // Before leaving for Export/Import, any pending finish-app state is
                        // cleared and its toast hidden. This keeps a back press made before the
                        // transition from counting toward finishing the app afterwards.
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }
                    viewModel.transitionDestination = ConfigurationTransitionDestination.ExportImport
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
                onClick = { MainApplication.debounceClicks { viewModel.showDeviceDialog() } }),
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
                viewModel.isImageLabel,
                onCheckedChange = {
                    viewModel.onCheckedImageSetting(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            devFlag = viewModel.isSupportLogActivity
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
                viewModel.isDisplayedImportImageOnly,
                onCheckedChange = {
                    viewModel.onCheckedChangeTimeline(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            devFlag = viewModel.isSupportLogActivity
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
                viewModel.isDisplayedAD,
                onCheckedChange = {
                    viewModel.setIsDisplayAD(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            modifier = if (viewModel.isSupportLogActivity) {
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
                viewModel.isDisplayedOptOut,
                onCheckedChange = {
                    viewModel.setActivityConfigOptOut(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            devFlag = viewModel.isSupportLogActivity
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
                viewModel.isUsedMap,
                onCheckedChange = {
                    viewModel.setActivityConfigUseMap(it)
                    viewModel.resetTapState()
                },
                onLinkClicked = {}
            ),
            devFlag = viewModel.isSupportLogActivity,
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
                onClick = { MainApplication.debounceClicks { viewModel.showPrivacyDialog() } }),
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
                onClick = { MainApplication.debounceClicks { viewModel.showTermsDialog() } }),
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
                onClick = { MainApplication.debounceClicks { viewModel.showLicenseDialog() } }),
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
                onClick = { MainApplication.debounceClicks { viewModel.showCopyrightDialog() } }),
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
                onClick = { viewModel.showDialogByAnalyticsUID() }),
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
                onClick = { MainApplication.debounceClicks { viewModel.showOssDialog() } })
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
                onClick = { MainApplication.debounceClicks { viewModel.showPrivacyPolicy() } })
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
                onClick = { MainApplication.debounceClicks { viewModel.showTermsOfUse() } })
        )
    )
    /*
    Contact
     */
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                getContactResource(viewModel.country),
                "",
                "",
                true,
                onClick = { MainApplication.debounceClicks { viewModel.showContactDialog() } }),
            modifier = lastCellModifier,
            devFlag = viewModel.inquiryUrlKey != 0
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
                onClick = { MainApplication.debounceClicks { viewModel.showQaSupportDialog() } }),
            viewModel.qaSupportURL.isNotEmpty(),
        )
    )
    /*
    Websites
    */
    // Both site rows and this one pass context rather than MainApplication.context, so the calls
    // get the composition's context.
    itemList.add(
        ConfigurationColumnData(
            ConfigurationColumnType.Common,
            CommonColumnData(
                MainApplication.context.getString(R.string._50_01A_091),
                "",
                "",
                true,
                onClick = { MainApplication.debounceClicks { viewModel.showWebSite(context) } }),
            modifier = if (viewModel.isShowWebSiteCell) {
                // Websites takes the first-cell shape when either sale-site row flag is set,
                // because a row follows it. With neither set, it is the only row in the Support
                // group and takes the single-cell shape.
                firstCellModifier
            } else if (viewModel.isShowSaleSiteCell) {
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
                onClick = { MainApplication.debounceClicks { viewModel.showSaleSite(context) } }),
            viewModel.isShowWebSiteCell,
            if (!viewModel.isShowSaleSiteCell) {
                // The Sale site row is flagged by isShowWebSiteCell(). It closes the group only
                // when the "E" sale-site row after it, flagged by isShowSaleSiteCell(), is
                // absent. Example: the web-site flag is true and the sale-site flag is false, so
                // this row is last.
                if (!viewModel.isShowWebSiteCell) {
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
                viewModel.saleSiteDisplayName,
                "",
                "",
                true,
                onClick = {
                    MainApplication.debounceClicks {
                        // context is the composition's LocalContext captured at build time, so
                        // showSaleSiteDialog receives the same context as the other site rows.
                        viewModel.showSaleSiteDialog(context)
                    }
                }),
            viewModel.isShowSaleSiteCell,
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
            devFlag = viewModel.terminalName == PhotoGateUtil.FFDBG_PHONE_NAME || viewModel.terminalName == "dev_ffdbg"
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
            if (viewModel.isShowSystemError) {
                LogUtil.log("ConfigurationCompose", "FunctionConfiguration", "system error", LogUtil.LogLevel.ERROR)
                SystemErrorView(
                    viewModel.displayErrorCode,
                    viewModel.displayErrorDetail,
                    PaddingValues(top = 0.dp)
                )
            } else {
                // The list receives selectedIndex and listState from the caller, so the selection
                // and scroll position outlive this composable's recompositions.
                ConfigurationView(viewModel, selectedIndex, itemList, navCrt, listState)
            }
        }
        // endregion
        if (viewModel.isShownIndicator) {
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

@Composable
fun ConfigurationHeader(){
    // The last slot is an empty lambda, so the header shows only the title and subtitle.
    CommonCustomHeader(R.dimen.screen_title_view_height_type_black_56, ComposableSingletonsConfigurationComposeKt.lambda_2, ComposableSingletonsConfigurationComposeKt.lambda_4, ComposableSingletonsConfigurationComposeKt.lambda_6)
}

@Composable
fun ConfigurationView(viewModel: ConfigurationViewModel, selectedIndex: MutableState<Int>, itemList: List<ConfigurationColumnData>, navCrt: NavHostController, listState: LazyListState) {
    // On returning to the app while an initialization scroll modal was open, re-check the paired cameras
    // and show the matching follow-up dialog
    val lifecycleEventObserver = LifecycleEventObserver { _, event ->
        if (isShowCustomScrollModal.value &&
            (scrollModalType.value == ModalTypeScroll.WhiteButton1 || scrollModalType.value == ModalTypeScroll.WhiteButton2 || scrollModalType.value == ModalTypeScroll.WhiteButton3 )&&
            event == Lifecycle.Event.ON_START) {
            // The flag is cleared first so the same dialog is not handled again on a later
            // ON_START, and so the follow-up dialog shown below replaces it.
            isShowCustomScrollModal.value = false
            val terminalBluetoothDeviceAddress = Utils.terminalBluetoothDeviceAddress
            var messageList = arrayOf<String>()
            var cameraNameList = arrayOf<String>()
            for (item in BTEntryCameraRepository.getSecureCameraList()) {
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
                    "",
                    messageList,
                    BulletedType.WithoutBulleted,
                    MainApplication.context.getString(R.string._A10_09AT_004),
                    MainApplication.context.getString(R.string._A10_09AT_005),
                    "",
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
                    "",
                    cameraNameList,
                    BulletedType.WithoutBulleted,
                    MainApplication.context.getString(R.string._A10_09AU_004),
                    MainApplication.context.getString(R.string._A10_09AU_005),
                    "",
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
                    "",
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
        itemsIndexed(items = itemList, itemContent = { index, _ -> ConfigurationColumnItemContent(itemList, viewModel)(this, index) })
    }
}

// One settings row with a title, an optional clickable subtitle and a switch.
@Composable
fun SwitchColumn(data: SwitchColumnData, modifier:Modifier = Modifier) {
    // Only a caller that passes nothing, or exactly the bare Modifier, gets baseCellModifier; any
    // other modifier replaces it entirely rather than being combined with it.
    val cellModifier = if (modifier == Modifier) baseCellModifier else modifier

    Box(modifier = cellModifier, contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.background(colorResource(id = R.color.common_background_white)), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
                .background(colorResource(id = R.color.common_background_white)),contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = dimensionResource(id = R.dimen.setting_switch_cell_padding)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // With no subtitle the title carries the 16dp bottom gap itself; otherwise the
                    // subtitle supplies it below its own text.
                    val padding = if (data.subTitle.count() > 0) 0 else 16
                    val title = data.title
                    CustomText(title,
                        modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = padding.dp),
                        color = colorResource(id = R.color.common_text_black2),
                        fontSize = dpToSp(16.dp))
                    if (data.subTitle.count() > 0) {
                        val subTitle = data.subTitle
                        ClickableText(subTitle,
                            modifier = Modifier
                                .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 16.dp),onClick = data.onLinkClicked)
                    }
                }

                Box(modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .align(Alignment.CenterEnd),contentAlignment = Alignment.TopStart) {
                    // The factory runs once, so the switch takes isSwitch and the callback from
                    // the first data it sees; later changes to data are not pushed into the
                    // existing view.
                    AndroidView(
                        modifier = Modifier
                            .height(32.dp),
                        factory = { context ->
                            SwitchCompat(context).apply {
                                background = ContextCompat.getDrawable(context, R.drawable.switch_bg)
                                isChecked = data.isSwitch
                                // The track is tinted with a clear colour so the switch_bg
                                // drawable behind it shows through.
                                trackTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_common_clear))
                                thumbTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.common_white))
                                // The listener fires for both user taps and programmatic isChecked
                                // changes made after it is set; the initial isChecked above is
                                // applied before it, so setup does not report a change.
                                setOnCheckedChangeListener { _, isChecked ->
                                    data.onCheckedChange?.invoke(isChecked)
                                }
                            }
                        }
                    )
                }

            }
            // The divider is drawn under every row except one styled with lastCellModifier or
            // onlyCellModifier, which compares by equality against the passed modifier, so a
            // modified copy of those still gets a line.
            if (modifier != lastCellModifier && modifier != onlyCellModifier) {
                GrayLineBox()
            }
        }
    }
}

@Composable
fun ButtonOnlyColumn(viewModel: ConfigurationViewModel, data: ButtonOnlyColumnData, modifier: Modifier = Modifier) {
    // A tap first clears a pending finish-app state and hides its toast, so the toast does not
    // persist past another action.
    val onClick = {
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        MainApplication.debounceClicks(ButtonOnlyColumnInitializeAction(viewModel))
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
            viewModel.isShowSettingDeviceName = true
        }

        ConfigurationTransitionDestination.Login -> {
            viewModel.isShowLogin = true
        }

        ConfigurationTransitionDestination.ActivityConfiguration -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapActivityRecordSetting.id)
            viewModel.isShowActivityRecordSetting = true
        }

        ConfigurationTransitionDestination.UserInfo -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapUserInfo.id)
            viewModel.isShowUserInfoConfig = true
        }

        ConfigurationTransitionDestination.OpenSource -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapOpenSourceLicense.id)
            viewModel.isShowOpenSourceLicense = true
        }

        ConfigurationTransitionDestination.Residence -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapResidence.id)
            viewModel.isShowResidence = true
        }

        ConfigurationTransitionDestination.PrivacySetting -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapPrivacySetting.id)
            viewModel.isShowPrivacySetting = true
        }

        ConfigurationTransitionDestination.LocationUpdateInterval -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapLocationSetting.id)
            viewModel.isShowLocationUpdate = true
        }

        ConfigurationTransitionDestination.AutoFWUpdate -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapAutoFWUpdate.id)
            viewModel.isShowAutoFWUpdate = true
        }

        ConfigurationTransitionDestination.ExportImport -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapExportImport.id)
            viewModel.isShowExportImport = true
        }

        ConfigurationTransitionDestination.PrivacyPolicy -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapPrivacyPolicy.id)
            viewModel.isShowPrivacyPolicy = true
        }

        ConfigurationTransitionDestination.Terms -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapUserAgreement.id)
            viewModel.isShowTerms = true
        }

        ConfigurationTransitionDestination.ImageDestination -> {
            viewModel.loggingTappedEvent(ButtonKind.Configuration.SettingTapKind.TapImageSetting.id)
            viewModel.isShowImageDestinationSetting = true
        }

        ConfigurationTransitionDestination.UsbGuide -> {
            viewModel.isShowUsbGuide = true
        }

        ConfigurationTransitionDestination.InitializingApp -> {
            viewModel.isShowInitializingApp = true
        }

        ConfigurationTransitionDestination.ActivityRecordExportImport -> {
            viewModel.isShowActivityRecordExportImport = true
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
    LaunchedEffect(key1 = viewModel.isShowSettingDeviceName) {
        if (viewModel.isShowSettingDeviceName) {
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
        viewModel.isShowSettingDeviceName = false
        viewModel.transitionDestination = ConfigurationTransitionDestination.None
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
        viewModel.terminalName = viewModel.getDeviceName()
        viewModel.loggingScreen()
        viewModel.requestReloadNickName()
    }
    // Keyed on the launcher so the wrapper is rebuilt only when the launcher instance changes.
    return remember(startActivityForResult) {
        TextInputActivityWithResult(startActivityForResult)
    }
}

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
                viewModel.userName = viewModel.getNickName()
                // isSnsLogin is set from isLogin after a successful result, so the nickname is
                // copied again only when the login state is actually set.
                viewModel.isSnsLogin = viewModel.isLogin()
                if( viewModel.isSnsLogin ) {
                    viewModel.userName = viewModel.getNickName()
                }
                viewModel.isChangeScrollIndex = true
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
                isShowToast.value = true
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
            AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Connect.value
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

@Composable
fun rememberUserInfoConfigActivityResult(viewModel: ConfigurationViewModel): UserInfoConfigActivityWithResult {
    val context = LocalContext.current

    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // ニックネーム表示の遷移完了
            viewModel.isShowUserInfoConfig = false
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
            val statusCode = data.getSerializable(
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
                            isShowToast.value = true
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
                            isShowToast.value = true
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
                    isShowToast.value = true

                    // ログイン状況を取得
                    viewModel.isSnsLogin = viewModel.isLogin()
                } else if (isAccountDelete) {
                    // 退会正常終了
                    //トースト表示(T2 削除完了)
                    val toast = context.getString(R.string._50_01B_T2_001)
                    setToastMessage(toast)
                    // Here the toast is shown before the login state is refreshed and analytics is
                    // sent; the order does not change what is shown.
                    isShowToast.value = true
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
                        viewModel.isChangeScrollIndex = true
                        setToastMessage(toast)
                        isShowToast.value = true
                        // ログイン状況を取得
                        viewModel.isSnsLogin = viewModel.isLogin()
                        // The user name is copied only when the refreshed state says logged in;
                        // otherwise the previous name stays.
                        if (viewModel.isSnsLogin) {
                            viewModel.userName = viewModel.getNickName()
                        }
                        AnalyticsDataCollector.displayToast(
                            AnalyticsDataCollector.getCurrentScreenID(),
                            nextScreenId
                        )
                    }
                } else {
                    // With no flag and no error, the current nickname is copied as is; the reload
                    // requested above may not have finished yet.
                    viewModel.userName = viewModel.getNickName()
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
        viewModel.country = viewModel.getCountryCode()
        viewModel._countryName = viewModel.getCountryName(context)
        viewModel.isSupportLogActivity = viewModel.isSupportLog()
        viewModel.isSupportAnalyticsInfo = viewModel.isSupportAnalytics()
        viewModel.isSnsLogin = viewModel.isLogin()
        viewModel.saleSiteDisplayName = viewModel.getSaleSiteName()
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
                viewModel.updateLocationInfoInterval = viewModel.getUpdateLocationInfoTitle()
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
                viewModel.autoFWUpdateMode = viewModel.getAutoFWUpdateModeInfo()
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
                    isShowToast.value = true
                }

                X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR -> {
                    viewModel.execTokenError()

                    setToastMessage(MainApplication.context.getString(R.string._50_01B_T1_001))
                    AnalyticsDataCollector.displayToast(AnalyticsDataCollector.currentScreenID, ScreenKind.ConfigurationNotLoginUserTokenError.id)
                    isShowToast.value = true
                }

                X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR -> {
                    viewModel.execDeleteUserError()
                }
                else -> {}
            }

            // The login state is re-read after the reset above, for any server error type
            // including unhandled ones.
            viewModel.isSnsLogin = viewModel.isLogin()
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
    if (UiUtils.isShowForceUpdateModal()) {
        appMainViewModel.onBtnBlack("")
        isValidFinishingApp = false
        return
    }

    if (isShowCustomModal.value || isShowCustomScrollModal.value) {
        viewModel.onBtnWhiteCancel("")
        isValidFinishingApp = false
        return
    }

    // Back is handled here only when no indicator is showing. If the quit toast is visible and
    // finishing has not been armed, the press is ignored, so a toast raised for another reason
    // cannot be turned into an app exit.
    if (!viewModel.isShownIndicator && (!isShowToast.value || isValidFinishingApp)) {
        val currentScreenID = AnalyticsDataCollector.currentScreenID
        // The first press arms the quit flag and shows the toast. A second press while it is armed
        // finishes the activity after clearing both the toast and the flag.
        if (!isValidFinishingApp) {
            // 1回目の戻る操作では終了確認のトーストを表示する
            setToastMessage(
                Utils.formatCustom(
                    MainApplication.context.getString(R.string._Glossary_036),
                    MainApplication.context.getString(R.string._Glossary_006)
                )
            )
            isShowToast.value = true
            AnalyticsDataCollector.displayToast(
                currentScreenID,
                ScreenKind.ToastQuitApp.id
            )
            isValidFinishingApp = true
        } else {
            AnalyticsDataCollector.operationSystemNavigation(currentScreenID)
            isShowToast.value = false
            isValidFinishingApp = false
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
    val fontSize = dpToSp(14.dp)
    return createAnnotatedString(parsedText, textColor, linkColor, fontSize)
}

@Composable
fun getSwitchCellSubTitleByString(text: String): AnnotatedString {
    return getSwitchCellSubTitle(listOf(TextOrUrlString("TEXT", text)))
}
