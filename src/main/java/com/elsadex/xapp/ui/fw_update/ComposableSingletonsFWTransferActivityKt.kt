package com.elsadex.xapp.ui.fw_update

import androidx.compose.runtime.Composable
import com.elsadex.xapp.ui.compose.HeaderBlack

/** Shared composable lambda of FWTransferActivity: the black header used as the top bar. */
object `ComposableSingletons$FWTransferActivityKt` {
    internal val lambda_1: @Composable () -> Unit = { HeaderBlack() }
}
