/*
 * Handles the result of the log transfer activity in a fixed order. A result other than OK powers
 * the camera off. Otherwise the result intent decides whether power stays on and whether a toast
 * ends handling. It then decides whether a system error is shown, and finally whether the log
 * setting flag and the camera setting button are turned on.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Parcelable

import androidx.activity.result.ActivityResult

import com.elsadex.xapp.R
import com.elsadex.xapp.common.FuncLogTransferResultKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.AppMainViewModel

/**
 * ログ転送アクティビティの結果を処理する関数.
 *
 * @param result アクティビティの結果
 * @param viewModel メインビューモデル
 * @param context アプリケーションコンテキスト
 *
 */
internal suspend fun handleFuncLogTransferResult(
    result: ActivityResult,
    viewModel: AppMainViewModel,
    context: Context,
) {
    if (result.resultCode != Activity.RESULT_OK) {
        // 正常終了以外の場合、カメラをSleep Mode状態に戻す
        viewModel.cameraPowerOff()
        return
    }
    viewModel.loggingScreenEvent(viewModel.currentCardIndex)
    // With no result data, only the screen event is logged, and the camera is not powered off.
    val intent = result.data ?: return

    // 終了後のカメラの状態
    // スイッチがオンの場合：カメラ事前設定ファイル送付を実施 → カメラの電源を落とさない
    // スイッチがオフの場合：カメラ事前設定ファイル送付を実施しない →カメラの電源を落とす
    val isSetLogConfig = intent.getBooleanExtra(
        FuncLogTransferResultKey.IsSetLogConfig.value,
        false,
    )

    // Power off happens before the toast and error checks, so it applies even when those branches
    // return early.
    if (!isSetLogConfig) {
        // 終了後、カメラの電源をOFF（SleepModeに戻す）
        // ＊失敗どうする？
        viewModel.cameraPowerOff()
    }

    // Toast指定判定
    if (intent.getBooleanExtra(FuncLogTransferResultKey.NeedsToast.value, false)) {
        // A toast request ends handling here, so any SystemError extra in the same intent is not
        // shown.
        viewModel.loggingScreenToast(ScreenKind.CameraConnectEntranceDisconnectedBluetoothToast)
        toastMessage = context.getString(R.string._10_09D_T_001)
        isShowToast.value = true
        return
    }

    // SystemError指定判定
    val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getParcelableExtra("SystemError", SystemError::class.java)
    } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra<Parcelable>("SystemError") as? SystemError
    }

    systemError?.let {
        LogUtil.log("CameraControlCompose", "rememberFuncLogTransferActivityResult", "[${Exception().stackTrace[0].lineNumber}]: show system error", LogUtil.LogLevel.ERROR)
        viewModel.showSystemError(it.errorCode, it.errorDetail)
        return
    }

    // Reached only when no toast was requested and no error was present.
    if (isSetLogConfig) {
        viewModel.isOpenSettingLogActivity = true

        // カメラ設定ボタンの状態変更
        viewModel.isShowCameraSetting.set(true)
    }
}
