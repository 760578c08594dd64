/*
 * Suspends, polling every 100 ms with no timeout, until the log-transfer flag clears.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.ffir.ControlFFIR
import kotlinx.coroutines.delay

/**
 * XLog転送停止待ち
 */
suspend fun stopXLogTransferAwait() {
    while (ControlFFIR.GetInstance().isLogTransfer) {
        delay(100L)
    }
}
