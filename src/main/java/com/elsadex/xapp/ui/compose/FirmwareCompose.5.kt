package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.CameraConnectResultKey
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

// Whether the camera connect screen should be launched.
private val isShowCameraConnectState = mutableStateOf(false)

@Composable
fun FWUpdateFinishActivity(
    viewModel: FWUpdateViewModel
) {
    val activity = LocalContext.current as Activity
    // A system error in the view model turns the result into an install failure with
    // ERROR_FAIL_INSTALL_NOT_FOUND_HTML, overwriting any earlier ERROR_CODE.
    if (viewModel.isFinishActivity) {
        // Record the system error in the result to be returned.
        viewModel.resultIntent.apply {
            viewModel.systemError?.let {
                putExtra("SystemError", it)
                putExtra("ERROR_CODE", ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML)
            }
        }
        // Finish the activity and return to the previous screen.
        viewModel.deleteFWFile()
        viewModel.resultIntent.putExtra("TRANSITION_SOURCE", ActivityType.FWUpdate.value)
        activity.apply {
            setResult(Activity.RESULT_OK, viewModel.resultIntent)
            // The close transition is applied after finish(); returning to EquipmentDetail slides
            // horizontally, and every other source closes vertically.
            finish()
            if (viewModel.activityType == ActivityType.EquipmentDetail) {
                UiUtils.overrideTransition(
                    this,
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    R.anim.anim_horizontal_close_enter,
                    R.anim.anim_horizontal_close_exit
                )
            } else {
                UiUtils.overrideTransition(
                    this,
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    R.anim.anim_vertical_no_move,
                    R.anim.anim_vertical_close_exit
                )
            }
        }
    }
}

@Composable
fun CameraBodyFWUpComplete(
    viewModel: FWUpdateViewModel,
    translateFWTransferCompleteActivity: CameraBodyFWUpCompleteActivityWithResult
) {
    val context = LocalContext.current
    // Keyed on the completion flag, so the launch runs once per change to true rather than on
    // every recomposition.
    LaunchedEffect(viewModel.isCameraBodyFWUpComplete) {
        if (viewModel.isCameraBodyFWUpComplete) {
            LogUtil.log("FirmwareCompose", "TransitionFWTransferComplete", "FWTransferStatus.Complete")
            // Throws if no firmware info is stored at completion time.
            AnalyticsDataCollector.finishedFwupTransferToCamera("${FWUpdateRepository.getFirmWareInfo()!!.fwVersion}")

            translateFWTransferCompleteActivity.launch(context)
        }
    }
}

@Composable
fun rememberCameraBodyFWUpCompleteResult(viewModel: FWUpdateViewModel): CameraBodyFWUpCompleteActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // The returned activity result is ignored; any return from the completion screen is
        // treated as a successful update with ERROR_CODE INFORMATION and zero detail codes.
        viewModel.run {
            // A fresh Intent replaces any earlier result extras, such as a previous SystemError.
            resultIntent = Intent()
            resultIntent.putExtra("ERROR_CODE", ErrorCode.INFORMATION)
            resultIntent.putExtra("ERROR_DETAIL", 0)
            resultIntent.putExtra("API_CODE", 0)
            runFWTransferActivity = false
            endFWUpdate()
            resultIntent.putExtra("IS_COMPLETE", true)
            // Set last so FWUpdateFinishActivity sees a fully built result intent when it finishes
            // the activity.
            isFinishActivity = true
        }
    }
    // Keyed on the launcher so the wrapper is rebuilt only if the registered launcher changes.
    return remember(launcher) { CameraBodyFWUpCompleteActivityWithResult(launcher) }
}

fun isShowCameraConnect() = isShowCameraConnectState.value

fun setShowCameraConnect(value: Boolean) {
    isShowCameraConnectState.value = value
}

@Composable
fun TransitionCameraConnect(
    viewModel: FWTransferViewModel,
    translateCameraConnectActivity: FWCameraConnectActivityWithResult
) {
    val context = LocalContext.current
    // Read during composition so the effect restarts whenever the shared flag flips; launching
    // happens only on the transition to true.
    val keyCameraConnect = isShowCameraConnect()
    LaunchedEffect(keyCameraConnect) {
        if (keyCameraConnect) {
            // The scan is stopped before the connect screen opens.
            viewModel.stopBluetoothScan()
            translateCameraConnectActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberCameraConnectActivityResult(
    viewModel: FWTransferViewModel
): FWCameraConnectActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        setShowCameraConnect(false)
        viewModel.needMovieUpdate = true
        viewModel.transferCamera = true

        // Null result data means the camera connect screen returned nothing, so only the reset
        // flags and the forced movie/transfer flags above apply; the view model's connection state
        // is left untouched.
        val data = activityResult.data ?: return@rememberLauncherForActivityResult

        LogUtil.log("FirmwareCompose", "rememberCameraConnectActivityResult", "----->")

        val cameraConnect =
            data.getBooleanExtra(
                CameraConnectResultKey.ConnectionResult.value,
                viewModel.cameraConnect
            )
        val transitionConfiguration =
            data.getBooleanExtra(
                ConnectFailedResultKey.ShouldShowConfiguration.value,
                viewModel.isTransitionConfiguration
            )
        val handover = data.getBooleanExtra("IS_HANDOVER", viewModel.isHandover)
        val btnBack = data.getBooleanExtra(CameraConnectResultKey.isPushBtnBack.value, false)
        LogUtil.log("FirmwareCompose", "rememberCameraConnectActivityResult", "cameraConnect=$cameraConnect, btnBack=$btnBack")

        // From API 33 the typed getParcelableExtra overload is used; older releases fall back to
        // the untyped call and a safe cast, so a wrong type yields null instead of throwing.
        val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.getParcelableExtra("SystemError", SystemError::class.java)
        } else {
            data.getParcelableExtra<Parcelable>("SystemError") as? SystemError
        }

        // A system error takes priority over the connection result: the flow finishes with the
        // error recorded even if the camera reported a successful connection.
        if (systemError != null) {
            viewModel.cameraConnect = false
            viewModel.complete = false
            viewModel.isTransitionConfiguration = transitionConfiguration
            viewModel.isHandover = handover
            viewModel.btnBack = btnBack
            viewModel.systemError = systemError
            viewModel.finish = true
            return@rememberLauncherForActivityResult
        }

        // Transfer starts only when connected and the back button was not pressed; a back press
        // ends the flow as an informational result with detail 0.
        if (cameraConnect && !btnBack) {
            viewModel.startTransferCamera()
        } else {
            viewModel.cameraConnect = false
            viewModel.complete = false
            viewModel.isTransitionConfiguration = transitionConfiguration
            viewModel.isHandover = handover
            viewModel.errorCode = ErrorCode.INFORMATION
            viewModel.errorDetail = 0
            viewModel.btnBack = btnBack
            viewModel.finish = true
        }
    }
    return remember(launcher) { FWCameraConnectActivityWithResult(launcher) }
}
