/*
 * A flow that re-emits only the upstream's true values by wrapping each collector in a
 * TrueValueCollector.
 */
package com.elsadex.xapp.ui.timeline

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class TrueValueFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
	override suspend fun collect(collector: FlowCollector<Boolean>) = upstream.collect(TrueValueCollector<Boolean>(collector))
}
