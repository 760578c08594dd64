/*
 * Composes the bottom area by passing the activity's view model, the navigation controller and the
 * three list scroll states straight to BottomArea, adding no state of its own.
 */
package com.elsadex.xapp.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.elsadex.xapp.ui.compose.BottomArea

@Composable
fun AppMainActivityOnCreateBottomArea(
    activity: AppMainActivity,
    navController: NavHostController,
    timelineListState: LazyListState,
    timelineDetailListState: LazyListState,
    activityListState: LazyListState
) {
    BottomArea(activity.viewModel, navController, timelineListState, timelineDetailListState, activityListState)
}
