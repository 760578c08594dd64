/*
 * Shows the timeline's last sync time as a gray-tinted sync icon followed by the formatted date,
 * bottom-aligned in a row. The whole row is omitted when formatting gives an empty string or the
 * view model reports a system error, so nothing takes up that space.
 */
package com.elsadex.xapp.ui.timeline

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

internal class TimelineSyncDate(private val timelineViewModel: TimelineViewModel) :
	@Composable
	() -> Unit {
	@Composable
	override fun invoke() {
		val displayDate: String = Utils.getDisplayDate(timelineViewModel.management.lastUpdateDate)
		// For example, a non-empty date with isShowSystemError true still hides the row.
		if (displayDate.isNotEmpty() && !timelineViewModel.isShowSystemError) {
			Row(
				modifier = Modifier.padding(bottom = dimensionResource(R.dimen.tl_sync_date_bottom_padding)),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Bottom
			) {
				// The icon is decorative, with an empty contentDescription and the same gray tint
				// as the date text. Its own CenterVertically alignment overrides the row's Bottom
				// alignment.
				Image(
					painter = painterResource(id = R.drawable.icon_log_sync),
					contentDescription = "",
					modifier = Modifier
						.size(dimensionResource(R.dimen.tl_sync_date_icon_size))
						.padding(end = dimensionResource(R.dimen.tl_sync_date_end_padding))
						.align(Alignment.CenterVertically),
					colorFilter = ColorFilter.tint(colorResource(R.color.timeline_date_label_gray)),
				)
				// The end padding reuses the header title's start-padding dimension.
				CustomText(
					text = displayDate,
					modifier = Modifier.padding(
						end = dimensionResource(R.dimen.screen_title_padding_start_func_name),
						bottom = dimensionResource(R.dimen.tl_sync_date_bottom_padding_2),
					),
					color = colorResource(R.color.timeline_date_label_gray),
					fontSize = dpToSp(dimensionResource(R.dimen.tl_sync_date_font_size)),
				)
			}
		}
	}
}
