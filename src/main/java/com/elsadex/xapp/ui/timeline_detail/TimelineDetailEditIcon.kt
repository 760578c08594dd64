/*
 * Draws the pencil icon in the timeline detail header and wires it to a TimelineDetailEditClick
 * built from the same view model, launcher and context. The icon's tint follows the view model's
 * two indicator flags, so it looks disabled in exactly the cases where the click handler ignores
 * taps.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.onClick

internal class TimelineDetailEditIcon(
    private val timelineDetailViewModel: TimelineDetailViewModel,
    private val translateTimelineDetailEditActivity: TimelineDetailEditActivityWithResult,
    private val context: Context,
) {
    @Composable
    operator fun invoke() {
        val whiteColor = colorResource(id = R.color.common_white)
        // Greyed out while an indicator is shown
        val backColor =
            if (timelineDetailViewModel.isIndicator.value || timelineDetailViewModel.isDetailSectionIndicator.value) {
                // Grey when either flag is set and white otherwise. For example, isIndicator false
                // with isDetailSectionIndicator true still gives grey.
                colorResource(id = R.color.common_grey)
            } else {
                whiteColor
            }
        // A new click handler is built on each recomposition. It holds only the references passed
        // in, so every instance behaves the same. The empty contentDescription leaves
        // accessibility services with no label for the icon.
        Image(
            painter = painterResource(R.drawable.icon_pencil),
            contentDescription = "",
            modifier = Modifier
                .padding(
                    end = dimensionResource(id = R.dimen.tl_detail_header_pencil_end_padding),
                    bottom = dimensionResource(id = R.dimen.tl_detail_header_bottom_padding)
                )
                .size(size = dimensionResource(id = R.dimen.tl_detail_header_pencil_size))
                .onClick(
                    onClick = TimelineDetailEditClick(
                        timelineDetailViewModel = timelineDetailViewModel,
                        translateTimelineDetailEditActivity = translateTimelineDetailEditActivity,
                        context = context
                    )
                ),
            colorFilter = ColorFilter.tint(
                color = backColor
            )
        )
    }

}
