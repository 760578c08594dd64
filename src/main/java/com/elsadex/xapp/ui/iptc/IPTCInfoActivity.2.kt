package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.theme.NoRippleTheme

private const val MODIFIER_WEIGHT = 1.0f
const val iptcInfoComposeName = "IPTCInfoCompose"

// Back key handling: close an open modal first, then leave delete mode, otherwise go back.
private fun navigationBackKey(viewModel: IPTCInfoViewModel) {
    // While the indicator is showing, back is ignored entirely so no modal, mode change or
    // navigation can start mid-operation.
    if (viewModel.isIndicator) {
        return
    }
    // A visible modal absorbs the back key; BlackButton3 modals are dismissed through the black
    // button, every other type through the white cancel button.
    if (viewModel.isShowCustomModal.value) {
        if (viewModel.modalType == ModalType.BlackButton3) {
            viewModel.onBtnBlack("")
        } else {
            viewModel.onBtnWhiteCancel("")
        }
        return
    }
    // In delete mode back acts like the change button and returns to normal mode instead of
    // leaving the screen.
    if (viewModel.buttonMode == ButtonMode.Delete) {
        viewModel.onBtnChange()
        return
    }
    viewModel.onBtnBack()
}

@Composable
fun HeaderWhiteView(
    viewModel: IPTCInfoViewModel,
    didBtnBack: () -> Unit
) {
    // Entry and exit logs bracket each recomposition of this header.
    LogUtil.log(iptcInfoComposeName, "HeaderWhite", "----->")
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.color_common_clear))
    ) {
        // Transparent spacer above the title bar; its height comes from iptc_clear_view_height.
        Box(
            modifier = Modifier
                .height(dimensionResource(R.dimen.iptc_clear_view_height))
                .fillMaxWidth()
                .background(colorResource(R.color.color_common_clear))
        )
        Box(
            modifier = Modifier
                .background(colorResource(R.color.color_common_clear))
        ) {
            // Only the top corners are rounded, so the white title bar sits on the clear strip
            // above it with square bottom edges meeting the divider line.
            Row(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.iptc_title_view_height))
                    .fillMaxWidth()
                    .background(
                        colorResource(R.color.common_background_white),
                        RoundedCornerShape(
                            topStart = dimensionResource(R.dimen.iptc_padding_10),
                            topEnd = dimensionResource(R.dimen.iptc_padding_10)
                        )
                    )
            ) {
                val buttonMode = viewModel.buttonMode
                if (buttonMode == ButtonMode.Normal) {
                    // Ripple is suppressed for the back icon by providing NoRippleTheme to this
                    // subtree only.
                    CompositionLocalProvider(LocalRippleTheme provides NoRippleTheme) {
                        // The back button exists only in normal mode, so leaving the screen from
                        // delete mode goes through the change button or the back key.
                        IconButton(
                            onClick = didBtnBack,
                            modifier = Modifier
                                .padding(start = dimensionResource(R.dimen.iptc_padding_0))
                                .align(Alignment.CenterVertically)
                                .weight(MODIFIER_WEIGHT)
                                .wrapContentWidth(Alignment.Start)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                    }
                } else {
                    // Keeps the title centered when the back button is hidden
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .weight(MODIFIER_WEIGHT)
                            .padding(end = dimensionResource(R.dimen.iptc_padding_0))
                            .wrapContentWidth(Alignment.Start)
                    )
                }

                // Both title and button text follow buttonMode: Normal shows the 23A strings, any
                // other mode the 23C strings.
                val title: String
                var btnText: String
                if (buttonMode == ButtonMode.Normal) {
                    title = MainApplication.context.getString(R.string._10_23A_001)
                    btnText = MainApplication.context.getString(R.string._10_23A_002)
                } else {
                    title = MainApplication.context.getString(R.string._10_23C_001)
                    btnText = MainApplication.context.getString(R.string._10_23C_002)
                }

                // The title shares the row equally with the left slot and the right button, each
                // at MODIFIER_WEIGHT, so centred text lands in the middle of the row.
                CustomText(
                    text = title,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(MODIFIER_WEIGHT),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dimensionResource(R.dimen.iptc_font_size_16).dpToSp(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // The same button toggles between normal and delete mode; its label changes with
                // buttonMode.
                CustomButtonElevationNull(
                    onClick = { viewModel.onBtnChange() },
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(MODIFIER_WEIGHT)
                        .padding(end = dimensionResource(R.dimen.iptc_padding_0))
                        .wrapContentWidth(Alignment.End),
                    elevation = null,
                    border = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.color_common_clear),
                        contentColor = colorResource(R.color.common_btntext_green)
                    ),
                    contentPadding = PaddingValues(dimensionResource(R.dimen.iptc_padding_0))
                ) {
                    CustomText(
                        text = btnText,
                        fontSize = dimensionResource(R.dimen.iptc_font_size_16).dpToSp(),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // One-pixel-style divider under the title bar, sized by iptc_border_height_1.
        Box(
            modifier = Modifier
                .height(dimensionResource(R.dimen.iptc_border_height_1))
                .fillMaxWidth()
                .background(colorResource(R.color.common_line_gray))
        )

        // Banner shown while the camera is not connected over BLE
        if (!viewModel.isBLEConnected) {
            // The banner is added below the divider, so it pushes content down rather than
            // overlaying the header.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.iptc_ble_disconnect_view_height))
                    .background(colorResource(R.color.common_grey2))
            ) {
                CustomText(
                    text = MainApplication.context.getString(R.string._10_13F_T_002),
                    fontSize = dimensionResource(R.dimen.iptc_font_size_14).dpToSp(),
                    fontWeight = FontWeight(integerResource(R.integer.font_weight_medium)),
                    color = colorResource(R.color.common_white),
                    modifier = Modifier.padding(
                        dimensionResource(R.dimen.iptc_padding_17),
                        dimensionResource(R.dimen.iptc_padding_14),
                        dimensionResource(R.dimen.iptc_padding_15),
                        dimensionResource(R.dimen.iptc_padding_14)
                    )
                )
            }
        }
    }
    LogUtil.log(iptcInfoComposeName, "HeaderWhite", "<-----")
}
