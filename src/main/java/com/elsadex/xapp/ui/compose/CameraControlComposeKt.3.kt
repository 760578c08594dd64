package com.elsadex.xapp.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.R
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.theme.oswaldFontFamily
import com.google.accompanist.pager.PagerState

@Composable
private fun UsbCameraCard(
    viewModel: AppMainViewModel,
    index: Int,
    pagerState: PagerState,
) {
    // Recomputed on every recomposition and stored on the view model so other code can read it. It
    // is the header height plus the title extension area plus the image top padding, minus the
    // card's own top padding.
    viewModel.newAddCameraCardTopPadding =
        viewModel.headerHeight +
                dimensionResource(R.dimen.screen_title_extension_area_height) +
                dimensionResource(R.dimen.new_camera_image_top_padding) -
                viewModel.cardTopPadding

    // USB接続のカード部分をフェードインする
    val fadeInAnim = remember { Animatable(if (viewModel.isFadeIn) 0f else 1f) }
    // The string resource adds "FUJIFILM" itself, so the prefix is stripped here to avoid it
    // appearing twice. For example, "FUJIFILM ABC" becomes "ABC". Every occurrence is removed, not
    // just a leading one.
    val cameraName = UsbRepository.productName.replace("FUJIFILM ", "")

    // フェードインとフェードアウトを設定
    LaunchedEffect(viewModel.isFadeIn) {
        // Keyed on isFadeIn, so a flag change cancels any running animation and restarts it from
        // the current alpha over 500 ms.
        fadeInAnim.animateTo(
            targetValue = if (viewModel.isFadeIn) 1f else 0f,
            animationSpec = tween(500)
        )
    }

    val shadowHeight = dimensionResource(R.dimen.camera_card_shadow_height)
    Card(
        modifier = Modifier
            .width(viewModel.cardWidth)
            .graphicsLayer {
                // Reading the value inside graphicsLayer applies each animation frame at the layer
                // stage without recomposing the card.
                alpha = fadeInAnim.value
            },
        elevation = shadowHeight
    ) {
        Column {
            // Btnエリア
            Box(modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_start_padding),
                    top = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_top_padding),
                    end = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_end_padding)
                )
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.camera_control_camera_setting_area_height)))
            Column(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.camera_control_camera_contents_start_padding),
                    end = dimensionResource(R.dimen.camera_control_camera_contents_end_padding),
                    bottom = dimensionResource(R.dimen.camera_control_camera_contents_bottom_padding)
                ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.camera_usb_connect),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.camera_control_camera_image_top_margin),
                            bottom = dimensionResource(R.dimen.camera_control_camera_card_name_top_padding)
                        )
                        .height(viewModel.cameraImageHeight)
                        .width(viewModel.cameraImageWidth)
                        .align(Alignment.CenterHorizontally)
                )

                val cameraNameText = stringResource(R.string._10_09Y_001, "FUJIFILM", cameraName)
                CustomText(
                    text = cameraNameText,
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dimensionResource(R.dimen.camera_control_camera_name_font_size).dpToSp(),
                    weight = FontWeight.Medium,
                    fontFamily = oswaldFontFamily,
                    textAlign = TextAlign.Center
                )
                // コネクションステータスエリア
                UsbConnectionStatusDisplayArea()
                UsbCameraConnectButtonArea(viewModel, index, pagerState)

                // Empty box that reserves space below the connect button.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.camera_control_function_button_padding_top))
                        .height(dimensionResource(R.dimen.camera_control_function_button_height))
                )

            }
        }
    }
}
