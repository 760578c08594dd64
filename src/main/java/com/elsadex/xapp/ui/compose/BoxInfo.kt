package com.elsadex.xapp.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

/**
 * CameraCard information
 * @property index CardIndex
 * @property offset Display offset
 * @property size Size
 */
data class BoxInfo(
    val index: Int,
    var offset: Offset,
    val size: IntOffset,
)
