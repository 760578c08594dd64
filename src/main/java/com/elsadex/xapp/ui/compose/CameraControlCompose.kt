package com.elsadex.xapp.ui.compose

import android.widget.ProgressBar
import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.SystemErrorView
import com.google.accompanist.pager.rememberPagerState

private val didPushAddCamera: (AppMainViewModel, Boolean) -> Unit = ::DidPushAddCamera
private val didPushVital: (AppMainViewModel) -> Unit = ::DidPushVital
private val didPushCameraSettings: (AppMainViewModel) -> Unit = ::DidPushCameraSettings
private val didPushCameraConnect: (AppMainViewModel, CameraControlFunctionType) -> Unit = ::DidPushCameraConnect
private val didPushBackupRestore: (AppMainViewModel) -> Unit = ::DidPushBackupRestore
private val didPushFuncLogTransfer: (AppMainViewModel) -> Unit = ::DidPushFuncLogTransfer
private val didPushRemoteRelease: (AppMainViewModel) -> Unit = ::DidPushRemoteRelease


@ExperimentalAnimationApi
@Composable
fun FunctionConnect(
    activity: AppMainActivity,
    viewModel: AppMainViewModel,
    scaffoldState: ScaffoldState
) {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // stackTrace[0] is the frame where this Exception is created, so the logged number is the line
    // of this call.
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]")

    // Keeps isApConnected mirroring isCameraAttributed on every composition. It is written only
    // when the two differ.
    if (viewModel.isApConnected != viewModel.isCameraAttributed) {
        viewModel.isApConnected = viewModel.isCameraAttributed
    }
    // For example, a 24dp status bar plus a 56dp header dimension gives 80dp, which is used as top
    // padding below.
    viewModel.headerHeight = viewModel.statusBarHeight + dimensionResource(viewModel.headerHeightDimenId)

    val activityLogNeedNavigateColl = viewModel.needLogNavigate.collectAsState()

    // rememberPagerState takes currentCardIndex as the initial page only. Later changes to the
    // index do not move an existing pager.
    viewModel.pagerState = rememberPagerState(viewModel.currentCardIndex)

    val isDraggedColl = viewModel.pagerState.interactionSource.collectIsDraggedAsState()
    // The log balloon is shown only while the pager is not being dragged.
    val needLogNavigateState = mutableStateOf(
        !isDraggedColl.value && (
                activityLogNeedNavigateColl.value == AppTempInfoRepository.DisplayState.DisplayRequest ||
                activityLogNeedNavigateColl.value == AppTempInfoRepository.DisplayState.Displaying
                )
    )

    val errorBLEReconnectURL = rememberBLEConnectionFailedActivityResult(viewModel)
    TransitionBLEConnectionFailed(viewModel, errorBLEReconnectURL)

    checkAutoReceiveRequestCompose(viewModel)

    ObserveREDUpdateAppDialog(viewModel)

    val cardItems by viewModel.cardItems.collectAsState()

    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()
        .background(
            colorResource(id = R.color.common_background_white2)
        )) {
        ConnectionHeader(viewModel)

        // The system error replaces the header extension and all cards, but the header above stays
        // visible.
        if ( viewModel.isShowSystemError) {
            // The top padding matches headerHeight, so the error view starts just below the
            // header.
            SystemErrorView(viewModel.displayErrorCode, viewModel.displayErrorDetail, PaddingValues(top = dimensionResource(viewModel.headerHeightDimenId) + viewModel.statusBarHeight))
        } else {
            ConnectHeaderExtensionArea(viewModel)
            ShowApStateAndUploadingActivityLogMsg(viewModel)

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
                    ConnectCardArea(viewModel, viewModel.pagerState, activityLogNeedNavigateColl, isDraggedColl)
                }
            }
        }

        if (viewModel.isShowAutoImageToolTip) {
            viewModel.autoImageTransferBalloonExpanded = true
            Box(modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)) {
                AutoImageReceiveToolTip(viewModel)
            }
        }
        // Both tooltips share the bottom slot. The notification one yields to the auto-image one
        // and needs at least one card.
        if (!viewModel.isShowAutoImageToolTip && viewModel.isShowNotificationPermissionToolTip && cardItems.isNotEmpty()) {
            Box(modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter)) {
                AutoImageNotificationToolTip(viewModel)
            }
        }

        // Box stacks children in order, so the progress bar drawn here covers the content above
        // it.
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

        // Indexing assumes currentCardIndex lies within cardItems. The isNotEmpty check only rules
        // out the empty list.
        if (cardItems.isNotEmpty() && needLogNavigateState.value && cardItems[viewModel.currentCardIndex].isConnecting) {
            // DisplayRequest moves to Displaying here, so the analytics event and the setting
            // update run only on the first composition that shows the balloon. Later
            // recompositions see Displaying and just draw it.
            if (activityLogNeedNavigateColl.value == AppTempInfoRepository.DisplayState.DisplayRequest) {
                viewModel.updateNeedLogNavigate(AppTempInfoRepository.DisplayState.Displaying)
                viewModel.updateNeedLogNavigateForSetting()
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceLogSettingBalloon, false)
            }
            // Drawn after the pager and tooltips, so the balloon sits above them.
            ShowActivityLogBalloon(viewModel)
        }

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

    // The snackbar is shown only while the Connect menu entry is selected.
    if (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value) {
        ShowSnackbar(scaffoldState)
    }
    // The back key is always intercepted while this screen is composed, and handled by
    // navigationBackKey.
    BackHandler(enabled = true) {
        navigationBackKey(activity, viewModel)
    }

}
