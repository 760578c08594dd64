package com.elsadex.xapp.ui.timeline

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R

/**
 * Text styles of the timeline cards; the not-login title is the bold form of the message style.
 */
object TimelineTextStyle {

    @Composable
    fun notLoginTitleStyle(): TextStyle = notLoginMessageStyle().copy(fontWeight = FontWeight.Bold)

    @Composable
    fun notLoginMessageStyle(): TextStyle = TextStyle(
        color = colorResource(R.color.common_text_black2),
        fontSize = dpToSp(dimensionResource(R.dimen.tl_not_login_text_font_size)),
    )
}
