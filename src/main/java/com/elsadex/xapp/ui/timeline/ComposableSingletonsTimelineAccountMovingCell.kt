/*
 * Draws the static content of the account moving timeline cell: a title row with a green-tinted
 * caution icon and bold text, and below it a body line built from two string resources. No
 * parameters are passed in and nothing is remembered, so the output depends only on the current
 * resources. Layout metrics come from the tl_account_moving dimension set, except the body font
 * size, which is read from the no-logs dimension.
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
 * The object holds one lambda instance, so each composition that uses it shares that instance.
 */
object ComposableSingletonsTimelineAccountMovingCellKt {
    internal val lambda_1: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.tl_account_moving_internal_horizontal_text_padding),
                    vertical = dimensionResource(R.dimen.tl_account_moving_internal_vertical_text_padding)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row (
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_icon_caution),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = colorResource(R.color.timeline_icon_caution_green)
                )

                // The title uses bold weight, and its size is a dp dimension resource that dpToSp
                // converts into a text unit.
                CustomText(
                    text = stringResource(R.string._31_23_001),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.tl_account_moving_title_font_size)),
                    fontWeight = FontWeight.Bold
                )
            }
            // This padding decides how far the body text sits below the title row.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.tl_account_moving_internal_text_top_padding)
                    )
            ) {
                // Utils.formatCustom receives the body string and the glossary string, and
                // CustomText displays the result it returns.
                CustomText(
                    text = Utils.formatCustom(
                        stringResource(R.string._31_23_002),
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
