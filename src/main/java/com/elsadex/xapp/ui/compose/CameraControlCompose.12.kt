package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.AppMainViewModel

val didPushRemoteRelease: (AppMainViewModel) -> Unit = { viewModel ->
    viewModel.loggingScreenEventWP(
        ScreenKind.CameraControl,
        ScreenKind.CameraControlPlayback, viewModel.currentCardIndex,
        ScreenKind.CameraControlRemoteControlBasic, ScreenKind.CameraControlRemoteControlDetail
    )
}

@Composable
fun TransitionAutoImageReceive(
    viewModel: AppMainViewModel,
    translateAutoImageReceiveActivity: AutoImageReceiveActivityWithResult
) {
    val context = LocalContext.current

    // Keyed on the flag, so this reruns only when the flag changes. The result callback sets it
    // back to false, so the next true starts a new launch.
    LaunchedEffect(viewModel.isShowAutoImageReceive) {
        if (viewModel.isShowAutoImageReceive) {
            LogUtil.log("CameraControlCompose", "TransitionAutoImageReceive", "launch call")
            translateAutoImageReceiveActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberAutoImageReceiveActivityResult(viewModel: AppMainViewModel): AutoImageReceiveActivityWithResult {
    val tag = LocalContext.current.javaClass.simpleName
    val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    val context = LocalContext.current

    val resultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        LogUtil.log(
            tag,
            funName,
            "[" + Exception().stackTrace[0].lineNumber + "]"
        )
        viewModel.startBluetoothScan()
        viewModel.functionType = CameraControlFunctionType.None
        viewModel.setCallAutoImageReceiveLaunch(false)
        viewModel.isShowAutoImageReceive = false
        viewModel.connectCameraClear()
        // When the result carries no intent (data is null), only the resets above run: no toast,
        // no screen event and no error update.
        viewModel.let { model ->
            it.data?.let { intent ->
                val cameraName = intent.getStringExtra("CAMERA_NAME").toString()
                // A missing count defaults to 0, which skips the toast in resultAutoImageReceive.
                val receivedCount = intent.getIntExtra("RECEIVED_COUNT", 0)
                val isSystemError = intent.getBooleanExtra("IS_SYSTEM_ERROR", false)

                model.setOpenedAutoImageTransfer(false)
                model.isShowPushAutoTransfer = false
                model.setExistsAutoImage(intent.getBooleanExtra("IS_EXISTS_AUTOIMAGE", false))

                // A missing error extra counts as success.
                if (isSystemError == false) {
                    resultAutoImageReceive(model, context, cameraName, receivedCount)
                    model.loggingScreenEvent(model.currentCardIndex)
                } else {
                    // システムエラーのを受け取るの処理
                    model.updateSystemError()
                }
            }
        }
    }

    // The wrapper is rebuilt only when the launcher instance changes, so callers keep a stable
    // object across recompositions.
    return remember(resultLauncher) {
        AutoImageReceiveActivityWithResult(resultLauncher)
    }
}

private fun resultAutoImageReceive(
    viewModel: AppMainViewModel,
    context: Context,
    cameraName: String,
    receivedCount: Int
) {
    LogUtil.log(
        "CameraControlCompose",
        "resultAutoImageReceive",
        "----->"
    )
    viewModel.runAutoImageRecvCallback = true
    viewModel.setShowCameraConnect(false)
    viewModel.isShowAutoImageToolTip = false
    viewModel.isShowPushAutoTransfer = false

    // A count of zero or less shows no toast. One file uses the singular message without a count,
    // and any larger count is passed into the plural message.
    if (receivedCount > 0) {
        val message = if (receivedCount == 1) {
            Utils.stringFormatCustom(
                context.getString(R.string._10_09Q_T_002),
                cameraName
            )
        } else {
            Utils.stringFormatCustom(
                context.getString(R.string._10_09Q_T_001),
                cameraName,
                receivedCount
            )
        }
        setToastMessage(message)
        viewModel.loggingScreenToast(
            ScreenKind.CameraConnectEntranceApConnected,
            ScreenKind.CameraConnectEntranceCompleteAutoTransferToast
        )
        isShowToast().value = true
    }

    LogUtil.log(
        "CameraControlCompose",
        "resultAutoImageReceive",
        "<-----"
    )
}

@Composable
fun TransitionRemoteRelease(
    viewModel: AppMainViewModel,
    translateRemoteReleaseActivity: RemoteReleaseActivityWithResult
) {
    val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", funName, "[" + (Exception().stackTrace[0].lineNumber) + "]: [START]")
    val context = LocalContext.current

    // Launches only when the flag turns true. The result callback clears it, so a later true
    // triggers again.
    LaunchedEffect(viewModel.isShowRemoteRelease) {
        if (viewModel.isShowRemoteRelease) {
            translateRemoteReleaseActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberRemoteReleaseActivityResult(viewModel: AppMainViewModel): RemoteReleaseActivityWithResult {
    val funName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", funName, "[" + (Exception().stackTrace[0].lineNumber) + "]: [START]")

    val resultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Clearing the flag first lets the LaunchedEffect in TransitionRemoteRelease fire on the
        // next request.
        viewModel.let { model ->
            model.isShowRemoteRelease = false
            model.functionType = CameraControlFunctionType.None
            model.loggingScreenEvent(viewModel.currentCardIndex)
        }
        LogUtil.log("", funName, "[" + (Exception().stackTrace[0].lineNumber) + "]: [ END ]")
    }

    return remember(resultLauncher) {
        RemoteReleaseActivityWithResult(resultLauncher)
    }
}

data class AutoImageReceiveActivityWithResult(
    val launcher: ActivityResultLauncher<Intent>
) {
    fun launch(context: Context, viewModel: AppMainViewModel) {
        // Without deviceInfo, the name, serial and product are passed as empty strings.
        val cameraName = viewModel.deviceInfo?.localName ?: ""
        val serialNumber = viewModel.deviceInfo?.storName ?: ""
        val productName: String = viewModel.deviceInfo?.productName?.getFamilyName() ?: ""
        launcher.launch(
            AutoImageReceiveActivity.newIntent(
                context,
                cameraName,
                serialNumber,
                productName,
                viewModel.isNewFirmware(),
                viewModel.getOpeningAutoImageTransfer(),
                viewModel.getOpeningAuthentication(),
                viewModel.getExistsAutoImage()
            )
        )
        // These flags are set right after the launch request, before any result comes back.
        viewModel.isCloseAutoImageReceive = true
        viewModel.isDisableCill = true
    }
}

data class RemoteReleaseActivityWithResult(
    val launcher: ActivityResultLauncher<Intent>
) {
    fun launch(context: Context, viewModel: AppMainViewModel) {
        // Launches only when the SD card status is not NG. Otherwise the message box is shown
        // instead, the activity does not start, and the loading flag is not cleared.
        if (!Utils.isSdCardNG(viewModel.SDCardStatusData.value.SDCardStatusID)) {
            launcher.launch(RemoteReleaseActivity.newIntent(context))
            viewModel.cleanLoadingFlag()
            return
        }
        viewModel.setShowSdCardCheckMesageBox(true)
    }
}
