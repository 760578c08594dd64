/*
 * Draws the activity header's sync date row: a tinted sync icon and the formatted date text. The
 * date comes from the view model's activityDateInfo, formatted by Utils.getDisplayDate, and the
 * whole row is skipped when that text is empty.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

class ActivityHeaderDate(private val activityViewModel: ActivityViewModel) {
    @Composable
    operator fun invoke() {
        // Formatting happens first, so the emptiness check below tests the display text rather
        // than the stored value.
        val uploadDate = Utils.getDisplayDate(activityViewModel.activityDateInfo.value)

        // The sync date row is only shown when there is a date to display
        if (uploadDate.isNotEmpty()) {
            // Bottom alignment applies to the text; the icon overrides it with its own vertical
            // centring.
            Row(
                modifier = Modifier
                    .padding(bottom = dimensionResource(id = R.dimen.tl_sync_date_bottom_padding)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // End padding comes after size, so it sits inside the fixed icon size and narrows
                // the drawn image; the tint matches the date text's gray.
                Image(
                    painter = painterResource(id = R.drawable.icon_log_sync),
                    contentDescription = "",
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.tl_sync_date_icon_size))
                        .padding(end = dimensionResource(id = R.dimen.tl_sync_date_end_padding))
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(colorResource(id = R.color.timeline_date_label_gray))
                )

                // The end padding reuses the title's start padding dimension, and the font size
                // dimension is converted with dpToSp.
                CustomText(
                    text = uploadDate, modifier = Modifier.padding(
                        end = dimensionResource(id = R.dimen.screen_title_padding_start_func_name),
                        bottom = dimensionResource(id = R.dimen.tl_sync_date_bottom_padding_2),
                    ),
                    color = colorResource(id = R.color.timeline_date_label_gray),
                    fontSize = dimensionResource(id = R.dimen.tl_sync_date_font_size).dpToSp()
                )
            }
        }
    }
}
