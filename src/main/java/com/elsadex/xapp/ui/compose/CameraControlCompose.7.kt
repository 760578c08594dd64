package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.CardSubFunction
import com.elsadex.xapp.ui.CardSubFunctionType
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.google.accompanist.pager.PagerState

/**
 * Draws the function buttons for the pager page at index. Clicks and tooltip bounds only take
 * effect while that page is the current one.
 */
@Composable
fun CameraControlFunctionButtonArea(viewModel: AppMainViewModel,
                                    index: Int,
                                    pagerState : PagerState){

    // On a phone the row spans the full width. Otherwise it has a fixed width and is centred by
    // its parent. In both cases the weight(1f) buttons split the row equally.
    val modifier = if (viewModel.isPhoneUsed()) {
        Modifier
            .fillMaxWidth()
            .padding(
                top = dimensionResource(id = R.dimen.camera_control_function_button_padding_top)
            )
            .height(dimensionResource(id = R.dimen.camera_control_function_button_height))
    } else {
        Modifier
            .width(dimensionResource(id = R.dimen.camera_control_function_button_width))
            .padding(
                top = dimensionResource(id = R.dimen.camera_control_function_button_padding_top)
            )
            .height(dimensionResource(id = R.dimen.camera_control_function_button_height))
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The activity record button appears only while the Activity menu item is shown. Every
        // other type is always drawn.
        viewModel.getCardButton().forEach { function ->
            if (function.type != CardSubFunctionType.ActivityRecord || viewModel.menuItems[AppMainViewModel.MenuIndex.Activity.value].isShow().value) {
                // Each click goes through MainApplication.debounceClicks, so rapid repeated taps
                // do not run onFunctionButtonClick several times.
                CustomButtonElevationNull(
                    onClick = {
                        if (isValidFinishingApp()) {
                            // Any button press cancels a pending finishing-app state: the toast is
                            // hidden and the flag cleared before the click is handled.
                            isShowToast().value = false
                            setValidFinishingApp(false)
                        }
                        MainApplication.debounceClicks { onFunctionButtonClick(pagerState, index, function, viewModel) }
                   },
                    modifier = Modifier
                        .weight(1.0f)
                        .padding(
                            start = function.paddingStart,
                            end = function.paddingEnd
                        )
                        .onGloballyPositioned { coordinates ->
                            // The activity record button on the current page reports its bounds for the tooltip
                            if (index == pagerState.currentPage) {
                                // Only the current page reports bounds, so a copy composed for
                                // another page cannot overwrite the tooltip area with off-screen
                                // coordinates.
                                if (function.type == CardSubFunctionType.ActivityRecord) {
                                    viewModel.setActivityRecordTooltipArea(
                                        coordinates.positionInRoot(),
                                        coordinates.size
                                    )
                                }
                            }
                            LogUtil.log("", "", "[${Exception().stackTrace[0].lineNumber}]: ")
                        }
                    , shape = MaterialTheme.shapes.large
                    , colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.color_common_clear),
                        contentColor = colorResource(id = R.color.common_white)
                    )
                    , contentPadding = PaddingValues(0.dp)
                ) {

                    Column(
                        modifier = Modifier.align(Alignment.Top),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Image(
                            painter = painterResource(id = function.iconId),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .size(
                                    dimensionResource(id = R.dimen.camera_control_function_button_image_size)
                                ),
                            colorFilter = null
                        )
                        // The label box has a fixed width and height, so longer translations are
                        // clipped or wrapped rather than changing the button size.
                        CustomText(
                            text = stringResource(id = function.nameId),
                            modifier = Modifier
                                .padding(
                                    top = dimensionResource(id = R.dimen.camera_control_function_button_text_top_padding)
                                )
                                .size(
                                    width = dimensionResource(id = R.dimen.camera_control_function_button_font_width),
                                    height = dimensionResource(id = R.dimen.camera_control_function_button_font_height)
                                ),
                            color = colorResource(id = R.color.common_text_black2),
                            fontSize = dpToSp(dpSize = dimensionResource(id = R.dimen.camera_control_function_button_font_size)),
                            weight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * A click on a page other than the current one, such as mid-swipe, is only logged. A click on the
 * current page runs function.onClick unless camera settings are not changeable or the type is
 * CameraAccess, which never runs here.
 */
private fun onFunctionButtonClick(pagerState : PagerState, index : Int, function: CardSubFunction, viewModel : AppMainViewModel) {
    if (pagerState.currentPage == index) {
        if (!viewModel.isCameraSettingsChangeable) return
        if (function.type == CardSubFunctionType.CameraAccess) return

        function.onClick(viewModel)
    } else {
        LogUtil.log("", "", "[${Exception().stackTrace[0].lineNumber}]: ")
    }
}
