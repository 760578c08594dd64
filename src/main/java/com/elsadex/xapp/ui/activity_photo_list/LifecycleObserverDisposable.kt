/*
 * Connects a lifecycle observer to a Compose disposable effect: when the effect leaves
 * composition, dispose removes the observer from the owner's lifecycle, so it stops receiving
 * events.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
