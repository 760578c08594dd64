package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.CustomText

/**
 * All three markers are the bare Modifier companion, so any comparison against them is a
 * comparison against the default argument.
 */
private val baseCellModifier = Modifier
private val lastCellModifier = Modifier
private val onlyCellModifier = Modifier

/*
 * Draws one titled cell with an optional description, sub-title, chevron and separator line.
 */
@Composable
fun CommonColumn(data: CommonColumnData, cellModifier: Modifier = Modifier) {
    LogUtil.log("UtilCompose", "CommonColumn", "----->. ${data.title}")

    // A caller that passes nothing gets baseCellModifier; any other modifier is used as given.
    val modifier = when (cellModifier) {
        Modifier -> baseCellModifier
        else -> cellModifier
    }
    val isCheckable = data.isCheckable

    // Taps register only when the cell is checkable, and a null onClick makes the tap a no-op.
    Box(modifier = modifier.clickable(enabled = isCheckable, onClick = { data.onClick?.invoke() })) {

        // 获取Cell主体view
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.common_background_white)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 获取Title和Description的父view
            val titleStartPadding = 16.dp
            // Title and subtitle sit at opposite ends of this row. The title column's weight uses
            // fill = false, so it shrinks to its text rather than taking the subtitle's room.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = titleStartPadding),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Title和Description的父view
                Column(
                    modifier = Modifier
                        .padding(end = dimensionResource(R.dimen.padding_16))
                        .weight(1f, fill = false),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // When a description follows, the description supplies the 16 bottom padding,
                    // so the title adds none and the spacing is not doubled.
                    val titleBottomPadding = when {
                        data.description.isNotEmpty() -> 0.dp
                        else -> dimensionResource(R.dimen.padding_16)
                    }
                    // 获取Title
                    CustomText(
                        text = data.title,
                        modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_16), bottom = titleBottomPadding),
                        fontColor = colorResource(id = R.color.common_text_black2),
                        fontSize = titleStartPadding.dpToSp()
                    )

                    // 获取Description
                    if (data.description.isNotEmpty()) {
                        CustomText(
                            text = data.description,
                            modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_4), bottom = dimensionResource(R.dimen.padding_16)),
                            fontColor = colorResource(id = R.color.common_text_grey2),
                            fontSize = 14.dp.dpToSp()
                        )
                    }
                }

                // 获取subTitle和箭头view的父view
                Row(
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.padding_16)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // 获取SubTitle
                    if (data.subTitle.isNotEmpty()) {
                        // This gap separates the subtitle from the chevron, which appears only for
                        // checkable cells. Non-checkable cells therefore get no gap.
                        val startPadding = when {
                            data.isCheckable -> dimensionResource(R.dimen.padding_8)
                            else -> 0.dp
                        }
                        // The subtitle is capped in width and kept to one ellipsized line, so a
                        // long value cannot push the title off screen.
                        CustomText(
                            text = data.subTitle,
                            modifier = Modifier
                                .padding(end = startPadding)
                                .widthIn(max = dimensionResource(R.dimen.set_value_max_width_in_cells)),
                            fontColor = colorResource(id = R.color.common_text_grey),
                            fontSize = 14.dp.dpToSp(),
                            textAlign = TextAlign.End,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // 获取icon_chevron_right箭头
                    if (data.isCheckable && data.title != MainApplication.context.getString(R.string._50_01A_018)) {
                        // The chevron shows only for checkable cells, except the cell whose title
                        // matches string R.string._50_01A_018. That title is compared against the
                        // current locale's text.
                        Image(
                            modifier = Modifier
                                .width(16.dp)
                                .height(16.dp),
                            painter = painterResource(R.drawable.icon_chevron_right),
                            contentDescription = "",
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.common_grey2)),
                        )
                    }
                }
            }

            // 非最后一个就添加灰线
            if (cellModifier != lastCellModifier && cellModifier != onlyCellModifier) {
                // Both markers equal Modifier, so the separator is drawn only when the caller
                // passed a non-default modifier.
                GrayLineBox()
            }
        }
    }
    LogUtil.log("UtilCompose", "CommonColumn", "<-----.")
}
