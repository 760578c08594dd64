/*
 * Converts Compose units: dp to sp through the composition's density, and raw pixels to dp from
 * the display density.
 */
package com.elsadex.xapp.ui.timeline

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

@Composable
fun dpToSp(value: Dp): TextUnit {
    val density = LocalDensity.current
    return density.run { value.toSp() }
}

@Composable
fun pxToDp(pixels: Int, context: Context): Dp {
    // densityDpi / 160 is the scale factor: 480 dpi gives 3, so 90 px becomes 30 dp.
    return (pixels / (context.resources.displayMetrics.densityDpi / 160f)).dp
}
