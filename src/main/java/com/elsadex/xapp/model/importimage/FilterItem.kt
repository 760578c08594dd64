/*
 * Models one selectable filter choice, keyed by a property value, whose selection and image count
 * are observable Compose state.
 */
package com.elsadex.xapp.model.importimage

import androidx.compose.runtime.mutableStateOf

data class FilterItem(
    var propertyValue: Int,
    var itemName: String = "",
    private val initialSelected: Boolean = false,
    private val initialNumberOfImages: Int = 0) {

    var selected = mutableStateOf(initialSelected)
    var numberOfImages = mutableStateOf(initialNumberOfImages)
}
