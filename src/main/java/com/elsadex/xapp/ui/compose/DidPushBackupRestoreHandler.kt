/*
 * Handles a tap on the backup/restore button. Only when isFunctionEnable() is true and auto image
 * transfer is not open does it log the tap and move to backup/restore.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.AppMainViewModel

internal object DidPushBackupRestoreHandler : (AppMainViewModel) -> Unit {
    override fun invoke(viewModel: AppMainViewModel) {
        if (isFunctionEnable() && !viewModel.isOpenedAutoImageTransfer) {
            viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.BackupRestore)
            viewModel.transitionNextScreen(CameraControlFunctionType.BackupRestore)
        }
    }
}
