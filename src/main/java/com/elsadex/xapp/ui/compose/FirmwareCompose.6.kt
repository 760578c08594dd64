package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.fwupdate.FWTransferStatus
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import com.elsadex.xapp.ui.common.CustomWebViewClient
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel
import com.elsadex.xapp.ui.fw_update.FWUserPolicyViewModel
import java.nio.file.Paths

@Composable
fun TransitionFWTransferComplete(
    viewModel: FWTransferViewModel,
    translateFWTransferCompleteActivity: FWTransferCompleteActivityWithResult
) {
    val transferState = viewModel.fwTransferStatus.collectAsState()
    val context = LocalContext.current
    // Re-runs only when the status value changes, so a repeated Complete or Error emission
    // triggers the side effects once per transition.
    LaunchedEffect(key1 = transferState.value) {
        when (transferState.value) {
            FWTransferStatus.Error -> {
                LogUtil.log(
                    "FirmwareCompose",
                    "TransitionFWTransferComplete",
                    "FWTransferStatus.Error",
                    LogUtil.LogLevel.ERROR
                )
                viewModel.fwTransferErrorMessage()
                // Resetting the shared repository status to NoTransfer keeps the same Error from
                // being handled again when this effect restarts.
                FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.NoTransfer
            }

            FWTransferStatus.Complete -> {
                LogUtil.log(
                    "FirmwareCompose",
                    "TransitionFWTransferComplete",
                    "FWTransferStatus.Complete"
                )
                // Throws if firmWareInfo is null, so a Complete status must only be reached after
                // the firmware info is set.
                AnalyticsDataCollector.finishedFwupTransferToCamera(
                    FWUpdateRepository.firmWareInfo!!.fwVersion.toString()
                )
                translateFWTransferCompleteActivity.launch(context, viewModel)
            }

            else -> {}
        }
    }
}

@Composable
fun rememberFWTransferCompleteActivityResult(viewModel: FWTransferViewModel): FWTransferCompleteActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.isKeepScreen.value = false
        // A null result intent means the completion screen returned without data, and the view
        // model is then left as it was, apart from the screen no longer being kept on.
        if (it.data != null) {
            viewModel.cameraConnect = false
            viewModel.complete = true
            viewModel.transitionConfiguration = false
            viewModel.handover = false
            viewModel.errorCode = ErrorCode.INFORMATION
            viewModel.errorDetail = 0
            viewModel.btnBack = false
            viewModel.finish = true
        }
    }
    // Keyed on the launcher so the wrapper is rebuilt only when the launcher instance changes
    // across recompositions.
    return remember(launcher) { FWTransferCompleteActivityWithResult(launcher) }
}

@Composable
fun FunctionFWUserPolicy(viewModel: FWUserPolicyViewModel) {
    LogUtil.log("FirmwareCompose", "FunctionFWUserPolicy", "----->")
    val context = LocalContext.current
    // Runs before the asset check, so when the error path below sets isFinishUserPolicyActivity,
    // the next recomposition finishes the activity with the error.
    FWUserPolicyFinishActivity(viewModel = viewModel)
    // Generate file path
    val fileNames = context.assets.list("html/")
    val path = Utils.stringFormatCustom(
        "file:///android_asset/html/%s", context.getString(R.string._16_03_001)
    )
    // Only the last path segment is compared, because the assets list holds bare names from the
    // html folder.
    val fileName = Paths.get(path).fileName
     // Check if the file exists in the assets list
    if(fileNames?.contains(fileName.toString()) != true){
        viewModel.systemError = SystemError(
            ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML.rawValue.toString(),
            String.format(
                SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_FW_UPDATE_AGREEMENT_VIEW.rawValue
            )
        )
        viewModel.isFinishUserPolicyActivity = true
        // Returning here skips the WebView, so an empty screen is shown until the activity
        // finishes.
        return
    }
    AndroidView(
        factory = {
            WebView(it).apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                loadUrl(
                    Utils.stringFormatCustom(
                        "file:///android_asset/html/%s", context.getString(R.string._16_03_001)
                    )
                )
                webViewClient = CustomWebViewClient(context)
                // Fixed at 100 so the system font-size setting does not rescale the agreement
                // text.
                settings.textZoom = 100
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        },
        modifier = Modifier.fillMaxWidth().fillMaxHeight()
    )
    LogUtil.log("FirmwareCompose", "FunctionFWUserPolicy", "<-----")
}

@Composable
fun FWUserPolicyFinishActivity(viewModel: FWUserPolicyViewModel) {
    // Throws if the composition is not hosted directly by an Activity.
    val activity = (LocalContext.current as Activity)
    if (viewModel.isFinishUserPolicyActivity) {
        val returnIntent = Intent().apply {
            putExtra("TRANSITION_SOURCE", ActivityType.FWUserPolicy)
            putExtra("IS_DISCONNECT_BLE", viewModel.isBleDisconnected)
            if (viewModel.systemError != null) {
                putExtra("SystemError", viewModel.systemError as Parcelable)
                // Extras for the error are added only when systemError was set by the missing-file
                // path, so a normal finish carries only the source and BLE state.
                putExtra("ERROR_CODE", ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML)
            }
        }
        activity.setResult(Activity.RESULT_OK, returnIntent)
        activity.finish()
        UiUtils.overrideTransition(
            (activity),
            1,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_close_exit
        )
    }
}
