/*
 * Draws the activity screen's title as bold, left-aligned white text, with its string looked up
 * from resources through the stored Context.
 */
package com.elsadex.xapp.ui.activity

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
import com.elsadex.xapp.ui.common.dpToSp

/**
 * The Context is kept only to resolve the title string; spacing, colour and size come from Compose
 * resource lookups at draw time.
 */
class ActivityHeaderTitle(private val context: Context) {
    @Composable
    operator fun invoke() {

        // The start padding uses the same dimension as the sync date text's end padding, and the
        // font dimension is converted to sp with dpToSp.
        CustomText(
            text = context.getString(R.string._Glossary_003),
            modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.screen_title_padding_start_func_name),
                bottom = dimensionResource(id = R.dimen.screen_title_padding_bottom_func_name),
            ),
            color = colorResource(id = R.color.common_white),
            fontSize = dimensionResource(id = R.dimen.custom_header_font_size_24).dpToSp(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left,
        )
    }
}
