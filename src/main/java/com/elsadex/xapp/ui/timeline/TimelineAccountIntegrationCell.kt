/*
 * Draws one timeline card, centered across the screen and capped at a maximum content width, with
 * rounded corners, a drop shadow and padding on its sides and bottom. The card's body comes from a
 * composable lambda held on another object.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.onClick

@Preview
@Composable
fun TimelineAccountIntegrationCell() {
    // Filling the full width and centering gives the capped inner row room to sit in the middle on
    // wide screens.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // widthIn sets only a maximum, so on narrow screens the row shrinks to the width
        // available.
        Row(
            modifier = Modifier
                .widthIn(
                    max = dimensionResource(id = R.dimen.tl_content_max_width)
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Start and end padding both use tl_card_common_end_padding and top padding is zero,
            // so stacked cells are spaced only by the bottom padding.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.tl_card_common_end_padding),
                        top = 0.dp,
                        end = dimensionResource(id = R.dimen.tl_card_common_end_padding),
                        bottom = dimensionResource(id = R.dimen.tl_card_common_bottom_padding)
                    )
                    .onClick(
                        onClick = {

                        }
                    ),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.tl_card_shape_size)),
                elevation = dimensionResource(id = R.dimen.tl_card_drop_shadow_size),
                content = ComposableSingletonsTimelineAccountIntegrationCellKt.lambda_1
            )
        }
    }
}
