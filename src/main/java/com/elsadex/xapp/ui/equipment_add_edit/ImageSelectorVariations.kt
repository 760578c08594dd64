package com.elsadex.xapp.ui.equipment_add_edit

import androidx.compose.runtime.Composable

@Composable
fun ImageSelectorVariations(viewModel: EquipmentAddEditViewModel) {
    // A missing info model or variation list falls back to an empty list, so no images are drawn.
    val colorVariationList = viewModel.equipmentInfoModel?.colorVariationList ?: listOf()
    // A variation is marked current when the view model's image URL ends with that variation's
    // URL, so a longer, prefixed URL still matches.
    colorVariationList.forEach { model ->
        EquipmentImage(
            model = viewModel,
            imageURL = model.imageURL,
            isCurrentImage = viewModel.imageURL.endsWith(model.imageURL)
        )
    }
}
