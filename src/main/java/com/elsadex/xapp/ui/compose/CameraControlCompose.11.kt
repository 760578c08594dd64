package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CameraConnectResultKey
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TerminalFunctionActivateActivityReturnKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.AppMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

val didPushBackupRestore: (AppMainViewModel) -> Unit = { viewModel ->
  viewModel.cameraPowerOff()
  viewModel.functionType = CameraControlFunctionType.None
  viewModel.isShowBackupRestore = false
}

val didPushFuncLogTransfer: (AppMainViewModel) -> Unit = { viewModel ->
  CoroutineScope(Dispatchers.Main).launch {
    viewModel.isShowCameraConnect = true
  }
}

@Composable
fun rememberTerminalFunctionActivityResult(viewModel: AppMainViewModel): TerminalFunctionActivityWithResult {
  val szSrcTag = ""
  val fun_name = Utils.getMethodName(object {}.javaClass.enclosingMethod)

  // [START]
  LogUtil.log(tag = szSrcTag, name = fun_name, msg = "[${Exception().stackTrace[0].lineNumber}]: [START]")
  val szLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
    // XApp表示に戻ってきた
    if (it.resultCode == Activity.RESULT_OK) {
      viewModel.showWifiSetting = false

      val intent = it.data ?: return@rememberLauncherForActivityResult

      // A missing extra counts as not pushed back, so the flow goes on to the connect screen.
      if (!intent.getBooleanExtra(TerminalFunctionActivateActivityReturnKey.IsPushedback.value, false)) {
        if (viewModel.functionType == CameraControlFunctionType.WlanConnectAutoImageImport) {
          viewModel.showCameraConnectForWlanAutoImageImport()
          // The auto-import path returns early and so skips loggingScreenEvent.
          return@rememberLauncherForActivityResult
        } else {
          viewModel.isShowCameraConnect = true
        }
      }
      else {
        viewModel.functionType = CameraControlFunctionType.None
      }

      viewModel.loggingScreenEvent(viewModel.currentCardIndex)
    }
  }
  LogUtil.log(tag = szSrcTag, name = fun_name, msg = "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
  return remember(szLauncher) { TerminalFunctionActivityWithResult(launcher = szLauncher) }
}

@Composable
fun TransitionWiFiConnect(
  viewModel: AppMainViewModel,
  translateCameraConnectActivity: CameraConnectActivityWithResult
) {
  val context = LocalContext.current
  // Launches only when the flag turns true; the change back to false also reruns the effect but
  // does nothing.
  LaunchedEffect(viewModel.isShowCameraConnect) {
    if (viewModel.isShowCameraConnect) {
      // The scan is stopped while the connect screen is open and restarted when any result comes
      // back.
      viewModel.stopBluetoothScan()
      translateCameraConnectActivity.launch(context = context, viewModel = viewModel)
    }
  }
}

@Composable
fun rememberCameraConnectActivityResult(viewModel: AppMainViewModel): CameraConnectActivityWithResult {
  val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
    LogUtil.log(tag = "CameraControlCompose", name = "rememberCameraConnectActivityResult", msg = "---------->")

    viewModel.startBluetoothScan()

    // Captured before the reset below, so the result handling and the auto-import check still see
    // the function that started this connection.
    val isPushedAutoImageTransfer = viewModel.functionType

    viewModel.functionType = CameraControlFunctionType.None

    if (it.resultCode == Activity.RESULT_OK) {
      val intent = it.data
      if (intent == null) {
        // Cleared here because the early return skips the reset at the end.
        viewModel.isShowCameraConnect = false
        return@rememberLauncherForActivityResult
      }

      val bShouldShowConfiguration = intent.getBooleanExtra(ConnectFailedResultKey.ShouldShowConfiguration.value, false)
      // A missing count gives 0, which skips resultAutoImageReceive.
      val receivedCameraDateTimeCount = intent.getIntExtra("RECEIVED_COUNT", 0)
      val cameraName = intent.getStringExtra("CAMERA_NAME").toString()
      // From API 33 the typed lookup is used; older versions cast, so a value of another type
      // becomes null.
      val errorCode : SystemError? = if ( Build.VERSION.SDK_INT >= 33 ) {
        intent.getParcelableExtra("SystemError", SystemError::class.java)
      } else {
        intent.getParcelableExtra("SystemError") as? SystemError
      }
      val isAutoImageExists = intent.getBooleanExtra("IS_EXISTS_AUTOIMAGE", false)
      viewModel.existsAutoImage = isAutoImageExists
      val isRequestedWakeup = intent.getBooleanExtra(CameraConnectResultKey.IsRequestedWakeup.value, false)
      // Dispatchers.Main posts the coroutine, so it runs after this callback has returned and the
      // flag is already false.
      CoroutineScope(Dispatchers.Main).launch {
        handleCameraConnectResult(
          errorCode = errorCode,
          viewModel = viewModel,
          bShouldShowConfiguration = bShouldShowConfiguration,
          isPushedAutoImageTransfer = isPushedAutoImageTransfer,
          isRequestedWakeup = isRequestedWakeup,
        )
      }
      if (receivedCameraDateTimeCount != 0) {
        resultAutoImageReceive(viewModel = viewModel, context = MainApplication.context, cameraName = cameraName, receivedCount = receivedCameraDateTimeCount)
      }

      //自動画像取り込み
      if (isPushedAutoImageTransfer == CameraControlFunctionType.WlanConnectAutoImageImport) {
        viewModel.showPushAutoTransfer = false
        viewModel.openedAutoImageTransfer = false
      }
    }
    // Reset on every result, cancel included. This flag keys the effect in TransitionWiFiConnect,
    // which reruns only when the value changes, so leaving it true would block the next launch.
    viewModel.isShowCameraConnect = false
  }
  // The wrapper is rebuilt only when the launcher instance changes.
  return remember(launcher) { CameraConnectActivityWithResult(launcher = launcher) }
}

@Composable
fun TransitionBackupRestore(
  viewModel: AppMainViewModel,
  translateBackupRestoreActivity: BackupRestoreActivityWithResult
) {
  val context = LocalContext.current

  LaunchedEffect(viewModel.isShowBackupRestore) {
    if (viewModel.isShowBackupRestore) {
      translateBackupRestoreActivity.launch(context = context, viewModel = viewModel)
    }
  }
}

@Composable
fun rememberBackupRestoreActivityResult(viewModel: AppMainViewModel, context: Context): BackupRestoreActivityWithResult {
  val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
    // The camera is powered off whatever the result code.
    viewModel.cameraPowerOff()
    viewModel.isShowBackupRestore = false
    viewModel.functionType = CameraControlFunctionType.None

    CoroutineScope(Dispatchers.Main).launch {
      handleBackupRestoreResult(
        activityResult = it,
        viewModel = viewModel,
        context = context,
      )
    }
  }
  return remember(launcher) { BackupRestoreActivityWithResult(launcher = launcher) }
}
