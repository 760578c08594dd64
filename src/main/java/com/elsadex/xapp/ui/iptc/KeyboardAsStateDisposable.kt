/*
 * Serves as a DisposableEffect result that removes the given global layout listener from its
 * ViewTreeObserver on disposal.
 */
package com.elsadex.xapp.ui.iptc

import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

class KeyboardAsStateDisposable(
    private val viewTreeObserver: ViewTreeObserver,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : DisposableEffectResult {
    override fun dispose() {
        viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
