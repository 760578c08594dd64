/*
 * Ends a lifecycle observation when a Compose DisposableEffect leaves: dispose detaches the given
 * observer from the owner's lifecycle.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ZoomImageMainDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() = lifecycleOwner.lifecycle.removeObserver(observer)
}
