/*
 * Renders button content inside a Row: an image icon over a one-line label, stacked in a column.
 * Unlike the centered variant, the column is top-aligned, and the vertical position comes from a
 * top padding on the icon and a bottom padding on the label. Sizes, colors and text all come from
 * resources.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

/**
 * Needs a RowScope receiver, so it can only be called from within a Row's content, such as a
 * button's content slot.
 */
@Composable
fun RowScope.CameraControlComposeLambda2() {
    // With Top arrangement, the pair sits at the top of the filled space and any extra height
    // falls below the label, unless the paddings set the spacing.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding is applied before size, so the top gap adds to the icon's footprint. For
        // example, a 6dp padding and a 24dp size take 30dp of height. Swapping the two calls would
        // make the padding eat into the 24dp.
        Icon(
            painter = painterResource(id = R.drawable.ic_icon_images),
            contentDescription = "",
            modifier = Modifier
                .padding(top = dimensionResource(id = R.dimen.camera_control_connect_button_icon_top_padding))
                .size(dimensionResource(id = R.dimen.camera_control_connect_button_icon_size)),
            tint = colorResource(id = R.color.common_white)
        )
        // Carries side padding plus a bottom padding resource that spaces the label from the
        // button's lower edge. The font size is a dp dimension converted by dpToSp, and maxLines =
        // 1 keeps the label on one line.
        CustomText(
            text = stringResource(id = R.string._10_09X_002),
            modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.camera_control_connect_button_text_padding),
                end = dimensionResource(id = R.dimen.camera_control_connect_button_text_padding),
                bottom = dimensionResource(id = R.dimen.camera_control_connect_button_text_bottom_padding)
            ),
            color = colorResource(id = R.color.common_btntext_white),
            fontSize = dpToSp(
                dp = dimensionResource(id = R.dimen.camera_control_connect_button_text_size)
            ),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}
