/*
 * Implements a Compose disposable-effect result whose disposal removes the given observer from the
 * owner's lifecycle.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

public class LifecycleObserverDisposable(
	private val lifecycleOwner: LifecycleOwner,
	private val observer: LifecycleEventObserver
) :
	DisposableEffectResult {
	/**
	 * This only removes; adding the observer is the caller's job.
	 */
	override fun dispose() {
		lifecycleOwner.lifecycle.removeObserver(observer)
	}
}
