/*
 * Composable row content for a button label in the supplied color, with text from a string
 * resource and a medium weight from an integer resource; its font size comes from 17 dp passed to
 * dpToSp, larger than the 14 dp used by the see-more and see-less labels.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

internal class ShowDescriptionButtonText(private val showDescriptionButtonColor: Color) : (@Composable (RowScope) -> Unit) {
    @Composable
    override fun invoke(rowScope: RowScope) {
        CustomText(
            text = stringResource(R.string._16_01A_011),
            fontSize = dpToSp(17.dp),
            color = showDescriptionButtonColor,
            fontWeight = FontWeight(integerResource(id = R.integer.font_weight_medium))
        )
    }
}
