package com.elsadex.xapp.ui.fw_update

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.elsadex.xapp.ui.compose.HeaderBlack

object `ComposableSingletons$FWTransferActivityKt` {
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-11046776, false) { composer: Composer, changed: Int ->
        if ((changed and 0xb) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // This trace key must equal the key given to composableLambdaInstance so trace
                // events line up with this group.
                traceEventStart(-11046776, changed, -1, "com.elsadex.xapp.ui.fw_update.ComposableSingletons\$FWTransferActivityKt.lambda-1.<anonymous> (FWTransferActivity.kt:97)")
            }
            HeaderBlack(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping must still close the group, or the slot table falls out of step with the
            // calls that follow.
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit
}
