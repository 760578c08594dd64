/*
 * Wraps one equipment cell in a clickable box. The click goes to an EquipmentCellClickAction built
 * from the same view model, cell info, launchers and drag state. The box content is
 * EquipmentListCell, drawn with the current cell list.
 */
package com.elsadex.xapp.ui.equipment

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.ui.common.onClick

internal class EquipmentCellItem(
    private val methodName: String,
    private val viewModel: EquipmentListViewModel,
    private val info: EquipmentInfoCell,
    private val nearbyDevicePermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val nearbyDeviceFunctionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val isDraggingDelegate: State<Boolean>,
    private val cells: MutableState<List<EquipmentInfoCell>>
) {

  @Composable
  fun invoke(scope: BoxScope, _isDragging: Boolean) {
    Box(
      modifier = Modifier
        .onClick(
          onClick = EquipmentCellClickAction(
              methodName, viewModel, info, nearbyDevicePermissionLauncher, nearbyDeviceFunctionLauncher,
              isDraggingDelegate
          )
        ),
      contentAlignment = Alignment.TopStart,
      propagateMinConstraints = false
    ) {
      // cells.value is read inside composition, so a change to that state recomposes the cell.
      EquipmentListCell(viewModel, info, cells.value)
    }
  }
}
