/*
 * Handles a tap on a category tab: the tap is ignored during a cell drag, and otherwise it clears
 * the shared toast flags, logs a tap event and selects the category.
 */
package com.elsadex.xapp.ui.equipment

import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

internal class CategoryTabClickAction(
    private val viewModel: EquipmentListViewModel,
    private val category: EquipmentCategory
) : Function0<Unit> {

  override fun invoke() {
    // A non-null index means a cell drag is active, so the tap changes nothing.
    if (viewModel.getDraggingCellIndex() != null) {
      return
    }
    if (isValidFinishingApp) {
      isShowToast.value = false
      isValidFinishingApp = false
    }
    // Categories other than these three log nothing but are still selected below.
    when (category) {
      EquipmentCategory.Camera -> viewModel.loggingTappedEvent(ButtonKind.EquipmentList.Entrance.Camera.id)
      EquipmentCategory.Lens -> viewModel.loggingTappedEvent(ButtonKind.EquipmentList.Entrance.Lens.id)
      EquipmentCategory.Accessory -> viewModel.loggingTappedEvent(ButtonKind.EquipmentList.Entrance.Accessory.id)
      else -> {}
    }
    viewModel.selectedCategory.value = category
  }
}
