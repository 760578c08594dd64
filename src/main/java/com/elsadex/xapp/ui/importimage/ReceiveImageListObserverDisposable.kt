/*
 * Removes the given lifecycle observer from its owner's lifecycle when the disposable effect that
 * returned this result leaves composition, so events stop arriving.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ReceiveImageListObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
