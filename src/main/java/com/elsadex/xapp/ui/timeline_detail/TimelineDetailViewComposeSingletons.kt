/*
 * Holds two item lambdas for the timeline detail lazy list: a bold "data" title header and a blank
 * spacer at the end. The spacer's height equals the screen height in dp, so a screenHeightDp of
 * 800 gives an 800 dp gap. Its width fills the available space up to the content max width. Sizes,
 * colors and text are all read from resources during composition, so they follow the current
 * configuration.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * The Box adds no modifier or size of its own. All spacing comes from the text's padding, whose
 * start inset matches the list's side spacing.
 */
internal val timelineDetailDataTitleItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        Modifier, contentAlignment = Alignment.TopStart) {
        val text = LocalContext.current.resources.getString(R.string._31_02_007)
        CustomText(text, Modifier.padding(start = dimensionResource(id = R.dimen.collection_view_side_space), top = dimensionResource(id = R.dimen.tl_detail_data_title_top_padding), bottom = dimensionResource(id = R.dimen.tl_detail_data_title_bottom_padding)), colorResource(R.color.common_text_black2), dpToSp(dimensionResource(R.dimen.tl_detail_data_title_font_size)),
            fontWeight = FontWeight.Bold)
    }
}

// Empty space one screen high at the end of the list
internal val timelineDetailBottomSpaceItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        Modifier
            .height(Dp(LocalConfiguration.current.screenHeightDp.toFloat()))
            .widthIn(max = dimensionResource(R.dimen.tl_content_max_width))
            .fillMaxSize()
    )
}
