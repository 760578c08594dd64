/*
 * Renders the Activity destination, choosing between the login screen and the activity view from
 * the shared main view model's sign-in state. Each call first checks whether the user arrived from
 * another screen and, only then, clears the finishing-app and toast flags. It ends by updating
 * shared flags, and lastSelectedCompose must be written last because the next call's arrival check
 * compares against it.
 */
package com.elsadex.xapp.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.activity.ActivityView
import com.elsadex.xapp.ui.activity.ActivityViewModel
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.setValidFinishingApp
import com.elsadex.xapp.ui.login.FunctionLogin
import com.elsadex.xapp.ui.login.LoginViewModel

import timber.log.Timber

/**
 * Holds the activity, scaffold, navigation controller and list state that the Activity screen
 * needs, and is invoked as a composable with a back stack entry.
 */
class ActivityDestination(
    private val appMainActivity: AppMainActivity,
    private val methodName: String,
    private val activity: AppMainActivity,
    private val scaffoldState: ScaffoldState,
    private val navController: NavHostController,
    private val activityListState: LazyListState,

) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        Timber.d(CurrentComposeType.Activity.route)
        Timber.tag("AppMainActivity.onCreate")
            .d("Activity userUID=${appMainActivity.viewModel.userUID} provider=${appMainActivity.viewModel.provider} isStartLoginOnScreen=${appMainActivity.viewModel.isStartLoginOnScreen}")


        // This is read before lastSelectedCompose is overwritten at the end of invoke, so it is
        // true on the first composition after a screen switch and false on recompositions of this
        // screen.
        val isPreviousComposeDifferent =
            appMainActivity.viewModel.lastSelectedCompose != CurrentComposeType.Activity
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

        // currentCompose is set before the children compose, while lastSelectedCompose changes
        // only afterwards, so during this call the two differ whenever the screen has just
        // changed.
        appMainActivity.viewModel.currentCompose = CurrentComposeType.Activity

        // Any one of the four conditions leads to login; for example, a non-empty userUID with
        // provider 0 still shows the login screen.
        if (appMainActivity.viewModel.userUID.isEmpty() || appMainActivity.viewModel.provider == 0 || appMainActivity.viewModel.provider == UserSNSType.Global.value || appMainActivity.viewModel.isStartLoginOnScreen) {
            AnalyticsDataCollector.stopDisplayTimeMeasure()

            // An activity-scoped ViewModelProvider returns the same LoginViewModel across
            // recompositions, so initLoginViewModel runs again on that shared instance at every
            // composition.
            val loginViewModel = ViewModelProvider(activity).get(LoginViewModel::class.java)

            loginViewModel.initLoginViewModel()

            FunctionLogin(
                activity,
                scaffoldState,
                loginViewModel,
                appMainActivity.viewModel
            )

            // The login screen view is reported to analytics once per arrival, not on every
            // recomposition.
            if (isPreviousComposeDifferent) {
                AnalyticsDataCollector.displayScreen(ScreenKind.LoginExistsTab)
            }
        } else {
            val activityViewModel =
                ViewModelProvider(activity).get(ActivityViewModel::class.java)

            activityViewModel.initActivityViewModel()

            // The flag passed in is false on this screen's first display even when the screen
            // changed: first display true and changed true gives false.
            ActivityView(
                navCrt = navController,
                listState = activityListState,
                activity = activity,
                selectedIndex = appMainActivity.viewModel.selectedIndex,
                isActivityRefresh = appMainActivity.viewModel.isTimelineActivityRefresh,
                scaffoldState = scaffoldState,
                isPreviousComposeDifferent = !appMainActivity.isActivityFirstDisplay && isPreviousComposeDifferent,
                activityViewModel = activityViewModel,
                appMainViewModel = appMainActivity.viewModel
            )
        }

        // Cleared only after ActivityView is composed, so the expression above sees the first
        // display only once.
        appMainActivity.isActivityFirstDisplay = false

        appMainActivity.viewModel.draggingEquipmentListCellIndex = null

        // Written last so that the next composition compares against Activity and counts as a
        // repeat of this screen.
        appMainActivity.viewModel.lastSelectedCompose = CurrentComposeType.Activity

    }
}
