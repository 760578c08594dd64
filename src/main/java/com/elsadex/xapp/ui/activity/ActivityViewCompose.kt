/*
 * Draws the activity tab and keeps it in step with the view model's result state. ActivityView
 * reads that state and shows one of four layouts: a no-data view, a pull-to-refresh list, a
 * failure list, or a list with a floating share button. It starts refreshes on tab taps, on login
 * changes and when the cache is missing. The photo-list and share-sheet launchers are registered
 * on every composition and only fire when a view-model flag turns true; their result callbacks
 * clear those flags. A back press goes to an open modal first, and otherwise takes two presses,
 * with a toast in between, to finish the activity.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.livedata.observeAsState
import com.elsadex.xapp.ui.timeline_detail.common.MovieUsageCard
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.ActivityTransitionSource
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.activity.ActivityResult
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.SystemErrorView
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.toastMessage
import com.elsadex.xapp.ui.timeline_detail.TimelineDetailViewModel
import kotlin.jvm.internal.Ref
import timber.log.Timber
import com.elsadex.xapp.R

/**
 * Runs again on every recomposition. The logging and refresh blocks below write state during
 * composition itself, so each one clears its own trigger flag; otherwise it would run again on the
 * next pass.
 */
@Composable
fun ActivityView(
    navCrt: NavHostController,
    listState: LazyListState,
    activity: AppMainActivity,
    selectedIndex: MutableState<Int>,
    isActivityRefresh: MutableState<Boolean>,
    scaffoldState: ScaffoldState,
    isPreviousComposeDifferent: Boolean,
    activityViewModel: ActivityViewModel,
    appMainViewModel: AppMainViewModel
    )
{
    Timber.tag("ActivityViewCompose.ActivityView").d("viewModelState=${activityViewModel.viewModelState.value}")

    // Both launcher helpers are called on every pass so their launchers stay registered. The
    // effects inside them launch only while the matching view-model flag is true.
    TransitionActivityPhotoList(activityViewModel, rememberActivityPhotoListActivityResult(activityViewModel))
    OpenShareSheet(activityViewModel, rememberShareSheetActivityResult(activityViewModel))

    // The caller passes true only when the previous composable was a different one, so recomposing
    // the same tab does not log the screen again.
    if (isPreviousComposeDifferent) {
        activityViewModel.loggingScreenEvent(screenID = activityViewModel.screenID)
    }
    // A re-tap on the tab sets isActivityRefresh. Clearing the global login/logout flag here as
    // well stops the next block from issuing a second refresh in the same pass.
    if (isActivityRefresh.value) {
        AnalyticsDataCollector.tapped(
            activityViewModel.screenID.id,
            ButtonKind.Activity.ActivityTapKind.UpdateByTappedTab.id
        )
        activityViewModel.refreshActivityInfo()
        isActivityRefresh.value = false
        LoginUserRepository.isActivityRefreshRequiredOnLoginOrLogout = false
    }
    // A login or logout elsewhere leaves this global flag set. It causes exactly one refresh,
    // after which both triggers are false.
    if (LoginUserRepository.isActivityRefreshRequiredOnLoginOrLogout) {
        activityViewModel.refreshActivityInfo()
        isActivityRefresh.value = false
        LoginUserRepository.isActivityRefreshRequiredOnLoginOrLogout = false
    }

    // SideEffect runs after each composition that succeeds. With no indicator showing and no
    // cache, it drops the lifetime cache, raises the indicator and reloads. Raising isIndicator
    // before the refresh keeps this block from firing again while the load is running.
    SideEffect {
        LogUtil.log("ActivityViewCompose", "SideEffect", "ActivityViewCompose ReCompose! ${activityViewModel.isIndicator.value}")
        if(!activityViewModel.isIndicator.value && ActivityRepository.isCacheExists().not()){
            ActivityRepository.deleteLifetimeActivityCache()
            activityViewModel.isIndicator.value = true
            activityViewModel.refreshActivityInfo()
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ActivityHeader(activityViewModel)

        // A system error takes precedence over the spinner. The toast host below is composed in
        // every case.
        if (activityViewModel.isShowSystemError) {
            SystemErrorView(activityViewModel.code, activityViewModel.detail)
        }
        else if (activityViewModel.isIndicator.value) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                AndroidView(factory = ActivityIndicatorFactory)
            }
        }
        ShowToast(activityViewModel)

        // The list follows the result: the error card, one empty item, or the usage cards
        // followed by a screen-high spacer.
        val activityViewListItems: LazyListScope.() -> Unit = {
            when (activityViewModel.viewModelState.value) {
                // ActivityViewFailureItem returns a LazyListScope extension, which is applied here
                // to the current list scope.
                ActivityResult.ACTIVITY_RESULT_FAILURE_OCCURRED -> ActivityViewFailureItem(activityViewModel)(this)
                ActivityResult.ACTIVITY_RESULT_NON_VIEW -> ActivityViewLazyItem(this)
                else -> {
                    // Each card builder is a receiver object whose invoke() composes the card
                    // inside its own item.
                    item { with(ActivityViewOverviewItem(activityViewModel)) { invoke() } }
                    item { with(ActivityViewStillItem(activityViewModel)) { invoke() } }
                    item {
                        MovieUsageCard(
                            info = activityViewModel.activityVideoInfo.observeAsState().value,
                            activityViewModel = activityViewModel
                        )
                    }
                    item(content = ActivityViewComposeSingletons.lambda1)
                }
            }
        }

        // The same state picks the surrounding layout. The branch for ACTIVITY_RESULT_FAIL_NONDATA
        // draws no list, and the branch for ACTIVITY_RESULT_FAIL_LOGINERROR draws nothing below
        // the header.
        when (activityViewModel.viewModelState.value as ActivityResult) {
            ActivityResult.ACTIVITY_RESULT_FAIL_NONDATA -> {
                // The no-data screen is logged only while the model's current screen ID is some
                // other screen.
                if (activityViewModel.screenID != ScreenKind.ActivityLogInfoNonViewDisp) {
                    activityViewModel.loggingScreenEvent(screenID = ScreenKind.ActivityLogInfoNonViewDisp)
                }
                ActivityLogInfoNonViewCompose(navCrt, selectedIndex, activityViewModel)
            }
            // The refreshing state is never set to true, so the swipe library's own spinner stays
            // hidden. Progress is shown by the full-screen indicator, which onRefresh raises.
            ActivityResult.ACTIVITY_RESULT_NON_VIEW -> {
                val refreshing = remember { mutableStateOf(false) }
                SwipeRefresh(
                    state = rememberSwipeRefreshState(refreshing.value),
                    onRefresh = {
                        if (isValidFinishingApp) {
                            isShowToast.value = false
                            isValidFinishingApp = false
                        }
                        AnalyticsDataCollector.tapped(
                            activityViewModel.screenID.id,
                            ButtonKind.Activity.ActivityTapKind.UpdateBySwipe.id
                        )
                        activityViewModel.isIndicator.value = true
                        activityViewModel.refreshActivityInfo()
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                ) {
                    // The list width is capped at tl_content_max_width, so on wide screens the
                    // cards stay centred by the SwipeRefresh alignment.
                    LazyColumn(
                        modifier = Modifier
                            .widthIn(max = dimensionResource(id = R.dimen.tl_content_max_width)),
                        state = listState,
                        content = activityViewListItems
                    )
                }
            }
            // A login error starts a refresh directly during composition. Clearing
            // isActivityRefresh stops the tab-tap block from adding a second request.
            ActivityResult.ACTIVITY_RESULT_FAIL_LOGINERROR -> {
                activityViewModel.refreshActivityInfo()
                isActivityRefresh.value = false
            }
            // Swipe handling is the same as in the no-data branch. Here the list fills the screen
            // on the white2 background and has no width cap.
            ActivityResult.ACTIVITY_RESULT_FAILURE_OCCURRED -> {
                val refreshing = remember { mutableStateOf(false) }
                SwipeRefresh(
                    state = rememberSwipeRefreshState(refreshing.value),
                    onRefresh = {
                        if (isValidFinishingApp) {
                            isShowToast.value = false
                            isValidFinishingApp = false
                        }
                        AnalyticsDataCollector.tapped(
                            activityViewModel.screenID.id,
                            ButtonKind.Activity.ActivityTapKind.UpdateBySwipe.id
                        )
                        activityViewModel.isIndicator.value = true
                        activityViewModel.refreshActivityInfo()
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colorResource(id = R.color.common_background_white2)),
                    ) {
                        LazyColumn(
                            state = listState,
                            content = activityViewListItems
                        )
                    }
                }
            }
            else -> {
                // The normal data state. Unlike the two branches above, its onRefresh leaves a
                // pending quit toast alone.
                val refreshing = remember { mutableStateOf(false) }
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

                    SwipeRefresh(
                        state = rememberSwipeRefreshState(refreshing.value),
                        onRefresh = {
                            AnalyticsDataCollector.tapped(
                                activityViewModel.screenID.id,
                                ButtonKind.Activity.ActivityTapKind.UpdateBySwipe.id
                            )
                            activityViewModel.isIndicator.value = true
                            activityViewModel.refreshActivityInfo()
                        },
                        modifier = Modifier.align(Alignment.Center)
                    ) {
                        LazyColumn(
                            modifier = Modifier
                                .widthIn(max = dimensionResource(id = R.dimen.tl_content_max_width)),
                            state = listState,
                            content = activityViewListItems
                        )
                    }

                    // The share button is overlaid at the bottom end of the Box, above the list.
                    if (activityViewModel.isShowShareButton) {
                        val buttonPadding = dimensionResource(id = R.dimen.activity_share_button_padding)
                        val buttonSize = dimensionResource(id = R.dimen.activity_share_button_size)
                        val sidePadding = dimensionResource(id = R.dimen.activity_share_side_padding)
                        // The corner radius is half the button size, so the shape is a circle: a
                        // 56dp button would get 28dp corners. Shadow and background use the same
                        // shape so the two match.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = sidePadding, bottom = buttonPadding)
                                .size(buttonSize)
                                .shadow(
                                    elevation = 6.dp,
                                    shape = RoundedCornerShape(buttonSize / 2f)
                                )
                                .background(
                                    color = colorResource(id = R.color.common_btnbackground_black3),
                                    shape = RoundedCornerShape(buttonSize / 2f)
                                )
                                .onClick {
                                    // The indicator is raised before any work starts. Each failure
                                    // path below shows its own error code, lowers the indicator
                                    // and leaves the click handler early.
                                    activityViewModel.isIndicator.value = true
                                    isValidFinishingApp = false
                                    AnalyticsDataCollector.tapped(
                                        ScreenKind.ActivityViewSummarizeShare,
                                        ButtonKind.Activity.ActivityTapKind.ShareButton.id
                                    )
                                    // The value is assigned only inside the try block, so each
                                    // catch block must return for the later use of summarizeBitmap
                                    // to compile.
                                    val summarizeBitmap: Bitmap
                                    try {
                                        summarizeBitmap = activityViewModel.generateSummary()
                                    } catch (e: Exception) {
                                        activityViewModel.showSummarizeErrorDialog(code = ActivityViewModel.SummarizeErrorCode.CreateError)
                                        activityViewModel.isIndicator.value = false
                                        return@onClick
                                    }
                                    try {
                                        activityViewModel.saveSummarizeImage(summarizeBitmap)
                                    } catch (e: Exception) {
                                        activityViewModel.showSummarizeErrorDialog(code = ActivityViewModel.SummarizeErrorCode.SaveError)
                                        activityViewModel.isIndicator.value = false
                                        return@onClick
                                    }
                                    // The share sheet opens only when saving left a temp file. Its
                                    // result callback later lowers the indicator and deletes that
                                    // file.
                                    if (activityViewModel.tempSummarizeFile != null) {
                                        activityViewModel.isShowShareSheet = true
                                    }
                                },
                            contentAlignment = Alignment.TopStart
                        )
                        {
                            Image(
                                painter = painterResource(R.drawable.icon_share_android),
                                contentDescription = "",
                                modifier = Modifier
                                    .align(alignment = Alignment.Center)
                                    .size(dimensionResource(R.dimen.activity_share_button_icon_size)),
                                colorFilter = ColorFilter.tint(color = colorResource(id = R.color.common_white))
                            )
                        }
                    }
                }
            }
        }
    }

    // The snackbar host is composed only while the Activity menu tab is selected, so other tabs do
    // not show this screen's snackbars.
    if (appMainViewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Activity.value) {
        ShowSnackbar(scaffoldState)
    }

    // Always enabled, so a system back press on this screen never reaches the navigation
    // controller; navigationBackKey decides everything.
    BackHandler(enabled = true) {
        navigationBackKey(activity, activityViewModel, appMainViewModel)
    }
}

/**
 * The callback runs on any result, whether the share completed or was cancelled. It resets the
 * share flag and the indicator, then deletes and forgets the temp summary file. Remembering the
 * wrapper per launcher gives callers the same instance across recompositions.
 */
@Composable
fun rememberShareSheetActivityResult(viewModel: ActivityViewModel): ShareSheetActivityWithResult {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.isShowShareSheet = false
        viewModel.isIndicator.value = false
        if (viewModel.tempSummarizeFile != null) {
            viewModel.tempSummarizeFile?.delete()
            viewModel.tempSummarizeFile = null
        }
    }

    return remember(launcher) {
        ShareSheetActivityWithResult(launcher)
    }
}

@Composable
fun OpenShareSheet(
    viewModel: ActivityViewModel,
    shareSheetActivityWithResult: ShareSheetActivityWithResult
) {
    // The effect is keyed on the flag, so it restarts whenever the flag changes and launches only
    // on the change to true. Because the result callback sets the flag back to false, a later
    // share sets it true again and the sheet opens again.
    LaunchedEffect(viewModel.isShowShareSheet) {
        if (viewModel.isShowShareSheet) {
            shareSheetActivityWithResult.launch(viewModel)
        }
    }
}

/**
 * When transitionSource is TimelineDetail, the callback casts the model to
 * TimelineDetailViewModel. Callers from that source must therefore pass that type, or the cast
 * throws.
 */
@Composable
fun rememberActivityPhotoListActivityResult(viewModel: BaseActivityViewModel): ActivityPhotoListActivityWithResult {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.isShowActivityPhotoList = false
        // When the photo list returns, analytics records the screen the user comes back to: the
        // activity view, or otherwise the timeline detail entrance.
        AnalyticsDataCollector.displayScreen(if (viewModel.transitionSource == ActivityTransitionSource.Activity) ScreenKind.ActivityViewDisp else ScreenKind.TimelineDetailEntrance)
        // For timeline detail, any gear kind except Photo reloads the camera roll at once. The
        // Photo kind only sets a flag so the camera-roll section recomposes.
        if (viewModel.transitionSource == ActivityTransitionSource.TimelineDetail && ActivityPhotoListRepository.gearKind != ActivityGearKind.Photo) {
            (viewModel as TimelineDetailViewModel).refreshTimelineDetailCameraRoll()
        } else if (viewModel.transitionSource == ActivityTransitionSource.TimelineDetail && ActivityPhotoListRepository.gearKind == ActivityGearKind.Photo) {
            (viewModel as TimelineDetailViewModel).recomposeCameraRollSection = true
        }
    }

    return remember(launcher) {
        ActivityPhotoListActivityWithResult(launcher)
    }
}

@Composable
fun TransitionActivityPhotoList(viewModel: BaseActivityViewModel, translateActivityPhotoListActivity: ActivityPhotoListActivityWithResult) {
    val context = LocalContext.current
    // The launch follows the same flag-keyed pattern as OpenShareSheet. The launcher's callback
    // clears isShowActivityPhotoList, so the next request triggers a launch again.
    LaunchedEffect(viewModel.isShowActivityPhotoList) {
        if (viewModel.isShowActivityPhotoList) {
            translateActivityPhotoListActivity.launch(context)
        }
    }
}

@Composable
private fun ActivityHeader(model: ActivityViewModel) {
    val context = LocalContext.current

    // The header takes a fixed height resource and three slots: the left slot holds the title, the
    // middle slot is a shared lambda, and the right slot holds the date.
    CommonCustomHeader(
        R.dimen.screen_title_view_height_type_black_56,
        { CommonHeaderLeft { ActivityHeaderTitle(context)() } },
        ActivityViewComposeSingletons.lambda3,
        { CommonHeaderRight { ActivityHeaderDate(model)() } }
    )
}

/**
 * Copies the model's toast into the shared global toast only when no global toast is already
 * showing. It then always clears the model flag, so a request that arrives while another toast is
 * visible is dropped, not queued.
 */
@Composable
private fun ShowToast(model: ActivityViewModel) {
    LaunchedEffect(model.isShowToast) {
        if (model.isShowToast && !isShowToast.value) {
            AnalyticsDataCollector.displayToast(
                ScreenKind.ActivityViewDispError.id,
                ScreenKind.ToastCommonID.id
            )
            toastMessage = model.toastMessage
            isShowToast.value = true
        }
        model.isShowToast = false
    }
}

/**
 * The checks run in a fixed order: the force-update modal first, then a custom modal, then the
 * two-press quit logic. Each modal branch also disarms a pending quit.
 */
private fun navigationBackKey(
    activity: AppMainActivity,
    viewModel: ActivityViewModel,
    appMainViewModel: AppMainViewModel
) {
    if (UiUtils.isShowForceUpdateModal()) {
        appMainViewModel.onBtnBlack("")
        isValidFinishingApp = false
    }
    else if (isShowCustomModal.value) {
        viewModel.onBtnBlack("")
        isValidFinishingApp = false
    }
    else if (!(viewModel.isIndicator.value || isShowToast.value && !isValidFinishingApp)){
        val screenID = AnalyticsDataCollector.getCurrentScreenID()
        // The first press shows the quit toast and arms isValidFinishingApp. A second press while
        // armed logs the system navigation, clears the toast and finishes the activity.
        if (!isValidFinishingApp) {
            val template = MainApplication.context.getString(R.string._Glossary_036)
            val functionName = MainApplication.context.getString(R.string._Glossary_006)
            toastMessage = Utils.formatCustom(template, functionName)
            isShowToast.value = true
            AnalyticsDataCollector.displayToast(
                screenID,
                ScreenKind.ToastQuitApp.id
            )
            isValidFinishingApp = true
        }
        else {
            AnalyticsDataCollector.operationSystemNavigation(screenID)
            isShowToast.value = false
            isValidFinishingApp = false
            activity.finish()
        }
    }
}

/**
 * height holds a measured height in pixels, where 0 means not measured yet. The card keeps the
 * WebView's natural height until a non-zero value arrives.
 */
@Composable
fun ShowServerErrorCard(noticeDetailHtml: String, height: MutableState<Int>) {

    val modifier = Modifier.widthIn(max = dimensionResource(id = R.dimen.tl_content_max_width))

    // A plain holder that is not remembered. It is passed to ServerErrorWebViewFactory and read in
    // onDispose, which clears the WebView's children, destroys it and drops the reference.
    val webView = Ref.ObjectRef<WebView?>()

    val lifeCycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the lifecycle owner, so the observer moves with it. The observer only
    // prints each event.
    DisposableEffect(lifeCycleOwner) {
        // Prints each lifecycle event
        val observer = LifecycleEventObserver { _, event ->
            print(event.toString())
        }

        // Add the observer to the lifecycle
        lifeCycleOwner.lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            lifeCycleOwner.lifecycle.removeObserver(observer)
            webView.element?.removeAllViews()
            webView.element?.destroy()
            webView.element = null
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = modifier
                .padding(top = dimensionResource(R.dimen.tl_card_server_response_error_top)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            val padding = dimensionResource(R.dimen.tl_card_common_end_padding)
            Card(
                shape = RoundedCornerShape(dimensionResource(R.dimen.tl_card_shape_size)),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = padding, end = padding, bottom = 0.dp),
                elevation = dimensionResource(R.dimen.tl_card_drop_shadow_size)
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {

                    val customModifier = if (height.value == 0) {
                        modifier
                    }
                    else {
                        // The stored pixel height is turned into dp for the current context, so
                        // the WebView is fixed at the measured size.
                        modifier.height(height.value.convertPixelToDp(LocalContext.current).dp)
                    }
                    AndroidView(factory = ServerErrorWebViewFactory(webView, noticeDetailHtml), modifier = customModifier)
                }
            }
        }
    }
}

// Opens the service status page on a short tap
private fun createListener(context: Context): View.OnTouchListener? {
    // An object expression is used so that downTime can persist as a field from ACTION_DOWN to the
    // matching ACTION_UP.
    return object : View.OnTouchListener {
        var downTime = 0L
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                downTime = event.eventTime
            }
            else if (event.action == MotionEvent.ACTION_UP) {
                // Event times are in milliseconds, so a press counts as a tap when it lasts at
                // most 100 ms. For example, down at 5000 and up at 5080 gives 80, which opens the
                // page; up at 5150 gives 150, which does nothing.
                if ((event.eventTime - downTime) <= 100) {
                    val noticeUrl =  "https://vendor.example/support/service-status/"
                    val uri = Uri.parse(noticeUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                }
            }
            // Returning false leaves the touch unconsumed, so the view still handles its own
            // scrolling and clicks.
            return false
        }
    }
}
