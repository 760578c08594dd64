/*
 * Builds the fixed content of the account integration timeline cell: a caution icon and a bold
 * title on one row, with a formatted body line below it. The lambda takes no arguments and reads
 * no state, so it draws the same content for the current resource configuration each time it runs.
 * Paddings, font sizes, colours and strings come from resource IDs, but the icon size is fixed at
 * 20 dp. Callers only place it inside their own container.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomText

/**
 * Because the lambda is a val in an object, it is created once and every caller reuses that one
 * instance.
 */
object ComposableSingletonsTimelineAccountIntegrationCellKt {
    internal val lambda_1: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.tl_account_integration_internal_horizontal_text_padding),
                    vertical = dimensionResource(R.dimen.tl_account_integration_internal_vertical_text_padding)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Centring vertically keeps the 20 dp icon level with the title, even when the title
            // font dimension makes the text taller or shorter than the icon.
            Row (
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With a null contentDescription, accessibility services skip the icon and
                // announce only the title beside it.
                Icon(
                    painter = painterResource(R.drawable.ic_icon_caution),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = colorResource(R.color.timeline_icon_caution_green)
                )

                CustomText(
                    text = stringResource(R.string._31_12_001),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.tl_account_integration_title_font_size)),
                    fontWeight = FontWeight.Bold
                )
            }
            // This top padding dimension sets the gap between the title row and the body text.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.tl_account_integration_internal_text_top_padding)
                    )
            ) {
                // The body string and the glossary string both go through Utils.formatCustom
                // before display, and the font size comes from the no-logs dimension, not an
                // account-integration one.
                CustomText(
                    text = Utils.formatCustom(
                        stringResource(R.string._31_12_002),
                        stringResource(R.string._Glossary_002)
                    ),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.tl_no_logs_text_font_size)),
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
