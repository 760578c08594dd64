package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.Composable

/**
 * Holds the empty left header slot content for the firmware screen.
 */
object FirmwareComposeLambda3 {

    // Left header area has no content.
    @Composable
    fun Content() {
    }
}
