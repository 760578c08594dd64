/*
 * Suspend action run after a BLE connection failure. It sets the CONFIGRATION navigation result
 * and marks the activity to finish when configuration should be shown.
 */
package com.elsadex.xapp.ui.equipment_detail

import com.elsadex.xapp.common.EquipmentNavigationResult

import kotlinx.coroutines.CoroutineScope

class BleConnectionFailedLaunchAction(
    private val shouldShowConfiguration: Boolean,
    private val viewModel: EquipmentDetailViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(scope) {
            if (shouldShowConfiguration) {
                viewModel.navigationResult = EquipmentNavigationResult.CONFIGRATION.value
                viewModel.isFinishActivity = true
            }
        }

        // BLE接続中なら同期する
        if (viewModel.isBLEConnected) {
            // This check is independent of the branch above, so a sync can still start after the
            // finish flag is set.
            viewModel.onSync()
        }
    }
}
