/*
 * Holds the data for an image row: image path, title, checkability and an optional tap action.
 */
package com.elsadex.xapp.ui.equipment_select

data class ImageTextColumnData(
    val imagePath: String,
    val title: String,
    val isCheckable: Boolean,
    val onClick: (() -> Unit)? = null
)
