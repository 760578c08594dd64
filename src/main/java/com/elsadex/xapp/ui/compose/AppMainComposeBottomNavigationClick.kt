/*
 * Handles a tap on a bottom navigation tab. The tap runs in four stages: guard checks that can
 * drop it, recording the new selected index, tab-specific navigation, and follow-up actions. Those
 * follow-up actions (data retries, scroll-to-top, refresh flags, survey display) compare the new
 * index with beforeSelectedIndex. beforeSelectedIndex is shared mutable state, and it is
 * overwritten only at the very end, so every earlier comparison sees the previously selected tab.
 * The list states passed in let a repeated tap scroll the visible list back to its first item.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.MenuItem
import com.elsadex.xapp.ui.common.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * An instance is a plain () -> Unit, so it can be used directly as a click callback. The caller
 * owns beforeSelectedIndex and must pass the same MutableState on every tap for the repeat-tap
 * logic to work.
 */
internal class AppMainComposeBottomNavigationClick(
    private val viewModel: AppMainViewModel,
    private val item: MenuItem,
    private val navController: NavHostController,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val timelineDetailListState: LazyListState,
    private val timelineListState: LazyListState,
    private val activityListState: LazyListState,
    private val beforeSelectedIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The whole handler is the lambda given to MainApplication.debounceClicks. Each
        // return@debounceClicks leaves only this lambda and skips all remaining steps.
        MainApplication.debounceClicks {
            // If any check below is true, the tap is ignored before the selected index changes.
            // The checks are: an equipment list cell is being dragged, auto image transfer is
            // open, camera remote boot standby is active, or USB connected exec is running.
            when {
                viewModel.draggingEquipmentListCellIndex !== null -> {
                    return@debounceClicks
                }
                viewModel.checkOpenedAutoImageTransfer() -> {
                    return@debounceClicks
                }
                viewModel.isCameraRemoteBootStandby() -> {
                    return@debounceClicks
                }
                viewModel.runningUsbConnectedExec -> {
                    return@debounceClicks
                }
            }
            viewModel.setSelectIndex(item.menuIndex.value)
            // This branches on the value read back from selectedIndex after setSelectIndex, not on
            // item.menuIndex directly.
            when (viewModel.selectedIndex.value) {
                AppMainViewModel.MenuIndex.Connect.value -> {
                    viewModel.isShowDebugText = false
                    Timber.d(CurrentComposeType.Connect.route)
                    // The nearby-device permission, terminal-function state, location enablement
                    // and location permission are refreshed on every Connect tap, including a
                    // repeat tap.
                    viewModel.checkNearbyDevicePermission()
                    viewModel.updateDisableTerminalFunction()
                    viewModel.isLocationFunctionEnabled.value = Utils.isEnabledLocation()
                    viewModel.locationPermission.value = viewModel.getLocationPermission_2()
                    // This navigation pattern is shared by the Connect, Timeline, Activity and
                    // Setting tabs. popUpTo(startDestination) with saveState clears everything
                    // above the start destination and saves its state. launchSingleTop avoids
                    // stacking a second copy of the same route. restoreState brings back what was
                    // saved when that route was last left.
                    navController.navigate(CurrentComposeType.Connect.route) {
                        popUpTo(navController.graph.startDestinationId) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
                AppMainViewModel.MenuIndex.Equipment.value -> {
                    Timber.d(CurrentComposeType.Equipment.route)
                    // The Equipment tab calls viewModel.transitionEquipment(false) instead of
                    // calling navController here.
                    viewModel.transitionEquipment(false)
                }
                AppMainViewModel.MenuIndex.Timeline.value -> {
                    val isPermittedNotification = viewModel.checkNotificationPermission()
                    val firstDisplayTimeline = viewModel.bFirstDisplayTimeline()

                    // The first-display flag is cleared before the permission check. Because of
                    // that, the notification prompt can appear only on the first Timeline tap, and
                    // later taps navigate even if permission is still denied.
                    if (firstDisplayTimeline) {
                        // タイムライン画面初回アクセス時フラグを初期化
                        viewModel.setFirstDisplayTimelineFlag(false)
                    }

                    // 通知を未許可の場合
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && firstDisplayTimeline
                        && !isPermittedNotification) {
                        // 通知の許可を促す
                        UiUtils.showPermissionPreAlert(
                            notificationPermissionLauncher,
                            MainApplication.context,
                            PermitConfirmScreenType.NotificationForTimeline,
                            true
                        )
                        // Example: on API 33 (TIRAMISU) or higher, on the first tap, with
                        // notifications not permitted, the alert is shown and the handler stops
                        // here. No navigation happens, and beforeSelectedIndex is not updated, but
                        // selectedIndex has already been set to Timeline.
                        return@debounceClicks
                    }
                    Timber.d(CurrentComposeType.Timeline.route)
                    navController.navigate(CurrentComposeType.Timeline.route) {
                        popUpTo(navController.graph.startDestinationId) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
                AppMainViewModel.MenuIndex.Activity.value -> {
                    Timber.d(CurrentComposeType.Activity.route)
                    navController.navigate(CurrentComposeType.Activity.route) {
                        popUpTo(navController.graph.startDestinationId) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
                AppMainViewModel.MenuIndex.Setting.value -> {
                    Timber.d(CurrentComposeType.Setting.route)
                    navController.navigate(CurrentComposeType.Setting.route) {
                        popUpTo(navController.graph.startDestinationId) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            }

            // These retries run only when Connect is entered from another tab; tapping Connect
            // again while already on Connect skips them.
            if (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value &&
                beforeSelectedIndex.value != AppMainViewModel.MenuIndex.Connect.value
            ) {
                // カメラモデル名一覧を再取得
                viewModel.retryGetCameraModelList()
                // USB対応モデル一覧取得
                viewModel.retryUpdateUsbSupportInfo()
                // 他モバイルアプリの表示・非表示判定
                viewModel.retryUpdateOtherAppInfo()
                // アンケート情報取得
                viewModel.retryGetSurveyJson()
                viewModel.retryDownloadImageFileByResidence()
            }
            // On a repeat Timeline tap while ShootInfo is shown: a list scrolled to index 5
            // animates to 0, and a list already at 0 pops back one destination. When arriving from
            // another tab while ShootInfo is current and a user UID exists,
            // TimelineDetailRepository is flagged to refresh.
            if (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Timeline.value) {
                // Timelineタブが再選択された場合、最上部までスクロールする
                if (beforeSelectedIndex.value == AppMainViewModel.MenuIndex.Timeline.value) {
                    // TimelineまたはShootInfo表示中にTimelineタブが選択された場合
                    if (navController.currentDestination?.route == CurrentComposeType.ShootInfo.route) {
                        if (timelineDetailListState.firstVisibleItemIndex > 0) {
                            // animateScrollToItem suspends, so it needs a coroutine, on Compose's
                            // main dispatcher, whose frame clock it animates by. The scope is
                            // created fresh for each tap and is not tied to any lifecycle.
                            CoroutineScope(AndroidUiDispatcher.Main).launch {
                                timelineDetailListState.animateScrollToItem(0)
                            }
                        } else {
                            navController.popBackStack()
                        }
                    } else if (navController.currentDestination?.route == CurrentComposeType.Timeline.route &&
                        timelineListState.firstVisibleItemIndex > 0
                    ) {
                        CoroutineScope(AndroidUiDispatcher.Main).launch {
                            timelineListState.animateScrollToItem(0)
                        }
                    } else {
                        // This is reached on a repeat Timeline tap when the route is neither
                        // ShootInfo nor a scrolled Timeline list, for example a Timeline list
                        // already at its top.
                        viewModel.isTimelineActivityRefresh.value = true
                    }
                } else {
                    // 他の画面からTimelineまたはShootInfoタブに遷移した場合
                    if (navController.currentDestination?.route == CurrentComposeType.ShootInfo.route &&
                        LoginUserRepository.userUID.isNotEmpty()
                    ) {
                        // 撮影情報を更新
                        TimelineDetailRepository.isTimelineDetailRefresh = true
                    }
                }
            }

            // This is the Activity-tab counterpart of the Timeline logic. A repeat tap scrolls up
            // when the list is scrolled, and otherwise sets the shared refresh flag.
            if (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Activity.value &&
                beforeSelectedIndex.value == AppMainViewModel.MenuIndex.Activity.value) {
                // Activityタブが再選択された場合、最上部までスクロールする
                if (activityListState.firstVisibleItemIndex > 0) {
                    CoroutineScope(AndroidUiDispatcher.Main).launch {
                        activityListState.animateScrollToItem(0)
                    }
                } else {
                    // アクティビティのページをリフレッシュする
                    viewModel.isTimelineActivityRefresh.value = true
                }
            }

            // 選択タブが変わった場合、アンケート表示を判定
            when (viewModel.selectedIndex.value) {
                // A when subject compared against a non-constant branch is an equality test, so
                // this branch matches when the tab did not change.
                beforeSelectedIndex.value -> {
                    // 変化なしの場合は処理しない
                }
                else -> {
                    // The survey check is skipped while ShootInfo is current. Otherwise it runs
                    // only if Utils.checkDateInterval accepts launchTime against 30.0.
                    if (navController.currentDestination?.route == CurrentComposeType.ShootInfo.route) {
                        // 撮影情報画面表示中は処理しない
                    } else if (Utils.checkDateInterval(viewModel.launchTime, 30.0)) {
                        // 起動日時から一定期間経過した場合、アンケートを表示する
                        val pair = viewModel.checkSurvey()
                        // A null result from checkSurvey leaves surveyID, versionInfo and the show
                        // flag unchanged. A pair supplies the survey ID first and the version info
                        // second.
                        if(pair != null) {
                            viewModel.surveyID = pair.first
                            viewModel.versionInfo = pair.second
                            viewModel.isShowUserSurveyAnswers = true
                        }
                    }
                }
            }
            // This must stay the last step, because every comparison above relies on
            // beforeSelectedIndex still holding the previous tab.
            beforeSelectedIndex.value = item.menuIndex.value
        }
    }
}
