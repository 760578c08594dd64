package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * Firmware version cell: a label on the left, the current version on the right, with optional
 * update markers and a navigation chevron.
 */
@Composable
private fun FWVersionRowItemCell(isNewFWExists: Boolean, fwVersion: String, displayPattern: EquipmentDetailDisplayPattern) {
    Column(
        modifier = Modifier
            .padding(
                top = dimensionResource(id = R.dimen.padding_16),
                bottom = dimensionResource(id = R.dimen.padding_16)
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Horizontal padding sits on this inner row and vertical padding on the outer column, so
        // the cell keeps full width for its background while its content is inset.
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    end = dimensionResource(id = R.dimen.padding_16)
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.padding_16))
        ) {
            // Weight 1f makes this label column take all width the version group leaves, so the
            // version text and its markers keep their natural size and stay right-aligned.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The label and subtitle strings come from the application context rather than the
                // composition's context, so they do not follow a locale set only on the local
                // configuration.
                CustomText(
                    text = MainApplication.context.getString(R.string._EquipmentStatus_01_130),
                    fontSize = dimensionResource(id = R.dimen.equipment_detail_font_size_16).dpToSp(),
                    textColor = colorResource(id = R.color.common_text_black2),
                )
                // The green subtitle under the label and the green dot beside the version are
                // driven by the same flag, so both appear or neither does.
                if (isNewFWExists) {
                    CustomText(
                        text = MainApplication.context.getString(R.string._EquipmentStatus_01_132),
                        fontSize = dimensionResource(id = R.dimen.equipment_detail_font_size_12).dpToSp(),
                        textColor = colorResource(id = R.color.common_green),
                    )
                }
            }
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                // Green dot marking an available firmware update
                if (isNewFWExists) {
                    Box(
                        modifier = Modifier
                            .padding(end = dimensionResource(id = R.dimen.padding_8))
                            .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_8))
                            .clip(shape = CircleShape)
                            .background(colorResource(id = R.color.common_green),)
                    )
                }
                // The width cap plus one line and an ellipsis keeps a long version string from
                // pushing the dot or chevron out of the row or squeezing the label column to
                // nothing.
                CustomText(
                    text = fwVersion,
                    fontSize = dimensionResource(id = R.dimen.equipment_detail_font_size_14).dpToSp(),
                    textColor = colorResource(id = R.color.common_text_black4),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.widthIn(max = dimensionResource(id = R.dimen.set_value_max_width_in_cells))
                )

                // The chevron is drawn only for Pattern1 and Pattern2; every other display pattern
                // shows the version with no trailing arrow.
                if (displayPattern == EquipmentDetailDisplayPattern.Pattern1 || displayPattern == EquipmentDetailDisplayPattern.Pattern2) {
                    Icon(
                        painterResource(id = R.drawable.icon_chevron_right),
                        tint = colorResource(id = R.color.common_grey2),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = dimensionResource(id = R.dimen.padding_8))
                            .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_16))
                    )
                }
            }
        }
    }
}
