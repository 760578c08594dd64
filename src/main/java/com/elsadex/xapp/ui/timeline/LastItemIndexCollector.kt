/*
 * Calls back with the list's last item index on every emission, ignoring the emitted value.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

internal class LastItemIndexCollector<T>(private val onAppearLastItem: (Int) -> Unit, private val listState: LazyListState) : FlowCollector<Boolean> {
	/**
	 * An empty list yields -1.
	 */
	override suspend fun emit(value: Boolean) = onAppearLastItem(listState.layoutInfo.totalItemsCount - 1)
}
