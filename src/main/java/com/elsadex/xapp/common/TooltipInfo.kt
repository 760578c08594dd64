/*
 * Holds the size, placement and shadow settings for one tooltip. The first four values are
 * supplied by the caller, while the rest start at zero and can be filled in later.
 */
package com.elsadex.xapp.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * Only tooltipOffset is Compose state, so writing to it notifies its readers. The other var fields
 * are plain properties.
 */
data class TooltipInfo(
    var tooltipWidth: Dp,
    val endPadding: Dp,
    var alignment: Alignment.Horizontal,
    val shadowColor: Int,
    var baseOffset: Offset = Offset.Zero,
    var baseSize: Size = Size.Zero,
    var radius: Dp = 0.dp,
    var tooltipHeight: Dp = 0.dp,
    var tooltipOffset: MutableState<DpOffset> = mutableStateOf(DpOffset(0.dp, 0.dp)),
)
