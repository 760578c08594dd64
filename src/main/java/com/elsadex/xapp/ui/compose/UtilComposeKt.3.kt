package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.HeaderColumnData
import com.elsadex.xapp.ui.common.CustomText

// Header with a top spacer (24.dp unless a height is given), followed by a row
// holding an optional icon and the title.
@Composable
fun HeaderColumn(data: HeaderColumnData, height: Dp?) {
    // Horizontal padding here adds to the row's own start and end padding.
    Box(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null height falls back to 24.dp; passing 0.dp removes the spacer's height
            // entirely.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height ?: 24.dp)
            )
            Row(
                modifier =
                    if (data.iconResId == null && data.title.isEmpty()) {
                        Modifier
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(id = R.dimen.padding_16),
                                end = dimensionResource(id = R.dimen.padding_16),
                                bottom = dimensionResource(id = R.dimen.padding_8)
                            )
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            )
            {
                // With no icon id nothing is drawn before the title, and the title sits at the
                // row's start padding.
                data.iconResId?.let {
                    // The tint is applied only when a color id is given; otherwise the icon keeps
                    // its own colors.
                    data.iconColorId?.let {
                        Image(
                            painter = painterResource(id = data.iconResId),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = dimensionResource(R.dimen.padding_4))
                                .size(dimensionResource(id = R.dimen.icon_size_20)),
                            colorFilter = ColorFilter.tint(
                                color = colorResource(id = data.iconColorId)
                            )
                        )
                    } ?: run {
                        // Same size and end padding as the tinted branch, so the title lines up
                        // whether or not a tint is set.
                        Image(
                            painter = painterResource(id = data.iconResId),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = dimensionResource(R.dimen.padding_4))
                                .size(dimensionResource(id = R.dimen.icon_size_20))
                        )
                    }
                }
                // An empty title draws no text, leaving the icon alone in the row.
                if (data.title.isNotEmpty()) {
                    // The 14.dp size goes through dpToSp before being used as a font size.
                    CustomText(
                        text = data.title,
                        modifier = Modifier,
                        color = colorResource(id = R.color.common_text_black4),
                        fontSize = dpToSp(14.dp)
                    )
                }
            }
        }
    }
}
