/*
 * Fills the left header slot by passing CommonHeaderLeft a lambda that calls
 * FirmwareComposeLambda3.Content, which draws nothing.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.elsadex.xapp.ui.common.CommonHeaderLeft

object FirmwareComposeLambda4 {

    @Composable
    fun RowScope.Content() {
        CommonHeaderLeft(
            content = { FirmwareComposeLambda3.Content() },
        )
    }
}
