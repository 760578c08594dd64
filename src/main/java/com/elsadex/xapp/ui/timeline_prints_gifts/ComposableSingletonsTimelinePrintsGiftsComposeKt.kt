/*
 * Provides three composable row contents, each a single centered text in medium weight at 17 dp
 * converted to sp. They differ only in string resource, padding and placement within the row.
 * Keeping them as object fields lets callers pass the same lambda instance to any slot that takes
 * RowScope content.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

internal object ComposableSingletonsTimelinePrintsGiftsComposeKt {
    /**
     * Padding of 14 dp above and 15 dp below sets the height around the text. With no width
     * modifier the text keeps its own width, so TextAlign.Center only matters for wrapped lines.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        CustomText(
            stringResource(id = R.string._31_40_002),
            modifier = Modifier
                .padding(top = 14.dp, bottom = 15.dp),
            fontSize = 17.dp.dpToSp(),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
    /**
     * Same layout as lambda_1; only the string resource differs.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        CustomText(
            stringResource(id = R.string._31_40_003),
            modifier = Modifier
                .padding(top = 14.dp, bottom = 15.dp),
            fontSize = 17.dp.dpToSp(),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
    /**
     * Unlike the first two, this text is centered vertically through RowScope.align and fills the
     * row width, so TextAlign.Center centers it across the whole row. Padding is 16 dp above and
     * below.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        CustomText(
            stringResource(id = R.string._31_43_018),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 16.dp),
            fontSize = 17.dp.dpToSp(),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
