/*
 * Draws one line of row content: a string resource shown as centered, medium-weight text at a
 * 17.dp size passed through dpToSp, placed in whatever row calls it.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

object FirmwareComposeLambda10 {

    @Composable
    fun RowScope.Content() {
        // align is usable only because Content extends RowScope, and it centers the text
        // vertically in the row. The vertical padding adds 14dp above and below, 28dp in all.
        // fillMaxWidth lets TextAlign.Center center the text across the whole row.
        CustomText(
            text = stringResource(id = R.string._16_05_007),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(top = 14.dp, bottom = 14.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            fontSize = dpToSp(17.dp),
            fontWeight = FontWeight.Medium,
        )
    }
}
