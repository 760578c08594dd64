package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.lastCellModifier

// Draws a single row of IPTC information. In normal mode the whole row is clickable;
// otherwise the row is a rounded card and only the trailing image is clickable.
@Composable
fun CommonIPTCInfoRow(imageResourceID: Int,
                      imageColorFilter: ColorFilter,
                      data: IPTCInfoRowData,
                      alpha: Float,
                      enable: Boolean,
                      normalMode: Boolean,
                      modifier: Modifier) {
    if (normalMode) {
        Box(modifier = modifier
                .fillMaxWidth()
                .background(colorResource(R.color.common_background_white))
                .alpha(alpha)
                .clickable(
                    enabled = enable,
                    onClick = remember(data) {
                        { MainApplication.debounceClicks { data.onClick() } }
                    }
                )) {
            //card UI
            Column(
                modifier = Modifier
                    .fillMaxWidth()
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.iptc_padding_16)),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CustomText(
                        text = data.title,
                        modifier = Modifier
                            .padding(end = dimensionResource(R.dimen.iptc_padding_8))
                            .align(Alignment.CenterVertically)
                            .weight(1f, fill = false),
                        color = colorResource(R.color.common_text_black2),
                        fontSize =  dimensionResource(R.dimen.iptc_font_size_16).dpToSp()
                    )

                    // When disabled the image is not drawn at all, so the title has the full row
                    // width.
                    if (enable) {
                        Image(
                            painter = painterResource(id = imageResourceID),
                            contentDescription = "",
                            modifier = Modifier
                                .align(alignment = Alignment.CenterVertically)
                                .size(dimensionResource(R.dimen.iptc_image_size_16)),
                            colorFilter = imageColorFilter
                        )
                    }
                }
                // Compared by equality with the shared lastCellModifier, so the divider is dropped
                // only when the caller passes that modifier itself; one built by chaining onto it
                // is a different value and still gets the line.
                if(modifier != lastCellModifier) {
                    GrayLineBox()
                }
            }
        }
        // Early return keeps normal mode from also drawing the card layout below.
        return
    }
    // Card mode: the row itself takes no clicks; only the trailing image box does, so tapping the
    // title does nothing.
    Box(modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.common_background_white), RoundedCornerShape(4.dp))
            .alpha(alpha)) {
        //card UI
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {

            Row(
                modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.iptc_padding_16)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CustomText(
                    text = data.title,
                    modifier = Modifier
                        .padding(end = dimensionResource(R.dimen.iptc_padding_8))
                        .align(Alignment.CenterVertically)
                        .weight(1f, fill = false),
                    color = colorResource(R.color.common_text_black2),
                    fontSize =  dimensionResource(R.dimen.iptc_font_size_16).dpToSp()
                )

                if (enable) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .align(Alignment.CenterVertically)
                            .clickable(
                                enabled = enable,
                                onClick = remember(data) {
                                    { MainApplication.debounceClicks { data.onClick() } }
                                }
                            )
                    ) {
                        Image(
                            painter = painterResource(id = imageResourceID),
                            contentDescription = "",
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.iptc_image_size_16)),
                            colorFilter = imageColorFilter
                        )
                    }
                }
            }
            if(modifier != lastCellModifier) {
                GrayLineBox()
            }
        }
    }
}
