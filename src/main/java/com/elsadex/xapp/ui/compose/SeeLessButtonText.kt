/*
 * Composable row content that renders a button label in the supplied color, with the text from a
 * string resource, a medium weight from an integer resource and a font size obtained by passing 14
 * dp to dpToSp.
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

internal class SeeLessButtonText(private val seeLessButtonColor: Color) : (@Composable (RowScope) -> Unit) {
    @Composable
    override fun invoke(rowScope: RowScope) {
        CustomText(
            text = stringResource(R.string._16_01C_001),
            fontSize = dpToSp(14.dp),
            color = seeLessButtonColor,
            fontWeight = FontWeight(integerResource(id = R.integer.font_weight_medium))
        )
    }
}
