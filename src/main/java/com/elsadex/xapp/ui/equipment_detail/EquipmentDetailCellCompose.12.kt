package com.elsadex.xapp.ui.equipment_detail

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * Two-row cell: icon with label on top, value and unit right-aligned beneath.
 */
@Composable
private fun CommonRowItemCell(
    @DimenRes itemTopPaddingId: Int,
    @DimenRes itemMiddlePaddingId: Int,
    @DimenRes itemBottomPaddingId: Int,
    @DimenRes itemHorizonPaddingId: Int,
    @DrawableRes iconId: Int,
    @DimenRes iconSizeId: Int,
    item: String,
    @DimenRes itemFontSizeId: Int,
    @ColorRes itemFontColorId: Int,
    value : String,
    @DimenRes valueFontSizeId: Int,
    @ColorRes valueFontColorId: Int,
    unit : String,
    @DimenRes unitFontSizeId: Int,
    @ColorRes unitFontColorId: Int,
) {
    // The same horizontal padding id is applied to start and end, so the cell is always symmetric
    // sideways; only top and bottom can differ.
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(itemHorizonPaddingId),
                top = dimensionResource(itemTopPaddingId),
                end = dimensionResource(itemHorizonPaddingId),
                bottom = dimensionResource(itemBottomPaddingId),
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Bottom padding here is the gap between the label row and the value row.
        Row(
            modifier = Modifier
                .padding(bottom = dimensionResource(itemMiddlePaddingId))
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative: contentDescription is null and its tint is always the common
            // black, ignoring the item color.
            Icon(
                painter = painterResource(id = iconId),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(iconSizeId)),
                tint = colorResource(R.color.common_icon_black)
            )
            CustomText(
                text = item,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.padding_8)),
                color = colorResource(itemFontColorId),
                fontSize = dpToSp(dp = dimensionResource(itemFontSizeId))
            )
        }

        // End arrangement pushes value and unit to the right edge, below the label row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CustomText(
                text = value,
                color = colorResource(valueFontColorId),
                fontSize = dpToSp(dp = dimensionResource(valueFontSizeId)),
                fontWeight = FontWeight.Bold
            )
            // The unit gets its own size and color but stays bold like the value; the fixed 4
            // padding keeps it just after the value, and an empty unit still reserves that gap.
            CustomText(
                text = unit,
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.padding_4)),
                color = colorResource(unitFontColorId),
                fontSize = dpToSp(dp = dimensionResource(unitFontSizeId)),
                fontWeight = FontWeight.Bold
            )
        }
    }
}
