package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.Composable

/**
 * Holds the empty right header slot content for the firmware screen.
 */
object FirmwareComposeLambda7 {

    // Right header area has no content.
    @Composable
    fun Content() {
    }
}
