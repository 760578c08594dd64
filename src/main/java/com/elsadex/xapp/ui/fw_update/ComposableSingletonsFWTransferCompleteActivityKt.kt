package com.elsadex.xapp.ui.fw_update

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.elsadex.xapp.ui.compose.HeaderBlack

object `ComposableSingletons$FWTransferCompleteActivityKt` {
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(168224040, false) { composer: Composer, changed: Int ->
        if ((changed and 0xb) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The key 168224040 repeats the composableLambdaInstance key, keeping trace events
                // tied to this group; a mismatch would split them.
                traceEventStart(168224040, changed, -1, "com.elsadex.xapp.ui.fw_update.ComposableSingletons\$FWTransferCompleteActivityKt.lambda-1.<anonymous> (FWTransferCompleteActivity.kt:104)")
            }
            HeaderBlack(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Ending the group on the skip path keeps the composer's slot positions aligned for
            // the next calls.
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit
}
