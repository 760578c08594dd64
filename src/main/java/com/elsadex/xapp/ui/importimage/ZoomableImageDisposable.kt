/*
 * Cleanup for a Compose DisposableEffect: dispose releases the ExoPlayer, then removes the
 * observer from the given lifecycle.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.google.android.exoplayer2.ExoPlayer

internal class ZoomableImageDisposable(
    private val exoPlayer: ExoPlayer,
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() {
        // A released ExoPlayer cannot be used again, so a new player is needed afterwards.
        exoPlayer.release()
        lifecycle.removeObserver(observer)
    }
}
