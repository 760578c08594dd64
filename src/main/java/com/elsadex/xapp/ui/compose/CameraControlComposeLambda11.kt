/*
 * Supplies row-scoped composable content that stacks a camera icon above a single-line label,
 * inside a column filling the available space. The sizes, padding, colors and label text all come
 * from Android resources. The text size is a dimension value that is converted through dpToSp
 * before it is used.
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
 * Typed as a RowScope extension so it fits any row-scoped content slot. The Column inside stacks
 * its children vertically.
 */
internal val CameraControlComposeLambda11: @Composable RowScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This is the first child. With Arrangement.Top, the icon sits at the top edge, pushed
        // down only by its top padding, and is tinted white.
        Icon(
            painter = painterResource(id = R.drawable.icon_camera),
            contentDescription = "",
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.camera_control_connect_button_icon_top_padding))
                .size(dimensionResource(R.dimen.camera_control_connect_button_icon_size)),
            tint = colorResource(R.color.common_white)
        )
        // Because maxLines is 1, a long label is cut off instead of wrapped. The equal start and
        // end padding narrow the width the label can use.
        CustomText(
            text = stringResource(id = R.string._10_09X_003),
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.camera_control_connect_button_text_padding),
                end = dimensionResource(R.dimen.camera_control_connect_button_text_padding),
                bottom = dimensionResource(R.dimen.camera_control_connect_button_text_bottom_padding)
            ),
            color = colorResource(id = R.color.common_btntext_white),
            fontSize = dpToSp(dimensionResource(R.dimen.camera_control_connect_button_text_size)),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}
