package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

// Spacer and gradation line helpers for the equipment detail cells.
@Composable
fun Spacer(heightId: Int, backgroundColorId: Int) {
    // heightId and backgroundColorId must be dimension and color resource IDs; fillMaxWidth makes
    // the strip span its parent regardless of content.
    Box(
        modifier = Modifier
            .height(dimensionResource(id = heightId))
            .background(color = colorResource(id = backgroundColorId))
            .fillMaxWidth(),
    )
}

/**
 * Overload taking explicit Dp sizes instead of resource IDs; unlike the public version it does not
 * stretch to full width.
 */
@Composable
private fun Spacer(height: Dp, width: Dp, backgroundColorId: Int) {
    Box(
        modifier = Modifier
            .height(height)
            .width(width)
            .background(color = colorResource(backgroundColorId)),
    )
}

// Full-width row with a brush-filled box of the given size aligned to its end.
@Composable
private fun GradationLine(height: Dp, width: Dp, brush: Brush) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // Modifier order matters: height and width fix the size before background, so the brush
        // fills exactly this box rather than the full row.
        Box(
            modifier = Modifier
                .height(height)
                .width(width)
                .background(brush = brush),
        )
    }
}
