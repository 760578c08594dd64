/*
 * Renders the camera connection tab and wires up the screens it can open. FunctionConnect lays out
 * the header, the status rows, a horizontal pager of camera cards and the overlay balloons, and
 * the smaller composables build each card's status and button areas. Screen transitions follow one
 * pattern: a rememberXxxActivityResult function registers an activity-result launcher, and a
 * TransitionXxx composable launches it from a LaunchedEffect keyed on a boolean view-model flag.
 * The result callback then clears that flag and resets functionType, so the next request can
 * launch again. Back-key handling and the in-app review check share the top-level isShowToast,
 * toastMessage and isValidFinishingApp with the button clicks.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.view.MotionEvent
import android.widget.ProgressBar
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.size.Size
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectResultKey
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LocationPermission
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PairingResultKey
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TerminalFunctionActivateActivityReturnKey
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.ffir.PhotoGateUtil
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.app_review.AppReviewRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.CardSubFunction
import com.elsadex.xapp.ui.CardSubFunctionType
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.SystemErrorView
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationView
import com.elsadex.xapp.ui.theme.NoRippleTheme
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Runs on every recomposition. It first refreshes derived view-model values and registers the
 * BLE-failure launcher. It then stacks the header, either the system error view or the camera
 * area, and overlays for tooltips, the busy indicator, the log balloon and debug text in one Box,
 * so later children draw on top of earlier ones.
 */
@ExperimentalAnimationApi
@Composable
fun FunctionConnect(
    activity: AppMainActivity,
    viewModel: AppMainViewModel,
    scaffoldState: ScaffoldState
) {
    // The enclosing function's name comes from the reflective Method of an anonymous object, and
    // the logged line number comes from the top frame of a fresh exception's stack trace; the same
    // logging pattern repeats throughout this file.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]")

    // Re-reads isCameraAttributed on each composition and copies it into isApConnected when they
    // disagree, so the status row and the review check below see the current value.
    if (viewModel.isApConnected != viewModel.isCameraAttributed()) {
        viewModel.isApConnected = viewModel.isCameraAttributed()
    }
    // The status bar height plus the header dimension; for a 24 dp status bar and a 56 dp header
    // it becomes 80 dp, which the add-camera box below uses as its top padding.
    viewModel.headerHeight = viewModel.statusBarHeight + dimensionResource(viewModel.headerHeightDimenId)

    // Collected as Compose state, so a change of the log-navigation display state recomposes this
    // screen and reaches ConnectCardArea.
    val activityLogNeedNavigateColl = viewModel.needLogNavigate.collectAsState()

    // The current card index only sets the pager's initial page, because rememberPagerState
    // ignores later changes of its argument; later moves to another camera go through
    // connectCardAreaUpdate. The state is stored on the view model and read back below.
    viewModel.pagerState = rememberPagerState(viewModel.currentCardIndex)

    // True while the user's finger is dragging the pager; it hides both the log balloon here and
    // the firmware tooltip in ConnectCardArea.
    val isDraggedColl = viewModel.pagerState.interactionSource.collectIsDraggedAsState()
    // The log balloon is shown only while the pager is not being dragged.
    val needLogNavigateState = mutableStateOf(
        !isDraggedColl.value && (
                activityLogNeedNavigateColl.value == AppTempInfoRepository.DisplayState.DisplayRequest ||
                activityLogNeedNavigateColl.value == AppTempInfoRepository.DisplayState.Displaying
                )
    )

    // The launcher must be registered before TransitionBLEConnectionFailed, which receives it as
    // its argument.
    val errorBLEReconnectURL = rememberBLEConnectionFailedActivityResult(viewModel)
    TransitionBLEConnectionFailed(viewModel, errorBLEReconnectURL)

    checkAutoReceiveRequestCompose(viewModel)

    ObserveREDUpdateAppDialog(viewModel)

    // Cards shown in the pager; an empty list switches the layout to the single add-camera area.
    val cardItems by viewModel.cardItems.collectAsState()

    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()
        .background(
            colorResource(id = R.color.common_background_white2)
        )) {
        ConnectionHeader(viewModel)

        // A system error replaces the status rows and the camera area entirely, while the header,
        // tooltips and indicator are still composed around it. The error view is pushed below the
        // header by the header dimension plus the status bar height.
        if ( viewModel.isShowSystemError) {
            SystemErrorView(viewModel.displayErrorCode, viewModel.displayErrorDetail, PaddingValues(top = dimensionResource(viewModel.headerHeightDimenId) + viewModel.statusBarHeight))
        } else {
            ConnectHeaderExtensionArea(viewModel)
            ShowApStateAndUploadingActivityLogMsg(viewModel)

            // With no cards at all, the add-camera view fills the function area height,
            // bottom-aligned below the header, in place of the pager.
            if (cardItems.isEmpty()) { // No camera connect card.
                // Add new connection button.
                Box(modifier = Modifier
                    .padding(top = viewModel.headerHeight)
                    .height(viewModel.cameraFunctionArea)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)) {
                    RegisterAddNewCamera(viewModel)
                }
            }
            else {
                LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]")
                // Camera control card HorizontalPager
                Box(modifier = Modifier
                    .height(viewModel.cardDisplayAreaHeight + viewModel.cardTopPadding)
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)) {
                    // Receives the same log-navigation and drag states as this function, so the
                    // firmware tooltip is hidden while the balloon is in the Displaying state.
                    ConnectCardArea(viewModel, viewModel.pagerState, activityLogNeedNavigateColl, isDraggedColl)
                }
            }
        }

        if (viewModel.isShowAutoImageToolTip) {
            // Setting the expanded flag during composition records that the auto image balloon is
            // on screen whenever it is drawn.
            viewModel.autoImageTransferBalloonExpanded = true
            Box(modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)) {
                AutoImageReceiveToolTip(viewModel)
            }
        }
        // The notification permission tooltip uses the same bottom slot, so it appears only when
        // the auto image tooltip is not shown and at least one card exists.
        if (!viewModel.isShowAutoImageToolTip && viewModel.isShowNotificationPermissionToolTip && cardItems.isNotEmpty()) {
            Box(modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)) {
                AutoImageNotificationToolTip(viewModel)
            }
        }

        // While the indicator flag is set, a platform ProgressBar covering the full Box is drawn
        // over everything composed before it.
        if (viewModel.isIndicatorViewShow) {
            LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]")
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                AndroidView(
                    factory = { context -> ProgressBar(context) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                )
            }
        }

        // The log balloon needs at least one card, the not-dragged display state computed above,
        // and a connected current camera.
        if (cardItems.isNotEmpty() && needLogNavigateState.value && cardItems[viewModel.currentCardIndex].isConnecting) {
            // A DisplayRequest is promoted to Displaying here, so the settings update and the
            // analytics screen event run on the first composition that shows the balloon; later
            // compositions see Displaying and skip this block.
            if (activityLogNeedNavigateColl.value == AppTempInfoRepository.DisplayState.DisplayRequest) {
                viewModel.updateNeedLogNavigate(AppTempInfoRepository.DisplayState.Displaying)
                viewModel.updateNeedLogNavigateForSetting()
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceLogSettingBalloon, false)
            }
            ShowActivityLogBalloon(viewModel)
        }

        // isShowDebugText is only turned on by showAppReview, for the debug terminal names.
        if (viewModel.isShowDebugText) {
            CustomText(
                text = "request review!!",
                modifier =
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(16.dp),
                color = colorResource(id = R.color.common_text_black),
                fontSize = dpToSp(10.dp),
                fontWeight = FontWeight.Bold,
                maxLines = 2
            )
        }
    }

    // The snackbar is composed only while the Connect menu entry is selected.
    if (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value) {
        ShowSnackbar(scaffoldState)
    }
    // Always enabled, so every back press on this screen goes to navigationBackKey instead of the
    // default activity handling.
    BackHandler(enabled = true) {
        navigationBackKey(activity, viewModel)
    }

}

// Shows the access point connection / activity log upload status row,
// and asks for an app review when not connected to the camera AP and online.
@Composable
private fun ShowApStateAndUploadingActivityLogMsg(model: AppMainViewModel) {
    // The row appears while connected to the camera's access point or while an activity log upload
    // runs. The upload text is the default and is replaced by the SSID text when the access point
    // is connected, so the connection message wins when both hold.
    if (model.isApConnected || model.isUploadingActivityLog.value) {
        model.apConnectMsg = stringResource(id = R.string._10_09W_001)
        if (model.isApConnected) {
            model.apConnectMsg = Utils.formatCustom(stringResource(id = R.string._10_09W_002), model.apConnectSSID)
        }

        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = R.dimen.camera_connecting_msg_padding_16),
                top = model.statusBarHeight + dimensionResource(id = R.dimen.camera_connecting_msg_top_padding),
                end = dimensionResource(id = R.dimen.camera_connecting_msg_padding_16),
                bottom = 0.dp
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = dimensionResource(id = R.dimen.camera_wifi_icon_padding_4),
                    bottom = 0.dp
                )
                .size(size = dimensionResource(id = R.dimen.camera_wifi_icon_size_20)),
                contentAlignment = Alignment.TopStart
            ) {
                // The animated Wi-Fi GIF marks an access point connection; otherwise this row is
                // shown only for an upload, so a spinner is drawn instead.
                if (model.isApConnected) {
                    SetGIFImage(gifImage = R.drawable.icon_wifi_connecting_white_20px)
                } else {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(size = dimensionResource(id = R.dimen.camera_uploading_icon_size_16))
                            .align(alignment = Alignment.Center),
                        color = colorResource(id = R.color.progress_indicator_back_gray_import_init),
                        strokeWidth = dimensionResource(id = R.dimen.camera_uploading_icon_stroke_width)
                    )
                }
            }

            CustomText(
                text = model.apConnectMsg,
                color = colorResource(id = R.color.common_white),
                fontSize = dpToSp(dimensionResource(id = R.dimen.camera_connecting_msg_font_size)),
                maxLines = 1
            )
        }
    }
    // Network reachability is collected as state, so the review check below is evaluated again
    // when connectivity changes.
    val isConnected = NetworkMonitorRepository.isNetWorkConnect.collectAsState()
    // Because of short-circuiting, checkAppReviewDisplayCondition is evaluated only while not on
    // the camera access point, and it can send its analytics event before the network check. The
    // review prompt itself also needs the network to be connected.
    if (!model.isApConnected && checkAppReviewDisplayCondition() && isConnected.value == true) {
        // The composition's context is cast to Activity because the review flow must be launched
        // from an activity.
        val reviewActivity = LocalContext.current as Activity
        // Keyed on Unit, the effect runs once each time this branch enters the composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            showAppReview(reviewActivity, model)
        }
    }
}

// Balloon overlay that explains the activity log buttons; taps on it are routed
// through tapActivityLogTooltipGreyArea.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ShowActivityLogBalloon(viewModel: AppMainViewModel) {
    LogUtil.log(
        "",
        Utils.getMethodName(object {}.javaClass.enclosingMethod),
        "[" + Exception().stackTrace[0].lineNumber + "]: "
    )
    val context = LocalContext.current
    // The clear blend mode and the clear colour are passed to ActivityLogBalloonDrawer together
    // with the context and the view model.
    val blendMode = BlendMode.Clear
    val blendColor = colorResource(id = R.color.color_common_clear)

    // NoRippleTheme is provided as the ripple configuration for everything inside the balloon
    // overlay.
    CompositionLocalProvider(LocalRippleConfiguration provides NoRippleTheme) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The dimmed overlay with its two hollows; a tap acts once, on the finger's lift.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInteropFilter(onTouchEvent = ActivityLogBalloonTouchHandler(viewModel)),
                onDraw = ActivityLogBalloonDrawer(context, viewModel, blendColor, blendMode)
            )

            // The glossary term is passed once to the settings balloon text and twice to the
            // activity record balloon text.
            val glossary = stringResource(id = R.string._Glossary_018)

            // balloon for camera settings
            TooltipCompose(
                TooltipType.ConnectActivityLogSettingButton,
                stringResource(id = R.string._10_09E_001, glossary)
            )

            // balloon for activity record
            TooltipCompose(
                TooltipType.ConnectActivityLogActivityRecordButton,
                stringResource(id = R.string._10_09E_002, glossary, glossary)
            )
        }
    }
}

// Opens camera settings or the log transfer screen when the tap hits one of the hollows,
// otherwise just marks the log navigation as handled.
internal fun tapActivityLogTooltipGreyArea(viewModel: AppMainViewModel, event: MotionEvent) {
    LogUtil.log(
        "",
        Utils.getMethodName(object {}.javaClass.enclosingMethod),
        "[" + Exception().stackTrace[0].lineNumber + "]: "
    )
    // This must be the padding the view model sizes the drawn hollows with. The circle center is
    // left plus radius, so each square circumscribes its drawn hollow.
    val padding = MainApplication.context.resources
        .getDimension(R.dimen.camera_control_hollow_padding)
    // Each square starts half a padding above and to the left of the tooltip's base offset and is
    // one hollow diameter wide, truncated to whole pixels. With a base offset of (100, 200), a 16
    // px padding and a 30 px radius, the settings square covers x 92..152 and y 192..252, edges
    // included.
    val halfPadding = padding / 2f
    val settingLeft = TooltipType.ConnectActivityLogSettingButton.info.baseOffset.x - halfPadding
    val settingTop = TooltipType.ConnectActivityLogSettingButton.info.baseOffset.y - halfPadding
    val settingSize = (viewModel.radiusCameraSettingHollow * 2f).toInt()
    val recordLeft = TooltipType.ConnectActivityLogActivityRecordButton.info.baseOffset.x - halfPadding
    val recordTop = TooltipType.ConnectActivityLogActivityRecordButton.info.baseOffset.y - halfPadding
    val recordSize = (viewModel.radiusActivityRecordHollow * 2f).toInt()

    // The settings square is tested first, so a point inside both squares opens camera settings.
    if (event.x in settingLeft..(settingLeft + settingSize) &&
        event.y in settingTop..(settingTop + settingSize)
    ) {
        didPushCameraSettings(viewModel)
        return
    }
    // A hit on the record square marks log navigation as Displayed, so the
    // DisplayRequest/Displaying check in FunctionConnect no longer passes. It then logs the tap
    // and moves to the log transfer screen.
    if (event.x in recordLeft..(recordLeft + recordSize) &&
        event.y in recordTop..(recordTop + recordSize)
    ) {
        viewModel.updateNeedLogNavigate(AppTempInfoRepository.DisplayState.Displayed)
        viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.GetXLog)
        viewModel.transitionNextScreen(CameraControlFunctionType.LogTransfer)
        return
    }
    viewModel.setLogNavigateFlag()
}

@ExperimentalAnimationApi
@OptIn(ExperimentalPagerApi::class)
/**
 * Brings the pager to the current camera once the current index has settled.
 */
private suspend fun connectCardAreaUpdate(state: PagerState, model: AppMainViewModel) {
    // The index is checked against pageCount before scrolling: with 3 pages, an index of 3 or -1
    // leaves the pager where it is, and an equal page skips the scroll.
    if (state.currentPage != model.currentCardIndex && model.currentCardIndex in 0 until state.pageCount) {
        state.scrollToPage(model.currentCardIndex)
    }
}

/**
 * Makes the page the pager settles on the current camera.
 */
private fun connectCardAreaCollector(methodName: String, state: PagerState, model: AppMainViewModel) =
    FlowCollector<Int> { page ->
        LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: page->$page pageCount->${state.pageCount}")
        // Only a page that differs from the model's index is reported. After connectCardAreaUpdate
        // scrolls to currentCardIndex, the emitted page equals it and nothing goes back to the
        // view model, which keeps the two from feeding each other.
        if (page != model.currentCardIndex) {
            model.chgCurrentCameraDragged(page)
        }
    }

@Composable
private fun ConnectCardArea(model: AppMainViewModel,
                            state: PagerState,
                            needLogNavigate: State<AppTempInfoRepository.DisplayState>,
                            isDragged: State<Boolean>) {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

    LogUtil.log("", methodName, "["+(Exception().stackTrace[0].lineNumber).toString()+"]")

    val cardItems by model.cardItems.collectAsState()
    // The firmware tooltip layer is left out while dragging, during a system error and while the
    // log balloon is Displaying; its zIndex of 2 keeps it above the pager at 1.
    if(!isDragged.value && (!model.isShowSystemError) &&
        needLogNavigate.value != AppTempInfoRepository.DisplayState.Displaying){
        Box(modifier = Modifier.zIndex(2f),
            contentAlignment = Alignment.TopStart){
            // The tooltip needs the pager to have settled on the model's current camera. The page
            // must exist in cardItems, be connected, have a firmware update waiting and equal
            // currentCardIndex; the size check comes first to keep the list index in range.
            val isShowFWTooltip = (state.currentPage < cardItems.size) &&
                    cardItems[state.currentPage].isConnecting &&
                    (cardItems[state.currentPage].firmwareUpdateState == FWUpState.FWUp_Exist) &&
                    (state.currentPage == model.currentCardIndex)

            LogUtil.log("", methodName, "["+(Exception().stackTrace[0].lineNumber).toString()+"]"+": isShowFWTooltip->"+isShowFWTooltip)

            TooltipCompose(type = TooltipType.ConnectFWUpdate,
                text = stringResource(id = R.string._10_09L_001),
                isShowTooltip = isShowFWTooltip)
        }
    }

    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Pages are built from cardItems; the horizontal content padding and item spacing come
        // from the view model, so neighbouring pages can show at the edges.
        HorizontalPager(count = cardItems.size,
            state = state,
            contentPadding = PaddingValues(horizontal = model.contentPadding),
            modifier = Modifier
                .padding(top = model.cardTopPadding)
                .fillMaxWidth()
                .zIndex(1f),
            // Pageの左右どちらかのスペースを作成
            itemSpacing = model.itemSpacing,
            verticalAlignment = Alignment.Top,
        ) { index ->
            if (cardItems.isEmpty()) return@HorizontalPager

            // A USB card is checked before the new-camera flag, so a card with both flags shows as
            // a USB card; every other card is a regular CameraCard.
            if (cardItems[index]._newCameraCard || cardItems[index]._bUsbCard) {
                if (cardItems[index]._bUsbCard) {
                    UsbCameraCard(model, index, state)
                } else {
                    RegisterAddNewCamera(model, index, state)
                }
            } else {
                CameraCard(model, index, state, cardItems)
            }
        }

        // No page dots are drawn under the new-camera card; the size check guards currentPage
        // while the list is shorter than the pager.
        if( (state.currentPage < cardItems.size ) && !cardItems[state.currentPage]._newCameraCard) {
            // 分割FW配信処理中か判定するバインディングデータ
            val isShowSplitFWDownloadInfo = model.isShowSplitFWDownloadInfo.collectAsState()

            // 分割FW転送処理中か判定するバインディングデータ
            val isShowSplitFWTransferInfo = model.isShowSplitFWTransferInfo.collectAsState()

            // When Utils.isDebugMode() is true, split firmware download progress takes precedence
            // over transfer progress. Both draw the dots in a 0.6-weight centre column between
            // 1.2-weight side boxes, with the progress text in the right box.
            if((Utils.isDebugMode()) && (isShowSplitFWDownloadInfo.value)) {

                val splitFWDownloadModelName = model.splitFWDownloadModelName.collectAsState().value
                val splitFWDownloadCount = model.splitFWDownloadCount.collectAsState().value
                val splitFWTotalDownloadCount = model.splitFWTotalDownloadCount.collectAsState().value

                // Reads model name, count and total; for a model X with count 3 and total 10 the
                // text is [X : 3 / 10].
                val inprocFWMsg = String.format("[%s : %d / %d]",
                    splitFWDownloadModelName, splitFWDownloadCount, splitFWTotalDownloadCount)

                Row(modifier = Modifier
                        .height(60.dp)
                        .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                ){
                    // 左のボックス
                    Box(
                        modifier = Modifier
                            .weight(1.2f)
                    ){

                    }

                    // 中央のボックス
                    Column(
                        modifier = Modifier.weight(0.6f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CustomPager(itemList = cardItems,
                                    isCameraCard = true,
                                    currentIndex = mutableStateOf(state.currentPage),
                                    pagerState = state,
                                    onDotClick = model.onDotClick)
                    }

                    // 右のボックス
                    Box(modifier = Modifier
                        .padding(top = 8.dp)
                        .align(Alignment.CenterVertically)
                        .weight(1.2f)){

                        CustomText(text = inprocFWMsg,
                                    color = colorResource(id = R.color.common_green),
                                    fontSize = dpToSp(dimensionResource(id = R.dimen.page_control_font_size)))
                    }
                }
            }
            else if((Utils.isDebugMode()) && (isShowSplitFWTransferInfo.value)) {

                val splitFWTransferModelName : String = model.splitFWTransferModelName.collectAsState().value
                val splitFWTransferCount : Long = model.splitFWTransferCount.collectAsState().value
                val splitFWTotalTransferCount : Long = model.splitFWTotalTransferCount.collectAsState().value

                // Same layout as the download case with Send appended: count 2 of total 5 gives [X
                // : 2 / 5 Send]. The counts are Long, which %d formats.
                val inprocFWMsg = String.format("[%s : %d / %d Send]",
                    splitFWTransferModelName, splitFWTransferCount, splitFWTotalTransferCount)

                Row(modifier = Modifier
                    .height(60.dp)
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ){
                    // 左のボックス
                    Box(
                        modifier = Modifier
                            .weight(1.2f)
                    ){

                    }

                    // 中央のボックス
                    Column(
                        modifier = Modifier.weight(0.6f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CustomPager(itemList = cardItems,
                            isCameraCard = true,
                            currentIndex = mutableStateOf(state.currentPage),
                            pagerState = state,
                            onDotClick = model.onDotClick)
                    }

                    // 右のボックス
                    Box(modifier = Modifier
                        .padding(top = 8.dp)
                        .align(Alignment.CenterVertically)
                        .weight(1.2f)){

                        CustomText(text = inprocFWMsg,
                            color = colorResource(id = R.color.common_green),
                            fontSize = dpToSp(dimensionResource(id = R.dimen.page_control_font_size)))
                    }
                }
            }
            else {
                // Without debug progress, only the page dots are shown, centred in a 60 dp column.
                Column(modifier = Modifier
                        .height(60.dp)
                        .align(Alignment.CenterHorizontally),
                       verticalArrangement = Arrangement.Top,
                       horizontalAlignment = Alignment.Start) {
                    CustomPager(itemList = cardItems,
                                isCameraCard = true,
                                currentIndex = mutableStateOf(state.currentPage),
                                pagerState = state,
                                onDotClick = model.onDotClick)
                }
            }
        }
    }

    // This scope lives as long as the composable, so a scroll launched in it is not cancelled when
    // the effect below restarts.
    val coroutineScope = rememberCoroutineScope()

    // The effect restarts on each change of currentCardIndex and cancels a pending delay. After a
    // burst of index changes, only the last one scrolls the pager, one second after the changes
    // stop.
    LaunchedEffect(model.currentCardIndex){
        delay(1000L)
        coroutineScope.launch {
            connectCardAreaUpdate(state, model)
        }
    }

    // Emits the pager's current page whenever it changes, starting with the value at the moment
    // collection begins.
    val flow = snapshotFlow { state.currentPage }
    // Also keyed on the page, so collection restarts on each page change and the collector sees
    // the newest page at once.
    LaunchedEffect(state.currentPage) {
        flow.collect(connectCardAreaCollector(methodName, state, model))
    }

}

// Shows the connection and location sync status of one connected camera:
// the connection icon, its label, and, while connected, the location sync indicator.
@Composable
fun ColumnScope.ConnectionAndLocationSyncStatusDisplayArea(
    viewModel: AppMainViewModel,
    connectCameraInfoList: List<ConnectCameraInfo>,
    index: Int
) {

    // Declared on ColumnScope so the row can centre itself in the card's column. Shows the
    // Bluetooth icon and label, then, only while connected, a slash separator and the location
    // sync state.
    Row(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(top = dimensionResource(R.dimen.camera_control_connected_status_padding_top))
            .height(dimensionResource(R.dimen.camera_control_connected_status_area_height)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // BT status
        val colorId: Int
        val imageId: Int
        val stringId: Int
        // Connecting is checked before standby, so a connected camera always shows the connected
        // icon and colour; a camera that is neither connected nor on standby shows the searching
        // state.
        if (connectCameraInfoList[index].isConnecting) {
            imageId = R.drawable.icon_bluetooth_on
            colorId = R.color.icon_bluetooth_connected
            stringId = R.string._10_09T_001
        } else if (connectCameraInfoList[index].isStandbyState) {
            imageId = R.drawable.icon_bluetooth_off
            colorId = R.color.common_icon_black
            stringId = R.string._10_09X_001
            // black
        } else {
            imageId = R.drawable.icon_bluetooth_off
            colorId = R.color.icon_bluetooth_searching
            stringId = R.string._10_09S_001
        }

        Icon(
            painter = painterResource(id = imageId),
            contentDescription = "",
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.camera_control_connected_status_icon_top_padding))
                .size(dimensionResource(R.dimen.camera_control_connected_status_icon_size)),
            tint = colorResource(id = colorId)
        )

        Box(modifier = Modifier.height(dimensionResource(R.dimen.camera_control_connected_status_text_area)).align(Alignment.Top), contentAlignment = Alignment.TopStart) {
            // The label is dark only in the connected state; standby and searching both use the
            // grey text.
            CustomText(
                text = stringResource(id = stringId),
                color = if (connectCameraInfoList[index].isConnecting) colorResource(R.color.common_text_black4) else colorResource(
                    R.color.common_text_grey2),
                fontSize = dpToSp(dp = dimensionResource(R.dimen.camera_control_connected_status_font_size)),
                maxLines = 1
            )
        }

        // location info status
        if (connectCameraInfoList[index].isConnecting) {
            // Location sync shows as off if any of three things holds: the camera's sync setting
            // is Off, location permission is DontAllow, or the location function is disabled. Only
            // when none holds is the green pin shown.
            val (icon, iconColor, text) =
                if (connectCameraInfoList[index].locationSyncSetting == LocationSyncSettingValue.Off ||
                    viewModel.locationPermission.value == LocationPermission.DontAllow ||
                    !viewModel.isLocationFunctionEnabled.value) {
                    Triple(
                        R.drawable.icon_sync_location_off,
                        R.color.common_grey4,
                        R.string._10_09V_002
                    )
                } else {
                    Triple(
                        R.drawable.icon_pin,
                        R.color.common_green,
                        R.string._10_09T_002
                    )
                }
            Icon(
                painter = painterResource(R.drawable.ic_icon_slash),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.camera_control_separator_icon_start_padding),
                        top = dimensionResource(R.dimen.camera_control_connected_status_icon_top_padding),
                        end = dimensionResource(R.dimen.camera_control_separator_icon_end_padding))
                    .width(dimensionResource(R.dimen.camera_control_separator_icon_width))
                    .height(dimensionResource(R.dimen.camera_control_separator_icon_height)),
                tint = colorResource(id = R.color.common_text_grey)
            )
            Icon(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.camera_control_connected_status_icon_top_padding))
                    .size(dimensionResource(R.dimen.camera_control_location_sync_status_icon_size)),
                tint = colorResource(id = iconColor)
            )

            Box(modifier = Modifier.height(dimensionResource(R.dimen.camera_control_connected_status_text_area)).align(Alignment.Top), contentAlignment = Alignment.TopStart) {
                CustomText(
                    text = stringResource(id = text),
                    color = colorResource(
                        R.color.common_text_grey
                    ),
                    fontSize = dpToSp(dp = dimensionResource(R.dimen.camera_control_connected_status_font_size)),
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Fixed USB status row. It uses the same status-row dimension resources as
 * ConnectionAndLocationSyncStatusDisplayArea, so both kinds of card line up.
 */
@Composable
fun UsbConnectionStatusDisplayArea() {
    val usbIconTopPadding =
        dimensionResource(id = R.dimen.camera_control_connected_status_icon_top_padding)
    val usbIconSize = dimensionResource(id = R.dimen.camera_control_connected_status_icon_size)
    val connectedAreaHeight = dimensionResource(id = R.dimen.camera_control_connected_status_area_height)
    val connectedFontSize = dimensionResource(id = R.dimen.camera_control_connected_status_font_size)
    val connectedTextAreaHeight = dimensionResource(id = R.dimen.camera_control_connected_status_text_area)
    val connectConnectedAreaPadding = dimensionResource(id = R.dimen.camera_control_connected_status_padding_top)

    Row(
        modifier = Modifier
            .padding(top = connectConnectedAreaPadding)
            .height(connectedAreaHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_usb),
            contentDescription = "",
            modifier = Modifier
                .padding(top = usbIconTopPadding)
                .size(usbIconSize)
        )
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .height(connectedTextAreaHeight)
                .align(Alignment.Top),
        ) {
            CustomText(
                text = stringResource(id = R.string._10_09Y_002),
                color = colorResource(id = R.color.common_text_black4),
                fontSize = dpToSp(connectedFontSize),
                maxLines = 1,
            )
        }
    }
}

/**
 * Both wrappers forward to the view model; the USB button area calls them after its storage
 * permission check.
 */
fun hasPermission(viewModel: AppMainViewModel) = viewModel.hasPermission()

fun requestPermission(viewModel: AppMainViewModel) {
    viewModel.requestPermission()
}

/**
 * Builds the connect button on a USB camera card. The click runs UsbCameraConnectClickHandler for
 * this page, and the permission launcher passed to that handler resumes the USB open when the user
 * returns.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun UsbCameraConnectButtonArea(
    viewModel: AppMainViewModel,
    pageNumber: Int,
    pagerState: PagerState,
) {
    val functionButtonHeight =
        dimensionResource(id = R.dimen.camera_control_height_in_communicating_button)
    val buttonCornerRadius =
        dimensionResource(id = R.dimen.camera_control_button_corner_radius)
    val buttonTopPadding =
        dimensionResource(id = R.dimen.camera_control_communicating_button_top_padding)
    val usbCameraControlWidthFunctionButton =
        dimensionResource(id = R.dimen.usb_camera_control_function_button_width)

    // On return from the storage permission screen, continue opening the USB connection
    // if this page is still shown.
    val requestPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The return continues only when storage permission is granted and the user is still
            // on the page that asked. hasPermission then decides between opening the USB
            // connection and calling requestPermission.
            if (viewModel.checkStoragePermission() &&
                pagerState.currentPage == pageNumber) {
                if (hasPermission(viewModel)) {
                    viewModel.startUsbOpen()
                } else {
                    requestPermission(viewModel)
                }
            }
        }
    val baseModifier = Modifier.fillMaxWidth()
    CustomButtonElevationNull(
        onClick = {
            if (isValidFinishingApp) {
                // A click cancels a pending quit. After a first back press has set
                // isValidFinishingApp and shown the quit toast, pressing a button hides the toast
                // and clears the flag, so the next back press shows the toast again instead of
                // finishing.
                isShowToast.value = false
                isValidFinishingApp = false
            }
            MainApplication.debounceClicks {
                // The handler factory is called with the pager state, the page and the launcher,
                // and the function it returns is invoked at once inside the debounce.
                UsbCameraConnectClickHandler(pagerState, pageNumber, viewModel, requestPermissionLauncher)()
            }
        },
        modifier =
            (if(!viewModel.isPhoneUsed) {
                // On tablets the button has a fixed width and on phones it spans the full width;
                // the top padding and height are added in both cases.
                Modifier.width(usbCameraControlWidthFunctionButton)
             } else {
                 baseModifier
             })
                .padding(top = buttonTopPadding)
                .height(functionButtonHeight),
        elevation = null,
        shape = RoundedCornerShape(
            topStart = buttonCornerRadius,
            topEnd = buttonCornerRadius,
            bottomEnd = buttonCornerRadius,
            bottomStart = buttonCornerRadius
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
            contentColor = colorResource(id = R.color.common_white)
        ),
        // The icon-and-label content carries its own paddings.
        contentPadding = PaddingValues(0.dp)
    ) {
        CameraControlComposeLambda13()
    }

}

/**
 * Lays out a card's function buttons in one row of equal weights: full width on phones, fixed
 * width on tablets.
 */
@Composable
fun CameraControlFunctionButtonArea(viewModel: AppMainViewModel,
                                    index: Int,
                                    pagerState : PagerState){

    val modifier = if (viewModel.isPhoneUsed) {
        Modifier
            .fillMaxWidth()
            .padding(
                top = dimensionResource(id = R.dimen.camera_control_function_button_padding_top)
            )
            .height(dimensionResource(id = R.dimen.camera_control_function_button_height))
    } else {
        Modifier
            .width(dimensionResource(id = R.dimen.camera_control_function_button_width))
            .padding(
                top = dimensionResource(id = R.dimen.camera_control_function_button_padding_top)
            )
            .height(dimensionResource(id = R.dimen.camera_control_function_button_height))
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The activity record button is dropped while the Activity menu entry is hidden; every
        // other button type is always shown.
        viewModel.cardButton.forEach { function ->
            if (function.type != CardSubFunctionType.ActivityRecord || viewModel.menuItems[AppMainViewModel.MenuIndex.Activity.value].isShow.value) {
                CustomButtonElevationNull(
                    onClick = {
                        if (isValidFinishingApp) {
                            // Clears a pending quit in the same way as the USB connect button.
                            isShowToast.value = false
                            isValidFinishingApp = false
                        }
                        MainApplication.debounceClicks { onFunctionButtonClick(pagerState, index, function, viewModel) }
                   },
                    modifier = Modifier
                        .weight(1.0f)
                        .padding(
                            start = function.paddingStart,
                            end = function.paddingEnd
                        )
                        .onGloballyPositioned { coordinates ->
                            // The activity record button on the current page reports its bounds for the tooltip
                            if (index == pagerState.currentPage) {
                                // Only the current page reports bounds, because neighbouring pages
                                // also compose this button. The position is in root coordinates so
                                // that the tooltip overlay can use it.
                                if (function.type == CardSubFunctionType.ActivityRecord) {
                                    viewModel.setActivityRecordTooltipArea(
                                        coordinates.positionInRoot(),
                                        coordinates.size
                                    )
                                }
                            }
                            LogUtil.log("", "", "[${Exception().stackTrace[0].lineNumber}]: ")
                        }
                    , shape = MaterialTheme.shapes.large
                    , colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.color_common_clear),
                        contentColor = colorResource(id = R.color.common_white)
                    )
                    , contentPadding = PaddingValues(0.dp)
                ) {

                    Column(
                        modifier = Modifier.align(Alignment.Top),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Image(
                            painter = painterResource(id = function.iconId),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .size(
                                    dimensionResource(id = R.dimen.camera_control_function_button_image_size)
                                ),
                            colorFilter = null
                        )
                        CustomText(
                            text = stringResource(id = function.nameId),
                            modifier = Modifier
                                .padding(
                                    top = dimensionResource(id = R.dimen.camera_control_function_button_text_top_padding)
                                )
                                .size(
                                    width = dimensionResource(id = R.dimen.camera_control_function_button_font_width),
                                    height = dimensionResource(id = R.dimen.camera_control_function_button_font_height)
                                ),
                            color = colorResource(id = R.color.common_text_black2),
                            fontSize = dpToSp(dp = dimensionResource(id = R.dimen.camera_control_function_button_font_size)),
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * A click on a page other than the current one, such as mid-swipe, is only logged. A click on the
 * current page runs function.event.
 */
private fun onFunctionButtonClick(pagerState : PagerState, index : Int, function: CardSubFunction, viewModel : AppMainViewModel) {
    if (pagerState.currentPage == index) {
        function.event(viewModel)
    } else {
        LogUtil.log("", "", "[${Exception().stackTrace[0].lineNumber}]: ")
    }
}

// Draws the secure-connect notice area: its status texts and the action button.
@Composable
fun ColumnScope.CameraNeedSecureConnectArea(viewModel: AppMainViewModel, index: Int, pagerState: PagerState) {
    // The modifiers start with the phone layout; for tablets, side paddings and fixed widths are
    // appended afterwards.
    var buttonModifier = Modifier
        .padding(top = dimensionResource(id = R.dimen.camera_control_red_connected_padding))
        .height(dimensionResource(id = R.dimen.camera_control_red_connected_button_areasize))
        .align(Alignment.CenterHorizontally)
    var explanationTextModifier = Modifier
        .padding(top = dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_padding_top))
        .height(dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_areasize))
    var cautionTextModifier = Modifier
        .padding(top = dimensionResource(id = R.dimen.camera_control_red_connected_caution_text_padding_top))
        .height(dimensionResource(id = R.dimen.camera_control_red_connected_caution_text_areasize))

    if (!viewModel.isPhoneUsed) {
        // ----------------
        // Tablet
        // ----------------

        buttonModifier = buttonModifier
            .padding(start = dimensionResource(id = R.dimen.camera_control_red_connected_button_padding_side_36),
                     end = dimensionResource(id = R.dimen.camera_control_red_connected_button_padding_side_36))
            .width(dimensionResource(id = R.dimen.camera_control_red_connected_button_width))

        // As with the button above, the side padding comes before the width, so the fixed width
        // applies inside the padding and the element takes that width plus both paddings.
        explanationTextModifier = explanationTextModifier
            .padding(start = dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_padding_side_36),
                     end = dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_padding_side_36))
            .width(dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_width))

        // On tablets the caution text only gets a fixed width, with no side padding.
        cautionTextModifier = cautionTextModifier
            .width(dimensionResource(id = R.dimen.camera_control_red_connected_caution_text_width))
    }

    // Caution text.
    Row (
        modifier = cautionTextModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top) {
        CustomText(text = stringResource(id = R.string._10_09AF_001),
                   textAlign = TextAlign.Center,
                   fontSize = dpToSp(dimensionResource(R.dimen.camera_control_red_connected_status_font_size)),
                   fontWeight = FontWeight.Medium,
                   color = colorResource(id = R.color.common_text_red))
    }

    // Button.
    Box(modifier = buttonModifier) {
        // The button fills its box; its label is the Wi-Fi settings text.
        Button(
            modifier = Modifier.fillMaxSize(),
            onClick = {
                if (isValidFinishingApp) {
                    isShowToast.value = false
                    isValidFinishingApp = false
                }

                MainApplication.debounceClicks {
                    // Only sets the flag. TransitionWiFiSetting launches the Wi-Fi terminal
                    // function screen from it, and that screen's result callback clears it.
                    viewModel.isShowWifiSetting = true
                }
            },
            elevation = null,
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                       dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                       dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                       dimensionResource(id = R.dimen.camera_control_button_corner_radius)),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
                contentColor = colorResource(id = R.color.common_white)
            ),
            contentPadding = PaddingValues(0.dp),
            content = CameraControlComposeLambda12
        )
    }

    // Button caption.
    Row (
        modifier = explanationTextModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top) {
        // maxLines of Int.MAX_VALUE lets the caption wrap to as many lines as it needs.
        CustomText(text = stringResource(id = R.string._10_09AF_003),
                   textAlign = TextAlign.Center,
                   fontSize = dpToSp(dimensionResource(R.dimen.camera_control_red_connected_status_font_size)),
                   fontWeight = FontWeight(integerResource(id = R.integer.font_weight_regular)),
                   color = colorResource(id = R.color.common_text_black2),
                   maxLines = Int.MAX_VALUE)
    }
}

/**
 * Shows a drawable resource at the 20 dp Wi-Fi icon size, animated when it is a GIF. The loader is
 * built with the ImageDecoderDecoder component, and Size.ORIGINAL loads the image at its own size
 * before it is scaled to the icon.
 */
@Composable
fun SetGIFImage(modifier: Modifier = Modifier, gifImage: Int) {
    // ImageDecoderDecoder lets Coil play animated GIFs
    val imageLoader = ImageLoader.Builder(MainApplication.context)
        .components {
            add(ImageDecoderDecoder.Factory())
        }
        .build()
    Image(
        rememberAsyncImagePainter(
            ImageRequest.Builder(MainApplication.context)
                .data(gifImage)
                .size(Size.ORIGINAL)
                .build(), imageLoader
        ), null, modifier = modifier.size(dimensionResource(id = R.dimen.camera_wifi_icon_size_20))
    )
}
/**
 * Delegates to isFunctionEnableNoScan, which returns true.
 */
fun isFunctionEnable(): Boolean {
    return isFunctionEnableNoScan()
}
@Composable
fun TransitionPairing(
    viewModel: AppMainViewModel,
    translatePairingActivity: PairingActivityWithResult,
) {
    val context = LocalContext.current
    // Keyed on the flag, so the effect also runs when the flag goes false, and then does nothing.
    // The pairing result callback clears the flag, which lets the next true value launch the
    // screen again.
    LaunchedEffect(viewModel.isShowPairing) {
        if (viewModel.isShowPairing) {
            translatePairingActivity.launch(context)
        }
    }
}
@Composable
fun rememberPairingActivityResult(
    viewModel: AppMainViewModel,
    context: Context
): PairingActivityWithResult {
    // The function type and pairing flag are reset first on return, so TransitionPairing can fire
    // again on the next request.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.functionType = CameraControlFunctionType.None
        viewModel.isShowPairing = false
        var needsToast = false
        var shouldShowConfiguration = false
        // Both extras default to false and stay false when the screen returned no data.
        it.data?.let { data ->
            needsToast =
                data.getBooleanExtra(PairingResultKey.NeedsToast.value, false)
            shouldShowConfiguration =
                data.getBooleanExtra(ConnectFailedResultKey.ShouldShowConfiguration.value, false)
        }
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)
        // handlePairingResult runs as a suspend call in a new main-thread scope, dispatched after
        // this callback has returned.
        CoroutineScope(Dispatchers.Main).launch {
            handlePairingResult(needsToast, viewModel, context, shouldShowConfiguration)
        }
    }
    // The wrapper is rebuilt only when the launcher instance changes.
    return remember(launcher) { PairingActivityWithResult(launcher) }
}
@Composable
fun TransitionEquipmentDetail(viewModel: AppMainViewModel) {
    // No activity is launched for the vital screen: each time isShowVital becomes true, the tap is
    // logged and transitionEquipment(true) is called.
    LaunchedEffect(viewModel.isShowVital) {
        if (viewModel.isShowVital) {
            viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.VitalTransaction)
            viewModel.transitionEquipment(true)
        }
    }
}
@Composable
fun TransitionCameraSetting(
    viewModel: AppMainViewModel,
    translateCameraSettingActivity: CameraSettingActivityWithResult
) {
    val context = LocalContext.current
    // Keyed on the origin value of isShowCameraSetting, which the result callback clears with
    // set(false).
    LaunchedEffect(viewModel.isShowCameraSetting.origin) {
        if (viewModel.isShowCameraSetting.origin) {
            translateCameraSettingActivity.launch(context, viewModel)
        }
    }
}
/**
 * Click actions exposed as function-typed values that point at handler objects, so callers invoke
 * them like functions, for example didPushCameraSettings(viewModel) in the balloon tap.
 */
val didPushAddCamera: (AppMainViewModel, Boolean) -> Unit = DidPushAddCameraAction
val didPushVital: (AppMainViewModel) -> Unit = DidPushVitalHandler
val didPushCameraSettings: (AppMainViewModel) -> Unit = DidPushCameraSettingsHandler

val didPushCameraConnect: (AppMainViewModel, CameraControlFunctionType) -> Unit = DidPushCameraConnectHandler

/**
 * Setting Activity transition for each screen.
 */
@Composable
fun rememberCameraSettingActivityResult(viewModel: AppMainViewModel): CameraSettingActivityWithResult {
    // Logging start.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
    // The steps run in a fixed order: the power-off decision, the deletion toast, the flag reset,
    // then either a system error, which ends the callback early, or an optional move to the
    // Setting tab, and finally screen logging.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { // Called when you return to your screen.
        // Check whether the entry for the connection target camera was deleted.
        val intentCameraID = it.data?.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value)
        // A missing camera ID also leads to power-off; only an ID whose registered entry can no
        // longer be found skips it.
        if (intentCameraID == null || BTEntryCameraRepository.getBtCameraFromCameraID(intentCameraID) != null) {
            // Power off the camera unless its entry was deleted.
            viewModel.cameraPowerOff()
        }

        // Show a toast.
        val entryName = it.data?.getStringExtra(IntentKeyCameraControl.CAMERA_NAME.value)
        // A returned camera name is filled into the deletion toast text and logged as that toast's
        // screen.
        entryName?.let { text ->
            // Logging screen status.
            viewModel.loggingScreenToast(ScreenKind.CameraConnectEntranceDeletedEntryCameraToast)
            // Show a toast.
            toastMessage = Utils.formatCustom(
                MainApplication.context.getString(R.string._10_09D_T_002),
                text
            )
            isShowToast.value = true
        }

        // Reset the processing target to non-processing.
        viewModel.isShowCameraSetting.set(false)
        // The flags are cleared before the error check, so they are reset even when the callback
        // returns early.
        viewModel.functionType = CameraControlFunctionType.None

        // Handle a system error or a transition request returned by the setting screen.
        it.data?.let { intent ->
            val systemError =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and later use the typed getParcelableExtra. Older versions cast the
                    // untyped result, which gives null when the extra is missing or of another
                    // type.
                    intent.getParcelableExtra(
                        "SystemError",
                        SystemError::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>("SystemError") as? SystemError
                }

            // System error.
            if (systemError != null) {
                LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: show system error", logLevel = LogUtil.LogLevel.ERROR)

                // System error display.
                viewModel.showSystemError(
                    errorCode = systemError.errorCode,
                    errorDetail = systemError.errorDetail
                )
                // Stop here because an error was shown.
                return@rememberLauncherForActivityResult
            }

            // Transition to the Setting screen when requested.
            val isTransitionConfiguration = intent.getBooleanExtra("IS_TRANSITION_CONFIGURATION", false)
            if (isTransitionConfiguration) {
                LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: transition Configuration")
                viewModel.setSelectIndex(AppMainViewModel.MenuIndex.Setting.value)
                Timber.d(CurrentComposeType.Setting.route)
                // popUpTo the graph's start destination removes the screens above it, and
                // launchSingleTop avoids stacking a second Setting entry.
                viewModel.navController.navigate(CurrentComposeType.Setting.route) {
                    popUpTo(viewModel.navController.graph.startDestinationId)
                    launchSingleTop = true
                }
            }
        }

        // Logging screen status.
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)

        // Logging end.
        LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }
    return remember(launcher) { CameraSettingActivityWithResult(launcher=launcher) }
}

@Composable
fun TransitionConfirmNormalBoot(
    viewModel: AppMainViewModel,
    translateConfirmNormalBootActivity: ConfirmNormalBootActivityWithResult
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShowConfirmNormalBoot) {
        // Launch the activity when requested.
        if (viewModel.isShowConfirmNormalBoot) {
            translateConfirmNormalBootActivity.launch(context=context)
        }
    }
}

/**
 * On return, the flags are cleared and the screen is logged before the camera is either woken or
 * powered off.
 */
@Composable
fun rememberConfirmNormalBootActivityResult(viewModel: AppMainViewModel): ConfirmNormalBootActivityWithResult {
    // Logging start.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { // Called when you return to your screen.
        // A missing result or WAKE_UP extra counts as false, which leads to cameraPowerOff.
        val isWake = it.data?.getBooleanExtra("WAKE_UP", false) ?: false

        viewModel.isShowConfirmNormalBoot = false
        viewModel.functionType = CameraControlFunctionType.None

        // Logging screen status.
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)

        // Logging end.
        LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
        if (isWake) viewModel.doWakeup() else viewModel.cameraPowerOff()
    }
    return remember(launcher) { ConfirmNormalBootActivityWithResult(launcher=launcher) }
}

@Composable
fun TransitionWiFiSetting(
    viewModel: AppMainViewModel,
    translateTerminalFunctionActivity: TerminalFunctionActivityWithResult
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShowWifiSetting) {
        // Launch the activity when requested.
        if (viewModel.isShowWifiSetting) {
            // Opens the terminal function screen for the Wi-Fi function.
            translateTerminalFunctionActivity.launch(context=context, terminalFunctionType=TerminalFunctionType.Wifi)
        }
    }
}

/**
 * Same pattern as the handlers above, for backup/restore and for log transfer.
 */
val didPushBackupRestore: (AppMainViewModel) -> Unit = DidPushBackupRestoreHandler

val didPushFuncLogTransfer: (AppMainViewModel) -> Unit = DidPushFuncLogTransferHandler

/**
 * Handles the return from the terminal function screen. Only RESULT_OK with data is examined
 * further; any other result just clears isShowWifiSetting.
 */
@Composable
fun rememberTerminalFunctionActivityResult(viewModel: AppMainViewModel): TerminalFunctionActivityWithResult {
  val szSrcTag = ""
  val fun_name = Utils.getMethodName(object {}.javaClass.enclosingMethod)

  // [START]
  LogUtil.log(szSrcTag, fun_name, "[${Exception().stackTrace[0].lineNumber}]: [START]")
  val szLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
    // Cleared for every result, so the keyed effect can launch again when the flag is next set.
    viewModel.isShowWifiSetting = false
    // XApp表示に戻ってきた
    if (it.resultCode == Activity.RESULT_OK) {

      // A successful result without data ends the callback after the flag reset.
      val intent = it.data ?: return@rememberLauncherForActivityResult

      // IsPushedback false means the flow continues: the WLAN auto-image import goes to its own
      // camera-connect entry and returns without screen logging, and any other function sets
      // isShowCameraConnect for TransitionWiFiConnect. IsPushedback true ends the function by
      // resetting functionType.
      if (!intent.getBooleanExtra(TerminalFunctionActivateActivityReturnKey.IsPushedback.value, false)) {
        if (viewModel.functionType == CameraControlFunctionType.WlanConnectAutoImageImport) {
          viewModel.showCameraConnectForWlanAutoImageImport()
          return@rememberLauncherForActivityResult
        } else {
          viewModel.isShowCameraConnect = true
        }
      }
      else {
        viewModel.functionType = CameraControlFunctionType.None
      }

      viewModel.loggingScreenEvent(viewModel.currentCardIndex)
    }
  }
  LogUtil.log(szSrcTag, fun_name, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
  return remember(szLauncher) { TerminalFunctionActivityWithResult(launcher = szLauncher) }
}

@Composable
fun TransitionWiFiConnect(
  viewModel: AppMainViewModel,
  translateCameraConnectActivity: CameraConnectActivityWithResult
) {
  val context = LocalContext.current
  LaunchedEffect(viewModel.isShowCameraConnect) {
    if (viewModel.isShowCameraConnect) {
      // Bluetooth scanning is stopped before the connect screen opens and restarted as the first
      // step of its result callback.
      viewModel.stopBluetoothScan()
      translateCameraConnectActivity.launch(context = context, viewModel = viewModel)
    }
  }
}

/**
 * Handles the return from the camera connect screen; scanning restarts and functionType resets for
 * every result code.
 */
@Composable
fun rememberCameraConnectActivityResult(viewModel: AppMainViewModel): CameraConnectActivityWithResult {
  val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
    LogUtil.log("CameraControlCompose", "rememberCameraConnectActivityResult", "---------->")

    viewModel.startBluetoothScan()

    // The function type is captured before it is reset to None, so the result handling and the
    // auto-image cleanup below still know which function opened the screen.
    val isPushedAutoImageTransfer = viewModel.functionType

    viewModel.functionType = CameraControlFunctionType.None

    if (it.resultCode == Activity.RESULT_OK) {
      val intent = it.data
      // RESULT_OK without data only clears isShowCameraConnect.
      if (intent == null) {
        viewModel.isShowCameraConnect = false
        return@rememberLauncherForActivityResult
      }

      val bShouldShowConfiguration = intent.getBooleanExtra(ConnectFailedResultKey.ShouldShowConfiguration.value, false)
      val receivedCameraDateTimeCount = intent.getIntExtra("RECEIVED_COUNT", 0)
      val cameraName = intent.getStringExtra("CAMERA_NAME").toString()
      // SDK 33 is TIRAMISU; below it the untyped getParcelableExtra is cast, which yields null for
      // a missing or differently typed extra.
      val errorCode : SystemError? = if ( Build.VERSION.SDK_INT >= 33 ) {
        intent.getParcelableExtra("SystemError", SystemError::class.java)
      } else {
        intent.getParcelableExtra("SystemError") as? SystemError
      }
      val isAutoImageExists = intent.getBooleanExtra("IS_EXISTS_AUTOIMAGE", false)
      viewModel.isExistsAutoImage = isAutoImageExists
      val isRequestedWakeup = intent.getBooleanExtra(CameraConnectResultKey.IsRequestedWakeup.value, false)
      // handleCameraConnectResult is dispatched to the main thread after this callback ends, so it
      // runs after the auto-image toast and after isShowCameraConnect is cleared below.
      CoroutineScope(Dispatchers.Main).launch {
        handleCameraConnectResult(
          systemError = errorCode,
          viewModel = viewModel,
          settingIntent = bShouldShowConfiguration,
          oldFunctionType = isPushedAutoImageTransfer,
          bRequestedWakeup = isRequestedWakeup,
        )
      }
      // Any nonzero count runs resultAutoImageReceive, which shows a toast only for positive
      // counts.
      if (receivedCameraDateTimeCount != 0) {
        resultAutoImageReceive(viewModel = viewModel, context = MainApplication.context, cameraName = cameraName, receivedCount = receivedCameraDateTimeCount)
      }

      //自動画像取り込み
      if (isPushedAutoImageTransfer == CameraControlFunctionType.WlanConnectAutoImageImport) {
        // When the screen was opened for WLAN auto-image import, its push and opened flags are
        // reset.
        viewModel.isShowPushAutoTransfer = false
        viewModel.isOpenedAutoImageTransfer = false
      }
    }
    // Cleared for every result code, so TransitionWiFiConnect can launch again.
    viewModel.isShowCameraConnect = false
  }
  return remember(launcher) { CameraConnectActivityWithResult(launcher = launcher) }
}

@Composable
fun TransitionBackupRestore(
  viewModel: AppMainViewModel,
  translateBackupRestoreActivity: BackupRestoreActivityWithResult
) {
  val context = LocalContext.current

  // Launches backup/restore each time isShowBackupRestore becomes true.
  LaunchedEffect(viewModel.isShowBackupRestore) {
    if (viewModel.isShowBackupRestore) {
      translateBackupRestoreActivity.launch(context = context, viewModel = viewModel)
    }
  }
}

@Composable
fun rememberBackupRestoreActivityResult(viewModel: AppMainViewModel, context: Context): BackupRestoreActivityWithResult {
  val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
    // The camera is powered off and the flags are reset before the whole ActivityResult is handed
    // to handleBackupRestoreResult on the main thread.
    viewModel.cameraPowerOff()
    viewModel.isShowBackupRestore = false
    viewModel.functionType = CameraControlFunctionType.None

    CoroutineScope(Dispatchers.Main).launch {
      handleBackupRestoreResult(
        result = it,
        viewModel = viewModel,
        context = context,
      )
    }
  }
  return remember(launcher) { BackupRestoreActivityWithResult(launcher = launcher) }
}

val didPushRemoteRelease: (AppMainViewModel) -> Unit = DidPushRemoteReleaseHandler

@Composable
fun TransitionAutoImageReceive(
    viewModel: AppMainViewModel,
    translateAutoImageReceiveActivity: AutoImageReceiveActivityWithResult
) {
    val context = LocalContext.current

    // Launches the auto image receive screen each time isShowAutoImageReceive becomes true.
    LaunchedEffect(viewModel.isShowAutoImageReceive) {
        if (viewModel.isShowAutoImageReceive) {
            LogUtil.log("CameraControlCompose", "TransitionAutoImageReceive", "launch call")
            translateAutoImageReceiveActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberAutoImageReceiveActivityResult(viewModel: AppMainViewModel): AutoImageReceiveActivityWithResult {
    // The log tag is the simple class name of the composition's context object.
    val tag = LocalContext.current.javaClass.simpleName
    val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    val context = LocalContext.current

    val resultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        LogUtil.log(
            tag,
            funName,
            "[" + Exception().stackTrace[0].lineNumber + "]"
        )
        // These resets run for every result, with or without data: scan restart, function type,
        // the launch and show flags, and connectCameraClear.
        viewModel.startBluetoothScan()
        viewModel.functionType = CameraControlFunctionType.None
        viewModel.isCallAutoImageReceiveLaunch = false
        viewModel.isShowAutoImageReceive = false
        viewModel.connectCameraClear()
        viewModel.let { model ->
            it.data?.let { intent ->
                val cameraName = intent.getStringExtra("CAMERA_NAME").toString()
                val receivedCount = intent.getIntExtra("RECEIVED_COUNT", 0)
                val isSystemError = intent.getBooleanExtra("IS_SYSTEM_ERROR", false)

                model.isOpenedAutoImageTransfer = false
                model.isShowPushAutoTransfer = false
                model.isExistsAutoImage = intent.getBooleanExtra("IS_EXISTS_AUTOIMAGE", false)

                // Without a system error, the received count feeds the toast and the screen is
                // logged; with one, only updateSystemError is called.
                if (isSystemError == false) {
                    resultAutoImageReceive(model, context, cameraName, receivedCount)
                    model.loggingScreenEvent(model.currentCardIndex)
                } else {
                    // システムエラーのを受け取るの処理
                    model.updateSystemError()
                }
            }
        }
    }

    return remember(resultLauncher) {
        AutoImageReceiveActivityWithResult(resultLauncher)
    }
}

/**
 * Marks the auto image callback as run, clears the camera connect, auto-image tooltip and push
 * flags, and shows a toast for a positive count.
 */
private fun resultAutoImageReceive(
    viewModel: AppMainViewModel,
    context: Context,
    cameraName: String,
    receivedCount: Int
) {
    LogUtil.log(
        "CameraControlCompose",
        "resultAutoImageReceive",
        "----->"
    )
    viewModel.isRunAutoImageRecvCallback = true
    viewModel.isShowCameraConnect = false
    viewModel.isShowAutoImageToolTip = false
    viewModel.isShowPushAutoTransfer = false

    if (receivedCount > 0) {
        // One image uses the singular text with only the camera name; 4 images use the plural text
        // with the name and 4. A count of 0 or less shows nothing.
        val message = if (receivedCount == 1) {
            Utils.stringFormatCustom(
                context.getString(R.string._10_09Q_T_002),
                cameraName
            )
        } else {
            Utils.stringFormatCustom(
                context.getString(R.string._10_09Q_T_001),
                cameraName,
                receivedCount
            )
        }
        toastMessage = message
        // The toast is logged under the access-point-connected screen before it is shown.
        viewModel.loggingScreenToast(
            ScreenKind.CameraConnectEntranceApConnected,
            ScreenKind.CameraConnectEntranceCompleteAutoTransferToast
        )
        isShowToast.value = true
    }

    LogUtil.log(
        "CameraControlCompose",
        "resultAutoImageReceive",
        "<-----"
    )
}

/**
 * Launches the remote release screen when isShowRemoteRelease becomes true; the start log line is
 * written on every composition.
 */
@Composable
fun TransitionRemoteRelease(
    viewModel: AppMainViewModel,
    translateRemoteReleaseActivity: RemoteReleaseActivityWithResult
) {
    val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", funName, "[" + (Exception().stackTrace[0].lineNumber) + "]: [START]")
    val context = LocalContext.current

    LaunchedEffect(viewModel.isShowRemoteRelease) {
        if (viewModel.isShowRemoteRelease) {
            translateRemoteReleaseActivity.launch(context, viewModel)
        }
    }
}

/**
 * Whatever the result code, the callback clears the remote release flag and the function type and
 * logs the screen.
 */
@Composable
fun rememberRemoteReleaseActivityResult(viewModel: AppMainViewModel): RemoteReleaseActivityWithResult {
    val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", funName, "[" + (Exception().stackTrace[0].lineNumber) + "]: [START]")

    val resultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.let { model ->
            model.isShowRemoteRelease = false
            model.functionType = CameraControlFunctionType.None
            model.loggingScreenEvent(viewModel.currentCardIndex)
        }
        LogUtil.log("", funName, "[" + (Exception().stackTrace[0].lineNumber) + "]: [ END ]")
    }

    return remember(resultLauncher) {
        RemoteReleaseActivityWithResult(resultLauncher)
    }
}

/**
 * Composes the screen shown while a device function must be enabled. The Bluetooth and location
 * requests are evaluated first, then the header and a platform TerminalFunctionActivationView fill
 * the screen.
 */
@Composable
fun TerminalFunctionActivation(
    activity: AppMainActivity,
    viewModel: AppMainViewModel,
    scaffoldState: ScaffoldState
) {

    RequestBluetoothTerminalFunction(
        viewModel,
        rememberRequestBluetoothTerminalFunctionResult(viewModel)
    )
    RequestLocationTerminalFunction(
        viewModel,
        rememberRequestLocationTerminalFunctionResult(viewModel)
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ConnectionHeader(viewModel)
            // update runs after creation and on recomposition. It passes the disabled function and
            // the first-display flag to the view and then clears the flag, so only the first
            // update sees true.
            AndroidView(
                factory = { context ->
                    TerminalFunctionActivationView(context).apply {
                        // The factory runs once per view instance, so the listener is set a single
                        // time.
                        listener = viewModel
                    }
                },
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                update = {
                    it.displayDisableFunction(
                        viewModel.disableTerminalFunction,
                        viewModel.isFirstDisplayTerminalFunctionActivation
                    )
                    viewModel.isFirstDisplayTerminalFunctionActivation = false
                }
            )
        }
    }

    if(viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value){
        ShowSnackbar(scaffoldState)
    }

    BackHandler(enabled = true){
        navigationBackKey(activity, viewModel)
    }
}

@Composable
fun RequestBluetoothTerminalFunction(
    viewModel: AppMainViewModel,
    requestTerminalFunctionResult: RequestBluetoothTerminalFunctionResult
) {

    // Launches only when a Bluetooth request is needed and Bluetooth is the disabled function. The
    // launch is in the composable body, so it happens on each composition in which both checks
    // pass.
    if (!viewModel.needsBluetoothFunctionRequest) {
        return
    }
    if (viewModel.disableTerminalFunction != TerminalFunctionType.Bluetooth) {
        return
    }

    requestTerminalFunctionResult.launch(viewModel)
}

// Back-key handling on the camera control screen, the in-app review prompt and its
// eligibility check, and a few small helpers used by those parts.

/** When the BackKey is pressed */
private fun navigationBackKey(activity: AppMainActivity, viewModel: AppMainViewModel) {
    // Note: Operation of force update modal.
    if (UiUtils.isShowForceUpdateModal()) {
        // Black button operation.
        viewModel.onBtnBlack("")
        // Cancel finish app.
        isValidFinishingApp = false
        // An open force update modal takes the back press as its black button. Otherwise, when a
        // custom modal is shown, the update-app dialog takes the press as Cancel and any other
        // modal as its black button. Each of these cases clears a pending quit and stops here;
        // with no modal, handling falls through.
        return
    }
    else if (!isShowCustomModal.value) {}
    else if (firebaseScreenAndTapEventPairForModal.first == ScreenKind.CameraConnectUpdateAppDialog) {
        // Modal:[Cancel] button operation.
        viewModel.onBtnWhiteCancel("")
        // Cancel finish app.
        isValidFinishingApp = false
        return
    }
    else {
        // Black button operation.
        viewModel.onBtnBlack("")
        // Cancel finish app.
        isValidFinishingApp = false
        return
    }

    // During wait.
    if (WaitFunctionStatus.Waiting == viewModel.waitStatus.value) {
        // [Cancel] operation when during waiting.
        CoroutineScope(Dispatchers.Default).launch {
            // A running wait is cancelled from a background coroutine, and the press ends here.
            viewModel.setWaitStatusWhenWaiting(WaitFunctionStatus.Cancel)
        }
        return
    }
    else if (viewModel.isIndicatorViewShow) {}
    else if (isShowToast.value && !isValidFinishingApp) {}
    else {

        // Reached only when no indicator is shown and no other toast is up, since a toast shown
        // while no quit is pending swallows the press. The first press shows the quit toast and
        // arms isValidFinishingApp. A second press while armed logs the navigation, hides the
        // toast and finishes the activity, and any button click in between disarms it.
        val currentPhaseId = AnalyticsDataCollector.getCurrentScreenID()
        if (isValidFinishingApp) {
            // Phase(callback).
            AnalyticsDataCollector.operationSystemNavigation(currentPhaseId)

            // Note: The message is cleared.
            isShowToast.value = false
            // Cancel finish app.
            isValidFinishingApp = false
            // Actually close app
            activity.finish()
        }
        else {
            // Quit-app message.
            val messageBase = MainApplication.context.getString(R.string._Glossary_036)
            // The quit text is built by formatting one glossary string with another.
            val message = Utils.formatCustom(
                messageBase,
                MainApplication.context.getString(R.string._Glossary_006)
            )

            // Display toast.
            toastMessage = message
            // Show the message.
            isShowToast.value = true

            // Message phase. (Quit app.)
            AnalyticsDataCollector.displayToast(currentPhaseId, ScreenKind.ToastQuitApp.id)

            // Start finish.
            isValidFinishingApp = true
            return
        }
    }
}

/** Whether the no-scan function is enabled. */
private fun isFunctionEnableNoScan():Boolean {
    // Returns true unconditionally.
    return true
}

/** Show AppReview. */
private fun showAppReview(activity: Activity, viewModel: AppMainViewModel) {

    val methodName =Utils.getMethodName(object{}.javaClass.enclosingMethod)
    LogUtil.log("",methodName,"["+Exception().stackTrace[0].lineNumber+"]")

    // Enable debug mode.
    val terminalName = AppSettingRepository.appSettingInfoRepository.terminalName
    // Either of two terminal-name prefixes turns on the debug text in FunctionConnect; the review
    // request runs for every terminal name.
    if (terminalName.startsWith("dev_ffdbg")) {
        // Debug mode is on.
        viewModel.isShowDebugText = true
    }
    else if (terminalName.startsWith(PhotoGateUtil.FFDBG_PHONE_NAME)) {
        // Debug mode is on.
        viewModel.isShowDebugText = true
    }

    // In-App Review
    val manager = ReviewManagerFactory.create(MainApplication.context)
    // requestReviewFlow and launchReviewFlow are asynchronous tasks, and launching needs the
    // ReviewInfo from a successful request.
    val request = manager.requestReviewFlow()

    // Listen for completion using addOnCompleteListener
    request.addOnCompleteListener { task ->

        if (task.isSuccessful) {
            // Success: Launch the review flow
            val reviewInfo = task.result

            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { _ ->
                // Note: The flow has finished. The API does not indicate whether the user
                // reviewed or not, or even whether the review dialog was shown.
                // Thus, no matter the result, continue your app flow.

                // Set AppReview displayed.
                setAppReviewDisplayed()
            }
        } else {
            // Failure: log or handle error
            LogUtil.log("",methodName,"requestReviewFlow task is error.")
        }
    }
}

/** Set value when AppReview is displayed. */
private fun setAppReviewDisplayed() {
    // Records the display: sets bReview, stores the current app version, assigns the info back and
    // persists it with updateAppReviewInfo.
    LogUtil.log("CameraControlCompose","setAppReviewDisplayed","----->.")

    // Read.
    val appReviewInfo = AppReviewRepository.appReviewInfo

    // Set value.
    appReviewInfo.bReview = true

    val appVersion = AppSettingRepository.appSettingInfoRepository.appVersion
    appReviewInfo.appVersionWhenDisplayedAppReview = appVersion

    // Save.
    AppReviewRepository.appReviewInfo = appReviewInfo
    AppReviewRepository.updateAppReviewInfo()
    LogUtil.log("CameraControlCompose","setAppReviewDisplayed","<-----.")
}

/** Returns the date shifted by the given number of days. */
private fun getDateSpecifiedDecrement(date: Date, additionalDay: Int): Date {
    // Adds the day count through Calendar, so a negative count moves back and month and year
    // boundaries roll over; with -1, the first day of a month becomes the last day of the previous
    // month.
    val calendar: Calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.add(Calendar.DATE, additionalDay)
    return calendar.getTime()
}

/** Conditions for displaying AppReview. */
private fun checkAppReviewDisplayCondition(): Boolean {

    // All four conditions must hold: transfers on at least 5 days, the last Wi-Fi connection
    // failure before the time 24 hours ago, at least 3 successful transfers, and either no review
    // shown yet or a positive appVersionStringCheck of the current version against the stored one.
    // For example, 5 days, a failure 2 days ago, 3 successes and bReview false give true, while 4
    // days give false.
    val reviewData = AppReviewRepository.appReviewInfo
    // The current time minus one day, with the time of day kept.
    val oneDaysAgoDate = getDateSpecifiedDecrement(Date(), -1)
    val appVersion = AppSettingRepository.appSettingInfoRepository.appVersion
    // Image transfer is attempted on 5 or more different days.
    if(reviewData.imageTransferDateCount >= 5) {
        // Image transfer failure(Wi-Fi connection error) has not occurred within the past 24 hours.
        if (reviewData.wifiConnectionFailedDate.before(oneDaysAgoDate)) {
            // Image transfer has been completed successfully three or more times.
            if (reviewData.imageTransferSuccessCount >= 3) {

                // The AppReview display flag is off,or the app version number at the time of AppReview display is older than the latest one.
                var appVersionIsDifferent = false

                if (!reviewData.bReview) {
                    appVersionIsDifferent = true
                }
                else if (Utils.appVersionStringCheck(appVersion, reviewData.appVersionWhenDisplayedAppReview) > 0) {
                    appVersionIsDifferent = true
                }

                // On a match, the rating analytics event is sent only while sendAppReviewEvent is
                // still false; the function still returns true on each later call that matches.
                if (appVersionIsDifferent) {
                    // Conditions Match:
                    LogUtil.log("CameraControlCompose","checkAppReviewDisplayCondition","Conditions Match.")

                    // Once.
                    if (!AppReviewRepository.sendAppReviewEvent) {
                        // Update:Once.
                        AppReviewRepository.sendAppReviewEvent = true
                        // App Rating(Display).
                        AnalyticsDataCollector.displayAppRating()
                    }

                    return true
                }
            }
        }
    }

    return false
}

/** Convert from State data. */
private fun readCameraConnectStatus(cameraConnectStatus: State<CameraConnectStatus>): CameraConnectStatus {
    // Returns the State's current value.
    return cameraConnectStatus.value
}
