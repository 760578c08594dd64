/*
 * Handles a tap on an equipment cell. It always logs the drag and clickable state. Only when no
 * drag is active and the view model allows clicks does it clear the shared toast flags, log a tap
 * event and record the cell's equipment id. It then shows the detail unless one of the two
 * nearby-device checks returns true.
 */
package com.elsadex.xapp.ui.equipment

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

internal class EquipmentCellClickAction(
    private val methodName: String,
    private val viewModel: EquipmentListViewModel,
    private val info: EquipmentInfoCell,
    private val nearbyDevicePermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val nearbyDeviceFunctionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val isDraggingDelegate: State<Boolean>
) : Function0<Unit> {

  override fun invoke() {
    LogUtil.log("EquipmentListComposeKt", methodName,
      "isDragging[${isDraggingDelegate.value}], isClickableCell[${viewModel.isClickableCell}]")
    // Taps during a drag, or while isClickableCell is false, are only logged.
    if (!isDraggingDelegate.value && viewModel.isClickableCell) {
      if (isValidFinishingApp) {
        isValidFinishingApp = false
      }
      if (isShowToast.value) {
        isShowToast.value = false
      }
      viewModel.loggingTappedEvent(ButtonKind.EquipmentList.Entrance.Equipment.id)
      // The id is stored before both checks run, so it is set whichever path follows.
      viewModel.selectedEquipmentId = info.equipmentId
      // Short-circuit: the function check runs only if the permission check returns false, and the
      // detail opens only if both return false.
      if (!showNearbyDevicePermissionPreAlert(viewModel, nearbyDevicePermissionLauncher) &&
        !showNearbyDeviceFunctionActivation(viewModel, nearbyDeviceFunctionLauncher)) {
        viewModel.isShowEquipmentDetail = true
      }
    }
  }
}
