/*
 * Flow collector that hands each CustomEvent emitted to it to the wrapped
 * FuncLogTransferActivity's handleEvent, once per event.
 */
package com.elsadex.xapp.ui.func_log

import com.elsadex.xapp.common.CustomEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * onCreateのカスタムイベントコレクターです
 */
private class OnCreateCollector<T>(private val activity: FuncLogTransferActivity) : FlowCollector<CustomEvent> {

    override suspend fun emit(event: CustomEvent) {
        activity.handleEvent(event)
    }
}
