/*
 * Builds the main screen from one navigation controller and a set of remembered list and scaffold
 * states. The controller is handed to the activity's view model, and the list states are shared
 * between the bottom area and the navigation host so both act on the same scroll positions. The
 * overlay composables come after the Scaffold and read the view model on their own.
 */
package com.elsadex.xapp.ui

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController

import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.ui.compose.DisplayModalOverTabBar
import com.elsadex.xapp.ui.compose.DisplayScrollModalOverTabBar
import com.elsadex.xapp.ui.compose.DisplayWaitModalOverTabBar
import com.elsadex.xapp.ui.compose.OpenGooglePlayStore
import com.elsadex.xapp.ui.compose.TransitionUserSurveyAnswers
import com.elsadex.xapp.ui.compose.rememberUserSurveyAnswersActivityResult

import kotlin.jvm.internal.Ref

/**
 * Main screen: the tab screens in a Scaffold with the bottom area and the snackbar, then the
 * modals, the wait view and the user survey above them.
 */
@Composable
fun AppMainActivityContent(activity: AppMainActivity, currentCompose: CurrentComposeType, methodName: String) {
    val navController = rememberNavController()
    // Runs on every recomposition, so the view model always holds the controller remembered here.
    activity.viewModel.navController = navController
    // The remembered states are matched by call order, so these four keep their order.
    val timelineListState = rememberLazyListState()
    val timelineDetailListState = rememberLazyListState()
    val activityListState = rememberLazyListState()
    val configurationListState = rememberLazyListState()
    // The same scaffold state goes to the Scaffold and to the navigation content, so snackbars
    // shown from a screen use this Scaffold's host.
    val scaffoldState = rememberScaffoldState()
    // 最初に表示する画面
    val destination = remember { Ref.ObjectRef<CurrentComposeType>().apply { element = currentCompose } }

    // The bottom area gets the three list states it needs, while configurationListState goes only
    // to the navigation content.
    Scaffold(
        scaffoldState = scaffoldState,
        bottomBar = {
            AppMainActivityOnCreateBottomArea(activity, navController, timelineListState, timelineDetailListState, activityListState)
        },
        snackbarHost = ComposableSingletons.AppMainActivityKt.lambda_2
    ) { innerPadding ->
        AppMainNavHostContent(
            activity,
            navController,
            destination,
            methodName,
            scaffoldState,
            activity,
            timelineListState,
            timelineDetailListState,
            activityListState,
            configurationListState
        )(innerPadding)
    }

    OpenGooglePlayStore()
    DisplayModalOverTabBar()
    DisplayScrollModalOverTabBar()
    DisplayWaitModalOverTabBar(activity.viewModel)
    // The launcher is remembered before TransitionUserSurveyAnswers, which receives it to start
    // the survey.
    val userSurveyAnswersActivityResult = rememberUserSurveyAnswersActivityResult(activity.viewModel)
    TransitionUserSurveyAnswers(activity.viewModel, userSurveyAnswersActivityResult)
}
