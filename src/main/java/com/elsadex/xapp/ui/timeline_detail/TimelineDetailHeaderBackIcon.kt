/*
 * Draws the timeline detail header's back chevron as a white-tinted image with resource-based
 * padding and size, and on click passes the view model and navigation controller to navigateBack.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.onClick

/**
 * The class is itself a composable function object, so a caller can build it with its two
 * dependencies and then place it wherever a composable lambda is expected.
 */
internal class TimelineDetailHeaderBackIcon(
    private val timelineDetailViewModel: TimelineDetailViewModel,
    private val navCrt: NavHostController
): @Composable () -> Unit{
    @Composable
    override fun invoke() {
        Image(
            painter = painterResource(R.drawable.icon_chevron_left),
            contentDescription = "",
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.tl_detail_header_back_start_padding),
                    bottom = dimensionResource(R.dimen.tl_detail_header_bottom_padding)
                )
                .size(dimensionResource(R.dimen.tl_detail_header_back_size))
                .onClick {
                    // The controller is passed to navigateBack together with the view model
                    // unchanged.
                    navigateBack(timelineDetailViewModel, navCrt)
                },
            colorFilter = ColorFilter.tint(colorResource(R.color.common_white))
        )
    }
}
