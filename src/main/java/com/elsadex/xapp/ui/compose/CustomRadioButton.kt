/*
 * Draws a radio button from circles on a Canvas, with colors and sizes taken from resources.
 * CustomRadioButton adds a click modifier only when a handler is given, then in a centered Box
 * draws an outlined ring plus a smaller filled dot when selected, or just an outlined ring in the
 * unselected color. CustomDrawCircle paints each circle and chooses fill or outline from its
 * stroke width.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import com.elsadex.xapp.R

/**
 * Outline width in pixels, since DrawScope stroke widths are in px, shared by the selected and
 * unselected rings.
 */
const val CIRCLE_STROKE_WIDTH = 2f

/**
 * A compose version of RadioButton with a custom color for each checked/unchecked state.
 */
@Composable
fun CustomRadioButton(
    selected: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    selectedColorId: Int = R.color.common_green,
    unselectedColorId: Int = R.color.common_grey2
) {

    // A null onClick leaves the box without click handling or radio-button semantics, and
    // indication = null means no ripple is shown on press.
    val radioModifier = if (onClick != null) {
        Modifier.selectable(
            selected = selected,
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = Role.RadioButton,
            onClick = onClick
        )
    } else {
        Modifier
    }

    // The selectable modifier comes before the caller's modifier, so any padding the caller adds
    // falls inside the clickable area.
    Box(
        Modifier
            .then(radioModifier)
            .then(modifier), contentAlignment = Alignment.Center
    ) {

        val size = dimensionResource(id = R.dimen.radio_button_circle_size)

        if (selected) {
            val selectedColor = colorResource(id = selectedColorId)
            CustomDrawCircle(
                size = size,
                color = selectedColor,
                strokeWidth = CIRCLE_STROKE_WIDTH
            )
            // The inner dot uses the default stroke width of 0, so it is filled, and it is drawn
            // after the ring so it sits on top.
            CustomDrawCircle(
                size = dimensionResource(id = R.dimen.radio_button_selected_circle_size),
                color = selectedColor
            )
        } else {
            CustomDrawCircle(
                size = size,
                color = colorResource(id = unselectedColorId),
                strokeWidth = CIRCLE_STROKE_WIDTH
            )
        }
    }
}

@Composable
private fun CustomDrawCircle(
    size: Dp,
    color: Color,
    strokeWidth: Float = 0f,
) {

    // Keyed on stroke width and color only, since the circle geometry is read from the DrawScope
    // size at draw time.
    val onDraw = remember<DrawScope.() -> Unit>(strokeWidth, color) {
        {
            val circleSize = this.size
            // Half the smaller side keeps the circle inside a non-square canvas, e.g. 20x16 gives
            // radius 8.
            val radius = circleSize.minDimension / 2f
            val centerOffset = Offset(circleSize.width / 2f, circleSize.height / 2f)

            // A zero stroke width draws a filled circle, otherwise an outline
            when (strokeWidth) {
                0f -> drawCircle(
                    color = color,
                    radius = radius,
                    center = centerOffset
                )
                else -> drawCircle(
                    color = color,
                    radius = radius,
                    center = centerOffset,
                    style = Stroke(width = strokeWidth)
                )
            }
        }
    }

    // requiredSize keeps the exact resource size even when the parent's constraints are tighter or
    // looser.
    Canvas(
        modifier = Modifier.requiredSize(size),
        onDraw = onDraw
    )
}
