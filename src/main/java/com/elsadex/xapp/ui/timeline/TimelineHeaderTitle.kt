/*
 * Draws the timeline header title as bold, left-aligned white text, with its start and bottom
 * padding and its font size taken from dimension resources.
 */
package com.elsadex.xapp.ui.timeline

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

/**
 * The Context is used only to resolve the title string, while padding, colour and size are looked
 * up through Compose resource calls during composition.
 */
internal class TimelineHeaderTitle(private val context: Context) :
	@Composable
	() -> Unit {
	@Composable
	override fun invoke() = CustomText(
		text = context.getString(R.string._Glossary_002),
		modifier = Modifier.padding(
			start = dimensionResource(R.dimen.screen_title_padding_start_func_name),
			bottom = dimensionResource(R.dimen.screen_title_padding_bottom_func_name),
		),
		color = colorResource(R.color.common_white),
		fontSize = dpToSp(dimensionResource(R.dimen.custom_header_font_size_24)),
		fontWeight = FontWeight.Bold,
		textAlign = TextAlign.Left,
	)
}
