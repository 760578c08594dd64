/*
 * Exposes a Boolean State as a predicate; each call re-evaluates isReachedToListEnd with that
 * state.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.runtime.State

internal class ListEndReached(private val isReachedToListEndDelegate: State<Boolean>) : () -> Boolean {
	override fun invoke(): Boolean = isReachedToListEnd(isReachedToListEndDelegate)
}
