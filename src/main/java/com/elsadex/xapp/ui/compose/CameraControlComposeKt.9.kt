package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.app.Activity.RESULT_OK
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.AppMainViewModel

private const val TAG = "CameraControlCompose"

@Composable
fun rememberRequestBluetoothTerminalFunctionResult(viewModel: AppMainViewModel): RequestBluetoothTerminalFunctionResult {
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled or failed result leaves the request flag set, so the Bluetooth request
            // stays pending.
            if (it.resultCode != RESULT_OK) return@rememberLauncherForActivityResult

            // The flag is cleared before refreshing the disabled function. Location only reaches
            // this refresh step on success.
            viewModel.needsBluetoothFunctionRequest = false
            viewModel.loggingScreenEvent(viewModel.currentCardIndex)
            viewModel.updateDisableTerminalFunction()
        }
    // Keyed on the launcher, so one wrapper is kept across recompositions and is rebuilt only when
    // the launcher itself changes.
    return remember(launcher) { RequestBluetoothTerminalFunctionResult(launcher) }
}

@Composable
fun RequestLocationTerminalFunction(
    viewModel: AppMainViewModel,
    requestTerminalFunctionResult: RequestLocationTerminalFunctionResult
) {
    if (viewModel.needsLocationFunctionRequest.not()) return
    when (viewModel.disableTerminalFunction) {
        TerminalFunctionType.Location -> {
            // The composable must be hosted in an Activity. Any other LocalContext makes this cast
            // throw.
            requestTerminalFunctionResult.launch(LocalContext.current as Activity, viewModel)
        }
        else -> {}
    }
}

@Composable
fun rememberRequestLocationTerminalFunctionResult(viewModel: AppMainViewModel): RequestLocationTerminalFunctionResult {
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            if (it.resultCode != RESULT_OK) return@rememberLauncherForActivityResult

            viewModel.loggingScreenEvent(viewModel.currentCardIndex)
            viewModel.updateDisableTerminalFunction()
        }
    // Keyed on the launcher, so one wrapper is kept across recompositions.
    return remember(launcher) { RequestLocationTerminalFunctionResult(launcher) }
}

/**
 * Check AutoReceive.
 */
@Composable
fun checkAutoReceiveRequestCompose(
    viewModel: AppMainViewModel,
) {
    // The anonymous object's enclosing method gives this function's own name for the log lines.
    val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(TAG, functionName, "----->")
    val highPriorityToAutoTransfer =
        viewModel.getAutoImageReceiveHighPriorityCameraInfo(true)
    if (highPriorityToAutoTransfer != null &&
        (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value) // カメラ接続タブの場合だけ表示さする
    ) {
        // Reruns only when the chosen camera ID changes, not on every recomposition. It is
        // cancelled when this branch leaves composition.
        LaunchedEffect(key1 = highPriorityToAutoTransfer) {
            viewModel.isExistsAutoImage = false
            if (viewModel.isOpenedAutoImageTransfer.not()) {
                LogUtil.log(
                    TAG,
                    functionName,
                    "keyCameraId updated. ID=$highPriorityToAutoTransfer"
                )
                LogUtil.log(TAG, functionName, "show toolchip")
                viewModel.setVisibilityAutoTransferNotification(
                    false,
                    highPriorityToAutoTransfer
                )
            }
        }

        // Runs during composition, so clearing isExistsAutoImage first keeps the notification from
        // being shown again on the next pass.
        if (viewModel.isExistsAutoImage && !viewModel.isRunAutoImageRecvCallback) {
            viewModel.isExistsAutoImage = false
            LogUtil.log(TAG, functionName, "show toolchip (After WLAN DisconnectError)")
            viewModel.setVisibilityAutoTransferNotification(
                false,
                highPriorityToAutoTransfer
            )
        }

    } else {
        LogUtil.log(TAG, functionName, "no show")
        // An empty camera ID goes with hiding the notification.
        viewModel.setVisibilityAutoTransferNotification(true, "")
    }
    // Reset after both checks, so the callback flag only affects the pass that observed it.
    if (viewModel.isRunAutoImageRecvCallback) {
        viewModel.isRunAutoImageRecvCallback = false
    }
    LogUtil.log(TAG, functionName, "<-----")
}

/**
 * 接続カメラの状態で画面遷移する（自動転送以外） Composeの場合
 */
@Composable
fun CameraControlPrepareScreenTransition(viewModel: AppMainViewModel) {
    LogUtil.log(TAG, "CameraControlPrepareScreenTransition", "---->")

    // These calls are unconditional, so each remembered launcher keeps its slot across
    // recompositions.
    TransitionWiFiConnect(viewModel, rememberCameraConnectActivityResult(viewModel))
    TransitionCameraSetting(viewModel, rememberCameraSettingActivityResult(viewModel))
    TransitionEquipmentDetail(viewModel)
    TransitionConfirmNormalBoot(viewModel, rememberConfirmNormalBootActivityResult(viewModel))
    TransitionFuncLogTransfer(
        viewModel,
        rememberFuncLogTransferActivityResult(
            viewModel,
            LocalContext.current
        )
    )

    viewModel.callInitCameraConnectStatus()
    // カメラ接続状態取得
    val cameraConnectStatus by viewModel.cameraConnectState.collectAsState()
    checkAutoImageReceive(
        viewModel,
        cameraConnectStatus
    )

    TransitionAutoImageReceive(
        viewModel,
        rememberAutoImageReceiveActivityResult(viewModel)
    )

    TransitionWiFiSetting(viewModel, rememberTerminalFunctionActivityResult(viewModel))

    TransitionRemoteRelease(viewModel, rememberRemoteReleaseActivityResult(viewModel))

    TransitionBackupRestore(
        viewModel, rememberBackupRestoreActivityResult(viewModel, LocalContext.current)
    )
    TransitionImportImage(viewModel, rememberImportImageViewActivityResult(viewModel))
    LogUtil.log(TAG, "CameraControlPrepareScreenTransition", "<----")
}
