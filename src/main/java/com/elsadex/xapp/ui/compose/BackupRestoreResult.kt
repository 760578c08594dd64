/*
 * Handles the result from the backup/restore activity. A non-OK result does nothing. Otherwise the
 * screen event is logged, and the returned intent decides what follows: a Bluetooth-disconnect
 * flag shows a toast and stops there, and a SystemError extra is logged and shown through the view
 * model.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Parcelable

import androidx.activity.result.ActivityResult

import com.elsadex.xapp.R
import com.elsadex.xapp.common.BackupResultKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.AppMainViewModel

internal fun handleBackupRestoreResult(
    result: ActivityResult,
    viewModel: AppMainViewModel,
    context: Context,
) {
    // Cancelled or failed results skip logging and all later steps.
    if (result.resultCode != Activity.RESULT_OK) return
    viewModel.loggingScreenEvent(viewModel.currentCardIndex)

    // With no returned intent, only the screen event has been logged.
    val receivedData = result.data ?: return
    if (receivedData.getBooleanExtra(BackupResultKey.NeedToast.value, false)) {
        // バックアップリストア処理中にBluetoothが切断した時
        // 切断されたのでToast表示してバックアップリストア完了とする。
        viewModel.loggingScreenToast(ScreenKind.CameraConnectEntranceDisconnectedBluetoothToast)
        val message = context.getString(R.string._10_09D_T_001)
        // The toast text is set before the flag is raised, so the toast shows this message.
        toastMessage = message
        isShowToast.value = true
        return
    }

    // BackupRestore activityで発生したエラーを表示
    val retSystemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        receivedData.getParcelableExtra("SystemError", SystemError::class.java)
    } else {
        @Suppress("DEPRECATION")
        val tmpExtra = receivedData.getParcelableExtra<Parcelable>("SystemError")
        tmpExtra as? SystemError
    }
    retSystemError?.let {
        LogUtil.log(
            "CameraControlCompose",
            "rememberBackupRestoreActivityResult",
            "[${Exception().stackTrace[0].lineNumber}]: show system error",
            LogUtil.LogLevel.ERROR
        )
        viewModel.showSystemError(it.errorCode, it.errorDetail)
    }
}
