package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LocationPermission
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText

// Shows the connection and location sync status of one connected camera:
// the connection icon, its label, and, while connected, the location sync indicator.
@Composable
fun ColumnScope.ConnectionAndLocationSyncStatusDisplayArea(
    viewModel: AppMainViewModel,
    connectCameraInfoList: List<ConnectCameraInfo>,
    index: Int
) {

    // index must be a valid position in connectCameraInfoList, or every lookup below throws.
    Row(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(top = dimensionResource(R.dimen.camera_control_connected_status_padding_top))
            .height(dimensionResource(R.dimen.camera_control_connected_status_area_height)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // BT status
        val colorId: Int
        // Each branch assigns all three vals exactly once. Kotlin rejects the code if any branch
        // leaves one unset.
        val imageId: Int
        val stringId: Int
        // Order matters: a camera that reports connecting is shown as connected even if it also
        // reports standby. Only when neither holds does the searching icon and color apply.
        if (connectCameraInfoList[index].isConnecting()) {
            imageId = R.drawable.icon_bluetooth_on
            colorId = R.color.icon_bluetooth_connected
            stringId = R.string._10_09T_001
        } else if (connectCameraInfoList[index].isStandbyState()) {
            imageId = R.drawable.icon_bluetooth_off
            colorId = R.color.common_icon_black
            stringId = R.string._10_09X_001
            // black
        } else {
            imageId = R.drawable.icon_bluetooth_off
            colorId = R.color.icon_bluetooth_searching
            stringId = R.string._10_09S_001
        }

        Icon(
            painter = painterResource(id = imageId),
            contentDescription = "",
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.camera_control_connected_status_icon_top_padding))
                .size(dimensionResource(R.dimen.camera_control_connected_status_icon_size)),
            tint = colorResource(id = colorId)
        )

        // The row centers its children vertically, but this fixed-height box is pinned to the top,
        // so the label keeps the same top edge whatever its font metrics.
        Box(modifier = Modifier.height(dimensionResource(R.dimen.camera_control_connected_status_text_area)).align(Alignment.Top), contentAlignment = Alignment.TopStart) {
            // The label is black only while connected. Standby and searching both use grey, so
            // they differ only by icon color.
            CustomText(
                text = stringResource(id = stringId),
                color = if (connectCameraInfoList[index].isConnecting()) colorResource(R.color.common_text_black4) else colorResource(
                    R.color.common_text_grey2),
                fontSize = dpToSp(dp = dimensionResource(R.dimen.camera_control_connected_status_font_size)),
                maxLines = 1
            )
        }

        // location info status
        if (connectCameraInfoList[index].isConnecting()) {
            // Any one of three conditions shows location sync as off: the camera's own setting is
            // off, the app has no location permission, or the app's location function is disabled.
            // The green pin appears only when all three allow sync.
            val (icon, iconColor, text) =
                if (connectCameraInfoList[index].locationSyncSetting == LocationSyncSettingValue.Off ||
                    viewModel.locationPermission.value == LocationPermission.DontAllow ||
                    !viewModel.isLocationFunctionEnabled.value) {
                    Triple(
                        R.drawable.icon_sync_location_off,
                        R.color.common_grey4,
                        R.string._10_09V_002
                    )
                } else {
                    Triple(
                        R.drawable.icon_pin,
                        R.color.common_green,
                        R.string._10_09T_002
                    )
                }
            // This slash separator and the location status exist only while connected, so standby
            // and searching rows end after the Bluetooth label.
            Icon(
                painter = painterResource(R.drawable.ic_icon_slash),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.camera_control_separator_icon_start_padding),
                        top = dimensionResource(R.dimen.camera_control_connected_status_icon_top_padding),
                        end = dimensionResource(R.dimen.camera_control_separator_icon_end_padding))
                    .width(dimensionResource(R.dimen.camera_control_separator_icon_width))
                    .height(dimensionResource(R.dimen.camera_control_separator_icon_height)),
                tint = colorResource(id = R.color.common_text_grey)
            )
            Icon(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.camera_control_connected_status_icon_top_padding))
                    .size(dimensionResource(R.dimen.camera_control_location_sync_status_icon_size)),
                tint = colorResource(id = iconColor)
            )

            // This uses the same top-pinned box as the Bluetooth label, so both labels line up.
            Box(modifier = Modifier.height(dimensionResource(R.dimen.camera_control_connected_status_text_area)).align(Alignment.Top), contentAlignment = Alignment.TopStart) {
                CustomText(
                    text = stringResource(id = text),
                    color = colorResource(
                        R.color.common_text_grey
                    ),
                    fontSize = dpToSp(dp = dimensionResource(R.dimen.camera_control_connected_status_font_size)),
                    maxLines = 1
                )
            }
        }
    }
}
