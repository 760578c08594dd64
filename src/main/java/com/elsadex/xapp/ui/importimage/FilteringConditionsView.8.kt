package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.importimage.FilterItemDateType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import java.time.LocalDate

// Date input of the filtering conditions: a bordered, clickable row showing the chosen date
// with a clear icon.
@Composable
fun RowScope.FilteringConditionsItemDateInput(
    viewModel: FilteringConditionsViewModel,
    date: LocalDate?,
    filterItemDateType: FilterItemDateType
) {
    // Captured during composition because the click lambda runs outside it and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .weight(1f)
            .height(56.dp)
            .border(1.dp, colorResource(R.color.common_background_cccccc), RoundedCornerShape(4.dp))
            .background(
                colorResource(R.color.common_background_white),
                RoundedCornerShape(4.dp)
            )
            .clickable {
                // The date shown at composition time is passed along, so the handler sees the
                // current value for this start or end field.
                onClickFilterItemDate(viewModel, context, date, filterItemDateType)
            }
            .padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no date the row renders empty but stays clickable, so the whole field still opens
        // date selection.
        if (date != null) {
            val stringResource =
                if (filterItemDateType == FilterItemDateType.StartDate)
                    // The format string depends on the current connection: a USB connection uses
                    // its own resource, every other connect type shares the other one.
                    if (viewModel.controlFFIR.getCurrentConnectType() != ConnectType.KUsb)
                        stringResource(R.string._11_01C_003)
                    else
                        stringResource(R.string._11_32_016)
                else
                    if (viewModel.controlFFIR.getCurrentConnectType() != ConnectType.KUsb)
                        stringResource(R.string._11_01C_032)
                    else
                        stringResource(R.string._11_32_017)
            // The format gets day, month and year as separate integers in that order, so the
            // resource decides how they are arranged; for 5 March 2024 the arguments are 5, 3,
            // 2024.
            val text =
                Utils.stringFormatCustom(stringResource, date.dayOfMonth, date.monthValue, date.year)
            // Selected date
            CustomText(
                text = text,
                modifier = Modifier.weight(1f),
                color = colorResource(R.color.common_text_black2),
                fontSize = 14.dp.dpToSp()
            )
            // Clear icon
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .clickable {
                        // This inner clickable consumes the tap, so clearing the date does not
                        // also trigger the outer row's date selection.
                        onClickClearFilterItemDate(viewModel, filterItemDateType)
                    }
                    .padding(start = 8.dp, end = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Decorative for accessibility; the clickable Box around it carries the action.
                Icon(
                    painter = painterResource(id = R.drawable.icon_xmark_circle),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = colorResource(R.color.common_icon_gray)
                )
            }
        }
    }
}
