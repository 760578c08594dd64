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
import androidx.compose.material.Text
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
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.google.accompanist.pager.PagerState

/** アプリバージョン更新ボタン領域の共通処理 */
@Composable
fun ColumnScope.AppVerUpNotificationArea(
    viewModel: AppMainViewModel,
    index: Int,
    pagerState: PagerState
) {
    // ボタン領域
    var buttonModifier = Modifier
        .padding(top = dimensionResource(R.dimen.camera_control_red_connected_padding))
        .height(dimensionResource(R.dimen.camera_control_red_connected_button_areasize))
        .align(Alignment.CenterHorizontally)
    // 説明テキスト領域
    var explanationModifier = Modifier
        .padding(top = dimensionResource(R.dimen.camera_control_red_connected_explanation_text_padding_top))
        .height(dimensionResource(R.dimen.camera_control_red_connected_explanation_text_areasize))
    // 注意テキスト領域
    var cautionModifier = Modifier
        .padding(top = dimensionResource(R.dimen.camera_control_red_connected_caution_text_padding_top))
        .height(dimensionResource(R.dimen.camera_control_red_connected_caution_text_areasize))

    // タブレットの場合はボタン・説明テキスト領域の位置調整
    if (!viewModel.isPhoneUsed()) {
        // ボタン領域の位置を調整
        buttonModifier = buttonModifier.then(
            Modifier
                .padding(
                    start = dimensionResource(R.dimen.camera_control_red_connected_button_padding_side_36),
                    end = dimensionResource(R.dimen.camera_control_red_connected_button_padding_side_36)
                )
                .width(dimensionResource(R.dimen.camera_control_red_connected_button_width))
        )
        // 説明領域の位置を調整
        explanationModifier = explanationModifier.then(
            Modifier
                .padding(
                    start = dimensionResource(R.dimen.camera_control_red_connected_explanation_text_padding_side_36),
                    end = dimensionResource(R.dimen.camera_control_red_connected_explanation_text_padding_side_36)
                )
                .width(dimensionResource(R.dimen.camera_control_red_connected_explanation_text_width))
        )
        // 注意領域の位置を調整
        cautionModifier = cautionModifier.then(
            Modifier.width(dimensionResource(R.dimen.camera_control_red_connected_caution_text_width))
        )
    }

    // 注意テキスト
    Row(
        modifier = cautionModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Children of the ColumnScope appear in call order: caution text first, then the button,
        // then the explanation. Reordering these blocks changes the vertical layout.
        CustomText(
            text = stringResource(R.string._A10_09AK_001),
            color = colorResource(R.color.common_text_red),
            fontSize = dimensionResource(R.dimen.camera_control_red_connected_status_font_size).dpToSp(),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }

    // アプリバージョンアップボタン
    Box(
        modifier = buttonModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The button fills the Box, and contentPadding is zero with no elevation, so the label is
        // centred over the full area that buttonModifier sets: a fixed height, plus a fixed width
        // and side padding on tablets only.
        Button(
            modifier = Modifier.fillMaxSize(),
            elevation = null,
            // 背景角丸
            shape = RoundedCornerShape(
                dimensionResource(R.dimen.camera_control_button_corner_radius),
                dimensionResource(R.dimen.camera_control_button_corner_radius),
                dimensionResource(R.dimen.camera_control_button_corner_radius),
                dimensionResource(R.dimen.camera_control_button_corner_radius),
            ),
            // 背景色を指定
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.common_btnbackground_black3),
                contentColor = colorResource(R.color.common_white),
            ),
            contentPadding = PaddingValues(0.dp),
            onClick = {
                // アプリ終了待ち状態を解除
                if (isValidFinishingApp) {
                    // Runs on every tap and outside debounceClicks, so even a tap that the
                    // debounce filters out still hides the toast and clears the waiting-to-finish
                    // state.
                    isShowToast.value = false
                    // Cleared together with the toast flag so that this state and the visible
                    // toast do not disagree after the button is pressed.
                    isValidFinishingApp = false
                }

                MainApplication.debounceClicks {
                    // Wrapped in MainApplication.debounceClicks so that rapid repeated taps are
                    // filtered there instead of each one calling appVerUpClickAction with the same
                    // pager state and index.
                    appVerUpClickAction(
                        pagerState,
                        index,
                        viewModel
                    )
                }
            },
            content = {
                Text(
                    text = stringResource(R.string._A10_09AK_002),
                    style = DEFAULT_TEXT_STYLE.copy(
                        fontSize = dimensionResource(R.dimen.camera_control_red_connected_button_font_size).dpToSp(),
                        color = colorResource(R.color.common_white)
                    )
                )
            }
        )
    }

    // 説明テキスト
    Row(
        modifier = explanationModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // maxLines is unbounded so the explanation can wrap to as many lines as the formatted text
        // needs inside the fixed-height row. The glossary string is inserted into the explanation
        // string by Utils.formatCustom.
        CustomText(
            text = Utils.formatCustom(
                stringResource(R.string._A10_09AK_003),
                stringResource(R.string._Glossary_006)
            ),
            color = colorResource(R.color.common_text_black2),
            fontSize = dimensionResource(R.dimen.camera_control_red_connected_status_font_size).dpToSp(),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
            textAlign = TextAlign.Center,
            maxLines = Int.MAX_VALUE
        )
    }
}
