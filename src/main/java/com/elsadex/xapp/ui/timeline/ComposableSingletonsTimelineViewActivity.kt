/*
 * Fills the header title slot for the timeline view by giving CommonHeaderTitle an empty content
 * lambda.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.elsadex.xapp.ui.common.CommonHeaderTitle

object `ComposableSingletons$TimelineViewActivityKt` {
    internal val lambda_1: @Composable () -> Unit = {
        // No Op
    }

    internal val lambda_2: @Composable RowScope.() -> Unit = {
        CommonHeaderTitle(lambda_1)
    }
}
