/*
 * Renders the shoot date string as bold white header text, padded below by the same header bottom
 * padding the edit icon uses.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

internal class TimelineDetailShootDateContent(
    private val shootDate: String,
) {
    /**
     * The font size comes from a dimension resource passed through dpToSp, so the text size is set
     * in dimens rather than in code.
     */
    @Composable
    operator fun invoke() = CustomText(
        text = shootDate,
        modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.tl_detail_header_bottom_padding)),
        color = colorResource(id = R.color.common_white),
        fontSize = dimensionResource(id = R.dimen.tl_detail_header_date_font_size).dpToSp(),
        fontWeight = FontWeight.Bold,
    )
}
