/*
 * Shared Compose building blocks for the app's screens: a snackbar card, a speech-balloon tooltip
 * with a downward pointer, a section header and a tappable list cell with an image and a title.
 * Sizes, colors and font weights come from Android resources, and font sizes pass through dpToSp.
 * The tooltip stores its measured width and height in the mutable info of the TooltipType it is
 * given. The balloon reads those same fields when it lays itself out. List cells decide on a
 * default look and on their divider by comparing the passed modifier with the shared
 * baseCellModifier and lastCellModifier values.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.HeaderColumnData
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.equipment_select.ImageTextColumnData

/**
 * Draws the snackbar message as a dark rounded card with the message text and an optional action
 * button to its right.
 */
@Composable
fun CustomSnackBar(
    snackbarData: SnackbarData,
    modifier: Modifier = Modifier,
    actionColor: Color = SnackbarDefaults.primaryActionColor,
    elevation: Dp = 6.dp,
) {
    // The caller's modifier sets the area, and the card sits at the bottom center of that area.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        Card(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.snack_bar_padding_between_parents))
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
            backgroundColor = colorResource(id = R.color.common_toastbackgroundcolor_black),
            elevation = elevation,
        ) {
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.snack_bar_padding_between_body_and_contents)
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.snack_bar_padding_between_text_and_button)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight of 1f gives the message all the row width the button leaves free, so
                // a long message cannot push the button out of the row.
                CustomText(
                    text = snackbarData.message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterVertically)
                        .padding(
                            vertical = dimensionResource(id = R.dimen.snack_bar_padding_between_body_and_contents),
                            horizontal = 0.dp,
                        )
                        .weight(1f, fill = true),
                    color = colorResource(id = R.color.common_white),
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight(integerResource(id = R.integer.font_weight_regular)),
                )
                // The action button is only shown for a non-empty action label
                snackbarData.actionLabel?.let { actionLabel ->
                    if (actionLabel.isNotEmpty()) {
                        // requiredSize holds the button at snack_bar_button_size whatever the row
                        // allows. The clear background and zero content padding leave only the
                        // label visible. A click invokes whatever
                        // SnackbarPerformAction(snackbarData) returns.
                        CustomButtonElevationNull(
                            onClick = { SnackbarPerformAction(snackbarData)() },
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .requiredSize(
                                    dimensionResource(id = R.dimen.snack_bar_button_size)
                                ),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(id = R.color.color_common_clear)
                            ),
                            contentPadding = PaddingValues(0.dp)

                        ) {
                            SnackbarActionText(actionLabel, actionColor).run { invoke() }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a green balloon holding text above a downward pointer, placed at the offset stored in
 * type.info. When the tooltip is off, the balloon is still laid out and measured, but in
 * transparent colors.
 */
@Composable
fun TooltipCompose(type: TooltipType, text: String, isShowTooltip: Boolean = true) {

    // The tag is the JVM method name that encloses an anonymous object created here, which is this
    // composable, passed through Utils.getMethodName.
    val TAG = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // Element 0 of a fresh Exception's stack trace gives the line of this call, so the log shows
    // where it came from.
    LogUtil.log("", TAG, "[" + Exception().stackTrace[0].lineNumber + "]: ")

    val density = LocalDensity.current

    // All three colors start transparent, so the hidden tooltip still takes up layout space and
    // still gets measured.
    var backgroundColor = colorResource(id = R.color.color_common_clear)
    var textColor = colorResource(id = R.color.color_common_clear)
    var shadowColor = colorResource(id = R.color.color_common_clear)

    // Both offset components must be nonzero. An offset of (0.dp, 40.dp), for example, keeps the
    // tooltip transparent even when isShowTooltip is true.
    if (isShowTooltip && type.info.tooltipOffset.value.x != 0.dp && type.info.tooltipOffset.value.y != 0.dp) {
        backgroundColor = colorResource(id = R.color.tooltip_background_green)
        textColor = colorResource(id = R.color.common_white)
        shadowColor = colorResource(id = type.info.shadowColor)
    }

    // Read here because dimensionResource is composable and cannot be called inside the
    // onGloballyPositioned lambda below.
    val balloonPadding = dimensionResource(id = R.dimen.balloon_padding)

    // Invisible text used to measure the width the tooltip needs
    if (type.name == "ConnectFWUpdate" && type.info.tooltipWidth != 0.dp) {
        // Only the type named ConnectFWUpdate is measured this way, and only while its stored
        // width is nonzero. The text uses the same size and weight as the visible text, so the
        // widths match.
        CustomText(
            text = text,
            modifier = Modifier
                .background(colorResource(id = R.color.color_common_clear))
                .onGloballyPositioned { coordinates ->
                    val coordinatesWidth = with(density) { coordinates.size.width.toDp() }
                    LogUtil.log(
                        "",
                        TAG,
                        "[" + Exception().stackTrace[0].lineNumber + "]: text width->$coordinatesWidth"
                    )
                    // Width is the text width plus padding on both sides plus 2.dp. For example, a
                    // 100.dp text with an 8.dp balloonPadding gives 100 + 16 + 2 = 118.dp.
                    type.info.tooltipWidth = coordinatesWidth + balloonPadding * 2 + 2.dp
                },
            color = colorResource(id = R.color.color_common_clear),
            fontSize = dpToSp(14.dp),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_medium))
        )

    }

    // The outer box takes its width and offset from type.info and writes its laid-out height back
    // to tooltipHeight.
    Box(
        modifier = Modifier
            .width(type.info.tooltipWidth)
            .offset(x = type.info.tooltipOffset.value.x, y = type.info.tooltipOffset.value.y)
            .onGloballyPositioned { coordinates ->
                val coordinatesHeight = with(density) { coordinates.size.height.toDp() }
                LogUtil.log(
                    "",
                    "",
                    "[" + Exception().stackTrace[0].lineNumber + "]: height->" + coordinatesHeight
                )
                // This height covers the bubble, the 8.dp pointer and the 6.dp spacer stacked in
                // the column below.
                type.info.tooltipHeight = coordinatesHeight
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Declared before the column, so it draws behind the bubble. Subtracting 14.dp (8.dp
        // pointer plus 6.dp spacer) limits the shadow to the bubble. For example, a measured
        // height of 60.dp gives a 46.dp shadow.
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
            // The pointer is clipped to the inverted triangle and filled with the bubble color.
            // type.info.alignment picks where it sits under the bubble, and endPadding moves it in
            // from the end.
            Box(
                Modifier
                    .padding(end = type.info.endPadding)
                    .width(dimensionResource(R.dimen.balloon_inverted_triangle_width))
                    .height(8.dp)
                    .clip(invertedTriangle)
                    .background(backgroundColor)
                    .align(type.info.alignment)
            )
            // An empty 6.dp strip below the pointer. It counts toward the measured height, which
            // is why the shadow subtracts it.
            Box(modifier = Modifier
                .height(6.dp)
                .fillMaxWidth()
            )
        }
    }
}

/**
 * The path starts at the top-left corner, runs to the bottom center and then to the top-right, and
 * GenericShape closes it. A 16 by 8 box gives the points (0,0), (8,8) and (16,0), a triangle
 * pointing down.
 */
private val invertedTriangle = GenericShape { size, _ ->
    lineTo(size.width / 2f, size.height)
    lineTo(size.width, 0f)
}

// Header with a top spacer (24.dp unless a height is given), followed by a row
// holding an optional icon and the title.
@Composable
fun HeaderColumn(data: HeaderColumnData, height: Dp?) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height ?: 24.dp)
            )
            // When there is no icon and the title is empty, the row gets no padding, so the header
            // is only the top spacer.
            Row(
                modifier =
                    if (data.iconResId == null && data.title.isEmpty()) {
                        Modifier
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(id = R.dimen.padding_16),
                                end = dimensionResource(id = R.dimen.padding_16),
                                bottom = dimensionResource(id = R.dimen.padding_8)
                            )
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            )
            {
                data.iconResId?.let {
                    // The icon is tinted only when iconColorId is set. Image returns Unit, which
                    // is not null, so the run branch draws the untinted icon only when iconColorId
                    // is null.
                    data.iconColorId?.let {
                        Image(
                            painter = painterResource(id = data.iconResId),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = dimensionResource(R.dimen.padding_4))
                                .size(dimensionResource(id = R.dimen.icon_size_20)),
                            colorFilter = ColorFilter.tint(
                                color = colorResource(id = data.iconColorId)
                            )
                        )
                    } ?: run {
                        Image(
                            painter = painterResource(id = data.iconResId),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = dimensionResource(R.dimen.padding_4))
                                .size(dimensionResource(id = R.dimen.icon_size_20))
                        )
                    }
                }
                // An empty title adds no text, so the row holds at most the icon.
                if (data.title.isNotEmpty()) {
                    CustomText(
                        text = data.title,
                        modifier = Modifier,
                        color = colorResource(id = R.color.common_text_black4),
                        fontSize = dpToSp(14.dp)
                    )
                }
            }
        }
    }
}

// A list cell with an optional image, a title and a chevron shown when the cell is checkable.
@Composable
fun ImageTextColumn(data: ImageTextColumnData, cellModifier: Modifier = Modifier) {
    // Entry and exit logs wrap each composition of the cell and include the title.
    LogUtil.log("UtilCompose", "ImageTextColumn", "----->. ${data.title}")
    // Comparing with the Modifier companion detects the default argument and swaps in the shared
    // baseCellModifier. A caller who passes any other modifier gets exactly that modifier.
    val baseCellModifier = if (cellModifier == Modifier) baseCellModifier else cellModifier
    // Taps work only for checkable cells. remember(data) keeps the same click lambda until a
    // different data object arrives, and data.onClick may be null, in which case a tap does
    // nothing.
    Box(modifier = baseCellModifier
            .background(colorResource(R.color.common_background_white))
            .onClick(enabled = data.isCheckable, onClick = remember(data) {
        {
            data.onClick?.invoke()
        }
    })) {
        Row(modifier = Modifier
                .fillMaxSize()
                .padding(start = dimensionResource(R.dimen.padding_16),
                        top = dimensionResource(R.dimen.padding_24),
                        end = dimensionResource(R.dimen.padding_16),
                        bottom = dimensionResource(R.dimen.padding_24)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier
                    .width(dimensionResource(R.dimen.image_text_column_image_size))
                    .height(dimensionResource(R.dimen.image_text_column_image_height))) {
                // The slot's dp width and height are turned into whole pixels, so the file is
                // decoded at the size it will be shown.
                val widthPixel = LocalDensity.current.run { dimensionResource(R.dimen.image_text_column_image_size).toPx().toInt() }
                val heightPixel = LocalDensity.current.run { dimensionResource(R.dimen.image_text_column_image_height).toPx().toInt() }
                if (data.imagePath.isNotEmpty()) {
                    // A non-empty imagePath that cannot be decoded leaves the slot empty. The
                    // decode is requested at the slot's pixel size.
                    Utils.imageFileToBitmap(data.imagePath, widthPixel, heightPixel)?.let { bitmap ->
                        Image(bitmap = bitmap.asImageBitmap(), contentDescription = "")
                    }
                }
            }
            // The title takes the width between the fixed image slot and the fixed chevron slot,
            // cut to one line with an ellipsis.
            Box(modifier = Modifier.weight(1F)) {
                CustomText(text = data.title,
                        modifier = Modifier.padding(start = dimensionResource(R.dimen.padding_16)),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(dimensionResource(R.dimen.image_text_column_font_size)),
                        overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // This box always takes padding_8 plus the icon width, so titles line up whether or
            // not the chevron is shown.
            Box(modifier = Modifier
                    .width(dimensionResource(R.dimen.padding_8) + dimensionResource(R.dimen.image_text_column_icon_size))) {
                if (data.isCheckable) {
                    Image(painter = painterResource(id = R.drawable.icon_chevron_right), contentDescription = "",
                            modifier = Modifier
                                    .padding(start = dimensionResource(R.dimen.padding_8))
                                    .size(dimensionResource(R.dimen.image_text_column_icon_size)),
                            colorFilter = ColorFilter.tint(colorResource(R.color.common_line_black3)))
                }
            }
        }
        // Divider under every cell except the last one
        if (baseCellModifier != lastCellModifier) {
            // The check is equality with the shared lastCellModifier value, so a caller hides the
            // divider by passing that exact value as cellModifier. A 1.dp line is drawn along the
            // bottom edge of the cell.
            Box(modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(R.color.common_background_white2)))
        }
    }
    LogUtil.log("UtilCompose", "ImageTextColumn", "<-----.")
}
