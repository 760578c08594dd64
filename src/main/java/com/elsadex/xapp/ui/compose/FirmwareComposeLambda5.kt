package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.Composable

/**
 * Holds the empty header title slot content for the firmware screen.
 */
object FirmwareComposeLambda5 {

    // Header title area has no content.
    @Composable
    fun Content() {
    }
}
