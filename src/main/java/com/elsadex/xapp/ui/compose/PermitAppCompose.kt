/*
 * Builds the permission screen: a black header strip above a view-based PermitNotGrantView hosted
 * through AndroidView, filled from the view model's approval and undetermined lists. The view
 * model is the view's listener and also drives a background-location permission request through a
 * remembered activity-result launcher. Back presses follow a two-step exit: an open modal is
 * closed first, otherwise the first press shows a snackbar and arms exiting, and a second armed
 * press finishes the activity. The back logic reads and writes top-level shared state
 * (isShowCustomModal, isShowToast, toastMessage, isValidFinishingApp) that the snackbar and modal
 * code also use.
 */
package com.elsadex.xapp.ui.compose

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.common.firebase.analytics.ScreenKind
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.permit.PermitAppViewModel
import com.elsadex.xapp.ui.permit.PermitNotGrantView

/**
 * Used as the class name in every log entry of these top-level functions.
 */
const val permitAppComposeName = "PermitAppCompose"

@Composable
fun PermitAppHeader() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.screen_title_view_height_type_black))
            .background(colorResource(id = R.color.common_background_true_balck))
    )
}

@Composable
fun FunctionPermissionSetting(
    activity: AppMainActivity,
    isPreviousComposeDifferent: Boolean,
    model: PermitAppViewModel = viewModel(),
    scaffoldState: ScaffoldState
) {
    // The anonymous object's enclosing method is this function, so its name is what gets logged.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    val className = permitAppComposeName
    LogUtil.log(
        className,
        methodName,
        "start. isPreviousComposeDifferent[${isPreviousComposeDifferent}]"
    )

    val approvalStatusList = model.approvalStatusList
    val undeterminedList = model.undeterminedList

    // Working copies, so dropping an entry below never changes the view model's own lists.
    val newApprovalStatusList = approvalStatusList.toMutableList()
    val newUndeterminedList = undeterminedList.toMutableList()
    // Entries are removed by PermissionType ordinal, so both lists must be ordered by that enum;
    // every entry after NearbyDevice shifts down one index, so index k+1 becomes k.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        // NearbyDeviceを削除
        newApprovalStatusList.removeAt(PermissionType.NearbyDevice.ordinal)
        newUndeterminedList.removeAt(PermissionType.NearbyDevice.ordinal)
    }
    LogUtil.log(
        className,
        methodName,
        "approvalStatusList[${newApprovalStatusList}], undeterminedList[${newUndeterminedList}]"
    )

    // The launcher is remembered, so recomposition reuses the same launcher rather than
    // registering a new one.
    RequestAccessBackgroundLocation(model, rememberRequestAccessBackgroundLocationResult(model))

    Box(
        contentAlignment = Alignment.TopStart, modifier = Modifier.fillMaxWidth().fillMaxHeight()
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PermitAppHeader()
            // 画面を構成する
            AndroidView(
                factory = {
                    val result = PermitNotGrantView(it).apply {
                        // Taps inside the view are reported straight to the view model.
                        listener = model
                        // The factory runs once when the view is created; later recompositions go
                        // through update, which logs the screen ID and pushes the current lists
                        // again.
                        updateCell(
                            approvalStatusList = newApprovalStatusList,
                            undeterminedList = newUndeterminedList
                        )
                    }
                    result
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .align(alignment = Alignment.CenterHorizontally),
                update = {
                    model.loggingScreenIDFromPermit()
                    it.updateCell(
                        approvalStatusList = newApprovalStatusList,
                        undeterminedList = newUndeterminedList
                    )
                }
            )
        }
    }

    // スナックバーを表示する
    ShowSnackbar(scaffoldState = scaffoldState)
    // バックキー押下時の処理を行う
    BackHandler(enabled = true) {
        // Enabled unconditionally, so every system back press on this screen is routed here
        // instead of the default handling.
        navigationBackKey(activity, model)
    }

    LogUtil.log(className, methodName, "end.")
}

@Composable
private fun RequestAccessBackgroundLocation(
    model: PermitAppViewModel,
    result: RequestAccessBackgroundLocationResult
) {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

    // Collecting as state makes this function recompose whenever the flag changes.
    val shouldRequest = model.shouldRequestAccessBackgroundLocation.collectAsState()
    LogUtil.log(permitAppComposeName, methodName, "shouldRequest[${shouldRequest.value}]")
    // Compared with true, so a null value counts as no request.
    if (shouldRequest.value == true) {
        result.launch(model)
    }
}

@Composable
fun rememberRequestAccessBackgroundLocationResult(viewModel: PermitAppViewModel): RequestAccessBackgroundLocationResult {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

    // The result is the granted flag; location permission is rechecked whatever the outcome, and
    // Location is then marked as operated.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = {
            LogUtil.log(permitAppComposeName, methodName, "isSuccess[${it}]")
            viewModel.checkLocationPermission()
            viewModel.setOperatedPermission(PermissionType.Location)
        }
    )
    // Keyed on the launcher, so the wrapper is rebuilt only when the launcher instance changes.
    return remember(launcher) {
        RequestAccessBackgroundLocationResult(launcher)
    }
}

private fun navigationBackKey(
    activity: AppMainActivity,
    viewModel: PermitAppViewModel
) {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(permitAppComposeName, methodName, "start.")

    // An open modal takes priority: the press only cancels it and disarms exiting, so the app
    // never quits from the same press.
    if (isShowCustomModal.value == true) {
        // モーダルを表示中であれば、モーダルを閉じる
        viewModel.onBtnWhiteCancel("")
        // アプリ終了の確認状態を解除する
        setValidFinishingApp(false)
        LogUtil.log(permitAppComposeName, methodName, "change modal's visibility to gone.")
        return
    } else if (isShowToast.value == true) {
        // With the snackbar visible but exiting not armed, the press is ignored entirely.
        if (!isValidFinishingApp) {
            // スナックバーを表示中かつ２度押し誤タップを抑制中であれば、何もしない
            LogUtil.log(permitAppComposeName, methodName, "do nothing.")
            return
        }
    }
    // The current screen ID tags both the snackbar event and the navigation event.
    val tag = FirebaseAnalyticsDataCollector.getCurrentScreenID()
    // Example: the first press finds exiting unarmed, shows the snackbar and arms it; a second
    // press while armed reaches the else branch and finishes the activity.
    if (!isValidFinishingApp) {
        // スナックバーを表示し、２度押し誤タップの抑制を行う
        val snackbarMessage =
            String.format(
                MainApplication.context.getString(R.string._Glossary_036),
                MainApplication.context.getString(R.string._Glossary_006)
            )
        // The composed message is stored before the visibility flag is set, so the snackbar shows
        // this text.
        toastMessage = snackbarMessage
        isShowToast.value = true
        // スナックバーのログ出力（スナックバーを表示したログ）
        FirebaseAnalyticsDataCollector.displayToast(
            tag,
            ScreenKind.ToastQuitApp.id
        )
        // 次のバックキー押下でアプリを終了できるようにする
        setValidFinishingApp(true)
        LogUtil.log(permitAppComposeName, methodName, "show snack bar to confirm quiting app.")
    } else {
        // Records the system back navigation before the flags are cleared and the activity is
        // finished.
        FirebaseAnalyticsDataCollector.operationSystemNavigation(tag)
        // スナックバーOFFへ
        isShowToast.value = false
        // アプリ終了の確認状態を解除する
        setValidFinishingApp(false)
        // アプリを終了する
        LogUtil.log(permitAppComposeName, methodName, "quit app.")
        activity.finish()
    }
}
