/*
 * Builds the main screen's bottom area and the side-effect composables that react to
 * AppMainViewModel state. BottomArea stacks a divider with a selection strip, the bottom
 * navigation bar and the area sized from bottomViewHeight. SwitchScreen,
 * ObserveREDUpdateAppDialog, OpenGooglePlayStore and DisplayWaitModalOverTabBar act on the view
 * model or start activities while they compose. Several of these calls sit directly in the
 * composable body, so they run again on every recomposition. The survey path runs in this order:
 * setSurveyFilterAfterDelay or userSurveyAnswersCoroutine raises isCompletedDownloadSurveyFilter,
 * TransitionUserSurveyAnswers checks the survey and sets isShowUserSurveyAnswers, and that
 * launches the survey activity, whose result callback clears the flag again.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomNavigation as CustomBottomNavigation
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.theme.NoRippleTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 押下中のポインタが無くなるまでPointerEventを待ち、単一ポインタのアップを消費する
 */
suspend fun PointerInputScope.consumePressedPointerEvents() {
    // The loop awaits at least one event and stops after the first event in which no pointer is
    // still pressed. An up change is consumed only when the event carries exactly one change, so a
    // release during multi-touch is left unconsumed.
    awaitPointerEventScope {
        do {
            val event = awaitPointerEvent()
            if (event.changes.size == 1 && event.changes[0].changedToUp()) {
                event.changes[0].consume()
            }
        } while (event.changes.any { it.pressed })
    }
}

/**
 * 30秒後に、ダウンロード済みアンケートフィルターをセットする
 */
suspend fun setSurveyFilterAfterDelay(viewModel: AppMainViewModel) {
    // 30000 ms is 30 seconds, and delay ends early if the calling coroutine is cancelled.
    delay(30000)

    // When get() returns null, `null !is AppMainActivity` is true, so a missing activity also
    // returns without setting anything.
    val activity = MainApplication.currentActivity.get()
    val curCompose = viewModel.currentCompose
    if (activity !is AppMainActivity) {
        return
    }

    // 撮影情報画面以外の場合にセットする
    if (curCompose != CurrentComposeType.ShootInfo) {
        // TransitionUserSurveyAnswers keys its first LaunchedEffect on this flag, so setting it
        // starts the survey check.
        viewModel.isCompletedDownloadSurveyFilter = true
    }
}

/**
 * Tag passed to LogUtil by isShowConnectTabBadge and ObserveREDUpdateAppDialog.
 */
const val appMainCompose = "AppMainCompose"

/**
 * Display bottom navigation bar
 */
@Composable
@Suppress("LongMethod")
fun BottomArea(
    viewModel: AppMainViewModel,
    navController: NavHostController,
    timelineListState: LazyListState,
    timelineDetailListState: LazyListState,
    activityListState: LazyListState
) {
    // Children stack top to bottom, so the selection strip sits directly above the navigation
    // items.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TabSelectionStatusView(viewModel)
        BottomNavigation(viewModel, navController, timelineListState, timelineDetailListState, activityListState)
        SystemNavigationAreaView(viewModel.bottomViewHeight)
    }
}

/**
 *  Display selection status of bottom tab
 */
@Composable
fun TabSelectionStatusView(
    viewModel: AppMainViewModel
) {
    // 一番下のナビゲーションバー
    Column(
        modifier = Modifier.background(colorResource(id = R.color.tab_background_white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 境界線を描画
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(R.color.tab_select_top_line_black))
        )
        // 選択中のタブを表すViewを表示
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(3.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The tab width is screenWidthDp divided by the number of visible items, using integer
            // division. For example, 411 dp with 4 visible tabs gives 102 dp per slot, and the bar
            // inside is 102 dp minus the padding on both sides.
            val padding: Dp = dimensionResource(id = R.dimen.tab_bar_top_selected_padding)
            val visibleMenuCount = viewModel.menuItems.filter { it.isShow.value }.size
            val menuTabWidth: Int = LocalConfiguration.current.screenWidthDp / visibleMenuCount
            // The loop walks the visible items in the same order as BottomNavigationItemsContent,
            // so each slot lines up with its navigation item.
            viewModel.menuItems.forEachIndexed { index, item ->
                if (item.isShow.value) {
                    // 透過
                    var color: Color = colorResource(id = R.color.color_common_clear)
                    // The item's position in menuItems, with hidden items counted, is compared
                    // with selectedIndex.
                    if (index == viewModel.selectedIndex.value) {
                        color = colorResource(id = R.color.tab_top_select_black)
                    }
                    // Every visible item gets a box of the same width, but only the selected one
                    // is coloured, so the strip shows a single dark bar over the active tab.
                    Box(
                        modifier =
                            Modifier
                                .padding(start = padding, end = padding)
                                .width(menuTabWidth.dp - padding * 2)
                                .fillMaxHeight()
                                .background(color)
                    )
                }
            }
        }
    }
}

/**
 * Bottom Navigation
 */
@Composable
@Suppress("LongMethod")
fun BottomNavigation(
    viewModel: AppMainViewModel,
    navController: NavHostController,
    timelineListState: LazyListState,
    timelineDetailListState: LazyListState,
    activityListState: LazyListState
) {
    // This check runs in composition, so the permission setting is closed on whichever
    // recomposition first finds shouldCloseAppPermissionSetting true.
    if (viewModel.shouldCloseAppPermissionSetting()) {
        viewModel.closeAppPermissionSetting()
    }
    // The callback fires for any result code. It navigates to Timeline unless lastSelectedCompose
    // is still Initial, and the launcher is passed down to the item click handler.
    val notificationPermissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) {
            if (viewModel.lastSelectedCompose != CurrentComposeType.Initial) {
                Timber.d(CurrentComposeType.Timeline.route)
                navController.navigate(
                    CurrentComposeType.Timeline.route,
                    BottomNavNavigateToStartSecond(navController)
                )
            }
        }

    // The value survives recomposition and starts at 0. The same MutableState is handed to every
    // item's click handler.
    val beforeSelectedIndex = remember { mutableStateOf(0) }
    // Providing NoRippleTheme as the ripple configuration applies to all navigation items inside.
    CompositionLocalProvider(LocalRippleConfiguration provides NoRippleTheme) {
        // Zero elevation keeps the bar flat against the strip above it.
        CustomBottomNavigation(
            elevation = 0.dp
        ) {
            BottomNavigationItemsContent(
                viewModel = viewModel,
                navController = navController,
                notificationPermissionLauncher = notificationPermissionLauncher,
                timelineDetailListState = timelineDetailListState,
                timelineListState = timelineListState,
                activityListState = activityListState,
                beforeSelectedIndex = beforeSelectedIndex
            )
        }
    }
}

@Composable
fun ChangeFunction(
    viewModel: AppMainViewModel
) {
    // Delegates to SwitchScreen and adds nothing of its own.
    SwitchScreen(viewModel)
}

/**
 * change screen
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
@Composable
fun SwitchScreen(
    viewModel: AppMainViewModel
) {
    // *-----------------------*
    // | Variable definition   |
    // *-----------------------*
    val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // Exception().stackTrace[0] is the frame of this call, so the log records the line it was made
    // on.
    LogUtil.log("", functionName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

    // These two calls run in composition, so they repeat on every recomposition of SwitchScreen.
    viewModel.retryGetXAppUpdateInfo()
    viewModel.deleteBleREDFW()

    // The remembered value is whether Connect was selected when this composable first composed.
    val prevScreenIsConnecting =
        remember { mutableStateOf(viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value) }
    // This is true only on the first composition after leaving Connect. For example, when
    // selectedIndex goes from Connect to Timeline, the previous value is true and the current one
    // differs, so errors are reset, the reconnect scan stops and the log flag is set.
    if (prevScreenIsConnecting.value && AppMainViewModel.MenuIndex.Connect.value != viewModel.selectedIndex.value) {
        viewModel.resetSystemError()
        viewModel.stopReconnectScan()
        // Set to log transfer
        viewModel.setLogNavigateFlag()
    }
    // The value is updated after the check, so the next recomposition does not fire the
    // leave-Connect steps again.
    prevScreenIsConnecting.value = AppMainViewModel.MenuIndex.Connect.value == viewModel.selectedIndex.value

    LogUtil.log("", functionName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
}

/**
 * Whether the Connect tab of the bottom navigation shows a badge for a reserved automatic image transfer.
 */
@Composable
fun isShowConnectTabBadge(viewModel: AppMainViewModel): Boolean {
    // The state holds null until the LiveData has a value.
    val reserveTransferInfoData = viewModel.autoImageReceiveMap.observeAsState()
    LogUtil.log(appMainCompose, "isShowConnectTabBadge", "----->.")

    // An empty map returns false at once. A null map skips both blocks and falls through to the
    // final false.
    reserveTransferInfoData.value?.let {
        if (it.isEmpty()) {
            LogUtil.log(appMainCompose, "isShowConnectTabBadge", "<-----. No Show Badge (1)")
            return false
        }
    }

    // The badge shows if any entry has _reserveTransferNumber exactly equal to 1. For example,
    // entries holding 2 and then 1 return true at the second entry.
    reserveTransferInfoData.value?.forEach {
        if (it.value._reserveTransferNumber == 1) {
            LogUtil.log(appMainCompose, "isShowConnectTabBadge", "<-----. Show Badge")
            return true
        }
    }

    LogUtil.log(appMainCompose, "isShowConnectTabBadge", "<-----. No Show Badge")
    return false
}

/**
 * Display RED update dialog
 */
@Composable
fun ObserveREDUpdateAppDialog(
    viewModel: AppMainViewModel
) {
    LogUtil.log(appMainCompose, "isShowREDDialog", "----->.")
    // reconnectDetectREDFlow is collected as state, so each new value recomposes this function.
    val camera = viewModel.reconnectDetectREDFlow.collectAsState()
    // The effect restarts on each new camera value, and a run still in progress is cancelled.
    LaunchedEffect(camera.value) {
        // While isShowCustomModal is true the value is dropped, and it is not checked again unless
        // the camera value changes.
        if (isShowCustomModal.value) {
            return@LaunchedEffect
        }
        val dispCamera = camera.value
        // Both productName and shortSerialNumber must be non-empty before a lookup is made.
        if (dispCamera.productName.isEmpty() || dispCamera.shortSerialNumber.isEmpty()) {
            return@LaunchedEffect
        }
        // When no Bluetooth camera matches the advertised info, nothing is detected.
        val btCamera = viewModel.getBtCameraFromAdvInfo(dispCamera)
        btCamera?.also {
            viewModel.detectBleREDFWWithDeviceNameIncludedColon(it, dispCamera)
        }
    }
}

/**
 * Open Google Play Store
 */
@Composable
fun OpenGooglePlayStore() {
    val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", functionName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

    // While the flag is true, an ACTION_VIEW intent for forceUpdateUrl is started from
    // composition.
    if (isOpenGooglePlayStore.collectAsState().value) {
        val context = LocalContext.current
        val uri: Uri = Uri.parse(forceUpdateUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
        // Resetting the flag stops the next recomposition from opening the same URL again.
        isOpenGooglePlayStore.value = false
    }

    LogUtil.log("", functionName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
}

/**
 * Display wait modal over tab bar
 */
@Composable
@Suppress("LongMethod")
fun DisplayWaitModalOverTabBar(viewModel: AppMainViewModel) {
    // waitStatus is read here and also written by the OK button below.
    val waitStatus = viewModel.waitStatus.collectAsState()
    val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("UtilCompose", functionName, "start. waitStatus[${waitStatus.value}]")
    // Only Waiting shows the overlay, and any other status draws nothing.
    if (waitStatus.value == WaitFunctionStatus.Waiting) {
        val context = LocalContext.current
        // The full-screen translucent box runs displayWaitModalGesture for each gesture, so
        // touches never reach the tab bar or screen beneath it.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.common_background_translucent_black))
                    .pointerInput(Unit) {
                        forEachGesture(displayWaitModalGesture())
                    },
            contentAlignment = Alignment.TopStart
        ) {
            // On phones, padding and a maximum width keep the card inside the screen edges.
            val parentModifier =
                Modifier
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.wait_function_view_horizontal_padding)
                    )
                    .widthIn(
                        max = dimensionResource(id = R.dimen.wait_function_view_area_width)
                    )
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.wait_function_view_corner)))
                    .background(colorResource(id = R.color.common_background_white))

            // Tablets use a fixed card width instead.
            val parentModifierTablet =
                Modifier
                    .width(dimensionResource(id = R.dimen.wait_function_view_area_tablet_width))
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.wait_function_view_corner)))
                    .background(colorResource(id = R.color.common_background_white))

            // UiUtils.isTablet chooses which of the two modifiers is used.
            Box(
                modifier =
                    if (UiUtils.isTablet(context)) {
                        parentModifierTablet
                    } else {
                        parentModifier
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier =
                        Modifier.padding(dimensionResource(id = R.dimen.wait_function_view_inner_padding)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A determinate indicator at progress 1.0 draws a full grey ring as the track,
                    // and an indeterminate one spins on top of it.
                    Box(modifier = Modifier.size(dimensionResource(id = R.dimen.wait_function_view_indicator_size))) {
                        CircularProgressIndicator(
                            progress = 1.0f,
                            modifier = Modifier
                                .size(dimensionResource(id = R.dimen.wait_function_view_indicator_size)),
                            color = colorResource(id = R.color.progress_indicator_back_gray_import_init),
                            strokeWidth = dimensionResource(id = R.dimen.wait_function_view_indicator_stroke_width)
                        )
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(dimensionResource(id = R.dimen.wait_function_view_indicator_size)),
                            color = colorResource(id = R.color.progress_indicator_back_gray_import_resize),
                            strokeWidth = dimensionResource(id = R.dimen.wait_function_view_indicator_stroke_width)
                        )
                    }
                    Spacer(
                        Modifier.height(dimensionResource(id = R.dimen.wait_function_view_inner_padding))
                    )
                    // Setting Cancel ends the Waiting state, so the overlay disappears on the next
                    // recomposition.
                    CustomButtonElevationNull(
                        onClick = {
                            viewModel.waitStatus.value = WaitFunctionStatus.Cancel
                        },
                        modifier =
                            Modifier
                                .height(
                                    dimensionResource(id = R.dimen.wait_function_view_button_height)
                                )
                                .fillMaxWidth()
                                .border(
                                    1.dp,
                                    colorResource(id = R.color.common_line_black4),
                                    RoundedCornerShape(2.dp)
                                ),
                        elevation = null,
                        colors =
                            ButtonDefaults.buttonColors(
                                colorResource(R.color.common_btnbackground_white)
                            ),
                        shape =
                            RoundedCornerShape(
                                dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                dimensionResource(id = R.dimen.camera_control_button_corner_radius)
                            ),
                        content = {
                            Text(
                                text = stringResource(id = R.string.ok_dialog),
                                textAlign = TextAlign.Center
                            )
                        }
                    )
                }
            }
        }
    }
    LogUtil.log("UtilCompose", functionName, "end.")
}

@Composable
@Suppress("LongMethod")
fun TransitionUserSurveyAnswers(
    viewModel: AppMainViewModel,
    translateUserSurveyAnswersActivity: UserSurveyAnswersActivityWithResult
) {
    // The effect restarts when the flag's value differs from the value read at the previous
    // composition.
    LaunchedEffect(viewModel.isCompletedDownloadSurveyFilter) {
        if (viewModel.isCompletedDownloadSurveyFilter) {
            val fromDate = viewModel.launchTime
            val requiredDate = 30.0
            // If launchTime is not yet 30 apart by checkDateInterval, the flag is cleared and a
            // background coroutine sets it again later. Going from false to true then reruns this
            // effect.
            if (!Utils.checkDateInterval(fromDate, requiredDate)) {
                viewModel.isCompletedDownloadSurveyFilter = false
                // The scope is not tied to this composable, so the polling continues after the
                // composable leaves the screen.
                val scope = CoroutineScope(Dispatchers.Default)
                scope.launch {
                    userSurveyAnswersCoroutine(viewModel)
                }
                return@LaunchedEffect
            }
            // When checkSurvey returns null, no survey is shown. Otherwise its survey ID and
            // version are stored before the show flag is raised.
            viewModel.checkSurvey()?.let {
                val (surveyID, versionInfo) = it
                viewModel.surveyID = surveyID
                viewModel.versionInfo = versionInfo
                viewModel.isShowUserSurveyAnswers = true
            }
        }
    }

    val context = LocalContext.current
    // This local var is captured by the effect below and updated at the end of each run, so the
    // activity launches only when the flag is true and differs from the last value seen.
    var beforeShowUserSurveyAnswer = remember { false }
    LaunchedEffect(viewModel.isShowUserSurveyAnswers) {
        if (viewModel.isShowUserSurveyAnswers) {
            if (beforeShowUserSurveyAnswer != viewModel.isShowUserSurveyAnswers) {
                // The survey ID and version stored by the first effect are passed to the activity.
                translateUserSurveyAnswersActivity.launch(
                    context,
                    viewModel.surveyID,
                    viewModel.versionInfo
                )
            }
        }
        beforeShowUserSurveyAnswer = viewModel.isShowUserSurveyAnswers
    }
}

@Composable
@Suppress("LongMethod")
fun rememberUserSurveyAnswersActivityResult(viewModel: AppMainViewModel): UserSurveyAnswersActivityWithResult {
    val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // Whatever the result, the callback clears isShowUserSurveyAnswers so a later true value can
    // launch again, and it logs a screen event for currentCardIndex.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        LogUtil.log("", functionName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        viewModel.isShowUserSurveyAnswers = false
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)
        LogUtil.log("", functionName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    // The wrapper is created once per launcher and reused across recompositions.
    return remember(launcher) { UserSurveyAnswersActivityWithResult(launcher) }
}

/**
 * One gesture on the wait view: every pointer change is consumed until all pointers are up.
 */
private fun displayWaitModalGesture(): suspend PointerInputScope.() -> Unit = {
    awaitPointerEventScope {
        // Every change in every event is consumed until an event arrives in which all changes are
        // up. For example, a two-finger tap is swallowed until both fingers lift.
        do {
            val event = awaitPointerEvent()
            event.changes.forEach { it.consume() }
        } while (!event.changes.all { it.changedToUp() })
    }
}

/**
 * Waits until the survey may be shown (30 seconds after launch), then raises the download flag
 * again so that TransitionUserSurveyAnswers checks the survey.
 */
private suspend fun userSurveyAnswersCoroutine(viewModel: AppMainViewModel) {
    // checkDateInterval is polled once per second against launchTime.
    while (!Utils.checkDateInterval(viewModel.launchTime, 30.0)) {
        delay(1000)
    }
    // Raising the flag reruns the first effect in TransitionUserSurveyAnswers, which passes the
    // interval check this time.
    viewModel.isCompletedDownloadSurveyFilter = true
}
