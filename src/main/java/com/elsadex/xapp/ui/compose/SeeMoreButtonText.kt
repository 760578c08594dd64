/*
 * Composable row content for a button label in the supplied color, with text from a string
 * resource, a medium weight from an integer resource and a font size from 14 dp passed to dpToSp.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

internal class SeeMoreButtonText(private val seeMoreButtonColor: Color) : (@Composable (RowScope) -> Unit) {
    @Composable
    override fun invoke(rowScope: RowScope) {
        CustomText(
            text = stringResource(R.string._16_01A_008),
            fontSize = dpToSp(14.dp),
            color = seeMoreButtonColor,
            modifier = Modifier.background(color = colorResource(id = R.color.common_background_white2)),
            fontWeight = FontWeight(integerResource(id = R.integer.font_weight_medium))
        )
    }
}
