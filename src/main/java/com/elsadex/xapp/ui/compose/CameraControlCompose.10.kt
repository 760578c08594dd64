package com.elsadex.xapp.ui.compose

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.AppMainViewModel
import timber.log.Timber

val didPushCameraConnect: (AppMainViewModel, CameraControlFunctionType) -> Unit = { viewModel: AppMainViewModel, functionType: CameraControlFunctionType ->
    LogUtil.log("", metodName = Utils.getMethodName(object {}.javaClass.enclosingMethod), message = "[${Exception().stackTrace[0].lineNumber}]: [START]")
    if (functionType == CameraControlFunctionType.None) {
        // None asks the camera for its status without opening the camera setting screen. The
        // result decides between ending the connection and showing the Wi-Fi power-on dialog.
        viewModel.cameraControlConnectHandler.getHandleBLEResultDueToBackgroundReapplication(
            command = Command.GetStatus, shouldTransitionCameraSetting = false,
            finishCameraConnectCallback = { cameraID, _ ->
                if (cameraID == null) {
                    LogUtil.log("", metodName = Utils.getMethodName(object {}.javaClass.enclosingMethod), message = "[${Exception().stackTrace[0].lineNumber}]: cameraID is null")
                    // A null cameraID means no camera answered, so the whole connection is
                    // finished and no dialog is shown.
                    viewModel.connectionFinish()
                } else {
                    LogUtil.log("", metodName = Utils.getMethodName(object {}.javaClass.enclosingMethod), message = "[${Exception().stackTrace[0].lineNumber}]: main screen transition")
                    // BLE is finished before the dialog is set, so the dialog appears only after
                    // the BLE step ends.
                    viewModel.bleConnectionFinish()

                    viewModel.isShowDialog = PowerOnWiFiConnectAlertDialogKind()
                }
            }
        )

    } else {
        when (functionType) {
            CameraControlFunctionType.Loading -> {
                // The explicit component makes this broadcast go only to
                // BLEConnectForegroundService, which receives the camera's UUID string under
                // "CameraID".
                MainApplication.context.sendBroadcast(
                    Intent(
                        MainApplication.context,
                        BLEConnectForegroundService::class.java
                    ).apply {
                        action = BLEConnectForegroundService.CONNECT_CAMERA_FOR_BACKGROUND
                        // Both `!!` throw if there is no connected camera or it has no cameraID,
                        // so Loading may only be passed while a camera with an ID is connected.
                        putExtra("CameraID", viewModel.cameraControlConnectHandler.connectedCamera!!.cameraID!!.uuidString)
                    }
                )
                // Hide the progress indicator so it does not stay over the dialog shown next.
                viewModel.isShowProgressIndicator = false

                viewModel.isShowDialog = PowerOnWiFiConnectAlertDialogKind()
            }

            CameraControlFunctionType.Deleted -> {
                // Show a notification.
                viewModel.isShowDialog = AppUnsupportedIFModelAlertDialogKind(
                    isCancelTarget = false,
                    didTapOKButton = {
                        // Return to a specific process.
                        viewModel.returnToProcessOnError()
                    }
                )
            }

            CameraControlFunctionType.DeletedInBackground -> {
                // With no connected camera there is nothing to report as deleted, so a separate
                // "camera not exist" path handles it.
                val bleExist = viewModel.cameraControlConnectHandler.connectedCamera != null
                if (!bleExist) {
                    viewModel.bleCameraNotExist()
                } else {
                    viewModel.showToast(toastKind = ToastKind.DeletedEntryCameraToast)
                    viewModel.dismissProgressViewAndShowDeletedWithoutToast()

                    LogUtil.log("", metodName = Utils.getMethodName(object {}.javaClass.enclosingMethod), message = "[${Exception().stackTrace[0].lineNumber}]: main screen transition")
                }
            }

            CameraControlFunctionType.NoAndLimitedPermissionsLocation -> {
                // Show a notification. (location information usage permission + location information usage)
                viewModel.isShowDialog = AppAboutLocationPermissionAlertDialogKind(
                    isBLENotHavePermission = false,
                    didTapOKButton = {
                        // Return to a specific process.
                        viewModel.returnToProcessOnError()
                    },
                    didTapAppSettingButton = {
                        viewModel.didPushCameraSetting = true
                        // Transition to Android settings.
                        val uri = Uri.fromParts("package", viewModel.cameraControlConnectHandler.activity.packageName, null)
                        viewModel.isShowConfirmNormalBoot = false
                        viewModel.cameraControlConnectHandler.launchCameraSetting(uri = uri)
                    }
                )
            }

            // On approval this re-enters didPushCameraConnect with the handler's current function
            // type. The `!!` throws if that type has been cleared to null by then.
            CameraControlFunctionType.NotingPermissionLocation -> {
                // Show a notification. (location information usage permission)
                viewModel.isShowDialog = AppAboutLocationPermissionAlertDialogKind(
                    isBLENotHavePermission = false,
                    didTapOKButton = {
                        // Location permission request.
                        viewModel.cameraControlConnectHandler.locationPermissionHandler.requestPermission(
                            rejectPermissionCallback = { viewModel.returnToProcessOnError() },
                            approvedPermissionCallback = {
                                didPushCameraConnect(
                                    viewModel,
                                    viewModel.cameraControlConnectHandler.functionType!!
                                )
                            }
                        )
                    },
                    didTapAppSettingButton = {}
                )
            }

            // On S and later, nearby-device access can be asked for in a dialog. Before S, the
            // only route is the app's system settings page.
            CameraControlFunctionType.BLENoPermission -> {
                // Show a notification. (Nearby devices usage authorization)
                viewModel.isShowDialog = AppAboutLocationPermissionAlertDialogKind(
                    isBLENotHavePermission = true,
                    didTapOKButton = {
                        when (Build.VERSION.SDK_INT) {
                            in Build.VERSION_CODES.S..Int.MAX_VALUE -> {
                                // permission request through a dialog
                                viewModel.cameraControlConnectHandler.locationPermissionHandler.requestPermission(
                                    rejectPermissionCallback = {
                                        viewModel.isShowDialog = AppAboutLocationPermissionAlertDialogKind(
                                            isBLENotHavePermission = true,
                                            // Return to the specific process.
                                            didTapOKButton = { viewModel.returnToProcessOnError() },
                                            didTapAppSettingButton = {
                                                viewModel.didPushCameraSetting = true
                                                // Transition to Android settings.
                                                val uri = Uri.fromParts("package", viewModel.cameraControlConnectHandler.activity.packageName, null)
                                                viewModel.isShowConfirmNormalBoot = false
                                                viewModel.cameraControlConnectHandler.launchCameraSetting(uri = uri)
                                            }
                                        )
                                    },
                                    approvedPermissionCallback = {
                                        didPushCameraConnect(viewModel, viewModel.cameraControlConnectHandler.functionType!!)
                                    }
                                )
                            }

                            else -> {
                                viewModel.didPushCameraSetting = true
                                // Transition to Android settings.
                                val uri = Uri.fromParts("package", viewModel.cameraControlConnectHandler.activity.packageName, null)
                                // Clearing this flag keeps TransitionConfirmNormalBoot from
                                // launching its activity while the settings page is opened.
                                viewModel.isShowConfirmNormalBoot = false
                                viewModel.cameraControlConnectHandler.launchCameraSetting(uri = uri)
                            }
                        }
                    },
                    didTapAppSettingButton = {}
                )
            }

            CameraControlFunctionType.UpdateBLESettingRetryOver -> {
                viewModel.isShowDialog = PairingAfterInfoRefreshAlertDialogKind()
            }

            CameraControlFunctionType.NoPermissionLocation -> {
                // On S and later, OK just returns to the error process. Earlier versions send the
                // user to the app's system settings instead.
                viewModel.isShowDialog = AppAboutLocationAlertDialogKind(
                    didTapOKButton = {
                        when (Build.VERSION.SDK_INT) {
                            // Return to a specific process.
                            in Build.VERSION_CODES.S..Int.MAX_VALUE -> viewModel.returnToProcessOnError()
                            else -> {
                                viewModel.didPushCameraSetting = true
                                // Transition to Android settings.
                                val uri = Uri.fromParts("package", viewModel.cameraControlConnectHandler.activity.packageName, null)
                                viewModel.isShowConfirmNormalBoot = false
                                viewModel.cameraControlConnectHandler.launchCameraSetting(uri = uri)
                            }
                        }
                    }
                )
            }

            CameraControlFunctionType.DisWarning -> {
                // The entry names travel on the DisWarning value itself.
                viewModel.turnOffWiFiSettingWarningConfirmation(entryNames = functionType.entryNames)
            }

            else -> {
                // Any function type not handled above throws, so callers must pass only the listed
                // kinds.
                throw Throwable()
            }
        }
    }

    LogUtil.log("", metodName = Utils.getMethodName(object {}.javaClass.enclosingMethod), message = "[${Exception().stackTrace[0].lineNumber}]: [END]")
}

/**
 * Setting Activity transition for each screen.
 */
@Composable
fun rememberCameraSettingActivityResult(viewModel: AppMainViewModel): CameraSettingActivityWithResult {
    // Logging start.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", metodName = methodName, message = "[${Exception().stackTrace[0].lineNumber}]: [START]")
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { // Called when you return to your screen.
        // Check whether the entry for the connection target camera was deleted.
        val intentCameraID = it.data?.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value)
        // Power off unless the setting screen reported a camera ID whose entry no longer exists. A
        // missing ID counts as "not deleted", so the camera is still powered off.
        if (intentCameraID == null || BTEntryCameraRepository.getBtCameraFromCameraID(intentCameraID = intentCameraID) != null) {
            // Power off the camera unless its entry was deleted.
            viewModel.cameraPowerOff()
        }

        // Show a toast.
        val entryName = it.data?.getStringExtra(IntentKeyCameraControl.CAMERA_NAME.value)
        // A toast is shown only when the setting screen returned a camera name; the name is
        // inserted into the message.
        entryName?.let { text ->
            // Logging screen status.
            viewModel.loggingScreenToast(screenKind = ScreenKind.CameraConnectEntranceDeletedEntryCameraToast)
            // Show a toast.
            toastMessage = Utils.formatCustom(
                MainApplication.context.getString(R.string._10_09D_T_002),
                text
            )
            isShowToast.value = true
        }

        // Reset the processing target to non-processing.
        viewModel.isShowCameraSetting.set(false)
        // The function type is reset before the error and transition handling below, so an early
        // return still leaves the state as None.
        viewModel.setFunctionType(CameraControlFunctionType.None)

        // Handle a system error or a transition request returned by the setting screen.
        it.data?.let { intent ->
            val systemError =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(
                        "SystemError",
                        SystemError::class.java
                    )
                } else {
                    // Before API 33 the untyped getter is used. The `as?` cast turns an extra of
                    // another type into null, which is treated as no error.
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>("SystemError") as? SystemError
                }

            // System error.
            if (systemError != null) {
                // The return below also skips the Setting navigation and the screen-event logging
                // at the end of this callback.
                LogUtil.log("", metodName = methodName, message = "[${Exception().stackTrace[0].lineNumber}]: show system error", logLevel = LogUtil.LogLevel.ERROR)

                // System error display.
                viewModel.showSystemError(
                    errorCode = systemError.errorCode,
                    errorDetail = systemError.errorDetail
                )
                // Stop here because an error was shown.
                return@rememberLauncherForActivityResult
            }

            // Transition to the Setting screen when requested.
            val isTransitionConfiguration = intent.getBooleanExtra("IS_TRANSITION_CONFIGURATION", false)
            if (isTransitionConfiguration) {
                LogUtil.log("", metodName = methodName, message = "[${Exception().stackTrace[0].lineNumber}]: transition Configuration")
                viewModel.setSelectIndex(AppMainViewModel.MenuIndex.Setting.value)
                Timber.d(CurrentComposeType.Setting.route)
                // popUpTo the start destination drops screens above it, and launchSingleTop avoids
                // stacking a second Setting screen.
                viewModel.navController.navigate(CurrentComposeType.Setting.route) {
                    popUpTo(viewModel.navController.graph.startDestinationId)
                    launchSingleTop = true
                }
            }
        }

        // Logging screen status.
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)

        // Logging end.
        LogUtil.log("", metodName = methodName, message = "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }
    // Keyed on the launcher, so the same wrapper is reused across recompositions while the
    // launcher is unchanged.
    return remember(launcher) { CameraSettingActivityWithResult(launcher=launcher) }
}

@Composable
fun TransitionConfirmNormalBoot(
    viewModel: AppMainViewModel,
    translateConfirmNormalBootActivity: ConfirmNormalBootActivityWithResult
) {
    val context = LocalContext.current
    // The effect reruns whenever the flag changes, and it launches only on true. The result
    // callback sets the flag back to false, so a later true launches again.
    LaunchedEffect(viewModel.isShowConfirmNormalBoot) {
        // Launch the activity when requested.
        if (viewModel.isShowConfirmNormalBoot) {
            translateConfirmNormalBootActivity.launch(context=context)
        }
    }
}

@Composable
fun rememberConfirmNormalBootActivityResult(viewModel: AppMainViewModel): ConfirmNormalBootActivityWithResult {
    // Logging start.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", metodName = methodName, message = "[${Exception().stackTrace[0].lineNumber}]: [START]")
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { // Called when you return to your screen.
        // A missing result intent or extra is read as false, which powers the camera off below.
        val isWake = it.data?.getBooleanExtra("WAKE_UP", false) ?: false

        // Clear the request flag first so TransitionConfirmNormalBoot can trigger again on the
        // next request.
        viewModel.isShowConfirmNormalBoot = false
        viewModel.setFunctionType(CameraControlFunctionType.None)

        // Logging screen status.
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)

        // Logging end.
        LogUtil.log("", metodName = methodName, message = "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
        // Wake-up or power-off runs last, after the flag and function type have been reset.
        if (isWake) viewModel.doWakeup() else viewModel.cameraPowerOff()
    }
    return remember(launcher) { ConfirmNormalBootActivityWithResult(launcher=launcher) }
}

@Composable
fun TransitionWiFiSetting(
    viewModel: AppMainViewModel,
    translateTerminalFunctionActivity: TerminalFunctionActivityWithResult
) {
    val context = LocalContext.current
    // Same pattern as TransitionConfirmNormalBoot: it launches only when the flag changes to true.
    LaunchedEffect(viewModel.isShowWifiSetting) {
        // Launch the activity when requested.
        if (viewModel.isShowWifiSetting) {
            translateTerminalFunctionActivity.launch(context=context, kind=TerminalFunctionType.Wifi)
        }
    }
}
