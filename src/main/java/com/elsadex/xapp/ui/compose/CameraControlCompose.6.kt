package com.elsadex.xapp.ui.compose

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.google.accompanist.pager.PagerState

/**
 * Row holding the USB icon and a single-line connection status label.
 */
@Composable
fun UsbConnectionStatusDisplayArea() {
    val usbIconTopPadding =
        dimensionResource(id = R.dimen.camera_control_connected_status_icon_top_padding)
    val usbIconSize = dimensionResource(id = R.dimen.camera_control_connected_status_icon_size)
    val connectedAreaHeight = dimensionResource(id = R.dimen.camera_control_connected_status_area_height)
    val connectedFontSize = dimensionResource(id = R.dimen.camera_control_connected_status_font_size)
    val connectedTextAreaHeight = dimensionResource(id = R.dimen.camera_control_connected_status_text_area)
    val connectConnectedAreaPadding = dimensionResource(id = R.dimen.camera_control_connected_status_padding_top)

    Row(
        modifier = Modifier
            .padding(top = connectConnectedAreaPadding)
            .height(connectedAreaHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_usb),
            contentDescription = "",
            modifier = Modifier
                .padding(top = usbIconTopPadding)
                .size(usbIconSize)
        )
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .height(connectedTextAreaHeight)
                .align(Alignment.Top),
        ) {
            CustomText(
                text = stringResource(id = R.string._10_09Y_002),
                color = colorResource(id = R.color.common_text_black4),
                fontSize = connectedFontSize.dpToSp(),
                maxLines = 1,
            )
        }
    }
}

private fun hasPermission(viewModel: AppMainViewModel) = viewModel.hasPermission()

private fun requestPermission(viewModel: AppMainViewModel) {
    viewModel.requestPermission()
}

/**
 * Connect button for the USB camera page. pageNumber and pagerState tie the permission result to
 * this page being visible.
 */
@Composable
fun UsbCameraConnectButtonArea(
    viewModel: AppMainViewModel,
    pageNumber: Int,
    pagerState: PagerState,
) {
    val functionButtonHeight =
        dimensionResource(id = R.dimen.camera_control_height_in_communicating_button)
    val buttonCornerRadius =
        dimensionResource(id = R.dimen.camera_control_button_corner_radius)
    val buttonTopPadding =
        dimensionResource(id = R.dimen.camera_control_communicating_button_top_padding)
    val usbCameraControlWidthFunctionButton =
        dimensionResource(id = R.dimen.usb_camera_control_function_button_width)

    // On return from the storage permission screen, continue opening the USB connection
    // if this page is still shown.
    val requestPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result is acted on only if storage permission is now granted and the pager still
            // shows this page; otherwise the connection flow stops here.
            if (viewModel.checkStoragePermission() &&
                pagerState.currentPage == pageNumber) {
                // With USB permission already held the device is opened; without it, permission is
                // requested instead.
                if (hasPermission(viewModel)) {
                    viewModel.startUsbOpen()
                } else {
                    requestPermission(viewModel)
                }
            }
        }
    val baseModifier = Modifier.fillMaxWidth()
    CustomButtonElevationNull(
        onClick = {
            if (isValidFinishingApp) {
                isShowToast.value = false
                isValidFinishingApp = false
            }
            MainApplication.debounceClicks {
                usbCameraConnectButtonAreaClick(pagerState, pageNumber, viewModel, requestPermissionLauncher)
            }
        },
        modifier =
            (if(!viewModel.isPhoneUsed()) {
                Modifier.width(usbCameraControlWidthFunctionButton)
             } else {
                 baseModifier
             })
                .padding(top = buttonTopPadding)
                .height(functionButtonHeight),
        elevation = null,
        shape = RoundedCornerShape(
            topStart = buttonCornerRadius,
            topEnd = buttonCornerRadius,
            bottomEnd = buttonCornerRadius,
            bottomStart = buttonCornerRadius
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
            contentColor = colorResource(id = R.color.common_white)
        )
    ) {
        CustomText(
            text = stringResource(id = R.string.camera_control_usb_connect),
        )
    }

}
