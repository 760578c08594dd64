package com.elsadex.xapp.ui.equipment_detail

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

// Draws one equipment detail row: an optional icon, a label and a value.

@Composable
private fun CommonRowItemCell(
    @DimenRes itemTopPaddingId: Int,
    @DimenRes itemBottomPaddingId: Int,
    @DrawableRes iconId: Int? = null,
    @DimenRes iconSizeId: Int? = null,
    item: String,
    @DimenRes itemFontSizeId: Int,
    @ColorRes itemFontColorId: Int,
    value: String,
    @DimenRes valueFontSizeId: Int,
    @ColorRes valueFontColorId: Int,
    @DimenRes valueStartMargin: Int? = null,
) {
    Row(
        modifier = Modifier
            .padding(
                top = dimensionResource(id = itemTopPaddingId),
                bottom = dimensionResource(id = itemBottomPaddingId),
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The inner row aligns to Top so a multi-line value keeps the icon and label at its first
        // line, while the outer row centres the whole block vertically.
        Row(
            modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.padding_16),
                end = dimensionResource(id = R.dimen.padding_16),
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The icon is drawn only when both its drawable and its size are given
            iconId?.let {
                // Both ids must be non-null; an icon id without a size id draws no icon, yet the
                // layout below still follows the icon branch because it tests only iconId.
                iconSizeId?.let { id ->
                    Box(
                        modifier = Modifier.padding(end = dimensionResource(id = R.dimen.padding_8)),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Icon(
                            painterResource(id = iconId),
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(id = iconSizeId)),
                            tint = colorResource(id = R.color.common_icon_black),
                        )
                    }
                }
            }
            // Without an icon the label takes all leftover width via weight(1f), pushing the value
            // to the right edge; with an icon the label keeps its natural width and the value
            // fills the rest instead.
            CustomText(
                text = item,
                modifier = if (iconId == null) Modifier.weight(1f) else Modifier,
                color = colorResource(id = itemFontColorId),
                fontSize = dimensionResource(id = itemFontSizeId).dpToSp(),
            )
            // A null start margin means no gap before the value.
            CustomText(
                text = value,
                modifier = Modifier
                    .padding(start = valueStartMargin?.let { id ->
                        dimensionResource(id)
                    } ?: 0.dp)
                    .then(
                        if (iconId == null) {
                            // Without an icon the value is capped at a fixed maximum width and,
                            // together with one line and ellipsis below, cannot crowd out the
                            // label.
                            Modifier.widthIn(
                                max = dimensionResource(R.dimen.set_value_max_width_in_cells)
                            )
                        } else {
                            // With an icon the value fills the remaining width and wraps over as
                            // many lines as it needs, clipped rather than ellipsized, so long
                            // values show in full.
                            Modifier.fillMaxWidth()
                        }
                    ),
                color = colorResource(id = valueFontColorId),
                fontSize = dimensionResource(id = valueFontSizeId).dpToSp(),
                textAlign = TextAlign.End,
                overflow = if (iconId == null) TextOverflow.Ellipsis else TextOverflow.Clip,
                maxLines = if (iconId == null) 1 else Int.MAX_VALUE,
            )
        }
    }
}
