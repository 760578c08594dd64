package com.elsadex.xapp.ui.equipment_add_edit

import androidx.compose.runtime.Composable

@Composable
fun ImageSelectorVariations(viewModel: EquipmentAddEditViewModel) {
    val colorVariationList = viewModel.equipmentInfoModel?.colorVariationList ?: listOf()
    colorVariationList.forEach { model ->
        EquipmentImage(
            viewModel = viewModel,
            imgURL = model.imageURL,
            isSelected = viewModel.imageURL.endsWith(model.imageURL)
        )
    }
}
