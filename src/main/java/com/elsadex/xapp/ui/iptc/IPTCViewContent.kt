/*
 * Lays out the screen body in a box inset by the scaffold padding that fills the space and aligns
 * children to the top start; the info view is always drawn, and the disconnect view only while BLE
 * is disconnected.
 */
package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class IPTCViewContent(private val viewModel: IPTCInfoViewModel) {

    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxHeight()
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            if (!viewModel.isBLEConnected) {
                BleDisconnectView()
            }
            // Declared after the disconnect view, so the Box draws it on top.
            IPTCInfoView(viewModel = viewModel)
        }
    }

}
