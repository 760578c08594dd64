package com.elsadex.xapp.ui.compose

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.R
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel

@Composable
fun TransitionFWUserPolicy(
    viewModel: FWUpdateViewModel,
    translateFWUserPolicyActivity: FWUserPolicyActivityWithResult,
) {
    val context = LocalContext.current
    // Keyed on the flag, so the activity launches again only after the flag has gone false and
    // back to true.
    LaunchedEffect(viewModel.isShowFWUserPolicyActivity) {
        if (viewModel.isShowFWUserPolicyActivity) {
            translateFWUserPolicyActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberFWUserPolicyActivityResult(
    viewModel: FWUpdateViewModel
): FWUserPolicyActivityWithResult {
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            AnalyticsDataCollector.displayScreen(viewModel.screenIDForRememberActivityResult)
            // Cleared in the result callback so the next true value re-triggers the LaunchedEffect
            // above.
            viewModel.isShowFWUserPolicyActivity = false
            // A result with no data, as on a plain back press, changes only the flag and the
            // logged screen.
            it.data?.let { intent ->
                val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("SystemError", SystemError::class.java)
                } else {
                    intent.getParcelableExtra<SystemError?>("SystemError")
                }
                // A SystemError ends the flow; the BLE flag is read only when no SystemError came
                // back.
                systemError?.let { systemError ->
                    viewModel.systemError = systemError
                    viewModel.finishActivity = true
                } ?: run {
                    val isDisconnectBLE = intent.getBooleanExtra("IS_DISCONNECT_BLE", false)

                    if (isDisconnectBLE) {
                        viewModel.notifyDisconnectBLE()
                    }
                }
            }
        }
    // Keyed on the launcher so the wrapper is rebuilt only when the launcher changes.
    return remember(launcher) { FWUserPolicyActivityWithResult(launcher) }
}

@Composable
fun TransitionFWTransfer(
    viewModel: FWUpdateViewModel,
    translateFWTransferActivity: FWTransferActivityWithResult
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShowFWTransferActivity) {
        if (viewModel.isShowFWTransferActivity) {
            // Set before launch and cleared in the result callback only when no SystemError is
            // returned.
            viewModel.isRunFWTransferActivity = true
            translateFWTransferActivity.launch(context, viewModel.screenKind.name)
        }
    }
}

@Composable
fun rememberFWTransferActivityResult(
    viewModel: FWUpdateViewModel, context: Context
): FWTransferActivityWithResult {
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Both flags are cleared for every result, even one with no data intent.
            viewModel.isShowFWTransferActivity = false
            viewModel.isShowIndicator = false
            it.data?.let { intent ->
                val isDisconnectBLE = intent.getBooleanExtra("IS_DISCONNECT_BLE", false)
                viewModel.isDisconnectBLE = isDisconnectBLE
                val isHandover = intent.getBooleanExtra("IS_HANDOVER", false)
                // A missing IS_COMPLETE counts as complete, so a result without it finishes the
                // activity unless an earlier flag wins.
                val isComplete = intent.getBooleanExtra("IS_COMPLETE", true)
                val isTransitionConfiguration =
                    intent.getBooleanExtra("IS_TRANSITION_CONFIGURATION", false)
                val errorCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("ERROR_CODE", ErrorCode::class.java)
                } else {
                    // Below API 33 the untyped getter is used; the safe cast turns a missing or
                    // foreign value into null.
                    intent.getSerializableExtra("ERROR_CODE") as? ErrorCode
                }
                val errorDetail = intent.getIntExtra("ERROR_DETAIL", 0)
                val apiCode = intent.getIntExtra("API_CODE", 0)
                val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("SystemError", SystemError::class.java)
                } else {
                    intent.getParcelableExtra<Parcelable>("SystemError") as? SystemError
                }
                val beforeScreen = intent.getStringExtra("BEFORE_SCREEN")
                // Any other or missing BEFORE_SCREEN leaves screenKind unchanged.
                when (beforeScreen) {
                    "FWUpdateStart" -> viewModel.screenKind = ScreenKind.FWUpdateStart
                    "FWUpdateMoreInfoFWUpdate" -> viewModel.screenKind =
                        ScreenKind.FWUpdateMoreInfoFWUpdate
                }
                // A fresh Intent per result, so extras from an earlier transfer never carry over.
                viewModel.resultIntent = Intent()
                viewModel.resultIntent.putExtra("ERROR_CODE", errorCode)
                viewModel.resultIntent.putExtra("ERROR_DETAIL", errorDetail)
                viewModel.resultIntent.putExtra("API_CODE", apiCode)
                viewModel.endFWUpdate()
                // endFWUpdate runs only after ERROR_CODE, ERROR_DETAIL and API_CODE are in
                // resultIntent, and before any branch adds its own flags.
                if (systemError != null) {
                    // A system error outranks every other outcome: both flags are forced false so
                    // the caller sees only the SystemError extra.
                    viewModel.resultIntent.putExtra("IS_DISCONNECT_BLE", false)
                    viewModel.resultIntent.putExtra("IS_TRANSITION_CONFIGURATION", false)
                    // The cast picks the Parcelable overload of putExtra.
                    viewModel.resultIntent.putExtra("SystemError", systemError as Parcelable)
                    viewModel.finishActivity = true
                } else {
                    viewModel.isRunFWTransferActivity = false
                    // Precedence is configuration, then BLE disconnect, then completion; only the
                    // first true flag is copied into resultIntent.
                    if (isTransitionConfiguration) {
                        viewModel.resultIntent.putExtra(
                            "IS_TRANSITION_CONFIGURATION",
                            isTransitionConfiguration
                        )
                        viewModel.finishActivity = true
                    } else if (isDisconnectBLE) {
                        viewModel.resultIntent.putExtra("IS_DISCONNECT_BLE", isDisconnectBLE)
                        viewModel.finishActivity = true
                    } else if (isComplete) {
                        viewModel.resultIntent.putExtra("IS_COMPLETE", isComplete)
                        viewModel.finishActivity = true
                    } else {
                        // Reached only when isComplete is false, so this waits for a reconnect
                        // only when the camera handed over.
                        if (!isComplete && isHandover) {
                            viewModel.startWaitConnectTimeout()
                        }

                        val isBtnBack = (it.data?.getBooleanExtra("IS_BTN_BACK", false)) ?: false
                        if (isBtnBack) {
                            viewModel.screenIDForRememberActivityResult =
                                ScreenKind.FWUpdateCancelDialog
                            viewModel.showModal(context.getString(R.string._116_04K_001))
                        }
                        // The screen is logged here only with no camera connection; with a
                        // connection nothing is logged at this point.
                        if (CameraConnectRepository.cameraConnectStatus.value == CameraConnectStatus.NoConnect) {
                            AnalyticsDataCollector.displayScreen(viewModel.screenIDForRememberActivityResult)
                        }
                    }
                }
            }
        }
    return remember(launcher) { FWTransferActivityWithResult(launcher) }
}
