/*
 * Builds the intent that opens ConnectFailedActivity in its Bluetooth display mode for the view
 * model's camera, and starts it through a launcher owned by the caller, so the result reaches
 * whatever callback registered that launcher.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.elsadex.xapp.common.ConnectFailedDisplayType
import com.elsadex.xapp.common.ConnectFailedIntentKey
import com.elsadex.xapp.ui.camera_connect.ConnectFailedActivity

/**
 * BLE接続失敗画面を開く
 */
class BLEConnectionFailedActivityWithResult(
  private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
  fun launch(context: Context, viewModel: EquipmentDetailViewModel) {
    val intent = Intent(context, ConnectFailedActivity::class.java)
    // CLEAR_TOP with SINGLE_TOP brings an existing ConnectFailedActivity in the task to the front
    // instead of stacking a second copy.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    intent.putExtra(ConnectFailedIntentKey.CameraId.value, viewModel.cameraID)
    // The display type is sent as its enum ordinal, so the receiver must read it back using the
    // same declaration order.
    intent.putExtra(ConnectFailedIntentKey.DisplayType.value, ConnectFailedDisplayType.Bluetooth.ordinal)
    launcher.launch(intent)
  }
}
