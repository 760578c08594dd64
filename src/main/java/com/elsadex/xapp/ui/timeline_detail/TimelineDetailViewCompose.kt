/*
 * Renders the detail screen for one timeline shoot entry and handles how it is left.
 * TimelineDetail decides each pass between a full-screen indicator and a pull-to-refresh list, and
 * sends scroll analytics. It also starts reloads and pops the back stack when view-model flags
 * change. The remember*ActivityResult launchers turn the integer "Result" extra returned by the
 * map, edit and zoom activities into those flags (detailNavigationState, isPopBack,
 * isDeleteUserAndRefreshToken) or into a refresh, and the LaunchedEffect blocks in TimelineDetail
 * act on them afterwards. State is shared through static flags on TimelineDetailRepository and
 * through the global toast, modal and isValidFinishingApp values from ui.compose. Every exit path
 * in this file clears isShownTimelineDetailView and evicts MainApplication.memoryCache before
 * popping.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.model.timeline_detail.CameraRollStatus
import com.elsadex.xapp.model.timeline_detail.DetailNavigationResult
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.ui.activity.TransitionActivityPhotoList
import com.elsadex.xapp.ui.activity.rememberActivityPhotoListActivityResult
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.toastMessage
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import java.util.UUID

/**
 * Tag passed as the first argument of every LogUtil.log call in this file.
 */
private const val TAG = "TimelineDetailViewCompose"

/**
 * Manage the Detail Screen By Compose
 */
@Composable
fun TimelineDetail(
    navCrt: NavHostController,
    listState: LazyListState,
    shootInfo: TimelineShootInfo,
    scaffoldState: ScaffoldState,
    isPreviousComposeDifferent: Boolean,
    model: TimelineDetailViewModel = viewModel(factory = TimelineDetailViewModelFactory(shootInfo, navCrt))
) {

    // Snapshot of the destination taken at the start of each composition. The effects further down
    // read navCrt.currentDestination again, because they may run after navigation has moved on.
    val currentRoute = navCrt.currentDestination

    // stackTrace[1] is the frame that called TimelineDetail, so this line logs which code composed
    // the screen. A fresh Throwable is built for each of the four fields.
    LogUtil.log(TAG, "TimelineDetail", "start. at " + Throwable().stackTrace[1].className + "." + Throwable().stackTrace[1].methodName + "(" + Throwable().stackTrace[1].fileName + ":" + Throwable().stackTrace[1].lineNumber + ")")
    LogUtil.log(TAG, "TimelineDetail", "route=" + currentRoute?.route)
    LogUtil.log(TAG, "TimelineDetail", "isDeleteUserAndRefreshToken=" + model.isDeleteUserAndRefreshToken)

    // A null destination becomes the string "null" here, so it never marks the screen as shown.
    // The flag is set again on every pass while a "detail" route is current, and each exit path
    // below resets it.
    if (currentRoute?.route.toString().startsWith("detail")) {
        TimelineDetailRepository.isShownTimelineDetailView = true
    }

    // The flag must be copied into the model before it is cleared at the reset below. Reading it
    // after that reset would always yield false.
    model.saveChangeLoginState = TimelineDetailRepository.isChangedLoginStateWhileDetailView

    // If the login state changed while this screen was open, the isPopBack effect sends the user
    // back to the timeline and asks it to refresh.
    if (TimelineDetailRepository.isChangedLoginStateWhileDetailView) {
        model.isPopBack = true
    }

    // Clearing the flag here means one login change causes only one pop.
    TimelineDetailRepository.isChangedLoginStateWhileDetailView = false

    // Registers the photo-list launcher on each composition, with its result handler bound to this
    // model.
    TransitionActivityPhotoList(model, rememberActivityPhotoListActivityResult(model))

    // The indicator is cleared only on the ShootInfo route. Any other route forces it on.
    if (currentRoute?.route == CurrentComposeType.ShootInfo.route) {
        // After a delete-user, logout or need-login result, the indicator stays on while
        // deleteUserAndRefreshToken runs.
        if (model.isDeleteUserAndRefreshToken) {
            LogUtil.log(TAG, "TimelineDetail", "user deletion or refresh token expiration transitions after logout processing, so display an indicator.")
            model.isIndicator.value = true
        }
        else {
            // The indicator is hidden only when coroutineJob is null or finished and thumbnailJob
            // is also null or finished. If either job is still running, the current value is left
            // as it is rather than set true.
            if (!(model.coroutineJob?.isActive == true)) {
                if (model.thumbnailJob != null) {
                    if (!(model.thumbnailJob?.isActive == true)) {
                        model.isIndicator.value = false
                    }
                }
                else {
                    model.isIndicator.value = false
                }
            }
        }
    }
    else {
        LogUtil.log(TAG, "TimelineDetail", "display an indicator because the route is different.")
        model.isIndicator.value = true
    }

    // Recomposes whenever the camera-roll LiveData emits. The value is null until the first
    // emission.
    val itemsCameraRoll = model.timelineDetailCameraRollSectionEntity.observeAsState()

    // The screen-display event is logged only when arriving from a different compose, so ordinary
    // recompositions do not log it again.
    if (isPreviousComposeDifferent) {
        AnalyticsDataCollector.displayScreen(model.lastShowScreen)
    }
    // Remembered so the scroll event fires once each time the list reaches item index 5. It is
    // re-armed only after scrolling back up.
    val scrollToPhotosViewSignalled: MutableState<Boolean> = remember { mutableStateOf(false) }
    // derivedStateOf recomposes readers only when the computed index changes. The result is -1
    // while no items are laid out.
    val lastVisibleScrollItemIndex = remember {
        derivedStateOf {
            if (listState.layoutInfo.visibleItemsInfo.isEmpty()) -1
            else listState.layoutInfo.visibleItemsInfo.last().index
        }
    }
    val firstVisibleScrollItemIndex = remember {
        derivedStateOf {
            listState.firstVisibleItemIndex
        }
    }

    // Example: the last visible index reaches 5, so the event is sent and the flag is set. At 6 or
    // more nothing is sent. Back at 3 the flag is cleared, so reaching 5 again sends the event
    // again.
    if (lastVisibleScrollItemIndex.value != -1 && lastVisibleScrollItemIndex.value == 5 && scrollToPhotosViewSignalled.value == false ) {
        // A NoPermit camera roll is reported as -1 to tell it apart from an empty roll. A null
        // entity or null phassets list reports 0.
        if (model.timelineDetailCameraRollSectionEntity.value?.errorInfo == CameraRollStatus.NoPermit) {
            AnalyticsDataCollector.timelineScrolledPhotosView(-1)
        } else {
            AnalyticsDataCollector.timelineScrolledPhotosView(model.timelineDetailCameraRollSectionEntity.value?.phassets?.size ?: 0)
        }
        scrollToPhotosViewSignalled.value = true
    } else if (lastVisibleScrollItemIndex.value != -1 && lastVisibleScrollItemIndex.value < 5 && scrollToPhotosViewSignalled.value == true ) {
        scrollToPhotosViewSignalled.value = false

    }

    // Keyed on the route and the navigation state so that a pending SYSTEM_ERROR or DELETE result
    // is acted on once it is set and the detail route is current.
    LaunchedEffect(key1 = navCrt.currentDestination?.route, key2 = model.detailNavigationState.value) {
        // The route is checked again because the effect can run after another destination has
        // become current.
        if (navCrt.currentDestination?.route?.startsWith("detail") == true) {
            when (model.detailNavigationState.value) {
                DetailNavigationResult.SYSTEM_ERROR -> {
                    // The job is cancelled before leaving so it stops working for a screen that is
                    // being popped.
                    if (model.coroutineJob?.isActive == true) {
                        model.coroutineJob?.cancel()
                    }
                    TimelineDetailRepository.isShownTimelineDetailView = false
                    // Clears the shared image memory cache, as every exit path in this file does.
                    MainApplication.memoryCache.evictAll()
                    // errorCode and errorMessage were stored by a result launcher before this
                    // state was set. They go to the previous entry as a two-item list under
                    // "SYSTEM_ERROR". If there is no previous entry, nothing is stored but the pop
                    // still happens.
                    val model2List = listOf(model.errorCode, model.errorMessage)
                    navCrt.previousBackStackEntry?.savedStateHandle?.set("SYSTEM_ERROR", model2List)
                    navCrt.popBackStack()
                }
                DetailNavigationResult.DELETE -> {
                    if (model.coroutineJob?.isActive == true) {
                        model.coroutineJob?.cancel()
                    }
                    TimelineDetailRepository.isShownTimelineDetailView = false
                    MainApplication.memoryCache.evictAll()
                    navCrt.popBackStack()
                }
                else -> {}
            }
        }
    }

    // Runs each time isServerResponseError changes value and acts only when it has become true.
    LaunchedEffect(key1 = model.isServerResponseError) {
        if (model.isServerResponseError) {
            // Work is stopped and any toast is hidden before the error dialog is shown, so the two
            // do not appear together.
            model.stopCoroutine()
            TimelineDetailRepository.isShownTimelineDetailView = false
            if (isShowToast.value) {
                isShowToast.value = false
            }
            model.displayServerResponseErrorDialog()
        }
    }

    // isPopBack is set by a login change during this screen or by a SERVER_RESPONSE_ERROR result.
    // The flag is reset before popBackStack so the pop happens once.
    LaunchedEffect(key1 = model.isPopBack) {
        if (model.isPopBack) {
            LogUtil.log(TAG, "TimelineDetail", "transition to timeline. at " + Throwable().stackTrace[1].className + "." + Throwable().stackTrace[1].methodName + "(" + Throwable().stackTrace[1].fileName + ":" + Throwable().stackTrace[1].lineNumber + ")")
            TimelineDetailRepository.isShownTimelineDetailView = false
            // The "REFRESH_TIMELINE" key asks the previous screen to reload its timeline.
            navCrt.previousBackStackEntry?.savedStateHandle?.set("REFRESH_TIMELINE", "REFRESH_TIMELINE")
            MainApplication.memoryCache.evictAll()
            model.isPopBack = false
            navCrt.popBackStack()
        }
    }

    // Reload the camera roll when a refresh was requested while the detail screen is shown.
    if (TimelineDetailRepository.isTimelineDetailRefresh && navCrt.currentDestination?.route?.startsWith(
            "detail") == true) {
        // The flag is cleared before reloading so the next recomposition does not start a second
        // reload.
        TimelineDetailRepository.isTimelineDetailRefresh = false
        model.refreshTimelineDetailCameraRoll()
    }

    // Runs after every successful composition. It starts an automatic reload only when the
    // indicator is off, no server error is pending and no cache exists for dailyActivityUID.
    SideEffect {
        LogUtil.log(TAG, "SideEffect", "TimelineDetailViewCompose ReCompose! " + model.isIndicator.value)
        if (!model.isIndicator.value && !model.isServerResponseError && !TimelineDetailRepository.isCacheExists(model.dailyActivityUID)) {
            // cameraRollJob must exist and be finished, because a null job makes this comparison
            // false. The network must also be connected. The indicator is set true before
            // refreshing so the next pass does not refresh again.
            if (TimelineDetailRepository.cameraRollJob?.isActive == false && NetworkMonitorRepository.isNetWorkConnect.value) {
                model.isIndicator.value = true
                model.refreshTimelineDetailInfo()
            }
        }
    }

    Column(
        modifier = Modifier.background(colorResource(id = R.color.common_background_white2)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The date is formatted for the header title. A null result is shown as an empty title by
        // TimelineDetailHeader.
        TimelineDetailHeader(navCrt, Utils.getDisplayDateFromLocalDate(shootInfo.timelineBaseInfo.date), model)
        // shootDate keeps its previous value when the entry has no date.
        if (shootInfo.timelineBaseInfo.date != null) {
            model.shootDate = shootInfo.timelineBaseInfo.date!!
        }
        // ShowToast is composed on every pass so its effect can respond to model.isShowToast.
        ShowToast(model)
        // While the indicator is shown, the list and SwipeRefresh are not composed at all.
        if (model.isIndicator.value) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                AndroidView(factory = CustomIndicatorFactory)
            }
            // The scroll-to-top effect exists only in a pass where the flag is true. The flag is
            // reset during that same composition, and the scroll is skipped when the list is
            // already at index 0.
            if (model.isScrollToTop) {
                LaunchedEffect(key1 = model) {
                    if (firstVisibleScrollItemIndex.value != 0) {
                        listState.scrollToItem(0)
                    }
                }
                model.isScrollToTop = false
            }
        } else {
            // Nothing here sets this true. A refresh switches to the indicator branch instead,
            // which removes this SwipeRefresh from the tree.
            val isRefreshing = remember { mutableStateOf(false) }
            SwipeRefresh(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                state = rememberSwipeRefreshState(isRefreshing = isRefreshing.value),
                onRefresh = {
                    if (isValidFinishingApp) {
                        // A pull-to-refresh cancels a pending "tap again to finish" state and
                        // hides its toast.
                        isShowToast.value = false
                        isValidFinishingApp = false
                    }
                    model.isIndicator.value = true
                    AnalyticsDataCollector.tapped(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Timeline.Detail.SwipeRefresh.id)
                    model.refreshTimelineDetailInfo()
                },
            ){
                // -1 means no scroll is pending. Any other value is handled by
                // TimelineDetailScrollEffect, once per model while this branch stays composed.
                if (model.isScrollToIndex != -1) {
                    LaunchedEffect(key1 = model) {
                        TimelineDetailScrollEffect(listState, model)
                    }
                }
                LazyColumn(
                    modifier = Modifier.widthIn(max = dimensionResource(R.dimen.tl_content_max_width)),
                    state = listState
                ) {
                    // TimelineDetailLazyContent returns a LazyListScope extension, which is
                    // invoked here with this list's scope.
                    TimelineDetailLazyContent(model, itemsCameraRoll)(this)
                }
            }
        }
    }
    // The snackbar is suppressed once navigateBack has set isTimelineBack.
    if (!model.isTimelineBack) {
        ShowSnackbar(scaffoldState)
    }
    // Intercepts the system back button for as long as this screen is composed.
    BackHandler {
        navigationBackKey(viewModel = model, navCrt = navCrt)
    }
    LogUtil.log(TAG, "TimelineDetail", "end.")
}

// Returns a UUID based on the elements in the list of strings passed in as an argument.
internal fun generateUUID(strings: List<String?>): String {
    // Elements are joined with no separator, so ["ab","c"] and ["a","bc"] give the same name and
    // the same UUID. A null element contributes the text "null".
    val concatenatedString = strings.joinToString("")
    // nameUUIDFromBytes builds a name-based (MD5, version 3) UUID, so equal input strings always
    // produce the same result.
    return UUID.nameUUIDFromBytes(concatenatedString.toByteArray()).toString()
}

/**
 * Builds the header with a back icon, the date title and an edit icon. The edit launcher is
 * created here so its result handler can use navCrt.
 */
@Composable
private fun TimelineDetailHeader(navCrt: NavHostController, shootDate: String?, model: TimelineDetailViewModel) {

    // Passed to the edit icon, which needs a Context to start the edit screen.
    val context = LocalContext.current
    val timelineDetailEditActivityResult = rememberTimelineDetailEditActivityResult(model, navCrt)

    CommonCustomHeader(
        contentLeft = { CommonHeaderLeft { TimelineDetailHeaderBackIcon(model, navCrt)() } },
        contentTitle = { CommonHeaderTitle { TimelineDetailShootDateContent(shootDate ?: "")() } },
        contentRight = { CommonHeaderRight { TimelineDetailEditIcon(model, timelineDetailEditActivityResult, context)() } })
}

/**
 * This runs in a fixed order: mark the back so the snackbar is hidden, clear the "tap again"
 * state, cancel both jobs, clear the shown flag and cache, log the tap, then pop.
 */
internal fun navigateBack(timelineDetailViewModel: TimelineDetailViewModel, navCrt: NavHostController) {
    LogUtil.log(TAG, "TimelineDetailHeader", "back click.")
    timelineDetailViewModel.isTimelineBack = true
    if (isValidFinishingApp) {
        isShowToast.value = false
        isValidFinishingApp = false
    }
    if (timelineDetailViewModel.coroutineJob?.isActive == true) {
        timelineDetailViewModel.coroutineJob?.cancel()
    }
    if (timelineDetailViewModel.thumbnailJob?.isActive == true) {
        timelineDetailViewModel.thumbnailJob?.cancel()
    }
    TimelineDetailRepository.isShownTimelineDetailView = false
    MainApplication.memoryCache.evictAll()
    AnalyticsDataCollector.tapped(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Timeline.Detail.Back.id)
    navCrt.popBackStack()
}

/**
 * View Modes According to Results
 * @param timelineDetailViewModel ViewModel Class
 */
@Composable
fun rememberTimelineDetailMapActivityResult(timelineDetailViewModel: TimelineDetailViewModel): TimelineDetailMapActivityWithResult {

    // The result is read from the "Result" int extra, with 0 when the extra is missing and null
    // when the intent carries no data. Each branch returns, so at most one is applied, and an
    // unlisted value does nothing.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        val result = it.data?.getIntExtra("Result", 0)

        if (result == null || result == DetailNavigationResult.NONE.value) {
            timelineDetailViewModel.loggingDisplayEvent(timelineDetailViewModel.lastShowScreen, true)
            return@rememberLauncherForActivityResult
        }
        if (result == DetailNavigationResult.EDIT.value) {
            // EDIT shows only the section indicator, not the full-screen one, while the detail
            // data is fetched again.
            timelineDetailViewModel.isDetailSectionIndicator.value = true
            timelineDetailViewModel.refreshTimelineDetailInfo()
            return@rememberLauncherForActivityResult
        }

        if (result == DetailNavigationResult.DELETE.value) {
            // The timeline entry is deleted first. Setting DELETE then lets the navigation effect
            // in TimelineDetail pop the screen.
            TimelineRepository.deleteTimeline(
                timelineUID = timelineDetailViewModel.timelineShootInfo.timelineBaseInfo.timelineUID,
                timelineType = TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue
            )
            timelineDetailViewModel.detailNavigationState.value = DetailNavigationResult.DELETE
            return@rememberLauncherForActivityResult
        }

        if (result == DetailNavigationResult.DELETE_USER.value) {
            LogUtil.log(TAG, "rememberTimelineDetailMapActivityResult", "DetailNavigationResult delete user.")
            // dialogType is chosen before deleteUserAndRefreshToken runs.
            // isDeleteUserAndRefreshToken then keeps the indicator on in TimelineDetail.
            timelineDetailViewModel.dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR
            timelineDetailViewModel.deleteUserAndRefreshToken()
            timelineDetailViewModel.isDeleteUserAndRefreshToken = true
            return@rememberLauncherForActivityResult
        }

        if (result == DetailNavigationResult.LOGOUT_USER.value) {
            LogUtil.log(TAG, "rememberTimelineDetailMapActivityResult", "DetailNavigationResult logout user.")
            timelineDetailViewModel.dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR
            timelineDetailViewModel.deleteUserAndRefreshToken()
            timelineDetailViewModel.isDeleteUserAndRefreshToken = true
            return@rememberLauncherForActivityResult
        }

        if (result == DetailNavigationResult.NEED_LOGIN_ERROR.value) {
            LogUtil.log(TAG, "rememberTimelineDetailMapActivityResult", "DetailNavigationResult need login.")
            timelineDetailViewModel.dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR
            timelineDetailViewModel.deleteUserAndRefreshToken()
            timelineDetailViewModel.isDeleteUserAndRefreshToken = true
            return@rememberLauncherForActivityResult
        }

        if (result == DetailNavigationResult.SERVER_RESPONSE_ERROR.value) {
            LogUtil.log(TAG, "rememberTimelineDetailMapActivityResult", "DetailNavigationResult server response error.")
            // Returns to the timeline through the isPopBack effect, which also asks the timeline
            // to refresh.
            timelineDetailViewModel.isPopBack = true
            return@rememberLauncherForActivityResult
        }

        if (result == DetailNavigationResult.SYSTEM_ERROR.value) {
            // Code and Detail are stored, as empty strings when absent, before the state changes,
            // so the navigation effect reads them when it pops.
            timelineDetailViewModel.errorCode = it.data?.getStringExtra("Code") ?: ""
            timelineDetailViewModel.errorMessage = it.data?.getStringExtra("Detail") ?: ""
            timelineDetailViewModel.detailNavigationState.value = DetailNavigationResult.SYSTEM_ERROR
            return@rememberLauncherForActivityResult
        }
    }
    // Keyed on the launcher so the wrapper object stays the same across recompositions.
    return remember(launcher) {
        TimelineDetailMapActivityWithResult(launcher)
    }
}

/**
 * View Modes According to Results
 * @param timelineDetailViewModel ViewModel Class
 */
@Composable
fun rememberTimelineDetailEditActivityResult(timelineDetailViewModel: TimelineDetailViewModel, navCrt: NavHostController): TimelineDetailEditActivityWithResult {

    // This handler differs from the map handler in two ways. EDIT also sets editFlag. DELETE pops
    // straight away and passes the timeline UID back, without calling deleteTimeline here. The
    // finally block logs the end even on the early returns.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "onResult start.")
        try {
            val result = it.data?.getIntExtra("Result", 0)

            if (result == null || result == DetailNavigationResult.NONE.value) {
                LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "DetailNavigationResult none.")
                timelineDetailViewModel.loggingDisplayEvent(timelineDetailViewModel.lastShowScreen, true)
                return@rememberLauncherForActivityResult
            }
            if (result == DetailNavigationResult.EDIT.value) {
                LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "DetailNavigationResult edit.")
                timelineDetailViewModel.editFlag = true
                timelineDetailViewModel.isDetailSectionIndicator.value = true
                timelineDetailViewModel.refreshTimelineDetailInfo()
                return@rememberLauncherForActivityResult
            }
            if (result == DetailNavigationResult.DELETE.value) {
                LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "DetailNavigationResult delete.")
                TimelineDetailRepository.isShownTimelineDetailView = false
                MainApplication.memoryCache.evictAll()
                // The previous screen receives the deleted entry's UID under
                // "TimelineDetailEditDeleteUID".
                navCrt.previousBackStackEntry?.savedStateHandle?.set("TimelineDetailEditDeleteUID", timelineDetailViewModel.timelineShootInfo.timelineBaseInfo.timelineUID)
                navCrt.popBackStack()
                return@rememberLauncherForActivityResult
            }
            // Processing when an error occurs on the edit screen
            if (result == DetailNavigationResult.DELETE_USER.value) {
                LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "DetailNavigationResult delete user.")
                timelineDetailViewModel.dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR
                timelineDetailViewModel.deleteUserAndRefreshToken()
                timelineDetailViewModel.isDeleteUserAndRefreshToken = true
                return@rememberLauncherForActivityResult
            }

            if (result == DetailNavigationResult.LOGOUT_USER.value) {
                LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "DetailNavigationResult logout user.")
                timelineDetailViewModel.dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR
                timelineDetailViewModel.deleteUserAndRefreshToken()
                timelineDetailViewModel.isDeleteUserAndRefreshToken = true
                return@rememberLauncherForActivityResult
            }

            // Processing when an error occurs on the edit screen
            if (result == DetailNavigationResult.NEED_LOGIN_ERROR.value) {
                LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "DetailNavigationResult need login.")
                timelineDetailViewModel.dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR
                timelineDetailViewModel.deleteUserAndRefreshToken()
                timelineDetailViewModel.isDeleteUserAndRefreshToken = true
                return@rememberLauncherForActivityResult
            }

            if (result == DetailNavigationResult.SYSTEM_ERROR.value) {
                LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "DetailNavigationResult system error.")
                // Store the error details; the navigation effect performs the transition.
                timelineDetailViewModel.errorCode = it.data?.getStringExtra("Code") ?: ""
                timelineDetailViewModel.errorMessage = it.data?.getStringExtra("Detail") ?: ""
                timelineDetailViewModel.detailNavigationState.value = DetailNavigationResult.SYSTEM_ERROR
                return@rememberLauncherForActivityResult
            }

            if (result == DetailNavigationResult.SERVER_RESPONSE_ERROR.value) {
                LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "DetailNavigationResult server response error.")
                timelineDetailViewModel.isPopBack = true
                return@rememberLauncherForActivityResult
            }

        } finally {
            LogUtil.log(TAG, "rememberTimelineDetailEditActivityResult", "onResult end.")
        }
    }
    // Keyed on the launcher so the wrapper object stays the same across recompositions.
    return remember(launcher) {
        TimelineDetailEditActivityWithResult(launcher, timelineDetailViewModel)
    }
}

/**
 * Zoom Image Activity View Result
 */
@Composable
fun rememberZoomImageActivityResult(timelineDetailViewModel: TimelineDetailViewModel): ZoomImageActivityWithResult {

    // The display event is always logged first. Then the list scrolls to the photo index returned
    // by the zoom screen, or index 0 when that value is missing.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        timelineDetailViewModel.loggingDisplayEvent(timelineDetailViewModel.lastShowScreen, true)

        val result = it.data?.getIntExtra("currentDisplayIndex", 0) ?: 0

        LogUtil.log(TAG, "rememberZoomImageActivityResult", "currentDisplayIndex=[${result}]")

        // The camera-roll column count comes from resources, and the index is passed as a Double.
        timelineDetailViewModel.scrollToItem(MainApplication.context.resources.getInteger(R.integer.camera_roll_columns_num), result.toDouble())
    }

    return remember(launcher) {
        ZoomImageActivityWithResult(launcher)
    }
}

/**
 * Show Toast
 * @param model ViewModel Class
 */
@Composable
private fun ShowToast(model: TimelineDetailViewModel) {
    // A toast is shown only when no global toast is already visible. The request flag is cleared
    // either way, so a request made while another toast is up is dropped.
    LaunchedEffect(key1 = model.isShowToast) {
        if (model.isShowToast && !isShowToast.value) {
            // Send common events.
            AnalyticsDataCollector.displayToast(ScreenKind.TimelineDetailEntranceError.id, ScreenKind.ToastCommonID.id)
            // Show toast
            toastMessage = model.toastMessage
            // The message must be set before the global toast is made visible.
            isShowToast.value = true
        }
        model.isShowToast = false
    }
}

/**
 * Navigation Bar BackKey Click Event
 */

private fun navigationBackKey(viewModel: TimelineDetailViewModel, navCrt: NavHostController) {
    // Processing when an dialog is being displayed
    if (isShowCustomModal.value) {
        // While a custom modal is showing, back calls onBtnBlack and stays on this screen.
        viewModel.onBtnBlack("")
        isValidFinishingApp = false
        return
    }

    // Processing when an indicator is displayed
    if (viewModel.isIndicator.value) {
        // While the indicator is showing, back leaves at once without any "tap again" step.
        navigateBack(viewModel, navCrt)
        isValidFinishingApp = false
        return
    }

    // Processing when "tap again" is displayed
    // If the toast is being displayed, do not do anything
    if (isShowToast.value) {
        // While the toast is visible and isValidFinishingApp is false, back is ignored. If it is
        // true, control falls through to navigateBack.
        if (!isValidFinishingApp) {
            return
        }
    }

    // Processing other than the above
    navigateBack(viewModel, navCrt)
    // Every path that leaves this screen resets isValidFinishingApp.
    isValidFinishingApp = false
}
