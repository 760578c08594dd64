/*
 * Lays out the no-logs timeline cell: a bold title above a message in default weight, both in
 * black text at one shared font size. The text comes from getNoLogsTitleText and
 * getNoLogsMessageText at composition time, so this block holds only layout and styling.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

object ComposableSingletonsTimelineNoLogsCellKt {
    internal val lambda_1: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.tl_no_logs_internal_horizontal_text_padding),
                    vertical = dimensionResource(R.dimen.tl_no_logs_internal_vertical_text_padding)
                )
        ) {
            // spacedBy puts the tl_no_logs_text_padding gap only between the two texts, with none
            // above the first or below the last. fillMaxWidth lets long text wrap at the padded
            // width of the row.
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.tl_no_logs_text_padding)),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                CustomText(
                    text = getNoLogsTitleText(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.tl_no_logs_text_font_size)),
                    fontWeight = FontWeight.Bold
                )
                // No fontWeight is passed here, so this text takes the default weight of
                // CustomText, which sets it apart from the bold title above.
                CustomText(
                    text = getNoLogsMessageText(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.tl_no_logs_text_font_size))
                )
            }
        }
    }
}
