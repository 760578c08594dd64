/*
 * Supplies row-scoped composable content showing one single-line label with no icon. The padding,
 * font size, color and text come from resources, and the font size passes through dpToSp. Vertical
 * centering is done on the text modifier, not by the column's arrangement.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

/**
 * align(CenterVertically) places the column within the enclosing row. Because fillMaxSize already
 * takes the full height, Arrangement.Top alone would leave the label at the top.
 */
internal val CameraControlComposeLambda12: @Composable RowScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .align(Alignment.CenterVertically),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // fillMaxHeight makes the text's slot span the column's full height.
        // wrapContentHeight(CenterVertically) then measures the text at its natural height and
        // centers it in that slot, which puts the label at mid-height.
        CustomText(
            text = stringResource(id = R.string._10_09AF_002),
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.camera_control_red_connected_padding_8),
                    end = dimensionResource(R.dimen.camera_control_red_connected_padding_8)
                )
                .fillMaxHeight()
                .wrapContentHeight(Alignment.CenterVertically),
            color = colorResource(id = R.color.common_btntext_white),
            fontSize = dpToSp(dimensionResource(R.dimen.camera_control_red_connected_button_font_size)),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}
