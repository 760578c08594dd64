/*
 * Describes one image file, with thumbnail, selection and corruption flags held as MutableState so
 * composables reading them recompose on change.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class ImageInfo(
    var index: Int = 0,
    var isCreatedThumbnail: MutableState<Boolean> = mutableStateOf(false),
    var filePath: String = "",
    var isStill: Boolean = true,
    var isSelected: MutableState<Boolean> = mutableStateOf(false),
    var isCorrupt: MutableState<Boolean> = mutableStateOf(false)
)
