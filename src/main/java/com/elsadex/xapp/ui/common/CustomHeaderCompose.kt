/*
 * Builds a black app header bar from three slots: a left area, a centred title and a right area,
 * all laid out in one Row whose height is a dimension resource plus the system-bar top inset.
 * CommonCustomHeader owns that Row, its background and its focus handling. CommonHeaderLeft,
 * CommonHeaderTitle and CommonHeaderRight wrap each slot's content in a bottom-aligned row.
 * CustomBlackHeader picks the slot content from a CustomHeaderType: an empty bar for Nothing,
 * otherwise a back chevron, the title text and, depending on the type, a done text button, a
 * pencil icon or nothing. Taps reach callers through onBack and onBtnDone.
 */
package com.elsadex.xapp.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R

import kotlinx.coroutines.launch

/**
 * Middle slot. It has no weight, so it keeps its content's natural width, and the two weighted
 * side slots share whatever width is left. Content is centred horizontally and pushed to the
 * bottom of the full header height.
 */
@Composable
fun CommonHeaderTitle(content: @Composable () -> Unit) {
    //タイトル部分の初期構成
    Row(
        modifier = Modifier
            .fillMaxHeight(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom)
    {
        content()
    }
}
/**
 * Left slot. weight(1f) inside the header Row gives it half of the width the title leaves over.
 * The right slot uses the same weight, so both sides are always equal in width and the title stays
 * centred even when the left and right contents differ in size. Because it is a RowScope
 * extension, it can only be called from a Row content lambda such as contentLeft.
 */
@Composable
fun RowScope.CommonHeaderLeft(content: @Composable () -> Unit) {

        //左部分の初期構成
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom)
        {
            content()
       }

}
/**
 * Right slot, the mirror of CommonHeaderLeft. It has the same weight so the title stays centred,
 * but its content is packed to the end edge and aligned to the bottom.
 */
@Composable
fun RowScope.CommonHeaderRight(content: @Composable () -> Unit) {
    //右部分の初期構成

        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Bottom)
        {
            content()
        }

}

/**
 * Header container shared by both branches of CustomBlackHeader. headerHeightDimenId defaults to
 * the black title bar height, and the system-bar top inset is added on top of it. Slot content
 * fills the full height and aligns to the bottom, so it lands below the system bar. The three
 * lambdas run in RowScope, which lets them call the weighted slot helpers.
 */
@Composable
fun CommonCustomHeader(headerHeightDimenId : Int = R.dimen.screen_title_view_height_type_black,
    contentLeft: @Composable RowScope.() -> Unit,
    contentTitle: @Composable RowScope.() -> Unit,
    contentRight: @Composable RowScope.() -> Unit
) {

    // Remembered so the same requester and interaction source are reused across recompositions
    // instead of being recreated each pass.
    val focusRequester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    val scope = rememberCoroutineScope()
    val systemBars = WindowInsets.systemBars
    // Top inset of the system bars in dp. For example, a 56dp header dimension plus a 24dp inset
    // gives an 80dp row.
    val paddingTop = systemBars.asPaddingValues().calculateTopPadding()

    // Modifier order matters here: focusRequester sits before focusTarget so the requester drives
    // that target. The clickable, with a null indication, lets a tap anywhere on the bar not taken
    // by a child move focus onto the header without any ripple. Focus then leaves whatever node
    // held it before.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = headerHeightDimenId) + paddingTop)
            .background(colorResource(id = R.color.common_background_balck))
            .focusRequester(focusRequester)
            .focusTarget()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    scope.launch {
                        // The focus request runs in the remembered coroutine scope, launched from
                        // the click callback.
                        focusRequester.requestFocus()
                    }
                }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top)
    {
        // Slots are composed in this order, so they appear left, then title, then right from start
        // to end.
        contentLeft()
        contentTitle()
        contentRight()
    }
}

/**
 * Black header driven by a CustomHeaderType. title is shown only for types other than Nothing, and
 * btnBackEnabled governs the back chevron. btnText is used only by TitleDone, and btnEnabled only
 * by TitleDone and TitleEdit. onBtnDone may be null, in which case the right control does nothing
 * when tapped.
 */
@Composable
fun CustomBlackHeader(type : CustomHeaderType, title: String, btnBackEnabled: Boolean = true,
                      btnText: String = "", btnEnabled : Boolean = true,
                      onBack : () -> Unit, onBtnDone : (() -> Unit)? = null) {

    when (type) {
        // Nothing renders an empty bar: a padded empty box on the left, a blank title and an empty
        // right slot. It keeps the same height and background as the other types.
        CustomHeaderType.Nothing -> {
            CommonCustomHeader(
                //左部分のContents
                contentLeft = {
                    CommonHeaderLeft {
                            Box(modifier = Modifier
                                .fillMaxHeight()
                                .padding(
                                    start = dimensionResource(id = R.dimen.custom_header_padding_start),
                                    end = dimensionResource(id = R.dimen.custom_header_padding_end),
                                    bottom = dimensionResource(id = R.dimen.custom_header_padding_bottom)
                                ),
                                contentAlignment = Alignment.Center){
                            }
                    }
                },
                contentTitle = {
                    CommonHeaderTitle {
                        val contentTitleColor = colorResource(id = R.color.common_white)
                        // A blank string is rendered here instead of title, so the title argument
                        // has no effect for this type.
                        CustomText(
                            text = "",
                            modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.custom_header_padding_bottom)),
                            contentTitleColor,
                            dimensionResource(id = R.dimen.custom_header_font_size_16).dpToSp(),
                            fontWeight = FontWeight.Bold,
                        )
                    }
                },
                contentRight = {
                    CommonHeaderRight {
                    }
                }
            )
        }
        else -> {
        // Every type other than Nothing shows the back chevron and the title; only the right slot
        // differs by type.
        CommonCustomHeader(
            //左部分のContents
            //戻る運転
            contentLeft = {
                CommonHeaderLeft {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .padding(
                                    start = dimensionResource(id = R.dimen.custom_header_padding_start),
                                    end = dimensionResource(id = R.dimen.custom_header_padding_end),
                                    bottom = dimensionResource(id = R.dimen.custom_header_padding_bottom)
                                ),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            // btnBackEnabled sets both the tint and whether the chevron takes taps.
                            val iconColor = colorResource(id = if (btnBackEnabled) R.color.common_white else R.color.common_grey)
                            Icon(
                                painter = painterResource(id = R.drawable.icon_chevron_left),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(dimensionResource(id = R.dimen.custom_header_icon_size))
                                    .onClick(
                                        enabled = btnBackEnabled,
                                        onClick = {
                                            onBack()
                                        }
                                    ),
                                tint = iconColor,
                            )
                        }
                }
            },
            contentTitle = {
                CommonHeaderTitle {
                    val contentTitleColor = colorResource(id = R.color.common_white)
                    CustomText(
                        text = title,
                        modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.custom_header_padding_bottom)),
                        contentTitleColor,
                        dimensionResource(id = R.dimen.custom_header_font_size_16).dpToSp(),
                        fontWeight = FontWeight.Bold,
                    )
                }
            },
            contentRight = {
                CommonHeaderRight {
                    // type is never Nothing here, since the outer when handles that case. Any type
                    // other than TitleDone and TitleEdit leaves the right slot empty.
                    when (type) {
                        CustomHeaderType.TitleDone -> {
                            // Text button on a clear background. btnEnabled is passed as enabled,
                            // which also switches the text between the green and the disabled
                            // green colours set through ButtonDefaults.
                            CustomButtonElevationNull(
                                onClick = {
                                    MainApplication.debounceClicks {
                                        // The null check lets callers omit onBtnDone; the tap
                                        // still goes through MainApplication.debounceClicks but
                                        // then does nothing.
                                        if (onBtnDone != null) {
                                            onBtnDone()
                                        }
                                    }
                                },
                                modifier = Modifier
                                    .padding(end = dimensionResource(id = R.dimen.custom_header_padding_end))
                                    .wrapContentWidth(Alignment.End),
                                enabled = btnEnabled,
                                elevation = null,
                                border = null,
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = colorResource(id = R.color.color_common_clear),
                                    contentColor = colorResource(id = R.color.common_btntext_green),
                                    disabledBackgroundColor = colorResource(id = R.color.color_common_clear),
                                    disabledContentColor = colorResource(id = R.color.common_btntext_green_disabled)
                                )
                            ) {
                                CustomText(
                                    text = btnText,
                                    fontSize = dimensionResource(id = R.dimen.custom_header_font_size_16).dpToSp(),
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                        // Pencil icon instead of a button. Its tap handler is attached without an
                        // enabled flag, so btnEnabled is checked inside the lambda. btnEnabled
                        // also picks the tint: white when enabled, grey when not.
                        CustomHeaderType.TitleEdit -> {
                            val iconColor = colorResource(id = if (btnEnabled) R.color.common_white else R.color.common_grey)
                            Icon(
                                painter = painterResource(id = R.drawable.icon_pencil),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(
                                        end = dimensionResource(id = R.dimen.custom_header_padding_end),
                                        bottom = dimensionResource(id = R.dimen.custom_header_padding_bottom)
                                    )
                                    .size(dimensionResource(id = R.dimen.custom_header_icon_size))
                                    .onClick(
                                        onClick = {
                                            if (onBtnDone != null && btnEnabled) {
                                                // Called directly; unlike the TitleDone path, this
                                                // tap does not go through
                                                // MainApplication.debounceClicks.
                                                onBtnDone( )
                                            }
                                        }
                                    ),
                                tint = iconColor,
                            )
                        }
                        else -> {

                        }
                    }
                }
            }
        )}
    }
}
