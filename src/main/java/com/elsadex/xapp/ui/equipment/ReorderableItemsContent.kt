/*
 * Renders one row of the reorderable list. It wraps the item at the given index in a
 * ReorderableItem keyed by equipment id, so reorderState can follow it while dragged. It draws the
 * row's EquipmentCellItem inside, and it adds bottom spacing after the row holding the last cell.
 */
package com.elsadex.xapp.ui.equipment

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.elsadex.xapp.R
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyListState

internal class ReorderableItemsContent(
    private val items: List<EquipmentInfoCell>,
    private val reorderState: ReorderableLazyListState,
    private val cells: MutableState<List<EquipmentInfoCell>>,
    private val methodName: String,
    private val viewModel: EquipmentListViewModel,
    private val nearbyDevicePermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val nearbyDeviceFunctionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val isDraggingDelegate: State<Boolean>
) {

  @Composable
  fun invoke(scope: LazyItemScope, index: Int) {
    // The row comes from items, while the last-cell test below uses cells.value; these are
    // separate lists.
    val info = items[index]
    // The equipment id is the key in reorderState, so two cells with the same id would share one
    // key.
    scope.ReorderableItem(reorderState, info.equipmentId) { isDragging ->
      EquipmentCellItem(
          methodName, viewModel, info, nearbyDevicePermissionLauncher, nearbyDeviceFunctionLauncher, isDraggingDelegate,
          cells
      ).invoke(this, isDragging)
    }
    // Bottom padding after the last cell.
    if (cells.value.last() == info) {
      // The test uses equals, so an item equal to the last cell also gets the spacer. last()
      // throws when cells.value is empty.
      Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_24)))
    }
  }
}
