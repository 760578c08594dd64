/*
 * Builds a lazy-list item as a class holding the section State and view model, which a caller
 * invokes inside a LazyColumn item block. The row reads the State's value while composing, so a
 * change to the Camera Roll entity recomposes it and can show or hide the link. A click hands
 * control to PhotoListTransitionAction, which receives the view model.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.timeline_detail.CameraRollStatus
import com.elsadex.xapp.model.timeline_detail.TimelineDetailCameraRollSectionEntity
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.dpToSp

// Camera Roll title row: bold section title + clickable link with a chevron.
// The link is only shown when the Camera Roll has no problem and contains photos.
internal class CameraRollTitleItem(
    private val timelineDetailCameraRollSectionEntity: State<TimelineDetailCameraRollSectionEntity?>,
    private val timelineDetailViewModel: TimelineDetailViewModel
) {

    /**
     * The LazyItemScope parameter is not used; the row lays out the same way in any list slot.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The two padding modifiers add up, giving 32 on top, 16 below and 16 on each side.
        // SpaceBetween puts the title at the start and the link group at the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.padding_32), bottom = dimensionResource(R.dimen.padding_16))
                .padding(horizontal = dimensionResource(R.dimen.padding_16)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title text comes from Utils.formatCustom applied to two string resources, and
            // the dimension-based size goes through dpToSp so the title uses the same units as the
            // other text.
            CustomText(
                text = Utils.formatCustom(
                    LocalContext.current.resources.getString(R.string._31_02_301),
                    LocalContext.current.resources.getString(R.string._Glossary_091)
                ),
                color = colorResource(id = R.color.common_text_black2),
                fontSize = dpToSp(dimensionResource(R.dimen.tl_detail_picture_font_size)),
                fontWeight = FontWeight.Bold,
            )

            // The && evaluates left to right, so a null entity fails the first test and the
            // phassets check with !! never runs. The link only appears for a NoProblem entity
            // whose phassets has at least one element.
            if (timelineDetailCameraRollSectionEntity.value?.errorInfo == CameraRollStatus.NoProblem &&
                timelineDetailCameraRollSectionEntity.value?.phassets!!.isNotEmpty()) {
                // Each click creates a new PhotoListTransitionAction with the view model and
                // invokes it straight away, so the action keeps no state between clicks.
                Row(
                    modifier = Modifier
                        .padding(start = dimensionResource(R.dimen.padding_8))
                        .onClick { PhotoListTransitionAction(timelineDetailViewModel)() },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CustomText(
                        text = LocalContext.current.getString(R.string._31_02_036),
                        color = colorResource(id = R.color.common_text_green),
                        fontSize = dpToSp(dimensionResource(R.dimen.font_size_14)),
                        fontWeight = FontWeight.Medium,
                    )
                    // The chevron uses the same green tint as the link text and sits 4 padding
                    // units to its right.
                    Image(
                        painter = painterResource(R.drawable.icon_chevron_right),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = dimensionResource(R.dimen.padding_4))
                            .size(dimensionResource(R.dimen.icon_size_16)),
                        colorFilter = ColorFilter.tint(colorResource(id = R.color.common_text_green))
                    )
                }
            }

        }
    }
}
