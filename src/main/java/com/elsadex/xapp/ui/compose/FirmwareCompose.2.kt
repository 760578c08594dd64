package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.fw_update.FWUpdateViewModel
import com.elsadex.xapp.ui.theme.NoRippleTheme
import com.elsadex.xapp.ui.theme.oswaldFontFamily

// Firmware update information: camera image, title and version lines,
// the collapsible info text and the buttons below it.
@ExperimentalTextApi
@Composable
private fun ShowUpdateInfo(
    model: FWUpdateViewModel,
    values: PaddingValues
) {
    // Scroll state for the whole column, since expanding the info text can make the content taller
    // than the screen.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .padding(values)
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(scrollState)
            .background(
                colorResource(id = R.color.common_background_white)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Maximum number of lines shown for the firmware info text
        val lineNum = rememberSaveable { mutableStateOf(5) }
        val textColor = colorResource(id = R.color.common_text_black2)
        val enableButtonColors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.color_common_clear),
            contentColor = colorResource(id = R.color.common_btntext_green)
        )

        // Sets the screen kind only while it is still Unspecified, so a value already set
        // elsewhere is kept across recompositions.
        if(model.screenKind == ScreenKind.Unspecified){
            model.screenKind = ScreenKind.FWUpdateStart
        }

        Image(
            painter = rememberAsyncImagePainter(model.imageUri),
            contentDescription = "",
            modifier = Modifier
                .padding(top = 42.dp)
                .fillMaxWidth(0.34f)
                .aspectRatio(1.43f)
        )


        CustomText(
            text = stringResource(id = R.string._16_01A_002, model.cameraName),
            modifier = Modifier
                .padding(start = 16.dp, top = 24.dp, end = 16.dp),
            color = textColor,
            fontSize = dpToSp(22.dp),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_medium)),
            fontFamily = oswaldFontFamily,
            textAlign = TextAlign.Center
        )
        // Takes two version entries followed by the size in MB and in bytes; model.version must
        // hold at least two elements, or indexing fails.
        CustomText(
            text = stringResource(
                id = R.string._16_01A_003,
                model.version[0],
                model.version[1],
                model.sizeMB,
                model.sizeB
            ),
            modifier = Modifier
                .padding(start = 16.dp, top = 4.dp, end = 16.dp),
            color = textColor,
            fontSize = dpToSp(14.dp),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular))
        )
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(4.dp))
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.common_line_gray),
                    shape = RoundedCornerShape(4.dp)
                )
                .background(
                    colorResource(id = R.color.common_background_white2),
                    shape = RoundedCornerShape(4.dp)
                ),
            contentAlignment = Alignment.TopStart

        ) {
            // Bottom padding is only 8dp so the see-more row at the Box bottom end lines up with
            // the text's own 16dp bottom padding.
            Column(
                modifier = Modifier
                    .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 8.dp)
                ,
                horizontalAlignment = Alignment.Start,
            ) {
                CustomText(
                    text = stringResource(id = R.string._16_01A_004),
                    color = textColor,
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight(integerResource(R.integer.font_weight_bold))
                )
                // The info text may hold a literal backslash followed by n; replacing it with a
                // real newline makes those line breaks count toward maxLines.
                CustomText(
                    text = model.fwInfoText.replace("\\n", "\n"),
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp),
                    color = textColor,
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
                    maxLines = lineNum.value,
                )
                    // The inner button row appears only when the text is fully expanded; it is
                    // keyed to the exact value Int.MAX_VALUE, so any other expanded limit would
                    // show neither this row nor the collapsed one.
                    if (lineNum.value == Int.MAX_VALUE) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Ripple is turned off here; pressed feedback comes only from the text
                            // color switching to the disabled green while the interaction source
                            // reports a press.
                            CompositionLocalProvider(
                                LocalRippleTheme provides NoRippleTheme
                            ) {
                                // The interaction source is remembered so the same instance is
                                // passed to the button and read for the pressed state; a new
                                // instance on each recomposition would lose the press.
                                val updateInteractionSource =
                                    remember { MutableInteractionSource() }
                                val updateIsPressed = updateInteractionSource.collectIsPressedAsState()

                                val correctTextColor = if (updateIsPressed.value) {
                                    colorResource(id = R.color.common_btntext_green_disabled)
                                } else {
                                    colorResource(id = R.color.common_btntext_green)
                                }
                                // The button click passes lineNum along so the handler can change
                                // the shown line limit.
                                CustomButtonElevationNull(
                                    onClick = {
                                        onUpdateClick(model, lineNum)
                                    },
                                    modifier = Modifier
                                        .padding(top = 16.dp),
                                    colors = enableButtonColors,
                                    elevation = null,
                                    border = null,
                                    interactionSource = updateInteractionSource,
                                    content = {
                                        CustomText(
                                            text = stringResource(id = R.string.UPDATE),
                                            color = correctTextColor,
                                            fontSize = dpToSp(14.dp),
                                            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular))
                                        )
                                    },
                                    contentPadding = PaddingValues(0.dp)
                                )
                            }
                        }
                    }
            }
            // The see-more row is drawn only in the collapsed state (5 lines); once lineNum
            // becomes Int.MAX_VALUE the full text is shown and this row disappears, so the two
            // branches never show at the same time.
            if (lineNum.value == 5) {
                Row(
                    modifier = Modifier
                        .padding(end = 24.dp, bottom = 8.dp)
                        .align(Alignment.BottomEnd),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // An empty text with a horizontal gradient background, 32dp wide, placed
                    // before the button so the clipped text fades into the button instead of
                    // ending abruptly behind it.
                    CustomText(
                        text = "",
                        modifier = Modifier
                            .width(32.dp)
                            .padding(bottom = 16.dp)
                            .background(
                                brush = Brush.horizontalGradient(
                                    listOf(
                                        colorResource(id = R.color.see_more_button_gradation_light_white),
                                        colorResource(id = R.color.see_more_button_gradation_dark_white)
                                    )
                                ),
                            ),
                        fontSize = dpToSp(14.dp),
                        fontWeight = FontWeight(integerResource(R.integer.font_weight_regular))
                    )
                    CompositionLocalProvider(
                        LocalRippleTheme provides NoRippleTheme
                    ) {
                        // Same press-driven coloring as the other buttons, with its own
                        // interaction source so one button's press doesn't recolor another.
                        val retryInteractionSource =
                            remember { MutableInteractionSource() }
                        val retryIsPressed = retryInteractionSource.collectIsPressedAsState()

                        val correctTextColor = if (retryIsPressed.value) {
                            colorResource(id = R.color.common_btntext_green_disabled)
                        } else {
                            colorResource(id = R.color.common_btntext_green)
                        }
                        CustomButtonElevationNull(
                            onClick = {
                                onRetryClick(model, lineNum)
                            },
                            modifier = Modifier,
                            colors = enableButtonColors,
                            elevation = null,
                            border = null,
                            interactionSource = retryInteractionSource,
                            content = {
                                CustomText(
                                    text = stringResource(id = R.string.RETRY),
                                    color = correctTextColor,
                                    fontSize = dpToSp(14.dp),
                                    fontWeight = FontWeight(integerResource(R.integer.font_weight_regular))
                                )
                            },
                            contentPadding = PaddingValues(0.dp)
                        )
                    }
                }
            }
        }
        CustomText(
            text = stringResource(id = R.string._16_01A_009),
            modifier = Modifier
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 24.dp),
            color = colorResource(id = R.color.common_text_black4),
            fontSize = dpToSp(14.dp),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
            textAlign = TextAlign.Center
        )
        CompositionLocalProvider(
            LocalRippleTheme provides NoRippleTheme
        ) {
            // Pressing changes the Box background rather than the text color, because the button
            // itself stays transparent and the Box draws the visible fill.
            val detailInteractionSource =
                remember { MutableInteractionSource() }
            val detailIsPressed = detailInteractionSource.collectIsPressedAsState()

            val detailBackgroundColor = if (detailIsPressed.value) {
                colorResource(id = R.color.filter_apply_disabled)
            } else {
                colorResource(id = R.color.common_btnbackground_black3)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        detailBackgroundColor
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The min-size default is cleared so the button fits inside the padded, clipped
                // Box and the Box defines its height.
                CustomButtonElevationNull(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .defaultMinSize(minWidth = 0.dp, minHeight = 0.dp),
                    onClick = {
                        onDetailClick(model)
                    },
                    interactionSource = detailInteractionSource,
                    elevation = null,
                    border = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.color_common_clear),
                        contentColor = colorResource(id = R.color.common_white)
                    ),
                    content = {
                        CustomText(
                            text = stringResource(id = R.string._16_01A_010),
                            maxLines = 2,
                            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
                            fontSize = dpToSp(15.dp)
                        )

                    },
                )

            }
        }

        // Close uses the shared transparent button colors and only the text color shows the press.
        CompositionLocalProvider(
            LocalRippleTheme provides NoRippleTheme
        ) {
            val closeInteractionSource =
                remember { MutableInteractionSource() }
            val closeIsPressed = closeInteractionSource.collectIsPressedAsState()

            val correctTextColor = if (closeIsPressed.value) {
                colorResource(id = R.color.common_btntext_green_disabled)
            } else {
                colorResource(id = R.color.common_btntext_green)
            }
            CustomButtonElevationNull(
                onClick = {
                    onCloseClick(model)
                },
                modifier = Modifier.padding(top = 24.dp),
                colors = enableButtonColors,
                elevation = null,
                border = null,
                interactionSource = closeInteractionSource,
                content = {
                    CustomText(
                        text = stringResource(id = R.string.CLOSE),
                        color = correctTextColor,
                        fontSize = dpToSp(14.dp),
                        fontWeight = FontWeight(integerResource(R.integer.font_weight_regular))
                    )
                }
            )
        }
    }
}
