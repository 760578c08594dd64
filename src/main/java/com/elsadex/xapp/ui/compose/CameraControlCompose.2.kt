package com.elsadex.xapp.ui.compose

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText

// Shows the access point connection / activity log upload status row,
// and asks for an app review when not connected to the camera AP and online.
@Composable
private fun ShowApStateAndUploadingActivityLogMsg(model: AppMainViewModel) {
    // The upload text is set first and replaced when the AP is connected, so the connected message
    // takes priority whenever both flags are true.
    if (model.isApConnected || model.isUploadingActivityLog.value) {
        model.apConnectMsg = stringResource(id = R.string._10_09W_001)
        if (model.isApConnected) {
            model.apConnectMsg = Utils.formatCustom(stringResource(id = R.string._10_09W_002), model.apConnectSSID)
        }

        // The top padding includes the status bar height so the row is drawn below it.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = R.dimen.camera_connecting_msg_padding_16),
                top = model.statusBarHeight + dimensionResource(id = R.dimen.camera_connecting_msg_top_padding),
                end = dimensionResource(id = R.dimen.camera_connecting_msg_padding_16),
                bottom = 0.dp
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = dimensionResource(id = R.dimen.camera_wifi_icon_padding_4),
                    bottom = 0.dp
                )
                .size(size = dimensionResource(id = R.dimen.camera_wifi_icon_size_20)),
                contentAlignment = Alignment.TopStart
            ) {
                // The icon follows the same priority as the message: the Wi-Fi animation when
                // connected, and the spinner only while an activity log upload is running.
                if (model.isApConnected) {
                    SetGIFImage(i = R.drawable.icon_wifi_connecting_white_20px)
                } else {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(size = dimensionResource(id = R.dimen.camera_uploading_icon_size_16))
                            .align(alignment = Alignment.Center),
                        color = colorResource(id = R.color.progress_indicator_back_gray_import_init),
                        strokeWidth = dimensionResource(id = R.dimen.camera_uploading_icon_stroke_width)
                    )
                }
            }

            CustomText(
                text = model.apConnectMsg,
                color = colorResource(id = R.color.common_white),
                fontSize = dpToSp(dimensionResource(id = R.dimen.camera_connecting_msg_font_size)),
                maxLines = 1
            )
        }
    }
    // Collecting the flow here recomposes this function whenever the network state changes, so the
    // review check is re-evaluated on each change.
    val isConnected = NetworkMonitorRepository.isNetWorkConnect().collectAsState()
    // Only a value of exactly true counts as online; any other value skips the review.
    if (!model.isApConnected && checkAppReviewDisplayCondition() && isConnected.value == true) {
        // This cast requires the composable to be hosted with an Activity as its context; any
        // other context throws ClassCastException.
        showAppReview(LocalContext.current as Activity, model)
    }
}
