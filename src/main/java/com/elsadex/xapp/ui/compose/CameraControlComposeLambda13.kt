/*
 * Renders the content of a button placed in a Row: a column, centered both ways, that holds an
 * image icon above a one-line label. All sizes, colors and the label text come from resources, so
 * changing appearance means editing those resources rather than this code.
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
 * The RowScope receiver means this can only be called inside a Row's content lambda, such as a
 * button's content slot.
 */
@Composable
fun RowScope.CameraControlComposeLambda13() {
    // fillMaxSize together with Center arrangement and alignment keeps the icon and label grouped
    // in the middle of whatever space the row gives.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon's size comes from a dimension resource, so it does not scale with the label,
        // and it is tinted white.
        Icon(
            painter = painterResource(id = R.drawable.ic_icon_images),
            contentDescription = "",
            modifier = Modifier.size(dimensionResource(id = R.dimen.camera_control_connect_button_icon_size)),
            tint = colorResource(id = R.color.common_white)
        )
        // The font size is a dp dimension passed through dpToSp. Equal start and end padding keep
        // the text off both edges, and maxLines = 1 stops it from wrapping.
        CustomText(
            text = stringResource(id = R.string._10_09Y_003),
            modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.camera_control_connect_button_text_padding),
                end = dimensionResource(id = R.dimen.camera_control_connect_button_text_padding)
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
