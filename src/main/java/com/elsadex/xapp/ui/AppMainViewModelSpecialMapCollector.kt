/*
 * Casts each emitted value to BTAdvResultInfo and forwards it downstream, so any other value makes
 * the cast throw and ends collection.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.common.BTAdvResultInfo

import kotlinx.coroutines.flow.FlowCollector

class AppMainViewModelSpecialMapCollector<T>(private val downstream: FlowCollector<BTAdvResultInfo>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(value as BTAdvResultInfo)
    }
}
