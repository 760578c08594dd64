/*
 * Groups images under one date, keeping the list and selection flag in Compose state so replacing
 * either recomposes readers.
 */
package com.elsadex.xapp.model.importimage

import androidx.compose.runtime.mutableStateOf

data class ImageDataListByDate(
    var date: String,
    var _imageHandles: MutableList<ImportImageData>,
    var _selected: Boolean = false
) {
    /**
     * Seeded once from the constructor values, so later writes to _imageHandles or _selected never
     * reach this state.
     */
    private val imageHandlesState = mutableStateOf(_imageHandles)
    private val selectedState = mutableStateOf(_selected)
    var imageHandles: MutableList<ImportImageData>
        get() = imageHandlesState.value
        set(v) {
            imageHandlesState.value = v
        }

    var numberOfImages: Int = 0

    var selected: Boolean
        get() = selectedState.value
        set(v) {
            selectedState.value = v
        }
}
