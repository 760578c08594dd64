package com.elsadex.xapp.ui.compose

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.ui.AppMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun TransitionFuncLogTransfer(
    viewModel: AppMainViewModel, translateFuncLogTransferActivity: FuncLogTransferActivityWithResult
) {
    val context = LocalContext.current
    // Keyed on the flag, so the effect reruns on each change but launches only when the flag is
    // true; the result callback resets it to false so a later true starts the screen again.
    LaunchedEffect(viewModel.isShowTransferActivityLog) {
        if (viewModel.isShowTransferActivityLog) {
            translateFuncLogTransferActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberFuncLogTransferActivityResult(
    viewModel: AppMainViewModel, context: Context
): FuncLogTransferActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Cleared whatever the result is, before handling it, so the flag can turn true again and
        // reopen the screen.
        viewModel.isShowTransferActivityLog = false
        viewModel.functionType = CameraControlFunctionType.None
        // Runs on the main thread in a new scope that is not bound to this composition.
        CoroutineScope(Dispatchers.Main).launch {
            handleFuncLogTransferResult(it, viewModel, context)
        }
    }
    // The same wrapper is kept as long as the launcher instance stays the same.
    val funcLogTransferActivityWithResult = remember(launcher) {
        FuncLogTransferActivityWithResult(launcher)
    }
    return funcLogTransferActivityWithResult
}

@Composable
fun TransitionBLEConnectionFailed(
    viewModel: AppMainViewModel,
    translateBLEConnectionFailedActivity: BLEConnectionFailedActivityWithResult
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShowBLEConnectionFailed) {
        if (viewModel.isShowBLEConnectionFailed) {
            translateBLEConnectionFailedActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberBLEConnectionFailedActivityResult(
    viewModel: AppMainViewModel,
): BLEConnectionFailedActivityWithResult {
    // Name of this function, used as the log label in the result callback
    val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) {
        // The line number is taken from the first stack frame of an Exception made here inside the
        // callback.
        LogUtil.log(
            "",
            methodName,
            "[${Exception().stackTrace.first().lineNumber}]"
        )

        viewModel.isShowBLEConnectionFailed = false
        viewModel.functionType = CameraControlFunctionType.None
        // With no data Intent in the result, the flags are still reset but no handler runs.
        it.data?.apply {
            val shouldShowConfiguration = getBooleanExtra(
                ConnectFailedResultKey.ShouldShowConfiguration.value, false
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleBLEConnectionFailedResult(
                    shouldShowConfiguration, viewModel, this@apply
                )
            }
        }
    }
    val bleConnectionFailedActivityWithResult = remember(launcher) {
        BLEConnectionFailedActivityWithResult(launcher)
    }
    return bleConnectionFailedActivityWithResult
}

private fun reconnectSuccess(viewModel: AppMainViewModel) {

    LogUtil.log(
        "",
        object : Any() {}.javaClass.enclosingMethod?.name ?: "",
        "[${Exception().stackTrace.first().lineNumber}]"
    )

    viewModel.reconnectCameraProductName = ""
    viewModel.reconnectCameraFWVersion = ""

    viewModel.cameraPowerOff()
}

@Composable
fun checkAutoImageReceive(
    viewModel: AppMainViewModel,
    state: CameraConnectStatus
) {
    LogUtil.log(
        "CameraControlCompose",
        "checkAutoImageReceive",
        "state is $state"
    )
    // States other than Complete and Error do nothing here.
    when (state) {
        CameraConnectStatus.Complete -> {
            viewModel.showAutoImageReceive = true
        }
        CameraConnectStatus.Error -> {
            // The tooltip shows only when auto transfer is open and a high-priority camera info is
            // found; notifyOpenError runs on every Error.
            if (viewModel.isOpenedAutoImageTransfer()) {
                if (viewModel.getAutoImageReceiveHighPriorityCameraInfo(true) != null) {
                    LogUtil.log(
                        "CameraControlCompose", "checkAutoImageReceive",
                        "AutoImageTransfer Failed. show toolchip.",
                        logLevel = LogUtil.LogLevel.ERROR
                    )
                    viewModel.showAutoImageToolTip = true
                }
            }
            viewModel.notifyOpenError()
        }
        else -> {
        }
    }
}
