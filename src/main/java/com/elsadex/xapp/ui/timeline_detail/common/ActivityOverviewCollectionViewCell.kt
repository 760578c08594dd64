/*
 * Draws a timeline-detail overview block as three stacked rows between two 1dp gray divider lines:
 * an icon row, a title row and a value row. Each row splits its width into equal columns, because
 * every child has weight 1f. The isActivity flag picks between two layouts. When it is true, there
 * are two columns (camera and movie). When it is false, a third download column shows the import
 * count, and the first two columns use different title strings. A null overviewInfo still renders
 * the full block, with every count shown as zero.
 */
package com.elsadex.xapp.ui.timeline_detail.common

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.timeline_detail.ActivityOverviewInfo
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * Stateless composable: the output depends only on the two parameters and the resources, so a
 * recomposition with the same inputs draws the same block.
 */
@Composable
fun ActivityOverviewCollectionViewCell(overviewInfo: ActivityOverviewInfo?, isActivity: Boolean) {
    // Each count falls back to 0L when overviewInfo is null. The formatters below therefore always
    // get a non-null Long, and a missing overview shows zeros instead of hiding the block.
    val shootCount = overviewInfo?.shootCount ?: 0L
    val movieTime = overviewInfo?.movieTime ?: 0L
    val importCount = overviewInfo?.importCount ?: 0L

    Column(
            modifier = Modifier
    ) {
        // Top divider: full width, 1dp tall, filled with the common line gray; the matching
        // divider at the bottom closes the block.
        Box(
                modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(colorResource(id = R.color.common_line_gray)),
        )

        // Icon row. SpaceAround plus weight(1f) on each child gives every column the same share of
        // the padded width, so the icons line up with the titles and values below.
        Row(
                modifier = Modifier
                        .fillMaxSize()
                        .padding(start = dimensionResource(id = R.dimen.tl_detail_start_end_padding), top = 24.dp, end = dimensionResource(id = R.dimen.tl_detail_start_end_padding)),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // Each icon gets the fixed size from tl_activity_card_usage_cnt_icon_size and a black
            // tint, which overrides the drawable's own colors.
            Image(
                    painter = painterResource(R.drawable.icon_camera),
                    contentDescription = "",
                    modifier = Modifier
                            .size(dimensionResource(id = R.dimen.tl_activity_card_usage_cnt_icon_size))
                            .weight(1f),
                    colorFilter = ColorFilter.tint(colorResource(R.color.common_icon_black))
            )
            Image(
                    painter = painterResource(R.drawable.icon_movie),
                    contentDescription = "",
                    modifier = Modifier
                            .size(dimensionResource(id = R.dimen.tl_activity_card_usage_cnt_icon_size))
                            .weight(1f),
                    colorFilter = ColorFilter.tint(colorResource(R.color.common_icon_black))
            )
            // This check, and the same one in the title and value rows, must stay in step. If only
            // one row gets a third column, the columns in the other rows move out of line.
            if (!isActivity) {
                Image(
                        painter = painterResource(R.drawable.icon_download),
                        contentDescription = "",
                        modifier = Modifier
                                .size(dimensionResource(id = R.dimen.tl_activity_card_usage_cnt_icon_size))
                                .weight(1f),
                        colorFilter = ColorFilter.tint(colorResource(R.color.common_icon_black))
                )
            }
        }

        // Title row: 4dp above, so it sits tight under the icons.
        Row(
                modifier = Modifier
                        .fillMaxSize()
                        .padding(start = dimensionResource(id = R.dimen.tl_detail_start_end_padding), top = 4.dp, end = dimensionResource(id = R.dimen.tl_detail_start_end_padding)),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The title string is chosen per mode. For example, isActivity true uses _32_01_003
            // and false uses _31_02_008; the second title follows the same pattern.
            val title1 = if (isActivity) R.string._32_01_003 else R.string._31_02_008
            CustomText(
                    text = stringResource(id = title1),
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.common_text_black4),
                    fontSize = dpToSp(dimensionResource(id = R.dimen.tl_detail_overview_title_font_size)),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center)

            val title2 = if (isActivity) R.string._32_01_005 else R.string._31_02_010
            CustomText(
                    text = stringResource(id = title2),
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.common_text_black4),
                    fontSize = dpToSp(dimensionResource(id = R.dimen.tl_detail_overview_title_font_size)),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center)

            // Title of the third column, shown only in the non-activity layout.
            if (!isActivity) {
                CustomText(
                        text = stringResource(id = R.string._31_02_012),
                        modifier = Modifier.weight(1f),
                        color = colorResource(id = R.color.common_text_black4),
                        fontSize = dpToSp(dimensionResource(id = R.dimen.tl_detail_overview_title_font_size)),
                        fontFamily = FontFamily(Font(R.font.oswald)),
                        textAlign = TextAlign.Center)
            }
        }

        // Value row: 2dp above the titles and 24dp below, which sets the gap before the bottom
        // divider.
        Row(
                modifier = Modifier
                        .fillMaxSize()
                        .padding(start = dimensionResource(id = R.dimen.tl_detail_start_end_padding), top = 2.dp, end = dimensionResource(id = R.dimen.tl_detail_start_end_padding), bottom = 24.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The shoot count goes through Utils.roundCounterNum with 0 as the second argument,
            // while the import count below passes 1, so the two counts can be formatted
            // differently.
            CustomText(
                    text = Utils.roundCounterNum(shootCount, 0),
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(id = R.dimen.tl_detail_overview_value_font_size)),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center)
            // movieTime is formatted by Utils.convertDisplayTime rather than the counter
            // formatter, so this column shows a time string and not a count.
            CustomText(
                    text = Utils.convertDisplayTime(movieTime),
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(id = R.dimen.tl_detail_overview_value_font_size)),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center)

            // importCount is read even in activity mode but is only displayed here, in the third
            // column.
            if (!isActivity) {
                CustomText(
                        text = Utils.roundCounterNum(importCount, 1),
                        modifier = Modifier.weight(1f),
                        color = colorResource(id = R.color.common_text_black2),
                        fontSize = dpToSp(dimensionResource(id = R.dimen.tl_detail_overview_value_font_size)),
                        fontFamily = FontFamily(Font(R.font.oswald)),
                        textAlign = TextAlign.Center)
            }
        }

        // Bottom divider, matching the top one, so stacked blocks are separated by a single line
        // each.
        Box(
                modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(colorResource(id = R.color.common_line_gray)),
        )

    }
}
