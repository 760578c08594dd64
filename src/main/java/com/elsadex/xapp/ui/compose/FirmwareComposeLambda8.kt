/*
 * Fills the right header slot by passing CommonHeaderRight a lambda that calls
 * FirmwareComposeLambda7.Content, which draws nothing.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.elsadex.xapp.ui.common.CommonHeaderRight

object FirmwareComposeLambda8 {

    @Composable
    fun RowScope.Content() {
        CommonHeaderRight(
            content = { FirmwareComposeLambda7.Content() },
        )
    }
}
