/*
 * Supplies the label inside a row of the prints gifts timeline cell: one centred text from a
 * string resource, in medium weight at 17 dp converted to a text unit.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

object ComposableSingletonsTimelinePrintsGiftsCellKt {
    /**
     * The RowScope receiver means this lambda can only run inside Row content. The 14 dp top and
     * 15 dp bottom padding set the vertical size around the text.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        CustomText(
            text = stringResource(R.string._31_41_001),
            modifier = Modifier.padding(
                top = 14.dp,
                bottom = 15.dp
            ),
            fontSize = dpToSp(17.dp),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
