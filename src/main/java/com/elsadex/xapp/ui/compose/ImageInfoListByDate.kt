/*
 * Groups images under a date string in snapshot state, so list edits and selection changes trigger
 * recomposition.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

data class ImageInfoListByDate(
    var date: String,
    var _imageInfoList: List<ImageInfo>,
    var _selected: Boolean = false
) {
    val imageInfoList = mutableStateListOf<ImageInfo>()
    /**
     * Seeded from _selected only at construction, so reassigning _selected later leaves it
     * unchanged.
     */
    var selected by mutableStateOf(_selected)

    init {
        imageInfoList.addAll(_imageInfoList)
    }
}
