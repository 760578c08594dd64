package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.google.accompanist.pager.PagerState

// Draws the secure-connect notice area: its status texts and the action button.
@Composable
fun ColumnScope.CameraNeedSecureConnectArea(viewModel: AppMainViewModel, index: Int, pagerState: PagerState) {
    // Declared as var so the tablet branch can append to it. The top padding comes before height,
    // so the slot's total height is the padding plus the area size.
    var buttonModifier = Modifier
        .padding(top = dimensionResource(id = R.dimen.camera_control_red_connected_padding))
        .height(dimensionResource(id = R.dimen.camera_control_red_connected_button_areasize))
        .align(Alignment.CenterHorizontally)
    var explanationTextModifier = Modifier
        .padding(top = dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_padding_top))
        .height(dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_areasize))
    var cautionTextModifier = Modifier
        .padding(top = dimensionResource(id = R.dimen.camera_control_red_connected_caution_text_padding_top))
        .height(dimensionResource(id = R.dimen.camera_control_red_connected_caution_text_areasize))

    // Phones keep these modifiers as they are, so the areas take the parent's width. Tablets
    // append side padding and a fixed width. Because width comes after the side padding, the total
    // width is that width plus both paddings.
    if (!viewModel.isPhoneUsed()) {
        // ----------------
        // Tablet
        // ----------------

        buttonModifier = buttonModifier
            .padding(start = dimensionResource(id = R.dimen.camera_control_red_connected_button_padding_side_36),
                     end = dimensionResource(id = R.dimen.camera_control_red_connected_button_padding_side_36))
            .width(dimensionResource(id = R.dimen.camera_control_red_connected_button_width))

        explanationTextModifier = explanationTextModifier
            .padding(start = dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_padding_side_36),
                     end = dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_padding_side_36))
            .width(dimensionResource(id = R.dimen.camera_control_red_connected_explanation_text_width))

        // On tablets the caution text gets a fixed width but no side padding, unlike the button
        // and the caption.
        cautionTextModifier = cautionTextModifier
            .width(dimensionResource(id = R.dimen.camera_control_red_connected_caution_text_width))
    }

    // Caution text.
    Row (
        modifier = cautionTextModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top) {
        // Same font size as the caption, but Medium weight and red colour to mark it as a caution.
        CustomText(text = stringResource(id = R.string._10_09AF_001),
                   textAlign = TextAlign.Center,
                   fontSize = dimensionResource(R.dimen.camera_control_red_connected_status_font_size).dpToSp(),
                   fontWeight = FontWeight.Medium,
                   color = colorResource(id = R.color.common_text_red))
    }

    // Button.
    Box(modifier = buttonModifier) {
        // The button has empty content; it only fills its box and reacts to clicks.
        Button(
            modifier = Modifier.fillMaxSize(),
            onClick = {
                if (isValidFinishingApp) {
                    // Every tap clears the pending finish state and hides its toast, whether or
                    // not the debounced action below runs.
                    isShowToast.value = false
                    isValidFinishingApp = false
                }

                MainApplication.debounceClicks {
                    // Only the settings navigation goes through debounceClicks; the reset above is
                    // applied on each click.
                    CommonUtil.showWifiSettingView(viewModel = viewModel)
                }
            },
            elevation = null,
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                       dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                       dimensionResource(id = R.dimen.camera_control_button_corner_radius),
                                       dimensionResource(id = R.dimen.camera_control_button_corner_radius)),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
                contentColor = colorResource(id = R.color.common_white)
            ),
            contentPadding = PaddingValues(0.dp)
        ) { }
    }

    // Button caption.
    Row (
        modifier = explanationTextModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top) {
        // The line limit is lifted so the caption can wrap to any number of lines inside its
        // fixed-height row.
        CustomText(text = stringResource(id = R.string._10_09AF_003),
                   textAlign = TextAlign.Center,
                   fontSize = dimensionResource(R.dimen.camera_control_red_connected_status_font_size).dpToSp(),
                   fontWeight = FontWeight(integerResource(id = R.integer.font_weight_regular)),
                   color = colorResource(id = R.color.common_text_black2),
                   maxLines = Int.MAX_VALUE)
    }
}
