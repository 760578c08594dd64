/*
 * Removes a lifecycle observer from its owner when Compose disposes the effect that returns this
 * object, so the observer is not left registered after composition ends.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

//--------------------------------------------------------------------------------------------------
// DisposeObserverEffect
//


class DisposeObserverEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {
        // The owner and observer must be the same pair used when the observer was added.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }

}
