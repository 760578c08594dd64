/*
 * Handles the BLE pairing activity result. The toast and the navigation choice are independent, so
 * a toast can accompany either branch. When configuration should be shown, the settings menu is
 * selected and navigation goes to the settings route. Otherwise only the screen event is logged.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context

import androidx.navigation.NavGraph.Companion.findStartDestination

import com.elsadex.xapp.R
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.AppMainViewModel


import timber.log.Timber

/**
 * BLEペアリングアクティビティの結果処理を行う関数.
 *
 * @param isNeedToast Toast表示するか
 * @param viewModel メインビューモデル
 * @param context アプリケーションコンテキスト
 * @param shouldShowConfiguration 設定モーダルの表示判定
 *
 */
internal suspend fun handlePairingResult(
    isNeedToast: Boolean,
    // viewModel取得
    viewModel: AppMainViewModel,
    // context取得
    context: Context,
    // 設定モーダルの表示判定
    shouldShowConfiguration: Boolean,
) {
    if (isNeedToast) {
        viewModel.loggingScreenToast(ScreenKind.CameraConnectEntranceDisconnectedBluetoothToast)
        toastMessage = context.getString(R.string._10_09D_T_001)
        isShowToast.value = true
    }

    if (shouldShowConfiguration) {
        viewModel.setSelectIndex(AppMainViewModel.MenuIndex.Setting.value)
        Timber.d(CurrentComposeType.Setting.route)
        // These options match CameraSettingNavBuilder: pop to the start destination with saved
        // state, single top, and restored state. Opening settings repeatedly therefore reuses one
        // entry.
        viewModel.navController.navigate(CurrentComposeType.Setting.route) {
            popUpTo(viewModel.navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    } else {
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)
    }
}
