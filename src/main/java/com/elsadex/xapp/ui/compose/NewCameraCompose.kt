/*
 * Draws the "add new camera" card: an image, two empty-state texts when the view model has no
 * device cards, and an add button. Width and padding depend on viewModel.isPhoneUsed and on
 * whether the card list is empty. In the empty case, composition writes the top padding and card
 * height back into the view model before they are read further down. When the button is pressed,
 * it clears the app-finishing flag and the toast flag. It then goes through
 * MainApplication.debounceClicks and calls didPushAddCamera only when this card is the current
 * pager page or no pager was passed.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.google.accompanist.pager.PagerState

/**
 * index is this card's page position in the pager; the defaults of -1 and a null pagerState mean
 * the card is used outside a pager.
 */
@Composable
fun RegisterAddNewCamera(
    viewModel: AppMainViewModel,
    index: Int = -1,
    pagerState: PagerState? = null
) {
    // collectAsState makes cardItems trigger recomposition; the click lambda captures this
    // snapshot, so it sees the list as of the last composition.
    val deviceCards = viewModel.cardItems.collectAsState().value
    // Reads the same flow's current value directly rather than going through the collected
    // snapshot above.
    val isCardEmpty = viewModel.cardItems.value.isEmpty()

    // Phone layout with cameras present: equal horizontal padding on both sides plus the view
    // model's top padding.
    var newAddCameraPadding = Modifier.padding(
        start = dimensionResource(
            R.dimen.new_camera_content_area_horizontal_padding
        ),
        top = viewModel.newAddCameraCardTopPadding,
        end = dimensionResource(
            R.dimen.new_camera_content_area_horizontal_padding
        )
    )

    // On a non-phone layout, a fixed button width replaces the horizontal padding, and the top
    // padding is kept.
    if (!viewModel.isPhoneUsed) {
        newAddCameraPadding = Modifier
            .width(
                dimensionResource(
                    R.dimen.new_camera_btn_width
                )
            )
            .padding(top = viewModel.newAddCameraCardTopPadding)
    }

    // With no cards, the layouts above are replaced using the "without_camera" dimensions.
    if (isCardEmpty) {
        // Assigned before any modifier below reads it, so the empty-state top padding is the one
        // applied in this composition.
        viewModel.newAddCameraCardTopPadding =
            dimensionResource(R.dimen.new_camera_image_top_padding)
        // With no cameras, the card takes the whole display-area height.
        viewModel.cardHeight = viewModel.cardDisplayAreaHeight
        newAddCameraPadding = Modifier.padding(
            start = dimensionResource(
                R.dimen.new_camera_content_area_horizontal_padding_without_camera
            ),
            top = viewModel.newAddCameraCardTopPadding,
            end = dimensionResource(
                R.dimen.new_camera_content_area_horizontal_padding_without_camera
            )
        )
        if (!viewModel.isPhoneUsed) {
            newAddCameraPadding = Modifier
                .width(
                    dimensionResource(
                        R.dimen.new_camera_btn_width_without_camera
                    )
                )
                .padding(top = viewModel.newAddCameraCardTopPadding)
        }
    }

    // The Box height comes from viewModel.cardHeight, and vertical scrolling lets content taller
    // than that stay reachable.
    Box(
        modifier = Modifier
            .height(viewModel.cardHeight)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopStart
    ) {
        // The modifier chosen above sets this column's width or padding, and the column is pinned
        // to the top centre of the Box.
        Column(
            modifier = newAddCameraPadding
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 認識カメラなし画像表示エリア
            Image(
                painter = painterResource(R.drawable.n_newcamera),
                modifier = Modifier
                    .size(
                        dimensionResource(
                            R.dimen.new_camera_image_length
                        )
                    ),
                contentDescription = "",
                colorFilter = ColorFilter.tint(colorResource(R.color.img_newcamera_regist))
            )
            // カメラがない文言を表示
            if (isCardEmpty) {
                CustomText(
                    text = stringResource(R.string._10_09F_002),
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.new_camera_text_top_padding))
                        .fillMaxWidth(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.new_camera_text_font_size_20)),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )

                CustomText(
                    text = stringResource(R.string._10_09F_003),
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.new_camera_text_top_padding),
                            bottom = dimensionResource(R.dimen.new_camera_text_bottom_padding)
                        )
                        .fillMaxWidth(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.new_camera_text_font_size_16)),
                    textAlign = TextAlign.Center
                )
            }

            // カメラを追加するボタン
            CustomButtonElevationNull(
                onClick = {
                    if (isValidFinishingApp) {
                        // A button press cancels a pending isValidFinishingApp state and clears
                        // the toast flag before the click is handled.
                        isShowToast.value = false
                        setValidFinishingApp(false)
                    }
                    MainApplication.debounceClicks {
                    // Inside a pager, only the visible page reacts. For example, with index 2 and
                    // currentPage 1, a press does nothing.
                    if (pagerState != null) {
                        if (pagerState.currentPage == index) {
                            // deviceCards.isNotEmpty() tells didPushAddCamera whether any camera
                            // cards already exist.
                            didPushAddCamera(viewModel, deviceCards.isNotEmpty())
                        }
                    } else {
                        didPushAddCamera(viewModel, deviceCards.isNotEmpty())
                    }
                } },
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.new_camera_btn_top_padding))
                    .height(dimensionResource(R.dimen.new_camera_btn_height))
                    .fillMaxWidth(),
                shape = RoundedCornerShape(
                    dimensionResource(R.dimen.camera_control_button_corner_radius),
                    dimensionResource(R.dimen.camera_control_button_corner_radius),
                    dimensionResource(R.dimen.camera_control_button_corner_radius),
                    dimensionResource(R.dimen.camera_control_button_corner_radius)
                ),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.common_btnbackground_black3),
                    contentColor = colorResource(R.color.common_white)
                )
            ) {
                // dpToSp turns the dp dimension resource into the font size.
                Text(
                    text = stringResource(R.string._10_04F_001),
                    fontSize = dpToSp(dimensionResource(R.dimen.fsETC)),
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
