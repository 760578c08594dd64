/*
 * Forwards only true emissions downstream, so false values never reach the wrapped collector.
 */
package com.elsadex.xapp.ui.timeline

import kotlinx.coroutines.flow.FlowCollector

public class TrueValueCollector<T>(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
	override suspend fun emit(value: Boolean) {
		if (value) downstream.emit(value)
	}
}
