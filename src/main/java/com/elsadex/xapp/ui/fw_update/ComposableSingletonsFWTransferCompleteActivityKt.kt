package com.elsadex.xapp.ui.fw_update

import androidx.compose.runtime.Composable
import com.elsadex.xapp.ui.compose.HeaderBlack

/** Shared composable lambda of FWTransferCompleteActivity: the black header used as the top bar. */
object `ComposableSingletons$FWTransferCompleteActivityKt` {
    internal val lambda_1: @Composable () -> Unit = { HeaderBlack() }
}
