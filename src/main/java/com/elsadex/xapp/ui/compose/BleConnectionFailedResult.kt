/*
 * Handles a failed BLE connection. If isOpenSetting is true, it first switches to the Setting tab.
 * It then powers the camera off, runs reconnectSuccess when the intent reports a reconnection, and
 * logs the screen event for the current card last.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.navigation.NavGraph.Companion.findStartDestination

import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.IntentKeyBleConnectedFailed
import com.elsadex.xapp.ui.AppMainViewModel

import timber.log.Timber

internal fun handleBleConnectionFailedResult(
    isOpenSetting: Boolean,
    viewModel: AppMainViewModel,
    result: Intent
) {
    if (isOpenSetting) {
        viewModel.setSelectIndex(AppMainViewModel.MenuIndex.Setting.value)
        Timber.d(CurrentComposeType.Setting.route)
        // Pops back to the start destination with its state saved, restores any saved Setting
        // state and avoids stacking a second copy.
        viewModel.navController.navigate(CurrentComposeType.Setting.route) {
            popUpTo(viewModel.navController.graph.findStartDestination().id) {
                saveState = true
            }

            launchSingleTop = true

            restoreState = true
        }
    }
    viewModel.cameraPowerOff()
    if (result.getBooleanExtra(IntentKeyBleConnectedFailed.IS_RECONNECTED.value, false)) {
        reconnectSuccess(viewModel)
    }
    viewModel.loggingScreenEvent(viewModel.currentCardIndex)
}
