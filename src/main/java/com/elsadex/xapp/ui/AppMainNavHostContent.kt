/*
 * Builds the main screen's navigation area inside a box that is padded by the scaffold and fills
 * the available space, and maps each screen route to its content. The caller creates
 * AppMainNavHostContent with the activity, the nav controller, the scaffold and the list states,
 * then calls it like a function with the inner padding. Each call stores the camera function area
 * in the main view model and builds a NavHost with six routes. Five routes get their content from
 * the private helpers at the bottom, while the Setting route is written inline and updates
 * currentCompose, lastSelectedCompose and draggingEquipmentListCellIndex in the shared view model.
 * After the NavHost, it can jump to Timeline and then draws ChangeFunction.
 */
package com.elsadex.xapp.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.compose.ChangeFunction
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.setValidFinishingApp
import com.elsadex.xapp.ui.configuration.ConfigurationViewModel
import com.elsadex.xapp.ui.configuration.FunctionConfiguration
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Holds everything the routes need, so the screen can be built by calling the instance. The list
 * states come in from outside rather than being created in each destination, so a destination gets
 * the same state object every time it is composed.
 */
internal class AppMainNavHostContent(
    private val mainActivity: AppMainActivity,
    private val navController: NavHostController,
    private val destination: Ref.ObjectRef<CurrentComposeType>,
    private val methodName: String,
    private val scaffoldState: ScaffoldState,
    private val activity: AppMainActivity,
    private val timelineListState: LazyListState,
    private val timelineDetailListState: LazyListState,
    private val activityListState: LazyListState,
    private val configurationListState: LazyListState
) {

    /**
     * Being an operator, an instance is called as content(innerPadding). The whole body runs again
     * on each recomposition, including the view model writes below.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxHeight()
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart

        ) {

            // 使用可能領域の高さ
            // 画面の高さから下ボタン表示位置を引いて、DrawerBar表示領域分を引く
            val terminalHeight =
                mainActivity.viewModel.terminalScreenHeight - innerPadding.calculateBottomPadding().value.toInt().dp
            // The usable height has the bottom padding removed first, truncated to whole dp by
            // toInt, and then the header height. For example, 800dp of screen height with 56.5dp
            // of bottom padding gives 744dp, and a 64dp header leaves 680dp.
            mainActivity.viewModel.cameraFunctionArea =
                terminalHeight - dimensionResource(mainActivity.viewModel.headerHeightDimenId)

            // 機材リストに変更があったときの処理
            mainActivity.viewModel.equipmentInfoList.observeAsState()

            // The start route is read from the shared Ref, so the caller decides which screen
            // opens first.
            NavHost(
                navController = navController,
                startDestination = destination.element.route
            )
            {
                // Connect is the only helper route that is given innerPadding.
                composable(
                    CurrentComposeType.Connect.route,
                    content = preDestinationConnect(
                        mainActivity,
                        methodName,
                        scaffoldState,
                        activity,
                        innerPadding
                    )
                )

                composable(
                    CurrentComposeType.Equipment.route,
                    content = preDestinationEquipment(
                        mainActivity,
                        methodName,
                        activity,
                        navController,
                        scaffoldState
                    )
                )

                composable(
                    CurrentComposeType.Timeline.route,
                    content = preDestinationTimeline(
                        mainActivity,
                        methodName,
                        activity,
                        navController,
                        timelineListState,
                        scaffoldState
                    )
                )

                // This is the only route that declares an argument. Its name must match a
                // placeholder in the route pattern, or Navigation cannot extract the value from
                // the back stack entry.
                composable(
                    CurrentComposeType.ShootInfo.route,
                    arguments = listOf(navArgument("shootInfo") {
                        // The shootInfo argument is parsed with ShootInfoArgumentType, so the route
                        // string must carry a value that type can read.
                        ShootInfoArgumentType(this)
                    }),
                    content = preDestinationShootInfo(
                        mainActivity,
                        methodName,
                        navController,
                        timelineDetailListState,
                        scaffoldState
                    )
                )

                composable(
                    CurrentComposeType.Activity.route,
                    content = preDestinationActivity(
                        mainActivity,
                        methodName,
                        activity,
                        scaffoldState,
                        navController,
                        activityListState
                    )
                )

                // Unlike the other routes, Setting builds its content inline, so all of the state
                // handling below runs whenever this destination composes.
                composable(
                    CurrentComposeType.Setting.route
                ) {
                    Timber.d(CurrentComposeType.Setting.route)

                    mainActivity.viewModel.currentCompose = CurrentComposeType.Setting

                    // This must be computed before lastSelectedCompose is overwritten at the end
                    // of this block. Otherwise every composition after the first would compare
                    // Setting with Setting and see no change.
                    val isPreviousComposeDifferent =
                        mainActivity.viewModel.lastSelectedCompose != CurrentComposeType.Setting

                    LogUtil.log(
                        mainActivity.className,
                        methodName,
                        "isPreviousComposeDifferent[$isPreviousComposeDifferent]"
                    )

                    // The finishing-app flag and the toast flag are cleared only when arriving
                    // from another screen. While Setting stays shown, recompositions leave them
                    // alone.
                    if (isPreviousComposeDifferent) {
                        if (isValidFinishingApp) {
                            setValidFinishingApp(false)
                        }
                        if (isShowToast.value) {
                            isShowToast.value = false
                        }
                    }

                    // ViewModel 取得
                    val configurationViewModel = ViewModelProvider(activity)[ConfigurationViewModel::class.java]

                    // 初期化処理
                    configurationViewModel.initConfigurationViewModel()

                    // ドロワーからせっていにとんだとき
                    if (mainActivity.viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Setting.value) {
                        configurationViewModel.requestReloadNickName()
                    }

                    // タップ状態のリセット
                    configurationViewModel.resetTapState()

                    // The main view model and its selectedIndex are passed down, so the settings
                    // screen reads and changes the same menu selection as the drawer.
                    FunctionConfiguration(
                        activity = activity,
                        viewModel = configurationViewModel,
                        navCrt = navController,
                        listState = configurationListState,
                        selectedIndex = mainActivity.viewModel.selectedIndex,
                        scaffoldState = scaffoldState,
                        appMainViewModel = mainActivity.viewModel
                    )

                    // 画面遷移して初めて設定画面を開いた時ログ取得発行
                    if (mainActivity.viewModel.lastSelectedCompose != CurrentComposeType.Setting) {
                        // lastSelectedCompose has not been updated yet at this point, so screen
                        // logging fires once per arrival from a different screen and not on
                        // recomposition.
                        configurationViewModel.loggingScreen()
                    }

                    // Any equipment-list drag index left over from an earlier screen is dropped
                    // each time Setting composes.
                    mainActivity.viewModel.draggingEquipmentListCellIndex = null

                    // 前回表示の画面を保持する
                    mainActivity.viewModel.lastSelectedCompose = CurrentComposeType.Setting
                }

            } // NavHost

            // This is a fallback for when no screen has yet replaced the Initial value but the
            // menu selection is Timeline. Once currentCompose holds any other value, this branch
            // no longer navigates.
            if ((mainActivity.viewModel.currentCompose == CurrentComposeType.Initial) &&
                (mainActivity.viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Timeline.value)
            ) {
                // This navigation goes through the view model's navController, not the
                // navController field of this class.
                mainActivity.viewModel.navController.navigate(CurrentComposeType.Timeline.route)
            }

            // It is placed after the NavHost in the same Box, so it is drawn on top of the current
            // screen, aligned top-start.
            ChangeFunction(mainActivity.viewModel)

        } // Box
    }

}

// 各画面の表示内容
private fun preDestinationConnect(
    mainActivity: AppMainActivity,
    methodName: String,
    scaffoldState: ScaffoldState,
    activity: AppMainActivity,
    innerPadding: PaddingValues
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    AppMainActivityOnCreateConnect(mainActivity, methodName, scaffoldState, activity, innerPadding, backStackEntry)
}

/**
 * Returns a lambda that forwards the back stack entry, along with the captured arguments, to the
 * equipment screen.
 */
private fun preDestinationEquipment(
    mainActivity: AppMainActivity,
    methodName: String,
    activity: AppMainActivity,
    navController: NavHostController,
    scaffoldState: ScaffoldState
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    AppMainActivityOnCreateEquipment(mainActivity, methodName, activity, navController, scaffoldState, backStackEntry)
}

/**
 * The destination object is built once when the graph builder calls this helper, not each time the
 * route composes.
 */
private fun preDestinationTimeline(
    mainActivity: AppMainActivity,
    methodName: String,
    activity: AppMainActivity,
    navController: NavHostController,
    timelineListState: LazyListState,
    scaffoldState: ScaffoldState
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // Every composition of the Timeline route, for any back stack entry, goes through this one
    // object and its captured timelineListState.
    val destination = TimelineNavDestination(mainActivity, methodName, activity, navController, timelineListState, scaffoldState)
    return { backStackEntry -> destination(backStackEntry) }
}

/**
 * The timeline detail list state is used here, so ShootInfo keeps a scroll position apart from the
 * main timeline.
 */
private fun preDestinationShootInfo(
    mainActivity: AppMainActivity,
    methodName: String,
    navController: NavHostController,
    timelineDetailListState: LazyListState,
    scaffoldState: ScaffoldState
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // The back stack entry passed to this object holds the parsed shootInfo argument.
    val destination = ShootInfoDestination(mainActivity, methodName, navController, timelineDetailListState, scaffoldState)
    return { backStackEntry -> destination(backStackEntry) }
}

/**
 * This follows the same pattern as the Timeline helper. The argument order is scaffoldState and
 * then navController, which differs from the other helpers, so check the order when changing the
 * signature.
 */
private fun preDestinationActivity(
    mainActivity: AppMainActivity,
    methodName: String,
    activity: AppMainActivity,
    scaffoldState: ScaffoldState,
    navController: NavHostController,
    activityListState: LazyListState
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // The one ActivityDestination built here is reused for every composition of the Activity
    // route.
    val destination = ActivityDestination(mainActivity, methodName, activity, scaffoldState, navController, activityListState)
    return { backStackEntry -> destination(backStackEntry) }
}
