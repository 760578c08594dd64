package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel

// Once the transfer has finished, hands the transfer results back to the host
// activity and closes it.
@Composable
fun FinishActivity(activity: Activity, viewModel: FWTransferViewModel) {
    // This is checked on every recomposition, so the body runs whenever the composable recomposes
    // while isFinish is true.
    if (viewModel.isFinish) {
        viewModel.startBluetoothScan()
        val intent = Intent()
        intent.putExtra("CAMERA_CONNECT", viewModel.cameraConnect)
        intent.putExtra("IS_COMPLETE", viewModel.isComplete)
        intent.putExtra("IS_TRANSITION_CONFIGURATION", viewModel.isTransitionConfiguration)
        intent.putExtra("IS_HANDOVER", viewModel.isHandover)
        intent.putExtra("ERROR_CODE", viewModel.errorCode)
        intent.putExtra("ERROR_DETAIL", viewModel.errorDetail)
        intent.putExtra("IS_BTN_BACK", viewModel.isBtnBack)
        intent.putExtra("IS_DISCONNECT_BLE", viewModel.disconnectBLE)
        intent.putExtra("BEFORE_SCREEN", viewModel.beforeScreen)
        // SystemError is put only when non-null, so the receiver finds the key absent rather than
        // holding a null.
        viewModel.systemError?.let {
            intent.putExtra("SystemError", it)
        }
        // RESULT_OK is sent even on failure; success or error is read from IS_COMPLETE and
        // ERROR_CODE.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
