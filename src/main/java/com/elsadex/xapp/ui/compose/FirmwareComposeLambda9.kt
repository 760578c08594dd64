/*
 * Renders row text from a string resource. It uses the white button text color resource, centered
 * alignment, a 17.dp size passed through dpToSp, and a weight read from an integer resource.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

object FirmwareComposeLambda9 {

    @Composable
    fun RowScope.Content() {
        // No fillMaxWidth or align is set, so the text takes only its own width and the row's
        // default vertical alignment. The padding is uneven, 12dp on top and 11dp below.
        // FontWeight requires the integer resource to lie within 1..1000.
        CustomText(
            text = stringResource(id = R.string._16_01A_010),
            modifier = Modifier
                .padding(top = 12.dp, bottom = 11.dp),
            color = colorResource(id = R.color.common_btntext_white),
            textAlign = TextAlign.Center,
            fontSize = dpToSp(17.dp),
            fontWeight = FontWeight(integerResource(id = R.integer.font_weight_medium)),
        )
    }
}
