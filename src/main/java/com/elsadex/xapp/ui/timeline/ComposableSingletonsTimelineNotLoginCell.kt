/*
 * Lays out the not-login timeline cell: a bold title above a message in default weight, in black
 * text at one font size from the tl_not_login dimensions. Both strings come from
 * getNotLoginTitleText and getNotLoginMessageText when the block is composed, so changes to the
 * wording belong in those functions.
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

object ComposableSingletonsTimelineNotLoginCellKt {
    internal val lambda_1: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.tl_not_login_internal_horizontal_text_padding),
                    vertical = dimensionResource(R.dimen.tl_not_login_internal_vertical_text_padding)
                )
        ) {
            // The spacedBy gap applies only between the title and the message. fillMaxWidth makes
            // each text wrap inside the horizontal padding of the row.
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.tl_not_login_text_padding)),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                CustomText(
                    text = getNotLoginTitleText(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.tl_not_login_text_font_size)),
                    fontWeight = FontWeight.Bold
                )
                // Leaving out fontWeight gives the message the default weight of CustomText, while
                // the size stays equal to the title's.
                CustomText(
                    text = getNotLoginMessageText(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.tl_not_login_text_font_size))
                )
            }
        }
    }
}
