/*
 * Disposal result for a DisposableEffect: when the effect leaves composition or restarts, it
 * removes the given observer from the owner's lifecycle.
 */
package com.elsadex.xapp.ui.configuration

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 設定画面 DisposableEffectResult
 *
 * @property lifecycleOwner LifecycleOwner
 * @property observer LifecycleEventObserver
 */
class ConfigurationViewDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
