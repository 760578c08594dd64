package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.onClick

/**
 * The preview can render this directly because it takes no parameters.
 */
@Preview
@Composable
fun TimelineAccountIntegrationCell() {
    // The outer row fills the width and centres its child, so a capped inner row sits in the
    // middle on wide screens.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // This caps the card's width at tl_content_max_width; below that width the card spans the
        // whole row.
        Row(
            modifier = Modifier
                .widthIn(
                    max = dimensionResource(id = R.dimen.tl_content_max_width)
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Both sides take the same padding, so the card stays centred. Top padding is zero, so
            // the gap between stacked timeline cards comes only from the bottom padding.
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
                content = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(all = 32.dp)
                    ) {
                        // The 24 dp end padding is the only space between the leading icon and the
                        // text.
                        Column(
                            verticalArrangement = Arrangement.Center,
                            modifier = Modifier
                                .padding(end = 24.dp)
                        ) {
                            Image(
                                painter = painterResource(R.drawable.tl_ic_instagram_sns_icon),
                                contentDescription = null,
                                modifier = Modifier.size(32.dp)
                            )
                        }
                        // weight(1f) gives this column all the width left after the icon column
                        // and the trailing image. That keeps the image pinned to the end edge and
                        // makes long text wrap here instead of pushing the image out.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = "アカウントと連携する",
                                fontSize = 18.sp,
                                lineHeight = 26.sp)
                            // The chevron sits inline after the subtitle and is vertically centred
                            // on it rather than on the whole column.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "Twitterと連携して画像を投稿する",
                                    fontSize = 14.sp,
                                    lineHeight = 20.sp)
                                Icon(
                                    painterResource(R.drawable.tl_ic_chevron_right_24),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp)
                                )
                            }

                        }
                        // This is outside the weighted column, so it always keeps its 24 dp size.
                        Image(
                            painter = painterResource(R.drawable.tl_ic_check_square_32),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp))
                    }
                }
            )
        }
    }
}
