/*
 * Builds the support screen as a list of header, cell and footer rows, and reacts to taps by
 * writing fields on SupportViewModel instead of navigating directly. FunctionSupport rebuilds the
 * row list from the view model on each composition and hands it to SupportView, which renders only
 * rows whose isDisplay is true. Row taps write targetURL, openKind, shouldOpenURL or
 * walkThroughType. OpenURL and TransitionWalkThrough watch those fields in LaunchedEffects, start
 * an activity through a remembered result launcher, then reset the field. The contact row instead
 * fills package-level modal state with the view model as delegate, and navigationBackKey shares
 * the package-level toast and quit flags with the row tap handlers.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.HeaderColumnData
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.firebase.analytics.ButtonKind
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.common.firebase.analytics.ScreenKind
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.support.OpenUrlKind
import com.elsadex.xapp.ui.support.SupportViewModel
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

/**
 * Log tag passed as the first argument to each LogUtil.log call below.
 */
const val supportCompose = "SupportCompose"

/**
 * Watches shouldOpenURL and, when it becomes true, launches targetURL with openKind through the
 * given wrapper. Resetting the flag to false after the launch changes the effect key, so a later
 * tap that sets it to true restarts the effect and opens again; if the flag stayed true, a second
 * tap would leave the key unchanged and nothing would launch.
 */
@Composable
fun OpenURL(
    viewModel: SupportViewModel,
    openQAResult: OpenURLResult
) {
    LaunchedEffect(key1 = viewModel.shouldOpenURL) {
        // The effect also runs on first composition with whatever value the flag holds, so this
        // check keeps a false value from launching.
        if (viewModel.shouldOpenURL) {
            openQAResult.launch(viewModel.targetURL, viewModel.openKind)
            viewModel.shouldOpenURL = false
        }
    }
}

/**
 * Registers a StartActivityForResult launcher whose callback ignores the returned result and only
 * reports SupportMain as the displayed screen again when the launched activity comes back.
 * remember keyed on launcher keeps one OpenURLResult wrapper per launcher across recompositions.
 */
@Composable
fun rememberOpenURLResult(): OpenURLResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            FirebaseAnalyticsDataCollector.displayScreen(ScreenKind.SupportMain)
            LogUtil.log(supportCompose, "rememberOpenURLResult", "")
        })

    return remember(launcher) {
        OpenURLResult(launcher)
    }
}

/**
 * Same pattern as OpenURL, keyed on walkThroughType: only the three walkthrough kinds set by the
 * support rows launch, and any other value, including None, falls to the empty branch. Example:
 * tapping the auto-transfer row sets HowToUseAutoTransferFunction, the key changes, the effect
 * launches that walkthrough and writes None, so tapping the same row again changes the key once
 * more.
 */
@Composable
fun TransitionWalkThrough(
    viewModel: SupportViewModel,
    translateWalkThroughResult: TranslateWalkThroughResult
) {

    // Read during composition because LocalContext.current cannot be read inside the effect's
    // coroutine.
    val context = LocalContext.current
    LaunchedEffect(key1 = viewModel.walkThroughType) {

        when (viewModel.walkThroughType) {
            WhichWalkThroughView.XAPPCanDoFromConfiguration, WhichWalkThroughView.HowToUseAutoTransferFunction, WhichWalkThroughView.HowToUseTheShootingActivityFunction -> {
                LogUtil.log(
                    supportCompose,
                    "TransitionWalkThrough",
                    "run launch(view=${viewModel.walkThroughType})"
                )
                translateWalkThroughResult.launch(context, viewModel.walkThroughType)
                viewModel.walkThroughType = WhichWalkThroughView.None
            }

            else -> {
            }
        }
    }
}

/**
 * As in rememberOpenURLResult, the result is ignored and SupportMain is reported as displayed
 * again when the walkthrough activity returns.
 */
@Composable
fun rememberTranslateWalkThroughResult(): TranslateWalkThroughResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            FirebaseAnalyticsDataCollector.displayScreen(ScreenKind.SupportMain)
            LogUtil.log(supportCompose, "rememberTranslateWalkThroughResult", "")
        })

    return remember(launcher)
    {
        TranslateWalkThroughResult(launcher)
    }
}

@Composable
fun FunctionSupport(
    activity: AppMainActivity,
    viewModel: SupportViewModel,
    isPreviousComposeDifferent: Boolean,
    scaffoldState: ScaffoldState,
    appMainViewModel: AppMainViewModel
) {
    LogUtil.log(supportCompose, "FunctionSupport", "----->.")
    // Runs on every composition of this body, not only on first entry, so initialize is called
    // again whenever FunctionSupport recomposes.
    viewModel.initialize()
    // The screen view is reported only when arriving from a different compose, so recompositions
    // of this screen do not log it again.
    if (isPreviousComposeDifferent) {
        viewModel.screenID = ScreenKind.SupportMain
        FirebaseAnalyticsDataCollector.displayScreen(viewModel.screenID)
    }
    val context = LocalContext.current

    // Not remembered: the list and its click lambdas are recreated on each composition, so the
    // visibility flags reflect the view model at that moment.
    val itemList: MutableList<SupportColumnData> = mutableListOf()
    // Contact section header, shown under the same inquiryUrlKey != 0 condition as its cell, so
    // the pair appears or disappears together.
    itemList.add(
        SupportColumnData(
            type = SupportColumnType.Header,
            subData = HeaderColumnData(text = context.getString(R.string._40_01A_002)),
            isDisplay = viewModel.inquiryUrlKey != 0
        )
    )
    // Contact row. Its tap only stages targetURL and openKind and opens a confirmation modal; it
    // does not set shouldOpenURL, so nothing opens from this handler itself.
    // getString(inquiryUrlKey) is reached only when the row is visible, which requires a nonzero
    // key.
    itemList.add(
        SupportColumnData(type = SupportColumnType.Cell,
            subData = CommonColumnData(
                title = getContactResource(viewModel.countryCode), subTitle = "", description = "", isCheckable = true, onClick = {
                    LogUtil.log(
                        supportCompose,
                        "CommonColumnData.onClick",
                        "----->. ${ButtonKind.Support.Entrance.ButtonContact}"
                    )
                    if (isValidFinishingApp) {
                        // The same reset appears in every row handler below; a new row that
                        // skipped it would let the next back press after its tap finish the
                        // activity.
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }
                    viewModel.loggingTappedEvent(ButtonKind.Support.Entrance.ButtonContact.id)
                    viewModel.targetURL = context.getString(viewModel.inquiryUrlKey)
                    viewModel.openKind = OpenUrlKind.Inqiry
                    showConfirmModal(context, viewModel)

                    LogUtil.log(supportCompose, "CommonColumnData.onClick", "<-----.")
                }),
            isDisplay = viewModel.inquiryUrlKey != 0
        )
    )
    // The Q&A header uses the same qaSupportURL.isNotEmpty() condition as its cell.
    itemList.add(
        SupportColumnData(type = SupportColumnType.Header,
            subData = HeaderColumnData(text = context.getString(R.string._40_01A_004)),
            isDisplay = viewModel.qaSupportURL.isNotEmpty()
        )
    )
    // The Q&A row opens its URL directly by setting shouldOpenURL, with no confirmation step, and
    // OpenURL picks the flag up on the next composition.
    itemList.add(
        SupportColumnData(type = SupportColumnType.Cell,
            subData = CommonColumnData(
                title = context.getString(R.string._40_01A_005), subTitle = "", description = "", isCheckable = true, onClick = {
                    if (isValidFinishingApp) {
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }
                    viewModel.targetURL = viewModel.qaSupportURL
                    viewModel.openKind = OpenUrlKind.QandA
                    viewModel.shouldOpenURL = true
                    viewModel.loggingTappedEvent(ButtonKind.Support.Entrance.ButtonQA.id)
                }),
            isDisplay = viewModel.qaSupportURL.isNotEmpty()
        )
    )
    // No isDisplay is given, so this header and the next two rows depend on the SupportColumnData
    // default.
    itemList.add(
        SupportColumnData(
            type = SupportColumnType.Header,
            subData = HeaderColumnData(text = context.getString(R.string._40_01A_006))
        )
    )
    // String.format inserts the glossary term into the resource's placeholder for the title; the
    // tap only sets walkThroughType, and TransitionWalkThrough does the launch.
    itemList.add(
        SupportColumnData(
            type = SupportColumnType.Cell, subData = CommonColumnData(
                title = String.format(
                    context.getString(R.string._40_01A_007),
                    context.getString(R.string._Glossary_006)
                ), subTitle = "", description = "", isCheckable = true, onClick = {
                    if (isValidFinishingApp) {
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }
                    viewModel.loggingTappedEvent(ButtonKind.Support.Entrance.ButtonXAppCanDo.id)
                    //Show WalkThrough!!
                    viewModel.walkThroughType = WhichWalkThroughView.XAPPCanDoFromConfiguration
                    LogUtil.log(
                        supportCompose, "FunctionSupport", "View=${viewModel.walkThroughType}"
                    )
                })
        )
    )
    // This header covers both the auto-transfer row and the shooting-activity row that follow it.
    itemList.add(
        SupportColumnData(
            type = SupportColumnType.Header, subData = HeaderColumnData(
                text = String.format(
                    context.getString(R.string._40_01A_008),
                    context.getString(R.string._Glossary_006)
                )
            )
        )
    )
    itemList.add(
        SupportColumnData(
            type = SupportColumnType.Cell, subData = CommonColumnData(
                title = context.getString(R.string._40_01A_009), subTitle = "", description = "", isCheckable = true, onClick = {
                    if (isValidFinishingApp) {
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }
                    viewModel.loggingTappedEvent(ButtonKind.Support.Entrance.ButtonXAppAutoTransfer.id)
                    //Show WalkThrough!!
                    viewModel.walkThroughType = WhichWalkThroughView.HowToUseAutoTransferFunction
                    LogUtil.log(
                        supportCompose, "FunctionSupport", "View=${viewModel.walkThroughType}"
                    )
                })
        )
    )
    // Shown only when isRegion() is true; otherwise the section holds just the auto-transfer row.
    itemList.add(
        SupportColumnData(type = SupportColumnType.Cell, subData = CommonColumnData(
            title = String.format(
                context.getString(R.string._40_01A_010),
                context.getString(R.string._Glossary_018)
            ), subTitle = "", description = "", isCheckable = true, onClick = {
                if (isValidFinishingApp) {
                    isShowToast.value = false
                    isValidFinishingApp = false
                }
                viewModel.loggingTappedEvent(ButtonKind.Support.Entrance.ButtonXAppShootActivity.id)
                //Show WalkThrough!!
                viewModel.walkThroughType =
                    WhichWalkThroughView.HowToUseTheShootingActivityFunction
                LogUtil.log(
                    supportCompose, "FunctionSupport", "View=${viewModel.walkThroughType}"
                )
            }), isDisplay = viewModel.isRegion()
        )
    )
    // The footer row carries no subData, and SupportView draws FooterColumn without reading it.
    itemList.add(
        SupportColumnData(
            type = SupportColumnType.Footer
        )
    )

    // The header sits above the list in a Column, so the list's fillMaxHeight takes only the
    // height left below the 124 dp banner.
    Box(modifier = Modifier.fillMaxWidth().fillMaxHeight()) {
        Column(modifier = Modifier.fillMaxWidth()) {
            SupportHeader()
            SupportView(viewModel, itemList)
        }
    }
    ShowSnackbar(scaffoldState)

    // Enabled unconditionally, so every system back press on this screen goes to navigationBackKey
    // instead of the default back handling.
    BackHandler(true) {
        navigationBackKey(activity, viewModel, appMainViewModel)
    }

    LogUtil.log(supportCompose, "FunctionSupport", "<-----.")
}

/**
 * Fixed 124 dp banner: the background drawable is stretched with FillBounds to the box width, and
 * the title is pinned to the bottom-start corner with 15 dp of bottom padding.
 */
@Composable
fun SupportHeader() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(124.dp), contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_bg_head),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillBounds
        )
        CustomText(
            text = MainApplication.context.getString(R.string._Glossary_004),
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.screen_title_padding_start_func_name),
                    bottom = 15.dp
                )
                .align(Alignment.BottomStart),
            color = colorResource(R.color.common_white),
            fontSize = 28.dp.dpToSp(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left
        )
    }
}

// /Support/Support
@Composable
fun SupportView(viewModel: SupportViewModel, itemList: List<SupportColumnData>) {

    // The launchers and both watching effects are created here, next to the list, so they stay
    // active while the list is shown and pick up the flags set by its row taps.
    OpenURL(viewModel, rememberOpenURLResult())
    TransitionWalkThrough(viewModel, rememberTranslateWalkThroughResult())

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.common_background_white2))
    ) {
        // Rows with isDisplay false still take an item slot but emit nothing, so hidden rows take
        // up no space.
        items(itemList) { data ->
            if (data.isDisplay) {
                when (data.type) {
                    SupportColumnType.Header -> {
                        // The casts rely on Header rows carrying HeaderColumnData and Cell rows
                        // carrying CommonColumnData, as FunctionSupport builds them; a mismatched
                        // row would throw ClassCastException here.
                        HeaderColumn(data.subData as HeaderColumnData, null)
                    }

                    //custom cell
                    SupportColumnType.Cell -> {
                        val cellData = data.subData as CommonColumnData
                        CommonColumn(cellData)
                    }

                    SupportColumnType.Footer -> {
                        FooterColumn()
                    }

                    else -> {
                    }
                }
            }
        }
    }
}

// /Support/ SupportConfirmation modal
private fun showConfirmModal(context: Context, viewModel: SupportViewModel) {

    LogUtil.log(supportCompose, "showConfirmModal", "----->.")

    //Confirmation modal parameter
    modalType = ModalType.WhiteButton3
    modalTitle = context.getString(R.string._40_01B_001)
    modalSubTitle.value =
        String.format(context.getString(R.string._40_01B_002), context.getString(R.string._Glossary_006))

    modalButtonTitle = context.getString(R.string._40_01B_003)
    modalCancelButtonTitle = context.getString(R.string._40_01B_004)
    modalDelegate = viewModel
    // The flag is set after every modal field, so whatever reacts to it finds the title, texts and
    // delegate already filled. navigationBackKey cancels this modal by calling onBtnWhiteCancel on
    // the same view model.
    isShowCustomModal.value = true

    // The analytics screen switches to SupportContact while the modal is up, and the back handler
    // later reads it as currentScreenID.
    viewModel.screenID = ScreenKind.SupportContact
    FirebaseAnalyticsDataCollector.displayScreen(viewModel.screenID)

    LogUtil.log(supportCompose, "showConfirmModal", "<-----.")
}

/**
 * Maps each country code to its own contact-row title resource; the XX entry uses the same
 * resource that getContactResource falls back to.
 */
private val supportContactResourceId = mapOf(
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
    CountryCode.XX to R.string._40_01A_099
)

/**
 * Returns the fallback title _40_01A_099 for an empty code, or for any code whose
 * CountryCode.fromString result has no entry in the map; otherwise it returns the mapped title.
 * Example: if fromString gives CountryCode.JP, the title comes from _40_01A_089.
 */
private fun getContactResource(countryCode: String): String {
    var result = MainApplication.context.getString(R.string._40_01A_099)

    if (countryCode.isEmpty()) {
        return result
    }

    supportContactResourceId[CountryCode.fromString(countryCode)]?.let {
        result = MainApplication.context.getString(it)
    }

    return result
}

//Click the back-key
private fun navigationBackKey(
    activity: AppMainActivity,
    viewModel: SupportViewModel,
    appMainViewModel: AppMainViewModel
) {

    // Back-key precedence: an open force-update modal is handled first, then the custom modal,
    // then the two-press quit toast. Each of the first two consumes the press and clears
    // isValidFinishingApp, so a press that only closes a modal never counts as the first half of a
    // quit.
    if (UiUtils.isShowForceUpdateModal()) {
        appMainViewModel.onBtnBlack("")
        isValidFinishingApp = false
        return
    }
    if (isShowCustomModal.value) {
        viewModel.onBtnWhiteCancel("")
        isValidFinishingApp = false
        return
    }

    // While the quit toast is showing but isValidFinishingApp is false, the press is ignored. The
    // tap handlers reach this state by clearing isValidFinishingApp and hiding the toast together,
    // so this guard covers a toast left visible without an armed second press.
    if (isShowToast.value && !isValidFinishingApp) {
        return
    }

    // Read before the toast or the finish, so both analytics events name the screen in view, such
    // as SupportMain or SupportContact set above.
    val currentScreenID = FirebaseAnalyticsDataCollector.currentScreenID

    // Two-press quit: the first press shows the toast and arms isValidFinishingApp, and the second
    // press while armed finishes the activity. Any row tap in between disarms it, so the count
    // starts over.
    if (!isValidFinishingApp) {
        // The quit message fills the glossary term into the _Glossary_036 format string.
        toastMessage = String.format(
            MainApplication.context.getString(R.string._Glossary_036),
            MainApplication.context.getString(R.string._Glossary_006)
        )
        isShowToast.value = true
        FirebaseAnalyticsDataCollector.displayToast(
            currentScreenID, ScreenKind.ToastQuitApp.id
        )
        isValidFinishingApp = true
    } else {
        FirebaseAnalyticsDataCollector.operationSystemNavigation(currentScreenID)
        // These flags are package-level, so they are cleared before finishing; otherwise an
        // activity created later in the same process would start armed, with the toast showing.
        isShowToast.value = false
        isValidFinishingApp = false
        activity.finish()
    }
}
