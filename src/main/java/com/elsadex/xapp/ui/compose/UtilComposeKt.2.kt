package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomText

@Composable
fun TooltipCompose(type: TooltipType, text: String, isShowTooltip: Boolean = true) {

    val TAG = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", TAG, "[" + Exception().stackTrace[0].lineNumber + "]: ")

    val density = LocalDensity.current

    // All colours default to clear, so the tooltip takes up layout space while nothing shows.
    var backgroundColor = colorResource(id = R.color.color_common_clear)
    var textColor = colorResource(id = R.color.color_common_clear)
    var shadowColor = colorResource(id = R.color.color_common_clear)

    // The balloon stays transparent unless both offset coordinates are nonzero, so an offset on a
    // single axis still hides it. The layout is measured either way.
    if (isShowTooltip && type.info.tooltipOffset.value.x != 0.dp && type.info.tooltipOffset.value.y != 0.dp) {
        backgroundColor = colorResource(id = R.color.tooltip_background_green)
        textColor = colorResource(id = R.color.common_white)
        shadowColor = colorResource(id = type.info.shadowColor)
    }


    val balloonPadding = dimensionResource(id = R.dimen.balloon_padding)

    // Invisible text used to measure the width the tooltip needs
    if (type.name == "ConnectFWUpdate" && type.info.tooltipWidth != 0.dp) {
        CustomText(
            text = text,
            modifier = Modifier
                .background(colorResource(id = R.color.color_common_clear))
                .onGloballyPositioned { coordinates ->
                    val coordinatesWidth = density.toDp(coordinates.size.width)
                    LogUtil.log(
                        "",
                        TAG,
                        "[" + Exception().stackTrace[0].lineNumber + "]: text width->$coordinatesWidth"
                    )
                    // Widen by the padding on both sides plus 2.dp, e.g. a 100.dp text with 12.dp
                    // padding gives 126.dp. The new width only takes effect when this composable
                    // runs again.
                    type.info.tooltipWidth = coordinatesWidth + balloonPadding * 2 + 2.dp
                },
            color = colorResource(id = R.color.color_common_clear),
            fontSize = dpToSp(14.dp),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_medium))
        )

    }

    Box(
        modifier = Modifier
            .width(type.info.tooltipWidth)
            .offset(x = type.info.tooltipOffset.value.x, y = type.info.tooltipOffset.value.y)
            .onGloballyPositioned { coordinates ->
                val coordinatesHeight = density.toDp(coordinates.size.height)
                LogUtil.log(
                    "",
                    "",
                    "[" + Exception().stackTrace[0].lineNumber + "]: height->" + coordinatesHeight
                )
                // This stores the measured height of the whole tooltip, which feeds the shadow box
                // below on a later pass. Until then the stored value is whatever the type held
                // before.
                type.info.tooltipHeight = coordinatesHeight
            },
        contentAlignment = Alignment.TopStart
    ) {
        // This box is drawn behind the balloon only to cast its shadow. It is 14.dp shorter than
        // the tooltip, matching the 8.dp triangle plus the 6.dp spacer, so no shadow falls under
        // the pointer.
        Box(
            Modifier
                .width(type.info.tooltipWidth)
                .height(type.info.tooltipHeight - 14.dp)
                .shadow(
                    elevation = 4.dp,
                    spotColor = shadowColor,
                )
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(4.dp))
                    .background(backgroundColor),
                contentAlignment = Alignment.TopStart
            ) {
                CustomText(
                    text = text,
                    modifier = Modifier
                        .padding(balloonPadding),
                    color = textColor,
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight(integerResource(R.integer.font_weight_medium))
                )
            }
            // This draws the pointer below the balloon, placed by the type's alignment and end
            // padding. Its width comes from a resource, and its height must stay in step with the
            // 14.dp subtracted above.
            Box(
                Modifier
                    .padding(end = type.info.endPadding)
                    .width(dimensionResource(R.dimen.balloon_inverted_triangle_width))
                    .height(8.dp)
                    .clip(invertedTriangle)
                    .background(backgroundColor)
                    .align(type.info.alignment)
            )
            // This spacer accounts for the remaining 6.dp of that 14.dp offset.
            Box(modifier = Modifier
                .height(6.dp)
                .fillMaxWidth()
            )
        }
    }
}

/**
 * The path starts at the top-left corner, runs to the bottom centre and then to the top-right
 * corner. It closes along the top edge, giving a triangle that points down.
 */
private val invertedTriangle = GenericShape { size, _ ->
    lineTo(size.width / 2f, size.height)
    lineTo(size.width, 0f)
}
