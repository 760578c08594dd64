package com.elsadex.xapp.ui.timeline

import android.app.DatePickerDialog
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.timeline.TimelineCard
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.SystemErrorView
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.toastMessage
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import java.time.LocalDate

/**
 * True when the last item of the timeline list is visible.
 */
internal fun isReachedToListEnd(isReachedToListEndDelegate: State<Boolean>): Boolean = isReachedToListEndDelegate.value

/**
 * Timeline tab: header with title and sync date, then the cards grouped by date. A swipe reloads
 * the timeline, and reaching the list end asks for the next cards.
 */
@Composable
fun TimelineView(
    navController: NavHostController,
    lazyListState: LazyListState,
    activity: AppMainActivity,
    selectedIndex: MutableState<Int>,
    isOnRefresh: MutableState<Boolean>,
    bottomNavViewHeight: Int,
    scaffoldState: ScaffoldState,
    isDisplayAppKindLogo: Boolean,
    viewModel: TimelineViewModel,
    mainViewModel: AppMainViewModel,
) {
    val context = LocalContext.current
    val cardListByDate by viewModel.timelineCardList.collectAsState()

    // The not-logged-in card asks for the login screen (isShowLogin); its return ends the request.
    val login = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.isShowLogin = false }
    LaunchedEffect(viewModel.isShowLogin) {
        if (viewModel.isShowLogin) LoginActivityWithResult(login).launch(context)
    }
    // A login or logout asks the timeline to load again, once: in an effect, so that on arriving at the tab the load
    // starts after the destination's initTimelineViewModel has rebuilt the list from the cache (a rebuild during the
    // load dropped the cards the load had added, whose details it had not fetched yet).
    LaunchedEffect(viewModel.isTimelineRefreshRequiredOnLoginOrLogout()) {
        if (viewModel.isTimelineRefreshRequiredOnLoginOrLogout()) {
            LoginUserRepository.isTimelineRefreshRequiredOnLoginOrLogout = false
            viewModel.getTimelineUIDList(false)
        }
    }

    // A tab tap on the timeline asks for a reload once.
    if (isOnRefresh.value) {
        isOnRefresh.value = false
        viewModel.getTimelineUIDList(false)
    }

    val isReachedToListEndDelegate = remember(lazyListState) {
        derivedStateOf {
            val info = lazyListState.layoutInfo
            info.totalItemsCount > 0 && info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1
        }
    }
    LaunchedEffect(lazyListState) {
        TrueValueFlow(snapshotFlow(ListEndReached(isReachedToListEndDelegate))).collect(
            LastItemIndexCollector<Int>(ReloadTimelineInfoAction(viewModel), lazyListState)
        )
    }

    Column(
        modifier = Modifier.background(colorResource(R.color.common_background_white2)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CommonCustomHeader(
            R.dimen.screen_title_view_height_type_black_56,
            { CommonHeaderLeft { TimelineHeaderTitle(context)() } },
            `ComposableSingletons$TimelineViewActivityKt`.lambda_2,
            {
                CommonHeaderRight {
                    TimelineSyncDate(viewModel)()
                    // The plus makes a card by hand for a picked day; the days are the logged-in user's.
                    if (LoginUserRepository.userUID.isNotEmpty()) {
                        Image(
                            painter = painterResource(id = R.drawable.icon_plus),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = dimensionResource(R.dimen.tl_manual_create_side_padding))
                                .size(dimensionResource(R.dimen.tl_manual_create_button_size))
                                .clickable { if (viewModel.getExecutableManualCreate()) showManualCreateDatePicker(context, viewModel) }
                                .padding(dimensionResource(R.dimen.tl_manual_create_button_padding))
                                .size(dimensionResource(R.dimen.tl_manual_create_plus_button_size)),
                        )
                    }
                }
            }
        )
        if (viewModel.isShowSystemError) {
            SystemErrorView(viewModel.code, viewModel.detail)
        } else if (viewModel.isIndicator.value) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                AndroidView(factory = { CustomIndicator(it) })
            }
        } else {
            SwipeRefresh(
                state = rememberSwipeRefreshState(viewModel.isRunningReloadAction),
                onRefresh = { viewModel.getTimelineUIDList(false) },
            ) {
                LazyColumn(state = lazyListState) {
                    cardListByDate.forEachIndexed { sectionIndex, byDate ->
                        val cards = byDate.cardList
                        cards.forEachIndexed { index, card ->
                            item {
                                TimelineCardItem(
                                    navController,
                                    selectedIndex,
                                    viewModel,
                                    card,
                                    sectionIndex == 0 && index == 0,
                                    index == cards.lastIndex
                                )
                            }
                        }
                    }
                    // Keeps the last card clear of the bottom navigation.
                    item {
                        Box(modifier = Modifier.height(pxToDp(bottomNavViewHeight, context)))
                    }
                }
            }
        }
    }
    ShowToast(viewModel)
    ShowSnackbar(scaffoldState)
}

/**
 * The view model's toast (a card made by hand or refused, a load that failed) handed to the shared snackbar; a
 * request made while another toast shows is dropped, as on the detail screen.
 */
@Composable
private fun ShowToast(model: TimelineViewModel) {
    LaunchedEffect(key1 = model.isShowToast) {
        if (model.isShowToast && !isShowToast.value) {
            AnalyticsDataCollector.displayToast(model.screenID.id, ScreenKind.ToastCommonID.id)
            toastMessage = model.toastMessage
            isShowToast.value = true
        }
        model.isShowToast = false
    }
}

/**
 * The manual create's date picker (today first); the picked day is sent to createTimeline.
 */
private fun showManualCreateDatePicker(context: Context, viewModel: TimelineViewModel) {
    viewModel.loggingScreenEvent(ScreenKind.TimelineCardCreateManual)
    val today = LocalDate.now()
    // DatePicker months are zero-based, LocalDate's run 1 to 12.
    viewModel.datePickerDialog = DatePickerDialog(context, R.style.CalendarDatePickerStyle, { _, year, month, dayOfMonth ->
        AnalyticsDataCollector.tapped(viewModel.screenID.id, ButtonKind.Timeline.CreateManual.TapCreateManualOK.rawValue)
        viewModel.datePickerDialog = null
        viewModel.createTimeline(LocalDate.of(year, month + 1, dayOfMonth))
    }, today.year, today.monthValue - 1, today.dayOfMonth)
    viewModel.datePickerDialog?.setOnCancelListener {
        AnalyticsDataCollector.tapped(viewModel.screenID.id, ButtonKind.Timeline.CreateManual.TapCreateManualCancel.rawValue)
        viewModel.datePickerDialog = null
    }
    viewModel.datePickerDialog?.show()
}

/**
 * One timeline card, drawn by the cell of its type; unknown types draw nothing.
 */
@Composable
private fun TimelineCardItem(
    navController: NavHostController,
    selectedIndex: MutableState<Int>,
    viewModel: TimelineViewModel,
    card: TimelineCard,
    isFirstCell: Boolean,
    isLastOfSection: Boolean,
) {
    // A card shown without its detail (a first load requests none) asks for it; the view model skips display-only types.
    if (card.shootInfo == null && card.noticeInfo == null && card.newCameraLensInfo == null && card.printsGiftsInfo == null) {
        LaunchedEffect(card.timelineUID) { viewModel.requestTimelineDetail(card) }
    }
    when (card.timelineType) {
        TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue ->
            card.shootInfo?.let { TimelineShootInfoCell(navController, it, viewModel, isLastOfSection) }
        TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue, TimelineCardType.TIMELINE_TYPE_NETWORK_ERROR.rawValue ->
            card.noticeInfo?.let { TimelineNoticeInfoCell(card.height, it, viewModel, isLastOfSection) }
        TimelineCardType.TIMELINE_TYPE_NEW_CAMERA_LENS.rawValue ->
            card.newCameraLensInfo?.let { TimelineNewCameraLensInfoCell(it, viewModel, isLastOfSection) }
        TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue ->
            card.printsGiftsInfo?.let {
                TimelinePrintsGiftsCell(card.height, card.isUpdatePrintsGifts, it, viewModel, isLastOfSection)
            }
        TimelineCardType.TIMELINE_TYPE_NO_LOGS.rawValue ->
            TimelineNoLogsCell(isFirstCell, navController, selectedIndex, viewModel, card, isLastOfSection)
        TimelineCardType.TIMELINE_TYPE_NO_LOGIN.rawValue ->
            TimelineNotLoginCell(isFirstCell, viewModel, card, isLastOfSection)
        TimelineCardType.TIMELINE_TYPE_ACCOUNT_INTEGRATION.rawValue -> TimelineAccountIntegrationCell()
        TimelineCardType.TIMELINE_TYPE_ACCOUNT_MOVING.rawValue -> TimelineAccountMovingCell()
        else -> {}
    }
}
