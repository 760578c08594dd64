/*
 * Draws the header row of a timeline card: the owner's circular avatar followed by their name in
 * bold. The public composable reads the icon URL and name from a TimelineBaseInfo and passes them
 * to a private row composable. That row loads a remote image with Coil when a URL is present, and
 * otherwise shows a bundled icon at the same size and circular clip, so the header looks the same
 * either way.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.elsadex.xapp.R
import com.elsadex.xapp.model.timeline.TimelineBaseInfo
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

@Composable
fun TimelineCardHeaderOwnerImgName(timelineBaseInfo: TimelineBaseInfo) {
    // A null owner name becomes an empty string. The URL is passed on still nullable, because the
    // row picks its own fallback.
    OwnerIconAndOwnerName(timelineBaseInfo.ownerIconURL, timelineBaseInfo.ownerName ?: "")
}

@Composable
private fun OwnerIconAndOwnerName(imageSource: String?, ownerName: String) {
    // One padding dimension is applied on every side of the row, then the row fills the width. The
    // icon and name are centred vertically.
    Row(
        modifier = Modifier
            .padding(dimensionResource(id = R.dimen.tl_card_user_icon_user_name_start_padding))
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both a null and an empty URL take the fallback branch. For example, an ownerIconURL of
        // "" shows the tinted drawable and never reaches Coil.
        if (!imageSource.isNullOrEmpty())
            // The request is built with the current composition's Context. Crop fills the circle
            // without distorting the image.
            AsyncImage(
                model = ImageRequest
                    .Builder(LocalContext.current)
                    .data(imageSource)
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.Transparent)
                    .size(dimensionResource(id = R.dimen.tl_card_user_icon_size)),
                contentScale = ContentScale.Crop
            )
        else
            // Default tinted icon when the owner has no image
            Image(
                painter = painterResource(id = R.drawable.icon_timeline_card),
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.Transparent)
                    .size(dimensionResource(id = R.dimen.tl_card_user_icon_size)),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(colorResource(id = R.color.timeline_owner_background))
            )
        // The font size is stored as a dp dimension and converted through dpToSp.
        CustomText(
            text = ownerName, modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.tl_card_user_name_start_padding)
            ), color = colorResource(id = R.color.common_text_black2), fontSize = dpToSp(
                dp = dimensionResource(
                    id = R.dimen.tl_card_user_name_font_size
                )
            ), fontWeight = FontWeight.Bold
        )
    }
}
