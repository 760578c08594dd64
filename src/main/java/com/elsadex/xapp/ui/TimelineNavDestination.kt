/*
 * Renders the Timeline destination with the activity-scoped TimelineViewModel and the shared main
 * view model. It uses the same arrival check as the other destinations, clearing the finishing-app
 * and toast flags only when the previous screen differed. Whether the app kind logo appears
 * depends on the old lastSelectedCompose and isTimelineFirstDisplay. For that reason, both values
 * are updated only after TimelineView has been composed.
 */
package com.elsadex.xapp.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.setValidFinishingApp
import com.elsadex.xapp.ui.timeline.TimelineView
import com.elsadex.xapp.ui.timeline.TimelineViewModel

import timber.log.Timber

class TimelineNavDestination(
    private val appMainActivity: AppMainActivity,
    private val methodName: String,
    private val activity: AppMainActivity,
    private val navController: NavHostController,
    private val timelineListState: LazyListState,
    private val scaffoldState: ScaffoldState,

) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        Timber.d(CurrentComposeType.Timeline.route)

        appMainActivity.viewModel.currentCompose = CurrentComposeType.Timeline

        val isPreviousComposeDifferent =
            appMainActivity.viewModel.lastSelectedCompose != CurrentComposeType.Timeline
        LogUtil.log(
            appMainActivity.className,
            methodName,
            "isPreviousComposeDifferent[${isPreviousComposeDifferent}]"
        )
        if (isPreviousComposeDifferent) {
            // 直前の画面と異なる場合のみ初期化する
            if (isValidFinishingApp) {
                setValidFinishingApp(false)
            }
            if (isShowToast.value) {
                isShowToast.value = false
            }
        }

        // The activity scope keeps one TimelineViewModel instance across recompositions and visits
        // to this destination.
        val timelineViewModel =
            ViewModelProvider(activity).get(TimelineViewModel::class.java)

        // Keyed on Unit, this initialization runs each time the destination enters composition
        // rather than on every recomposition. The Activity and login view models, by contrast, are
        // initialized on every call.
        LaunchedEffect(Unit) {
            AppMainActivityOnCreateInitTimelineViewModel(timelineViewModel)
        }

        // The logo shows only when this is not the first timeline display, the screen just
        // changed, and the previous screen was not Initial. For example, returning from Activity
        // after an earlier timeline visit gives true.
        TimelineView(
            navController = navController,
            lazyListState = timelineListState,
            activity = activity,
            selectedIndex = appMainActivity.viewModel.selectedIndex,
            isOnRefresh = appMainActivity.viewModel.isTimelineActivityRefresh,
            bottomNavViewHeight = appMainActivity.viewModel.bottomViewHeight.value,
            scaffoldState = scaffoldState,
            isDisplayAppKindLogo = !appMainActivity.isTimelineFirstDisplay && isPreviousComposeDifferent && appMainActivity.viewModel.lastSelectedCompose != CurrentComposeType.Initial,
            viewModel = timelineViewModel,
            mainViewModel = appMainActivity.viewModel
        )

        appMainActivity.viewModel.draggingEquipmentListCellIndex = null

        // Recorded after TimelineView, so the logo condition above still sees the previous screen.
        appMainActivity.viewModel.lastSelectedCompose = CurrentComposeType.Timeline

        // Cleared last, so the very first display never shows the logo and later arrivals can.
        appMainActivity.isTimelineFirstDisplay = false

    }
}
