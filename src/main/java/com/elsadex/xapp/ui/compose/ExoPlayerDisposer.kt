/*
 * Disposal result for a DisposableEffect that calls the transfer view model's onDisposeExoPlayer
 * when the effect is disposed.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import com.elsadex.xapp.ui.fw_update.FWTransferViewModel

internal class ExoPlayerDisposer(private val viewModel: FWTransferViewModel) :
    DisposableEffectResult {
    override fun dispose() {
        viewModel.onDisposeExoPlayer()
    }
}
