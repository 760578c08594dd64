@file:JvmName("CameraControlComposeKt")

package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.BuildConfig
import com.elsadex.xapp.R
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight

// Connection header composables and the extension area below the header.

@Composable
private fun ConnectionHeader(model: AppMainViewModel) {
    val context = LocalContext.current

    // Pairing is wired up before the header branch, so it stays in the composition whichever
    // header variant is shown.
    TransitionPairing(
        viewModel = model,
        translatePairingActivity = rememberPairingActivityResult(viewModel = model, context = context)
    )

    // Only a disabled Bluetooth or Location function drops the left and right controls and the
    // regular height; any other value gets the full header.
    if (model.disableTerminalFunction == TerminalFunctionType.Bluetooth || model.disableTerminalFunction == TerminalFunctionType.Location) {
        // BluetoothやLocationが無効の場合はタイトルのみ表示
        CommonCustomHeader(
            left = {},
            center = {
                Text(text = BuildConfig.VERSION_NAME, color = colorResource(R.color.common_textcolor_white), textAlign = TextAlign.Center)
            },
            right = {}
        )
    } else {
        // 通常のヘッダー表示
        CommonCustomHeader(
            height = R.dimen.screen_title_view_height_regular,
            left = { CommonHeaderLeft(connectionHeaderLeftContent(model)) },
            center = {
                Text(text = BuildConfig.VERSION_NAME, color = colorResource(R.color.common_textcolor_white), textAlign = TextAlign.Center)
            },
            right = { CommonHeaderRight(connectionHeaderRightContent(model)) }
        )
    }
}

/**
 * Draws the strip under the header, or nothing when there are no cards, no AP connection and no
 * activity log upload.
 */
@Composable
private fun ConnectHeaderExtensionArea(model: AppMainViewModel) {
    // Cards take precedence: with cards present the camera height is used even while AP-connected
    // or uploading.
    if (model.cardItems.value.isNotEmpty()) {
        // Top padding equal to the header height places the strip just below the header.
        Row(
            modifier = Modifier.padding(top = model.headerHeight)
                .height(dimensionResource(R.dimen.screen_title_extension_area_height))
                .fillMaxWidth()
                .background(color = colorResource(R.color.common_background_balck)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
        }
    } else if (model.isApConnected || model.isUploadingActivityLog.value) {
        Row(
            modifier = Modifier.padding(top = model.headerHeight)
                .height(dimensionResource(R.dimen.screen_title_extension_area_height_no_camera))
                .fillMaxWidth()
                .background(color = colorResource(R.color.common_background_balck)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
        }
    }
}
