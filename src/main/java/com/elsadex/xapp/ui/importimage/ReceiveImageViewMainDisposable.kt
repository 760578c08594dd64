/*
 * When the owning disposable effect leaves composition, detaches the given observer from the
 * owner's lifecycle so it gets no further lifecycle events.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ReceiveImageViewMainDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
