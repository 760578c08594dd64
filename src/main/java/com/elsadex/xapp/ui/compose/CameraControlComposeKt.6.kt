package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.model.bleconnect.BluetoothFunctionEnabled
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry point that executes Transition of import-image.
 *
 */
@Composable
fun TransitionImportImage(
    viewModel: AppMainViewModel,
    translateImportImageViewActivity: ImportImageViewActivityWithResult,
) {
    val context = LocalContext.current
    // The key restarts this effect whenever the flag changes, so clearing the flag after a result
    // lets the next true value launch again.
    LaunchedEffect(viewModel.isShowImportImage()) {
        if (viewModel.isShowImportImage()) {
            // With no USB device attached nothing is launched, and the flag stays as it is.
            UsbRepository.device?.let {
                translateImportImageViewActivity.launch(context, viewModel)
            }
        }
    }
}

/**
 * Remembers the launcher for the import image screen and handles its result.
 */
@Composable
fun rememberImportImageViewActivityResult(
    viewModel: AppMainViewModel,
): ImportImageViewActivityWithResult {
    val launcher =
            rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                LogUtil.log("CameraControlCompose", "rememberImportImageViewActivityResult", "---------->")
                viewModel.startBluetoothScan()
                viewModel.setFunctionType(CameraControlFunctionType.None)

                // SystemError is read only on RESULT_OK with data. A missing or wrongly typed
                // extra passes null to handleImportResult.
                if (it.resultCode == Activity.RESULT_OK) {
                    it.data?.let { data ->
                        val systemError =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    data.getParcelableExtra(
                                            "SystemError",
                                            SystemError::class.java,
                                    )
                                } else {
                                    @Suppress("DEPRECATION")
                                    data.getParcelableExtra("SystemError") as? SystemError
                                }

                        // Dispatchers.Main queues this block, so the flag is already cleared when
                        // handleImportResult runs.
                        CoroutineScope(Dispatchers.Main).launch {
                            handleImportResult(systemError, viewModel)
                        }
                    }
                }
                // The flag is cleared on every result so TransitionImportImage does not relaunch
                // the screen.
                viewModel.setShowImportImage(false)
            }
    // The wrapper is rebuilt only when the launcher instance changes.
    return remember(launcher) { ImportImageViewActivityWithResult(launcher) }
}

/**
 * Shows the connect button for the pager page at index and owns the launcher for the media
 * permission screen.
 */
@Composable
fun CameraConnectButtonArea(
    viewModel: AppMainViewModel,
    index: Int,
    pagerState: PagerState,
) {
    // After returning from the file media permission screen, continue connecting if this page is still shown
    val fileMediaPermitActivityLauncher =
            rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                    onResult = {
                        if (viewModel.checkStoragePermission() &&
                                        pagerState.currentPage == index &&
                                        BluetoothFunctionEnabled.isEnabledBluetooth(MainApplication.context)
                        ) {
                            // stackTrace[0] is this lambda's frame, so the log shows the line
                            // where the Exception was created.
                            val lineNum = Exception().stackTrace[0].lineNumber
                            LogUtil.log(
                                    "CameraControlCompose",
                                    "rememberLauncherForActivityResult onResult",
                                    "[$lineNum]: call didPushCameraConnect."
                            )
                            didPushCameraConnect(
                                    viewModel,
                                    CameraControlFunctionType.WlanConnectImageImport
                            )
                        }
                    }
            )

    BoxWithConstraints {
        // On a phone each button takes half the width left after padding. For example, 360dp wide
        // with 40dp padding gives 160dp. Otherwise a fixed width is used.
        val widthInCommunicatingButton: Dp =
                if (viewModel.isPhoneUsed()) {
                    (((maxWidth -
                            dimensionResource(R.dimen.camera_control_padding_communicating_button)
                            ) / 2))
                } else {
                    dimensionResource(R.dimen.camera_control_width_in_communicating_button)
                }

        ConstraintLayout(
                modifier =
                        Modifier.padding(
                                        top =
                                                dimensionResource(
                                                        R.dimen
                                                                .camera_control_communicating_button_top_padding,
                                                )
                                )
                                .height(
                                        dimensionResource(
                                                R.dimen.camera_control_height_in_communicating_button
                                        )
                                )
                                .align(Alignment.Center)
        ) { cameraConnectButtonConstraints(widthInCommunicatingButton, pagerState, index, viewModel, fileMediaPermitActivityLauncher) }
    }
}
