/*
 * Draws the zoom screen's back control: a full-height box that runs ZoomImageHeaderBackAction on
 * click and shows a white-tinted left chevron anchored to its bottom centre.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.onClick

/**
 * Because the click modifier comes before padding, the tappable area covers the padded box, and
 * fillMaxHeight stretches it to the header's full height. Top padding is zero, so only the start,
 * end and bottom dimensions move the icon.
 */
@Composable
internal fun ZoomImageHeaderBackButton(viewModel: ZoomImageViewModel) =
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .onClick(onClick = ZoomImageHeaderBackAction(viewModel))
            .padding(
                start = dimensionResource(id = R.dimen.import_image_screen_back_padding_start),
                top = 0.dp,
                end = dimensionResource(id = R.dimen.import_image_screen_title_padding_end),
                bottom = dimensionResource(id = R.dimen.import_image_screen_title_padding_bottom),
            ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The tint paints the drawable in the common_white colour, and the icon's size comes from
        // its own dimension, separate from the box padding.
        Image(
            painter = painterResource(id = R.drawable.icon_chevron_left),
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(id = R.dimen.import_image_back_button_icon_size)),
            colorFilter = ColorFilter.tint(colorResource(id = R.color.common_white)),
        )
    }
