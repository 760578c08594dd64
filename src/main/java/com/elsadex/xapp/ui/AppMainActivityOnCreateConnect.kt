/*
 * Renders the Connect tab and keeps tab-switch bookkeeping on the main activity's view model. It
 * marks Connect as current, compares it with lastSelectedCompose to detect a switch from another
 * tab, and on a switch clears the finish-confirmation and toast flags. It then shows the
 * nearby-device permission dialog, the terminal-function activation screen, or the Connect
 * content. Only the Connect content path runs the retries and the bulk-transfer send, and only
 * after a tab switch or a return from another view. lastSelectedCompose is written last, so the
 * comparison at the top always sees the tab shown before this one.
 */
package com.elsadex.xapp.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.ui.compose.CameraControlPrepareScreenTransition
import com.elsadex.xapp.ui.compose.FunctionConnect
import com.elsadex.xapp.ui.compose.TerminalFunctionActivation
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.permit.PermitConfirmView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/** 「接続」画面 */
@Composable
fun AppMainActivityOnCreateConnect(
    mainActivity: AppMainActivity,
    methodName: String,
    scaffoldState: ScaffoldState,
    activity: AppMainActivity,
    innerPadding: PaddingValues,
    backStackEntry: NavBackStackEntry
) {
    // 「接続」画面を表示する
    Timber.d(CurrentComposeType.Connect.route)
    mainActivity.viewModel.currentCompose = CurrentComposeType.Connect

    // 「前の表示画面」と今回の「表示画面」が異なるか判定
    val isPreviousComposeDifferent: Boolean =
        mainActivity.viewModel.lastSelectedCompose != CurrentComposeType.Connect

    // ログ
    LogUtil.log(
        mainActivity.className,
        methodName,
        "isPreviousComposeDifferent[$isPreviousComposeDifferent]"
    )

    // 今回の表示画面と前回の表示画面が異なる場合
    if (isPreviousComposeDifferent) {
        // アプリ終了確認・トースト表示状態をリセット
        if (isValidFinishingApp) {
            // Both flags are written only when they are set, so a recomposition that finds them
            // already cleared writes nothing.
            isValidFinishingApp = false
        }
        if (isShowToast.value) {
            isShowToast.value = false
        }
    }

    // カメラ操作用の準備画面へ画面遷移
    CameraControlPrepareScreenTransition(mainActivity.viewModel)

    // Runs on every recomposition of this screen, whichever branch below is taken.
    mainActivity.viewModel.updateLocationSyncCycleForAllCamera()

    // collectAsState subscribes to the flow, so when this flag changes the screen recomposes and
    // switches between the permission dialog and the normal content.
    if (mainActivity.viewModel.shouldShowNearbyDevicePermissionSetting.collectAsState().value) {
        // 接続タブで許諾ダイアログ表示中
        mainActivity.permitConfirmViewModel.isDisplayedOnConnectTab = true
        // Both fields are set on the shared permit view model before PermitConfirmView reads it,
        // telling it which tab and which permission it is serving.
        mainActivity.permitConfirmViewModel.screenType = PermitConfirmScreenType.Bluetooth

        PermitConfirmView(mainActivity.permitConfirmViewModel, scaffoldState)
        // Marks that another view was shown; the next normal Connect composition sees this flag,
        // reruns the retries below and then clears it.
        mainActivity.isOtherScreenView = true
    } else {
        // 端末操作制限状態の場合
        if (mainActivity.viewModel.disableTerminalFunction != TerminalFunctionType.None) {
            // 機能有効化
            TerminalFunctionActivation(
                activity,
                mainActivity.viewModel,
                scaffoldState
            )
        } else {
            // 初期化 (once per padding: the add-camera card of an empty list resizes the card, and
            // initializing on every recomposition undid that and recomposed without end)
            remember(innerPadding) { mainActivity.viewModel.init(innerPadding) }
            // 「接続」画面表示
            FunctionConnect(
                activity,
                mainActivity.viewModel,
                scaffoldState
            )

            // 以下の場合は処理を実施する
            // ・今回と前回の表示画面が異なる場合
            // ・他機能の表示画面から遷移してきた場合
            if (isPreviousComposeDifferent || mainActivity.isOtherScreenView) {

                // タブ画面表示ログ送信
                mainActivity.viewModel.loggingScreenEvent(mainActivity.viewModel.currentCardIndex)

                // カメラモデルリスト取得リトライ
                mainActivity.viewModel.retryGetCameraModelList()

                // USB対応情報更新リトライ
                mainActivity.viewModel.retryUpdateUsbSupportInfo()

                // 他アプリ情報更新リトライ
                mainActivity.viewModel.retryUpdateOtherAppInfo()

                // 未保存一括DLリトライ
                mainActivity.viewModel.retryDownloadImageFileByResidence()

                // 一括転送情報を送信
                CoroutineScope(Dispatchers.IO).launch {
                    // Launched on a new IO scope that is not tied to the composition, so leaving
                    // the screen does not cancel it; one send starts on each qualifying
                    // composition.
                    AppMainActivityOnCreateSendBulkTransferredInfo()
                }

                // 「他の表示画面」フラグが設定されている場合
                if (mainActivity.isOtherScreenView) {
                    // 「他の表示画面」フラグをリセット
                    mainActivity.isOtherScreenView = false
                }
            }
        }
    }

    // ドラッグ中の端末リストセルインデックスをリセット
    mainActivity.viewModel.draggingEquipmentListCellIndex = null

    // 今回選択された表示画面を保存
    mainActivity.viewModel.lastSelectedCompose = CurrentComposeType.Connect
}
