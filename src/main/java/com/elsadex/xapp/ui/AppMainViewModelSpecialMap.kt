/*
 * Turns an untyped upstream flow into a flow of BTAdvResultInfo by wrapping each downstream
 * collector in a casting collector.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.common.BTAdvResultInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppMainViewModelSpecialMap(
    private val upstream: Flow<Any?>
): Flow<BTAdvResultInfo> {
    override suspend fun collect(collector: FlowCollector<BTAdvResultInfo>) {
        upstream.collect(AppMainViewModelSpecialMapCollector(collector))
    }
}
