/*
 * Fills the header title slot by passing CommonHeaderTitle a lambda that calls
 * FirmwareComposeLambda5.Content, which draws nothing.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.elsadex.xapp.ui.common.CommonHeaderTitle

object FirmwareComposeLambda6 {

    @Composable
    fun RowScope.Content() {
        CommonHeaderTitle(
            content = { FirmwareComposeLambda5.Content() },
        )
    }
}
