/*
 * Renders the Equipment tab with the same tab-switch bookkeeping as the Connect tab. It records
 * Equipment as current and clears the finish-confirmation and toast flags when the previous tab
 * differed. At the end it saves Equipment as last selected. In between it fetches the
 * activity-scoped EquipmentListViewModel, passes it the vitals flag and shows EquipmentListView.
 */
package com.elsadex.xapp.ui

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.equipment.EquipmentListView
import com.elsadex.xapp.ui.equipment.EquipmentListViewModel

import timber.log.Timber

/** 「接続端末」画面 */
@Composable
fun AppMainActivityOnCreateEquipment(
    mainActivity: AppMainActivity,
    methodName: String,
    activity: AppMainActivity,
    navController: NavHostController,
    scaffoldState: ScaffoldState,
    backStackEntry: NavBackStackEntry
) {
    // 「接続端末」画面を表示する
    Timber.d(CurrentComposeType.Equipment.route)
    mainActivity.viewModel.currentCompose = CurrentComposeType.Equipment

    // 「前の表示画面」と今回の「表示画面」が異なるか判定
    val isPreviousComposeDifferent: Boolean =
        mainActivity.viewModel.lastSelectedCompose != CurrentComposeType.Equipment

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
            isValidFinishingApp = false
        }
        if (isShowToast.value) {
            isShowToast.value = false
        }
    }

    // Scoped to the activity, so every recomposition and every return to this tab gets the same
    // instance and its list state.
    val equipmentListViewModel = ViewModelProvider(activity).get(EquipmentListViewModel::class.java)
    // The !! throws if there is no current back stack entry. The system error is kept while the
    // route is already Equipment, so recompositions on this screen do not clear it.
    if (navController.currentBackStackEntry!!.destination.route != CurrentComposeType.Equipment.route) {
        // 現在の画面が「接続端末」画面でない場合のみシステムエラーをリセット
        equipmentListViewModel.resetSystemError()
    }
    // Vitalsの表示有無
    equipmentListViewModel.connectToEquipmentDetail = mainActivity.viewModel.isShowVital

    // 「接続端末」画面表示
    EquipmentListView(activity, equipmentListViewModel, scaffoldState, mainActivity.viewModel)

    // ドラッグ中の端末リストセルインデックスをリセット
    mainActivity.viewModel.draggingEquipmentListCellIndex = null

    // 今回選択された表示画面を保存
    mainActivity.viewModel.lastSelectedCompose = CurrentComposeType.Equipment
}
