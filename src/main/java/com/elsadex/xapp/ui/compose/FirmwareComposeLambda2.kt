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

object FirmwareComposeLambda2 {

    @Composable
    fun RowScope.Content() {
        // fillMaxWidth comes before padding here. Since the padding is only vertical, the width is
        // the same in either order: the text spans the row and TextAlign.Center centers it, with
        // 14dp added above and below.
        CustomText(
            text = stringResource(id = R.string._16_04A_003),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .fillMaxWidth()
                .padding(top = 14.dp, bottom = 14.dp),
            textAlign = TextAlign.Center,
            fontSize = dpToSp(17.dp),
            fontWeight = FontWeight.Medium,
        )
    }
}
